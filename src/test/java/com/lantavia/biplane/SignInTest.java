/*
 * Signs out from the main menu and back in, checking that the Sign Out and Sign In buttons follow
 * the connection state. A second test installs a platform whose connect call reports failure code
 * 7. The game then shows a connection screen, and Continue Anyway returns to the menu still signed
 * out.
 */
package com.lantavia.biplane;

import com.lantavia.biplane.desktop.DesktopPlatform;
import com.lantavia.biplane.screens.MenuScreen;
import com.lantavia.biplane.util.GoogleAPIWrapper;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignInTest extends GameTestBase {

	@Test
	public void signOutThenSignInFromTheMenu() throws Exception {
		press("Sign Out");
		assertFalse(platform.isGoogleAPIConnected());
		assertNull(button("Sign Out"));
		press("Sign In");
		untilScreen(MenuScreen.class, 20);
		assertTrue(platform.isGoogleAPIConnected());
		assertNotNull(button("Sign Out"));
	}

	@Test
	public void aFailedSignInOffersToContinueAnyway() throws Exception {
		press("Sign Out");
		// Replacing Engine.platformHandler makes the next sign-in fail at once through the
		// wrapper's failure callback.
		Engine.platformHandler = new DesktopPlatform() {
			@Override
			public void connectGoogleAPI(GoogleAPIWrapper wrapper, boolean skipSilent) {
				wrapper.onConnectionFailed(7);
			}
		};
		press("Sign In");
		frames(10);
		// The connection screen is matched by simple class name only.
		assertEquals("ConnectionScreen", screen().getClass().getSimpleName());
		press("Continue Anyway");
		untilScreen(MenuScreen.class, 2);
		// The check reads the handler that was swapped in, not the base class's platform, because
		// that handler is the one the game now calls.
		assertFalse(Engine.platformHandler.isGoogleAPIConnected());
		assertNotNull(button("Sign In"));
	}
}
