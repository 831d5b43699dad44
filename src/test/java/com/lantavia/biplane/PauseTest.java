/*
 * Checks the pause flow in two places. In a battle, Escape sets the static paused flag, and Return
 * to Game clears it. Visits to Settings and Instructions from the pause menu come back to a game
 * screen that is still paused. In vehicle selection, Escape opens a separate pause screen whose
 * Return to Game goes back to selection.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Input.Keys;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.screens.InstructionsScreen;
import com.lantavia.biplane.screens.MenuScreen;
import com.lantavia.biplane.screens.PauseScreen;
import com.lantavia.biplane.screens.SelectionScreen;
import com.lantavia.biplane.screens.SettingsScreen;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PauseTest extends GameTestBase {

	@Test
	public void escapePausesABattle() throws Exception {
		pressAll("Play", "Levels", "Level 1");
		GameScreen game = flyFirstVehicle();
		key(Keys.ESCAPE);
		assertTrue(GameScreen.paused);
		press("Return to Game");
		assertFalse(GameScreen.paused);

		key(Keys.ESCAPE);
		press("Settings");
		untilScreen(SettingsScreen.class, 1);
		press("Return");
		// Returning from settings must land on the same battle with the pause menu still up, not
		// resume play.
		untilScreen(GameScreen.class, 1);
		assertTrue(GameScreen.paused);
		press("Instructions");
		untilScreen(InstructionsScreen.class, 1);
		press("Skip");
		untilScreen(GameScreen.class, 1);
		assertTrue(GameScreen.paused);
		// The pause menu's buttons are back after a detour through another screen.
		assertNotNull(button("Return to Game"));
		press("Quit to Menu");
		untilScreen(MenuScreen.class, 1);
	}

	@Test
	public void escapeInVehicleSelectionPauses() throws Exception {
		pressAll("Play", "Levels", "Level 1", "Allies");
		untilScreen(SelectionScreen.class, 1);
		key(Keys.ESCAPE);
		untilScreen(PauseScreen.class, 1);
		press("Return to Game");
		untilScreen(SelectionScreen.class, 1);
		// One more frame is rendered before the selection screen's Select button is looked for.
		frames(1);
		assertNotNull(button("Select"));
	}
}
