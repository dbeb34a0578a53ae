/*
 * Help screen showing goal, rules and controls text, with the main commands inherited.
 */
import javax.microedition.lcdui.StringItem;

public class HelpForm extends CommandForm {

 public HelpForm() {
  super(UiText.HELP_LABEL);
  append(new StringItem(
   UiText.GOAL_TEXT,
   UiText.TROYKAS_RULES_TEXT
  ));
  append(UiText.CONTROLS_TEXT);
 }

}
