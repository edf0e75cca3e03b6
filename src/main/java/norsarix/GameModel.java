package norsarix;

import gameobject.Enemy;
import gameobject.GameObject;
import gameobject.Tower;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import util.Assets;

public final class GameModel {

	private static final Random generator = new Random();
	// Turns of the path, from its entry to the base at row 15, col 13.
	private static final int pathCorners[][] = { { 0, 2 }, { 6, 2 }, { 6, 10 }, { 10, 10 }, { 10, 5 }, { 13, 5 },
			{ 13, 13 }, { 15, 13 } };

	GameView view;
	int gameState;
	int menuState;
	int subState;
	int menuIndex;
	int level;
	int score;
	int money;
	int enemiesLeft;
	// 1 floor, 2 path
	int tileMap[][] = new int[16][16];
	// [row, col, direction]: 1 row-1, 2 col+1, 3 row+1, 4 col-1
	int path[][];
	GameObject cursor = new GameObject();
	GameObject base = new GameObject();
	Vector towers = new Vector();
	int activeTowerCount;
	int selectedTower;
	boolean showRange;
	Enemy enemies[] = new Enemy[0];
	// [1 tower or 2 enemy, index], nearest last
	int drawOrder[][] = new int[0][2];
	int enemyOriginX;
	int enemyOriginY;
	// [x in tenths of a pixel left of the right edge, y, grey level 0-4]
	int stars[][] = new int[20][3];
	int coins[][] = new int[3][3];
	int moveCost;
	int moveFromRow;
	int moveFromCol;
	int boughtType0;
	int boughtType1;
	int boughtType2;
	int fundsWarning;
	// Ticks spent in the current screen or phase.
	int phaseTimer;

	public GameModel() {
		for (int row = 0; row < 16; row++)
			for (int col = 0; col < 16; col++)
				tileMap[row][col] = 1;
		Vector cells = new Vector();
		int direction = 0;
		for (int i = 0; i + 1 < pathCorners.length; i++) {
			int dRow = sign(pathCorners[i + 1][0] - pathCorners[i][0]);
			int dCol = sign(pathCorners[i + 1][1] - pathCorners[i][1]);
			direction = dRow < 0 ? 1 : dCol > 0 ? 2 : dRow > 0 ? 3 : 4;
			for (int row = pathCorners[i][0], col = pathCorners[i][1]; row != pathCorners[i + 1][0]
					|| col != pathCorners[i + 1][1]; row += dRow, col += dCol)
				cells.addElement(new int[] { row, col, direction });
		}
		cells.addElement(new int[] { 15, 13, direction });
		path = new int[cells.size()][];
		for (int i = 0; i < path.length; i++) {
			path[i] = (int[]) cells.elementAt(i);
			tileMap[path[i][0]][path[i][1]] = 2;
		}
		for (int k = 0; k < stars.length; k++) {
			resetStar(stars, k);
			stars[k][0] = -random(Assets.screenWidth * 10);
		}
		for (int k = 0; k < coins.length; k++) {
			resetStar(coins, k);
			coins[k][0] = -random(Assets.screenWidth * 10);
		}
	}

	private static int sign(int value) {
		return value > 0 ? 1 : value < 0 ? -1 : 0;
	}

	/**
	 * 0 to n-1.
	 */
	static int random(int n) {
		return (generator.nextInt() & 0x7fffffff) % n;
	}

	/**
	 * Puts star k back at the right edge with a new height and grey level.
	 */
	void resetStar(int stars[][], int k) {
		stars[k][0] = 0;
		stars[k][1] = random(Assets.screenHeight);
		stars[k][2] = random(5);
	}

	/**
	 * Level 1 with the starting money; the start calls it once the view is set.
	 */
	public void newGame() {
		level = 1;
		score = 0;
		money = 2000;
		towers.removeAllElements();
		activeTowerCount = boughtType0 = boughtType1 = boughtType2 = 0;
		showRange = false;
		subState = 1;
		startLoading();
	}

	private void startLoading() {
		gameState = 2;
		phaseTimer = 0;
		view.loadTitleScreen();
	}

	/**
	 * One tick of the game.
	 */
	public void update() {
		switch (gameState) {
		case 2:
			if (++phaseTimer > 20)
				startLevel();
			break;

		case 3:
			// Build phase: the "protect" picture, then the wave.
			if (phaseTimer++ == 0) {
				view.loadBackground(0);
				menuState = 5;
			} else if (phaseTimer > 60) {
				view.clearTitle();
				menuState = 0;
				phaseTimer = 0;
				gameState = 1;
			}
			updateTowers();
			break;

		case 1:
			updateWave();
			updateTowers();
			break;
		}
		for (int k = 0; k < coins.length; k++)
			if (Assets.screenWidth + coins[k][0] / 10 < -20)
				resetStar(coins, k);
	}

	/**
	 * Arrows move the cursor, or choose in a box; FIRE confirms; 0 opens and closes the action
	 * menu and the boxes.
	 */
	public void keyPressed(int action, int keyCode) {
		if (gameState == 20) {
			view.releaseResultScreen();
			newGame();
		}
		if (gameState != 3 && gameState != 1)
			return;
		boolean zero = keyCode == Canvas.KEY_NUM0;
		switch (subState) {
		case 1: // play
		case 8: // action menu
		case 2: // placing a bought tower
		case 4: // moving the selected tower
			moveCursor(action == Canvas.UP ? -1 : action == Canvas.DOWN ? 1 : 0,
					action == Canvas.LEFT ? -1 : action == Canvas.RIGHT ? 1 : 0);
			if (zero && subState != 2) {
				showRange = false;
				subState = subState == 1 ? 8 : 1;
			} else if (action == Canvas.FIRE) {
				if (subState == 8) {
					selectedTower = towerAt(cursor.row, cursor.col);
					showRange = selectedTower >= 0;
					subState = showRange ? 10 : 3;
					menuIndex = 0;
				} else if (subState == 2)
					placeTower();
				else if (subState == 4)
					moveTower();
			}
			break;

		case 3: // buy box
		case 10: // tower box
		case 5: // upgrade box
			if (zero) {
				showRange = false;
				subState = 1;
			} else if (subState == 5)
				menuIndex = Math.max(0, Math.min(3, menuIndex + (action == Canvas.DOWN ? 1 : action == Canvas.UP ? -1 : 0)));
			else
				menuIndex = Math.max(0, Math.min(2, menuIndex + (action == Canvas.RIGHT ? 1 : action == Canvas.LEFT ? -1 : 0)));
			if (action != Canvas.FIRE)
				break;
			if (subState == 3)
				buyTower();
			else if (subState == 5)
				upgradeTower();
			else if (menuIndex == 0) {
				subState = 5;
			} else if (menuIndex == 1) {
				Tower tower = (Tower) towers.elementAt(selectedTower);
				moveFromRow = tower.row;
				moveFromCol = tower.col;
				subState = 4;
			} else
				sellTower();
			break;
		}
	}

	/**
	 * The index of the placed tower standing on the cell, or -1.
	 */
	private int towerAt(int row, int col) {
		for (int i = 0; i < activeTowerCount; i++) {
			Tower tower = (Tower) towers.elementAt(i);
			if (tower.row == row && tower.col == col && tower.state != 4)
				return i;
		}
		return -1;
	}

	private boolean isFreeFloor(int row, int col) {
		return tileMap[row][col] == 1 && towerAt(row, col) < 0 && !(row == 15 && col == 13);
	}

	private void buyTower() {
		int cost = menuIndex == 0 ? 800 + 500 * boughtType0 : menuIndex == 1 ? 1500 + 800 * boughtType1
				: 2000 + 1000 * boughtType2;
		if (money < cost) {
			fundsWarning = 1;
			return;
		}
		money -= cost;
		Tower tower = new Tower(10 + menuIndex);
		tower.powerLevel = menuIndex == 0 ? 2 : 1;
		tower.rateLevel = 1;
		tower.rangeLevel = menuIndex == 2 ? 0 : 1;
		tower.redeployLevel = menuIndex == 1 ? 3 : 1;
		tower.priceUnit = menuIndex == 0 ? 800 : menuIndex == 1 ? 1500 : 2000;
		// rangeLevel + 1 for kinds 0 and 1; kind 2 keeps it.
		tower.range = 2;
		towers.addElement(tower);
		subState = 2;
	}

	/**
	 * Puts the bought tower, which stands past activeTowerCount, on the cursor's cell.
	 */
	private void placeTower() {
		if (!isFreeFloor(cursor.row, cursor.col))
			return;
		Tower tower = (Tower) towers.elementAt(activeTowerCount);
		tower.row = tower.baseRow = cursor.row;
		tower.col = tower.baseCol = cursor.col;
		tower.state = 1;
		activeTowerCount++;
		if (tower.type == 10)
			boughtType0++;
		else if (tower.type == 11)
			boughtType1++;
		else
			boughtType2++;
		subState = 1;
	}

	/**
	 * Raises the level at menuIndex (power, range, fire rate, redeploy) for priceUnit * level, up
	 * to a full bar; a cost of 0 means no upgrade.
	 */
	private void upgradeTower() {
		Tower tower = (Tower) towers.elementAt(selectedTower);
		int levels[] = { tower.powerLevel, tower.rangeLevel, tower.rateLevel, tower.redeployLevel };
		int cost = tower.priceUnit * levels[menuIndex];
		if (cost == 0 || levels[menuIndex] >= (menuIndex == 3 ? 5 : 3))
			return;
		if (money < cost) {
			fundsWarning = 1;
			return;
		}
		money -= cost;
		switch (menuIndex) {
		case 0:
			tower.powerLevel++;
			break;
		case 1:
			tower.range = ++tower.rangeLevel + 1;
			break;
		case 2:
			tower.rateLevel++;
			break;
		default:
			tower.redeployLevel++;
			break;
		}
	}

	/**
	 * Pays the move cost that the view computed and slides the selected tower to the cursor.
	 */
	private void moveTower() {
		if (!isFreeFloor(cursor.row, cursor.col))
			return;
		if (money < moveCost) {
			fundsWarning = 1;
			return;
		}
		money -= moveCost;
		Tower tower = (Tower) towers.elementAt(selectedTower);
		tower.offsetX = (tower.col - tower.row - cursor.col + cursor.row) * view.tileHalfWidth;
		tower.offsetY = (tower.row + tower.col - cursor.row - cursor.col) * view.tileHalfHeight;
		tower.row = tower.baseRow = cursor.row;
		tower.col = tower.baseCol = cursor.col;
		tower.state = 2;
		showRange = false;
		subState = 1;
	}

	private void sellTower() {
		Tower tower = (Tower) towers.elementAt(selectedTower);
		money += tower.priceUnit / 2 + 20 * (tower.rangeLevel + tower.powerLevel + tower.rateLevel + tower.redeployLevel);
		tower.state = 4;
		tower.frame = 0;
		showRange = false;
		subState = 1;
	}

	/**
	 * Animates the base and the placed towers: a moving tower slides home, a sold one blasts and
	 * leaves the map.
	 */
	private void updateTowers() {
		if (base.state >= 0)
			base.frame = (base.frame + 1) % 6;
		for (int i = activeTowerCount - 1; i >= 0; i--) {
			Tower tower = (Tower) towers.elementAt(i);
			if (tower.state == 4) {
				if (++tower.frame > 7) {
					towers.removeElementAt(i);
					activeTowerCount--;
					if (selectedTower > i)
						selectedTower--;
				}
				continue;
			}
			tower.frame = (tower.frame + 1) % 4;
			if (tower.state == 2) {
				int step = 2 * tower.redeployLevel;
				tower.offsetX -= Math.max(-step, Math.min(step, tower.offsetX));
				tower.offsetY -= Math.max(-step, Math.min(step, tower.offsetY));
				if (tower.offsetX == 0 && tower.offsetY == 0)
					tower.state = 1;
			}
		}
		sortDrawOrder();
	}

	private void startLevel() {
		view.release();
		view.releaseTitleScreen();
		view.load();
		int imageType = (level - 1) % 4;
		view.loadEnemyFrames(level, imageType);
		enemies = new Enemy[4 + 2 * level];
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Enemy();
			enemies[i].state = 1;
			enemies[i].health = (level % 10 == 0 ? 3000 : 300) * level;
			// Levels divisible by 6 or 8 send every other enemy from the second frame set.
			boolean second = (level % 6 == 0 || level % 8 == 0) && i % 2 == 1;
			enemies[i].type = second ? (imageType + 1) % 4 : imageType;
			enemies[i].imageSet = second ? 1 : 2;
		}
		for (int i = 0; i < towers.size(); i++) {
			Tower tower = (Tower) towers.elementAt(i);
			tower.targets[0] = tower.targets[1] = tower.targets[2] = -1;
			tower.attackDelay = -1;
			tower.attackTimer = 0;
		}
		enemiesLeft = enemies.length;
		enemyOriginX = Assets.screenWidth / 2 + (path[0][1] - path[0][0]) * view.tileHalfWidth;
		enemyOriginY = (path[0][0] + path[0][1] + 1) * view.tileHalfHeight;
		base.health = 500;
		base.state = 1;
		base.frame = 0;
		menuState = 0;
		moveCursor(7 - cursor.row, 7 - cursor.col);
		sortDrawOrder();
		phaseTimer = 0;
		gameState = 4;
	}

	/**
	 * One tick of a wave: the base's blast and the lost screen, the level-cleared picture and what
	 * follows it, or the enemies walking and the towers firing.
	 */
	private void updateWave() {
		phaseTimer++;
		if (base.state == -100) {
			if (++base.frame > 7) {
				base.state = -300;
				phaseTimer = 0;
			}
		} else if (base.state == -300) {
			if (phaseTimer > 20)
				showResult(0);
		} else if (enemiesLeft == 0) {
			if (menuState != 6) {
				view.loadBackground(1);
				menuState = 6;
				phaseTimer = 0;
			} else if (phaseTimer > 40) {
				view.clearTitle();
				menuState = 0;
				if (level == 10)
					showResult(1);
				else {
					level++;
					startLoading();
				}
			}
		} else {
			for (int i = 0; i < enemies.length; i++)
				updateEnemy(i, enemies[i]);
			for (int i = 0; i < activeTowerCount; i++) {
				Tower tower = (Tower) towers.elementAt(i);
				if (tower.state == 1)
					fire(tower);
			}
		}
	}

	private void showResult(int won) {
		view.loadResultScreen(won);
		gameState = 20;
	}

	/**
	 * Enemy i enters 40 ticks after the one before it and walks the path 1/8 of a cell a tick; at
	 * the base it hurts it and goes. An exploding enemy shows its 4 frames and goes.
	 */
	private void updateEnemy(int i, Enemy enemy) {
		if (enemy.state == -200) {
			if (++enemy.frame > 3)
				enemy.state = 0;
		} else if (enemy.state == 1) {
			if (phaseTimer >= 40 * i) {
				enemy.pathIndex = 0;
				enemy.row = path[0][0];
				enemy.col = path[0][1];
				enemy.state = 2;
			}
		} else if (enemy.state >= 2) {
			// Type 0 has 2 frames, 1 and 3 advance every second of 8, type 2 bobs over 9.
			enemy.frame = (enemy.frame + 1) % (enemy.type == 0 ? 2 : enemy.type == 2 ? 9 : 8);
			int next[] = path[enemy.pathIndex + 1];
			int targetX = (next[1] - next[0] - path[0][1] + path[0][0]) * view.tileHalfWidth;
			int targetY = (next[0] + next[1] - path[0][0] - path[0][1]) * view.tileHalfHeight;
			enemy.offsetX += sign(targetX - enemy.offsetX) * view.tileHalfWidth / 8;
			enemy.offsetY += sign(targetY - enemy.offsetY) * view.tileHalfHeight / 8;
			if (enemy.offsetX != targetX || enemy.offsetY != targetY)
				return;
			enemy.pathIndex++;
			enemy.row = next[0];
			enemy.col = next[1];
			if (enemy.pathIndex < path.length - 1)
				return;
			enemy.state = 0;
			enemiesLeft--;
			base.health -= 50;
			base.state = 3;
			if (base.health <= 0) {
				base.health = 0;
				base.state = -100;
				base.frame = 0;
			}
		}
	}

	/**
	 * Type 10 fires one shot at a time, type 11 beams at up to rateLevel enemies, type 12 pulses
	 * over its whole range once charged.
	 */
	private void fire(Tower tower) {
		switch (tower.type) {
		case 10:
			if (!inRange(tower, tower.targets[0])) {
				tower.targets[0] = nextTarget(tower);
				tower.attackDelay = tower.targets[0] < 0 ? -1 : 0;
				tower.attackTimer = 0;
			}
			// The view draws the trailing shot where the leading one was a frame ago.
			tower.projectiles[1][0] = tower.projectiles[0][0];
			tower.projectiles[1][1] = tower.projectiles[0][1];
			if (tower.attackDelay == -1 || ++tower.attackDelay < 8 - 2 * tower.rateLevel)
				break;
			tower.attackDelay = 0;
			if (tower.attackTimer < 2)
				tower.attackTimer++;
			else {
				hurt(tower.targets[0], 100 * tower.powerLevel);
				tower.attackTimer = 0;
			}
			break;

		case 11:
			for (int j = 0; j < tower.targets.length; j++)
				if (j >= tower.rateLevel || !inRange(tower, tower.targets[j]))
					tower.targets[j] = -1;
			for (int j = 0; j < tower.rateLevel; j++) {
				if (tower.targets[j] == -1)
					tower.targets[j] = nextTarget(tower);
				if (tower.targets[j] != -1)
					hurt(tower.targets[j], 8 * tower.powerLevel);
			}
			break;

		case 12:
			tower.attackDelay = 40 - 10 * tower.rateLevel;
			if (tower.attackTimer >= tower.attackDelay)
				tower.attackTimer = 0;
			else if (++tower.attackTimer >= tower.attackDelay)
				for (int k = 0; k < enemies.length; k++)
					if (inRange(tower, k))
						hurt(k, 200 * tower.powerLevel);
			break;
		}
	}

	/**
	 * Whether enemy k walks the path within the tower's range square.
	 */
	private boolean inRange(Tower tower, int k) {
		return k >= 0 && enemies[k].state >= 2 && Math.abs(enemies[k].row - tower.row) <= tower.range
				&& Math.abs(enemies[k].col - tower.col) <= tower.range;
	}

	/**
	 * The first enemy in range that the tower does not target yet, or -1.
	 */
	private int nextTarget(Tower tower) {
		for (int k = 0; k < enemies.length; k++)
			if (inRange(tower, k) && k != tower.targets[0] && k != tower.targets[1] && k != tower.targets[2])
				return k;
		return -1;
	}

	/**
	 * At 0 health an enemy explodes; money and score grow and enemiesLeft falls.
	 */
	private void hurt(int k, int damage) {
		Enemy enemy = enemies[k];
		if (enemy.state < 2)
			return;
		enemy.health -= damage;
		if (enemy.health > 0)
			return;
		enemy.health = 0;
		enemy.state = -200;
		enemy.frame = 0;
		money += 100 + 20 * level;
		score += 50 * level;
		enemiesLeft--;
	}

	/**
	 * Moves the cursor within the map and scrolls the map so its cell stays under the view's
	 * marker.
	 */
	private void moveCursor(int dRow, int dCol) {
		cursor.row = Math.max(0, Math.min(15, cursor.row + dRow));
		cursor.col = Math.max(0, Math.min(15, cursor.col + dCol));
		int markerX = (Assets.screenWidth / view.tileHalfWidth - 3) * view.tileHalfWidth - 10;
		int markerY = (Assets.screenWidth / view.tileHalfHeight - 5) * view.tileHalfHeight - 5 * view.tileHalfHeight;
		cursor.offsetX = markerX - Assets.screenWidth / 2 - (cursor.col - cursor.row) * view.tileHalfWidth;
		cursor.offsetY = markerY - (cursor.row + cursor.col) * view.tileHalfHeight;
	}

	/**
	 * Lists every tower and enemy by the screen y of its cell, nearest last.
	 */
	private void sortDrawOrder() {
		drawOrder = new int[enemies.length + towers.size()][];
		int depth[] = new int[drawOrder.length];
		for (int entry = 0; entry < drawOrder.length; entry++) {
			int kind = entry < towers.size() ? 1 : 2;
			int index = kind == 1 ? entry : entry - towers.size();
			int y;
			if (kind == 1) {
				Tower tower = (Tower) towers.elementAt(index);
				y = (tower.row + tower.col) * view.tileHalfHeight + (tower.state == 2 ? tower.offsetY : 0);
			} else
				y = enemyOriginY - view.tileHalfHeight + enemies[index].offsetY;
			int at = entry;
			for (; at > 0 && depth[at - 1] > y; at--) {
				depth[at] = depth[at - 1];
				drawOrder[at] = drawOrder[at - 1];
			}
			depth[at] = y;
			drawOrder[at] = new int[] { kind, index };
		}
	}
}
