package norsarix;

import game.TextRenderer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import util.Assets;

/**
 * The full-screen canvas: runs the tick loop and hands key presses to the model between ticks.
 */
final class MainCanvas extends Canvas implements Runnable {

	static final int TICK = 50;

	GameModel model;
	GameView view;
	volatile boolean running = true;
	// Key code and game action of a press not yet handed on, 0 for none.
	private int pendingKey;
	private int pendingAction;

	MainCanvas() {
		setFullScreenMode(true);
		Assets.screenWidth = getWidth();
		Assets.screenHeight = getHeight();
		model = new GameModel();
		view = new GameView(model);
		model.view = view;
		TextRenderer.font = view.font;
		model.newGame();
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			long rest = TICK - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException exception) {
				return;
			}
		}
	}

	/**
	 * Hands on the last key pressed, then moves the model on by one tick.
	 */
	void tick() {
		synchronized (this) {
			if (pendingKey != 0)
				model.keyPressed(pendingAction, pendingKey);
			pendingKey = 0;
		}
		model.update();
	}

	protected void paint(Graphics g) {
		view.paint(g);
	}

	protected synchronized void keyPressed(int keyCode) {
		pendingKey = keyCode;
		pendingAction = getGameAction(keyCode);
	}
}
