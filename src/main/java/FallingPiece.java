import javax.microedition.lcdui.Graphics;

/**
 * Logical block that we send around screen
 */
class FallingPiece extends Rect {
	private int column;
	private int row;
	private int lastColumn;
	private int lastRow;
	private int columns;
	private int rows;
	private int gridSize;
	private int cellSize;
	private int borderWidth = 1;
	private int turnColumn;
	private int turnRow;
	private int startColumn;
	private int startRow;
	private int spawnColumn;
	private int originRow;

	/**
	 * Current bloc color type
	 */
	private Color blockType;
	private Color emptyBlock;
	private Color borderBlock;
	/**
	 * variable that indicated if we need to clean up the previous last drawn cell
	 */
	private boolean drawPending = false;
	/**
	 * column offset added to the start column
	 */
	private int originColumn;

	/**
	 * Creates new falling piece
	 * @param originColumn	column offset of the piece
	 * @param originRow	row of the piece
	 * @param color		color of the piece
	 * @param emptyBlock	color of the empty tiles
	 * @param borderBlock	color of the block border
	 * @param columns	total board width
	 * @param rows		total board height
	 * @param gridSize	size of the piece grid
	 * @param cellSize	size for one "tile" on the board - square size of individual brick
	 * @param borderWidth size of the border around the one "tile" on the board
	 */
	public FallingPiece(int originColumn,
							int originRow,
							Color color,
							Color emptyBlock,
							Color borderBlock,
							int columns,
							int rows,
							int gridSize,
							int cellSize,
							int borderWidth) {

		this.blockType = color;
		this.emptyBlock = emptyBlock;
		this.borderBlock = borderBlock;
		this.columns = columns;
		this.rows = rows;
		this.gridSize = gridSize;
		this.cellSize = cellSize;
		this.borderWidth = borderWidth;

		this.spawnColumn = originColumn;
		this.turnColumn = spawnColumn;
		this.originRow = originRow;
		this.turnRow = originRow;
		this.originColumn = originColumn;
		// Centres the piece grid on the board: originColumn 0, 10 columns and gridSize 3 give 0 +
		// 5 - 2 = 3.
		this.startColumn = this.originColumn +
							this.columns / 2 -
							(this.gridSize + 1) / 2;
		this.startRow = originRow;
		this.column = this.startColumn;
		this.row = this.startRow;
	}
	
	/**
	 * Resets the block and places it at the given column offset
	 * @param column	column offset added to the origin column
	 */
	public void setOriginColumn(int column)	{
		// reset runs first, so the row and turn state also return to their start values before the
		// column is set.
		this.reset();
	    this.column = originColumn + column;
	}
	
	/**
	 * Set color style for the block
	 * @param b	default color - color of the empty tiles
	 * @param d	default border thickness
	 */
	public void setBorder(Color b, int d)	{
		this.emptyBlock = b;
		this.borderWidth = d;
	}

	/**
	 * Resets the block to the starting position
	 */	
	public void reset() {
		this.drawPending = false;
		this.column = this.startColumn;
		this.row = this.startRow;
		this.turnColumn = this.spawnColumn;
		this.turnRow = this.originRow;
	}
	
	/**
	 * Removes the drawn pixels of the falling piece.
	 * @param g	for graphics to draw to
	 * @param x	horizontal positon of the delete
	 * @param y	vertical position of the delete
	 */
	public void eraseCell(Graphics g, int x, int y) {
		// Only the cell from the last drawAtPosition is cleared, and only once. Further calls do
		// nothing until the piece is drawn again.
		if (this.drawPending) {
			g.setColor(this.emptyBlock.getRgb());
			g.fillRect(x + this.lastColumn * this.cellSize,
						y + this.lastRow * this.cellSize,
						this.cellSize,
						this.cellSize);
			this.drawPending = false;
		}
	}

	/**
	 * Draw basic block on the graphics.
	 * @param g	for graphics to draw to
	 * @param x	the x-coordinate of the point to be drawn
	 * @param y	the y-coordinate of the point to be drawn
	 * @param width	of the rectangle that is drawn
	 */
	public void drawCell(Graphics g, int x, int y, int width) {
		if (this.borderWidth > 0) {
			// small border
			g.setColor(this.borderBlock.getRgb());
			g.fillRect(x + this.borderWidth,
						y + this.borderWidth,
						width - this.borderWidth,
						width - this.borderWidth);
			g.setColor(this.blockType.getRgb());
			g.fillRect(x + 1, y + 1, width - 3, width - 3);
			// draw 3d effect
			g.setColor(this.blockType.getDarker().getRgb());
			g.drawRect(x, y, width - 2, width - 2);
			g.setColor(this.blockType.getBrighter().getRgb());
			g.drawLine(x,
						y,
						x,
						y + width - 2);
			g.drawLine(x,
						y,
						x + width - 2,
						y);
		} else {
			g.setColor(this.borderBlock.getRgb());
			// Here borderWidth is 0, so the whole cell is filled with borderBlock. The colour fill
			// then covers all but the last row and column, leaving a one-pixel edge.
			g.fillRect(x + this.borderWidth,
						y + this.borderWidth,
						width - this.borderWidth,
						width - this.borderWidth);
			g.setColor(this.blockType.getRgb());
			g.fillRect(x, y, width - 1, width - 1);
		}
	}

	/**
	 * Draw a block on a graphics.
	 * @param g	for graphics to draw to
	 * @param x	the x-coordinate of the first point to be drawn
	 * @param y	the y-coordinate of the first point to be drawn
	 */
	public void drawAtPosition(Graphics g, int x, int y)	{
		drawCell(g,
				x + this.column * this.cellSize,
				y + this.row * this.cellSize,
				this.cellSize);

		// Remembered so eraseCell can clear exactly this cell on the next frame.
		this.lastColumn = this.column;
		this.lastRow = this.row;
		this.drawPending = true;
	}

	/**
	 * Draw a block at its spawn position
	 * @param g	for graphics to draw to
	 */	
	public void drawAtSpawn(Graphics g, int x, int y) {
		drawCell(g,
				x + this.spawnColumn * this.cellSize,
				y + this.originRow * this.cellSize,
				 this.cellSize);
	}

	/**
	 * Check if the block can ocupy the position considering additional rules
	 *
	 * @param field	colors of the board cells
	 * @param horizontal	change in position
	 * @param vertical	change in position
	 * @param isTurn	true if the block is turned
	 * @return	returns true if block can move into position
	 */
	public boolean canMove(Color[][] field, 
							int horizontal,	
							int vertical, 
							boolean isTurn) {
							
		// if we ware moving with border block
		if (isTurn) {
			// Adds the same turn offsets that move applies. For example, with gridSize 3 and
			// turnRow and turnColumn both 0, the target shifts by one column right and one row
			// down.
			horizontal += this.gridSize - 2 - this.turnRow - this.turnColumn;
			vertical += this.turnColumn - this.turnRow + 1;
		}
		// check columns
		if (this.column + horizontal < 0 ||
			this.column + horizontal >= this.columns) {
			return false;
		}

		// check rows
		if (row + vertical >= this.rows) return false;

		// A reference comparison with emptyBlock, as on the canvas board.
		if (field[this.column + horizontal][this.row + vertical] == 
					this.emptyBlock) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Move the brick position in the field
	 * @param horizontal	nuber of columns to change the position
	 * @param vertical 		nuber of rows to change the position
	 * @param isTurn	true if the block is turned
	 */ 
	public void move(int horizontal, int vertical, boolean isTurn) {
		// move does no checking itself, so canMove should be called first with the same arguments.
		if (isTurn) {
			// when we are turening
			horizontal += this.gridSize - 2 - this.turnRow - turnColumn;
			vertical += this.turnColumn - turnRow + 1;
			// Turn state after a turn with gridSize 3 from (0, 0): turnColumn becomes 1 and
			// turnRow becomes 1. The next turn then shifts by -1 column and +1 row.
			int tmp = this.turnColumn;
			this.turnColumn = this.gridSize - 2 - this.turnRow;
			this.turnRow    = tmp + 1; // value during the turning
		}

		this.column = this.column + horizontal;
		this.row = this.row + vertical;
	}
	
	/**
	 * Get block column
	 * @return x-axis position of the block
	 */
	public int getColumn()	{
		return this.column;
	}

	/**
	 * Get block row
	 * @return y-axis position of the block
	 */
	public int getRow()	{
		return this.row;
	}

	/**
	 * Returns block type.
	 * @return color of the block
	 */
	public Color getBlockType()	{
		return this.blockType;
	}
	
}
