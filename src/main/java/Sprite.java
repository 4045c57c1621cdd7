/*
 * Holds the public position, grid cell, collision box and stat fields shared by game objects;
 * paint draws nothing unless a subclass overrides it.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite {

	public byte offsetX;

	public byte offsetY;

	public byte stepSize;

	public byte facing;

	public byte state;

	public int posX;

	public int posY;

	public int row;

	public int col;

	public int hitPoints;

	public int timer;

	public byte boxWidth;

	public byte boxHeight;

	public byte boxX;

	public byte boxY;

	public int[][] corners = new int[4][2];

	public int health;

	public int speed;

	public void paint(Graphics aGraphics) {}
}
