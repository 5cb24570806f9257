package unnamed;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs the game as the phone does: MicroEmulator, headless, starts CMIDlet with the JAD's
 * properties, and the game's own thread draws and advances it. The test's work runs on the
 * emulator's event thread, between two frames, as key presses do.
 */
final class Emulator {
	// the phone's record stores, kept across a restart of the MIDlet
	static RecordStoreManager records;
	static GameCanvas game;
	static Thread loop;

	/** Starts the MIDlet on a phone with empty record stores. */
	static GameCanvas start() throws Exception {
		records = null;
		return restart();
	}

	/** Starts the MIDlet again on the same phone: its record stores are kept. */
	static GameCanvas restart() throws Exception {
		// Cleared so the wait below sees this start's MIDlet, not the last one's.
		GameCanvas.midlet = null;
		Headless headless = new Headless();
		// Headless keeps its Common in a private field named emulator.
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		Common common = (Common) field.get(headless);
		// --rms memory keeps the record stores in memory; their manager is saved below so a
		// restart can be handed it.
		common.initParams(new ArrayList<>(Arrays.asList("--usesystemclassloader", "--rms", "memory",
				"unnamed.CMIDlet", "--propertiesjad", "soccer.jad")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		// Only a restart reuses the stores, as start sets records to null.
		if (records != null)
			common.setRecordStoreManager(records);
		records = common.getRecordStoreManager();
		common.initMIDlet(true);
		waitFor(() -> GameCanvas.midlet != null && GameCanvas.midlet.canvas != null, 5000);
		game = GameCanvas.midlet.canvas;
		// The game's thread may not have entered run yet; it is found by its stack.
		waitFor(() -> (loop = gameThread()) != null, 5000);
		return game;
	}

	/** Starts the game and waits for its main menu. */
	static GameCanvas startToMenu() throws Exception {
		start();
		return toMenu();
	}

	static GameCanvas toMenu() throws Exception {
		waitFor(() -> game.screenState == 6 && game.menuScreen == 1, 15000);
		return game;
	}

	/** Chooses EXIT, as a player does, and waits until the MIDlet is gone. */
	static void exit() throws Exception {
		// Screen state 5 is EXIT; a loop already gone needs no push.
		if (loop.isAlive())
			on(() -> game.screenState = 5);
		loop.join(5000);
		assertFalse(loop.isAlive());
	}

	private static Thread gameThread() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().equals("unnamed.GameCanvas") && frame.getMethodName().equals("run"))
					return thread.getKey();
		return null;
	}

	static void on(Runnable work) {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] failure = new Throwable[1];
		// Work must not call on() from the event thread: it would wait on itself for 20 seconds
		// and fail. invoke is for that case.
		GameCanvas.display.callSerially(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		try {
			if (!done.await(20, TimeUnit.SECONDS))
				throw new AssertionError("the event thread did not run the work");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Failures come back on the test's thread: runtime exceptions as they are, the rest,
		// assertion errors included, wrapped in an AssertionError.
		if (failure[0] instanceof RuntimeException)
			throw (RuntimeException) failure[0];
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
	}

	/** Calls one of the game's own methods by name, on the event thread. */
	static Object call(String method, Object... args) {
		Object[] result = new Object[1];
		on(() -> result[0] = invoke(method, args));
		return result[0];
	}

	/** Calls one of the game's own methods by name, from work already on the event thread. */
	static Object invoke(String method, Object... args) {
		try {
			for (java.lang.reflect.Method m : GameCanvas.class.getDeclaredMethods()) {
				// The first declared method with this name and number of arguments; overloads with
				// equal counts are not told apart.
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(game, args);
				}
			}
			throw new NoSuchMethodException(method);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The game's own exception, unwrapped, so on() passes it through.
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A key pressed and released, as the phone delivers it. */
	static void press(int keyCode) {
		on(() -> {
			// Pressed and released in one piece of work, with no frame in between.
			game.keyPressed(keyCode);
			game.keyReleased(keyCode);
		});
	}

	/** Lets the game's own thread run n frames. */
	static void frames(int n) throws InterruptedException {
		long start = game.frameTick;
		// The game advances frameTick; it is polled every 10 ms.
		waitFor(() -> game.frameTick >= start + n, 20000);
	}

	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	static Graphics offscreen;

	/**
	 * One frame of a match screen as paint runs it, without its wait for the next frame: the
	 * screen is drawn (drawing moves the banners and the power bar), then advanced.
	 */
	static void tick() {
		if (offscreen == null) {
			// Made once; both directGraphics are set so sprites drawn without a Graphics land in
			// this image.
			offscreen = Image.createImage(128, 128).getGraphics();
			GameCanvas.directGraphics = com.nokia.mid.ui.DirectUtils.getDirectGraphics(offscreen);
			SpriteSheet.directGraphics = GameCanvas.directGraphics;
		}
		game.frameTick++;
		invoke("drawField", offscreen);
		invoke(game.screenState == 3 ? "updateInterlude" : "updateMatch");
	}

	static int held;

	/**
	 * A player at the keys, then one frame, with a second of the match clock every 15 frames: he
	 * starts every restart, runs north with the ball and shoots when the marker swings off the
	 * middle of the goal, and slides in at an opponent on the ball. A key is released a frame after it is
	 * pressed.
	 */
	static void playTick() {
		GameCanvas g = game;
		// Last frame's key goes up first, so each key is held for exactly one frame.
		if (held != 0)
			g.keyReleased(held);
		held = 0;
		Player me = GameCanvas.players[g.activePlayer];
		// Between plays, 5 on every 20th frame starts the restart.
		if (g.screenState == 3 && g.frameTick % 20 == 0) {
			held = 53;
		} else if (g.screenState == 10) {
			// On screen 10 the wait is set to 10 and 5 is pressed; no frame is run there.
			g.waitTime = 10;
			held = 53;
		} else if ((g.screenState == 2 || g.screenState == 9) && g.homeHasBall && !g.busy) {
			// With the ball: 1 starts the run, then on every second frame he turns toward 2 with 6
			// from directions 3 to 5, else with 4; near the top goal, 2 shoots when the marker is
			// 12 pixels off x 151.
			if (!g.running)
				held = 49;
			else if (me.direction != 2 && g.frameTick % 2 == 0)
				held = me.direction > 2 && me.direction < 6 ? 54 : 52;
			else if (me.Y < 130 && Math.abs(g.markerX - 151) == 12)
				held = 50;
		} else if (g.screenState == 2 && !g.homeHasBall && !g.busy
				&& Player.distance(me.X - g.ballX, me.Y - g.ballY) < 14) {
			// Without the ball, 5 within 14 pixels of it slides in.
			held = 53;
		}
		if (held != 0)
			g.keyPressed(held);
		// the clock is a second ahead on every 15th frame, whatever the wall clock says
		g.startTime = System.currentTimeMillis() - (g.frameTick % 15 == 0 ? 1000 : 0);
		if (g.screenState == 10)
			return;
		tick();
	}

	/** One frame of the game painted into a 128x128 image: its pixels. */
	static int[] screen() {
		// Painted on the event thread, as the phone paints, then read back as ARGB ints.
		Image image = Image.createImage(128, 128);
		on(() -> game.paint(image.getGraphics()));
		int[] rgb = new int[128 * 128];
		image.getRGB(rgb, 0, 128, 0, 0, 128, 128);
		return rgb;
	}
}
