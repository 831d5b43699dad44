/*
 * Runs survival mode on a platform that counts leaderboard requests. It checks that a wave of
 * enemy planes or balloons appears, is shot down and is followed by a new one. After the squadron
 * crashes, it submits the score and replays.
 */
package com.lantavia.biplane;

import com.lantavia.biplane.desktop.DesktopPlatform;
import com.lantavia.biplane.entities.Balloon;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.entities.planes.Plane_Base;
import com.lantavia.biplane.screens.GameScreen;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SurvivalTest extends GameTestBase {

	/** Enemy planes and balloons in the air: a wave is one or the other. */
	private static int enemies() {
		int n = 0;
		for (Entity e : GameScreen.entities) {
			// Dead or invalid enemies are left out, so the count drops to zero once a wave is shot
			// down.
			if ((e instanceof Plane_Base || e instanceof Balloon) && e.getTeam() == 2 && e.isValid() && e.isAlive()) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void wavesUntilTheSquadronFallsThenSubmitAndReplay() throws Exception {
		// A one-element array lets the anonymous platform class change the count from inside its
		// method.
		final int[] leaderboardsShown = new int[1];
		signIn(new DesktopPlatform() {
			@Override
			public void requestShowLeaderboards() {
				leaderboardsShown[0]++;
			}
		});
		pressAll("Play", "Survival Mode", "Leaderboards");
		assertEquals(1, leaderboardsShown[0]);

		pressAll("Start Survival", "Normal");
		final GameScreen game = flyFirstVehicle();
		assertTrue(GameScreen.survival_mode);
		frames(2);
		assertTrue(enemies() > 0);
		killEnemies(game.getPlayer());
		assertEquals(0, enemies());
		frames(2);
		// Two frames after the last kill a fresh wave must be in the air.
		assertTrue("no new wave", enemies() > 0);

		crashAll();
		press("Submit Score");
		// The desktop platform keeps only the best score per leaderboard id, here id 0.
		assertTrue(platform.scores.get(0) >= 1);
		press("Replay");
		press("Normal");
		flyFirstVehicle();
		assertTrue(GameScreen.survival_mode);
	}
}
