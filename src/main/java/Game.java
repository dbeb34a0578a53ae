import javax.microedition.lcdui.Canvas;

/**
 * The game itself: lets the pieces fall on the board, moves them by the keys, deletes the troykas
 * and keeps the score. Its thread and the keys take turns on this object.
 */
class Game implements Runnable, KeyHandler {
	/**
	 * milliseconds between two rows while DOWN is held
	 */
	private static final int FAST_FALL_DELAY = 30;
	/**
	 * points that one troyka adds to the score
	 */
	private static final int TROYKA_POINTS = 10;
	/**
	 * colours of the blocks; each has a brighter and a darker colour for the 3D look
	 */
	private static final Color[] COLORS = {Color.RED, Color.BLUE, Color.YELLOW, Color.LIGHT_GREEN, Color.PURPLE};

	private GameCanvas canvas;
	private ScoreKeeper scoreKeeper = new ScoreKeeper();
	/**
	 * colours of the board cells, indexed [column][row]
	 */
	private Color[][] board;
	private Piece fallingPiece = null;
	private Piece nextPiece = null;
	int troykas = 0;
	private boolean over = false;
	private boolean paused = true;
	private boolean fast = false;
	private boolean running = true;

	/**
	 * Creates new game on the canvas, shows the credits and starts the game thread
	 * @param canvas	canvas that shows the game
	 */
	public Game(GameCanvas canvas) {
		this.canvas = canvas;
		this.board = new Color[canvas.getColumns()][canvas.getRows()];
		this.clearBoard();
		canvas.setBoard(this.board);
		canvas.setKeyHandler(this);
		canvas.showCredits();
		new Thread(this).start();
	}

	/**
	 * Lets the falling piece fall one row each level time, or faster while DOWN is held
	 */
	public synchronized void run() {
		while (this.running) {
			try {
				this.wait(this.fast ? FAST_FALL_DELAY : this.scoreKeeper.getLevelPoints());
			} catch (InterruptedException e) {}
			if (this.running && !this.paused && !this.over) {
				this.fall();
			}
		}
	}

	/**
	 * Starts a new game on an empty board
	 */
	public synchronized void newGame() {
		this.clearBoard();
		this.scoreKeeper.reset();
		this.troykas = 0;
		this.over = false;
		this.paused = false;
		this.canvas.disableGameOver();
		this.nextPiece = this.createPiece();
		this.takeNextPiece();
		this.canvas.showGame();
		this.showFallingPiece();
	}

	/**
	 * Freezes the falls and the keys
	 */
	public synchronized void pause() {
		this.paused = true;
		this.fast = false;
	}

	/**
	 * Shows the game screen again and goes on, or shows the demo before any game
	 */
	public synchronized void resume() {
		if (this.fallingPiece == null) {
			this.canvas.showBoard();
			this.canvas.showDemo();
			this.canvas.repaint();
			return;
		}
		this.paused = false;
		this.canvas.showGame();
		this.showFallingPiece();
	}

	/**
	 * Shows the stored highest score
	 */
	public synchronized void showHighScore() {
		this.canvas.showHighscore();
		this.canvas.repaint();
	}

	/**
	 * Shows the board with the about panel beside it
	 */
	public synchronized void showAbout() {
		this.canvas.clearPanelDirty();
		this.canvas.clearNextDirty();
		this.canvas.showBoard();
		this.canvas.showAbout();
		this.canvas.repaint();
	}

	/**
	 * Sets the colour of the empty cells
	 * @param color	new background colour
	 */
	public synchronized void setBackground(Color color) {
		this.canvas.setEmptyBlock(color);
	}

	/**
	 * Sets the look of the blocks
	 * @param style	1 for the 3D look, 0 for flat blocks
	 */
	public synchronized void setBlockStyle(int style) {
		this.canvas.setBlockBorder(style);
	}

	/**
	 * Ends the game thread
	 */
	public synchronized void stop() {
		this.running = false;
		this.notify();
	}

	/**
	 * LEFT and RIGHT move the falling piece, UP and FIRE turn it, DOWN makes it fall fast
	 */
	public synchronized void onKeyPressed(int keyCode, int gameAction) {
		if (this.paused || this.over) {
			return;
		}
		if (gameAction == Canvas.LEFT) {
			this.move(-1, 0, false);
		} else if (gameAction == Canvas.RIGHT) {
			this.move(1, 0, false);
		} else if (gameAction == Canvas.UP || gameAction == Canvas.FIRE) {
			this.move(0, 0, true);
		} else if (gameAction == Canvas.DOWN) {
			this.fast = true;
			this.notify();
		}
	}

	/**
	 * Releasing DOWN ends the fast fall
	 */
	public synchronized void onKeyReleased(int keyCode, int gameAction) {
		if (gameAction == Canvas.DOWN) {
			this.fast = false;
		}
	}

	/**
	 * Moves the falling piece one row down; where it cannot fall it is written into the board, the
	 * troykas are deleted and the next piece falls
	 */
	private void fall() {
		if (this.move(0, 1, false)) {
			return;
		}
		this.fallingPiece.fillGrid(this.board);
		this.deleteTroykas();
		this.takeNextPiece();
		// paint redraws the screen, so this thread does not draw while the keys' thread paints
		this.canvas.markPanelDirty();
		this.showFallingPiece();
	}

	/**
	 * Moves or turns the falling piece when it can be placed there
	 * @return	true if the piece was moved
	 */
	private boolean move(int columns, int rows, boolean turn) {
		if (!this.fallingPiece.canPlaceAt(this.board, columns, rows, turn)) {
			return false;
		}
		this.fallingPiece.moveBy(columns, rows, turn);
		this.canvas.setFallingPiece(this.fallingPiece);
		return true;
	}

	/**
	 * Makes the next piece the falling one, makes a new next piece and hands the values to the
	 * canvas; the game is over when the falling piece cannot be placed
	 */
	private void takeNextPiece() {
		this.fallingPiece = this.nextPiece;
		this.nextPiece = this.createPiece();
		this.canvas.setNextPiece(this.nextPiece);
		this.canvas.setScore(this.scoreKeeper.getScore());
		this.canvas.setLevel(this.scoreKeeper.getLevel());
		this.canvas.setTroykas(this.troykas);
		this.over = !this.fallingPiece.canPlaceAt(this.board, 0, 0, false);
	}

	/**
	 * Draws the falling piece, or "Game over" when the game is over
	 */
	private void showFallingPiece() {
		if (this.over) {
			this.canvas.enableGameOver();
			this.canvas.repaint();
		} else {
			this.canvas.setFallingPiece(this.fallingPiece);
		}
	}

	/**
	 * Creates a piece of three blocks stacked in one column, each of a random colour
	 */
	private Piece createPiece() {
		return new Piece(
			0x1000, this.randomColor(),
			0x1000, this.randomColor(),
			0x1000, this.randomColor(),
			0,
			this.canvas.getEmptyBlock(), this.canvas.getDefaultBlock(),
			this.canvas.getColumns(),
			this.canvas.getRows(), 3,
			this.canvas.getCellSize(), this.canvas.getBlockBorder());
	}

	private Color randomColor() {
		return COLORS[RandomUtil.randomInRange(0, COLORS.length)];
	}

	private void clearBoard() {
		for (int i = 0; i < this.board.length; i++) {
			for (int j = 0; j < this.board[i].length; j++) {
				this.board[i][j] = this.canvas.getEmptyBlock();
			}
		}
	}

	/**
	 * Deletes the troykas, lets the blocks above fall into the gaps and goes on while that forms
	 * new troykas
	 */
	private void deleteTroykas() {
		int found;
		do {
			boolean[][] marked = new boolean[this.board.length][this.board[0].length];
			found = 0;
			for (int i = 0; i < this.board.length; i++) {
				for (int j = 0; j < this.board[i].length; j++) {
					found += this.markTroyka(marked, i, j, 1, 0) + this.markTroyka(marked, i, j, 0, 1);
				}
			}
			for (int i = 0; i < this.board.length; i++) {
				int to = this.board[i].length - 1;
				for (int j = to; j >= 0; j--) {
					if (!marked[i][j]) {
						this.board[i][to--] = this.board[i][j];
					}
				}
				while (to >= 0) {
					this.board[i][to--] = this.canvas.getEmptyBlock();
				}
			}
			this.troykas += found;
		} while (found > 0);
	}

	/**
	 * Marks the troyka that starts at the block of column i and row j and goes on by di columns
	 * and dj rows, three or more blocks of one colour, and counts it in the score
	 * @return	1 if a troyka starts there, else 0
	 */
	private int markTroyka(boolean[][] marked, int i, int j, int di, int dj) {
		Color color = this.board[i][j];
		if (color == this.canvas.getEmptyBlock() ||
			(i >= di && j >= dj && this.board[i - di][j - dj] == color)) {
			return 0;
		}
		int length = 1;
		while (i + length * di < this.board.length &&
				j + length * dj < this.board[i].length &&
				this.board[i + length * di][j + length * dj] == color) {
			length++;
		}
		if (length < 3) {
			return 0;
		}
		for (int k = 0; k < length; k++) {
			marked[i + k * di][j + k * dj] = true;
		}
		this.scoreKeeper.addScore(TROYKA_POINTS);
		this.scoreKeeper.addProgress(length);
		return 1;
	}
}
