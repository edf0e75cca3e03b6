/*
 * Each test starts a fresh game at the build phase of level 1 and plays waves tick by tick:
 * enemies overrunning the base into the lost screen, each tower kind making a kill, and cleared
 * levels leading to level 2, level 6, level 10 and the win screen.
 */
package norsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameobject.Enemy;
import gameobject.Tower;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class WaveTest extends GameHarness {

	@Before
	public void play() {
		startLevel();
	}

	void untilWave() {
		for (int i = 0; i < 100 && model.gameState == 3; i++)
			frames(1);
		assertEquals(1, model.gameState);
		assertEquals(0, model.menuState);
	}

	/** Plays until the level ends, with every enemy one hit from death. */
	void clearLevel() {
		// On a later call (5,3) already holds the tower, so the menu's FIRE opens the tower box
		// instead and nothing more is bought.
		buyAndPlace(1, 5, 3);
		untilWave();
		for (int i = 0; i < model.enemies.length; i++)
			model.enemies[i].health = 1;
		for (int i = 0; i < 2000 && model.enemiesLeft > 0; i++)
			frames(1);
		assertEquals(0, model.enemiesLeft);
		// One more tick loads the cleared picture, menuState 6; more than 40 ticks later comes the
		// next level or, after level 10, the win screen.
		frames(1);
		assertEquals(6, model.menuState);
		for (int i = 0; i < 100 && model.gameState == 1; i++)
			frames(1);
	}

	int titleColour() {
		int pixel[] = new int[1];
		// Top-left pixel of the result image, without its alpha byte.
		canvas.view.titleImage.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		return pixel[0] & 0xffffff;
	}

	@Test
	public void enemiesWalkToTheBaseAndOverrunItIntoTheLostScreen() {
		frames(1);
		assertEquals(5, model.menuState);
		untilWave();
		model.base.health = 100;
		assertEquals(300, model.enemies[0].health);
		// Enemy 0 walks from the first wave tick at 1/8 cell a tick; the last of the six, index 5,
		// waits until tick 200.
		frames(60);
		Enemy first = model.enemies[0];
		assertEquals(2, first.state);
		assertTrue(first.pathIndex > 5);
		assertEquals(1, model.enemies[model.enemies.length - 1].state);
		assertEquals(-1, model.enemies[model.enemies.length - 1].pathIndex);
		int last = Integer.MIN_VALUE;
		// Enemies sort by offsetY alone, since their depth is enemyOriginY - tileHalfHeight +
		// offsetY.
		for (int entry = 0; entry < model.drawOrder.length; entry++) {
			int y = model.drawOrder[entry][0] == 2 ? model.enemies[model.drawOrder[entry][1]].offsetY : last;
			assertTrue(y >= last);
			last = y;
		}
		for (int i = 0; i < 1000 && model.base.state == 1; i++)
			frames(1);
		assertEquals(3, model.base.state);
		assertEquals(50, model.base.health);
		assertEquals(model.enemies.length - 1, model.enemiesLeft);
		for (int i = 0; i < 1000 && model.gameState == 1; i++) {
			frames(1);
			// The base's blast turns it to -300 as soon as its frame passes 7.
			assertTrue(model.base.state != -100 || model.base.frame <= 7);
		}
		assertEquals(-300, model.base.state);
		assertEquals(20, model.gameState);
		assertEquals(0xa02828, titleColour());
		// Any key on the result screen starts a new game, back in loading.
		press(Canvas.FIRE);
		assertEquals(2, model.gameState);
		assertEquals(1, model.level);
		assertEquals(2000, model.money);
	}

	@Test
	public void eachTowerKindKillsEnemiesForMoneyAndScore() {
		for (int kind = 0; kind < 3; kind++) {
			startLevel();
			model.money = 5000;
			buyAndPlace(kind, 5, 3);
			Tower tower = (Tower) model.towers.elementAt(0);
			int money = model.money;
			untilWave();
			int hurtAt = -1;
			for (int i = 0; i < 400 && model.enemies[0].state != -200; i++) {
				frames(1);
				if (hurtAt < 0 && model.enemies[0].health < 300)
					hurtAt = model.enemies[0].row;
			}
			assertEquals(-200, model.enemies[0].state);
			assertTrue(Math.abs(hurtAt - tower.row) <= tower.range);
			// A kill at level 1 pays 100 + 20 and scores 50.
			assertEquals(money + 120, model.money);
			assertEquals(50, model.score);
			assertEquals(model.enemies.length - 1, model.enemiesLeft);
		}
	}

	@Test
	public void aClearedLevelLoadsTheNextOne() {
		int money = model.money;
		clearLevel();
		assertEquals(2, model.gameState);
		assertEquals(2, model.level);
		// Level 1 sends 4 + 2 enemies, each kill paying 120, after the kind 1 tower's 1500.
		assertEquals(money - 1500 + 6 * 120, model.money);
		for (int i = 0; i < 400 && model.gameState != 3; i++)
			frames(1);
		assertEquals(3, model.gameState);
		assertEquals(8, model.enemies.length);
		assertEquals(600, model.enemies[0].health);
		assertEquals(1, model.activeTowerCount);
	}

	@Test
	public void levelsSixAndTenSendTheirOwnEnemiesAndTheTenthWonIsTheWinScreen() {
		model.level = 5;
		clearLevel();
		for (int i = 0; i < 400 && model.gameState != 3; i++)
			frames(1);
		assertEquals(6, model.level);
		// Level 6 sends every odd enemy from the second frame set, typed (5 % 4 + 1) % 4 = 2.
		assertEquals(2, model.enemies[1].type);
		assertEquals(1, model.enemies[1].imageSet);
		assertEquals(2, model.enemies[0].imageSet);
		model.level = 9;
		clearLevel();
		for (int i = 0; i < 400 && model.gameState != 3; i++)
			frames(1);
		// Level 10 gives 3000 * 10 health.
		assertEquals(30000, model.enemies[0].health);
		clearLevel();
		assertEquals(20, model.gameState);
		assertEquals(0x28a050, titleColour());
	}
}
