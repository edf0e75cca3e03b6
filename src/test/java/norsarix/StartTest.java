/*
 * Follows a new game through loading and the intro into the build phase on the headless device,
 * whose screen is 176 pixels wide, and checks that the path ends on the base cell.
 */
package norsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {

	@Test
	public void levelOneLoadsThenPlaysTheIntroIntoThePlayfield() {
		start();
		assertEquals(176, util.Assets.screenWidth);
		assertNotNull(canvas.view.font);
		assertEquals(2, model.gameState);
		assertEquals(1, model.level);
		frames(5);
		assertEquals(2, model.gameState);
		assertNotNull(canvas.view.titleImage);
		int ticks = 0;
		// Loading lasts until phaseTimer passes 20, when startLevel sets gameState 4.
		while (model.gameState == 2 && ticks++ < 100)
			frames(1);
		assertEquals(4, model.gameState);
		assertEquals(16, canvas.view.tileHalfWidth);
		while (model.gameState == 4 && ticks++ < 300)
			frames(1);
		assertEquals(3, model.gameState);
		frames(3);
		int last[] = model.path[model.path.length - 1];
		assertEquals(15, last[0]);
		assertEquals(13, last[1]);
		assertEquals(model.enemies.length + model.towers.size(), model.drawOrder.length);
		assertTrue(model.enemiesLeft > 0);
	}
}
