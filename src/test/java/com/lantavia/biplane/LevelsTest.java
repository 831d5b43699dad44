/*
 * Drives level mode through the menus and checks the progress that is saved. Winning a level
 * writes the count of cleared levels to a local save file and unlocks the next button in the level
 * list. Losing writes nothing and offers only a replay. A third test grows the shared level list
 * to reach the second page, then shrinks it again.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.screens.MenuScreen;
import com.lantavia.biplane.util.GameLevel;
import com.lantavia.biplane.util.LevelHandler;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LevelsTest extends GameTestBase {

	@Test
	public void winningALevelSavesProgressAndOpensTheNext() throws Exception {
		pressAll("Play", "Levels");
		// On a fresh run only the first level is open.
		assertFalse(button("Level 2").enabled());
		press("Level 1");
		flyFirstVehicle();
		assertEquals(0, GameScreen.level_current.id);
		winBattle();
		// After level id 0 is won, the save file holds "1": one level cleared.
		assertEquals("1", Gdx.files.local("data/level_progress.sav").readString());

		press("Next Level");
		flyFirstVehicle();
		assertEquals(1, GameScreen.level_current.id);

		onGameMenu();
		pressAll("Play", "Levels");
		assertTrue(button("Level 2").enabled());
		assertFalse(button("Level 3").enabled());
	}

	@Test
	public void losingALevelKeepsProgressAndOffersReplay() throws Exception {
		pressAll("Play", "Levels", "Level 1");
		flyFirstVehicle();
		crashAll();
		assertFalse(Gdx.files.local("data/level_progress.sav").exists());
		// A lost battle offers no way forward, so that button does not exist.
		assertTrue(button("Next Level") == null);
		press("Replay");
		flyFirstVehicle();
		assertEquals(0, GameScreen.level_current.id);
	}

	@Test
	public void theLastPartPageOfLevelsIsReachedByForward() throws Exception {
		// The shipped count is kept so that the finally block can cut the list back to it and
		// leave later tests the original levels.
		final int shipped = LevelHandler.levels.size();
		onGame(new Callable<Void>() {
			public Void call() {
				// Levels are padded up to id 24, so 25 levels exist and "Level 25" sits on a page
				// after the first.
				for (int id = shipped; id < 25; id++) {
					LevelHandler.levels.add(new GameLevel(id));
				}
				return null;
			}
		});
		try {
			pressAll("Play", "Levels", "LEVEL FORWARD");
			assertNotNull(button("Level 25"));
		} finally {
			onGame(new Callable<Void>() {
				public Void call() {
					// Clearing the sublist view removes the added levels from the shared static
					// list.
					LevelHandler.levels.subList(shipped, LevelHandler.levels.size()).clear();
					return null;
				}
			});
		}
	}

	/**
	 * Leaves a running battle through the pause menu and waits at most two frames for the main
	 * menu.
	 */
	private static void onGameMenu() throws Exception {
		key(Keys.ESCAPE);
		press("Quit to Menu");
		untilScreen(MenuScreen.class, 2);
	}
}
