package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 象棋对局. board holds the 90 points row by row from the top: the player's pieces are positive,
 * at the bottom, the phone's negative, at the top. The side that moves first plays red.
 */
public class GameScreen
{
	static final int GENERAL = 1;
	static final int ADVISOR = 2;
	static final int ELEPHANT = 3;
	static final int HORSE = 4;
	static final int CHARIOT = 5;
	static final int CANNON = 6;
	static final int SOLDIER = 7;
	static final int[] VALUES = {0, 0, 20, 20, 40, 90, 45, 10};
	static final int[] BACK_ROW = {CHARIOT, HORSE, ELEPHANT, ADVISOR, GENERAL, ADVISOR, ELEPHANT, HORSE, CHARIOT};
	static final String RED_NAMES = "\u5e05\u4ed5\u76f8\u9a6c\u8f66\u70ae\u5175";
	static final String BLACK_NAMES = "\u5c06\u58eb\u8c61\u9a6c\u8f66\u70ae\u5352";
	static final int CELL = 18;
	static final int LEFT = 16;
	static final int TOP = 12;
	public boolean finished;
	int[] board = new int[90];
	int turn;//1 the player, -1 the phone
	int winner;//0 while the game goes on
	boolean playerRed;
	int phoneWait;
	int searchDepth;
	int bestMove;
	InputState input = new InputState();

	public GameScreen()
	{
		for (int column = 0; column < 9; column++)
		{
			board[81 + column] = BACK_ROW[column];
			board[column] = -BACK_ROW[column];
		}
		for (int column = 0; column < 9; column += 2)
		{
			board[54 + column] = SOLDIER;
			board[27 + column] = -SOLDIER;
		}
		board[64] = board[70] = CANNON;
		board[19] = board[25] = -CANNON;
		playerRed = GameCanvas.cursorOnFirst;
		turn = playerRed ? 1 : -1;
		input.current.column = 4;
		input.current.row = 9;
	}

	public static void fillBackground(Graphics g, int x, int y, int w, int h)
	{
		g.setColor(0x402818);
		g.fillRect(x, y, w, h);
	}

	/**
	 * The left soft key leaves the game, and so does a confirm once it is over. On the player's
	 * turn the keys move the cursor, select an own piece or move the selected one.
	 */
	public void update()
	{
		if (GameCanvas.isLeftSoftPressed() || winner != 0 && (GameCanvas.isSelectPressed() || GameCanvas.isRightSoftPressed()))
		{
			finished = true;
			return;
		}
		if (winner != 0 || turn < 0)
		{
			return;
		}
		BoardCell cursor = input.current;
		if (GameCanvas.isUpPressed() && cursor.row > 0)
		{
			cursor.row--;
		}
		else if (GameCanvas.isDownPressed() && cursor.row < 9)
		{
			cursor.row++;
		}
		else if (GameCanvas.isPrevPressed() && cursor.column > 0)
		{
			cursor.column--;
		}
		else if (GameCanvas.isNextPressed() && cursor.column < 8)
		{
			cursor.column++;
		}
		else if (GameCanvas.isSelectPressed() || GameCanvas.isRightSoftPressed())
		{
			int from = input.previous.row * 9 + input.previous.column;
			int to = cursor.row * 9 + cursor.column;
			if (board[to] > 0)
			{
				input.previous.column = cursor.column;
				input.previous.row = cursor.row;
				input.index = 1;
			}
			else if (input.index == 1 && isLegal(from, to))
			{
				input.index = 0;
				play(from, to);
			}
		}
	}

	/**
	 * The phone waits one tick, so that the player's move is painted before it searches.
	 */
	public void tick()
	{
		if (winner == 0 && turn < 0 && ++phoneWait > 1)
		{
			phoneWait = 0;
			searchDepth = GameCanvas.level + 1;
			search(-1, searchDepth, -100000, 100000);
			play(bestMove / 90, bestMove % 90);
		}
	}

	/**
	 * After each move the side to move with no legal move loses.
	 */
	void play(int from, int to)
	{
		board[to] = board[from];
		board[from] = 0;
		turn = -turn;
		if (legalMoves(turn, new int[160]) == 0)
		{
			winner = -turn;
		}
	}

	/**
	 * Negamax with alpha-beta by material; at the top depth the best move is kept in bestMove.
	 */
	int search(int side, int depth, int alpha, int beta)
	{
		if (depth == 0)
		{
			return side * material();
		}
		int[] moves = new int[160];
		int count = legalMoves(side, moves);
		if (count == 0)
		{
			return -10000 - depth;
		}
		for (int i = 0; i < count; i++)
		{
			int from = moves[i] / 90;
			int to = moves[i] % 90;
			int captured = board[to];
			board[to] = board[from];
			board[from] = 0;
			int value = -search(-side, depth - 1, -beta, -alpha);
			board[from] = board[to];
			board[to] = captured;
			if (value > alpha)
			{
				alpha = value;
				if (depth == searchDepth)
				{
					bestMove = moves[i];
				}
				if (alpha >= beta)
				{
					break;
				}
			}
		}
		return alpha;
	}

	int material()
	{
		int sum = 0;
		for (int i = 0; i < 90; i++)
		{
			sum += board[i] > 0 ? VALUES[board[i]] : -VALUES[-board[i]];
		}
		return sum;
	}

	/**
	 * Fills moves with from * 90 + to for each legal move of side and gives their count.
	 */
	int legalMoves(int side, int[] moves)
	{
		int count = 0;
		for (int from = 0; from < 90; from++)
		{
			if (board[from] * side > 0)
			{
				for (int to = 0; to < 90; to++)
				{
					if (isLegal(from, to))
					{
						moves[count++] = from * 90 + to;
					}
				}
			}
		}
		return count;
	}

	/**
	 * A move the piece may make that does not leave its own general in check.
	 */
	boolean isLegal(int from, int to)
	{
		if (!canMove(from, to))
		{
			return false;
		}
		int side = board[from] > 0 ? 1 : -1;
		int captured = board[to];
		board[to] = board[from];
		board[from] = 0;
		boolean legal = !inCheck(side);
		board[from] = board[to];
		board[to] = captured;
		return legal;
	}

	/**
	 * A general that sees the other down an open file attacks it, so facing generals count as
	 * check.
	 */
	boolean inCheck(int side)
	{
		int general = 0;
		while (board[general] != side * GENERAL)
		{
			general++;
		}
		for (int from = 0; from < 90; from++)
		{
			if (board[from] * side < 0 && canMove(from, general))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The piece's own way of moving, whatever it leaves of its general.
	 */
	boolean canMove(int from, int to)
	{
		int side = board[from] > 0 ? 1 : -1;
		if (from == to || board[to] * side > 0)
		{
			return false;
		}
		int row = from / 9;
		int dr = to / 9 - row;
		int dc = to % 9 - from % 9;
		switch (board[from] * side)
		{
		case GENERAL:
			if (board[to] == -board[from] && dc == 0 && between(from, to) == 0)
			{
				return true;
			}
			return dr * dr + dc * dc == 1 && inPalace(to, side);
		case ADVISOR:
			return dr * dr == 1 && dc * dc == 1 && inPalace(to, side);
		case ELEPHANT:
			return dr * dr == 4 && dc * dc == 4 && board[from + dr / 2 * 9 + dc / 2] == 0 && (to / 9 > 4) == (side > 0);
		case HORSE:
			if (dr * dr == 4 && dc * dc == 1)
			{
				return board[from + dr / 2 * 9] == 0;
			}
			return dr * dr == 1 && dc * dc == 4 && board[from + dc / 2] == 0;
		case CHARIOT:
			return (dr == 0 || dc == 0) && between(from, to) == 0;
		case CANNON:
			return (dr == 0 || dc == 0) && between(from, to) == (board[to] == 0 ? 0 : 1);
		default:
			// Soldiers go forward, and sideways once across the river.
			return dr == -side && dc == 0 || dr == 0 && dc * dc == 1 && (row > 4) != (side > 0);
		}
	}

	static boolean inPalace(int point, int side)
	{
		int column = point % 9;
		return column >= 3 && column <= 5 && (side > 0 ? point / 9 >= 7 : point / 9 <= 2);
	}

	/**
	 * Counts the pieces strictly between two points of one row or one column.
	 */
	int between(int from, int to)
	{
		int step = from / 9 == to / 9 ? 1 : 9;
		if (to < from)
		{
			step = -step;
		}
		int count = 0;
		for (int i = from + step; i != to; i += step)
		{
			if (board[i] != 0)
			{
				count++;
			}
		}
		return count;
	}

	public void draw(Graphics g)
	{
		fillBackground(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int right = LEFT + 8 * CELL;
		int bottom = TOP + 9 * CELL;
		g.setColor(0xE0C080);
		for (int row = 0; row < 10; row++)
		{
			g.drawLine(LEFT, TOP + row * CELL, right, TOP + row * CELL);
		}
		// The inner files stop at the river, between rows 4 and 5.
		for (int column = 0; column < 9; column++)
		{
			int x = LEFT + column * CELL;
			int riverGap = column == 0 || column == 8 ? 0 : CELL;
			g.drawLine(x, TOP, x, TOP + 4 * CELL);
			g.drawLine(x, TOP + 4 * CELL + riverGap, x, bottom);
		}
		for (int y = TOP; y < bottom; y += 7 * CELL)
		{
			g.drawLine(LEFT + 3 * CELL, y, LEFT + 5 * CELL, y + 2 * CELL);
			g.drawLine(LEFT + 5 * CELL, y, LEFT + 3 * CELL, y + 2 * CELL);
		}
		int radius = CELL / 2 - 1;
		for (int i = 0; i < 90; i++)
		{
			if (board[i] != 0)
			{
				int x = LEFT + i % 9 * CELL;
				int y = TOP + i / 9 * CELL;
				int type = Math.abs(board[i]);
				boolean red = board[i] > 0 == playerRed;
				g.setColor(0xF0D8A0);
				g.fillArc(x - radius, y - radius, 2 * radius, 2 * radius, 0, 360);
				g.setColor(red ? 0xC00000 : 0x000000);
				g.drawArc(x - radius, y - radius, 2 * radius, 2 * radius, 0, 360);
				g.drawString((red ? RED_NAMES : BLACK_NAMES).substring(type - 1, type), x, y - (GameCanvas.fontHeight >> 1), Graphics.HCENTER | Graphics.TOP);
			}
		}
		mark(g, input.current, 0x00FF00);
		if (input.index == 1)
		{
			mark(g, input.previous, 0xFFFF00);
		}
		if (winner != 0)
		{
			fillBackground(g, LEFT + CELL, TOP + 4 * CELL, 6 * CELL, CELL);
			g.setColor(0xFFFFFF);
			g.drawString(winner > 0 ? "\u4f60\u8d62\u4e86" : "\u4f60\u8f93\u4e86", GameCanvas.screenWidth >> 1, TOP + 4 * CELL + (CELL - GameCanvas.fontHeight) / 2, Graphics.HCENTER | Graphics.TOP);
		}
		ImageLoader.drawImage(g, GameCanvas.backImage, 0, GameCanvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		ImageLoader.drawImage(g, GameCanvas.okImage, GameCanvas.screenWidth, GameCanvas.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}

	static void mark(Graphics g, BoardCell cell, int colour)
	{
		g.setColor(colour);
		g.drawRect(LEFT + cell.column * CELL - CELL / 2, TOP + cell.row * CELL - CELL / 2, CELL, CELL);
	}
}
