package com.lantavia.biplane;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Rectangle;
import com.lantavia.biplane.desktop.DesktopLauncher;
import com.lantavia.biplane.desktop.DesktopPlatform;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.screens.GameOverScreen;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.screens.InstructionsScreen;
import com.lantavia.biplane.screens.MenuScreen;
import com.lantavia.biplane.screens.Screen;
import com.lantavia.biplane.screens.TeamScreen;
import com.lantavia.biplane.ui.UIObject;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the real Engine in a desktop window, as DesktopLauncher does, and steps it frame by frame
 * from the tests; input goes through Engine's own touch and key methods.
 */
public abstract class GameTestBase {

	/**
	 * Shared by every test class in the JVM; startGame opens the window only once.
	 */
	protected static Engine engine;
	protected static DesktopPlatform platform;
	/**
	 * Work for the game thread; render drains it each frame.
	 */
	private static final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

	@BeforeClass
	public static void startGame() throws Exception {
		if (engine != null) {
			return;
		}
		platform = new DesktopPlatform();
		engine = new Engine(platform);
		final CountDownLatch created = new CountDownLatch(1);
		// Preferences go to a fresh temporary folder, so settings from earlier runs do not carry
		// in.
		final File prefs = Files.createTempDirectory("prefs").toFile();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Lwjgl3ApplicationConfiguration config = DesktopLauncher.getConfiguration();
				// No vsync and no frame cap, so queued tasks run as soon as the loop turns.
				config.useVsync(false);
				config.setForegroundFPS(0);
				config.setPreferencesConfig(prefs.getAbsolutePath(), com.badlogic.gdx.Files.FileType.Absolute);
				new Lwjgl3Application(new ApplicationAdapter() {
					public void create() {
						engine.create();
						created.countDown();
					}

					// This never calls engine.render; the game advances only when a test calls
					// frames, touch or key.
					public void render() {
						for (Runnable task; (task = tasks.poll()) != null; ) {
							task.run();
						}
					}
				}, config);
			}
		});
		// Daemon, so the window does not keep the JVM alive once the tests end.
		thread.setDaemon(true);
		thread.start();
		assertTrue("the game window did not open", created.await(60, TimeUnit.SECONDS));
		// The test itself renders up to 1000 frames for the intro to reach the menu.
		untilScreen(MenuScreen.class, 1000);
	}

	/** Every test starts signed in on a fresh main menu, with no saves. */
	@Before
	public void freshStart() throws Exception {
		onGame(new Callable<Void>() {
			public Void call() {
				for (String name : new String[] {"level_progress.sav", "campaign1.sav", "campaign_map_editor.sav",
						"custom_scenario.dat", "instructions_shown.dat", "campaign_instructions_shown.dat"}) {
					// Missing files are skipped, since delete on an absent file just reports
					// false.
					Gdx.files.local("data/" + name).delete();
				}
				return null;
			}
		});
		// A new platform each test, so nothing a previous test recorded on it carries over.
		signIn(new DesktopPlatform());
	}

	/** Puts the game on this platform, signed in, and back to the main menu. */
	protected static void signIn(final DesktopPlatform signedIn) throws Exception {
		onGame(new Callable<Void>() {
			public Void call() {
				platform = signedIn;
				// Tests read platform while the game calls platformHandler; both must be the same
				// object.
				Engine.platformHandler = platform;
				platform.connectGoogleAPI(new MenuScreen(false), false);
				return null;
			}
		});
		toMenu();
	}

	/** Back to the main menu, as GameOverScreen's Return goes there. */
	protected static void toMenu() throws Exception {
		onGame(new Callable<Void>() {
			public Void call() {
				Engine.curscreen = new MenuScreen(false);
				return null;
			}
		});
		frames(1);
	}

	/** Runs the call on the game's thread and waits for its result. */
	protected static <T> T onGame(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		tasks.add(task);
		try {
			// At most two minutes per call; a timeout throws and fails the test.
			return task.get(120, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			// The game thread's exception is rethrown as is; an Error such as a failed assertion
			// stays wrapped in ExecutionException.
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	protected static void frames(final int count) throws Exception {
		onGame(new Callable<Void>() {
			public Void call() {
				for (int i = 0; i < count; i++) {
					engine.render();
				}
				return null;
			}
		});
	}

	protected static Screen screen() {
		return Engine.curscreen;
	}

	/** Renders frames until the current screen is of the given type. */
	@SuppressWarnings("unchecked")
	protected static <T extends Screen> T untilScreen(final Class<T> type, int maxFrames) throws Exception {
		// Checked before each frame, so a screen already showing returns without rendering;
		// maxFrames 0 fails at once.
		for (int i = 0; i < maxFrames; i++) {
			if (type.isInstance(Engine.curscreen)) {
				return (T) Engine.curscreen;
			}
			frames(1);
		}
		fail("no " + type.getSimpleName() + " after " + maxFrames + " frames, but " + Engine.curscreen.getClass().getSimpleName());
		return null;
	}

	/**
	 * First object whose text equals the label exactly, or null when none is showing.
	 */
	protected static UIObject button(String label) {
		for (UIObject o : Engine.uiobjects) {
			if (o.getText().equals(label)) {
				return o;
			}
		}
		return null;
	}

	/** Presses and releases the screen at the centre of the labelled button. */
	protected static void press(String label) throws Exception {
		UIObject o = button(label);
		assertNotNull("no button " + label + " on " + Engine.curscreen.getClass().getSimpleName(), o);
		Rectangle r = o.getBounds();
		// Bounds are in game coordinates, y up, as touch expects.
		touch(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** A tap at game coordinates (y up), through Engine's touchDown and touchUp. */
	protected static void touch(final float x, final float y) throws Exception {
		onGame(new Callable<Void>() {
			public Void call() {
				// Engine takes screen coordinates with y down, so y is flipped; a frame follows
				// press and release so each is handled.
				engine.touchDown((int) x, (int) (Engine.HEIGHT - y), 0, 0);
				engine.render();
				engine.touchUp((int) x, (int) (Engine.HEIGHT - y), 0, 0);
				engine.render();
				return null;
			}
		});
	}

	/** Presses each labelled button in turn, on whatever screen it leads to. */
	protected static void pressAll(String... labels) throws Exception {
		for (String label : labels) {
			// One frame first, so the buttons of the screen the last press led to exist.
			frames(1);
			press(label);
		}
	}

	/** From the team choice of a level or scenario: Allies, the first vehicle, past the instructions. */
	protected static GameScreen flyFirstVehicle() throws Exception {
		untilScreen(TeamScreen.class, 5);
		pressAll("Allies", "Select");
		if (screen() instanceof InstructionsScreen) {
			press("Skip");
		}
		return untilScreen(GameScreen.class, 5);
	}

	/** Kills every enemy unit on the field, credited to the killer (null: nobody). */
	protected static void killEnemies(final Entity killer) throws Exception {
		onGame(new Callable<Void>() {
			public Void call() {
				// Iterates a copy in case kill changes GameScreen.entities.
				for (Entity e : new ArrayList<Entity>(GameScreen.entities)) {
					// Skips team 0 and the player's team.
					if (e.isValid() && e.isAlive() && e.getTeam() != 0 && e.getTeam() != GameScreen.team) {
						e.kill(killer);
					}
				}
				return null;
			}
		});
	}

	/** Destroys each enemy wave, reserves included, until the battle is won. */
	protected static GameOverScreen winBattle() throws Exception {
		// At most 40 rounds of 12 frames, giving reserves time to enter between kills.
		for (int i = 0; i < 40 && !(screen() instanceof GameOverScreen); i++) {
			killEnemies(null);
			frames(12);
		}
		return untilScreen(GameOverScreen.class, 200);
	}

	/** Shoots down every plane the player takes over (the K key) until the battle is lost. */
	protected static GameOverScreen crashAll() throws Exception {
		for (int i = 0; i < 1000 && !(screen() instanceof GameOverScreen); i++) {
			if (((GameScreen) screen()).getPlayer().isAlive()) {
				key(Keys.K);
			}
			frames(1);
		}
		// One frame, since the loop stopped on GameOverScreen or ran out.
		return untilScreen(GameOverScreen.class, 1);
	}

	/**
	 * Press and release, each followed by a frame.
	 */
	protected static void key(final int keycode) throws Exception {
		onGame(new Callable<Void>() {
			public Void call() {
				engine.keyDown(keycode);
				engine.render();
				engine.keyUp(keycode);
				engine.render();
				return null;
			}
		});
	}
}
