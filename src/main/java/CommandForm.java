/*
 * A Form that adds the two main commands from risTrojka and, as its own listener, runs the
 * Runnable at the same index when one is chosen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class CommandForm extends Form implements CommandListener {
 private Command[] commands = risTrojka.getMainCommands();
 // actions[i] is run when commands[i] is chosen
 private Runnable[] actions = risTrojka.getMainActions();

 public CommandForm(String msg) {
  super(msg);
  setCommandListener(this);
  for (int i = 0; i < commands.length; i++) {
   addCommand(commands[i]);
  }
 }

 /**
  * Matches by reference, so only these Command objects trigger an action; other commands do
  * nothing.
  */
 public void commandAction(Command c, Displayable d) {
  for (int i = 0; i < commands.length; i++) {
   if (commands[i] == c) {
    actions[i].run();
    return;
   }
  }
 }
}
