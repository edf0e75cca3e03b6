/*
 * Each test starts a fresh game at the build phase of level 1 and drives it with the harness's key
 * presses, one tick each, checking money, the sub-state and the towers. The action menu's FIRE
 * opens the buy box on an empty cell and the tower box on a placed tower.
 */
package norsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gameobject.Tower;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class PlayTest extends GameHarness {

	@Before
	public void play() {
		startLevel();
	}

	Tower tower(int index) {
		return (Tower) model.towers.elementAt(index);
	}

	@Test
	public void arrowsMoveTheCursorUnderTheMarkerWithinTheMap() {
		GameView view = canvas.view;
		// The marker's screen spot: moveCursor keeps the cursor's offset plus its cell's screen
		// position equal to it after every move.
		int markerX = model.cursor.offsetX + util.Assets.screenWidth / 2 + (model.cursor.col - model.cursor.row) * view.tileHalfWidth;
		int markerY = model.cursor.offsetY + (model.cursor.row + model.cursor.col) * view.tileHalfHeight;
		goTo(0, 15);
		// Both presses push past the corner, and the clamp to 0-15 holds the cursor at row 0, col
		// 15, where col - row is 15.
		press(Canvas.UP);
		press(Canvas.RIGHT);
		assertEquals(0, model.cursor.row);
		assertEquals(15, model.cursor.col);
		assertEquals(markerX, model.cursor.offsetX + util.Assets.screenWidth / 2 + 15 * view.tileHalfWidth);
		assertEquals(markerY, model.cursor.offsetY + 15 * view.tileHalfHeight);
		pressZero();
		assertEquals(8, model.subState);
		pressZero();
		assertEquals(1, model.subState);
	}

	@Test
	public void buyingChargesThePrintedPriceAndPlacesOnFreeFloorOnly() {
		model.money = 10000;
		fireFromMenu(1, 12);
		assertEquals(3, model.subState);
		press(Canvas.RIGHT);
		// Kind 1 costs 1500 + 800 per kind 1 tower placed: 1500 here, 2300 for the second.
		press(Canvas.FIRE);
		assertEquals(8500, model.money);
		assertEquals(2, model.subState);
		// The path and the base cell both fail isFreeFloor, so neither press places the tower.
		goTo(0, 2); // path
		press(Canvas.FIRE);
		goTo(15, 13); // base
		press(Canvas.FIRE);
		assertEquals(0, model.activeTowerCount);
		goTo(1, 12);
		press(Canvas.FIRE);
		assertEquals(1, model.activeTowerCount);
		assertEquals(1, model.boughtType1);
		assertEquals(11, tower(0).type);
		assertEquals(3, tower(0).redeployLevel);
		fireFromMenu(2, 13);
		press(Canvas.RIGHT);
		press(Canvas.FIRE);
		assertEquals(6200, model.money);
		goTo(1, 12); // taken
		press(Canvas.FIRE);
		assertEquals(1, model.activeTowerCount);
		goTo(2, 13);
		press(Canvas.FIRE);
		buyAndPlace(0, 0, 14);
		buyAndPlace(2, 2, 15);
		assertEquals(6200 - 800 - 2000, model.money);
		assertEquals(4, model.activeTowerCount);
		assertEquals(12, tower(3).type);
	}

	@Test
	public void shortMoneyWarnsAndBuysNothing() {
		model.money = 700;
		fireFromMenu(1, 12);
		press(Canvas.FIRE);
		assertEquals(1, model.fundsWarning);
		assertEquals(700, model.money);
		assertEquals(3, model.subState);
		frames(40);
		assertEquals(0, model.fundsWarning);
		pressZero();
		assertEquals(1, model.subState);
	}

	@Test
	public void upgradeChargesPriceTimesLevelUpToAFullBar() {
		buyAndPlace(0, 1, 12);
		model.money = 100000;
		fireFromMenu(1, 12);
		assertEquals(10, model.subState);
		assertTrue(model.showRange);
		press(Canvas.FIRE);
		assertEquals(5, model.subState);
		press(Canvas.DOWN);
		// Range is the second row of the upgrade box; it costs priceUnit 800 times rangeLevel 1,
		// and range becomes the new level plus one, 3.
		press(Canvas.FIRE);
		assertEquals(99200, model.money);
		assertEquals(2, tower(0).rangeLevel);
		assertEquals(3, tower(0).range);
		// The second press costs 800 * 2; the third finds the bar full at 3 and buys nothing.
		press(Canvas.FIRE);
		press(Canvas.FIRE);
		assertEquals(99200 - 1600, model.money);
		assertEquals(3, tower(0).rangeLevel);
		pressZero();
		assertFalse(model.showRange);

		buyAndPlace(2, 0, 14);
		model.money = 100000;
		fireFromMenu(0, 14);
		press(Canvas.FIRE);
		press(Canvas.DOWN);
		// A kind 2 tower has rangeLevel 0, so the upgrade costs 2000 * 0 and is refused.
		press(Canvas.FIRE);
		assertEquals(100000, model.money);
		assertEquals(0, tower(1).rangeLevel);
	}

	@Test
	public void movePaysFivePerTileAndSlidesTheTower() {
		buyAndPlace(0, 1, 12);
		int money = model.money;
		fireFromMenu(1, 12);
		press(Canvas.RIGHT);
		press(Canvas.FIRE);
		assertEquals(4, model.subState);
		goTo(2, 14);
		press(Canvas.FIRE);
		// The expected 15 is five for each of the three cells from (1,12) to (2,14).
		assertEquals(money - 15, model.money);
		assertEquals(2, tower(0).state);
		assertEquals(2, tower(0).row);
		assertEquals(14, tower(0).col);
		// The slide starts at offsetX (12 - 1 - 14 + 2) * 16 = -16 with tileHalfWidth 16 and
		// shrinks by 2 * redeployLevel, 2 pixels, a tick.
		frames(30);
		assertEquals(1, tower(0).state);
		assertEquals(0, tower(0).offsetX);
		assertEquals(0, tower(0).offsetY);
	}

	@Test
	public void sellPaysTheSellPriceAndTheTowerBlastsAway() {
		buyAndPlace(0, 1, 12);
		int money = model.money;
		fireFromMenu(1, 12);
		press(Canvas.RIGHT);
		press(Canvas.RIGHT);
		press(Canvas.FIRE);
		// Half of priceUnit 800, plus 20 for each of the levels 1 + 2 + 1 + 1.
		assertEquals(money + 400 + 20 * 5, model.money);
		assertEquals(4, tower(0).state);
		frames(10);
		assertEquals(0, model.activeTowerCount);
		assertEquals(0, model.towers.size());
	}
}
