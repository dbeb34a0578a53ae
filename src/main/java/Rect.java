import javax.microedition.lcdui.Graphics;

/**
 * provides basic grid rectangle functionality
 * drawn on screen, with position and dimension
 */
public class Rect {

	/**
	 * rectangles x position
	 */
	public int x;
	/**
	 * rectangles y position
	 */
	public int y;
	/**
	 * rectangles width
	 */
	public int width;
	/**
	 * rectangles heigh
	 */
	public int height;

	/**
	 * returns centre x position
	 */
	public int getCenterX()	{
		// Integer division rounds down, e.g. x 0 and width 5 give 2.
		return x + width / 2;
	}
	/**
	 * returns centre y position
	 */
	public int getCenterY()	{
		return y + height / 2;
	}

	/**
	 * sets position
	 */
	public void setPosition(int px, int py) {
		x = px;
		y = py;
	}
	/**
	 * translates current position
	 */
	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}
	/**
	 * draw the content inside rectangle
	 */
	public void drawContent(Graphics g) {}
	/**
	 * draw the border
	 */
	public void drawFrame(Graphics g) {}

	/**
	 * checks if rectangles intersect
	 */
	public boolean intersects(Rect other) {
		int nx = x + width;
		int dx = other.x + other.width;
		int ny = y + height;
		int dy = other.y + other.height;

		// True only when one of this rectangle's corner points lies inside other, whose right and
		// bottom edges are excluded. Another rectangle lying wholly inside this one therefore
		// gives false.
		return (x >= other.x && x < dx && y >= other.y && y < dy) ||
		(nx >= other.x && nx < dx && y >= other.y && y < dy) ||
		(x >= other.x && x < dx && ny >= other.y && ny < dy) ||
		(nx >= other.x && nx < dx && ny >= other.y && ny < dy);
	}
}
