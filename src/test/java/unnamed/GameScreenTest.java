/*
 * Checks GameScreen's move rules on fixed boards by calling isLegal directly, with points given as
 * row * 9 + column and row 0 on the phone's side. It also plays through the running canvas to
 * check the turn flow, the phone's reply, loss by having no legal move, and the way back to the
 * menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameScreenTest extends PhoneTest
{
	static final int GENERAL = GameScreen.GENERAL;

	/**
	 * The game as the menu starts it, the player moving first, the cursor on the player's general.
	 */
	GameScreen newGame() throws Exception
	{
		open(0);
		press(FIRE);
		return canvas.gameScreen;
	}

	/**
	 * The phone's general at (4, 0), the player's at (3, 9), then each point and its piece.
	 */
	static GameScreen position(int[] pieces)
	{
		GameScreen game = new GameScreen();
		// The fresh array drops the opening setup. The generals sit on columns 4 and 3, so they do
		// not face each other.
		game.board = new int[90];
		game.board[4] = -GENERAL;
		game.board[84] = GENERAL;
		for (int i = 0; i < pieces.length; i += 2)
		{
			game.board[pieces[i]] = pieces[i + 1];
		}
		return game;
	}

	@Test
	public void illegalMoveIsRefusedLegalOnePlayedAndPhoneAnswers() throws Exception
	{
		GameScreen game = newGame();
		int[] start = new GameScreen().board;
		// The cursor goes from (4, 9) to (7, 7) and selects the cannon at 70. Moving it to (5, 6),
		// point 59, is neither along a row nor a column, so it is refused. It is then moved along
		// row 7 to 67.
		press(UP);
		press(UP);
		press('6');
		press('6');
		press(RIGHT);
		press(FIRE);
		press(UP);
		press(LEFT);
		press('4');
		press(FIRE);
		assertEquals(GameScreen.CANNON, game.board[70]);
		press(DOWN);
		press(LEFT);
		press('5');
		// The phone searches only on the second tick after the player's move, hence two frames.
		// Exactly one phone start point must change.
		frames(2);
		assertEquals(0, game.board[70]);
		assertEquals(GameScreen.CANNON, game.board[67]);
		assertEquals(1, game.turn);
		int moved = 0;
		for (int i = 0; i < 90; i++)
		{
			if (start[i] < 0 && game.board[i] != start[i])
			{
				moved++;
			}
		}
		assertEquals(1, moved);
		press(LEFT_SOFT);
		frames(1);
		assertEquals(2, canvas.state);
		assertTrue(GameCanvas.menuOpen);
	}

	@Test
	public void sideWithNoLegalMoveLosesAndConfirmReturnsToMenu() throws Exception
	{
		GameScreen game = newGame();
		// The phone general stands at 5. The chariot moving from 53 to 8 checks it along row 0,
		// and the chariot at 9 covers row 1, so the phone has no legal move and the player wins at
		// once.
		game.board = position(new int[] {4, 0, 5, -GENERAL, 9, GameScreen.CHARIOT, 53, GameScreen.CHARIOT}).board;
		game.input.current.column = 8;
		game.input.current.row = 5;
		press(FIRE);
		game.input.current.row = 0;
		press(FIRE);
		assertEquals(1, game.winner);
		frames(3);
		assertEquals(3, canvas.state);
		press(RIGHT_SOFT);
		frames(1);
		assertNull(canvas.gameScreen);
		assertEquals(2, canvas.state);
		assertTrue(GameCanvas.menuOpen);
	}

	@Test
	public void horseLegElephantEyeAndRiver()
	{
		GameScreen game = new GameScreen();
		// Horse 82 to 65 has an empty leg at 73, while 82 to 75 is blocked by the elephant at 83.
		// A soldier on 75 fills the eye between 83 and 67. The elephant at 47 may not cross the
		// river to 31.
		assertTrue(game.isLegal(82, 65));
		assertFalse(game.isLegal(82, 75));
		assertTrue(game.isLegal(83, 67));
		game.board[75] = -GameScreen.SOLDIER;
		assertFalse(game.isLegal(83, 67));
		game = position(new int[] {47, GameScreen.ELEPHANT});
		assertTrue(game.isLegal(47, 67));
		assertFalse(game.isLegal(47, 31));
	}

	@Test
	public void cannonMovesFreelyButCapturesOverExactlyOneScreen()
	{
		GameScreen game = new GameScreen();
		// 64 to 28 passes no piece onto an empty point. 64 to 10 jumps the cannon at 19 without
		// capturing, and 64 to 19 has no screen. 64 to 1 captures over exactly one screen, the
		// cannon at 19.
		assertTrue(game.isLegal(64, 28));
		assertFalse(game.isLegal(64, 10));
		assertFalse(game.isLegal(64, 19));
		assertTrue(game.isLegal(64, 1));
	}

	@Test
	public void soldierGoesForwardAndSidewaysOnlyAcrossTheRiver()
	{
		GameScreen game = new GameScreen();
		assertTrue(game.isLegal(58, 49));
		assertFalse(game.isLegal(58, 57));
		game = position(new int[] {31, GameScreen.SOLDIER});
		// The soldier at 31 is across the river, so it may also go sideways, but never back to 40.
		assertTrue(game.isLegal(31, 30));
		assertTrue(game.isLegal(31, 22));
		assertFalse(game.isLegal(31, 40));
	}

	@Test
	public void generalsMayNotFaceAndNoMoveLeavesOwnGeneralInCheck()
	{
		GameScreen game = position(new int[0]);
		// Moving from 84 to 85 would bring the player's general onto column 4, facing the other
		// general on an open file. The chariot at 49 blocks that file.
		assertFalse(game.isLegal(84, 85));
		game.board[49] = GameScreen.CHARIOT;
		assertTrue(game.isLegal(84, 85));
		game = position(new int[] {48, GameScreen.HORSE});
		assertTrue(game.isLegal(48, 29));
		game.board[3] = -GameScreen.CHARIOT;
		// The horse at 48 shields column 3; once the phone's chariot stands at 3, moving the horse
		// away would expose the general.
		assertFalse(game.isLegal(48, 29));
	}

	@Test
	public void phoneTakesAnUnguardedChariot()
	{
		GameScreen game = position(new int[] {0, -GameScreen.CHARIOT, 45, GameScreen.CHARIOT, 75, GameScreen.SOLDIER});
		game.turn = -1;
		GameCanvas.level = 2;
		// Level 2 searches 3 plies deep. The first tick only counts the wait.
		game.tick();
		game.tick();
		assertEquals(-GameScreen.CHARIOT, game.board[45]);
		assertEquals(1, game.turn);
	}
}
