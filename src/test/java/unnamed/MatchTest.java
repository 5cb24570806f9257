/*
 * Plays exhibition matches from the menu with a fixed seed and frame count, so that simulated play
 * repeats run to run. It checks the kick-off, goal, half-time and throw-in interludes, then stages
 * a pass and a slide tackle. To stage them, the test writes player coordinates, ball motion and
 * possession flags directly and ticks until the game settles.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MatchTest {
	GameCanvas game;

	@Before
	public void start() throws Exception {
		game = Emulator.startToMenu();
	}

	@After
	public void exit() throws Exception {
		Emulator.exit();
	}

	/** EXHIBITION: the first two teams, the tip page, then the kick-off sequence. */
	void kickOff() throws Exception {
		Emulator.on(() -> {
			// A match length of 180 and difficulty 3 are fixed here so that each run plays the
			// same match.
			game.menuIndex = 0;
			GameCanvas.matchLength = 180;
			GameCanvas.difficulty = 3;
		});
		Emulator.press(53);
		Emulator.frames(2);
		Emulator.press(53);
		Emulator.press(53);
		Emulator.frames(2);
		Emulator.waitFor(() -> game.screenState == 10 || game.screenState == 3, 5000);
		// the same play on every run: the keys and the clock follow the frame count
		Emulator.on(() -> {
			GameCanvas.random.setSeed(7);
			game.frameTick = 0;
		});
	}

	@Test
	public void aMatchPlayedWithTheKeysHasGoalsRestartsHalfTimeAndThrowInsToTheirReceivers() throws Exception {
		kickOff();
		// sequences gathers each interlude value seen while screenState is 3. restarted is a
		// one-element array because the lambda cannot assign a captured local.
		Set<Integer> sequences = new HashSet<>();
		boolean[] restarted = new boolean[1];
		Emulator.on(() -> {
			// The loop stops after 4000 ticks, once a restart after a goal and interlude 6 have
			// both been seen, or as soon as screenState is anything other than 2, 3 or 10.
			for (int tick = 0; tick < 4000 && !(restarted[0] && sequences.contains(6)); tick++) {
				Emulator.playTick();
				if (game.screenState == 3)
					sequences.add((int) game.interlude);
				else if (game.screenState == 2)
					restarted[0] |= game.homeScore + game.awayScore > 0;
				else if (game.screenState != 10)
					break;
			}
		});
		assertTrue("a goal, then play restarted", restarted[0]);
		assertTrue("a kick-off", sequences.contains(4));
		assertTrue("half-time", sequences.contains(6));

		// each side kicks the ball over the left touchline in turn: the other side throws it in
		// from where the ball went out, to the player throwIn aims at
		for (int side = 0; side < 2; side++) {
			// On side 0, home is false, so homeHasBall is true and the home side kicks out;
			// players[11] must then receive the throw. On side 1 the away side kicks out and
			// players[3] must receive it.
			boolean home = side == 1;
			Emulator.on(() -> {
				// Before staging, the test waits up to 400 ticks for open play: screenState 2 with
				// busy clear.
				for (int tick = 0; tick < 400 && (game.screenState != 2 || game.busy); tick++)
					Emulator.playTick();
				game.homeHasBall = !home;
				game.busy = true;
				// The ball is placed at (50, 200) with ballDx -80 over 8 steps, on the ground with
				// shotType 0, so it rolls out to the left.
				game.ballX = 50;
				game.ballY = 200;
				Player.ballDx = -80;
				Player.ballDy = 0;
				Player.ballSteps = 8;
				Player.ballTick = 0;
				Player.shotType = 0;
				Player.ballHeight = 0;
				// Two loops wait out open play and then the interlude in turn. The interlude must
				// have been 1, and busy clearing marks the throw as finished.
				for (int tick = 0; tick < 100 && game.screenState == 2; tick++)
					Emulator.playTick();
				for (int tick = 0; tick < 100 && game.screenState == 3; tick++)
					Emulator.playTick();
				assertEquals(1, game.interlude);
				for (int tick = 0; tick < 100 && game.busy; tick++)
					Emulator.playTick();
			});
			assertTrue(GameCanvas.players[home ? 3 : 11].hasBall);
		}
	}

	@Test
	public void aPassReachesItsReceiverAndASlideTackleWinsTheBall() throws Exception {
		kickOff();
		Emulator.on(() -> {
			for (int tick = 0; tick < 200 && game.screenState != 2; tick++)
				Emulator.playTick();
			// The pass is staged with passer 3 at (150, 300) facing direction 2 and receiver 1 at
			// (160, 200). Players 8 to 15 are all moved to X 20 so none stands near the line.
			Player passer = GameCanvas.players[3], receiver = GameCanvas.players[1];
			passer.X = 150;
			passer.Y = 300;
			passer.direction = 2;
			receiver.X = 160;
			receiver.Y = 200;
			game.activePlayer = 3;
			game.homeHasBall = true;
			game.busy = false;
			for (int i = 8; i < 16; i++)
				GameCanvas.players[i].X = 20;
			// Clearing cooldown lets the code 53 press count right away. One tick then runs on the
			// staged positions before the key arrives.
			game.cooldown = 0;
			Emulator.tick();
			game.keyPressed(53);
			game.keyReleased(53);
			// The test waits up to 40 ticks, until busy clears and control has moved away from
			// player 3.
			for (int tick = 0; tick < 40 && (game.busy || game.activePlayer == 3); tick++)
				Emulator.tick();
		});
		assertEquals(1, game.activePlayer);
		assertTrue(GameCanvas.players[1].hasBall);
		assertTrue(game.homeHasBall);

		Emulator.on(() -> {
			Player me = GameCanvas.players[1], opponent = GameCanvas.players[9];
			// Opponent 9 is placed 20 units up Y from player 1 on the same X, holding the ball as
			// awayCarrier, while player 1 faces direction 2 without the ball. Code 53 must win the
			// ball back within 10 ticks.
			opponent.X = me.X;
			opponent.Y = (short) (me.Y - 20);
			game.homeHasBall = false;
			game.awayCarrier = 9;
			me.hasBall = false;
			me.direction = 2;
			Emulator.tick();
			game.keyPressed(53);
			game.keyReleased(53);
			for (int tick = 0; tick < 10 && !game.homeHasBall; tick++)
				Emulator.tick();
		});
		assertTrue(game.homeHasBall);
		assertEquals(1, game.activePlayer);
		assertFalse(GameCanvas.players[9].hasBall);
	}
}
