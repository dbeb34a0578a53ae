/**
 * Manages score, level and progress
 */

class ScoreKeeper {
    private final int boardWidth = 9;
    private final int boardHeight = 20;
    /**
     * These three are static, so every ScoreKeeper shares them, and constructing a new one resets
     * them for all.
     */
    private static int level = 0;
    private static int progress = 0;
    private static int score = 0;
	private Piece listener = null;
	
    /**
     * Creates new scorekeeper
     */  
	public ScoreKeeper() {
		this.reset();
	}
	
	public void reset(){
		score = 0;
		progress = 0;
		level = 0;
	}
		
	/**
	 * Returns the value for the current level
	 * @return		value for the current level
	 */
	public int getLevelPoints() {
		switch (level) {
			case 0: return 500;
			case 1: return 450;
			case 2: return 400;
			case 3: return 350;
			case 4: return 300;
			case 5: return 250;
			case 6: return 200;
			case 7: return 150;
			case 8: return 100;
			case 9: return 50;
			default: return 40;
		}
	}


	public void addScore(int points) {
		// Points scale with level, e.g. 10 points at level 2 add 30.
		score += points * (level + 1);
	}

	public void addProgress(int p) {
        progress += p;
        // The threshold grows with level: progress must exceed 20 at level 0 and 80 at level 3.
        // Progress is not cleared on level up, so it keeps accumulating.
        if (progress > 20 * (level + 1)){
            this.levelUp();
        }
	}
	
    public void levelUp() {
        if (level < 9) {
            level++;
        }
    }
		
	public int getScore() {
		return score;
	}
	public int getLevel() {
		return level;
	}
	public int getProgress() {
		return progress;
	}
	
	/**
	 * Sets new listener
	 * @param listener	piece to add as listener
	 */
	public void setListener(Piece listener) {
		this.listener = listener;
	}
}
