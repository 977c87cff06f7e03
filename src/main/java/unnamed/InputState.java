/*
 * Holds a current and a previous BoardCell, both created in the constructor, plus an index.
 */
package unnamed;

/**
 * 点击存储
 */
public class InputState
{
	public BoardCell current;
	public BoardCell previous;
	int index;

	public InputState()
	{
		current = new BoardCell();
		previous = new BoardCell();
	}
}
