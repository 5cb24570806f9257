/*
 * Checks the settings list: each entry steps its value through a fixed cycle, the sound entry
 * stops menu tunes, and difficulty and match length are read back after the midlet is restarted.
 * forget resets the static settings, and game.tipsOff, to known values first.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.nokia.mid.sound.Sound;

public class SettingsTest {
	GameCanvas game;

	@After
	public void exit() throws Exception {
		Emulator.exit();
	}

	void select(int index) throws Exception {
		Emulator.on(() -> game.menuIndex = (byte) index);
		Emulator.press(53);
		Emulator.frames(2);
	}

	// the settings as a fresh start has them; called between frames or with no game running
	void forget() {
		GameCanvas.difficulty = 1;
		GameCanvas.matchLength = 180;
		GameCanvas.soundOff = 0;
		game.tipsOff = 0;
	}

	@Test
	public void settingsCycleThroughTheirValues() throws Exception {
		game = Emulator.startToMenu();
		Emulator.on(this::forget);
		select(5);
		// Starting from 1, each select of entry 0 raises difficulty by one, and 5 wraps to 1.
		int[] difficulties = {2, 3, 4, 5, 1, 2};
		for (int expected : difficulties) {
			select(0);
			assertEquals(expected, GameCanvas.difficulty);
		}
		// Match length cycles 180, 300, 600 and back to 180.
		int[] times = {300, 600, 180, 300};
		for (int expected : times) {
			select(1);
			assertEquals(expected, GameCanvas.matchLength);
		}
		select(2);
		assertEquals(1, GameCanvas.soundOff);
		select(3);
		assertEquals(1, game.tipsOff);
		select(4);
		assertEquals(1, game.menuScreen);
	}

	@Test
	public void aMenuKeyPlaysItsTuneUntilSettingsTurnTheSoundOff() throws Exception {
		game = Emulator.startToMenu();
		Emulator.on(() -> {
			forget();
			// sound may still be null before any tune plays. Stopping it first means the
			// SOUND_PLAYING seen later comes from the code 56 press.
			if (GameCanvas.sound != null)
				GameCanvas.sound.stop();
		});
		Emulator.press(56);
		assertEquals(Sound.SOUND_PLAYING, GameCanvas.sound.getState());
		select(5);
		select(2);
		// With sound turned off, the tune is stopped again so that SOUND_STOPPED after the next
		// press shows no new play.
		Emulator.on(() -> GameCanvas.sound.stop());
		Emulator.press(56);
		assertEquals(Sound.SOUND_STOPPED, GameCanvas.sound.getState());
	}

	@Test
	public void settingsSurviveARestartOfTheMidlet() throws Exception {
		game = Emulator.startToMenu();
		Emulator.on(this::forget);
		select(5);
		// Three selects of entry 0 take difficulty from 1 to 4, and one select of entry 1 takes
		// match length from 180 to 300.
		for (int i = 0; i < 3; i++)
			select(0);
		int difficulty = GameCanvas.difficulty;
		select(1);
		short time = GameCanvas.matchLength;
		Emulator.press(-6);
		Emulator.on(() -> game.menuIndex = 8);
		Emulator.press(53);
		// EXIT is entry 8. The loop thread must finish within the join's 5000 wait.
		Emulator.loop.join(5000);
		assertFalse("EXIT ends the game's loop", Emulator.loop.isAlive());
		// The statics are cleared after the loop ends and before restart. Matching values
		// afterwards can then only come from what the restart reloads.
		forget();
		Emulator.restart();
		game = Emulator.toMenu();
		assertEquals(difficulty, GameCanvas.difficulty);
		assertEquals(time, GameCanvas.matchLength);
	}
}
