/*
 * Enters training from menu entry 4 and plays with a fixed seed until the first goal. It checks
 * there are 8 players, that the goal counts, and that the player in players[11] never moves.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class TrainingTest {

	@After
	public void exit() throws Exception {
		Emulator.exit();
	}

	@Test
	public void trainingIsTheHomeSideAloneAndItsGoalsCount() throws Exception {
		GameCanvas game = Emulator.startToMenu();
		Emulator.on(() -> game.menuIndex = 4);
		Emulator.press(53);
		Emulator.waitFor(() -> game.screenState == 9, 5000);
		assertEquals(8, game.playerCount);
		Player opponent = GameCanvas.players[11];
		// The opponent's starting spot is recorded so the test can assert it is unchanged after
		// the goal.
		int x = opponent.X, y = opponent.Y;
		Emulator.on(() -> {
			// Seed 3 makes the play repeat; the loop stops at the first goal or after 1500 ticks.
			GameCanvas.random.setSeed(3);
			for (int tick = 0; tick < 1500 && game.goalCount == 0; tick++)
				Emulator.playTick();
		});
		assertEquals(1, game.goalCount);
		// After the goal, training stays on screenState 9 with the home side holding the ball.
		assertEquals(9, game.screenState);
		assertTrue(game.homeHasBall);
		assertEquals(x, opponent.X);
		assertEquals(y, opponent.Y);
	}
}
