/**
 * holds all the texts we use inside the application
 */
class UiText {
	/**
	 * Drawn centred in the large font at the canvas centre, first in dark gray one pixel down and
	 * right as a shadow, then in gold.
	 */
	static final String DEMO_GAME_TITLE = "DEMO GAME";
	static final String END_LABEL = "End";
	static final String MENU_LABEL = "Menu";
	static final String BACK_LABEL = "Back";
	static final String CONTINUE_LABEL = "Continue";
	static final String NEW_GAME_LABEL = "New game";
	static final String HIGHEST_SCORE_LABEL = "Highest score";
	static final String HELP_LABEL = "Help";
	static final String ABOUT_LABEL = "About";
	static final String SETTINGS_LABEL = "Settings";
	static final String BACKGROUND_LABEL = "Background";
	static final String BLOCKS_OUTLOOK_LABEL = "Blocks outlook";
	static final String BLACK_LABEL = "Black";
	static final String GRAY_LABEL = "Gray";
	static final String LOOK_3D_LABEL = "3D look";
	static final String FLAT_LABEL = "Flat";
	/**
	 * The canvas adds a colon to this, LEVEL_LABEL and NEXT_LABEL when drawing the panel headings.
	 */
	static final String SCORE_LABEL = "Score";
	static final String LEVEL_LABEL = "Level";
	static final String GAME_NAME_LABEL = "Troykas";
	static final String NEXT_LABEL = "Next";
	/**
	 * Shown like the demo title on every paint while the game-over flag is set.
	 */
	static final String GAME_OVER_LABEL = "Game over";
	static final String AUTHOR_LABEL = "Author";
	/**
	 * Follows a space after the stored best score on the highscore screen, as the troykas label
	 * follows the stored count.
	 */
	static final String POINTS_LABEL = "points";
	static final String TROYKAS_LOWER_LABEL = "troykas";
	static final String GOAL_TEXT = "The goal: try to collect three blocks in horizontal or vertical order with the same colour.";
	static final String TROYKAS_RULES_TEXT =" Blocks called troykas are deleted, so you have more room for new one.";
	static final String CONTROLS_TEXT =" Falling blocks can be moved left, right, turned arround (UP or FIRE) and accelerated (DOWN).";
}
