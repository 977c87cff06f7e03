package unnamed;

/**
 * A point of the board: column 0 to 8 from the left, row 0 to 9 from the top.
 */
public class BoardCell
{
	public int column;
	public int row;
}
