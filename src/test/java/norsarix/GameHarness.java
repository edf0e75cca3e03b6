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
}
