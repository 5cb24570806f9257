package unnamed;

import javax.microedition.midlet.MIDlet;

// The MIDlet the phone starts: it makes the game canvas, loads its resources and runs its loop.
public class CMIDlet extends MIDlet {
	GameCanvas canvas;

	protected void startApp() {
		// startApp comes again after every pause; the game is made and started only once.
		if (canvas == null) {
			canvas = new GameCanvas(this);
			// Resources are loaded before the loop's thread starts, so its first frame finds them.
			canvas.loadResources();
			new Thread(canvas).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
