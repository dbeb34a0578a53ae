/*
 * Runs as the MIDlet: on first start it builds the game canvas, the main menu and the settings
 * submenus, creates the Game on that canvas and shows it. One commandAction serves every screen,
 * first telling the menu lists apart by reference, then handling the canvas End and Menu commands.
 * Background and block-look choices change the running game and also rewrite flag bits in the
 * first byte of the third ScoreStore record. getMainCommands and getMainActions give other forms a
 * matching pair of commands and callbacks that reach the game through static fields.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class risTrojka extends MIDlet implements CommandListener {
 /**
  * game, mainMenu, display and midlet are static so the callbacks from getMainActions can reach them;
  * those callbacks work only after the constructor and startApp have set them.
  */
 private static Game game;

 /**
  * Only these instances are compared in commandAction; the ones built by getMainCommands are
  * separate objects handled by CommandForm.
  */
 private Command endCommand, menuCommand, backCommand;
 private static List mainMenu;
 private List settingsMenu, backgroundMenu, outlookMenu;
 private static Display display;
 private static risTrojka midlet;
 private GameCanvas gameForm;

 public risTrojka() {
  display = Display.getDisplay(this);
  midlet = this;
 }

 public void startApp() {
  // startApp runs again when the platform resumes the MIDlet; the game made at the first start
  // goes on.
  if (gameForm != null) {
   return;
  }
  endCommand = new Command(UiText.END_LABEL, Command.EXIT, 1);
  menuCommand = new Command(UiText.MENU_LABEL, Command.STOP, 2);
  backCommand = new Command(UiText.BACK_LABEL, Command.EXIT, 3);

  gameForm = new GameCanvas();
  gameForm.addCommand(endCommand);
  gameForm.addCommand(menuCommand);
  gameForm.setCommandListener(this);

  // Entries are matched by position in commandAction, from 0 Continue to 5 Settings, so inserting
  // one shifts every later action.
  mainMenu = new List(UiText.MENU_LABEL, Choice.IMPLICIT);
  mainMenu.append(UiText.CONTINUE_LABEL, null);
  mainMenu.append(UiText.NEW_GAME_LABEL, null);
  mainMenu.append(UiText.HIGHEST_SCORE_LABEL, null);
  mainMenu.append(UiText.HELP_LABEL, null);
  mainMenu.append(UiText.ABOUT_LABEL, null);
  mainMenu.append(UiText.SETTINGS_LABEL, null);
  mainMenu.addCommand(endCommand);
  mainMenu.setCommandListener(this);

  settingsMenu = new List(UiText.SETTINGS_LABEL, Choice.IMPLICIT);
  settingsMenu.append(UiText.BACKGROUND_LABEL, null);
  settingsMenu.append(UiText.BLOCKS_OUTLOOK_LABEL, null);
  settingsMenu.addCommand(backCommand);
  settingsMenu.setCommandListener(this);

  backgroundMenu = new List(UiText.BACKGROUND_LABEL, Choice.IMPLICIT);
  backgroundMenu.append(UiText.BLACK_LABEL, null);
  backgroundMenu.append(UiText.GRAY_LABEL, null);
  backgroundMenu.addCommand(backCommand);
  backgroundMenu.setCommandListener(this);

  outlookMenu = new List(UiText.BLOCKS_OUTLOOK_LABEL, Choice.IMPLICIT);
  outlookMenu.append(UiText.LOOK_3D_LABEL, null);
  outlookMenu.append(UiText.FLAT_LABEL, null);
  outlookMenu.addCommand(backCommand);
  outlookMenu.setCommandListener(this);

  game = new Game(gameForm);
  display.setCurrent(gameForm);
 }

 public void pauseApp() {}

 /**
  * Shared by both End paths; the unconditional flag is not read.
  */
 public void destroyApp(boolean unconditional) {
  game.stop();
  display.setCurrent(null);
 }

 /*
  *	Event handling
  */

 public void commandAction(Command c, Displayable d) {
  // Lists are told apart by reference; the canvas branch below runs only when d is not a List.
  if (d instanceof List) {
   List nav = (List)d;
   if (nav == mainMenu) {
    // IMPLICIT lists report a pick as List.SELECT_COMMAND; for example index 1 shows the canvas
    // and starts a new game.
    if (c == List.SELECT_COMMAND) {
     int selectedIndex = nav.getSelectedIndex();
     if (selectedIndex == 0) {
      display.setCurrent(gameForm);
      game.resume();
     }
     if (selectedIndex == 1) {
      display.setCurrent(gameForm);
      game.newGame();
     }
     if (selectedIndex == 2) {
      display.setCurrent(gameForm);
      game.showHighScore();
     }
     if (selectedIndex == 3) {
      // The game is paused before leaving the canvas; the Menu command on HelpForm leads back to
      // mainMenu.
      game.pause();
      HelpForm help = new HelpForm();
      display.setCurrent(help);
     }
     if (selectedIndex == 4) {
      display.setCurrent(gameForm);
      game.showAbout();
     }
     if (selectedIndex == 5) {
      display.setCurrent(settingsMenu);
     }
    } else if (c == endCommand) {
     // destroyApp stops the game and blanks the display before the platform is told the MIDlet has
     // ended.
     destroyApp(true);
     notifyDestroyed();
    }
   } else if (nav == settingsMenu) {
    if (c == List.SELECT_COMMAND) {
     int selectedIndex = nav.getSelectedIndex();
     if (selectedIndex == 0) {
      display.setCurrent(backgroundMenu);
     }
     if (selectedIndex == 1) {
      display.setCurrent(outlookMenu);
     }
    } else if (c == backCommand) {
     display.setCurrent(mainMenu);
    }
   } else if (nav == backgroundMenu) {
    if (c == List.SELECT_COMMAND) {
     int selectedIndex = nav.getSelectedIndex();
     if (selectedIndex == 0) {
      game.setBackground(Color.BLACK);
      // Records 1 and 2 are read only to be written back unchanged with the edited record 3; Black
      // clears bit 0x40, so 0xE0 becomes 0xA0.
      ScoreStore store = new ScoreStore();
      byte[] rec1 = store.readRecord(1);
      byte[] rec2 = store.readRecord(2);
      byte[] rec3 = store.readRecord(3);
      rec3[0] &= 0xBF;
      store.saveRecords(rec1, rec2, rec3);
     }
     if (selectedIndex == 1) {
      game.setBackground(Color.SILVER);
      ScoreStore store = new ScoreStore();
      byte[] rec1 = store.readRecord(1);
      byte[] rec2 = store.readRecord(2);
      byte[] rec3 = store.readRecord(3);
      // 0xC0 also sets bit 0x80, which the Black branch leaves as it is; 0x20 keeps the blocks
      // outlook in use.
      rec3[0] |= gameForm.getBlockBorder() > 0 ? 0xE0 : 0xC0;
      store.saveRecords(rec1, rec2, rec3);
     }
    } else if (c == backCommand) {
     display.setCurrent(settingsMenu);
    }
   } else if (nav == outlookMenu) {
    if (c == List.SELECT_COMMAND) {
     int selectedIndex = nav.getSelectedIndex();
     if (selectedIndex == 0) {
      // Style 1 is the 3D look and 0 the flat one, matching bit 0x20 set or cleared below.
      game.setBlockStyle(1);
      ScoreStore store = new ScoreStore();
      byte[] rec1 = store.readRecord(1);
      byte[] rec2 = store.readRecord(2);
      byte[] rec3 = store.readRecord(3);
      // 0xA0 sets bit 0x20 for the 3D look and also bit 0x80; the Flat branch clears 0x20 and sets
      // 0x80.
      rec3[0] |= 0xA0;
      store.saveRecords(rec1, rec2, rec3);
     }
     if (selectedIndex == 1) {
      game.setBlockStyle(0);
      ScoreStore store = new ScoreStore();
      byte[] rec1 = store.readRecord(1);
      byte[] rec2 = store.readRecord(2);
      byte[] rec3 = store.readRecord(3);
      // Clearing 0x20 then setting 0x80 turns 0xE0 into 0xC0 and 0x00 into 0x80.
      rec3[0] &= 0xDF;
      rec3[0] |= 0x80;
      store.saveRecords(rec1, rec2, rec3);
     }
    } else if (c == backCommand) {
     display.setCurrent(settingsMenu);
    }
   }
  } else if (c == endCommand) {
   destroyApp(true);
   notifyDestroyed();
  } else if (c == menuCommand) {
   // Menu pauses the game before showing mainMenu; the Continue entry resumes it.
   game.pause();
   display.setCurrent(mainMenu);
  }
 }

 /**
  * Builds new Command objects on each call, so they never equal endCommand or menuCommand; the
  * order End, Menu must match getMainActions.
  */
 static Command[] getMainCommands() {
  return new Command[] {
   new Command(UiText.END_LABEL, Command.EXIT, 1),
   new Command(UiText.MENU_LABEL, Command.STOP, 2)
  };
 }

 /**
  * The callbacks read the static game, display and midlet when run, not when created.
  */
 static Runnable[] getMainActions() {
  // Stops the game and blanks the display, as destroyApp does, and ends the MIDlet.
  class KonecCallback implements Runnable {
   public void run() {
    game.stop();
    display.setCurrent(null);
    midlet.notifyDestroyed();
   }
  }
  // Only switches to mainMenu; unlike the canvas Menu command it does not call game.pause.
  class VecCallback implements Runnable {
   public void run() {
    display.setCurrent(mainMenu);
   }
  }
  // Index 0 ends the MIDlet and index 1 opens the menu, in the same order as getMainCommands.
  return new Runnable[] {
   new KonecCallback(),
   new VecCallback()
  };
 }
}
