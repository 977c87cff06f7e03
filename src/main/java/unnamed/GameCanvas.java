/*
 * Runs the whole front end on one thread. run() loops at about one frame per 80 ms, calling
 * update() for input, tick() for timed changes and repaint() for paint(), each switched on state
 * (1 splash, 2 menus, 3 game) and, in the menus, on subState. setState() loads and drops images
 * and swaps the background music when the state changes, so states must be entered through it. The
 * music, level and cursorOnFirst settings live in one record of a record store; they are read once
 * at construction and rewritten when the player confirms a change. The loop ends when started goes
 * false, either from the menu's last row or from GameEngine.busy.
 */
package unnamed;

import client.ChessMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable
{
	/**
	 * Screen state: 1 splash sequence, 2 menus, 3 game. It starts at 0, so the constructor's
	 * setState(1) counts as a change.
	 */
	public byte state = 0;
	/**
	 * Frames counted by tick() since the last state change; the splash sequence is timed by it.
	 */
	public int stateTicks;
	/**
	 * Inside state 2: 0 is the title or main menu, 1 the two-box screen drawn on firstImage, 2
	 * difficulty, 3 the music toggle, and 4 and 5 the scrolling text panels.
	 */
	public byte subState;
	/**
	 * musicOn as it was on entering the music screen, so confirming rewrites settings only when
	 * the value changed.
	 */
	boolean lastMusicOn;
	public MidiPlayer music;
	public static boolean musicOn;
	public static int level;
	public static boolean cursorOnFirst;
	public Image splashImage;
	public static Image okImage;
	public static Image backImage;
	public Image bgImage;
	public Image titleImage;
	public Image keyImage;
	public Image menuImage;
	public Image choiImage;
	public Image firstImage;
	public Image hardImage;
	public Image musicImage;//音乐的文字图片
	private int menuIndex;//选择的选项
	/**
	 * Highlighted box on the difficulty screen, from 0 to optionCount-1; level is this value plus
	 * one.
	 */
	private int optionIndex;
	private static int optionCount = 4;
	TextPanel textPanel;
	/**
	 * The title screen leads to the main menu in two steps: update() sets pressArmed, and tick()
	 * then opens the menu once holdCounter passes 2.
	 */
	public static boolean menuOpen = false;
	public static boolean pressArmed = false;
	public static int holdCounter = 0;
	public static GameCanvas instance;
	public static Display display;
	Thread thread;
	public static Font font = GameEngine.defaultFont;
	public static int fontHeight = font.getHeight();
	/**
	 * Fixed logical screen size; every layout offset below is computed from these values, not from
	 * the canvas's real size.
	 */
	public static int screenWidth = 176;
	public static int screenHeight = 205;
	public GameScreen gameScreen;
	int frameCount;
	String storeName = "xq";
	/**
	 * setState(1) runs first so the splash loads; loadSettings then fills the static settings
	 * before any menu reads them.
	 */
	public GameCanvas(Display display)
	{
		setFullScreenMode(true);
		GameCanvas.display = display;
		GameCanvas.instance = this;
		GameEngine.setBounds(0, 0, screenWidth, screenHeight);
		setState((byte)1);
		loadSettings(storeName);
	}

	/**
	 * Starts the frame thread at most once; later calls find thread set and do nothing.
	 */
	public void start()
	{
		if (thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Drops the menu images before the game screen is built; okImage, backImage and musicImage
	 * stay loaded.
	 */
	public void releaseImages()
	{
		bgImage = null;
		titleImage = null;
		keyImage = null;
		menuImage = null;
		choiImage = null;
		firstImage = null;
		hardImage = null;
		System.gc();
	}

	/**
	 * Does nothing when the state is unchanged, so re-entering a state never reloads images or
	 * restarts music; otherwise it resets stateTicks and prepares the new state.
	 */
	public void setState(byte state)
	{
        if(this.state != state){
            this.state = state;
            stateTicks = 0;
            switch(this.state){
                case 1 : {//初始化起始动画界面
                    splashImage = ImageLoader.load("/cmcc.png");
                    break;
                }
                case 2 : {//初始化开始游戏和清屏
                    splashImage = null;
                    // Each image is loaded only if it is null, so returning from a game reloads
                    // just what releaseImages dropped.
                    if (bgImage == null)
					{
						bgImage = ImageLoader.load("/bg.png");
					}
					if (titleImage == null)
					{
						titleImage = ImageLoader.load("/title.png");
					}
					if (keyImage == null)
					{
						keyImage = ImageLoader.load("/key5.png");
					}
					if (menuImage == null)
					{
						menuImage = ImageLoader.load("/mainMenu.png");
					}
					if (choiImage == null)
					{
						choiImage = ImageLoader.load("/choi.png");
					}
					if (okImage == null)
					{
						okImage = ImageLoader.load("/ok.png");
					}
					if (backImage == null)
					{
						backImage = ImageLoader.load("/back.png");
					}
					if (firstImage == null)
					{
						firstImage = ImageLoader.load("/first.png");
					}
					if (musicImage == null)
					{
						musicImage = ImageLoader.load("/music.png");
					}
					if (hardImage == null)
					{
						hardImage = ImageLoader.load("/hard.png");
					}
					// The old player is closed before a new looping one is made, and the new one
					// plays only when musicOn is set.
					if (music != null)
					{
						music.close();
						music = null;
					}
					music = new MidiPlayer("/menuBg.mid", "audio/midi", true);
					if(musicOn)
						music.play();
					/**
					 * 游戏状态初始化
					 */
					menuOpen = false;
					pressArmed = false;
					holdCounter = 0;
					menuIndex = 0;
					subState = 0;
                    break;
                }
                case 3 : {//棋盘制作
                	// The menu images are dropped before the game music and the GameScreen are
                	// created.
                	releaseImages();
                	if (music != null) {
						music.close();
						music = null;
					}
					music = new MidiPlayer("/gameBg.mid", "audio/midi", true);
					if(musicOn)
						music.play();
                    gameScreen = new GameScreen();
                    break;
                }
            }
        }
	}

	public void run()
	{
		try{
			long startTime = System.currentTimeMillis();
			while (ChessMidlet.instance.started)
			{
				// While the canvas is hidden, no frame is counted, updated or painted; the loop
				// sleeps a frame's time, so that it sees the canvas shown again.
				if (!isShown())
				{
					Thread.sleep(80);
					continue;
				}
					frameCount++;
					// Re-read on each frame: once GameEngine.busy turns true, this pass finishes
					// and the loop exits into quit().
					ChessMidlet.instance.started = (!GameEngine.busy);
					try{
						// The last frame's key bits are kept in prevKeys, then every even-numbered
						// bit (0, 2, ..., 62) is cleared while the odd bits stay set.
						GameEngine.prevKeys = GameEngine.keys;
						GameEngine.keys &= 0xaaaaaaaaaaaaaaaaL;//10101010 10101010 10101010 10101010 10101010 10101010 10101010 10101010
						// Frame time is measured from here, so it covers update, tick and painting
						// but not the sleep.
						startTime = System.currentTimeMillis();
						update();
						ImageLoader.tick();
						tick();
						repaint();
						serviceRepaints();
					}catch(Throwable e){
						e.printStackTrace();
					}finally{
						long endTime = System.currentTimeMillis();
						long sleepTime = endTime - startTime;
						// Pads each frame to 80 ms: a frame that took 30 ms sleeps 50, and one
						// that took 80 ms or more sleeps just 1 ms.
						if(sleepTime < 80)sleepTime = 80 - sleepTime;
						else sleepTime = 1;
						try
						{
							Thread.sleep(sleepTime);
						}
						catch (InterruptedException e)
						{
						}
					}
				
			}
			// Reached after started goes false, either from the menu's last row or from
			// GameEngine.busy.
			ChessMidlet.instance.quit();
		}catch(Exception e){}
	}

	/**
	 * Handles input for the current state; nothing happens until GameEngine reports that it is
	 * ready.
	 */
	public void update()
	{
		if (!GameEngine.isReady())
		{
			return;
		}
		switch (state)
		{
		case 2:
			switch (subState)
			{
			case 0:
				if (menuOpen)
				{
					// The menu has six rows, indices 0 to 5, wrapping at both ends: up from 0 goes
					// to 5, and down from 5 goes to 0.
					if(isUpPressed())
					{
						menuIndex--;
						if(menuIndex < 0)
							menuIndex = 5;
					}
					else if(isDownPressed())
					{//下
						menuIndex++;
						if(menuIndex > 5)
							menuIndex = 0;
					}
					else if (isSelectPressed() || isRightSoftPressed())
					{//中间
						// Rows 0 to 2 open sub-screens 1 to 3, rows 3 and 4 build text panels 20
						// pixels smaller than the screen, and row 5 stops the frame loop.
						switch (menuIndex)
						{
						case 0:
							subState = 1;
							break;
						case 1:
							// The difficulty box starts on the saved level; for example, level 3
							// gives box 2.
							optionIndex = level - 1;
							subState = 2;
							break;
					    case 2:
					    	lastMusicOn = musicOn;
					    	subState = 3;
					    	break;
					    case 3:
					    	textPanel = new TextPanel("\u6309\u952e\u8bf4\u660e:\n\u65b9\u5411\u952e/2,4,6,8\u952e--\u5149\u6807\u79fb\u52a8\n\u4e2d\u952e/5\u952e:\u786e\u5b9a\u9009\u9879\n\u5de6\u8f6f\u952e:\u83dc\u5355\n\u53f3\u8f6f\u952e:\u786e\u5b9a\n\n\u53d1\u884c\u5546\uff1a\n\u793a\u4f8b\u53d1\u884c\u5546\n\u516c\u53f8\u7f51\u7ad9\uff1a\nwww.publisher.example\n\u5ba2\u670d\u7535\u8bdd\uff1a\n000-00000000\n\u5ba2\u670d\u90ae\u7bb1\uff1a\nsupport@publisher.example\n\u6e38\u620f\u7248\u672c\uff1a\nV1.0\uff1a", screenWidth - 20, screenHeight - 20, font);
					    	subState = 4;
					    	break;
					    case 4:
					    	textPanel = new TextPanel("\u8c61\u68cb\u8d77\u6e90\uff1a\u5173\u4e8e\u4e2d\u56fd\u8c61\u68cb\u7684\u8d77\u6e90\uff0c\u5728\u6211\u56fd\u53e4\u6587\u732e\u4e2d\u4e5f\u6709\u51e0\u79cd\u6709\u8da3\u7684\u4f20\u8bf4\uff1a\n\u4e00\u3001\u8d77\u6e90\u4e8e\u4f20\u8bf4\u65f6\u4ee3\u7684\u795e\u519c\u6c0f\uff0c\u5982\u5143\u5ff5\u5e38\u300a\u4f5b\u7956\u5386\u4ee3\u901a\u8f7d\u300b\u8bf4\uff1a\u201c\u795e\u519c\u4ee5\u65e5\u7528\u661f\u8fb0\u4e3a\u8c61\uff0c \u5510\u76f8\u56fd\u725b\u50e7\u5b7a\u7528\u8f66\u3001\u9a6c\u3001\u58eb\u3001\u5352\u52a0 \u4ee3\u4e4b\u4e3a\u673a\u77e3\u201d\u3002\n\u4e8c\u3001\u8d77\u6e90\u4e8e\u4f20\u8bf4\u65f6\u4ee3\u7684\u9ec4\u5e1d\uff0c\u5982\u5317\u5b8b\u6643\u8865\u4e4b\u300a\u5e7f\u8c61\u620f\u683c\u00b7\u5e8f\u300b\u8bf4\uff1a\u8c61\u620f\u5175\u620f\u4e5f\uff0c\u9ec4\u5e1d\u4e4b \u6218\u9a71\u731b\u517d\u4ee5\u4e3a\u9635\uff1b\u8c61\uff0c\u517d\u4e4b\u96c4\u4e5f\uff0c\u6545\u620f\u5175\u4ee5\u8c61\u620f\u540d\u4e4b\u3002\n\u4e09\u3001\u8d77\u6e90\u4e8e\u5468\u6b66\u738b\u4f10\u7ea3\u65f6\uff0c\u660e\u8c22\u5728\u676d\u300a\u4e94\u6742\u4fce\u300b\u8bf4\uff1a\u201c\u8c61\u620f\uff0c\u76f8\u4f20\u4e3a\u5468\u6b66\u4f10\u7ea3\u65f6\u4f5c\uff0c\u5373\u4e0d\u7136\uff0c\u4ea6\u6218\u56fd\u5175\u5bb6\u8005\u4e4b\u6d41\uff0c\u76d6\u5f7c\u65f6\u72b9\u91cd\u8f66\u6218\u4e5f\u201d\u3002\n\u56db\u3001\u8d77\u6e90\u4e8e\u6218\u56fd\u4e4b\u65f6\uff0c\u300a\u6f5c\u5c45\u7c7b\u4e66\u300b\u8bf4\uff1a\u201c\u96cd\u95e8\u5468\u8c13\u5b5f\u5c1d\u541b\uff1a\u8db3\u4e0b\u71d5\u541b\uff0c\u5219\u6597\u8c61\u68cb\uff0c \u4ea6\u6218\u56fd\u4e4b\u4e8b\u4e5f\u3002\u76d6\u6218\u56fd\u7528\u5175\uff0c\u6545\u65f6\u4eba\u7528\u6218\u4e89\u4e4b\u8c61\u4e3a\u68cb\u52bf\u4e5f\u201d\u3002\n\u4e94\u3001\u8d77\u6e90\u4e8e\u5317\u5468\u6b66\u5e1d\u65f6\uff0c\u300a\u592a\u5e73\u5fa1\u89c8\u300b\u8bf4\uff1a\u5468\u6b66\u5e1d\u9020\u8c61\u620f\u660e\u7f57\u9880\u300a\u7269\u6e90\u300b\u8bf4\uff1a\u201c\u5468\u6b66\u5e1d \u4f5c\u8c61\u68cb\u201d\u3002 \u4e16\u754c\u4e0a\u7684\u4e00\u5207\u4e8b\u7269\u90fd\u662f\u5728\u5bf9\u7acb\u7684\u77db\u76fe\u6597\u4e89\u4e2d\u9010\u6e10\u53d1\u5c55\u8d77\u6765\u7684\u3002\u5386\u53f2\u8bc1\u660e\uff0c\u8c61\u68cb\u662f\u4e2d\u56fd\u53e4\u4ee3 \u4eba\u6c11\u5728\u957f\u671f\u5b9e\u8df5\u4e2d\u4e0d\u65ad\u521b\u9020\u9769\u65b0\u7684\u6210\u679c\uff0c\u5b83\u6df1\u6df1\u5730\u624e\u6839\u5728\u6211\u56fd\u52b3\u52a8\u4eba\u6c11\u4e4b\u4e2d\uff0c\u6709\u7740\u5e7f\u6cdb\u7684\u6d41\u4f20\u3002",screenWidth - 20, screenHeight - 20, font);
					    	subState = 5;
					    	break;
					    case 5:
					    	// Ends the loop in run(), which then calls quit().
					    	ChessMidlet.instance.started = false;
					    	break;
						default:
							break;
						}
					}
					else if (isLeftSoftPressed())
					{//左软
						// Returns to the title. The next update sets pressArmed again, so the menu
						// reopens once holdCounter passes 2 again.
						menuOpen = false;
						pressArmed = false;
						holdCounter = 0;
					}
				}
				else if(GameEngine.isReady())
					pressArmed = true;
                break;
			case 1:
				if (isPrevPressed() || isNextPressed())
				{
					// Left and right flip between the two boxes that paint() outlines.
					cursorOnFirst = !cursorOnFirst;
				}
				else if(isSelectPressed() || isRightSoftPressed()){
					// Starts the game. cursorOnFirst is kept only in memory here and reaches the
					// store only at a later saveSettings.
					setState((byte)3);
					bgImage = null;
					keyImage = null;
					titleImage = null;
				}
				else if(isLeftSoftPressed()){
					subState = 0;
				}
				
				break;
			case 2:
				// Four boxes that wrap at both ends; for example, left from 0 goes to 3.
				if (isPrevPressed())
				{
					optionIndex--;
					if(optionIndex < 0)
						optionIndex = optionCount-1;
				}
				else if (isNextPressed())
                {
					optionIndex++;
					if(optionIndex > optionCount-1)
						optionIndex = 0;                	
                }
				else if(isSelectPressed() || isRightSoftPressed()){
                	// Box n sets level n+1 (1 to 4), and the new level is saved at once. Backing
                	// out with the left soft key keeps the old level.
                	switch (optionIndex)
                    {
                    case 0:
                        level = 1; 
                        break;
                    case 1:
                        level = 2; 
                        break;
                    case 2:
                    	level = 3; 
                        break;
                    case 3:
                    	level = 4; 
                        break;
                    }
                    saveSettings(storeName);
                    subState = 0;//返回
				}
				else if(isLeftSoftPressed()){
					subState = 0;
				}
				break;
			case 3:
				// Both checks run in the same frame. musicOn flips at once so the outline moves,
				// but playback follows only on confirm.
				if (isPrevPressed() || isNextPressed())	{
					musicOn = !musicOn;
				}
				if(isSelectPressed() || isRightSoftPressed())	{
					// Saves and starts or stops the player only when the value differs from the
					// one on entry, so flipping twice and then confirming writes nothing.
					if(lastMusicOn != musicOn){
                		saveSettings(storeName);
                        syncMusic();
					}
					subState = 0;
				}
				break;
			case 4:
			case 5:
				// The text panel reads its own keys; tick() closes it.
				if(textPanel != null)
					textPanel.handleInput();
				break;
			default:
				break;
			}
			break;
		case 3:
			if(gameScreen != null)
				gameScreen.update();
			break;
		default:
			break;
		}
	}

	/**
	 * Makes the current player match musicOn; with no player, nothing happens.
	 */
	public void syncMusic()
	{
		if (music != null)
		{
			if(musicOn)
				music.play();
			else
				music.stop();
		}
	}

	/**
	 * Applies timed changes once per frame, after update().
	 */
	public void tick()
	{
		stateTicks++;
		switch (state)
		{
		case 1:
			// At the 80 ms target, the splash image changes at ticks 20 and 30, and the menus
			// start at tick 40, about 3.2 s in.
			if (stateTicks == 20)
			{
				splashImage = null;
				splashImage = ImageLoader.load("/sp.png");
			}
			else if (stateTicks == 30)
			{
				splashImage = null;
				splashImage = ImageLoader.load("/cp.png");
			}
            else if(stateTicks == 40)
            {
                setState((byte)2);
            }
			break;
		case 2:
			switch (subState)
			{
			case 0:
				if (!menuOpen)
				{
					if (pressArmed)
					{
						// From the frame pressArmed is set, the menu opens on the third tick:
						// holdCounter goes 1, 2, 3, and 3 > 2.
						holdCounter++;
						if(holdCounter > 2)
						{
							menuOpen = true;
							holdCounter = 0;
						}
					}
					break;
				}
				break;
		    case 4:
			   case 5:
				   if (textPanel != null) {
					   textPanel.update();
					   // A finished panel is dropped and the main menu is shown again.
					   if(textPanel.finished){
						   textPanel = null;
						   subState = 0;
					   }
				   }
				   break;
			}
			break;
		case 3:
			if (gameScreen != null){
				gameScreen.tick();
				// When the game ends, its screen is dropped and setState(2) reloads the menu
				// images and menu music; the main menu then opens at once, not the title.
				if(gameScreen.finished){
					gameScreen = null;
					System.out.println("11111111111111");
					setState((byte)2);
					menuOpen = true;
                    System.out.println("state == "+state);
                    System.out.println("subState == "+subState);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the current state between GameEngine.beginFrame and ImageLoader.endFrame.
	 */
	protected void paint(Graphics g)
	{
		g.setFont(font);
		GameEngine.beginFrame(g);
		switch (state)
		{
		case 1:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (splashImage != null)
			{
				g.drawImage(splashImage, screenWidth>>1, screenHeight>>1, (ImageLoader.anchor));
			}
			break;
		case 2:
			// bg.png is reloaded here if it was released, since every menu screen draws on it.
			if (bgImage == null)
			{
				bgImage = ImageLoader.load("/bg.png");
			}
			if(bgImage != null)
				g.drawImage(bgImage, 0, 0, 0);
			switch (subState)
			{
			case 0:
					if (menuOpen)
					{
						// menuImage holds two columns of six rows: half its width is one column,
						// and a sixth of its height is one row.
						int width = menuImage.getWidth()/2;
						int height = menuImage.getHeight();
						int wordHeight = menuImage.getHeight()/6;
						int y = 48;
						int x = (screenWidth - width)>>1;
						ImageLoader.drawRegion(g, menuImage, 0, width, height, 0, x,
								y);
						// The cursor image is centered on the highlighted row. For example, with
						// menuIndex 2 and 20-pixel rows, the row starts at y 48 + 40 = 88.
						ImageLoader.drawImage(g, choiImage, x - ((choiImage.getWidth() - width)>>1), y
								+ menuIndex * wordHeight - ((choiImage.getHeight() - wordHeight)>>1), 0);
						// The highlighted row is drawn over the cursor using region menuIndex*2+1,
						// at that row's y.
						ImageLoader.drawRegion(g, menuImage, menuIndex * 2 + 1, width, wordHeight,
								0, x, y + menuIndex * wordHeight);
					}
					else
					{
						int x = 64;
						int y = 16;
						if (titleImage == null)
						{
							titleImage = ImageLoader.load("/title.png");
						}
						g.drawImage(titleImage, x, y, 0);
						if (keyImage == null)
						{
							keyImage = ImageLoader.load("/key5.png");
						}
						// Uses region 1 of the key image when pressArmed is set and region 0
						// otherwise; each region is half the image's height and is centered under
						// the title.
						if (pressArmed)
						{
							// Blinks: the prompt is drawn on 3 of every 5 frames, when frameCount
							// % 5 is 0, 1 or 2.
							if (frameCount % 5 < 3)
							{
								ImageLoader.drawRegion(g, keyImage, 1, keyImage.getWidth(), keyImage
										.getHeight()/2, 0, (screenWidth - keyImage
										.getWidth())>>1, y + titleImage.getHeight());
							}
						}
						else
						{
							if (frameCount % 5 < 3)
							{
								ImageLoader.drawRegion(g, keyImage, 0, keyImage.getWidth(), keyImage
										.getHeight()/2, 0, (screenWidth - keyImage
										.getWidth())>>1, y + titleImage.getHeight());
							}
						}
					}
				break;
			case 1:
				//first
				if (firstImage != null)
				{
					int x = (screenWidth - firstImage.getWidth())>>1;
					int y = (screenHeight - firstImage.getHeight())>>1;
					g.drawImage(firstImage, x, y, 0);
					int firstX = 88;
					int secondX = 132;
					int w = 43;
					int h = 25;
					g.setColor(0xFFFFFF);
					// A 43x25 outline sits 88 or 132 pixels right of the image's left edge and 3
					// pixels down.
					if (cursorOnFirst)
					{
						g.drawRect(x + firstX, y + 3, w, h);
					}
					else
					{
						g.drawRect(x + secondX, y + 3, w, h);
					}
				}
				break;
			case 2:
				if(hardImage != null){
					int y = (screenHeight - hardImage.getHeight())>>1;
					int x = (screenWidth - hardImage.getWidth())>>1;
	                g.drawImage(hardImage, x, y, 0);
	                int startX = 0;
	                int gap = 44;
	                int w = 43;
	                int h = 25;
	                g.setColor(0xFFFFFF);
	                // Box n sits 44 pixels right of box n-1, so optionIndex 3 is drawn at x+132,
	                // 34 pixels down.
	                g.drawRect(x + startX + optionIndex*gap, y + 34, w, h);
				}
				break;
			case 3:
				drawMusicToggle(g);
				break;
			case 4:
			case 5:
				// The clip is reset to the whole screen before the panel fills it.
				g.setClip(0, 0, screenWidth, screenHeight);
				if(textPanel != null)
				{
					GameScreen.fillBackground(g, 0, 0, screenWidth, screenHeight);
					textPanel.draw(g, 10, 10, 0xFFFFFF, 0);
				}
				break;
			default:
				break;
			}
			break;
		case 3:
			if(gameScreen != null)
				gameScreen.draw(g);
			break;
		default:
			break;
		}
		ImageLoader.endFrame();
	}

	/**
	 * Outlines the on box 110 pixels, or the off box 142 pixels, right of the centered image's
	 * left edge.
	 */
	public void drawMusicToggle(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		if(musicImage != null)
		{
			int x  = (screenWidth - musicImage.getWidth())>>1;
			int y = (screenHeight - musicImage.getHeight())>>1;
			g.drawImage(musicImage, x, y, 0);
			int x1 = 70 + 40;
			int x2 = 102 + 40;
			int w = 25;
			int h = 25;
			g.setColor(0xFFFFFF);
			if (musicOn)
			{
				g.drawRect(x + x1, y + 3, w, h);
			}
			else
			{
				g.drawRect(x + x2, y + 3, w, h);
			}
		}
	}

	/**
	 * Key events only go to GameEngine; update() reads them through the checks below.
	 */
	protected void keyPressed(int key)
	{
		GameEngine.keyDown(key);
	}

	protected void keyReleased(int key)
	{
		GameEngine.keyUp(key);
	}
	/**
	 * Each check calls GameEngine.checkKey with true; the select and direction checks accept
	 * either of two key indices, and the soft-key checks accept one.
	 */
	public static boolean isSelectPressed(){
		if(GameEngine.checkKey(4, true) || GameEngine.checkKey(16, true)){
			return true;
		}
		return false;
	}
    public static boolean isUpPressed(){
		if(GameEngine.checkKey(0, true) || GameEngine.checkKey(13, true)){
			return true;
		}
		return false;
	}
	public static boolean isDownPressed(){
		if(GameEngine.checkKey(1, true) || GameEngine.checkKey(19, true)){
			return true;
		}
		return false;
	}
	public static boolean isPrevPressed(){
		if(GameEngine.checkKey(2, true) || GameEngine.checkKey(15, true)){
			return true;
		}
		return false;
	}
	public static boolean isNextPressed(){
		if(GameEngine.checkKey(3, true) || GameEngine.checkKey(17, true)){
			return true;
		}
		return false;
	}
	public static boolean isLeftSoftPressed(){
		if(GameEngine.checkKey(9, true)){
			return true;
		}
		return false;
	}
	public static boolean isRightSoftPressed(){
		if(GameEngine.checkKey(10, true)){
			return true;
		}
		return false;
	}
	/**
	 * Reads record 1 as a boolean (music), an int (level) and a boolean (cursorOnFirst). An empty
	 * store gives music on, level 1 and cursorOnFirst true without writing them. If reading fails,
	 * the exception is printed and the fields keep their values.
	 */
	void loadSettings(String storeName)
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() == 0)
			{
				musicOn = true;
				level = 1;
				cursorOnFirst = true;
				return;
			}
			else
			{
				byte[] buf = store.getRecord(1);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf); 
				DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
				musicOn = dataInputStream.readBoolean();
				level = dataInputStream.readInt();
                cursorOnFirst = dataInputStream.readBoolean();
				dataInputStream.close();
				byteArrayInputStream.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The store is closed on every way out, the empty store's return included.
			try
			{
				if (store != null)
				{
					store.closeRecordStore();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the same three values in the order loadSettings reads them. The first save adds the
	 * record, which is record 1 in a new store, and later saves overwrite record 1.
	 */
	void saveSettings(String storeName)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeBoolean(musicOn);
			dataOutputStream.writeInt(level);
			dataOutputStream.writeBoolean(cursorOnFirst);
			byte[] buf = byteArrayOutputStream.toByteArray();
			if (store.getNumRecords() == 0)
			{
				store.addRecord(buf, 0, buf.length);
			}
			else
			{
				store.setRecord(1, buf, 0, buf.length);
			}
			dataOutputStream.close();
			byteArrayOutputStream.close();
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Stops the music while the canvas is hidden, and showNotify restarts it; both act only when
	 * musicOn is set.
	 */
	protected void hideNotify()
	{
		if (musicOn && music != null)
		{
			music.stop();
		}
	}

	public void showNotify()
	{
		if (musicOn && music != null)
		{
			music.play();
		}
	}
}
