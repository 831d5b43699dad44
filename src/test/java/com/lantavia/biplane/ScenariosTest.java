/*
 * Starts each ready-made scenario and counts the units of each team by kind. It then builds a
 * custom scenario with the count buttons. The Start button stays disabled until the enemy has at
 * least one unit. Starting saves the counts to a local file, one line per unit type with the
 * allied count before the colon and the enemy count after. The counts are kept for the next visit.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Gdx;
import com.lantavia.biplane.entities.Bunker;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.entities.Flak;
import com.lantavia.biplane.entities.planes.Plane_Base;
import com.lantavia.biplane.entities.vehicles.Vehicle_Base;
import com.lantavia.biplane.screens.GameScreen;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScenariosTest extends GameTestBase {

	/** Fighters, bombers, vehicles, flak and bunkers of one team on the field. */
	private static String forces(int team) {
		// Slots hold fighters, bombers, vehicles, flak and bunkers in that order; entities of any
		// other kind are not counted.
		int[] n = new int[5];
		for (Entity e : GameScreen.entities) {
			// Other teams and entities that are no longer valid are skipped, so only live units on
			// the field are counted.
			if (e.getTeam() != team || !e.isValid()) {
				continue;
			}
			if (e instanceof Plane_Base) {
				n[((Plane_Base) e).isBomber() ? 1 : 0]++;
			} else if (e instanceof Vehicle_Base) {
				n[2]++;
			} else if (e instanceof Flak) {
				n[3]++;
			} else if (e instanceof Bunker) {
				n[4]++;
			}
		}
		// For example, "6,0,4,3,2" means six fighters, no bombers, four vehicles, three flak and
		// two bunkers.
		return n[0] + "," + n[1] + "," + n[2] + "," + n[3] + "," + n[4];
	}

	private static void start(String scenario, String allies, String enemies) throws Exception {
		pressAll("Play", "Scenarios", scenario);
		flyFirstVehicle();
		// The scenario name is the assertion message, so a failure names the scenario that went
		// wrong.
		assertEquals(scenario, allies, forces(1));
		assertEquals(scenario, enemies, forces(2));
		toMenu();
	}

	@Test
	public void eachScenarioStartsWithItsOwnForces() throws Exception {
		// Vehicles above four wait in reserve.
		start("Fighter Defense", "6,0,4,3,2", "6,3,0,0,0");
		start("Bombing Run", "2,2,0,0,0", "3,0,4,4,3");
		start("Flak Attack", "1,0,0,0,0", "0,0,0,5,0");
	}

	@Test
	public void customScenarioCountsAreKeptAndStartNeedsAnEnemy() throws Exception {
		// One plus and two minuses on enemy fighters leave them at zero, as the saved first line
		// "1:0" shows. That leaves the enemy empty.
		pressAll("Play", "Scenarios", "Custom Scenario", "AX_P_Fighters", "AX_M_Fighters", "AX_M_Fighters");
		frames(1);
		assertFalse(button("Start").enabled());
		pressAll("AX_P_Bombers", "AX_P_Flak", "AX_P_Flak", "AL_P_Tanks");
		assertTrue(button("Start").enabled());
		press("Start");
		String saved = "1:0\n0:1\n0:0\n0:2\n1:0\n0:0\n";
		assertEquals(saved, Gdx.files.local("data/custom_scenario.dat").readString());
		flyFirstVehicle();
		assertEquals("1,0,1,0,0", forces(1));
		assertEquals("0,1,0,2,0", forces(2));

		toMenu();
		pressAll("Play", "Scenarios", "Custom Scenario");
		frames(1);
		assertTrue(button("Start").enabled());
		// With the file deleted, Start writes the same text again, so the screen kept the counts
		// itself rather than rereading them at start.
		Gdx.files.local("data/custom_scenario.dat").delete();
		press("Start");
		assertEquals(saved, Gdx.files.local("data/custom_scenario.dat").readString());
	}
}
