/*
 * Drives the level editor with keys, real pointer moves and touches. Entities are compared as
 * "name x y" strings of the valid ones, with positions rounded. Two entities are placed, the first
 * is dragged, and the level is saved to a temp file. One entity is then deleted and the file
 * reloaded, and the test expects exactly the list that was saved.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.screens.EditorScreen;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.world.WorldManager;
import org.junit.Test;

import java.awt.Robot;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class EditorTest extends GameTestBase {

	/** The editor places and drags at the mouse, so the test moves the real pointer. */
	private static void pointAt(float x, float y) throws Exception {
		Lwjgl3Window window = onGame(new Callable<Lwjgl3Window>() {
			public Lwjgl3Window call() {
				return ((Lwjgl3Graphics) Gdx.graphics).getWindow();
			}
		});
		// The window's screen position plus x, and HEIGHT minus y because game y points up; the
		// sleep gives the pointer time to arrive before two frames run.
		new Robot().mouseMove(window.getPositionX() + (int) x, window.getPositionY() + Engine.HEIGHT - (int) y);
		Thread.sleep(200);
		frames(2);
	}

	private static List<String> entities() throws Exception {
		return onGame(new Callable<List<String>>() {
			public List<String> call() {
				List<String> list = new ArrayList<String>();
				for (Entity e : GameScreen.entities) {
					if (e.isValid()) {
						list.add(e.getEntityData().name + " " + Math.round(e.getX()) + " " + Math.round(e.getY()));
					}
				}
				return list;
			}
		});
	}

	@Test
	public void entitiesArePlacedMovedDeletedSavedAndLoaded() throws Exception {
		final EditorScreen editor = onGame(new Callable<EditorScreen>() {
			public EditorScreen call() {
				// Made the current screen directly, with no menu presses.
				Engine.curscreen = new EditorScreen();
				return (EditorScreen) Engine.curscreen;
			}
		});
		key(Keys.SPACE);
		key(Keys.NUM_2);
		pointAt(300, 200);
		// Placements at (300, 200) and (500, 320) must give exactly two valid entities.
		touch(300, 200);
		key(Keys.E);
		pointAt(500, 320);
		touch(500, 320);
		List<String> placed = entities();
		assertEquals(2, placed.size());

		key(Keys.NUM_1);
		pointAt(300, 200);
		onGame(new Callable<Void>() {
			public Void call() {
				// A touchDown with no touchUp grabs the entity under the pointer; the touch at
				// (340, 150) then drops it there.
				engine.touchDown(300, Engine.HEIGHT - 200, 0, 0);
				return null;
			}
		});
		pointAt(340, 150);
		touch(340, 150);
		List<String> moved = entities();
		// Only the dragged entity's rounded position changes, from "300 200" to "340 150"; the
		// other is unchanged.
		assertEquals(placed.get(0).replace(" 300 200", " 340 150"), moved.get(0));
		assertEquals(placed.get(1), moved.get(1));

		final File file = File.createTempFile("level", ".lvl");
		file.deleteOnExit();
		onGame(new Callable<Void>() {
			public Void call() {
				// The level is saved while both entities are in place, before DEL removes the one
				// at (500, 320).
				editor.showSave(file);
				return null;
			}
		});
		touch(500, 320);
		key(Keys.DEL);
		frames(2);
		assertEquals(1, entities().size());

		onGame(new Callable<Void>() {
			public Void call() {
				// Reloading restores the saved list, order included.
				WorldManager.loadLevel(Gdx.files.absolute(file.getAbsolutePath()));
				return null;
			}
		});
		assertEquals(moved, entities());
	}
}
