import javax.microedition.lcdui.Graphics;

/**
 * Base for drawable objects; paint draws nothing unless overridden.
 */
public class Sprite {

	public byte offsetX;

	public byte offsetY;

	public byte hitRadius;

	public byte layer;

	public byte state;

	public int posX;

	public int posY;

	public int row;

	public int col;

	public int rank;

	public int timer;

	public byte flag;

	public byte minBound;

	public byte kindCode;

	public byte level;

	public int[][] cells = new int[4][2];

	public int health;

	public int speed;

	public void paint(Graphics aGraphics) {}
}
