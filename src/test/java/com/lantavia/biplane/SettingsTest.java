/*
 * Toggles sound, speech bubbles and control size on the settings screen. It checks the static
 * flags on Engine and that the music stops. It then resets those flags by hand and runs
 * engine.create() again. The changed values return, so they were stored and loaded on start.
 * Finally the options are switched back.
 */
package com.lantavia.biplane;

import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.screens.MenuScreen;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends GameTestBase {

	@Test
	public void settingsChangeAndAreKeptWhenTheGameStartsAgain() throws Exception {
		assertTrue(Sounds.bg_music.isPlaying());
		press("Settings");
		// Each label names the current value, so pressing "Sound: On" mutes the game; the next
		// asserts confirm the new values.
		pressAll("Sound: On", "Speech Bubbles: Enabled", "Controls Size: Normal");
		frames(1);
		assertFalse("the music plays on with the sound off", Sounds.bg_music.isPlaying());
		assertTrue(Engine.muted);
		assertFalse(Engine.showSpeechBubbles);
		assertEquals(2, Engine.controlsSize);
		press("Return");
		untilScreen(MenuScreen.class, 1);

		// Resetting the statics before create means the asserts below can pass only if startup
		// reads the saved settings.
		onGame(new Callable<Void>() {
			public Void call() {
				Engine.muted = false;
				Engine.showSpeechBubbles = true;
				Engine.controlsSize = 1;
				engine.create();
				return null;
			}
		});
		// Startup includes loading, so up to 1000 frames are allowed.
		untilScreen(MenuScreen.class, 1000);
		assertTrue(Engine.muted);
		assertFalse(Engine.showSpeechBubbles);
		assertEquals(2, Engine.controlsSize);

		press("Settings");
		// Control size steps from Large to Small on consecutive presses, ending at 1.
		pressAll("Sound: Off", "Speech Bubbles: Disabled", "Controls Size: Large", "Controls Size: Small", "Return");
		assertFalse(Engine.muted);
		assertEquals(1, Engine.controlsSize);
	}
}
