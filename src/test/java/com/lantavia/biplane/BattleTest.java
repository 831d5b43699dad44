/*
 * Plays real levels and scenarios and stages fights by setting Box2D body positions and speeds on
 * the game thread. The fights cover guns against a plane, ground crashes, flak aiming, powerups,
 * bombing and shots at a wreck. Each test reaches GameScreen through menu presses, finds entities
 * by class and team in GameScreen.entities, stages the scene inside onGame, then renders frames
 * until an outcome or a frame limit. Body positions are in metres; ground gives heights in pixels,
 * which are divided by PHYS_SCALE back into metres.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.entities.Bullet;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.entities.Flak;
import com.lantavia.biplane.entities.FlakShell;
import com.lantavia.biplane.entities.Powerup;
import com.lantavia.biplane.entities.planes.Plane_Base;
import com.lantavia.biplane.entities.vehicles.Vehicle_Base;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.world.WorldManager;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BattleTest extends GameTestBase {

	private GameScreen game;
	private Plane_Base player;

	/**
	 * Level 1 is flown as Allies with the first vehicle, which is cast to a plane.
	 */
	private void startLevel() throws Exception {
		pressAll("Play", "Levels", "Level 1");
		game = flyFirstVehicle();
		player = (Plane_Base) game.getPlayer();
	}

	/**
	 * Returns the first valid, living entity of that class and team, or null; the tests look up
	 * enemies as team 2 and the spawned powerup as team 0.
	 */
	private static <T extends Entity> T first(Class<T> type, int team) {
		for (Entity e : GameScreen.entities) {
			if (type.isInstance(e) && e.getTeam() == team && e.isValid() && e.isAlive()) {
				return type.cast(e);
			}
		}
		return null;
	}

	/** The ground's height in pixels under x metres. */
	private static float ground(float x) {
		// Metres times PHYS_SCALE gives pixels, and dividing by chunk_width gives a chunk index;
		// the cast truncates, so every x inside one chunk reads the same entry, which is scaled by
		// 3.
		return WorldManager.height_map[(int) (x * Engine.PHYS_SCALE / WorldManager.chunk_width)] * 3;
	}

	@Test
	public void bulletsShootDownAnEnemyPlane() throws Exception {
		startLevel();
		final Plane_Base enemy = first(Plane_Base.class, 2);
		onGame(new Callable<Void>() {
			public Void call() {
				// The enemy sits 4 m ahead at the same height, and its speed is matched to the
				// player's so the gap holds while the guns fire.
				player.getBody().setTransform(100, 25, 0);
				enemy.getBody().setTransform(104, 25, 0);
				enemy.getBody().setLinearVelocity(player.getBody().getLinearVelocity());
				enemy.setHealth(20);
				// SPACE stays held across the frames below; the key call after the loop presses
				// and releases it, leaving it up for later tests.
				engine.keyDown(Keys.SPACE);
				return null;
			}
		});
		// Stops as soon as the enemy dies, or after 60 frames.
		for (int i = 0; i < 60 && enemy.isAlive(); i++) {
			frames(1);
		}
		key(Keys.SPACE);
		assertFalse("the enemy survived the guns", enemy.isAlive());
		// The kill is credited to the player: one kill counted and one increment of
		// achievement_ace recorded on the platform.
		assertEquals(1, GameScreen.player_kills);
		assertEquals(Integer.valueOf(1), platform.increments.get("achievement_ace"));
	}

	@Test
	public void aPlaneThatHitsTheGroundIsKnockedOut() throws Exception {
		startLevel();
		onGame(new Callable<Void>() {
			public Void call() {
				// The player starts 40 pixels above the ground at x = 100 m, turned by -π/2 and
				// falling at 12 m/s, and has up to 30 frames to be knocked out.
				player.getBody().setTransform(100, (ground(100) + 40) / Engine.PHYS_SCALE, (float) -Math.PI / 2);
				player.getBody().setLinearVelocity(0, -12);
				return null;
			}
		});
		for (int i = 0; i < 30 && player.isAlive(); i++) {
			frames(1);
		}
		assertFalse(player.isAlive());
		assertTrue(player.hitGround());
	}

	@Test
	public void anEnemyPlaneThatTouchesTheGroundSoftlyIsNoKill() throws Exception {
		startLevel();
		final Plane_Base enemy = first(Plane_Base.class, 2);
		onGame(new Callable<Void>() {
			public Void call() {
				// The enemy starts 5 pixels above the ground, sinking at 1 m/s with no spin; after
				// four frames it must be alive and the player's kill count still 0.
				enemy.getBody().setTransform(100, (ground(100) + 5) / Engine.PHYS_SCALE, 0);
				enemy.getBody().setLinearVelocity(0, -1);
				enemy.getBody().setAngularVelocity(0);
				return null;
			}
		});
		frames(4);
		assertTrue(enemy.isAlive());
		assertEquals(0, GameScreen.player_kills);
	}

	/**
	 * Gathers every FlakShell in the list, valid or not, so a shell counts as new only if it was
	 * absent before.
	 */
	private static List<Entity> flakShells() {
		List<Entity> shells = new ArrayList<Entity>();
		for (Entity e : GameScreen.entities) {
			if (e instanceof FlakShell) {
				shells.add(e);
			}
		}
		return shells;
	}

	/** Holds the gun in the air and the player at an offset from it, until the gun fires anew. */
	private boolean flakFiresAt(final Flak flak, final Vector2 gun, final float dx, final float dy) throws Exception {
		// Shells from earlier shots are in this snapshot and are removed below, so only a shot
		// fired during this call returns true.
		List<Entity> before = flakShells();
		// The gun and the player are pinned again before each of up to 150 frames, because physics
		// would otherwise move them.
		for (int i = 0; i < 150; i++) {
			onGame(new Callable<Void>() {
				public Void call() {
					flak.getBody().setTransform(gun, 0);
					flak.getBody().setLinearVelocity(0, 0);
					player.getBody().setTransform(gun.x + dx, gun.y + dy, 0);
					player.getBody().setLinearVelocity(0, 0);
					return null;
				}
			});
			frames(1);
			List<Entity> shells = flakShells();
			shells.removeAll(before);
			if (!shells.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aFlakGunTurnsAcrossTheWrapAroundToAPlaneBelowOnItsLeft() throws Exception {
		pressAll("Play", "Scenarios", "Custom Scenario", "AX_P_Flak", "Start");
		game = flyFirstVehicle();
		player = (Plane_Base) game.getPlayer();
		final Flak flak = first(Flak.class, 2);
		// Waits up to 300 frames for the flak body to stop being awake, so its position is where
		// it has come to rest.
		for (int i = 0; i < 300 && flak.getBody().isAwake(); i++) {
			frames(1);
		}
		Vector2 gun = flak.getBody().getPosition().cpy().add(0, 20);
		// Up on the right at 45 degrees, then down on the left at 234: the barrel turns through
		// the wrap-around, the shorter way.
		assertTrue(flakFiresAt(flak, gun, 5, 5));
		// The first shot's shells are already in this call's snapshot, so only a fresh shot toward
		// the lower left counts.
		assertTrue("the gun never came round", flakFiresAt(flak, gun, -5, -7));
	}

	@Test
	public void aPowerupIsCollectedByFlyingThroughIt() throws Exception {
		startLevel();
		game.spawnPowerup();
		final Powerup powerup = first(Powerup.class, 0);
		onGame(new Callable<Void>() {
			public Void call() {
				// Putting the powerup on the player's position leaves two frames for the pickup,
				// after which it is invalid and achievement_power_trip has one increment.
				powerup.getBody().setTransform(player.getBody().getPosition(), 0);
				return null;
			}
		});
		frames(2);
		assertFalse(powerup.isValid());
		assertEquals(Integer.valueOf(1), platform.increments.get("achievement_power_trip"));
	}

	@Test
	public void aBomberDestroysTheFlakBelowIt() throws Exception {
		pressAll("Play", "Scenarios", "Bombing Run", "Allies");
		// Pages forward seven times in the selection to a vehicle that the next assertion requires
		// to be a bomber.
		for (int page = 0; page < 7; page++) {
			press("FORWARD");
		}
		pressAll("Select", "Skip");
		game = untilScreen(GameScreen.class, 1);
		player = (Plane_Base) game.getPlayer();
		assertTrue(player.isBomber());
		final Flak flak = first(Flak.class, 2);
		// As in the flak test, the gun settles before the bomber is placed 3 m left of it and 3 m
		// above.
		for (int i = 0; i < 300 && flak.getBody().isAwake(); i++) {
			frames(1);
		}
		onGame(new Callable<Void>() {
			public Void call() {
				// A dropped bomb keeps the plane's speed, so it is let go short of the target.
				player.getBody().setTransform(flak.getBody().getPosition().x - 3, flak.getBody().getPosition().y + 3, 0);
				player.getBody().setLinearVelocity(0, 0);
				return null;
			}
		});
		// One SPACE press, then up to 60 frames for the flak to die.
		key(Keys.SPACE);
		for (int i = 0; i < 60 && flak.isAlive(); i++) {
			frames(1);
		}
		assertFalse(flak.isAlive());
		assertTrue(GameScreen.player_kills >= 1);
	}

	@Test
	public void bulletsPassThroughTheWreckOfAVehicle() throws Exception {
		// Two enemy tanks, so the battle goes on once one is a wreck.
		pressAll("Play", "Scenarios", "Custom Scenario", "AX_P_Tanks", "AX_P_Tanks", "Start");
		game = flyFirstVehicle();
		final Vehicle_Base vehicle = first(Vehicle_Base.class, 2);
		frames(30);
		onGame(new Callable<Void>() {
			public Void call() {
				// kill(null) wrecks the vehicle with no one credited; the bullet is added 2 m to
				// its left at the same height, owned by the player.
				vehicle.kill(null);
				Vector2 at = vehicle.getBody().getPosition();
				GameScreen.entities.add(new Bullet(at.x - 2, at.y, 0, 1, game.getPlayer()));
				return null;
			}
		});
		// Health is read after the kill and compared exactly after four frames, so any damage from
		// the bullet fails the test.
		float health = vehicle.getHealth();
		frames(4);
		assertEquals("a bullet hit the wreck", health, vehicle.getHealth(), 0);
	}
}
