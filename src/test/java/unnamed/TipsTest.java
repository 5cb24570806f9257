/*
 * Walks the tips pages: entry 6 opens menuScreen 5, select starts screenState 10, and each code -7
 * press advances pageIndex until the last page returns to the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class TipsTest {

	@After
	public void exit() throws Exception {
		Emulator.exit();
	}

	@Test
	public void controlsLeadToTheTipPagesAndTheLastPageBackToTheMenu() throws Exception {
		GameCanvas game = Emulator.startToMenu();
		Emulator.on(() -> game.menuIndex = 6);
		Emulator.press(53);
		Emulator.frames(2);
		assertEquals(5, game.menuScreen);
		Emulator.press(53);
		Emulator.waitFor(() -> game.screenState == 10, 5000);
		// Seven presses must show pages 1 to 7, and the eighth must return to screenState 6 with
		// menuScreen 1.
		for (int page = 1; page < 8; page++) {
			Emulator.press(-7);
			assertEquals(page, game.pageIndex);
		}
		Emulator.press(-7);
		assertEquals(6, game.screenState);
		assertEquals(1, game.menuScreen);
	}
}
