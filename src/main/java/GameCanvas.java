import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	/**
	 * Manages everithing that can be seen on the screen.
	 */
	class GameCanvas extends Canvas{
		public static final int TEXT_ANCHOR = Graphics.HCENTER | Graphics.TOP;
		public static final int LABEL_ANCHOR = Graphics.HCENTER | Graphics.TOP;
		public static final int BOARD_MARGIN = 3;
		public static final Color BORDER_TYPE = Color.PURPLE;
		private static final int LEVEL_STEP = 20;
		private static final int DEFAULT_CELL = 17;
		protected Piece fallingPiece = null;
		boolean fallingRedraw = false;
		boolean boardDirty = true;
		boolean panelDirty = true;
		boolean nextDirty = false;
		boolean gameOverShown = false;
	
	private Piece nextPiece = null;
	private int scoreValue = 0;
	private int levelValue = 0;
	private int troykasValue = 0;
	private KeyHandler keyHandler;
	
	private Font smallFont;
	private Font labelFont;
	private Font titleFont;
	private Font bigFont;
	private Font activeFont;
	public int width;
	public int height;
	public int centerX;
	public int centerY;
	private Color emptyBlock = Color.BLACK;
	private Color defaultBlock = Color.GRAY.getDarker();
	private int columns;
	private int rows;
	private int spawnColumn;
	private int cellSize;
	private int blockBorder;
	private int panelWidth;
	private int lineHeight;
	private int topMargin;
	private int scoreOffset;
	private int gridUnit;
	private int nextPieceOffset;
	private int nextLabelOffset;
	private int pieceOffsetY;
	private int nextRow;
	private int verticalOffset = 0;
	
	private Graphics offscreenGraphics;
	private Image offscreenImage;

	boolean started = false;
	protected Font defaultFont;
	protected Font secondaryFont;
	
	Color[][] board = null;

    /**
     * Creates new game canvas
     */
	public GameCanvas() {
		// The size is read once. The offscreen image and all layout values below are fixed to it.
		this.width = this.getWidth();
		this.height = this.getHeight();
		this.centerX = this.width / 2;
		this.centerY = this.height / 2;
		// define fonts for canvas drawing
		this.smallFont = Font.getFont(Font.FACE_SYSTEM,
										Font.STYLE_PLAIN,
										Font.SIZE_SMALL);

		this.labelFont = Font.getFont(	Font.FACE_SYSTEM,
										Font.STYLE_BOLD,
										Font.SIZE_SMALL);
										
		this.titleFont = Font.getFont(	Font.FACE_SYSTEM,
										Font.STYLE_BOLD,
										Font.SIZE_MEDIUM);
										
		this.bigFont = Font.getFont(	Font.FACE_SYSTEM,
										Font.STYLE_BOLD,
										Font.SIZE_LARGE);


		// All drawing goes to this image, and paint copies it to the screen in one call.
		this.offscreenImage = Image.createImage(this.width, this.height);
		this.offscreenGraphics = this.offscreenImage.getGraphics();
		
		// The board array passed to setBoard must be indexed [column][row] and be at least 10 by
		// 18.
		this.columns = 10;
		this.rows = 18;		
		this.spawnColumn = 3;
		
		this.cellSize = 3;
		this.blockBorder = 0;
		
		this.panelWidth = 22;
		this.lineHeight = 19;
		this.scoreOffset = 9;
		this.gridUnit = 7;
		this.topMargin = 0;
		this.nextPieceOffset = 2;
		this.nextLabelOffset = 0;
		this.pieceOffsetY = 3;
		this.nextRow = 3;
		this.verticalOffset = 0;
		this.activeFont = this.smallFont;
		
		// On very short screens the whole board is drawn 2 pixels higher, cutting off part of the
		// top row.
		if (this.height < 53)	{
			this.verticalOffset = 2;
		}
		
		// On short, wide screens the Next label and piece move 26 pixels left and up to the first
		// line instead of sitting below the three values.
		if (this.height < 73 && this.width > 80)	{
			this.nextPieceOffset = 26;
			this.nextLabelOffset = 26;
			this.nextRow = 0;
		}

		// if screen big enough, switch to different font
		if (this.height > 72) {
			this.cellSize = 4;
			this.blockBorder = 0;
			
			this.panelWidth = 22;
			this.lineHeight = 19;
			this.scoreOffset = 9;
			this.gridUnit = 7;
			this.topMargin = 0;
			this.nextPieceOffset = 2;
			this.pieceOffsetY = 3;
			this.activeFont = this.labelFont;
		}
		if (this.height > 90) {
			this.cellSize = 5;
			this.blockBorder = 1;

			this.panelWidth = 22;
			this.lineHeight = 21;
			this.scoreOffset = 7;
			this.gridUnit = 7;
			this.topMargin = 1;
			this.nextPieceOffset = 5;
			this.activeFont = this.titleFont;
		}
		if (this.height > 126) {
			this.cellSize = 7;
			this.blockBorder = 1;
			
			this.panelWidth = 24;
			this.lineHeight = 27;
			this.scoreOffset = 7;
			this.gridUnit = 7;
			this.topMargin = 3;
			this.nextPieceOffset = 4;
			this.pieceOffsetY = 5;
			this.activeFont = this.bigFont;
			// The widening only lasts when height is at most 144, because the next block sets
			// panelWidth and lineHeight again.
			if (this.width>128){
				this.panelWidth = 35;
				this.lineHeight = 29;
				this.scoreOffset = 11;
			}
		}
		if (this.height > 144) {
			this.cellSize = 8;
			this.blockBorder = 1;
			
			this.panelWidth = 30;
			this.lineHeight = 27;
			this.scoreOffset = 7;
			this.gridUnit = 7;
			this.topMargin = 3;
			this.nextPieceOffset = 11;
			this.pieceOffsetY = 5;
			this.activeFont = this.bigFont;
			
		}
		if (this.height > 162) {
			this.cellSize = 9;
			this.blockBorder = 1;
			
			this.panelWidth = 40;
			this.lineHeight = 27;
			this.scoreOffset = 7;
			this.gridUnit = 7;
			this.topMargin = 3;
			this.nextPieceOffset = 6;
			this.pieceOffsetY = 5;
			this.activeFont = this.bigFont;
		}
		if (this.height > 180) {
			this.cellSize = 10;
			this.blockBorder = 1;
			
			this.panelWidth = 40;
			this.lineHeight = 27;
			this.scoreOffset = 12;
			this.gridUnit = 7;
			this.topMargin = 3;
			this.nextPieceOffset = 7;
			this.pieceOffsetY = 5;
			this.activeFont = this.bigFont;
		}
		//read saved config from record3
		byte[] bytes = new ScoreStore().readRecord(3);
		//decode from bits								
		if ((bytes[0] & 0x80) != 0)	{
			//set background
			if ((bytes[0] & 0x40) != 0)	{
				this.emptyBlock = Color.SILVER;
			} else {
				this.emptyBlock = Color.BLACK;
			}
			//set blocks
			if ((bytes[0] & 0x20) != 0	){
				// Overrides the border chosen from the screen size.
				this.blockBorder = 1;
			}	else {
				this.blockBorder = 0;
			}
		}

	}
	
	/**
	 * Returns empty block color
	 * @return	background color
	 */
	public Color getEmptyBlock() {
		return this.emptyBlock;
	}
	
	/**
	 * Sets new empty block color
	 * @param b	new empty block color
	 */
	 public void setEmptyBlock(Color b) {
		// board must be set before this is called. Cells are compared by reference, so this loop
		// has to run before emptyBlock is replaced.
		for (int i=0; i<this.columns; i++) {
			for (int j=0; j<this.rows; j++) {
				if (this.board[i][j] == this.emptyBlock) {
					this.board[i][j] = b;
				}
			}
		}
		this.emptyBlock = b;
		if (this.nextPiece != null) {
			this.nextPiece.setColorStyle(this.emptyBlock, this.blockBorder);
		}
		if (this.fallingPiece != null) {
			this.fallingPiece.setColorStyle(this.emptyBlock, this.blockBorder);
		}
	}

	/**
	 * Sets new block border size
	 * @param b		new block border size
	 */
	public void setBlockBorder(int b) {
		// Nothing is repainted here; markBoardDirty or markPanelDirty makes paint show the change.
		this.blockBorder = b;
		if (this.nextPiece != null) {
			this.nextPiece.setColorStyle(this.emptyBlock, this.blockBorder);
		}
		if (this.fallingPiece != null) {
			this.fallingPiece.setColorStyle(this.emptyBlock, this.blockBorder);
		}
	}
	
	/**
	 * Returns default block color
	 * @return	default block color
	 */
	public Color getDefaultBlock() {
		return this.defaultBlock;
	}
	
	/**
	 * Returns board width
	 * @return		width of the board
	 */
	public int getColumns() {
		return this.columns;
	}
	/**
	 * Returns board height
	 * @return		height of the board
	 */
	public int getRows() {
		return this.rows;
	}
	
	/**
	 * Returns spawn position of new pieces
	 * @return		spawn position of new pieces
	 */
	public int getSpawnColumn() {
		return this.spawnColumn;
	}
	
	/**
	 * Returns cell size. It is used for size
	 * of the piece block, not the real square size.
	 * @return	cell size
	 */
	public int getCellSize() {
		return this.cellSize;
	}

	/**
	 * Returns size of the border - if block is
	 * drawn with thick border
	 * @return	size of the border
	 */
	public int getBlockBorder() {
	    return this.blockBorder;
	}

	/**
	 * Sets key listener
	 * @param key	keyhandler to registry
	 */
	public void setKeyHandler(KeyHandler key) {
		this.keyHandler = key;
	}

	public void keyPressed(int keyCode) {
		// setKeyHandler must be called before the first key event, since keyHandler is used
		// without a null check.
		keyHandler.onKeyPressed(keyCode, this.getGameAction(keyCode));
	}

	public void keyReleased(int keyCode) {
		keyHandler.onKeyReleased(keyCode, this.getGameAction(keyCode));
	}

	/**
	 * Draw scorepannel on active canvas - draws score information to the right side of board
	 * @param g	for graphics to draw to
	 */
	private void drawScorePanel(Graphics g) {

		g.setFont(this.activeFont);
		// Every value is drawn twice: first in dark gray one pixel right and down as a shadow,
		// then in blue on top. Reversing the order would hide the text.
		g.setColor(Color.DARK_GRAY.getRgb());
		// draw shadow first
		g.drawString(Integer.toString(this.scoreValue),
						this.width - this.panelWidth + 1,
						this.topMargin + this.scoreOffset + 1,
						TEXT_ANCHOR);
		g.drawString(Integer.toString(this.levelValue),
						this.width - this.panelWidth + 1,
						this.topMargin + this.scoreOffset + this.lineHeight + 1,
						TEXT_ANCHOR);				
		g.drawString(Integer.toString(this.troykasValue),
						this.width - this.panelWidth + 1,
						this.topMargin + this.scoreOffset + 2 * this.lineHeight + 1,
						TEXT_ANCHOR);
						
		// draw forground later
		g.setColor(Color.BLUE.getRgb());
		g.drawString(Integer.toString(this.scoreValue),
						this.width - this.panelWidth,
						this.topMargin + this.scoreOffset,
						TEXT_ANCHOR);
		g.drawString(Integer.toString(this.levelValue),
						this.width - this.panelWidth,
						this.topMargin + this.scoreOffset + this.lineHeight,
						TEXT_ANCHOR);				
		g.drawString(Integer.toString(this.troykasValue),
						this.width - this.panelWidth,
						this.topMargin + this.scoreOffset + 2 * this.lineHeight,
						TEXT_ANCHOR);		
	}
	
	/**
	 * Draw border around the game board
	 * @param g	for graphics to draw to
	 */	 
	private void drawBoardFrame(Graphics g) {

		// draw background
		g.setColor(Color.LIGHT_GRAY.getRgb());
		// This clears the whole canvas, including the panel, so labels and values must be drawn
		// after it.
		g.fillRect(0, 0 , this.width, this.height);

		// draw frame
		g.setColor(BORDER_TYPE.getRgb());

		// left side	
		g.fillRect(0, 0, BOARD_MARGIN, this.cellSize * this.rows);
		// right side
		g.fillRect(this.cellSize * this.columns + BOARD_MARGIN, 0, BOARD_MARGIN, this.cellSize * this.rows);
		// bottom
		g.fillRect(0, this.cellSize * this.rows, this.cellSize * this.columns + 2 * BOARD_MARGIN, BOARD_MARGIN);
	}
	
	/**
	 * Draw whole game screen
	 * 
	 * @param g	for graphics to draw to 
	 */
	private void drawGameScreen(Graphics g) {
		// draw boar frame
		this.drawBoardFrame(g);
		g.setFont(this.labelFont);
		g.setColor(Color.BLACK.getRgb());

		// draw labels
		g.drawString(UiText.SCORE_LABEL + ":",
						this.width - this.panelWidth,
						this.topMargin,
						TEXT_ANCHOR);
		g.drawString(UiText.LEVEL_LABEL + ":",
						this.width - this.panelWidth,
						this.topMargin + this.lineHeight,
						TEXT_ANCHOR);
		g.drawString("Troykas:",
						this.width - this.panelWidth,
						this.topMargin + 2 * this.lineHeight,
						TEXT_ANCHOR);
						
		g.drawString(UiText.NEXT_LABEL + ":",
						this.width - this.panelWidth - this.nextLabelOffset,
						this.topMargin + this.nextRow * this.lineHeight,
						TEXT_ANCHOR);
	}
	
	/**
	 * Convert integer to byte array
	 */
	private byte[] intToBytes(int integerToConvert)	{
		byte[] bytes = new byte[4];
		// Big-endian, most significant byte first: 300 becomes {0, 0, 1, 44}. This matches
		// bytesToInt.
		bytes[0] = (byte) ((integerToConvert >> 24) & 0xFF);
		bytes[1] = (byte) ((integerToConvert >> 16) & 0xFF);
		bytes[2] = (byte) ((integerToConvert >> 8) & 0xFF);
		bytes[3] = (byte) (integerToConvert & 0xFF);
		return bytes;
	}
	
	/**
	 * Convert byte array to integer 
	 */
	private int bytesToInt(byte[] bytesToConvert) {
		int value;
		// Reads only the first four bytes, big-endian. The array needs at least four bytes, and an
		// all-zero array gives 0.
		value = bytesToConvert[0] & 0xFF;
		value <<= 8;
		value |= bytesToConvert[1] & 0xFF;
		value <<= 8;
		value |= bytesToConvert[2] & 0xFF;
		value <<= 8;
		value |= bytesToConvert[3] & 0xFF;
		return value;
	}
	
	
	/**
	 * Draw demo title
	 * @param g	for graphics to draw to
	 */
	private void drawDemoTitle(Graphics g) {

		g.setFont(this.bigFont);
		
		g.setColor(Color.DARK_GRAY.getRgb());
		g.drawString(UiText.DEMO_GAME_TITLE,
						this.centerX + 1,
						this.centerY + 1,
						TEXT_ANCHOR);
		g.setColor(Color.GOLD.getRgb());
		g.drawString(UiText.DEMO_GAME_TITLE,
						this.centerX,
						this.centerY,
						TEXT_ANCHOR);
	}
	
	/**
	 * Draw game over text and store a new highscore
	 */
	private void drawGameOver(Graphics g) {

		g.setFont(this.bigFont);
		
		g.setColor(Color.DARK_GRAY.getRgb());
		g.drawString(UiText.GAME_OVER_LABEL,
						this.centerX + 1,
						this.centerY + 1,
						TEXT_ANCHOR);
		g.setColor(Color.GOLD.getRgb());
		g.drawString(UiText.GAME_OVER_LABEL,
						this.centerX,
						this.centerY,
						TEXT_ANCHOR);
						

		// Runs on every paint while gameOverShown is set. saveRecords rewrites all three records,
		// so the settings read from record 3 are written back unchanged.
		ScoreStore scoreStore = new ScoreStore();
		byte[] oldScore = scoreStore.readRecord(1);
		byte[] savedSettings = scoreStore.readRecord(3);

		//read record1 from rms, convert it 4 bytes int and compare it with actual score
		if (this.bytesToInt(oldScore) < this.scoreValue){
			//convert integer to byte array  and store it to rms				
			scoreStore.saveRecords(this.intToBytes(this.scoreValue), this.intToBytes(this.troykasValue), savedSettings);
		}
	}
	
	/**
	 * Show about user screen
	 */
	private void drawAboutScreen(Graphics g)	{
		//load image
		String path = "/icons/Riana.png";
		try {
			// If the image cannot be loaded, it is skipped and the text is still drawn.
			Image image = Image.createImage(path);
			// draw logo at the right
			this.offscreenGraphics.drawImage(image, this.width - this.panelWidth, this.topMargin + this.gridUnit, Graphics.TOP | Graphics.HCENTER);
		}	catch (IOException e) {	}

		// draw name of company with shadow
		g.setFont(this.titleFont);
		g.setColor(Color.DARK_GRAY.getRgb());
		g.drawString("NORVEL",
						this.width - this.panelWidth + 1,
						this.topMargin + this.gridUnit * 4 + 1,
						TEXT_ANCHOR);
		g.setColor(Color.LIGHT_GREEN.getRgb());
		g.drawString("NORVEL",
						this.width - this.panelWidth,
						this.topMargin + this.gridUnit * 4,
						TEXT_ANCHOR);

		g.setFont(this.labelFont);
		
		g.setColor(Color.DARK_GRAY.getRgb());
		g.drawString("d.o.o.",
						this.width - this.panelWidth + 1,
						this.topMargin + this.gridUnit * 6 + 1,
						TEXT_ANCHOR);
		g.setColor(Color.LIGHT_GREEN.getRgb());
		g.drawString("d.o.o.",
						this.width - this.panelWidth,
						this.topMargin + this.gridUnit * 6,
						TEXT_ANCHOR);

		// draw author info
		g.setColor(Color.BLACK.getRgb());
		
		g.drawString(UiText.AUTHOR_LABEL + ":",
						this.width - this.panelWidth,
						this.topMargin + this.gridUnit * 8,
						TEXT_ANCHOR);
		g.drawString("Jan N.",
						this.width - this.panelWidth,
						this.topMargin + this.gridUnit * 10,
						TEXT_ANCHOR);
	}

	/**
	 * Show credits screen
	 */
	private void drawCreditsScreen(Graphics g) {
		// draw background
		g.setColor(Color.LIGHT_SILVER.getRgb());
		g.fillRect(0, 0, this.width, this.height);

		//load image
		String path = "/icons/Riana.png";
		try {
			Image image = Image.createImage(path);
			// draw logo centred
			this.offscreenGraphics.drawImage(image, this.centerX, this.topMargin + 2, Graphics.TOP | Graphics.HCENTER);
		}	catch (IOException e) {	}


		// draw name of company with shadow
		g.setFont(this.titleFont);
		g.setColor(Color.DARK_GRAY.getRgb());
		g.drawString("NORVEL d.o.o.",
						this.centerX + 1,
						this.topMargin + this.gridUnit * 3 + 1,
						TEXT_ANCHOR);
		g.setColor(Color.LIGHT_GREEN.getRgb());
		g.drawString("NORVEL d.o.o.",
						this.centerX,
						this.topMargin + this.gridUnit * 3,
						TEXT_ANCHOR);

		// print details from company, use smaller font for this
		g.setFont(this.labelFont);
		g.setColor(Color.BLACK.getRgb());
		g.drawString("Sample street 1",
							this.centerX,
							this.topMargin + this.gridUnit * 5 + 2,
							TEXT_ANCHOR);

		g.drawString("1000 Sampletown, SI",
							this.centerX,
							this.topMargin + this.gridUnit * 7,
							TEXT_ANCHOR);

		g.drawString(UiText.AUTHOR_LABEL + ":",
							this.centerX,
							this.topMargin + this.gridUnit * 9,
							TEXT_ANCHOR);

		g.drawString("Jan Novak",
							this.centerX,
							this.topMargin + this.gridUnit * 10 + 2,
							TEXT_ANCHOR);
	}

	/**
	 * Draw loaded highscore on the screen
	 * @param g	for graphics to draw to
	 */
	private void drawHighscoreScreen(Graphics g) {
		// draw background
		g.setColor(Color.LIGHT_SILVER.getRgb());
		g.fillRect(0, 0, this.width, this.height);
		// print header label
		g.setFont(this.titleFont);
		g.setColor(Color.BLACK.getRgb());
		g.drawString(UiText.HIGHEST_SCORE_LABEL + ":",
						this.centerX,
						this.topMargin + this.gridUnit * 1,
						TEXT_ANCHOR);
		// initialize highscores
		g.setFont(this.bigFont);
		ScoreStore scoreStore = new ScoreStore();
		//read record1 from rms
		byte[] oldScore = scoreStore.readRecord(1);

		//read record2 from rms
		byte[] oldTroykas = scoreStore.readRecord(2);

		//draw shadowed numbers for score options
		g.setColor(Color.DARK_GRAY.getRgb());
		g.drawString(Integer.toString(this.bytesToInt(oldScore))+" " + UiText.POINTS_LABEL,
						this.centerX + 1,
						this.topMargin + this.gridUnit * 5 + 1,
						TEXT_ANCHOR);
		g.setColor(Color.PURPLE.getRgb());
		g.drawString(Integer.toString(this.bytesToInt(oldScore))+" " + UiText.POINTS_LABEL,
						this.centerX,
						this.topMargin + this.gridUnit * 5,
						TEXT_ANCHOR);
		//draw shadowed numbers for troykas options
		g.setColor(Color.DARK_GRAY.getRgb());
		g.drawString(Integer.toString(this.bytesToInt(oldTroykas))+" " + UiText.TROYKAS_LOWER_LABEL,
				this.centerX + 1,
				this.topMargin + this.gridUnit * 8 + 1,
						TEXT_ANCHOR);
		g.setColor(Color.LIGHT_GREEN.getRgb());
		g.drawString(Integer.toString(this.bytesToInt(oldTroykas))+" " + UiText.TROYKAS_LOWER_LABEL,
				this.centerX,
				this.topMargin + this.gridUnit * 8,
						TEXT_ANCHOR);
	}
	
	/**
	 * Paint the board
	 */
	public void showBoard() {
		this.drawBoardFrame(this.offscreenGraphics);
		this.drawBoard(this.offscreenGraphics);
		this.boardDirty = false;
	}

	/**
	 * Paint the about information
	 */
	public void showAbout() {
		this.drawAboutScreen(this.offscreenGraphics);
	}

	/**
	 * Paint the highscore list
	 */
	public void showHighscore() {
		// Clearing every flag stops the next paint from drawing game parts over this screen.
		this.panelDirty = false;
		this.boardDirty = false;
		this.nextDirty = false;
		this.fallingRedraw = false;
		this.gameOverShown = false;
		this.drawHighscoreScreen(this.offscreenGraphics);
	}
	
	/**
	 * Paint the credits information
	 */
	public void showCredits() {
		this.panelDirty = false;
		this.boardDirty = false;
		this.nextDirty = false;
		this.fallingRedraw = false;
		this.gameOverShown = false;
		this.drawCreditsScreen(this.offscreenGraphics);
	}
	
	public void showDemo() {
		this.drawDemoTitle(this.offscreenGraphics);
	}
	
	public void showGame() {
		this.drawGameScreen(this.offscreenGraphics);
		this.drawScorePanel(this.offscreenGraphics);
		this.panelDirty = false;
		this.drawBoard(this.offscreenGraphics);
		this.boardDirty = false;
		// The following paint draws the next piece, so nextPiece must be set by then.
		this.nextDirty = true;
	}
	
	/**
	 * Enable Game over screen paint.
	 */
	public void enableGameOver() {
		this.gameOverShown = true;
	}
	
	/**
	 * Disable Game over screen paint.
	 */
	public void disableGameOver() {
		this.gameOverShown = false;
	}
	
	public void markBoardDirty() {
		this.boardDirty = true;
	}
	
	public void clearPanelDirty() {
		this.panelDirty = false;
	}
	
	public void markPanelDirty() {
		this.panelDirty = true;
	}
	
	public void clearNextDirty() {
		this.nextDirty = false;
	}
	
	public void markNextDirty() {
		this.nextDirty = true;
	}

    /**
     * Sets the game board
     * @param board		colors of the board cells
     */
    public void setBoard(Color[][] board) {
        this.board = board;
    }
	
	/**
	 * Adds falling piece to the canvas
	 * @param p	falling piece
	 */
	public void setFallingPiece(Piece p) {
		this.fallingPiece = p;
		// repaint only queues the request; the piece is drawn later in paint.
		this.fallingRedraw = true;
		this.repaint();
	}

	/**
	 * Draw all dirty parts of canvas and allows falling block to cleanly
	 * draw it's pixel.
	 */
	public void paint(Graphics g) {
		if (this.panelDirty) {
			// drawBoardFrame inside drawGameScreen wipes the whole canvas, so the board is redrawn
			// here as well and its dirty flag is cleared.
			this.drawGameScreen(this.offscreenGraphics);
			this.drawScorePanel(this.offscreenGraphics);
			this.panelDirty = false;
			this.drawBoard(this.offscreenGraphics);
			this.boardDirty = false;
		}
		if (this.boardDirty) {
			this.drawBoard(this.offscreenGraphics);
			this.boardDirty = false;
		}
		
        if (this.fallingRedraw) {
			// Drawn after the board so the piece stays on top.
			animateFallingPiece(this.offscreenGraphics);
		}
		if (this.nextDirty) {
			this.nextPiece.paintShadow(this.offscreenGraphics, this.width -
												this.panelWidth -
												this.nextPieceOffset,
										this.topMargin + this.gridUnit +
												this.nextRow * this.lineHeight +
												this.pieceOffsetY);
		}
		// Drawn last so the text covers the board and pieces.
		if (this.gameOverShown) {
			drawGameOver(this.offscreenGraphics);
		}
		// Anchor 0 is treated as TOP | LEFT.
		g.drawImage(this.offscreenImage, 0, 0, 0);
	}

	/**
	 * Paint the falling piece, wait until it is ready and paint it again.
	 * @param g	for graphics to draw to
	 */
	public void animateFallingPiece(Graphics g) {
		if (this.fallingRedraw && this.fallingPiece != null) {
			fallingPiece.erase(g, BOARD_MARGIN, -this.verticalOffset);
            // Spins in the paint call until the piece reports ready, so painting blocks for that
            // whole time.
            while (!this.fallingPiece.isReady()) {}
            fallingPiece.paintTemp(g, BOARD_MARGIN, -this.verticalOffset);
			this.fallingRedraw = false;
		}
	}

	public void setScore(int score) {
		this.scoreValue = score;
	}
	
	public void setLevel(int level) {
		this.levelValue = level;
	}

	public void setTroykas(int troykas) {
		this.troykasValue = troykas;
	}

	public void setNextPiece(Piece p) {
		this.nextPiece = p;
	}

	/**
	 * Draw a game board into game screen
	 * @param g	for graphics to draw to
	 */
	public void drawBoard(Graphics g) {
		int i, j;
		int cx, cy, w;
			// put cell blocks
			for (i = 0; i < this.columns; i++)	{
				for (j = 0; j < this.rows; j++)	{
					// A reference comparison; only the exact emptyBlock object counts as empty.
					if (this.board[i][j] != this.emptyBlock) {
						cx = BOARD_MARGIN + i * this.cellSize; // block x-start
						// verticalOffset shifts every row up, matching the falling piece drawn
						// with the same offset.
						cy = j * this.cellSize - this.verticalOffset; // block y-start
						w = this.cellSize; // block width
						// Bordered cells are layered: the empty colour first, then the border
						// colour offset by blockBorder, then the block colour, a darker outline
						// and brighter top and left edges. With cellSize 10 the colour fill is 8
						// by 8 at (cx+1, cy+1).
						if (this.blockBorder > 0) {
							g.setColor(this.emptyBlock.getRgb());
							g.fillRect(cx, cy, w, w);
							g.setColor(this.defaultBlock.getRgb());
							g.fillRect(cx + this.blockBorder,
										cy + this.blockBorder,
										w - this.blockBorder,
										w - this.blockBorder);
							g.setColor(this.board[i][j].getRgb());
							g.fillRect(cx + 1, cy + 1, w - 2, w - 2);
							g.setColor(this.board[i][j].getDarker().getRgb());
							g.drawRect(cx, cy, w - 2, w - 2);
							g.setColor(this.board[i][j].getBrighter().getRgb());
							g.drawLine(cx, cy, cx, cy + w - 2);
							g.drawLine(cx, cy, cx + w - 2, cy);
						} else {
							g.setColor(this.defaultBlock.getRgb());
							g.fillRect(cx + this.blockBorder,
										cy + this.blockBorder,
										w - this.blockBorder,
										w - this.blockBorder);
							g.setColor(this.board[i][j].getRgb());
							g.fillRect(cx, cy, w - 1, w - 1);
						}
		     		} else {
						g.setColor(this.emptyBlock.getRgb());
						g.fillRect(BOARD_MARGIN + i * this.cellSize,
									j * this.cellSize - this.verticalOffset,
									this.cellSize,
									this.cellSize);
					}
				}
			}
		this.boardDirty = false;
	}
}
