/**
 * Receives the keys of the game canvas
 */
interface KeyHandler {
	/**
	 * Called when a key is pressed
	 * @param keyCode	code of the key
	 * @param gameAction	game action of the key, 0 if it has none
	 */
	void onKeyPressed(int keyCode, int gameAction);

	/**
	 * Called when a key is released
	 * @param keyCode	code of the key
	 * @param gameAction	game action of the key, 0 if it has none
	 */
	void onKeyReleased(int keyCode, int gameAction);
}
