/*
 * Checks the hangar on the desktop platform. Central Powers is disabled until the platform owns
 * ps_upgrade. A locked vehicle's Purchase leads to a store screen that offers nothing, and leaving
 * it keeps the vehicle locked.
 */
package com.lantavia.biplane;

import com.lantavia.biplane.desktop.DesktopPlatform;
import com.lantavia.biplane.screens.BuyScreen;
import com.lantavia.biplane.screens.MenuScreen;
import com.lantavia.biplane.screens.SelectionScreen;
import com.lantavia.biplane.screens.TeamScreen;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HangarTest extends GameTestBase {

	@Test
	public void lockedVehiclesOfferAStoreThatSellsNothing() throws Exception {
		press("Hangar");
		untilScreen(TeamScreen.class, 1);
		frames(1);
		assertFalse(button("Central Powers").enabled());
		press("Allies");
		untilScreen(SelectionScreen.class, 1);
		frames(1);
		// The first vehicle has no Purchase button; the next one, still locked, does.
		assertNull(button("Purchase"));
		press("FORWARD");
		press("Purchase");
		untilScreen(BuyScreen.class, 1);
		// With no product shown there is no Purchase on the store screen, and Back returns to a
		// vehicle that still offers Purchase.
		assertNull("the store showed a product", button("Purchase"));
		press("Back");
		untilScreen(SelectionScreen.class, 1);
		assertNotNull("the vehicle was unlocked", button("Purchase"));
		pressAll("BACK", "Return");
		untilScreen(MenuScreen.class, 1);
	}

	@Test
	public void anOwnedUpgradeUnlocksTheCentralPowers() throws Exception {
		Engine.platformHandler = new DesktopPlatform() {
			{
				// The instance initializer marks ps_upgrade as owned before the hangar opens.
				ownedProducts.add("ps_upgrade");
			}
		};
		press("Hangar");
		frames(1);
		assertTrue(button("Central Powers").enabled());
		assertNull(button("Purchase"));
	}
}
