/*
 * Signs out, then runs engine.create() from scratch and waits for the main menu. This covers the
 * intro, loading and sign-in. It checks that levels, achievements and textures were loaded and
 * that each main menu button exists.
 */
package com.lantavia.biplane;

import com.lantavia.biplane.screens.MenuScreen;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameTestBase {

	@Test
	public void introLoadsAndSignInLeadsToTheMainMenu() throws Exception {
		// Signing out first means the connection checked below must come from sign-in during
		// startup.
		platform.disconnectGoogleAPI();
		onGame(new Callable<Void>() {
			public Void call() {
				engine.create();
				return null;
			}
		});
		untilScreen(MenuScreen.class, 1000);
		assertTrue(platform.isGoogleAPIConnected());
		// Six levels are loaded on startup.
		assertEquals(6, com.lantavia.biplane.util.LevelHandler.levels.size());
		assertNotNull(com.lantavia.biplane.util.AchievementHandler.ace);
		assertNotNull(com.lantavia.biplane.assets.Textures.logo_anim);
		for (String label : new String[] {"Play", "Achievements", "Hangar", "Settings", "About", "Sign Out"}) {
			assertNotNull(label, button(label));
		}
	}
}
