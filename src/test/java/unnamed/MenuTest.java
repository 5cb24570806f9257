/*
 * Checks menu navigation by setting menuIndex or sending key codes, then reading menuIndex,
 * menuScreen, screenState and the chosen teams. choose selects an entry by writing its index,
 * pressing select and running two frames.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	static final int UP = 50, DOWN = 56, SELECT = 53, BACK = -6;
	GameCanvas game;

	@Before
	public void start() throws Exception {
		game = Emulator.startToMenu();
	}

	@After
	public void exit() throws Exception {
		Emulator.exit();
	}

	void choose(int index) throws Exception {
		Emulator.on(() -> game.menuIndex = (byte) index);
		Emulator.press(SELECT);
		Emulator.frames(2);
	}

	@Test
	public void theMainMenuWrapsAndOtherListsStopAtTheirEnds() throws Exception {
		// From entry 0, UP wraps to 8 and DOWN wraps back to 0.
		Emulator.press(UP);
		assertEquals(8, game.menuIndex);
		Emulator.press(DOWN);
		assertEquals(0, game.menuIndex);
		// Entry 5 opens menuScreen 4, whose list does not wrap. UP at 0 stays at 0, and six DOWN
		// presses stop at 4.
		choose(5);
		assertEquals(4, game.menuScreen);
		Emulator.press(UP);
		assertEquals(0, game.menuIndex);
		for (int i = 0; i < 6; i++)
			Emulator.press(DOWN);
		assertEquals(4, game.menuIndex);
	}

	@Test
	public void eachMainMenuEntryOpensItsScreenAndBackReturns() throws Exception {
		// Each pair holds a main-menu entry and the menuScreen it must open. screenState must stay
		// 6 and BACK must return to menuScreen 1.
		int[][] screens = {{0, 6}, {2, 8}, {3, 3}, {5, 4}, {6, 5}, {7, 12}};
		for (int[] entry : screens) {
			choose(entry[0]);
			assertEquals("entry " + entry[0], entry[1], game.menuScreen);
			assertEquals(6, game.screenState);
			Emulator.press(BACK);
			Emulator.frames(1);
			assertEquals(1, game.menuScreen);
		}
		// Entry 1 leaves the menu for screenState 1 with phase 3, so it is checked apart from the
		// list.
		choose(1);
		assertEquals(1, game.screenState);
		assertEquals(3, game.phase);
	}

	@Test
	public void teamSelectionPicksTwoDifferentTeamsInGroupsOfFour() throws Exception {
		choose(0);
		Emulator.press(DOWN);
		Emulator.press(DOWN);
		// After two DOWN presses and code 54, the home choice must be team 6. SELECT then hands
		// the cursor to the away side at 7, which DOWN does not change.
		Emulator.press(54);
		assertEquals(6, GameCanvas.homeTeam);
		Emulator.press(SELECT);
		assertTrue(game.awayTurn);
		assertEquals(7, GameCanvas.awayTeam);
		Emulator.press(DOWN);
		assertEquals(7, GameCanvas.awayTeam);
		Emulator.press(SELECT);
		Emulator.frames(2);
		assertEquals(1, game.screenState);
	}
}
