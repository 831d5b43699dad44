/*
 * Drives the menu's About, Achievements and Instructions buttons the way a player would, using
 * GameTestBase's presses, and checks two things: where the paging buttons appear and which screen
 * each exit leads back to. The achievements test swaps in a platform that counts show requests, so
 * it can see when the menu gets through to it.
 */
package com.lantavia.biplane;

import com.lantavia.biplane.desktop.DesktopPlatform;
import com.lantavia.biplane.screens.InstructionsScreen;
import com.lantavia.biplane.screens.MenuScreen;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AboutTest extends GameTestBase {

	@Test
	public void historyHangarPagesThrough() throws Exception {
		pressAll("About", "History Hangar");
		// The first page offers no BACK, and three FORWARD presses reach a last page that offers
		// no FORWARD.
		assertNull(button("BACK"));
		pressAll("FORWARD", "FORWARD", "FORWARD");
		assertNull(button("FORWARD"));
		pressAll("BACK", "Return");
		assertNotNull(button("History Hangar"));
		press("Return");
		assertNotNull(button("Play"));
		assertTrue(platform.unlocked.contains("achievement_historian"));
	}

	@Test
	public void achievementsAreShownByThePlatformOnceSignedIn() throws Exception {
		final int[] shown = new int[1];
		// This platform is never connected before the first press, so Achievements routes through
		// ConnectionScreen; the one-element array lets the anonymous class count calls from a
		// captured final local.
		Engine.platformHandler = new DesktopPlatform() {
			@Override
			public void requestShowAchievements() {
				shown[0]++;
			}
		};
		press("Achievements");
		assertEquals("ConnectionScreen", screen().getClass().getSimpleName());
		untilScreen(MenuScreen.class, 20);
		press("Achievements");
		assertEquals(1, shown[0]);
	}

	@Test
	public void instructionsPageThroughAndSkipBackToTheMenu() throws Exception {
		pressAll("Play", "Campaign Mode", "Instructions");
		untilScreen(InstructionsScreen.class, 1);
		assertNull(button("BACK"));
		pressAll("FORWARD", "FORWARD");
		assertNull(button("FORWARD"));
		pressAll("BACK", "Skip");
		untilScreen(MenuScreen.class, 1);
	}
}
