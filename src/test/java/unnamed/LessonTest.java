/*
 * Tests the lesson and training modes by driving the game from its menu with key codes and by
 * writing GameCanvas fields directly, then checking lessonStep, lessonPhase, lessonWon and the
 * ball's position. Each test starts at the menu and calls Emulator.exit afterwards. Movement
 * helpers all go through key, which sends one press and release with a tick after each. Because
 * face and run read me, they steer the player held in players[0] when start ran.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LessonTest {
	GameCanvas game;
	Player me;

	@Before
	public void start() throws Exception {
		game = Emulator.startToMenu();
		me = GameCanvas.players[0];
	}

	@After
	public void exit() throws Exception {
		Emulator.exit();
	}

	/** TUTORIAL, then the lesson at `index` of its list, and its hint dismissed. */
	void open(int index) throws Exception {
		Emulator.on(() -> game.menuIndex = 3);
		Emulator.press(53);
		Emulator.frames(2);
		// The lesson is chosen by writing menuIndex rather than stepping through the list, so
		// open(0) and open(4) land directly on their entries.
		Emulator.on(() -> game.menuIndex = (byte) index);
		Emulator.press(53);
		Emulator.waitFor(() -> game.screenState == 8, 5000);
		Emulator.press(53);
	}

	void key(int code) {
		game.keyPressed(code);
		// Ticking after the press and again after the release means the game handles each half on
		// its own tick.
		Emulator.tick();
		game.keyReleased(code);
		Emulator.tick();
	}

	void face(int direction) {
		// Directions wrap modulo 8, so the loop turns the shorter way: target 2 from 0 gives (2 -
		// 0) & 7 = 2, so code 52; target 0 from 2 gives -2 & 7 = 6, so code 54. A difference of 4
		// also uses 54. The loop ends only if each press moves direction by one step.
		while (me.direction != direction)
			key(((direction - me.direction) & 7) < 4 ? 52 : 54);
	}

	/** Runs in `direction` until `until` holds; the player stops again. */
	void run(int direction, java.util.function.BooleanSupplier until) {
		face(direction);
		key(49);
		// There are three exits: the 200-tick cap, the condition holding, or lessonPhase reaching
		// 11, which the tests treat as the lesson having ended.
		for (int tick = 0; tick < 200 && !until.getAsBoolean() && game.lessonPhase < 11; tick++)
			Emulator.tick();
		// The second key 1 press is sent only while game.running is set, so a run the lesson
		// already stopped gets no extra press.
		if (game.running)
			key(49);
	}

	@Test
	public void theSlalomPassesThroughItsPostsAndTheManualPassReachesTheArea() throws Exception {
		open(0);
		Emulator.on(() -> {
			for (int slot = 0; slot < 4; slot++) {
				// Slot rows are 340, 310, 280 and 250. Each run in direction 2 stops within 2
				// units of its row before turning sideways.
				int y = 340 - 30 * slot;
				run(2, () -> game.ballY <= y + 2);
				// Even slots run in direction 0 until ballX > 120, and odd slots run in direction
				// 4 until ballX < 90. This weaves past the posts, and lessonStep must count one
				// more after each.
				boolean right = slot % 2 == 0;
				run(right ? 0 : 4, () -> right ? game.ballX > 120 : game.ballX < 90);
				assertEquals(slot + 1, GameCanvas.lessonStep);
			}
			run(2, () -> game.lessonPhase >= 11);
		});
		assertTrue(game.lessonWon);

		// After the first lesson, code -6 and two frames bring back the list that open expects.
		Emulator.press(-6);
		Emulator.frames(2);
		open(4);
		Emulator.on(() -> {
			// Code 56 is held for six ticks before release, then up to 60 ticks are allowed for
			// the lesson to reach phase 11.
			game.keyPressed(56);
			for (int tick = 0; tick < 6; tick++)
				Emulator.tick();
			game.keyReleased(56);
			for (int tick = 0; tick < 60 && game.lessonPhase < 11; tick++)
				Emulator.tick();
		});
		assertTrue(game.lessonWon);
	}

	@Test
	public void aLessonFailsWhenTheBallGoesOut() throws Exception {
		open(0);
		// The condition is never true, so only the 200-tick cap or lessonPhase 11 ends the run.
		// The ball must have gone out and the lesson must not be won.
		Emulator.on(() -> run(4, () -> false));
		assertTrue(game.lessonPhase >= 11);
		assertFalse(game.lessonWon);
		Emulator.on(() -> {
			// The test waits until lessonPhase reaches 30, after which code 53 must reset the
			// phase to 0 and leave screenState at 8.
			for (int tick = 0; tick < 30 && game.lessonPhase < 30; tick++)
				Emulator.tick();
		});
		Emulator.press(53);
		assertEquals(0, game.lessonPhase);
		assertEquals(8, game.screenState);
	}

	/** Key 1, then a second of play: the player under control has run off with the ball at his feet. */
	void runsWithTheBall() {
		Emulator.on(() -> {
			// The active player and the ball's start point are captured before key 1, so the check
			// can measure both how far the ball went and how close the player stays.
			Player player = GameCanvas.players[game.activePlayer];
			int x = game.ballX, y = game.ballY;
			key(49);
			for (int tick = 0; tick < 15; tick++)
				Emulator.tick();
			assertTrue(Player.distance(game.ballX - x, game.ballY - y) > 10);
			assertTrue(Player.distance(game.ballX - player.X, game.ballY - player.Y) < 10);
		});
	}

	@Test
	public void aLessonAndTrainingAfterAMatchPlayedToFullTimeAnswerTheKeys() throws Exception {
		Emulator.on(() -> game.menuIndex = 0);
		Emulator.press(53);
		Emulator.frames(2);
		Emulator.press(53);
		Emulator.press(53);
		Emulator.waitFor(() -> game.screenState == 10 || game.screenState == 3, 5000);
		Emulator.on(() -> {
			for (int tick = 0; tick < 300; tick++)
				Emulator.playTick();
			// With homeScore 1 and elapsed equal to matchLength, the clock has run out with one
			// side leading. The loop then ticks until interlude 7.
			game.homeScore = 1;
			game.elapsed = GameCanvas.matchLength;
			for (int tick = 0; tick < 600 && game.interlude != 7; tick++)
				Emulator.playTick();
		});
		// The test presses code 53 at most 30 times, giving up pressing once screenState reaches
		// 6.
		for (int press = 0; press < 30 && game.screenState != 6; press++) {
			Emulator.press(53);
			Emulator.frames(1);
		}
		Emulator.toMenu();
		open(0);
		runsWithTheBall();

		// BACK TO MENU from the pause menu
		Emulator.press(-7);
		// This sets entry 1 on the pause menu; the second -7 press confirms it.
		Emulator.on(() -> game.menuIndex = 1);
		Emulator.press(-7);
		Emulator.toMenu();
		// Entry 4 must lead to screenState 9, where the second runsWithTheBall check is made.
		Emulator.on(() -> game.menuIndex = 4);
		Emulator.press(53);
		Emulator.waitFor(() -> game.screenState == 9, 5000);
		runsWithTheBall();
	}
}
