/*
 * Draws every screen of an isometric tower-defence game from the state held in a GameModel, and
 * loads and frees the images those screens need. paint() picks a screen from model.gameState: a
 * loading card, an intro that swings the map around and then switches the model to state 3, a
 * result card, or the play field. The play field is drawn in layers: scrolling stars and coins, a
 * lightning flash, floor tiles, cursor and range markers, then towers and enemies in the model's
 * drawOrder, then the menu panel, the base and the HUD. All map cells share one projection: x =
 * cursor.offsetX + screenWidth/2 + (col - row) * tileHalfWidth and y = cursor.offsetY + (row +
 * col) * tileHalfHeight. loadAssets() must run before the play field is painted, because the
 * half-tile sizes come from the floor image, and the load/release pairs swap which image sets,
 * digit glyphs included, are held.
 */
package norsarix;

import Font.FontSheet;
import game.TextRenderer;
import gameobject.Enemy;
import gameobject.Tower;
import util.Assets;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the view's images, per-frame animation counters and scratch drawing positions; it keeps no
 * game rules of its own and reads or nudges fields of the shared model while drawing.
 */
public final class GameView {
		
	/**
	 * Shared game state; paint reads it every frame and a few paths write back to it (gameState,
	 * moveCost, fundsWarning, enemy screen positions and blink timers, star resets).
	 */
	GameModel model;
	/**
	 * Scratch sprite reused by several draw paths; a path that does not assign it draws whatever
	 * sprite was set last.
	 */
	Image currentSprite = null;
	/**
	 * Cycles 0..3 so that floorAltTile is drawn on every other frame while no tower is being
	 * placed or moved.
	 */
	int blinkCounter;
	/**
	 * Set by loadAssets from the floor image as (width + 2) / 2; a 30 px wide tile gives 16.
	 */
	int tileHalfWidth;
	int tileHalfHeight;
	public FontSheet font;
	/**
	 * One white pair and one light-blue pair passed to FontSheet.load.
	 */
	private static final int fontColors[][] = { { 0xffffff, 0xffffff }, { 0x00CCFF, 0x00CCFF } };
	/**
	 * Offsets for the intro swing in paint state 4; note that translate() takes shakeY as x and
	 * shakeX as y.
	 */
	int shakeX = 0, shakeY = 0;
	int shakeStep;
	int shakeTimer;
	/**
	 * Lightning state machine: 0 waits, 1 picks a new bolt, 2 draws it.
	 */
	int flashState;
	int flashTimer;
	int boltX;
	int boltY;
	int boltDx;
	int boltDy;
	/**
	 * Scratch screen position, recomputed before each sprite and overwritten by nearly every draw
	 * method.
	 */
	int drawX;
	int drawY;
	boolean flipToggle;
	int smokeCounter;
	/**
	 * Per-frame sprite nudge set by setSpriteOffset and read by drawEnemy right after.
	 */
	int offsetX;
	int offsetY;
	/**
	 * Shared by two screens: the loading card cycles it 0..2 for the dots, and drawPanel stores a
	 * buy or sell price in it.
	 */
	int loadingStep;
	int warningTimer;
	/**
	 * Left edge just past the last number drawn by drawNumber, so an icon can be placed beside it.
	 */
	int labelX;
	public Image titleImage;
	public Image subtitleImage;
	Image floorTile;
	Image floorAltTile;
	Image pathTile;
	Image baseTile;
	Image rangeTile;
	Image enemyFrames1[];
	Image enemyFrames2[];
	Image towerPillarImage;
	Image towerPillarFrames[];
	Image tower1Image;
	Image tower2Image;
	Image tower2ShadowImage;
	Image tower3Image;
	Image tower3AltImage;
	Image bulletImage;
	Image tower1Frames[];
	Image tower2Frames[];
	Image blastFrames[];
	public Image digitImages[];
	Image explosionFrames[];
	Image enemyIcon;
	Image vaultIcon;
	Image investIcon;
	Image dashIcon;
	Image projectileImage;
	Image headerImage;
	Image menuBackground;
	Image coinSpriteA;
	Image coinSpriteB;
	Image smokeSprite;
	boolean assetsLoaded;
	Image menuBackgroundImage;
	
	/**
	 * If the font resource cannot be loaded the stack trace is printed and font stays null.
	 */
	public GameView(GameModel model) {
		this.model = model;
		try {
			font = FontSheet.load("/t/text_N60.fnt", fontColors);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Graphics anchors used here are sums of the platform constants: 3 = HCENTER|VCENTER, 17 =
	 * TOP|HCENTER, 20 = TOP|LEFT, 33 = BOTTOM|HCENTER, 36 = BOTTOM|LEFT, 40 = BOTTOM|RIGHT.
	 */
	public final void paint(Graphics g) {
		switch (model.gameState) {
		case 2:
			g.setColor(0);
			g.fillRect(0, 0, Assets.screenWidth, Assets.screenHeight);
			g.drawImage(titleImage, Assets.screenWidth / 2, Assets.screenHeight / 2 - titleImage.getHeight() / 2, 3);
			drawNumber(g, digitImages, Assets.screenWidth / 2, Assets.screenHeight / 2 + digitImages[0].getHeight() + 5, model.level, 12, 1);
			// Advances the dot count each frame; any value not below 2 wraps to 0, so a large
			// price left in loadingStep by drawPanel restarts the cycle at 0.
			loadingStep = (loadingStep < 2) ? loadingStep + 1 : 0;
			TextRenderer.drawText(g, "Loading", Assets.screenWidth - 35, Assets.screenHeight - 10, Assets.labelFont);
			g.setColor(0xffffff);
			switch (loadingStep) {
			case 0:
				g.drawString(".", Assets.screenWidth - 15, Assets.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
				break;

			case 1:
				g.drawString("..", Assets.screenWidth - 15, Assets.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
				break;

			case 2:
				g.drawString("...", Assets.screenWidth - 15, Assets.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
				break;
			}
			return;

		case 4:
			// Three phases of fixed length: 30 frames moving +5/+5, 18 frames moving -5/+5, 50
			// frames moving -5/-5, each phase restarting shakeTimer at 0.
			shakeTimer++;
			switch (shakeStep) {
			case 0:
				if (shakeTimer < 30) {
					shakeY += 5;
					shakeX += 5;
				} else {
					shakeStep = 1;
					shakeTimer = 0;
				}
				break;

			case 1:
				if (shakeTimer < 18) {
					shakeY -= 5;
					shakeX += 5;
				} else {
					shakeStep = 2;
					shakeTimer = 0;
				}
				break;

			case 2:
				if (shakeTimer < 50) {
					shakeY -= 5;
					shakeX -= 5;
				} else {
					// At the end of the intro the offsets are reset for the next time and the
					// model moves on to gameState 3; this frame draws nothing further.
					shakeTimer = 0;
					shakeX = -30;
					shakeY = 0;
					shakeStep = 0;
					model.gameState = 3;
					return;
				}
				break;
			}
			g.setColor(0);
			g.fillRect(0, 0, Assets.screenWidth, Assets.screenHeight);
			g.translate(shakeY, shakeX);
			for (int k = 0; k < model.tileMap.length; k++) {
				for (int l = 0; l < model.tileMap[k].length; l++) {
					drawX = model.cursor.offsetX + Assets.screenWidth / 2 + (l - k) * tileHalfWidth;
					drawY = model.cursor.offsetY + (k + l) * tileHalfHeight;
					switch (model.tileMap[k][l]) {
					case 1:
						currentSprite = floorTile;
						break;

					case 2:
						currentSprite = pathTile;
						break;
					}
					g.drawImage(currentSprite, drawX, drawY, 17);
				}

			}

			// The base's cell has col - row = -2 and col + row = 28, which is row 15, column 13;
			// here it is drawn without the off-screen and state checks that drawGame adds.
			drawX = model.cursor.offsetX + Assets.screenWidth / 2 + -2 * tileHalfWidth;
			drawY = model.cursor.offsetY + 28 * tileHalfHeight;
			if (drawX > -15 && drawX < Assets.screenWidth + 15 && drawY > -15 && drawY < Assets.screenHeight + 15) {
				g.drawImage(towerPillarImage, drawX, drawY + 2 * tileHalfHeight, 33);
				currentSprite = towerPillarFrames[model.base.frame / 2];
				drawY -= 2 * tileHalfHeight;
				g.drawImage(currentSprite, drawX, drawY - 6, 17);
			}
			for (int index = 0; index < model.towers.size(); index++) {
				// Towers at or above activeTowerCount are still in the vector but are not drawn.
				if (index >= model.activeTowerCount)
					continue;
				Tower tower = (Tower) model.towers.elementAt(index);
				drawX = model.cursor.offsetX + Assets.screenWidth / 2 + (tower.col - tower.row) * tileHalfWidth;
				drawY = model.cursor.offsetY + (tower.col + tower.row) * tileHalfHeight;
				g.drawImage(tower2ShadowImage, drawX, drawY + 2 * tileHalfHeight - 2 + 2, 33);
				switch (tower.type) {
				case 10:
					g.drawImage(tower2Image, drawX, drawY + 2 * tileHalfHeight - 2, 33);
					g.drawImage(tower2Frames[tower.frame / 2], drawX, drawY - 15, 17);
					break;

				case 11:
					g.drawImage(tower1Image, drawX, drawY + 2 * tileHalfHeight - 2, 33);
					g.drawImage(tower1Frames[tower.frame / 2], drawX, drawY - 18, 17);
					break;

				case 12:
					g.drawImage(tower3Image, drawX, drawY + 2 * tileHalfHeight - 2, 33);
					break;
				}
			}

			break;

		case 20:
			g.drawImage(menuBackgroundImage, 0, 0, 20);
			g.drawImage(titleImage, Assets.screenWidth / 2, Assets.screenHeight / 2 - titleImage.getHeight() / 2, 3);
			g.drawImage(subtitleImage, Assets.screenWidth / 2, Assets.screenHeight / 2 + 10, 17);
			drawNumber(g, digitImages, Assets.screenWidth / 2, (Assets.screenHeight / 2 + subtitleImage.getHeight()) + digitImages[0].getHeight() + 15, model.score, 11, 1);
			break;

		default:
			drawGame(g);
			// In these menu states titleImage is drawn centred over the finished play field.
			if (model.menuState == 5 || model.menuState == -2
					|| model.menuState == 6 || model.menuState == 7)
				g.drawImage(titleImage, Assets.screenWidth / 2, Assets.screenHeight / 2, 3);
			break;
		}
	}

	/**
	 * Each call advances one frame: state 0 counts 21 frames, state 1 places a bolt at least 40 px
	 * from the top-left corner with a random step per frame, and state 2 grows the line for 9
	 * frames, then draws a 10-step segment whose near end moves toward the far end for frames
	 * 10..20 before returning to state 0. Example: at timer 5 with step (3, -2) the line runs from
	 * the bolt to (boltX - 15, boltY - 10).
	 */
	private void drawLightning(Graphics g) {
		switch (flashState) {
		case 0:
			flashTimer++;
			if (flashTimer > 20)
				flashState = 1;
			break;

		case 1:
			boltX = (40 + GameModel.random(Assets.screenWidth - 40));
			boltY = (40 + GameModel.random(Assets.screenHeight - 40));
			flashState = 2;
			flashTimer = 0;
			// GameModel.random(11) shifted down by 5 sets the per-frame step on each axis.
			boltDx = GameModel.random(11) - 5;
			boltDy = GameModel.random(11) - 5;
			break;

		case 2:
			flashTimer++;
			g.setColor(0xffffff);
			if (flashTimer < 10) {
				g.drawLine(boltX, boltY, (boltX - flashTimer * boltDx), (boltY + flashTimer * boltDy));
				break;
			}
			if (flashTimer <= 20) {
				g.drawLine((boltX - (flashTimer - 10) * boltDx), (boltY + (flashTimer - 10) * boltDy), (boltX - 10
						* boltDx), (boltY + 10 * boltDy));
				if (flashTimer == 20) {
					flashTimer = 0;
					flashState = 0;
				}
			}
			break;
		}
	}

	/**
	 * Paint order is the layer order: later layers cover earlier ones, so the panel sits above the
	 * towers and the base sits above the panel.
	 */
	private void drawGame(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Assets.screenWidth, Assets.screenHeight);
		// scroll the stars to the left; a star that left the screen is respawned
		for (int k = 0; k < model.stars.length; k++) {
			// Star x is kept in tenths of a pixel and counted down by one each frame, so a star
			// moves one pixel every 10 frames; its screen x is screenWidth + x / 10.
			model.stars[k][0]--;
			if (Assets.screenWidth + model.stars[k][0] / 10 > 0) {
				// Brightness level 0..4 picks one of five greys; any other value keeps the
				// previous colour.
				switch (model.stars[k][2]) {
				case 0:
					g.setColor(0x333333);
					break;

				case 1:
					g.setColor(0x666666);
					break;

				case 2:
					g.setColor(0x999999);
					break;

				case 3:
					g.setColor(0xCCCCCC);
					break;

				case 4:
					g.setColor(0xffffff);
					break;
				}

				g.fillRect(Assets.screenWidth + model.stars[k][0] / 10, model.stars[k][1], 1, 1);
			} else {
				// Once the star's x is at or left of the screen edge, the model gives it new
				// values.
				model.resetStar(model.stars, k);
			}
		}

		for (int k = 0; k < model.coins.length; k++) {
			// Coins scroll the same way as stars, in tenths of a pixel, and alternate between two
			// sprites by the parity of their third value.
			model.coins[k][0]--;
			if (Assets.screenWidth + model.stars[k][0] / 10 >= -140)
				switch (model.coins[k][2] % 2) {
				case 0:
					g.drawImage(coinSpriteA, Assets.screenWidth + model.coins[k][0] / 10, model.stars[k][1], 20);
					break;

				default:
					g.drawImage(coinSpriteB, Assets.screenWidth + model.coins[k][0] / 10, model.stars[k][1], 20);
					break;
				}
		}

		drawLightning(g);
		for (int k = 0; k < model.tileMap.length; k++) {
			for (int l = 0; l < model.tileMap[k].length; l++) {
				drawX = model.cursor.offsetX + Assets.screenWidth / 2 + (l - k) * tileHalfWidth;
				drawY = model.cursor.offsetY + (k + l) * tileHalfHeight;
				// Tiles are skipped outside a margin of 25 px on the left, 15 px on the right and
				// top, and 0 below the bottom edge; a tile code other than 1 or 2 draws the
				// previous currentSprite.
				if (drawX >= -25 && drawX <= Assets.screenWidth + 15 && drawY >= -15 && drawY <= Assets.screenHeight) {
					switch (model.tileMap[k][l]) {
					case 1:
						currentSprite = floorTile;
						break;

					case 2:
						currentSprite = pathTile;
						break;
					}
					g.drawImage(currentSprite, drawX, drawY, 17);
				}
			}

		}

		// A fixed marker spot snapped to whole half-tiles; both lines divide screenWidth. With
		// screenWidth 176 and half-tile 16 by 8: x = (11 - 3) * 16 - 10 = 118 and y = (22 - 5) * 8
		// - 40 = 96.
		drawX = (Assets.screenWidth / tileHalfWidth - 3) * tileHalfWidth - 10;
		drawY = (Assets.screenWidth / tileHalfHeight - 5) * tileHalfHeight - 5 * tileHalfHeight;
		switch (model.subState) {
		case 2:
		case 4:
			g.drawImage(baseTile, drawX, drawY, 17);
			// Marks the eight neighbours of the cursor cell, clipped to the 16 by 16 grid; the
			// cursor cell itself is skipped.
			for (int row = model.cursor.row - 1; row <= model.cursor.row + 1; row++) {
				for (int col = model.cursor.col - 1; col <= model.cursor.col + 1; col++) {
					if (row == model.cursor.row && col == model.cursor.col)
						continue;
					drawX = model.cursor.offsetX + Assets.screenWidth / 2 + (col - row) * tileHalfWidth;
					drawY = model.cursor.offsetY + (row + col) * tileHalfHeight;
					if (row >= 0 && row <= 15 && col >= 0 && col <= 15)
						g.drawImage(rangeTile, drawX, drawY, 17);
				}

			}

			if (model.subState == 4) {
				// Moving costs 5 per cell of Manhattan distance: from column 4, row 3 to column 1,
				// row 5 costs 5 * (3 + 2) = 25. drawX/drawY still hold the last neighbour drawn
				// (row + 1, col + 1), which places the number.
				model.moveCost = (5 * (Math.abs(model.moveFromCol - model.cursor.col) + Math.abs(model.moveFromRow - model.cursor.row)));
				if (model.money >= model.moveCost) {
					drawNumber(g, digitImages, drawX - tileHalfWidth / 2 - 5, drawY + tileHalfHeight, model.moveCost, 4, -1);
					// labelX was just set by drawNumber, so the dash sits beside the cost.
					g.drawImage(dashIcon, labelX, drawY + tileHalfHeight, 33);
				}
			}
			break;

		default:
			// Post-increment wraps the counter through 1, 2, 3, 0; the even values 2 and 0 draw,
			// so the marker blinks every other frame.
			if (blinkCounter++ > 2)
				blinkCounter = 0;
			if (blinkCounter % 2 == 0)
				g.drawImage(floorAltTile, drawX, drawY, 17);
			break;
		}
		if (model.showRange && model.subState != 2) {
			// Covers a square of side 2 * range + 1 around the tower's current cell, skipping its
			// base cell and anything off the 16 by 16 grid; towers in state 2 or 4 show no range.
			Tower tower = (Tower) model.towers.elementAt(model.selectedTower);
			if (tower.state != 2 && tower.state != 4) {
				for (int row = tower.row - tower.range; row <= tower.row + tower.range; row++) {
					for (int col = tower.col - tower.range; col <= tower.col + tower.range; col++) {
						if (row == tower.baseRow && col == tower.baseCol)
							continue;
						drawX = model.cursor.offsetX + Assets.screenWidth / 2 + (col - row) * tileHalfWidth;
						drawY = model.cursor.offsetY + (row + col) * tileHalfHeight;
						if (row >= 0 && row <= 15 && col >= 0 && col <= 15)
							g.drawImage(rangeTile, drawX, drawY, 17);
					}

				}

			}
		}
		// drawOrder entries: [0] is the kind (1 tower, 2 enemy), [1] the index
		if (model.gameState == 3) {
			// drawOrder has one entry per enemy slot plus one per tower; in gameState 3 only the
			// tower entries are drawn.
			for (int entry = 0; entry < model.enemies.length + model.towers.size(); entry++) {
				if (model.drawOrder[entry][0] != 1)
					continue;
				if (model.drawOrder[entry][1] < model.activeTowerCount)
					drawTower(g, model.drawOrder[entry][1]);
			}

		} else {
			for (int entry = 0; entry < model.enemies.length + model.towers.size(); entry++)
				switch (model.drawOrder[entry][0]) {
				case 1:
					if (model.drawOrder[entry][1] < model.activeTowerCount)
						drawTower(g, model.drawOrder[entry][1]);
					break;

				case 2:
					// Enemies are drawn only while enemiesLeft is positive.
					if (model.enemiesLeft > 0)
						drawEnemy(g, model.drawOrder[entry][1]);
					break;
				}

		}
		if (model.gameState != 4)
			drawPanel(g);
		drawX = model.cursor.offsetX + Assets.screenWidth / 2 + -2 * tileHalfWidth;
		drawY = model.cursor.offsetY + 28 * tileHalfHeight;
		if (drawX > -15 && drawX < Assets.screenWidth + 15 && drawY > -15 && drawY < Assets.screenHeight + 15
				&& model.base.state != -300) {
			switch (model.base.state) {
			case -100:
				currentSprite = blastFrames[model.base.frame];
				break;

			default:
				if (model.base.state == 3) {
					g.setColor(0xff0000);
					// A 50 px red bar with a yellow fill of health / 10 px, so health 500 fills
					// it.
					g.fillRect(drawX - 20, drawY - 60, 50, 4);
					g.setColor(0xffff00);
					g.fillRect(drawX - 20, drawY - 60, model.base.health / 10, 4);
				}
				g.drawImage(towerPillarImage, drawX, drawY + 2 * tileHalfHeight, 33);
				currentSprite = towerPillarFrames[model.base.frame / 2];
				drawY -= 2 * tileHalfHeight;
				break;
			}
			g.drawImage(currentSprite, drawX, drawY - 6, 17);
		}
		if (model.gameState != 4)
			drawHud(g);
		// Restores the full-screen clip before the frame ends.
		g.setClip(0, 0, Assets.screenWidth, Assets.screenHeight);
	}

	/**
	 * Draws tower i at its cell (plus its own offset while in state 2, the moving state), culled
	 * with a 15 px margin; states -1 and -2 draw nothing and state 4 draws only the blast frame.
	 * Types: 10 fires a projectile at targets[0], 11 draws beams to up to rateLevel targets, and
	 * 12 covers its whole range square when attackTimer has reached attackDelay.
	 */
	private void drawTower(Graphics g, int i) {
		Tower tower = (Tower) model.towers.elementAt(i);
		if (tower.state == -1 || tower.state == -2)
			return;
		drawX = model.cursor.offsetX + Assets.screenWidth / 2 + (tower.col - tower.row) * tileHalfWidth;
		drawY = model.cursor.offsetY + (tower.col + tower.row) * tileHalfHeight;
		if (tower.state == 2) {
			drawX += tower.offsetX;
			drawY += tower.offsetY;
		}
		if (drawX <= -15 || drawX >= Assets.screenWidth + 15 || drawY <= -15 || drawY >= Assets.screenHeight + 15)
			return;
		if (tower.state == 4) {
			g.drawImage(blastFrames[tower.frame], drawX, drawY + 2 * tileHalfHeight - 2, 33);
			return;
		}
		g.drawImage(tower2ShadowImage, drawX, drawY + 2 * tileHalfHeight - 2 + 2, 33);
		switch (tower.type) {
		case 10:
			g.drawImage(tower2Image, drawX, drawY + 2 * tileHalfHeight - 2, 33);
			g.drawImage(tower2Frames[tower.frame / 2], drawX, drawY - 15, 17);
			if (tower.attackDelay != -1) {
				Enemy enemy = model.enemies[tower.targets[0]];
				// Timers 0 and 1 park projectile 0 at the muzzle, 15 px above the cell; timer 2
				// moves it half of the remaining distance each frame. Example: at x 100 with the
				// target at 140 it steps to 120, then 130, then 135, so it closes in but only
				// reaches the target through integer rounding.
				switch (tower.attackTimer) {
				case 0:
				case 1:
					tower.projectiles[0][0] = drawX;
					tower.projectiles[0][1] = drawY - 15;
					g.drawImage(projectileImage, tower.projectiles[0][0], tower.projectiles[0][1], 17);
					break;

				case 2:
					// Target point is the enemy's screen position as drawEnemy computes it, raised
					// 15 px to its body.
					int tempX = (model.cursor.offsetX + model.enemyOriginX + enemy.offsetX - tower.projectiles[0][0]) / 2;
					tower.projectiles[0][0] += tempX;
					int tempY = (model.cursor.offsetY + model.enemyOriginY + enemy.offsetY - 15 - tower.projectiles[0][1]) / 2;
					tower.projectiles[0][1] += tempY;
					g.drawImage(projectileImage, tower.projectiles[0][0], tower.projectiles[0][1], 17);
					// Projectile 1 is drawn where it already is; this method never moves it.
					g.drawImage(projectileImage, tower.projectiles[1][0], tower.projectiles[1][1], 17);
					break;
				}
			}
			break;

		case 11:
			g.drawImage(tower1Image, drawX, drawY + 2 * tileHalfHeight - 2, 33);
			g.drawImage(tower1Frames[tower.frame / 2], drawX, drawY - 18, 17);
			for (int j = 0; j < tower.rateLevel; j++) {
				// Empty target slots (-1) and enemies in state 1 get no beam.
				if (tower.targets[j] == -1)
					continue;
				Enemy enemy = model.enemies[tower.targets[j]];
				if (enemy.state == 1)
					continue;
				// blinkTimer cycles 0..7 per enemy, and beams alternate between two colours every
				// 4 frames.
				if (enemy.blinkTimer++ > 6)
					enemy.blinkTimer = 0;
				if (enemy.blinkTimer / 4 == 0)
					g.setColor(0x003366);
				else
					g.setColor(0x881818);
				// Stores the enemy's screen position on the enemy itself as a side effect of
				// drawing the beam.
				enemy.screenX = (model.cursor.offsetX + model.enemyOriginX + enemy.offsetX);
				enemy.screenY = (model.cursor.offsetY + model.enemyOriginY + enemy.offsetY);
				// Three lines, each shifted one pixel further down and right, make a 3 px thick
				// beam from the turret top to 15 px above the enemy's feet.
				for (int k = 0; k < 3; k++)
					g.drawLine(drawX + k, (drawY - 25) + k, enemy.screenX + k, (enemy.screenY - 15) + k);

			}

			break;

		case 12:
			// While firing, the loop draws the tower at its base cell and a bullet image on every
			// other in-grid cell of the range square.
			if (tower.attackTimer >= tower.attackDelay) {
				for (int row = tower.row - tower.range; row <= tower.row + tower.range; row++) {
					for (int col = tower.col - tower.range; col <= tower.col + tower.range; col++)
						if (row == tower.baseRow && col == tower.baseCol) {
							g.drawImage(tower3Image, drawX, drawY + 2 * tileHalfHeight - 2, 33);
							if (tower.frame % 2 == 0)
								g.drawImage(tower3AltImage, drawX, drawY - 18, 33);
						} else if (row >= 0 && row <= 15 && col >= 0 && col <= 15)
							g.drawImage(bulletImage, model.cursor.offsetX + Assets.screenWidth / 2 + (col - row) * tileHalfWidth,
									(model.cursor.offsetY + (col + row) * tileHalfHeight) + 15, 33);

				}
			} else {
				g.drawImage(tower3Image, drawX, drawY + 2 * tileHalfHeight - 2, 33);
				if (tower.frame % 2 == 0)
					g.drawImage(tower3AltImage, drawX, drawY - 18, 33);
			}
			break;
		}
	}

	/**
	 * A 30 px red bar with a yellow fill scaled by level: health / (level * 10) normally, so at
	 * level 3 health 900 fills it, and health / (level * 100) on levels 10, 20, 30 and so on.
	 */
	private void drawPowerBar(Graphics g, int x, int y, int health) {
		g.setColor(0xff0000);
		g.fillRect(x - 10, y - 60, 30, 4);
		g.setColor(0xffff00);
		if (model.level >= 10 && model.level % 10 == 0)
			g.fillRect(x - 10, y - 60, health / (model.level * 100), 4);
		else
			g.fillRect(x - 10, y - 60, health / (model.level * 10), 4);
	}

	/**
	 * States 1..4 draw the walking sprite, -200 draws explosion frame `frame`, and any other state
	 * draws nothing. The sprite index uses the direction stored in path[pathIndex][2], counted
	 * from 1, times the frames per direction, plus the animation frame.
	 */
	private void drawEnemy(Graphics g, int i) {
		switch (model.enemies[i].state) {
		case -200:
			drawX = model.cursor.offsetX + model.enemyOriginX + model.enemies[i].offsetX;
			drawY = model.cursor.offsetY + model.enemyOriginY + model.enemies[i].offsetY;
			g.drawImage(explosionFrames[model.enemies[i].frame], drawX + 8, drawY, 33);
			break;

		default:
			return;

		case 1:
		case 2:
		case 3:
		case 4:
			int j = model.enemies[i].pathIndex;
			// An enemy whose pathIndex is outside path, or which is more than 15 px off screen, is
			// skipped for this frame.
			if (j < 0 || j >= model.path.length)
				break;
			drawX = model.cursor.offsetX + model.enemyOriginX + model.enemies[i].offsetX;
			drawY = model.cursor.offsetY + model.enemyOriginY + model.enemies[i].offsetY;
			if (drawX <= -15 || drawX >= Assets.screenWidth + 15 || drawY <= -15 || drawY >= Assets.screenHeight + 15)
				break;
			switch (model.enemies[i].type) {
			case 0:
				// Type 0 has 2 frames per direction: direction 3 with frame 1 gives index 2 * 2 +
				// 1 = 5.
				j = 2 * (model.path[j][2] - 1) + model.enemies[i].frame;
				// Only imageSet 2 uses enemyFrames1; every other set reads enemyFrames2, which
				// loadEnemyFrames fills only on some levels.
				currentSprite = model.enemies[i].imageSet != 2 ? enemyFrames2[j] : enemyFrames1[j];
				offsetX = offsetY = 0;
				break;

			case 1:
			case 3:
				// Types 1 and 3 have 4 frames per direction, stepped every 2 ticks: direction 2
				// with frame 5 gives 4 + 2 = 6.
				j = 4 * (model.path[j][2] - 1) + model.enemies[i].frame / 2;
				currentSprite = model.enemies[i].imageSet != 2 ? enemyFrames2[j] : enemyFrames1[j];
				setSpriteOffset(model.enemies[i].type, j);
				break;

			case 2:
				// Type 2 has one frame per direction plus frame / 9, and its offset table is keyed
				// by the raw frame rather than the index.
				j = (model.path[j][2] - 1) + model.enemies[i].frame / 9;
				currentSprite = model.enemies[i].imageSet != 2 ? enemyFrames2[j] : enemyFrames1[j];
				setSpriteOffset(2, model.enemies[i].frame);
				break;
			}
			g.drawImage(currentSprite, drawX + offsetX, drawY + offsetY, 33);
			if (model.enemies[i].state == 2 || model.enemies[i].state == 3
					|| model.enemies[i].state == 4) {
				// flipToggle and smokeCounter are shared by all enemies, so smoke appears on one
				// qualifying call in four overall: the counter must already be 1 on a call where
				// the toggle has just turned true.
				flipToggle = !flipToggle;
				if (flipToggle && smokeCounter++ >= 1) {
					g.drawImage(smokeSprite, drawX + offsetX, (drawY + offsetY) - currentSprite.getHeight(), 17);
					smokeCounter = 0;
				}
				drawPowerBar(g, drawX, drawY, model.enemies[i].health);
			}
			break;
		}
	}

	/**
	 * Sets offsetX to 0 and offsetY from the pair (type i, frame j) to line sprites up with the
	 * ground; any pair missing from the table leaves both at 0.
	 */
	private void setSpriteOffset(int i, int j) {
		offsetX = offsetY = 0;
		switch (j) {
		case 0:
			if (i == 1)
				offsetY = -3;
			break;

		case 1:
			if (i == 1)
				offsetY = 1;
			else if (i == 2)
				offsetY = -1;
			else if (i == 3)
				offsetY = 1;
			break;

		case 2:
			if (i == 1)
				offsetY = 1;
			else if (i == 2)
				offsetY = -2;
			else if (i == 3)
				offsetY = 2;
			break;

		case 3:
			if (i == 1)
				offsetY = -3;
			else if (i == 2)
				offsetY = -3;
			else if (i == 3)
				offsetY = -5;
			break;

		case 4:
			if (i == 1)
				offsetY = -3;
			else if (i == 2)
				offsetY = -4;
			break;

		case 5:
			if (i == 1)
				offsetY = -3;
			else if (i == 2)
				offsetY = -3;
			else if (i == 3)
				offsetY = -3;
			break;

		case 6:
			if (i == 1)
				offsetY = 1;
			else if (i == 2)
				offsetY = -2;
			else if (i == 3)
				offsetY = 2;
			break;

		case 7:
			if (i == 1)
				break;
			if (i == 2)
				offsetY = -1;
			else if (i == 3)
				offsetY = 2;
			break;

		case 8:
			if (i == 1)
				offsetY = -3;
			break;

		case 9:
			if (i == 1)
				offsetY = 1;
			else if (i == 3)
				offsetY = 1;
			break;

		case 10:
			if (i == 1)
				offsetY = 1;
			else if (i == 3)
				offsetY = 2;
			break;

		case 11:
			if (i == 1)
				offsetY = -3;
			else if (i == 3)
				offsetY = -5;
			break;

		case 12:
			if (i == 1)
				offsetY = -3;
			break;

		case 13:
			if (i == 1)
				offsetY = -3;
			else if (i == 3)
				offsetY = -3;
			break;

		case 14:
			if (i == 1)
				offsetY = 1;
			else if (i == 3)
				offsetY = 2;
			break;

		case 15:
			if (i == 1)
				break;
			if (i == 3)
				offsetY = 2;
			break;
		}
	}

	/**
	 * Draws the overlay for the current subState: 1 and 8 are hint bars, while 3 (choose a tower
	 * to buy), 10 (tower action buttons) and 5 (pick an upgrade row) share a stats box with four
	 * bars. Any other subState draws nothing.
	 */
	private void drawPanel(Graphics g) {
		int subState = model.subState;
		if (subState == 1) {
			g.setColor(0);
			g.fillRect(0, 0, Assets.screenWidth, 20);
			TextRenderer.drawText(g, "Press 0 to activate Menu", Assets.screenWidth / 2, 5, Assets.highlightFont);
		} else if (subState == 8) {
			g.drawImage(headerImage, Assets.screenWidth / 2, 0, 17);
			g.setColor(0);
			g.fillRect(Assets.screenWidth / 2 - headerImage.getWidth() / 2, headerImage.getHeight(), headerImage.getWidth(), 15);
			TextRenderer.drawText(g, "Press 0 to close Action Menu", Assets.screenWidth / 2 - 3, headerImage.getHeight() + 3, Assets.labelFont);
		} else if (subState == 3 || subState == 10 || subState == 5) {
			String title = null;
			// The background's y is 5 + subState - 10, so subState 10 gives 5, 5 gives 0 and 3
			// gives -2.
			g.drawImage(menuBackground, 0, 5 + (subState - 10), 20);
			g.drawImage(menuBackground, menuBackground.getWidth(), 5 + (subState - 10), 20);
			g.setColor(0);
			g.fillRect(0, 0, Assets.screenWidth, 20);
			int boxOffset = 16;
			g.setColor(0x555555);
			g.fillRect(55, 20, Assets.screenWidth - 65 + 5, 96);
			loadingStep = -1;
			int powerBar = 0;
			int rangeBar = 0;
			int rateBar = 0;
			int redeployBar = 0;
			int towerKind = 0;
			Tower tower = null;
			if (subState != 10 && subState != 5) {
				if (subState == 3) {
					towerKind = model.menuIndex;
					title = "SELECT TOWER";
				}
			} else {
				tower = (Tower) model.towers.elementAt(model.selectedTower);
				// Sell value is half of priceUnit plus 20 per level bought: priceUnit 1000 with
				// all four levels at 1 gives 500 + 80 = 580.
				loadingStep = tower.priceUnit / 2 + 20 * (tower.rangeLevel + tower.powerLevel + tower.rateLevel + tower.redeployLevel);
				towerKind = tower.type - 10;
				// Bars fill 25 px per level, so three levels fill the 75 px track; redeployment
				// fills 15 px per level.
				powerBar = tower.powerLevel * 25;
				rangeBar = tower.rangeLevel * 25;
				rateBar = tower.rateLevel * 25;
				redeployBar = tower.redeployLevel * 15;
				title = "UPGRADE TOWER:";
			}
			TextRenderer.drawText(g, title, Assets.screenWidth / 2, 5, Assets.highlightFont);
			int upgradeCost = 0;
			// towerKind is type - 10, so type 10 shows tower2Image, 11 shows tower1Image and 12
			// shows tower3Image; in buy mode the bars show fixed base stats and the price rises
			// with each tower of that kind already bought.
			switch (towerKind) {
			case 0:
				currentSprite = tower2Image;
				if (subState == 3) {
					drawSignalBars(30, 78, g, 1);
					loadingStep = 800 + 500 * model.boughtType0;
					powerBar = 50;
					rateBar = 25;
					rangeBar = 25;
					redeployBar = 15;
				}
				break;

			case 1:
				currentSprite = tower1Image;
				if (subState == 3) {
					drawSignalBars(30, 78, g, 1);
					drawSignalBars(10, 78, g, -1);
					loadingStep = 1500 + 800 * model.boughtType1;
					powerBar = 25;
					rateBar = 25;
					rangeBar = 25;
					redeployBar = 45;
				}
				break;

			case 2:
				currentSprite = tower3Image;
				if (subState == 3) {
					drawSignalBars(10, 78, g, -1);
					loadingStep = 2000 + 1000 * model.boughtType2;
					powerBar = 25;
					rateBar = 25;
					redeployBar = 15;
				}
				// The third kind always shows a full range bar, in either mode.
				rangeBar = 75;
				break;
			}
			g.drawImage(currentSprite, 40, 75, 40);
			for (int row = 0; row < 4; row++) {
				if (row % 2 == 1) {
					g.setColor(0x3A3A3A);
					g.fillRect(56, 20 + 24 * row + 1, Assets.screenWidth - 65 + 5 - 2, 22);
				}
				String label = null;
				int labelPos = 0;
				int barWidth = 0;
				switch (row) {
				case 0:
					label = "Power:";
					labelPos = 77;
					barWidth = powerBar;
					// An upgrade costs priceUnit times the current level, so a stat at level 0
					// shows no price.
					if (subState == 10 || subState == 5)
						upgradeCost = tower.priceUnit * tower.powerLevel;
					break;

				case 1:
					label = "Range:";
					labelPos = 77;
					barWidth = rangeBar;
					if (subState == 10 || subState == 5)
						upgradeCost = tower.priceUnit * tower.rangeLevel;
					break;

				case 2:
					label = "Fire Rate:";
					labelPos = 86;
					barWidth = rateBar;
					if (subState == 10 || subState == 5)
						upgradeCost = tower.priceUnit * tower.rateLevel;
					break;

				case 3:
					label = "Redeployment Speed:";
					labelPos = 120;
					barWidth = redeployBar;
					if (subState == 10 || subState == 5)
						upgradeCost = tower.priceUnit * tower.redeployLevel;
					break;
				}
				TextRenderer.drawText(g, label, labelPos, 20 + 24 * row + 2, Assets.labelFont);
				g.setColor(0);
				g.drawRect(60, (20 + 24 * row + 15) - 2, 76, 8);
				g.setColor(0xffffff);
				g.fillRect(61, (20 + 24 * row + 15 + 1) - 2, 75, 6);
				g.setColor(0xff0000);
				g.fillRect(61, (20 + 24 * row + 15 + 1) - 2, barWidth, 6);
				if (subState == 10 || subState == 5) {
					if (upgradeCost > 0)
						TextRenderer.drawText(g, upgradeCost + "$", 154, 20 + 24 * row + 15, Assets.highlightFont);
					if (subState == 5 && row == model.menuIndex) {
						g.setColor(0xff0000);
						g.drawRect(55, 20 + 24 * row, Assets.screenWidth - 65 + 5, 24);
					}
				}
			}

			// The warning stays for 35 frames, then clears the model's flag and resets its own
			// timer; it sits 12 px higher in buy mode.
			if (model.fundsWarning == 1 && warningTimer <= 35) {
				warningTimer++;
				g.setColor(0x555555);
				int warningOffset = 0;
				if (subState == 3)
					warningOffset = -12;
				g.fillRect(0, 146 + warningOffset, Assets.screenWidth, 20);
				TextRenderer.drawText(g, "Not enough money in vault", Assets.screenWidth / 2, 151 + warningOffset, Assets.labelFont);
				if (warningTimer == 35) {
					model.fundsWarning = 0;
					warningTimer = 0;
				}
			}
			if (subState == 3 && loadingStep > 0) {
				TextRenderer.drawText(g, "Cost:", 26, 92, Assets.labelFont);
				TextRenderer.drawText(g, loadingStep + "$", 25, 104, Assets.highlightFont);
			} else if (subState == 5 || subState == 10 && loadingStep > 0) {
				TextRenderer.drawText(g, "Sell:", 26, 92, Assets.labelFont);
				TextRenderer.drawText(g, loadingStep + "$", 25, 104, Assets.highlightFont);
			}
			if (subState == 10) {
				// Three buttons (Upgrade, Move, Sell) in a row; the one at menuIndex gets a red
				// frame.
				for (int button = 0; button < 3; button++) {
					String buttonLabel = null;
					int buttonX = 0;
					int buttonWidth = 0;
					switch (button) {
					case 0:
						buttonLabel = "Upgrade";
						buttonX = 40;
						buttonWidth = 70;
						break;

					case 1:
						buttonLabel = "Move";
						buttonX = Assets.screenWidth / 2;
						buttonWidth = 42;
						break;

					case 2:
						buttonLabel = "Sell";
						buttonWidth = 42;
						buttonX = Assets.screenWidth - 40;
						break;
					}
					if (model.menuIndex == button) {
						g.setColor(0xff0000);
						g.drawRect((buttonX - buttonWidth / 2) - 1, 118, buttonWidth + 2, 16);
					}
					g.setColor(0);
					g.fillRect(buttonX - buttonWidth / 2, 119, buttonWidth, 14);
					TextRenderer.drawText(g, buttonLabel, buttonX, 121, Assets.labelFont);
				}

				// The closing hint moves down with the extra content: y = 100 + 36 for the button
				// row, 100 + 26 for upgrade mode, 100 + 16 otherwise.
				boxOffset += 20;
			} else if (subState == 5)
				boxOffset += 10;
			g.setColor(0);
			g.fillRect(0, 100 + boxOffset, Assets.screenWidth, 20);
			TextRenderer.drawText(g, "Press 0 to close box", Assets.screenWidth / 2, 105 + boxOffset, Assets.labelFont);
		}
		return;
	}

	/**
	 * Draws five 2 px wide bars 2 px apart, stepping right for direction 1 and left for -1;
	 * heights go 10, 8, 6, 4, 2 and each bar starts 1 px lower than the one before.
	 */
	private static void drawSignalBars(int x, int y, Graphics g, int direction) {
		g.setColor(0x00CCFF);
		for (int l = 0; l < 10; l += 2)
			g.fillRect(x + direction * l + 2, y + l / 2, 2, 10 - l);

	}

	/**
	 * Level, enemies left and money sit along the bottom edge; the dash goes after the money
	 * because labelX is left by the drawNumber call just before it.
	 */
	private void drawHud(Graphics g) {
		g.drawImage(investIcon, 2, Assets.screenHeight - 12, 36);
		drawNumber(g, digitImages, 40, Assets.screenHeight - 1, model.level, 4, 1);
		g.drawImage(enemyIcon, Assets.screenWidth / 2 + 10, Assets.screenHeight - 12, 33);
		drawNumber(g, digitImages, Assets.screenWidth / 2 + 10, Assets.screenHeight - 1, model.enemiesLeft, 4, 1);
		g.drawImage(vaultIcon, Assets.screenWidth - 5, Assets.screenHeight - 12, 40);
		drawNumber(g, digitImages, Assets.screenWidth - 2 - vaultIcon.getWidth() / 2, Assets.screenHeight - 1, model.money, 4, 1);
		g.drawImage(dashIcon, labelX - 4, Assets.screenHeight - 1, 36);
	}

	/**
	 * Draws a non-negative value with digit images centred 2 * spacing apart, bottom-anchored at
	 * posY; values below 10 get a leading zero, so 7 prints as 07. align 1 centres on posX and -1
	 * places the digits to the right of posX. Example: 345 with spacing 4 and align 1 gives baseX
	 * = posX + 8, with digits at posX - 8, posX and posX + 8, and labelX = posX - 16.
	 */
	public final void drawNumber(Graphics g, Image[] images, int posX, int posY, int value, int spacing, int align) {
		int len = 0;
		int baseX;
		int twidth = spacing * 2;
		if (value != 0) {
			for (int k = value; k > 0; k /= 10)
				len++;

			int remaining = value;
			if (value >= 10) {
				int divisor = 1;
				baseX = posX + (twidth * len - spacing - len * align * spacing);
				for (int place = 1; place <= len; place++) {
					// Builds the divisor 10^(len - place) for each digit, then resets it to 1 for
					// the next one.
					for (int power = 1; power < len - (place - 1); power++)
						divisor *= 10;

					g.drawImage(images[remaining / divisor], baseX + twidth * (place - len), posY, Graphics.HCENTER | Graphics.BOTTOM);
					remaining %= divisor;
					divisor = 1;
				}

			} else {
				// Single digit: with value 7, spacing 4 and align 1, baseX = posX - 4, so 0 is
				// drawn at posX - 4 and 7 at posX + 4.
				baseX = posX + spacing - twidth * align * len;
				g.drawImage(images[0], baseX, posY, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawImage(images[remaining], baseX + twidth, posY, Graphics.HCENTER | Graphics.BOTTOM);
			}
		} else {
			len = 1;
			baseX = posX + -twidth * align * len;
			g.drawImage(images[0], baseX + spacing, posY, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(images[value], baseX + spacing * 3, posY, Graphics.HCENTER | Graphics.BOTTOM);
		}
		// One digit step to the left of the first digit; callers read this to place an icon next
		// to the number.
		labelX = baseX + -twidth * len;
	}

	public final void load() {
		loadAssets();
	}

	/**
	 * Loads the play-field images only once until release() clears the flag. The half-tile sizes
	 * come from the floor image: a 30 by 16 tile gives 16 by 8.
	 */
	public final void loadAssets() {
		if (!assetsLoaded) {
			floorTile = Assets.loadImage("/flr/f1");
			floorAltTile = Assets.loadImage("/flr/f5");
			pathTile = Assets.loadImage("/flr/f2");
			baseTile = Assets.loadImage("/flr/f3");
			rangeTile = Assets.loadImage("/flr/f4");
			coinSpriteA = Assets.loadImage("/pt1");
			coinSpriteB = Assets.loadImage("/pt2");
			headerImage = Assets.loadImage("/h2");
			smokeSprite = Assets.loadImage("/s_f");
			enemyIcon = Assets.loadImage("/pnl/emy");
			vaultIcon = Assets.loadImage("/pnl/vlt");
			investIcon = Assets.loadImage("/pnl/inv");
			dashIcon = Assets.loadImage("/pnl/_");
			// Puts the panel digit set in digitImages, replacing whichever set was there before.
			loadPanelDigits();
			menuBackground = Assets.loadImage("/pp/bg");
			towerPillarImage = Assets.loadImage("/tw/ps");
			towerPillarFrames = new Image[3];
			for (int i = 0; i < towerPillarFrames.length; i++)
				towerPillarFrames[i] = Assets.loadImage("/tw/ps" + i);

			tower1Image = Assets.loadImage("/tw/t1");
			tower1Frames = new Image[2];
			for (int j = 0; j < tower1Frames.length; j++)
				tower1Frames[j] = Assets.loadImage("/tw/t1" + j);

			tower2Image = Assets.loadImage("/tw/t2");
			tower2ShadowImage = Assets.loadImage("/tw/t2s");
			tower2Frames = new Image[2];
			for (int k = 0; k < tower2Frames.length; k++)
				tower2Frames[k] = Assets.loadImage("/tw/t2" + k);

			projectileImage = Assets.loadImage("/tw/p0");
			tower3Image = Assets.loadImage("/tw/t3");
			tower3AltImage = Assets.loadImage("/tw/t30");
			bulletImage = Assets.loadImage("/tw/wt");
			explosionFrames = new Image[4];
			for (int l = 0; l < explosionFrames.length; l++) {
				explosionFrames[l] = Assets.loadImage("/exp/exp" + l);
				System.out.println("exp." + l);
			}

			blastFrames = new Image[8];
			for (int frame = 0; frame < blastFrames.length; frame++)
				blastFrames[frame] = Assets.loadImage("/b_t/blast" + frame);

			tileHalfWidth = (floorTile.getWidth() + 2) / 2;
			tileHalfHeight = floorTile.getHeight() / 2;
			assetsLoaded = true;
		}
	}

	/**
	 * Both digit loaders fill the same field, so whichever ran last decides the glyphs every
	 * drawNumber call uses.
	 */
	final void loadPanelDigits() {
		if (digitImages != null)
			digitImages = null;
		digitImages = new Image[10]; // Numbers ...
		for (int k = 0; k < digitImages.length; k++)
			digitImages[k] = Assets.loadImage("/pnl/" + k);

	}

	public final void loadMenuDigits() {
		if (digitImages != null)
			digitImages = null;
		digitImages = new Image[10]; // Numbers
		for (int k = 0; k < digitImages.length; k++)
			digitImages[k] = Assets.loadImage("/bs/" + k);

	}

	/**
	 * Always fills enemyFrames1 for imageType. On levels above 2 that divide by 6 or 8 it also
	 * fills enemyFrames2 with the next set, wrapping: level 12 with type 3 loads set 0 as well. On
	 * other levels enemyFrames2 stays null.
	 */
	public final void loadEnemyFrames(int level, int imageType) {
		enemyFrames1 = enemyFrames2 = null;
		if (level <= 2)
			loadType1Frames(imageType);
		else {
			if (level % 6 == 0 || level % 8 == 0) {
				loadType1Frames(imageType);
				loadType2Frames((1 + imageType) % 4);
			} else {
				loadType1Frames(imageType);
			}
			System.out.println("creat two type enemy...");
		}
		System.out.println("imagetype=" + imageType);
	}

	/**
	 * Sets 0 and 2 have 8 and 4 images, sets 1 and 3 have 16; set 1's resource names start at 1
	 * rather than 0. An imageType outside 0..3 leaves the array null.
	 */
	private void loadType2Frames(int imageType) {
		System.out.println("type2=" + imageType);
		switch (imageType) {
		case 0:
			enemyFrames2 = new Image[8];
			for (int j = 0; j < enemyFrames2.length; j++)
				enemyFrames2[j] = Assets.loadImage("/e1/" + j);

			break;

		case 1:
			enemyFrames2 = new Image[16];
			for (int j = 0; j < enemyFrames2.length; j++)
				enemyFrames2[j] = Assets.loadImage("/e2/" + (j + 1));

			break;

		case 2:
			enemyFrames2 = new Image[4];
			for (int j = 0; j < enemyFrames2.length; j++)
				enemyFrames2[j] = Assets.loadImage("/e3/" + j);

			break;

		case 3:
			enemyFrames2 = new Image[16];
			for (int j = 0; j < enemyFrames2.length; j++)
				enemyFrames2[j] = Assets.loadImage("/e4/" + j);

			break;
		}
		if (enemyFrames2 != null)
			System.out.println("createE2...");
	}

	private void loadType1Frames(int imageType) {
		System.out.println("type1=" + imageType);
		switch (imageType) {
		case 0:
			enemyFrames1 = new Image[8];
			for (int i = 0; i < enemyFrames1.length; i++)
				enemyFrames1[i] = Assets.loadImage("/e1/" + i);

			break;

		case 1:
			enemyFrames1 = new Image[16];
			for (int j = 0; j < enemyFrames1.length; j++)
				enemyFrames1[j] = Assets.loadImage("/e2/" + (j + 1));

			break;

		case 2:
			enemyFrames1 = new Image[4];
			for (int k = 0; k < enemyFrames1.length; k++)
				enemyFrames1[k] = Assets.loadImage("/e3/" + k);

			break;

		case 3:
			enemyFrames1 = new Image[16];
			for (int frame = 0; frame < enemyFrames1.length; frame++)
				enemyFrames1[frame] = Assets.loadImage("/e4/" + frame);

			break;
		}
	}

	/**
	 * Picture 0 or 1 selects a title image; any other value leaves titleImage null.
	 */
	final void loadBackground(int picture) {
		titleImage = null;
		switch (picture) {
		case 0:
			titleImage = Assets.loadImage("/protect");
			break;

		case 1:
			titleImage = Assets.loadImage("/g_s");
			break;
		}
	}

	final void clearTitle() {
		titleImage = null;
	}

	/**
	 * Drops the play-field images and clears assetsLoaded so the next loadAssets reloads them;
	 * titleImage, subtitleImage and menuBackgroundImage are released by their own screen methods.
	 */
	public final void release() {
		dashIcon = null;
		investIcon = null;
		vaultIcon = null;
		enemyIcon = null;
		projectileImage = null;
		headerImage = null;
		smokeSprite = null;
		coinSpriteB = null;
		coinSpriteA = null;
		rangeTile = null;
		baseTile = null;
		pathTile = null;
		floorAltTile = null;
		floorTile = null;
		bulletImage = null;
		tower3AltImage = null;
		tower3Image = null;
		tower2ShadowImage = null;
		tower2Image = null;
		tower1Image = null;
		towerPillarImage = null;
		menuBackground = null;
		blastFrames = null;
		towerPillarFrames = null;
		tower1Frames = null;
		tower2Frames = null;
		explosionFrames = null;
		digitImages = null;
		enemyFrames2 = null;
		enemyFrames1 = null;
		assetsLoaded = false;
		System.out.println("release...");
	}

	/**
	 * Swaps in the title image and the menu digit set.
	 */
	public final void loadTitleScreen() {
		titleImage = null;
		digitImages = null;
		titleImage = Assets.loadImage("/t_l");
		System.out.println("I_1!=null");
		loadMenuDigits();
	}

	public final void releaseTitleScreen() {
		titleImage = null;
		digitImages = null;
		System.gc();
	}

	/**
	 * won 1 loads the win image and 0 the loss image; any other value leaves titleImage null,
	 * which paint state 20 measures. Also loads the subtitle, the menu background and the menu
	 * digits.
	 */
	public final void loadResultScreen(int won) {
		titleImage = null;
		if (won == 1)
			titleImage = Assets.loadImage("/go_win");
		else if (won == 0)
			titleImage = Assets.loadImage("/go_lost");
		subtitleImage = null;
		subtitleImage = Assets.loadImage("/t_s");
		menuBackgroundImage = null;
		menuBackgroundImage = Assets.loadImage("/mbg");
		loadMenuDigits();
	}

	/**
	 * Frees the result-screen images and asks for a garbage collection; the menu digits stay
	 * loaded.
	 */
	public final void releaseResultScreen() {
		titleImage = null;
		subtitleImage = null;
		menuBackgroundImage = null;
		System.gc();
	}
}
