package gameobject;

public class Enemy extends GameObject {

	// Layout of the frame set it is drawn from, 0-3.
	public int type;
	// 2 draws from the view's enemyFrames1, anything else from enemyFrames2.
	public int imageSet;
	public int pathIndex = -1;
	public int blinkTimer;
	public int screenX;
	public int screenY;
}
