package norsarix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import util.Assets;

/**
 * Starts the game as the MIDlet does, on MicroEmulator's headless device, and plays it tick by
 * tick, painting each frame to an off-screen image.
 */
abstract class GameHarness {

	static {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system" });
	}

	MainCanvas canvas;
	GameModel model;
	Image screen;

	void start() {
		canvas = new MainCanvas();
		model = canvas.model;
		screen = Image.createImage(Assets.screenWidth, Assets.screenHeight);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			canvas.tick();
			canvas.paint(screen.getGraphics());
		}
	}

	/** Starts a new game and plays it up to the build phase of level 1. */
	void startLevel() {
		start();
		for (int i = 0; i < 400 && model.gameState != 3; i++)
			frames(1);
	}

	void press(int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
		frames(1);
	}

	void pressZero() {
		canvas.keyPressed(Canvas.KEY_NUM0);
		frames(1);
	}

	void goTo(int row, int col) {
		while (model.cursor.row != row)
			press(model.cursor.row < row ? Canvas.DOWN : Canvas.UP);
		while (model.cursor.col != col)
			press(model.cursor.col < col ? Canvas.RIGHT : Canvas.LEFT);
	}

	/** Opens the action menu on the cell and presses FIRE there. */
	void fireFromMenu(int row, int col) {
		goTo(row, col);
		pressZero();
		press(Canvas.FIRE);
	}

	/** Buys a tower of the kind in the buy box and places it on the cell. */
	void buyAndPlace(int kind, int row, int col) {
		fireFromMenu(row, col);
		for (int i = 0; i < kind; i++)
			press(Canvas.RIGHT);
		press(Canvas.FIRE);
		press(Canvas.FIRE);
	}
}
