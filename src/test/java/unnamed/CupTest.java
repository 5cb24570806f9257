/*
 * Tests how the cup moves on by driving GameCanvas through the Emulator. Before each test the
 * tournament is reset and the draw is fixed on the event thread: team i sits in group slot i, and
 * round-of-16 slot s holds team s + 10. Most tests set the stage and score, call advanceTournament
 * and check the tables, brackets, stage and end flags. The last test plays a group match through
 * the menu keys and Emulator.playTick, with the clock pushed to full time.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CupTest {
	GameCanvas game;

	@Before
	public void start() throws Exception {
		game = Emulator.startToMenu();
		Emulator.call("resetTournament");
		Emulator.on(() -> {
			for (byte team = 0; team < 32; team++)
				GameCanvas.groupTeams[team] = team;
			for (byte slot = 0; slot < 16; slot++)
				GameCanvas.roundOf16[slot] = (byte) (slot + 10);
		});
	}

	@After
	public void exit() throws Exception {
		Emulator.exit();
	}

	void play(int stage, int home, int away) {
		// The stage and score are written on the event thread, where advanceTournament also runs,
		// so they are never read half-set between frames.
		Emulator.on(() -> {
			GameCanvas.stage = (byte) stage;
			game.homeScore = (byte) home;
			game.awayScore = (byte) away;
		});
		Emulator.call("advanceTournament");
	}

	@Test
	public void aGroupWinGivesThreePointsAndTheOtherPairPlaysToo() {
		play(1, 2, 0);
		byte[] table = GameCanvas.groupTable;
		assertEquals(3, table[0]);
		assertEquals(1, table[4]);
		assertEquals(1, table[8 + 1]);
		assertEquals(2, table[16]);
		assertEquals(2, table[20 + 1]);
		// The test does not fix the other pair's result, so only these two sums are accepted.
		assertTrue(table[2] + table[3] == 2 || table[2] + table[3] == 3);
		assertEquals(2, GameCanvas.stage);
	}

	@Test
	public void theGroupsTopTwoGoThroughAndAThirdPlaceEndsTheCup() {
		Emulator.on(() -> GameCanvas.groupTable[0] = 6);
		play(3, 1, 1);
		assertEquals(0, GameCanvas.roundOf16[0]);
		assertEquals(5, GameCanvas.roundOf16[1]);
		assertEquals(30, GameCanvas.roundOf16[14]);
		assertEquals(4, GameCanvas.stage);
		assertFalse(game.tournamentLost);

		// Second case: a fresh tournament where two other entries already hold 6 points, and then
		// a loss.
		Emulator.call("resetTournament");
		Emulator.on(() -> {
			for (byte team = 0; team < 32; team++)
				GameCanvas.groupTeams[team] = team;
			GameCanvas.groupTable[1] = 6;
			GameCanvas.groupTable[2] = 6;
		});
		play(3, 0, 1);
		assertTrue(game.tournamentLost);
		assertEquals(0, GameCanvas.stage);
		assertEquals(32, GameCanvas.groupTeams[0]);
	}

	@Test
	public void knockoutWinsAdvanceADrawGoesToPenaltiesAndALossEndsTheCup() {
		play(4, 2, 1);
		assertEquals(10, GameCanvas.quarterFinals[0]);
		assertEquals(12, GameCanvas.quarterFinals[1]);
		assertEquals(5, GameCanvas.stage);

		// A knockout draw keeps the stage at 5 and moves to phase 3 and screen 1, with the same
		// two teams.
		play(5, 1, 1);
		assertEquals(5, GameCanvas.stage);
		assertEquals(3, game.phase);
		assertEquals(1, game.screenState);
		assertEquals(10, GameCanvas.homeTeam);
		assertEquals(12, GameCanvas.awayTeam);

		play(7, 3, 0);
		assertTrue(game.tournamentWon);
		assertEquals(0, GameCanvas.stage);

		play(6, 0, 1);
		assertTrue(game.tournamentLost);
		assertEquals(32, GameCanvas.finalists[0]);
	}

	@Test
	public void aCupMatchIsPlayedLikeAnyOtherAndItsResultAdvancesTheCup() throws Exception {
		Emulator.on(() -> game.menuIndex = 2);
		Emulator.press(53);
		Emulator.frames(2);
		assertEquals(8, game.menuScreen);
		Emulator.press(53);
		Emulator.frames(2);
		assertEquals(6, game.menuScreen);
		Emulator.press(53);
		Emulator.frames(2);
		assertEquals(9, game.menuScreen);
		assertEquals(1, GameCanvas.stage);
		Emulator.press(53);
		Emulator.press(50);
		// The match may open on either screen, 10 or 3, so the test waits for both.
		Emulator.waitFor(() -> game.screenState == 10 || game.screenState == 3, 5000);
		assertEquals(GameCanvas.groupTeams[1], GameCanvas.awayTeam);
		Emulator.on(() -> {
			for (int tick = 0; tick < 300; tick++)
				Emulator.playTick();
			assertEquals(16, game.playerCount);
			// Setting the elapsed time to matchLength ends the match at once, and the ticks then
			// run on until interlude 7.
			game.elapsed = GameCanvas.matchLength;
			for (int tick = 0; tick < 600 && game.interlude != 7; tick++)
				Emulator.playTick();
		});
		assertEquals(7, game.interlude);
		// the interlude takes keys on one frame of three
		for (int press = 0; press < 30 && game.screenState != 6; press++) {
			Emulator.press(53);
			Emulator.frames(1);
		}
		assertEquals(9, game.menuScreen);
		assertEquals(2, GameCanvas.stage);
		byte[] table = GameCanvas.groupTable;
		assertTrue(table[0] + table[1] + table[2] + table[3] >= 4);
	}
}
