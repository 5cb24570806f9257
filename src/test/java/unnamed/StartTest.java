/*
 * Starts the midlet from scratch and follows screenState through 11, then 1, then 6. It then
 * checks that sprite sheets, layout table, team and player names and tunes are loaded, and that
 * the menu was drawn into the screen buffer.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class StartTest {

	@After
	public void exit() throws Exception {
		Emulator.exit();
	}

	@Test
	public void splashAndLoadingLeadToTheMainMenuWithEverythingLoaded() throws Exception {
		GameCanvas game = Emulator.start();
		Emulator.waitFor(() -> game.screenState == 11, 3000);
		Emulator.waitFor(() -> game.screenState == 1, 5000);
		Emulator.waitFor(() -> game.screenState == 6, 5000);
		assertEquals(1, game.menuScreen);
		// Only these sheet indices are required to be loaded.
		for (int sheet : new int[] {0, 1, 2, 4, 5, 6, 7, 10})
			assertNotNull("sheet " + sheet, GameCanvas.sheets[sheet]);
		assertEquals(10, GameCanvas.layoutTable[6 + 7 * 1]);
		for (int team = 0; team < 32; team++)
			assertEquals(GameCanvas.teamNameLengths[team], GameCanvas.teamNames[team].length());
		assertEquals(8, GameCanvas.playerNames[255].length());
		for (byte[] tune : GameCanvas.soundData)
			assertTrue(tune[tune.length - 1] != 0);
		// the menu is drawn: the portrait fills the top of the screen
		int[] screen = Emulator.screen();
		// With 128 pixels per row, index 40 * 128 + 64 = 5184 is row 40, column 64.
		assertEquals(0xFF112244, screen[40 * 128 + 64]);
	}
}
