/*
 * Checks a hidden menu gesture. The test presses Play, drags onto About and releases there,
 * rendering a frame between the events. It then waits for the game screen and expects scenario -4
 * to be running and the top-secret achievement to be recorded on the desktop platform.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.math.Rectangle;
import com.lantavia.biplane.screens.GameScreen;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HiddenLevelTest extends GameTestBase {

	@Test
	public void holdingPlayAndSlidingOntoAboutOpensTheSecretLevel() throws Exception {
		final Rectangle play = button("Play").getBounds();
		final Rectangle about = button("About").getBounds();
		onGame(new Callable<Void>() {
			public Void call() {
				// Bounds use a y axis that grows upward, but touch coordinates grow downward from
				// the top, so each button centre is flipped with Engine.HEIGHT minus y minus half
				// the height. With a height of 480, a button at y 100 and 40 high is touched at
				// 480 - 100 - 20 = 360.
				engine.touchDown((int) (play.x + play.width / 2), (int) (Engine.HEIGHT - play.y - play.height / 2), 0, 0);
				// A frame is rendered between events so the screen handles the press before the
				// drag and the drag before the release.
				engine.render();
				engine.touchDragged((int) (about.x + about.width / 2), (int) (Engine.HEIGHT - about.y - about.height / 2), 0);
				engine.render();
				engine.touchUp((int) (about.x + about.width / 2), (int) (Engine.HEIGHT - about.y - about.height / 2), 0, 0);
				return null;
			}
		});
		untilScreen(GameScreen.class, 1);
		assertEquals(-4, GameScreen.scenario);
		assertTrue(platform.unlocked.contains("achievement_top_secret"));
	}
}
