package gameobject;

public class Tower extends GameObject {

	// 10, 11 or 12: kinds 0, 1 and 2 of the buy box.
	public int type;
	public int baseRow;
	public int baseCol;
	public int range;
	public int powerLevel;
	public int rangeLevel;
	public int rateLevel;
	public int redeployLevel;
	public int priceUnit;
	public int attackDelay = -1;
	public int attackTimer;
	// Enemy indexes, -1 for an empty slot.
	public int targets[] = { -1, -1, -1 };
	public int projectiles[][] = new int[2][2];

	public Tower(int type) {
		this.type = type;
	}
}
