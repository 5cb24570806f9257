/*
 * Plays a penalty shoot-out to its end by calling the game's updatePenalty step directly, so the
 * test's loop controls the frame count and timing. It also checks that code -7 toggles screenState
 * between 7 and 4, and that code 53 afterwards returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class PenaltyTest {
	GameCanvas game;

	@After
	public void exit() throws Exception {
		Emulator.exit();
	}

	@Test
	public void aShootOutIsPlayedToItsFinalScoreAndPausesOnTheRightSoftKey() throws Exception {
		game = Emulator.startToMenu();
		Emulator.on(() -> game.menuIndex = 1);
		Emulator.press(53);
		Emulator.waitFor(() -> game.screenState == 7, 5000);
		Emulator.press(-7);
		assertEquals(4, game.screenState);
		Emulator.press(-7);
		assertEquals(7, game.screenState);
		Emulator.on(() -> {
			// Each pass feeds keys for the current playState, calls updatePenalty and advances
			// frameTick. The loop stops at playState 4 or after 5000 passes.
			for (int tick = 0; tick < 5000 && game.playState != 4; tick++) {
				if (game.playState == 0) {
					// the home side shoots at target 2
					game.keyPressed(50);
					game.keyReleased(50);
				} else if (game.playState == 1 && game.awayTurn && game.diveTarget == 5) {
					// the home keeper dives to target 4
					game.keyPressed(52);
				} else if (game.playState >= 2) {
					// the result has been shown long enough
					game.startTime -= 2000;
				}
				Emulator.invoke("updatePenalty");
				game.frameTick++;
			}
		});
		assertEquals(4, game.playState);
		// Unequal kickCounts at indices 1 and 2 means the shoot-out ended with a winner. Every
		// entry in kickResults must be 1 or 2.
		assertNotEquals(game.kickCounts[1], game.kickCounts[2]);
		for (byte mark : game.kickResults)
			assertTrue(mark == 1 || mark == 2);
		Emulator.press(53);
		assertEquals(6, game.screenState);
		assertEquals(1, game.menuScreen);
	}
}
