/*
 * Plays the MIDlet inside MicroEmulator's headless mode, where each test starts it anew and drives
 * it only as a player could. Soft key commands and list entries are posted to the emulator's event
 * thread by command and choose, canvas keys go through key and drop, and settle waits until the
 * queued events have run. The Game and its canvas are reached by reflection on the MIDlet's
 * fields, and the screen is read by pixel from the display image. Board writes and reads of the
 * falling piece hold the Game's lock, as the Game thread changes them inside its synchronized run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

/**
 * Plays risTrojka in MicroEmulator's headless mode as a player does: soft keys, menu entries and
 * canvas keys go through the emulator's display, and the screen is read from its display image.
 */
public class TroykasTest {

	@Before
	public void start() throws Exception {
		// set before the emulator starts, so AWT opens no window
		System.setProperty("java.awt.headless", "true");
		// the emulator returns before the MIDlet is up, so settle first polls until a display
		// exists
		Headless.main(new String[] {"--appclassloader", "system", "risTrojka"});
		settle();
	}

	@Test
	public void startShowsCredits() throws Exception {
		assertTrue(current() instanceof GameCanvas);
		assertEquals(Color.LIGHT_SILVER.getRgb(), pixel(1, canvas().height - 1));
	}

	@Test
	public void newGameDropsAPiece() throws Exception {
		newGame();
		Color[][] piece = piece();
		// piece() is indexed [column][row]; createPiece stacks its three blocks, which start in
		// column 3, rows 0 to 2
		assertTrue(piece[3][0] != null && piece[3][1] != null && piece[3][2] != null);
		assertEquals(Color.BLACK.getRgb(), pixel(GameCanvas.BOARD_MARGIN, canvas().height - 20));
		// the Game thread falls one row per level wait, so by 1200 ms the bottom block is expected
		// below row 2
		Thread.sleep(1200);
		assertTrue(bottomRow(piece(), 3) > 2);
	}

	@Test
	public void keysMoveTurnAndDropThePiece() throws Exception {
		newGame();
		key(Canvas.LEFT);
		assertEquals(2, column(piece(), 0));
		key(Canvas.RIGHT);
		key(Canvas.RIGHT);
		assertEquals(4, column(piece(), 0));
		// the piece in column 4 turns across columns 3 to 5, so its first block lies in column 3
		// and its third in column 5
		key(Canvas.UP);
		assertEquals(3, column(piece(), 0));
		assertEquals(5, column(piece(), 2));
		key(Canvas.FIRE);
		assertEquals(4, column(piece(), 2));
		// the piece lands in column 4 on row 17; newGame made sure it is no troyka by itself, else
		// the landed blocks would be deleted
		drop();
		assertTrue(canvas().board[3][17] == canvas().getEmptyBlock());
		assertTrue(canvas().board[4][17] != canvas().getEmptyBlock());
		// two blocks side by side turn together into a column
		Piece pair = new Piece(0x1100, Color.RED, 0, null, 0, null, 0, Color.BLACK, Color.GRAY, 10, 18, 3, 10, 1);
		pair.moveBy(0, 0, true);
		// a fresh array of nulls, so column counts just the cells that fillGrid writes
		Color[][] cells = new Color[10][18];
		pair.fillGrid(cells);
		assertEquals(4, column(cells, 0));
		assertEquals(4, column(cells, 1));
	}

	@Test
	public void moveIntoTheWallIsRefused() throws Exception {
		newGame();
		// three presses take the piece from column 3 to column 0; the fourth is refused by
		// canPlaceAt, so move returns false
		for (int i = 0; i < 4; i++) {
			key(Canvas.LEFT);
		}
		// turning at column 0 would need columns -1 to 1, so it is refused as well
		key(Canvas.UP);
		assertEquals(0, column(piece(), 0));
		assertEquals(0, column(piece(), 2));
	}

	@Test
	public void troykaInARowIsDeletedAndCounted() throws Exception {
		newGame();
		// the Game thread runs its falls under this lock, so no fall sees the board half written
		synchronized (game()) {
			Color[][] piece = piece();
			// with the two cells beside column 3 in the bottom block's colour, the landing block
			// makes three in a row from column 3
			canvas().board[4][17] = piece[3][bottomRow(piece, 3)];
			canvas().board[5][17] = canvas().board[4][17];
		}
		drop();
		Color[][] board = canvas().board;
		assertTrue(board[4][17] == canvas().getEmptyBlock() && board[5][17] == canvas().getEmptyBlock());
		// the piece's two upper blocks fall into the gap left in column 3
		assertTrue(board[3][16] != canvas().getEmptyBlock() && board[3][17] != canvas().getEmptyBlock());
		assertEquals(1, game().troykas);
	}

	@Test
	public void troykaInAColumnIsDeleted() throws Exception {
		newGame();
		synchronized (game()) {
			Color[][] piece = piece();
			// the bottom block lands on row 15 above these two, which gives three in a column from
			// row 15 to row 17
			canvas().board[3][16] = piece[3][bottomRow(piece, 3)];
			canvas().board[3][17] = canvas().board[3][16];
		}
		drop();
		assertTrue(canvas().board[3][15] == canvas().getEmptyBlock());
		assertEquals(1, game().troykas);
	}

	@Test
	public void blocksThatFallIntoTheGapsFormTheNextTroyka() throws Exception {
		newGame();
		synchronized (game()) {
			Color[][] piece = piece();
			Color[][] board = canvas().board;
			// the first pass deletes row 17 from column 3 to 5, then the GRAY cells of row 16 fall
			// beside the GRAY of column 6 and the loop in deleteTroykas deletes them in its next
			// pass; GRAY is not in COLORS, so the piece cannot join them
			board[4][17] = piece[3][bottomRow(piece, 3)];
			board[5][17] = board[4][17];
			board[4][16] = Color.GRAY;
			board[5][16] = Color.GRAY;
			board[6][17] = Color.GRAY;
		}
		drop();
		assertTrue(canvas().board[6][17] == canvas().getEmptyBlock());
		assertEquals(2, game().troykas);
	}

	@Test
	public void gameOverStoresTheScoreThatHighestScoreShows() throws Exception {
		newGame();
		synchronized (game()) {
			Color[][] piece = piece();
			Color[][] board = canvas().board;
			int row = bottomRow(piece, 3);
			board[4][row] = piece[3][row];
			board[5][row] = piece[3][row];
			// alternating shades below the piece fill column 3 without a troyka of their own
			for (int i = row + 1; i < 18; i++) {
				board[3][i] = i % 2 == 0 ? Color.GRAY : Color.DARK_GRAY;
			}
		}
		// the piece cannot fall from row 2; the troyka there is deleted, its upper blocks fall to
		// rows 1 and 2, so the next piece cannot be placed and the game is over
		for (int i = 0; i < 50 && !canvas().gameOverShown; i++) {
			Thread.sleep(100);
		}
		assertTrue(canvas().gameOverShown);
		settle();
		ScoreStore store = new ScoreStore();
		// the troyka's points make record 1 positive, and record 2 is expected to hold the troyka
		// count
		assertTrue(store.readRecord(1)[3] > 0);
		assertEquals(game().troykas, store.readRecord(2)[3]);
		command("Menu");
		choose("Highest score");
		assertEquals(Color.LIGHT_SILVER.getRgb(), pixel(1, canvas().height - 1));
	}

	@Test
	public void menuPausesAndContinueGoesOn() throws Exception {
		newGame();
		command("Menu");
		assertEquals("Menu", current().getTitle());
		int row = bottomRow(piece(), 3);
		Thread.sleep(1200);
		// the menu pauses the game, so the piece stays on its row
		assertEquals(row, bottomRow(piece(), 3));
		choose("Continue");
		Thread.sleep(1200);
		assertTrue(bottomRow(piece(), 3) > row);
		// the phone pauses the MIDlet and starts it again
		Game playing = game();
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		// pausing and starting the MIDlet again must keep the same Game object
		assertTrue(game() == playing);
	}

	@Test
	public void helpGoesBackToTheMenuAndEnds() throws Exception {
		command("Menu");
		choose("Help");
		assertTrue(current() instanceof HelpForm);
		command("Menu");
		assertEquals("Menu", current().getTitle());
		choose("Help");
		command("End");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof risTrojka);
	}

	@Test
	public void aboutShowsTheBoardWithoutThePiece() throws Exception {
		newGame();
		command("Menu");
		choose("About");
		int cell = canvas().getCellSize();
		// the top cell of column 3 shows the empty block, as About draws the board without the
		// falling piece
		assertEquals(Color.BLACK.getRgb(), pixel(GameCanvas.BOARD_MARGIN + 3 * cell + cell / 2, cell / 2));
		assertEquals(Color.LIGHT_GRAY.getRgb(), pixel(canvas().width - 1, canvas().height - 1));
	}

	@Test
	public void backgroundColoursTheBoardAndIsKept() throws Exception {
		command("Menu");
		choose("Settings");
		choose("Background");
		choose("Gray");
		// choosing a background leaves the blocks in the 3D look
		assertFalse(nextStartDrawsFlat());
		command("Back");
		command("Back");
		choose("New game");
		assertEquals(Color.SILVER.getRgb(), pixel(GameCanvas.BOARD_MARGIN, canvas().height - 20));
		// a canvas made now reads the kept choice, as the next start would
		assertTrue(new GameCanvas().getEmptyBlock() == Color.SILVER);
		command("Menu");
		choose("Settings");
		choose("Background");
		choose("Black");
		command("Back");
		command("Back");
		choose("Continue");
		assertEquals(Color.BLACK.getRgb(), pixel(GameCanvas.BOARD_MARGIN, canvas().height - 20));
	}

	@Test
	public void blocksOutlookIsKeptForTheNextStart() throws Exception {
		command("Menu");
		choose("Settings");
		choose("Blocks outlook");
		choose("Flat");
		assertTrue(nextStartDrawsFlat());
		choose("3D look");
		assertFalse(nextStartDrawsFlat());
	}

	@Test
	public void endEndsTheGame() throws Exception {
		command("End");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof risTrojka);
	}

	static DisplayAccess display() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		// null until the emulator has started a MIDlet
		return access == null ? null : access.getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static GameCanvas canvas() throws Exception {
		Field field = risTrojka.class.getDeclaredField("gameForm");
		field.setAccessible(true);
		return (GameCanvas) field.get(MIDletBridge.getCurrentMIDlet());
	}

	static Game game() throws Exception {
		Field field = risTrojka.class.getDeclaredField("game");
		field.setAccessible(true);
		// the field is static, so it is read with no object
		return (Game) field.get(null);
	}

	/** Runs on the emulator's event thread, as the phone runs the MIDlet's callbacks, and waits. */
	static void onEventThread(Runnable runnable) throws Exception {
		display().getDisplay().callSerially(runnable);
		// the second wait covers events that the runnable itself may queue
		settle();
		settle();
	}

	/** Waits until the events queued so far have run. */
	static void settle() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		while (display() == null) {
			Thread.sleep(10);
		}
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// after two seconds the wait ends and the test goes on
		done.await(2, TimeUnit.SECONDS);
	}

	/** Presses the soft key command with this label. */
	static void command(String label) throws Exception {
		// taken before the command runs, as the command may show another screen
		final Displayable shown = current();
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			final Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				onEventThread(new Runnable() {
					public void run() {
						display().commandAction(command, shown);
					}
				});
				return;
			}
		}
		fail("no " + label + " on " + shown.getTitle());
	}

	/** Selects this entry of the menu shown. */
	static void choose(String entry) throws Exception {
		final List menu = (List) current();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).equals(entry)) {
				// the entry is selected first, because SELECT_COMMAND acts on the selected entry
				menu.setSelectedIndex(i, true);
				onEventThread(new Runnable() {
					public void run() {
						display().commandAction(List.SELECT_COMMAND, menu);
					}
				});
				return;
			}
		}
		fail("no " + entry + " in " + menu.getTitle());
	}

	/** Starts a new game whose falling piece is not a troyka by itself. */
	static void newGame() throws Exception {
		Color[][] piece;
		int row;
		do {
			command("Menu");
			choose("New game");
			piece = piece();
			row = bottomRow(piece, 3);
		} while (piece[3][row] == piece[3][row - 1] && piece[3][row] == piece[3][row - 2]);
	}

	/** Presses and releases the key of this game action. */
	static void key(int gameAction) throws Exception {
		// the canvas maps the game action to its own key code
		int keyCode = canvas().getKeyCode(gameAction);
		display().keyPressed(keyCode);
		// released at once, so DOWN never leaves the fast fall on
		display().keyReleased(keyCode);
		settle();
	}

	/** The blocks of the falling piece, indexed [column][row] as the board. */
	static Color[][] piece() throws Exception {
		// ten columns and eighteen rows, the board size the tests use
		Color[][] cells = new Color[10][18];
		synchronized (game()) {
			canvas().fallingPiece.fillGrid(cells);
		}
		return cells;
	}

	/** Holds DOWN until the falling piece has landed. */
	static void drop() throws Exception {
		Piece dropping = canvas().fallingPiece;
		int keyCode = canvas().getKeyCode(Canvas.DOWN);
		display().keyPressed(keyCode);
		// ends when the canvas gets a new falling piece, when Game over shows, or after 100 waits
		// of 20 ms
		for (int i = 0; i < 100 && canvas().fallingPiece == dropping && !canvas().gameOverShown; i++) {
			Thread.sleep(20);
		}
		display().keyReleased(keyCode);
		settle();
	}

	/** The column of the n-th block, counted by columns and then rows. */
	static int column(Color[][] cells, int n) {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				// n is lowered at each block; with blocks in columns 3, 3 and 4, n = 2 gives 4
				if (cells[i][j] != null && n-- == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/** The lowest row of a block in this column. */
	static int bottomRow(Color[][] cells, int column) {
		// searches upward from the last row and gives -1 for an empty column
		for (int j = cells[column].length - 1; j >= 0; j--) {
			if (cells[column][j] != null) {
				return j;
			}
		}
		return -1;
	}

	/** Whether a canvas made now, as the next start makes it, draws a block flat. */
	static boolean nextStartDrawsFlat() {
		GameCanvas next = new GameCanvas();
		Color[][] board = new Color[10][18];
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 18; j++) {
				board[i][j] = next.getEmptyBlock();
			}
		}
		board[0][0] = Color.RED;
		next.setBoard(board);
		Image image = Image.createImage(next.width, next.height);
		next.drawBoard(image.getGraphics());
		int[] rgb = new int[1];
		// reads the top-left pixel of cell (0, 0), which shows pure RED only when the block is
		// drawn flat
		image.getRGB(rgb, 0, 1, GameCanvas.BOARD_MARGIN, 0, 1, 1);
		return (rgb[0] & 0xFFFFFF) == Color.RED.getRgb();
	}

	/** The colour that the phone's screen shows at this point of the canvas. */
	static int pixel(int x, int y) throws Exception {
		settle();
		J2SEDeviceDisplay device = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		int[] rgb = new int[1];
		((J2SEMutableImage) device.getDisplayImage()).getRGB(rgb, 0, 1,
			device.getDisplayPaintable().x + x, device.getDisplayPaintable().y + y, 1, 1);
		// the alpha byte is masked off to compare with getRgb
		return rgb[0] & 0xFFFFFF;
	}
}
