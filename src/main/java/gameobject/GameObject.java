package gameobject;

/**
 * What the cursor, the base, towers and enemies share: a map cell, a pixel offset from it, and an
 * animation frame, state and health.
 */
public class GameObject {

	public int row;
	public int col;
	public int offsetX;
	public int offsetY;
	public int frame;
	public int state;
	public int health;
}
