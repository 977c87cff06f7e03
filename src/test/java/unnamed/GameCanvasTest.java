/*
 * Drives the running game through its title, menu, new game, difficulty, music, help, about and
 * exit paths by pressing keys on the live canvas through PhoneTest. Results are read from
 * GameCanvas's static flags, its menu index (read by reflection), the music player's state and
 * record 1 of the "xq" record store. Each test starts from the title with in-memory record stores,
 * except the restart test, which switches to file stores so that the saved record outlives a
 * restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import client.ChessMidlet;

public class GameCanvasTest extends PhoneTest
{
	int menuIndex() throws Exception
	{
		Field field = GameCanvas.class.getDeclaredField("menuIndex");
		// setAccessible lets the read succeed whatever access the field is declared with.
		field.setAccessible(true);
		return field.getInt(canvas);
	}

	boolean playing()
	{
		// Only a started player counts, so a player that is stopped or not yet started reads as
		// silent.
		return canvas.music.player.getState() == Player.STARTED;
	}

	DataInputStream savedSettings() throws Exception
	{
		// The false argument opens the store without creating it, so this throws if nothing was
		// ever saved. Callers read the record as a boolean for music, then an int for the level.
		RecordStore store = RecordStore.openRecordStore("xq", false);
		return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
	}

	@Test
	public void startShowsThreeSplashImagesThenTitleWithMusic() throws Exception
	{
		assertEquals(3, splashImages.size());
		assertFalse(GameCanvas.menuOpen);
		assertTrue(GameCanvas.musicOn);
		assertTrue(playing());
	}

	@Test
	public void titleWaitsForKeyThenMenuWrapsAndClosesOnLeftSoftKey() throws Exception
	{
		frames(5);
		assertFalse(GameCanvas.menuOpen);
		press('1');
		frames(3);
		assertTrue(GameCanvas.menuOpen);
		// Up from entry 0 wraps to 5 and down wraps back, so the menu has entries 0 to 5. The
		// number keys 2 and 8 act as up and down.
		press(UP);
		assertEquals(5, menuIndex());
		press(DOWN);
		assertEquals(0, menuIndex());
		press('2');
		assertEquals(5, menuIndex());
		press('8');
		assertEquals(0, menuIndex());
		press(LEFT_SOFT);
		assertFalse(GameCanvas.menuOpen);
	}

	@Test
	public void newGamePicksFirstMoveAndStartsGame() throws Exception
	{
		open(0);
		assertEquals(1, canvas.subState);
		press(RIGHT);
		assertFalse(GameCanvas.cursorOnFirst);
		press('4');
		assertTrue(GameCanvas.cursorOnFirst);
		// The left soft key leaves the choice without starting a game; fire reopens entry 0 and 5
		// then starts the game in state 3.
		press(LEFT_SOFT);
		assertEquals(0, canvas.subState);
		press(FIRE);
		press('5');
		assertEquals(3, canvas.state);
		assertTrue(canvas.gameScreen != null);
		assertTrue(playing());
	}

	@Test
	public void difficultyWrapsAndSavesOnlyWhenConfirmed() throws Exception
	{
		open(1);
		// Left from the starting level gives 4, and right from 4 gives 1, so the level wraps both
		// ways. The saved record holds the music flag first, which is skipped here, then the
		// level.
		press(LEFT);
		press(RIGHT_SOFT);
		assertEquals(4, GameCanvas.level);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		assertEquals(0, canvas.subState);
		assertEquals(1, GameCanvas.level);
		DataInputStream saved = savedSettings();
		saved.readBoolean();
		assertEquals(1, saved.readInt());
		press(FIRE);
		press(RIGHT);
		// A change followed by the left soft key is dropped: the level stays 1.
		press(LEFT_SOFT);
		assertEquals(0, canvas.subState);
		assertEquals(1, GameCanvas.level);
	}

	@Test
	public void musicToggleSavesAndStopsMusic() throws Exception
	{
		open(2);
		press(RIGHT);
		press(FIRE);
		assertFalse(GameCanvas.musicOn);
		assertFalse(savedSettings().readBoolean());
		assertFalse(playing());
	}

	@Test
	public void helpWrapsScrollsAndReturnsToMenu() throws Exception
	{
		open(3);
		assertEquals(4, canvas.subState);
		TextPanel panel = canvas.textPanel;
		for (int i = 0; i < panel.lines.size(); i++)
		{
			// Each help line must fit the screen width less 20 pixels.
			assertTrue(GameCanvas.font.stringWidth((String)panel.lines.elementAt(i)) <= GameCanvas.screenWidth - 20);
		}
		int scroll = panel.scroll;
		press(DOWN);
		assertTrue(panel.scroll >= scroll + GameCanvas.fontHeight);
		press('5');
		frames(1);
		assertNull(canvas.textPanel);
		assertEquals(0, canvas.subState);
		assertTrue(GameCanvas.menuOpen);
	}

	@Test
	public void aboutRollsToItsEndAndReturnsToMenu() throws Exception
	{
		open(4);
		assertEquals(5, canvas.subState);
		TextPanel panel = canvas.textPanel;
		// This leaves the scroll 3 short of lines × fontHeight. TextPanel.update adds one per
		// call, so three calls finish the panel and five frames leave room for them.
		panel.scroll = panel.lines.size() * GameCanvas.fontHeight - 3;
		frames(5);
		assertTrue(panel.finished);
		assertEquals(0, canvas.subState);
	}

	@Test
	public void textBreaksAtNewlinesAndBeforeTheOverflowingCharacter() throws Exception
	{
		// The width is exactly two characters, so the third starts a new line. "\n\n" yields an
		// empty line and the tail after the loop is the last: "一二", "三", "", "一二".
		String two = "\u4e00\u4e8c";
		TextPanel panel = new TextPanel(two + "\u4e09\n\n" + two, GameCanvas.font.stringWidth(two), 100, GameCanvas.font);
		assertEquals(4, panel.lines.size());
		assertEquals(two, panel.lines.elementAt(0));
		assertEquals("\u4e09", panel.lines.elementAt(1));
		assertEquals("", panel.lines.elementAt(2));
		assertEquals(two, panel.lines.elementAt(3));
	}

	@Test
	public void exitEndsLoopStopsMusicAndDestroysMidlet() throws Exception
	{
		open(5);
		waitForExit();
		assertFalse(playing());
	}

	@Test
	public void settingsAreReadBackAtNextStart() throws Exception
	{
		// Restarts on file stores, flips both settings and saves them through the music toggle.
		// The statics are then set to the opposite values before the next start, so the assertions
		// only pass if the values were loaded back.
		stop();
		start("file");
		boolean music = !GameCanvas.musicOn;
		boolean first = !GameCanvas.cursorOnFirst;
		GameCanvas.cursorOnFirst = first;
		open(2);
		press(RIGHT);
		press(FIRE);
		stop();
		GameCanvas.musicOn = !music;
		GameCanvas.cursorOnFirst = !first;
		start("file");
		assertEquals(music, GameCanvas.musicOn);
		assertEquals(first, GameCanvas.cursorOnFirst);
		assertEquals(music, playing());
	}

	@Test
	public void musicStopsWhileHiddenAndStartsWhenShown() throws Exception
	{
		// Showing a Form hides the canvas; the sleep gives the hide time to stop the music.
		GameEngine.display.setCurrent(new Form(""));
		Thread.sleep(300);
		assertFalse(canvas.isShown());
		assertFalse(playing());
		GameEngine.display.setCurrent(canvas);
		frames(1);
		assertTrue(playing());
	}
}
