/*
 * Runs one air-and-ground battle: the constructor resets the shared match state, sizes and
 * generates the terrain for the chosen scenario and creates the Box2D world, and then entities are
 * placed by spawnEntities or by the secret-level setup. A player entity must be set through
 * selectPlayer, setPlayer or that setup before the first tick or render, because both use it
 * without a null check. Each unpaused tick does the following in order: it applies held input to
 * the player, recounts both sides and sends reserves, runs pairwise AI, ticks and prunes entities
 * and effects, steps physics, moves the camera, and decides on a player handover or the end of the
 * match. render and renderHUD only draw this state, apart from fading the on-screen texts. Most
 * state is held in public static fields, so other classes read and change it through the class,
 * and with team 2 every batch of new entities is replaced by its opposite-side counterpart.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.TimeUtils;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.effects.Effect;
import com.lantavia.biplane.entities.Balloon;
import com.lantavia.biplane.entities.Bunker;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.entities.Flak;
import com.lantavia.biplane.entities.Powerup;
import com.lantavia.biplane.entities.planes.Plane_AEGJI;
import com.lantavia.biplane.entities.planes.Plane_Airco;
import com.lantavia.biplane.entities.planes.Plane_AircoDH4;
import com.lantavia.biplane.entities.planes.Plane_AlbatrosDV;
import com.lantavia.biplane.entities.planes.Plane_Base;
import com.lantavia.biplane.entities.planes.Plane_Breguet;
import com.lantavia.biplane.entities.planes.Plane_Fokker;
import com.lantavia.biplane.entities.planes.Plane_FokkerEIII;
import com.lantavia.biplane.entities.planes.Plane_Gotha;
import com.lantavia.biplane.entities.planes.Plane_Handley;
import com.lantavia.biplane.entities.planes.Plane_Nieuport11;
import com.lantavia.biplane.entities.planes.Plane_Nieuport16;
import com.lantavia.biplane.entities.planes.Plane_Sopwith;
import com.lantavia.biplane.entities.planes.Plane_Spad7;
import com.lantavia.biplane.entities.planes.Plane_VickersVimy;
import com.lantavia.biplane.entities.planes.Squadron;
import com.lantavia.biplane.entities.vehicles.Vehicle_Base;
import com.lantavia.biplane.entities.vehicles.Vehicle_Tank;
import com.lantavia.biplane.entities.vehicles.Vehicle_Truck;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.Joystick;
import com.lantavia.biplane.ui.UIObject;
import com.lantavia.biplane.util.AchievementHandler;
import com.lantavia.biplane.util.GameLevel;
import com.lantavia.biplane.util.LevelHandler;
import com.lantavia.biplane.world.WorldListener;
import com.lantavia.biplane.world.WorldManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Each new instance overwrites the static match state left by the previous one, so only the latest
 * GameScreen's battle is live.
 */
public class GameScreen extends Screen {
	
	/**
	 * Box2D world with a downward gravity of 9.8 and sleeping enabled; body positions are in
	 * physics units and are multiplied by Engine.PHYS_SCALE wherever pixel coordinates are needed.
	 */
	public static World physics_world;
	/**
	 * Every game object in play. tick walks it by index and removes invalid entries in place, and
	 * render sorts it every frame with Collections.sort, which requires Entity to be Comparable.
	 */
	public static ArrayList<Entity> entities;
	/**
	 * Ticked and pruned like speech, but drawn after the entities, so these appear on top of them.
	 */
	public static ArrayList<Effect> effects;
	/**
	 * Drawn before the entities, so speech effects sit beneath planes and vehicles.
	 */
	public static ArrayList<Effect> speech;
	/**
	 * The side the player chose; when it is 2, each spawn method ends by calling flipEntities on
	 * the entities it just added.
	 */
	public static int team = 1;
	/**
	 * Replaced every unpaused tick; the camera eases toward it, or snaps to it while camera_locked
	 * is set.
	 */
	public static Vector2 camera_target = new Vector2();
	
	/**
	 * Null means render picks both parallax layers from world_type on its next call, and the
	 * constructor nulls them so a new world gets matching textures.
	 */
	public static Texture textureBackground;
	public static Texture textureMidground;
	
	/**
	 * Set in showInstructionsScreen when the instructions screen opens.
	 */
	Vector3 last_cam_pos;
	
	/**
	 * Play time is now - start_time - total_pause_time; for example, 125000 ms after start with
	 * 5000 ms paused gives 120000 ms, shown as 02:00.
	 */
	public static long start_time = 0;
	/**
	 * Grown only by the paused branch of tick, which adds the time since last_pause_time on each
	 * paused tick.
	 */
	public static long total_pause_time = 0;
	/**
	 * Set by onPaused and re-stamped on every paused tick, so each paused tick adds only the gap
	 * since the previous one.
	 */
	public static long last_pause_time = 0;
	public static int player_kills = 0;
	
	/**
	 * Held-input flags set by touch buttons and keys and applied on every unpaused tick while set;
	 * pitchUp wins when both pitch flags are set.
	 */
	private boolean pitchUp, pitchDown, fire;
	
	private Entity player;
	private Joystick joystick;
	/**
	 * Non-null while a spawned powerup is waiting; it blocks new powerup spawns, drives the yellow
	 * pointer arrow and is cleared by collectPowerup.
	 */
	private Powerup current_powerup;
	
	/**
	 * Decorative clouds created ahead of the player in tick; each Cloud removes itself once it is
	 * more than 1200 from the camera.
	 */
	public static ArrayList<Cloud> clouds;
	public static WorldManager wm;
	
	/**
	 * -1 is survival, -2 a custom scenario, -3 level mode and -4 the secret level; any other value
	 * uses the default 100-chunk world.
	 */
	public static int scenario = 0;
	public static int difficulty;
	/**
	 * While true, tick skips the simulation and only adds up pause time, clamps the camera and
	 * handles the win fade.
	 */
	public static boolean paused;
	public static boolean info;
	public static int friendlyLosses = 0;
	public static int enemyLosses = 0;
	/**
	 * Non-null means a campaign match, which changes the pause-menu labels, flak placement,
	 * vehicle types and who takes over when the player dies.
	 */
	public static CampaignScreen campaignScreen = null;
	public static int world_type = 0;
	/**
	 * When true the camera jumps straight to camera_target each tick; code that moves the target
	 * sharply clears it so the camera eases over instead, and it is set again once within 10
	 * units.
	 */
	public static boolean camera_locked;
	Entity closest_enemy;
	/**
	 * Gun heat. tick lowers it by 0.0045 per unpaused tick and floors it at 0, and the HUD draws
	 * it as two red bars.
	 */
	public static float overheat_value = 0;
	/**
	 * Hysteresis flag: set when heat reaches 1 and cleared only at 0.6 or below, which at 0.0045
	 * per tick is about 89 ticks of cooling.
	 */
	public static boolean overheating = false;
	/**
	 * Ceiling for the camera; a player more than half a screen plus its own width above it is
	 * flagged as stalled.
	 */
	public static final float map_top = Engine.HEIGHT*1.5f;
	/**
	 * Camera x bounds, kept HEIGHT/2 + 400 in from each end of the world; for example, a
	 * 10000-wide world with HEIGHT 480 gives 640 and 9360.
	 */
	public static float map_left;
	public static float map_right;
	public static boolean survival_mode = false;
	public static boolean custom_scenario_mode = false;
	public static boolean level_mode = false;
	/**
	 * Live counts per side and category, cleared and recounted by tick every 11 ticks; they decide
	 * when reserves are sent in.
	 */
	public static int cur_en_fighters = 0;
	public static int cur_en_bombers = 0;
	public static int cur_en_balloons = 0;
	public static int cur_en_vehicles = 0;
	public static int cur_en_flak = 0;
	public static int cur_fr_fighters = 0;
	public static int cur_fr_bombers = 0;
	public static int cur_fr_balloons = 0;
	public static int cur_fr_vehicles = 0;
	public static int cur_fr_flak = 0;
	
	/**
	 * Reserves not yet on the field, set by a forced spawnEntities as requested minus the batch
	 * limit; the value can go negative, and any value of 0 or below means nothing is left.
	 */
	public static int level_en_fighters_left = 0;
	public static int level_en_bombers_left = 0;
	public static int level_en_balloons_left = 0;
	public static int level_en_vehicles_left = 0;
	public static int level_en_flak_left = 0;
	public static int level_fr_fighters_left = 0;
	public static int level_fr_bombers_left = 0;
	public static int level_fr_balloons_left = 0;
	public static int level_fr_vehicles_left = 0;
	public static int level_fr_flak_left = 0;
	
	/**
	 * Largest batch of each kind that one forced spawn places; anything above it goes into the
	 * matching level_*_left reserve.
	 */
	public static final int level_fighter_limit = 6;
	public static final int level_bomber_limit = 3;
	public static final int level_balloon_limit = 2;
	public static final int level_flak_limit = 6;
	public static final int level_vehicle_limit = 4;
	
	/**
	 * Records the counts passed to the first spawnEntities call of a custom scenario, and the
	 * player's last plane selection.
	 */
	public static int last_plane_selection = 0;
	public static int last_en_fighters = 0;
	public static int last_en_bombers = 0;
	public static int last_en_balloons = 0;
	public static int last_en_vehicles = 0;
	public static int last_en_flak = 0;
	public static int last_en_bunkers = 0;
	public static int last_fr_fighters = 0;
	public static int last_fr_bombers = 0;
	public static int last_fr_balloons = 0;
	public static int last_fr_vehicles = 0;
	public static int last_fr_flak = 0;
	public static int last_fr_bunkers = 0;
	
	/**
	 * Camera position at the last cloud roll; a new roll happens only after the camera has moved
	 * more than 200 away from it.
	 */
	Vector2 cloud_pos = new Vector2();
	/**
	 * Read by renderHUD to build the "Level N" title when no level text has been set.
	 */
	public static GameLevel level_current;
	/**
	 * True once any live enemy was found on screen during this tick's scan; it hides the red
	 * pointer arrow.
	 */
	boolean enemy_onscreen;
	boolean player_stall;
	/**
	 * Timestamp for frame pacing in sleep, re-stamped after every pacing pause.
	 */
	private long start = TimeUtils.millis();
	/**
	 * Set once the "Phew!" achievement has been unlocked; after that the near-ground check in tick
	 * is skipped.
	 */
	boolean phew;
	/**
	 * Counts down from 100 after a close pass over the ground; -50 is the idle value, which can
	 * never reach the unlock window of 0 to -19.
	 */
	int phew_timer = -50;
	/**
	 * Ticks left until the next recount; it starts at 0, so the first tick recounts.
	 */
	int spawn_check = 0;
	/**
	 * Millisecond time of the last powerup pickup or of the match start; the paused branch of tick
	 * pushes it forward so pauses don't count toward the next spawn.
	 */
	public static long last_powerup;
	/**
	 * Fades by 0.015 each HUD draw, so "Powerup Spawned" or the pickup text stays visible for
	 * about 67 frames.
	 */
	private float poweruptext_alpha = 0;
	private String poweruptext = "";
	
	/**
	 * Resets every static counter and flag, so each match starts clean whatever the previous match
	 * left behind. The player stays unset except in the secret level, so a caller must pick one
	 * before the screen ticks.
	 */
	public GameScreen(int scenario) {
		campaignScreen = null;
		GameScreen.scenario = scenario;
		Sounds.bg_music.stop();
		Engine.platformHandler.showAds(false);
		
		info = false;
		paused = false;
		friendlyLosses = 0;
		enemyLosses = 0;
		survival_mode = false;
		level_mode = false;
		level_fr_fighters_left = 0;
		level_fr_bombers_left = 0;
		level_fr_balloons_left = 0;
		level_fr_vehicles_left = 0;
		level_fr_flak_left = 0;
		level_en_fighters_left = 0;
		level_en_bombers_left = 0;
		level_en_balloons_left = 0;
		level_en_vehicles_left = 0;
		level_en_flak_left = 0;
		cur_en_fighters = 0;
		cur_en_bombers = 0;
		cur_en_balloons = 0;
		cur_en_vehicles = 0;
		cur_en_flak = 0;
		cur_fr_fighters = 0;
		cur_fr_bombers = 0;
		cur_fr_balloons = 0;
		cur_fr_vehicles = 0;
		cur_fr_flak = 0;
		camera_locked = true;
		custom_scenario_mode = false;
		// Created first because the contact listener and generateWorld both need it.
		physics_world = new World(new Vector2(0, -9.8f), true);
		physics_world.setContactListener(new WorldListener());
		
		entities = new ArrayList<Entity>();
		effects = new ArrayList<Effect>();
		speech = new ArrayList<Effect>();
		clouds = new ArrayList<Cloud>();
		
		// World length by scenario: custom and level mode get 125 chunks, survival and the secret
		// level 50, and everything else 100.
		if(scenario == -2 || scenario == -3) {
			WorldManager.chunks = 125;
		} else if(scenario == -1 || scenario == -4) {
			WorldManager.chunks = 50;
		} else {
			WorldManager.chunks = 100;
		}
		
		// Map bounds depend on world_size, so they must be computed after the chunk count is
		// chosen and before the WorldManager is built.
		WorldManager.world_size = WorldManager.chunks*WorldManager.chunk_width;
		map_left = Engine.HEIGHT/2+400;
		map_right = WorldManager.world_size-Engine.HEIGHT/2-400;
		wm =  new WorldManager();
		wm.generateWorld(physics_world);
		debugRenderer = new Box2DDebugRenderer();
		
		// The secret level builds its own player: a Sopwith in a new squadron, plus one balloon at
		// each end of the map; the Squadron itself also goes into entities.
		if(scenario == -4) {
			AchievementHandler.unlock("Top Secret");
			level_text = "Secret Level";
			leveltext_alpha = 1.0f;
			Squadron squadron = new Squadron();
			player = new Plane_Sopwith(400, 800, 0, 1, false);
			entities.add(squadron.addMember((Plane_Base)player));
			entities.add(squadron);
			entities.add(new Balloon(400, 750, 0, 2, true, 1));
			entities.add(new Balloon(map_right-Engine.WIDTH/4, 750, 0, 2, false, 2));
		} else if(scenario == -3) {
			level_mode = true;
			leveltext_alpha = 1.0f;
		} else if(GameScreen.scenario == -2) {
			custom_scenario_mode = true;
		} else if (GameScreen.scenario == -1) {
			survival_mode = true;
		}
		// Picks one of five terrain looks (0 to 4), which render maps to background and midground
		// textures.
		world_type = Engine.random.nextInt(5);
		// Starting the powerup clock here makes the first powerup appear about 40 seconds into a
		// survival or level match.
		last_powerup = System.currentTimeMillis();
		overheat_value = 0;
		overheating = false;
		start_time = System.currentTimeMillis();
		total_pause_time = 0;
		player_kills = 0;
		Sounds.engine_damaged.setVolume(0.4f);
		Sounds.engine.setVolume(0.4f);
		Sounds.tank_engine.setVolume(0.25f);
		
		// Custom and level scenarios skip control creation here; tick builds the controls later
		// once the UI list is empty and a live player exists.
		if(GameScreen.scenario != -2 && GameScreen.scenario != -3) {
			createControls();
		}
		GameScreen.textureBackground = null;
		GameScreen.textureMidground = null;
	}
	
	/**
	 * Rebuilds the touch controls for the current player type. The UI list is cleared first so
	 * repeated calls don't stack buttons, and the held-input flags are reset so a press from the
	 * old layout can't carry over.
	 */
	public void createControls() {
		float scale = 1;
		
		// controlsSize 0, 1 and 2 map to 0.6, 1 and 1.3, and any other value keeps 1; at 0.6, for
		// example, the Up button sits at (48, 48) and is 75 pixels square.
		if(Engine.controlsSize == 0) {
			scale = 0.6f;
		} else if(Engine.controlsSize == 1) {
			scale = 1;
		} else if(Engine.controlsSize == 2) {
			scale = 1.3f;
		}
		
		Engine.uiobjects.clear();
		pitchUp = false;
		pitchDown = false;
		fire = false;
		
		// Pitch and fire buttons are added only on touch platforms; desktop and browser use the
		// keyboard, but every platform gets the Pause button.
		if(Gdx.app.getType() != ApplicationType.WebGL && Gdx.app.getType() != ApplicationType.Desktop) {
			Engine.uiobjects
					.add(new Button(80 * scale, 80 * scale, (int) (125 * scale), (int) (125 * scale), 0.4f, "Up", true, 1, false));
			Engine.uiobjects.add(new Button(270 * scale, 80 * scale, (int) (125 * scale), (int) (125 * scale), 0.4f, "Down", true,
					2, false));
			
			// Vehicles get no fire button because tanks fire through tap; bombers get a single
			// Fire button with action 4, and fighters get action 3 plus a special-weapon button
			// for the bomb- or rocket-carrying types.
			if (!(player instanceof Vehicle_Base)) {
				if (isBomber(player)) {
					Engine.uiobjects.add(new Button(Engine.WIDTH - 70 * scale, 70 * scale, (int) (110 * scale), (int) (110 * scale), 0.4f, "Fire", true, 4, false));
				} else {
					Engine.uiobjects.add(new Button(Engine.WIDTH - 70 * scale, 70 * scale, (int) (110 * scale), (int) (110 * scale), 0.4f, "Fire", true, 3, false));
					
					if(player instanceof Plane_Breguet || player instanceof Plane_AircoDH4 
							|| player instanceof Plane_AEGJI) {
						Engine.uiobjects.add(
								new Button(Engine.WIDTH - 180 * scale, 70 * scale, (int) (110 * scale), (int) (110 * scale), 0.4f, "SmallBomb", true, 4, false));
					} else if (player instanceof Plane_Nieuport16) {
						Engine.uiobjects.add(
								new Button(Engine.WIDTH - 180 * scale, 70 * scale, (int) (110 * scale), (int) (110 * scale), 0.4f, "Rocket", true, 14, false));
					}
				}
			}
		}
		
		Engine.uiobjects.add(new Button(Engine.WIDTH-30, Engine.HEIGHT-30, 40, 40, 0.4f, "Pause", true, 5, true));
	}
	
	private Matrix4 debugMatrix;
	private Box2DDebugRenderer debugRenderer;
	
	int chunks;
	
	@Override
	public void renderWorld() {
		if (info) {
			debugMatrix = Engine.camera.combined.cpy();
			debugMatrix.scale(Engine.PHYS_SCALE, Engine.PHYS_SCALE, 1);
			debugRenderer.render(physics_world, debugMatrix);
		}
		
		chunks = wm.renderWorld();
	}
	
	@Override
	public void render(SpriteBatch batch) {
		batch.setColor(1, 1, 1, 1);
		batch.disableBlending();
		// The sky follows the camera but never drops below y 350; it is drawn 10 pixels oversize
		// on each side to hide gaps.
		float bg1_pos = (Engine.camera.position.y-Engine.HEIGHT/2-10);
		if(bg1_pos < 350)
			bg1_pos = 350;
		batch.draw(Textures.bg1, Engine.camera.position.x-Engine.WIDTH/2-10, bg1_pos, 1024, Engine.HEIGHT+20);
		
		if (GameScreen.textureBackground == null) {
			if(GameScreen.world_type == 1) {
				GameScreen.textureBackground = Textures.background_snow;
				GameScreen.textureMidground = Textures.midground_snow;
			} else if(GameScreen.world_type == 2) {
				GameScreen.textureBackground = Textures.background_battlefield;
				GameScreen.textureMidground = Textures.midground_battlefield;
			} else if(GameScreen.world_type == 3) {
				GameScreen.textureBackground = Textures.background_pretty;
				GameScreen.textureMidground = Textures.midground_pretty;
			} else if(GameScreen.world_type == 4) {
				GameScreen.textureBackground = Textures.background_desert;
				GameScreen.textureMidground = Textures.midground_desert;
			} else {
				GameScreen.textureBackground = Textures.background_default;
				GameScreen.textureMidground = Textures.midground_default;
			}
		}
		
		// Parallax works by scrolling texture coordinates instead of positions: u moves by 1 per
		// 500 or 600 units of camera x, the +4 span repeats the texture four times across the
		// screen, and v running from 1 to 0 flips it vertically.
		float midground_u = Engine.camera.position.x/600;
		float background_u = Engine.camera.position.x/500;
		// The midground sinks as the camera rises; at camera y 540 this is 0, so the strip is
		// drawn at 130.
		float midground_y = -Engine.camera.position.y/18+30;
		batch.draw(GameScreen.textureBackground, Engine.camera.position.x-Engine.WIDTH/2, 260, Engine.WIDTH, 128, background_u, 1, background_u+4, 0);
		batch.enableBlending();
		batch.draw(GameScreen.textureMidground, Engine.camera.position.x-Engine.WIDTH/2, midground_y+130, Engine.WIDTH, 256, midground_u, 1, midground_u+4, 0);
		
		for (int i = 0; i < GameScreen.clouds.size(); i++) {
			clouds.get(i).render(batch);
		}
		
		for (int i = 0; i < speech.size(); i++) {
			speech.get(i).render(batch);
		}
		
		// Sorting every frame keeps draw order by Entity's compareTo even as entities are added or
		// flipped.
		Collections.sort(entities);
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			if(entity.isOnScreen())
				entity.render(batch);
		}
		
		for (int i = 0; i < effects.size(); i++) {
			effects.get(i).render(batch);
		}
		
		// Arrows are drawn 100 pixels from the player along the computed angle, at two thirds of
		// the texture size and rotated to match; yellow points at an off-screen powerup.
		if(player.isAlive()) {
			if(current_powerup != null && !Engine.onScreen(current_powerup)) {
				float angle = Engine.angleBetween(current_powerup, player);
				int width = (int)(Textures.arrow.getWidth() / 1.5f);
				int height = (int)(Textures.arrow.getHeight() / 1.5f);
				batch.setColor(246.0f/255.0f, 186.0f/255.0f, 17.0f/255.0f, 1);
				batch.draw(
						Textures.arrow, player.getBody().getPosition().x * Engine.PHYS_SCALE
								+ (float) Math.cos(angle) * 100 - width / 2,
						player.getBody().getPosition().y * Engine.PHYS_SCALE
								+ (float) Math.sin(angle) * 100 - height / 2,
						width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(angle),
						0, 0, Textures.arrow.getWidth(), Textures.arrow.getHeight(), false, false);
			}
			
			// The red enemy arrow appears only when no enemy was seen on screen in the last scan
			// and the nearest off-screen enemy is still off screen.
			if(closest_enemy != null && !enemy_onscreen && !Engine.onScreen(closest_enemy)) {
				float angle = Engine.angleBetween(closest_enemy, player);
				int width = (int)(Textures.arrow.getWidth() / 1.5f);
				int height = (int)(Textures.arrow.getHeight() / 1.5f);
				batch.setColor(160.0f/255.0f, 26.0f/255.0f, 26.0f/255.0f, 1);
				batch.draw(
						Textures.arrow, player.getBody().getPosition().x * Engine.PHYS_SCALE
								+ (float) Math.cos(angle) * 100 - width / 2,
						player.getBody().getPosition().y * Engine.PHYS_SCALE
								+ (float) Math.sin(angle) * 100 - height / 2,
								width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(angle),
						0, 0, Textures.arrow.getWidth(), Textures.arrow.getHeight(), false, false);
			}
		}
	}

	@Override
	public void renderHUD(SpriteBatch batch) {
		if (info) {
			Engine.font.setColor(1, 1, 1, 1);
			Engine.font.getData().setScale(Engine.font_size_mod * 0.4f);
			Engine.font.draw(batch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 2, Engine.HEIGHT - 5);
			Engine.font.draw(batch, "Bodies: " + physics_world.getBodyCount(), 2, Engine.HEIGHT - 26);
			// Altitude is the raw physics y, while speed below is scaled to pixels by PHYS_SCALE.
			Engine.font.draw(batch, "Alt: " + (int) player.getBody().getPosition().y, 2, Engine.HEIGHT - 52);
			float speed = Engine.getSpeed(player.getBody().getLinearVelocity()) * Engine.PHYS_SCALE;
			Engine.font.draw(batch, "Spd: " + (int) speed, 2, Engine.HEIGHT - 78);
			Engine.font.draw(batch, "Angle: " + player.getBody().getAngle(), 2, Engine.HEIGHT - 104);
			Engine.font.draw(batch, "Chunks: " + chunks, 2, Engine.HEIGHT - 130);
			
			// Elapsed play time without pauses as mm:ss; for example, 125000 ms gives mins 2 and
			// secs 5, shown as "02:05".
			long diff = System.currentTimeMillis() - start_time
					- GameScreen.total_pause_time;
			long secs = (diff / 1000) % 60;
			long mins = diff / 60000;
			Engine.font.draw(batch, String.format("%02d:%02d", mins, secs), 2, Engine.HEIGHT - 156);
		}
		
		if(overheating) {
			Engine.font.getData().setScale(Engine.font_size_mod * 0.7f);
			Engine.font.setColor(160.0f/255.0f, 26.0f/255.0f, 26.0f/255.0f, 1);
			String text = "GUNS OVERHEATED";
			Engine.font.draw(batch, text, Engine.WIDTH/2-Engine.getFontBounds(text).width/2f, Engine.HEIGHT/1.2f);
		}
		
		if(player_stall) {
			Engine.font.getData().setScale(Engine.font_size_mod * 0.7f);
			Engine.font.setColor(160.0f/255.0f, 26.0f/255.0f, 26.0f/255.0f, 1);
			
			String text = "STALL";
			Engine.font.draw(batch, text, Engine.WIDTH/2-Engine.getFontBounds(text).width/2f, Engine.HEIGHT/2);
		}
		
		if(poweruptext_alpha > 0) {
			Engine.font.getData().setScale(Engine.font_size_mod * 0.7f);
			Engine.font.setColor(1, 1, 1, poweruptext_alpha);
			
			Engine.font.draw(batch, poweruptext, Engine.WIDTH/2-Engine.getFontBounds(poweruptext).width/2f, Engine.HEIGHT/1.3f);
			poweruptext_alpha -= 0.015f;
		}
		
		if(leveltext_alpha > 0) {
			// With no level text set, the title is built from the level index as "Level N", or
			// "Final Level" when the index is the last in the level list.
			if(level_text == null || level_text == "") {
				level_text = "Level " + (GameScreen.level_current.id + 1);
				
				if(GameScreen.level_current.id+1 >= LevelHandler.levels.size()) {
					level_text = "Final Level";
				}
			}
			Engine.font.getData().setScale(Engine.font_size_mod * 0.7f);
			Engine.font.setColor(1, 1, 1, leveltext_alpha);
			
			Engine.font.draw(batch, level_text, Engine.WIDTH/2-Engine.getFontBounds(level_text).width/2f, Engine.HEIGHT/1.3f);
			leveltext_alpha -= 0.015f;
		}
		
		// Two bars, each WIDTH*heat wide, are centred on the left and right screen edges, so half
		// of each shows; at heat 1 the visible halves meet in the middle.
		if(overheat_value > 0) {
			batch.setColor(160.0f/255.0f, 26.0f/255.0f, 26.0f/255.0f, 1);
			float margin = Engine.WIDTH*overheat_value;
			batch.draw(Textures.white, -margin/2f, Engine.HEIGHT-8, margin, 8);
			batch.draw(Textures.white, Engine.WIDTH-margin/2f, Engine.HEIGHT-8, margin, 8);
		}
		
		if(gameover_fade > 0) {
			batch.setColor(0, 0, 0, gameover_fade);
			batch.draw(Textures.white, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		}
		
		// The pause dimming is left out during the win fade, which also sets paused.
		if(paused && !do_gameover_fade) {
			batch.setColor(0, 0, 0, 0.7f);
			batch.draw(Textures.white, 0, 0, Engine.WIDTH, Engine.HEIGHT);
			Engine.font.getData().setScale(Engine.font_size_mod*0.7f);
			Engine.font.setColor(1, 1, 1, 1);
			String text = "Game Paused";
			Engine.font.draw(batch, text, Engine.WIDTH/2-Engine.getFontBounds(text).width/2f, Engine.HEIGHT - 20);
		}
	}
	
	private long diff;
	
	@Override
	public void tick() {
		player.isAI(false);
		
		// The speech cooldown counts down even while paused.
		if(GameScreen.speechtimer > 0) {
			GameScreen.speechtimer--;
		}
		
		if(!paused) {
			AchievementHandler.checkAchievements();
			
			// Rebuilds the controls whenever something emptied the UI list while the player is
			// still alive.
			if(Engine.uiobjects.size() <= 0 && player != null && player.isValid() && player.isAlive()) {
				createControls();
			}
			
			if(GameScreen.overheating) {
				if(GameScreen.overheat_value <= 0.6f) {
					GameScreen.overheating = false;
				}
			} else {
				if(GameScreen.overheat_value >= 1) {
					GameScreen.overheating = true;
				}
			}
			
			// Cooling of 0.0045 per tick means a full gun at 1.0 needs about 222 ticks to reach 0.
			if(GameScreen.overheat_value > 0) {
				GameScreen.overheat_value -= 0.0045f;
			} else {
				GameScreen.overheat_value = 0;
			}
			
			// (elapsed seconds % 60) >= 40 holds for seconds 40 to 59 of each minute since the
			// last pickup; 45 s spawns and 65 s (giving 5) does not. spawnPowerup adds nothing for
			// non-plane players, so this retries every tick.
			if((GameScreen.survival_mode || level_mode) && current_powerup == null &&
					(System.currentTimeMillis()-last_powerup)/1000 % 60 >= 40) {
				spawnPowerup();
			}
			
			// The stall flag only drives the STALL text here; the height is the physics y
			// converted to pixels.
			if(player.getBody().getPosition().y*Engine.PHYS_SCALE > map_top+Engine.HEIGHT/2+player.getWidth()) {
				player_stall = true;
			} else {
				player_stall = false;
			}
			
			if(player instanceof Plane_Base) {
				// Turning is 0.05 per tick while held, and fire is ignored while the guns are
				// overheated.
				if (pitchUp) {
					((Plane_Base)player).turn(0.05f);
				} else if (pitchDown) {
					((Plane_Base)player).turn(-0.05f);
				}
				
				if(fire && !overheating) {
					((Plane_Base)player).fire();
				}
			} else if(player instanceof Vehicle_Base) {
				// For vehicles the pitch inputs drive the vehicle: Up calls move(false) and Down
				// move(true).
				if (pitchUp) {
					((Vehicle_Base)player).move(false);
				} else if (pitchDown) {
					((Vehicle_Base)player).move(true);
				}
			}
			
			// Each 200 units of camera travel gives a 50% chance of a cloud 1000 units ahead along
			// the player's heading, with a y jitter of -250 to 249; clouds at y 500 or below are
			// dropped.
			if(Engine.distanceBetween(Engine.camera.position.x, Engine.camera.position.y, cloud_pos.x, cloud_pos.y) > 200) {
				cloud_pos = new Vector2(Engine.camera.position.x, Engine.camera.position.y);
				if(Engine.random.nextInt(2) == 0) {
					Vector2 vec = new Vector2((float)Math.cos(player.getBody().getAngle())*1000, (float)Math.sin(player.getBody().getAngle())*1000);
					Cloud cloud = new Cloud(new Vector2(Engine.camera.position.x + vec.x, Engine.camera.position.y + vec.y + (Engine.random.nextInt(500)-250)));
					if(cloud.pos.y > 500)
						clouds.add(cloud);
				}
			}
			
			// Recount every 11 ticks: set to 10, then counted down to 0 over the next ten ticks.
			// Sides are judged by the player's team, and planes are split by Plane_Base.isBomber;
			// bunkers are not counted.
			if(spawn_check <= 0) {
				spawn_check = 10;
				cur_en_fighters = 0;
				cur_en_bombers = 0;
				cur_en_balloons = 0;
				cur_en_vehicles = 0;
				cur_en_flak = 0;
				
				cur_fr_fighters = 0;
				cur_fr_bombers = 0;
				cur_fr_balloons = 0;
				cur_fr_vehicles = 0;
				cur_fr_flak = 0;
				for(int i = 0; i < entities.size(); i++) {
					Entity entity = entities.get(i);
					if(entity.isValid() && entity.isAlive()) {
						if(entity.getTeam() != player.getTeam()) {
							if(entity instanceof Plane_Base) {
								if(((Plane_Base)entity).isBomber()) {
									cur_en_bombers++;
								} else {
									cur_en_fighters++;
								}
							} else if(entity instanceof Balloon) {
								cur_en_balloons++;
							} else if(entity instanceof Vehicle_Base) {
								cur_en_vehicles++;
							} else if(entity instanceof Flak) {
								cur_en_flak++;
							}
						} else {
							if(entity instanceof Plane_Base) {
								if(((Plane_Base)entity).isBomber()) {
									cur_fr_bombers++;
								} else {
									cur_fr_fighters++;
								}
							} else if(entity instanceof Balloon) {
								cur_fr_balloons++;
							} else if(entity instanceof Vehicle_Base) {
								cur_fr_vehicles++;
							} else if(entity instanceof Flak) {
								cur_fr_flak++;
							}
						}
					}
				}
				
				// A category at one live unit or fewer gets its whole reserve sent through a
				// forced spawnEntities, which caps the batch and keeps the rest as reserve; for
				// example, 4 fighters left spawn all 4, and the reserve becomes 4 - 6 = -2.
				// Enemies use offset 2500, friendly air units 500 and ground units 0.
				if(cur_en_fighters <= 1 && level_en_fighters_left > 0) {
					spawnEntities(2500, true, 0, 0, 0, 0, 0, 0, level_en_fighters_left, 0, 0, 0, 0, 0);
					System.out.println("SPAWNING ENEMY FIGHTERS! " + level_en_fighters_left);
				}
				
				if(cur_en_bombers <= 1 && level_en_bombers_left > 0) {
					spawnEntities(2500, true, 0, 0, 0, 0, 0, 0, 0, level_en_bombers_left, 0, 0, 0, 0);
					System.out.println("SPAWNING ENEMY BOMBERS! " + level_en_bombers_left);
				}
				
				if(cur_en_balloons <= 1 && level_en_balloons_left > 0) {
					spawnEntities(2500, true, 0, 0, 0, 0, 0, 0, 0, 0, level_en_balloons_left, 0, 0, 0);
					System.out.println("SPAWNING ENEMY BALLOONS! " + level_en_balloons_left);
				}
				
				if(cur_en_vehicles <= 1 && level_en_vehicles_left > 0) {
					spawnEntities(2500, true, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, level_en_vehicles_left, 0);
					System.out.println("SPAWNING ENEMY VEHICLES! " + level_en_vehicles_left);
				}
				
				if(cur_en_flak <= 1 && level_en_flak_left > 0) {
					spawnEntities(2500, true, 0, 0, 0, 0, 0, 0, 0, 0, 0, level_en_flak_left, 0, 0);
					System.out.println("SPAWNING ENEMY FLAK! " + level_en_flak_left);
				}
				
				if(cur_fr_fighters <= 1 && level_fr_fighters_left > 0) {
					spawnEntities(500, true, level_fr_fighters_left, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					System.out.println("SPAWNING FRIENDLY FIGHTERS! " + level_fr_fighters_left);
				}
				
				if(cur_fr_bombers <= 1 && level_fr_bombers_left > 0) {
					spawnEntities(500, true, 0, level_fr_bombers_left, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					System.out.println("SPAWNING FRIENDLY BOMBERS! " + level_fr_bombers_left);
				}
				
				if(cur_fr_balloons <= 1 && level_fr_balloons_left > 0) {
					spawnEntities(500, true, 0, 0, level_fr_balloons_left, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					System.out.println("SPAWNING FRIENDLY BALLOONS! " + level_fr_balloons_left);
				}
				
				if(cur_fr_vehicles <= 1 && level_fr_vehicles_left > 0) {
					spawnEntities(0, true, 0, 0, 0, 0, level_fr_vehicles_left, 0, 0, 0, 0, 0, 0, 0);
					System.out.println("SPAWNING FRIENDLY VEHICLES! " + level_fr_vehicles_left);
				}
				
				if(cur_fr_flak <= 1 && level_fr_flak_left > 0) {
					spawnEntities(0, true, 0, 0, 0, level_fr_flak_left, 0, 0, 0, 0, 0, 0, 0, 0);
					System.out.println("SPAWNING FRIENDLY FLAK! " + level_fr_flak_left);
				}
			} else {
				spawn_check--;
			}
			
			// Counts live enemies of the five combat kinds and finds the nearest one off screen,
			// starting from a distance of 100000. Once one enemy is found on screen, later ones
			// are no longer distance-tested, which is fine because the red arrow is then hidden.
			closest_enemy = null;
			enemy_onscreen = false;
			float en_dist = 100000;
			int num_enemies = 0;
			
			for (int i = 0; i < entities.size(); i++) {
				Entity entity = entities.get(i);
				
				if(entity.isValid()) {
					if(entity.isAlive() && entity.getTeam() != player.getTeam() && 
							(entity instanceof Plane_Base || entity instanceof Vehicle_Base || 
							entity instanceof Bunker || entity instanceof Balloon || entity instanceof Flak)) {
						num_enemies++;
						if(!enemy_onscreen)
							enemy_onscreen = Engine.onScreen(entity);
						if(!enemy_onscreen) {
							float dist = Engine.distanceBetween(player, entity);
							if(dist < en_dist) {
								closest_enemy = entity;
								en_dist = dist;
							}
						}
					}
					
					// Every valid entity considers every other one it can see, which is quadratic
					// in the entity count; pairs where either side has team 0 are skipped.
					for (int j = 0; j < entities.size(); j++) {
						if(i == j)
							continue;
						Entity entity_p = entities.get(j);
						if(entity_p.isValid() && entity.getTeam() != 0 && entity_p.getTeam() != 0) {
							float dist = Engine.distanceBetween(entity, entity_p);
							if(entity.canSeeEntity(entity_p, dist)) {
								entity.AIThink(entity_p, dist);
							}
						}
					}
					
					entity.tick();
				} else {
					// Removed entities get onRemove before leaving the list, and i-- keeps the
					// next element from being skipped.
					entity.onRemove();
					entities.remove(i);
					i--;
				}
			}
			
			// With no live enemies and no reserves, a normal match clears the UI, pauses and
			// starts the win fade handled further down; survival just sends another enemy wave.
			if(num_enemies <= 0 && level_en_fighters_left <= 0 && level_en_bombers_left <= 0 && 
					level_en_balloons_left <= 0 && level_en_vehicles_left <= 0 && level_en_flak_left <= 0) {
				if(!survival_mode) {
					if(!do_gameover_fade) {
						Engine.uiobjects.clear();
						paused = true;
						do_gameover_fade = true;
					}
				} else {
					spawnEnemySquadron();
				}
			}
			
			for (int i = 0; i < clouds.size(); i++) {
				clouds.get(i).tick();
			}
			
			// Effects are pruned in place; remove(i--) revisits the index that shifted down.
			for (int i = 0; i < speech.size(); i++) {
				Effect effect = speech.get(i);
				if(effect.isValid())
					effect.tick();
				else
					speech.remove(i--);
			}
			
			for (int i = 0; i < effects.size(); i++) {
				Effect effect = effects.get(i);
				if(effect.isValid())
					effect.tick();
				else
					effects.remove(i--);
			}
			
			// Fixed 0.05 s step with 2 velocity and 1 position iterations, so game speed follows
			// the tick rate rather than wall time.
			physics_world.step(0.05f, 2, 1);
			
			// Camera target: 50 units ahead along the heading when firing or by default, 125 above
			// a vehicle, and 125 below a bomber flying under y 600. Entering or leaving that
			// bomber view clears camera_locked once, so the camera eases across instead of
			// jumping.
			if(fire && !isBomber(player)) {
				camera_target = new Vector2(player.getX() + (float) Math.cos(player.getBody().getAngle()) * 50,
						player.getY() + (float) Math.sin(player.getBody().getAngle()) * 50);
			} else if(player instanceof Vehicle_Base) {
				camera_target = new Vector2(player.getX(), player.getY()+1.25f*100);
			} else if(isBomber(player) && player.getY() < 600) {
				camera_target = new Vector2(player.getX(), player.getY()-1.25f*100);
				if(!bomb_view) {
					bomb_view = true;
					camera_locked = false;
				}
			} else {
				camera_target = new Vector2(player.getX() + (float) Math.cos(player.getBody().getAngle()) * 50,
						player.getY() + (float) Math.sin(player.getBody().getAngle()) * 50);
				if(bomb_view) {
					bomb_view = false;
					camera_locked = false;
				}
			}
			
			// The target is clamped to map_top, 1.5 screen heights.
			if (camera_target.y > map_top) {
				camera_target.y = map_top;
			}
			
			// Easing speed is distance/15 with a floor of 30 beyond 500 units and 20 otherwise;
			// 900 gives 60 and 300 gives 20. A short gap can overshoot by a few units, and the
			// snap at 10 or less settles it the next tick.
			float distance = Engine.distanceBetween(new Vector2(Engine.camera.position.x, Engine.camera.position.y), camera_target);
			if(distance > 10 && !camera_locked) {
				float angle = Engine.angleBetween(
						new Vector2(Engine.camera.position.x, Engine.camera.position.y),
						camera_target);
				float speed = distance / 15;
				if(distance > 500) {
					if(speed < 30) {
						speed = 30;
					}
				} else {
					if(speed < 20) {
						speed = 20;
					}
				}
				Engine.camera.position.add((float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed, 0);
			} else {
				camera_locked = true;
				Engine.camera.position.set(camera_target.x, camera_target.y, 0);
			}
			
			Plane_Base playerPlane = null;
			if (player instanceof Plane_Base) {
				playerPlane = (Plane_Base)player;
			}
			
			// When the player is lost, control first goes to the leader of its squadron if that
			// squadron is still in play; campaign and custom matches then fall back to the first
			// live friendly plane or tank.
			if (!player.isValid() || !player.isAlive()) {
				if(playerPlane != null && entities.contains(playerPlane.getSquadron())) {
					setPlayer(playerPlane.getSquadron().getLeader());
				} else {
					if(campaignScreen != null || custom_scenario_mode) {
						for (int i = 0; i < entities.size(); i++) {
							Entity entity = entities.get(i);
							
							if (entity.isValid() && entity.isAlive()
									&& entity.getTeam() == player.getTeam() && 
									(entity instanceof Plane_Base || entity instanceof Vehicle_Tank)) {
								setPlayer(entity);
								break;
							}
						}
					}
					
					// Defeat is possible outside a campaign, or in a campaign once friendly
					// fighter, bomber and vehicle reserves are gone. It starts when the player is
					// invalid, has hit the ground, is off screen or is a dead vehicle, and the UI
					// is cleared only on the first fade tick.
					if (campaignScreen == null || 
							level_fr_fighters_left <= 0
							&& level_fr_bombers_left <= 0
							&& level_fr_vehicles_left <= 0) {
						if (!player.isValid() || player.hitGround() || !Engine.onScreen(player)
								|| (player instanceof Vehicle_Base && !player.isAlive())) {
							if(gameover_fade == 0)
								Engine.uiobjects.clear();
							// The fade rises by 0.02 a tick, so about 50 ticks pass before
							// onGameOver(false).
							if(gameover_fade < 1) {
								gameover_fade += 0.02f;
							} else {
								onGameOver(false);
							}
							if(gameover_fade > 1)
								gameover_fade = 1;
						}
					}
				}
			}
			
			// Starts the damaged-engine loop below 70 health or when engine damage is not 1, and
			// the normal loop otherwise; stopping the loop that doesn't apply happens after the
			// camera clamps.
			if(playerPlane != null && !Engine.muted && player.isAlive() && !paused) {
				if((player.getHealth() < 70 || playerPlane.getEngineDamage() != 1)) {
					if(!Sounds.engine_damaged.isPlaying()) {
						Sounds.playSound(Sounds.engine_damaged);
					}
				} else {
					if(!Sounds.engine.isPlaying()) {
						Sounds.playSound(Sounds.engine);
					}
				}
			}
			
			if(player != null && player instanceof Vehicle_Tank && !Engine.muted && player.isAlive() && !paused) {
				if(!Sounds.tank_engine.isPlaying()) {
					Sounds.tank_engine.play();
				}
			}
		} else {
			// Paused ticks add the time since the last one to the pause total and push the powerup
			// clock forward by the same amount; this is skipped during the win fade, which also
			// pauses.
			if(!do_gameover_fade) {
				long diff = System.currentTimeMillis()-last_pause_time;
				total_pause_time += diff;
				last_powerup += diff;
				last_pause_time = System.currentTimeMillis();
			}
		}
		
		// Win fade: about 50 ticks at 0.02 each, then onGameOver(true).
		if(do_gameover_fade) {
			if(gameover_fade < 1) {
				gameover_fade += 0.02f;
			} else {
				onGameOver(true);
			}
			if(gameover_fade > 1)
				gameover_fade = 1;
		}
		
		// The camera is clamped on every tick, paused or not, to x in [map_left, map_right] and y
		// in [HEIGHT/2, map_top].
		if(Engine.camera.position.x < map_left) {
			Engine.camera.position.x = map_left;
		}
		
		if(Engine.camera.position.x > map_right) {
			Engine.camera.position.x = map_right;
		}
		
		if(Engine.camera.position.y > map_top) {
			Engine.camera.position.y = map_top;
		}
		
		if(Engine.camera.position.y < Engine.HEIGHT/2) {
			Engine.camera.position.y = Engine.HEIGHT/2;
		}
		
		// "Phew!" check: a live plane within 25 units of the terrain height (height map value
		// times 3) of its chunk resets the timer to 100. The end chunks are excluded so the index
		// stays inside the height map.
		if(player instanceof Plane_Base && !phew) {
			if(player.isAlive()) {
				Vector2 pos = player.getBody().getPosition();
				pos.x *= Engine.PHYS_SCALE;
				pos.y *= Engine.PHYS_SCALE;
				int chunkID = (int)(pos.x/WorldManager.chunk_width);
				if(chunkID >= 1 && chunkID < WorldManager.height_map.length-1) {
					float y = WorldManager.height_map[chunkID]*3;
					if(Math.abs(y-pos.y) <= 25) {
						phew_timer = 100;
					}
				}
			} else {
				phew_timer = -50;
			}
			
			// The unlock fires when the timer runs from 100 to 0 without another close pass, which
			// is about 100 ticks; a dead plane resets it to -50, outside the window.
			if(phew_timer > 0)
				phew_timer--;
			else if(phew_timer <= 0 && phew_timer > -20) {
				phew = true;
				AchievementHandler.unlock("Phew!");
			}
		}
		
		// Stops loops that no longer apply, on every tick including paused ones. For a plane, the
		// normal and tank loops stop when it is dead, muted or damaged, and the damaged loop stops
		// when it is dead, muted or healthy.
		Plane_Base playerPlane = null;
		if (player instanceof Plane_Base) {
			playerPlane = (Plane_Base)player;
		}
		
		if(playerPlane != null) {
			if(!playerPlane.isAlive() || Engine.muted ||
					(player.getHealth() < 70 || playerPlane.getEngineDamage() != 1)) {
				if(Sounds.engine.isPlaying()) {
					Sounds.engine.stop();
				}
				if(Sounds.tank_engine.isPlaying()) {
					Sounds.tank_engine.stop();
				}
			}
			
			if(!playerPlane.isAlive() || Engine.muted ||
					(player.getHealth() >= 70 && playerPlane.getEngineDamage() == 1)) {
				if(Sounds.engine_damaged.isPlaying()) {
					Sounds.engine_damaged.stop();
				}
			}
		} else {
			// A non-plane player silences both plane loops, and also the tank loop unless it is a
			// tank.
			if(Sounds.engine.isPlaying()) {
				Sounds.engine.stop();
			}
			if (!(player != null && player instanceof Vehicle_Tank)) {
				if(Sounds.tank_engine.isPlaying()) {
					Sounds.tank_engine.stop();
				}
			}
			
			if(Sounds.engine_damaged.isPlaying()) {
				Sounds.engine_damaged.stop();
			}
		}

		// Browsers skip the blocking sleep; elsewhere ticks are paced to about 30 per second.
		if(Gdx.app.getType() != ApplicationType.WebGL) {
			sleep(30);
		}
	}
	
	/**
	 * Stops all engine loops before switching screens; the caller passes whether the match was
	 * won.
	 */
	public void onGameOver(boolean win) {
		paused = true;
		Sounds.engine.stop();
		Sounds.engine_damaged.stop();
		Sounds.tank_engine.stop();
		Engine.curscreen = new GameOverScreen(win);
	}

	/**
	 * Adds one enemy wave beyond the map edge farthest from the player, two screen widths past
	 * map_left or half a screen past map_right.
	 */
	public void spawnEnemySquadron() {
		System.out.println("Spawning enemy squadron!");
		int num_entities_old = entities.size();
		// Wave odds: bombers 1/6 (about 17%), balloons 5/6 × 1/6 = 5/36 (about 14%), and fighters
		// the remaining 25/36 (about 69%).
		if (Engine.random.nextInt(6) == 0) {
			// Bombers
			
			if (player.getBody().getPosition().x * Engine.PHYS_SCALE <= WorldManager.world_size / 2f) {
				entities.add(new Plane_Gotha(map_right + Engine.WIDTH / 2, 650, 0, 0.9f, true));
				entities.add(new Plane_Gotha(map_right + Engine.WIDTH / 2 + 300, 600, 0, 0.9f, true));
				entities.add(new Plane_Gotha(map_right + Engine.WIDTH / 2 + 150, 550, 0, 0.9f, true));
			} else {
				entities.add(new Plane_Gotha(map_left - Engine.WIDTH*2, 650, 0, 0.9f, true));
				entities.add(new Plane_Gotha(map_left - (Engine.WIDTH*2+300), 600, 0, 0.9f, true));
				entities.add(new Plane_Gotha(map_left - (Engine.WIDTH*2+150), 550, 0, 0.9f, true));
			}
		} else if(Engine.random.nextInt(6) == 0) {
			// Balloons
			
			entities.add(new Balloon(-100, 750, 0, 2, true, 0));
			// Balloons come as a pair, one near each end of the map, so no side check is needed.
			entities.add(new Balloon(map_right + Engine.WIDTH/2 + 100, 750, 0, 2, false, 0));
		} else {
			// Fighters
			
			if (player.getBody().getPosition().x * Engine.PHYS_SCALE <= WorldManager.world_size / 2f) {
				// Three Fokkers in one squadron, its Squadron object added after its members; the
				// right-hand group gets angle π/2 and the left-hand group 0.
				Squadron squadron = new Squadron();
				entities.add(squadron.addMember(new Plane_Fokker(map_right + Engine.WIDTH/2, 700, (float)Math.PI/2f, 0.9f, true)));
				entities.add(squadron.addMember(new Plane_Fokker(map_right + (Engine.WIDTH/2+320), 750, (float)Math.PI/2f, 0.9f, true)));
				entities.add(squadron.addMember(new Plane_Fokker(map_right + (Engine.WIDTH/2+320), 650, (float)Math.PI/2f, 0.9f, true)));
				
				entities.add(squadron);
			} else {
				Squadron squadron = new Squadron();
				entities.add(squadron.addMember(new Plane_Fokker(map_left - Engine.WIDTH*2, 700, 0, 0.9f, true)));
				entities.add(squadron.addMember(new Plane_Fokker(map_left - (Engine.WIDTH*2+55), 750, 0, 0.9f, true)));
				entities.add(squadron.addMember(new Plane_Fokker(map_left - (Engine.WIDTH*2+55), 650, 0, 0.9f, true)));
				
				entities.add(squadron);
			}
		}
		if (team == 2) {
			flipEntities(num_entities_old);
		}
	}

	/**
	 * Offers only to a plane player, at the centre of the world at y 700. A wingman comes with a
	 * 50% chance when the player's squadron has fewer than 3 members, otherwise friendly flak with
	 * 1/3 when the player's side has none, otherwise a repair.
	 */
	public void spawnPowerup() {
		Plane_Base playerPlane = null;
		if (player instanceof Plane_Base) {
			playerPlane = (Plane_Base)player;
		}
		if (playerPlane != null) {
			// The flak powerup is only offered while the player's team has no flak left
			boolean has_flak = false;
			for (int i = 0; i < entities.size(); i++) {
				Entity entity = entities.get(i);
				if (entity.isValid() && entity instanceof Flak && entity.isAlive()
						&& entity.getTeam() == playerPlane.getTeam()) {
					has_flak = true;
					break;
				}
			}
			
			// With a squadron of two and friendly flak in play, this gives 50% wingman and 50%
			// repair.
			if(playerPlane.getSquadron() != null && playerPlane.getSquadron().getMembers().size() < 3 && 
					Engine.random.nextBoolean()) {
				current_powerup = new Powerup(WorldManager.world_size/2f, 700, 1);
			} else if(!has_flak && Engine.random.nextInt(3) == 0) {
				current_powerup = new Powerup(WorldManager.world_size/2f, 700, 2);
			} else {
				current_powerup = new Powerup(WorldManager.world_size/2f, 700, 0);
			}
			entities.add(current_powerup);
			poweruptext_alpha = 1.0f;
			poweruptext = "Powerup Spawned";
		}
	}
	
	/**
	 * Applies a picked-up powerup for a plane player and restarts the 40-second spawn clock. Type
	 * 1 needs a non-null squadron, which spawnPowerup checked when it offered that type.
	 */
	public void collectPowerup(int type) {
		Plane_Base playerPlane = null;
		if (player instanceof Plane_Base) {
			playerPlane = (Plane_Base)player;
		}
		if(playerPlane != null) {
			GameScreen.last_powerup = System.currentTimeMillis();
			AchievementHandler.increment(AchievementHandler.power_trip, 1);
			this.current_powerup = null;
			this.poweruptext_alpha = 1.0f;
			
			int num_entities_old = GameScreen.entities.size();
			
			if(type == 1) {
				// New squadron member
				if (playerPlane.getBody().getPosition().x * Engine.PHYS_SCALE <= WorldManager.world_size / 2f) {
					// The new Sopwith enters on the player's own half: past the left edge when the
					// player is in the left half, otherwise past the right edge.
					GameScreen.entities.add(playerPlane.getSquadron().addMember(new Plane_Sopwith(
							GameScreen.map_left - Engine.WIDTH*2, 850, 0, 0.9f, true)));
				} else {
					GameScreen.entities.add(playerPlane.getSquadron().addMember(new Plane_Sopwith(
							GameScreen.map_right + Engine.WIDTH/2, 850, 0, 0.9f, true)));
				}
				
				// If the squadron had already left the entity list, it is added back and given a
				// leader, and control passes to that leader.
				if(!GameScreen.entities.contains(playerPlane.getSquadron())) {
					GameScreen.entities.add(playerPlane.getSquadron());
					playerPlane.getSquadron().chooseNewLeader();
					setPlayer(playerPlane.getSquadron().getLeader());
				}
				
				poweruptext = "New Wingman";
			} else if(type == 0) {
				// Repair Plane
				if(!playerPlane.isAlive()) {
					AchievementHandler.unlock("Flying Dutchman");
				}
				playerPlane.repair();
				poweruptext = "Plane Repaired";
			}
			else if(type == 2) {
				// Launch Flak
				GameScreen.entities.add(new Flak(WorldManager.world_size/2f + 800, 1200, 0, 1, true));
				// Three parachute flak units are dropped from y 1200 at the centre and 800 to
				// either side.
				GameScreen.entities.add(new Flak(WorldManager.world_size/2f, 1200, 0, 1, true));
				GameScreen.entities.add(new Flak(WorldManager.world_size/2f - 800, 1200, 0, 1, true));
				
				poweruptext = "Friendly Flak";
			}
			
			if (team == 2) {
				flipEntities(num_entities_old);
			}
		}
	}
	
	/**
	 * Sleeps the rest of a 1000/fps ms frame, measured from the end of the previous pause, so time
	 * spent outside tick also counts. At 30 the frame is 33 ms, and a 10 ms tick sleeps 23; an fps
	 * of 0 or less does nothing.
	 */
	public void sleep(int fps) {
		if(fps > 0){
			diff = TimeUtils.millis() - start;
			long targetDelay = 1000 / fps;
			if (diff < targetDelay) {
				try{
					Thread.sleep(targetDelay-diff);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}       
			}
			start = TimeUtils.millis();
		}
	}

	@Override
	public void onUIPressed(UIObject uiobject) {
		// String.matches needs the whole label to match, and these labels have no pattern
		// characters, so it acts as exact equality. Pressing Fire unlocks the camera for
		// non-bombers so it eases to the forward view.
		if(uiobject.getText().matches("Fire")) {
			fire = true;
			if(!isBomber(player))
				camera_locked = false;
		} else if(uiobject.getText().matches("Up")) {
			pitchUp = true;
		} else if(uiobject.getText().matches("Down")) {
			pitchDown = true;
		}
	}
	
	/**
	 * Pauses and swaps the controls for the pause menu; last_pause_time starts the pause-time
	 * count, and pitch input is dropped. Campaign matches get "Save and Quit" labels, which
	 * onUIReleased handles like the plain ones.
	 */
	public void onPaused() {
		paused = true;
		last_pause_time = System.currentTimeMillis();
		Engine.uiobjects.clear();
		Sounds.engine.stop();
		Sounds.engine_damaged.stop();
		Sounds.tank_engine.stop();
		pitchUp = false;
		pitchDown = false;
		Engine.platformHandler.showAds(true);
		String return_text = "Quit to Menu";
		String quit_text = "Quit App";
		if(GameScreen.campaignScreen != null) {
			return_text = "Save and Quit to Menu";
			quit_text = "Save and Quit App";
		}
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, Engine.HEIGHT-100, 380, 44, 0.4f, "Return to Game", true));
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, Engine.HEIGHT-160, 380, 44, 0.4f, "Settings", true));
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, Engine.HEIGHT-220, 380, 44, 0.4f, "Instructions", true));
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, Engine.HEIGHT-280, 380, 44, 0.4f, return_text, true));
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, Engine.HEIGHT-340, 380, 44, 0.4f, quit_text, true));
	}
	
	/**
	 * The caller sets paused to false first; this hides ads and brings the flight controls back.
	 */
	public void onUnpaused() {
		Engine.platformHandler.showAds(false);
		Engine.uiobjects.clear();
		createControls();
	}

	@Override
	public void pause() {
		onPaused();
	}

	@Override
	public void resume() {
		// Coming back while paused rebuilds the pause menu, since the platform may have lost the
		// UI; otherwise it restores the flight controls.
		if(paused) {
			onPaused();
		} else {
			createControls();
		}
	}
	
	/**
	 * Hands control to the entity: every entity becomes AI, then the new player is set to non-AI.
	 * Heat is cleared, the camera is unlocked so it eases to the new player, phew_timer is reset
	 * so the switch can't unlock "Phew!", and the controls are rebuilt for the entity's type.
	 */
	public void setPlayer(Entity entity) {
		for(int i = 0; i < entities.size(); i++) {
			entities.get(i).isAI(true);
		}
		player = entity;
		player.isAI(false);
		overheating = false;
		overheat_value = 0;
		
		camera_locked = false;
		phew_timer = -50;
		createControls();
	}

	@Override
	public void onUIReleased(UIObject uiobject) {
		if(uiobject.getText().matches("Fire")) {
			fire = false;
			if(!isBomber(player))
				camera_locked = false;
		} else if(uiobject.getText().matches("Up")) {
			pitchUp = false;
		} else if(uiobject.getText().matches("Down")) {
			pitchDown = false;
		} else if(uiobject.getText().matches("Return to Game")) {
			// paused is cleared before onUnpaused so the next tick resumes the simulation.
			paused = false;
			onUnpaused();
		} else if(uiobject.getText().matches("SmallBomb")) {
			if(player instanceof Plane_Base) {
				((Plane_Base)player).useSpecialWeapon();
			}
		} else if(uiobject.getText().matches("Rocket")) {
			if(player instanceof Plane_Base) {
				((Plane_Base)player).useSpecialWeapon();
			}
		} else if(uiobject.getText().matches("Settings")) {
			// Settings and Instructions receive this screen so they can return to the same match.
			Engine.curscreen = new SettingsScreen(this);
		} else if(uiobject.getText().matches("Instructions")) {
			showInstructionsScreen();
		} else if(uiobject.getText().matches("Quit to Menu") || uiobject.getText().matches("Save and Quit to Menu")) {
			Engine.curscreen = new MenuScreen(false);
		} else if(uiobject.getText().matches("Quit App") || uiobject.getText().matches("Save and Quit App")) {
			Gdx.app.exit();
		} else if(uiobject.getText().matches("Pause")) {
			onPaused();
		}
	}
	
	/**
	 * Engine loops are stopped here because tick, which normally manages them, doesn't run while
	 * another screen is shown.
	 */
	public void showInstructionsScreen() {
		Sounds.engine.stop();
		Sounds.engine_damaged.stop();
		Sounds.tank_engine.stop();
		last_cam_pos = Engine.camera.position;
		Engine.curscreen = new InstructionsScreen(this, false);
	}

	@Override
	public void keyDown(int keycode) {
		// Escape and Back toggle pause and run the matching pause or unpause handler.
		if(keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			paused = !paused;
			if(paused) {
				onPaused();
			} else {
				onUnpaused();
			}
		}
		
		if((keycode == Keys.I || keycode == Keys.MENU) && Gdx.app.getType() == ApplicationType.Desktop) {
			info = !info;
		}
		
		// K kills the player at once, passing no killer.
		if(keycode == Keys.K) {
			player.kill(null);
		}
		
		if (keycode == Keys.W) {
			pitchUp = true;
		} else if (keycode == Keys.S) {
			pitchDown = true;
		}
		
		if(keycode == Keys.SPACE) {
			fire = true;
			if(!isBomber(player))
				camera_locked = false;
		}
		
		// R fires the special weapon only for the four types that get a SmallBomb or Rocket button
		// on touch.
		if(keycode == Keys.R) {
			if(player instanceof Plane_Breguet || player instanceof Plane_AircoDH4 
					|| player instanceof Plane_AEGJI || player instanceof Plane_Nieuport16) {
				((Plane_Base)player).useSpecialWeapon();
			}
		}
	}
	
	/**
	 * True only for the three heavy bomber classes; a null argument gives false, so createControls
	 * works before any player is set.
	 */
	public boolean isBomber(Entity player) {
		return player instanceof Plane_Gotha || player instanceof Plane_VickersVimy || player instanceof Plane_Handley;
	}

	@Override
	public void keyUp(int keycode) {
		if (keycode == Keys.W) {
			pitchUp = false;
		} else if (keycode == Keys.S) {
			pitchDown = false;
		}
		
		if(keycode == Keys.SPACE) {
			fire = false;
			if(!isBomber(player))
				camera_locked = false;
		}
	}
	
	/**
	 * True while the camera shows the view below a low-flying bomber; it lets tick unlock the
	 * camera once on each change of view.
	 */
	boolean bomb_view;
	
	@Override
	public void tap(float x, float y, int count, int button) {
		// Tap only matters for a live tank, which fires toward the tapped point.
		if(player instanceof Vehicle_Tank && player.isValid() && player.isAlive()) {
			((Vehicle_Tank)player).fire(
					Engine.angleBetween(player.getX(), player.getY(), x, y));
		}
	}
	
	/**
	 * Spawns with no plane selection, so the first friendly squadron and bomber use the default
	 * Sopwith and Vickers types.
	 */
	public void spawnEntities(float offset, boolean force, 
			int fr_fighters, int fr_bombers, int fr_balloons, int fr_flak, int fr_vehicles, int fr_bunkers, 
			int en_fighters, int en_bombers, int en_balloons, int en_flak, int en_vehicles, int en_bunkers) {
		spawnEntities(offset, force, fr_fighters, fr_bombers, fr_balloons, fr_flak, fr_vehicles, fr_bunkers, 
				en_fighters, en_bombers, en_balloons, en_flak, en_vehicles, en_bunkers, -1);
	}
	
	/**
	 * True until the first spawnEntities call ends; after that, flak drops from y 1200 instead of
	 * standing at 350, and vehicles enter at the map edges instead of being scattered.
	 */
	public boolean firstSpawn = true;
	
	/**
	 * Places both sides: friendly units left of x = -400, enemies from x 6000 onward, each batch
	 * shifted 200 further along. With force set, each requested count above its limit goes into
	 * reserve; for example, 14 enemy fighters leave 8 in reserve and place 6 as two squadrons.
	 */
	public void spawnEntities(float offset, boolean force, 
			int fr_fighters, int fr_bombers, int fr_balloons, int fr_flak, int fr_vehicles, int fr_bunkers, 
			int en_fighters, int en_bombers, int en_balloons, int en_flak, int en_vehicles, int en_bunkers, int plane_selection) {
		int num_entities_old = GameScreen.entities.size();
		
		if(firstSpawn) {
			if(custom_scenario_mode) {
				GameScreen.last_fr_fighters = fr_fighters; 
				GameScreen.last_fr_bombers = fr_bombers; 
				GameScreen.last_fr_balloons = fr_balloons; 
				GameScreen.last_fr_flak = fr_flak; 
				GameScreen.last_fr_vehicles = fr_vehicles; 
				GameScreen.last_fr_bunkers = fr_bunkers; 
				GameScreen.last_en_fighters = en_fighters; 
				GameScreen.last_en_bombers = en_bombers; 
				GameScreen.last_en_balloons = en_balloons; 
				GameScreen.last_en_flak = en_flak; 
				GameScreen.last_en_vehicles = en_vehicles; 
				GameScreen.last_en_bunkers = en_bunkers;
			}
		}
		
		// The reserve is written only for kinds with a positive request, so a zero argument leaves
		// that kind's reserve untouched.
		if(force) {
			if(fr_fighters > 0) {
				level_fr_fighters_left = fr_fighters-level_fighter_limit;
				if(fr_fighters > level_fighter_limit) {
					fr_fighters = level_fighter_limit;
				}
			}
			
			if(fr_bombers > 0) {
				level_fr_bombers_left = fr_bombers-level_bomber_limit;
				if(fr_bombers > level_bomber_limit) {
					fr_bombers = level_bomber_limit;
				}
			}
			
			if(fr_balloons > 0) {
				level_fr_balloons_left = fr_balloons-level_balloon_limit;
				if(fr_balloons > level_balloon_limit) {
					fr_balloons = level_balloon_limit;
				}
			}
			
			if(fr_vehicles > 0) {
				level_fr_vehicles_left = fr_vehicles-level_vehicle_limit;
				if(fr_vehicles > level_vehicle_limit) {
					fr_vehicles = level_vehicle_limit;
				}
			}
			
			if(fr_flak > 0) {
				level_fr_flak_left = fr_flak-level_flak_limit;
				if(fr_flak > level_flak_limit) {
					fr_flak = level_flak_limit;
				}
			}
			
			if(en_fighters > 0) {
				level_en_fighters_left = en_fighters-level_fighter_limit;
				if(en_fighters > level_fighter_limit) {
					en_fighters = level_fighter_limit;
				}
			}
			
			if(en_bombers > 0) {
				level_en_bombers_left = en_bombers-level_bomber_limit;
				if(en_bombers > level_bomber_limit) {
					en_bombers = level_bomber_limit;
				}
			}
			
			if(en_balloons > 0) {
				level_en_balloons_left = en_balloons-level_balloon_limit;
				if(en_balloons > level_balloon_limit) {
					en_balloons = level_balloon_limit;
				}
			}
			
			if(en_vehicles > 0) {
				level_en_vehicles_left = en_vehicles-level_vehicle_limit;
				if(en_vehicles > level_vehicle_limit) {
					en_vehicles = level_vehicle_limit;
				}
			}
			
			if(en_flak > 0) {
				level_en_flak_left = en_flak-level_flak_limit;
				if(en_flak > level_flak_limit) {
					en_flak = level_flak_limit;
				}
			}
		}
		
		// Fighters come in squadrons of three plus one squadron for the 0 to 2 leftovers; 7 gives
		// two full squadrons and one extra plane.
		int squadrons_to_draw = fr_fighters/3;
		int extra = fr_fighters%3;
		
		float xStart = offset;
		for (int i = 0; i < squadrons_to_draw; i++) {
			xStart += 200;
			// nextInt(200)-200 gives -200 to -1, and subtracting it raises each group by 1 to 200
			// units.
			Vector2 position_offset = new Vector2(xStart, Engine.random.nextInt(200)-200);
			Squadron squadron = new Squadron();
			// Only the first full squadron uses the selected plane type; later squadrons are
			// Sopwiths.
			if(i == 0 && plane_selection == 4) {
				GameScreen.entities.add(squadron.addMember(new Plane_Breguet(-400-position_offset.x, 600-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Breguet(-480-position_offset.x, 650-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Breguet(-480-position_offset.x, 550-position_offset.y, 0, 1.0f, true)));
			} else if(i == 0 && plane_selection == 5) {
				GameScreen.entities.add(squadron.addMember(new Plane_Airco(-400-position_offset.x, 600-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Airco(-480-position_offset.x, 650-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Airco(-480-position_offset.x, 550-position_offset.y, 0, 1.0f, true)));
			} else if(i == 0 && plane_selection == 7) {
				GameScreen.entities.add(squadron.addMember(new Plane_AircoDH4(-400-position_offset.x, 600-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_AircoDH4(-480-position_offset.x, 650-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_AircoDH4(-480-position_offset.x, 550-position_offset.y, 0, 1.0f, true)));
			} else if(i == 0 && plane_selection == 8) {
				GameScreen.entities.add(squadron.addMember(new Plane_Nieuport11(-400-position_offset.x, 600-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Nieuport11(-480-position_offset.x, 650-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Nieuport11(-480-position_offset.x, 550-position_offset.y, 0, 1.0f, true)));
			} else if(i == 0 && plane_selection == 9) {
				GameScreen.entities.add(squadron.addMember(new Plane_Spad7(-400-position_offset.x, 600-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Spad7(-480-position_offset.x, 650-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Spad7(-480-position_offset.x, 550-position_offset.y, 0, 1.0f, true)));
			} else if(i == 0 && plane_selection == 10) {
				GameScreen.entities.add(squadron.addMember(new Plane_Nieuport16(-400-position_offset.x, 600-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Nieuport16(-480-position_offset.x, 650-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Nieuport16(-480-position_offset.x, 550-position_offset.y, 0, 1.0f, true)));
			} else {
				GameScreen.entities.add(squadron.addMember(new Plane_Sopwith(-400-position_offset.x, 600-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Sopwith(-480-position_offset.x, 650-position_offset.y, 0, 1.0f, true)));
				GameScreen.entities.add(squadron.addMember(new Plane_Sopwith(-480-position_offset.x, 550-position_offset.y, 0, 1.0f, true)));
			}
			GameScreen.entities.add(squadron);
		}
		Squadron squadron = new Squadron();
		for(int i = 0; i < extra; i++) {
			// Leftover planes use the selected type only when no full squadron was made; the
			// trailing squadron is added even when it has no members.
			if(squadrons_to_draw <= 0 && (plane_selection == 4 || plane_selection == 5 || plane_selection == 7 || plane_selection == 8 || plane_selection == 9 || plane_selection == 10)) {
				if(plane_selection == 4)
					GameScreen.entities.add(squadron.addMember(new Plane_Breguet(-500-i*80-xStart, 600, 0, 1.0f, true)));
				else if(plane_selection == 5)
					GameScreen.entities.add(squadron.addMember(new Plane_Airco(-500-i*80-xStart, 600, 0, 1.0f, true)));
				else if(plane_selection == 7)
					GameScreen.entities.add(squadron.addMember(new Plane_AircoDH4(-500-i*80-xStart, 600, 0, 1.0f, true)));
				else if(plane_selection == 8)
					GameScreen.entities.add(squadron.addMember(new Plane_Nieuport11(-500-i*80-xStart, 600, 0, 1.0f, true)));
				else if(plane_selection == 9)
					GameScreen.entities.add(squadron.addMember(new Plane_Spad7(-500-i*80-xStart, 600, 0, 1.0f, true)));
				else if(plane_selection == 10)
					GameScreen.entities.add(squadron.addMember(new Plane_Nieuport16(-500-i*80-xStart, 600, 0, 1.0f, true)));
			} else {
				GameScreen.entities.add(squadron.addMember(new Plane_Sopwith(-500-i*80-xStart, 600, 0, 1.0f, true)));
			}
		}
		GameScreen.entities.add(squadron);
		
		int bombers_to_draw = fr_bombers;
		for(int i = 0; i < bombers_to_draw; i++) {
			xStart += 200;
			Vector2 position_offset = new Vector2(xStart, Engine.random.nextInt(200)-200);
			// Selection 6 turns only the first bomber into a Handley.
			if(i == 0 && plane_selection == 6) {
				GameScreen.entities.add(new Plane_Handley(-500-position_offset.x, 400-position_offset.y, 0, 1.0f, true));
			} else {
				GameScreen.entities.add(new Plane_VickersVimy(-500-position_offset.x, 400-position_offset.y, 0, 1.0f, true));
			}
		}
		
		int balloons_to_draw = fr_balloons;
		for(int i = 0; i < balloons_to_draw; i++) {
			xStart += 200;
			Vector2 position_offset = new Vector2(xStart, Engine.random.nextInt(200)-200);
			GameScreen.entities.add(new Balloon(500-position_offset.x, 600-position_offset.y, 0, 1, true, 0));
		}
		
		int flak_to_draw = fr_flak;
		for(int i = 0; i < flak_to_draw; i++) {
			int y = 1200;
			if(firstSpawn) {
				y = 350;
			}
			// Friendly flak goes to the right half in a campaign and the left half otherwise; with
			// a 10000-wide world, the second case gives x from 150 to 5149.
			if(campaignScreen != null) {
				GameScreen.entities.add(new Flak((int)WorldManager.world_size/2 + 150 + Engine.random.nextInt((int)WorldManager.world_size/2-600), y, 0, 1, true));
			} else {
				GameScreen.entities.add(new Flak(Engine.random.nextInt(((int)WorldManager.world_size/2))+150, y, 0, 1, true));
			}
		}
		
		int vehicles_to_draw = fr_vehicles;
		for(int i = 0; i < vehicles_to_draw; i++) {
			// The first spawn scatters friendly vehicles over the left half, and later
			// reinforcements enter at x 111 to 160; campaign and custom matches always get tanks,
			// other modes a 50/50 tank or truck.
			float x = Engine.random.nextInt(((int)WorldManager.world_size/2))+150;
			if(!firstSpawn) {
				x = 160-Engine.random.nextInt(50);
			}
			if(campaignScreen != null || scenario == -2 || Engine.random.nextInt(2) == 0) {
				GameScreen.entities.add(new Vehicle_Tank(x, 350, 0, 1));
			} else {
				GameScreen.entities.add(new Vehicle_Truck(x, 350, 0, 1));
			}
		}
		
		int bunkers_to_draw = fr_bunkers;
		for(int i = 0; i < bunkers_to_draw; i++) {
			float x = Engine.random.nextInt(((int)WorldManager.world_size/2))+150;
			GameScreen.entities.add(new Bunker(x, 350, 0, 1));
		}
		
		// TEAM 2
		squadrons_to_draw = en_fighters/3;
		extra = en_fighters%3;
		
		// Enemy placement continues from the original offset, separately from xStart; Fokkers face
		// angle π, and the leftover planes line up from x 6000 in steps of 80.
		for (int i = 0; i < squadrons_to_draw; i++) {
			offset += 200;
			Vector2 position_offset = new Vector2(offset, Engine.random.nextInt(200)-200);
			squadron = new Squadron();
			GameScreen.entities.add(squadron.addMember(new Plane_Fokker(6000+position_offset.x, 600-position_offset.y, (float)Math.PI, 1.0f, true)));
			GameScreen.entities.add(squadron.addMember(new Plane_Fokker(6000+(80+position_offset.x), 650-position_offset.y, (float)Math.PI, 1.0f, true)));
			GameScreen.entities.add(squadron.addMember(new Plane_Fokker(6000+(80+position_offset.x), 550-position_offset.y, (float)Math.PI, 1.0f, true)));
			GameScreen.entities.add(squadron);
		}
		squadron = new Squadron();
		for(int i = 0; i < extra; i++) {
			GameScreen.entities.add(squadron.addMember(new Plane_Fokker(6000+i*80, 600, (float)Math.PI, 1.0f, true)));
		}
		GameScreen.entities.add(squadron);
		
		bombers_to_draw = en_bombers;
		for(int i = 0; i < bombers_to_draw; i++) {
			offset += 200;
			Vector2 position_offset = new Vector2(offset, Engine.random.nextInt(200)-200);
			GameScreen.entities.add(new Plane_Gotha(6000+position_offset.x, 400-position_offset.y, (float)Math.PI, 1.0f, true));
		}
		
		balloons_to_draw = en_balloons;
		for(int i = 0; i < balloons_to_draw; i++) {
			offset += 200;
			Vector2 position_offset = new Vector2(offset, Engine.random.nextInt(200)-200);
			GameScreen.entities.add(new Balloon(6500+position_offset.x, 600-position_offset.y, 0, 2, false, 0));
		}
		
		flak_to_draw = en_flak;
		for(int i = 0; i < flak_to_draw; i++) {
			int y = 1200;
			if(firstSpawn) {
				y = 350;
			}
			// Enemy flak mirrors the friendly rule: the left half in a campaign and the right half
			// otherwise.
			if(campaignScreen != null) {
				GameScreen.entities.add(new Flak(Engine.random.nextInt(((int)WorldManager.world_size/2))+150, y, 0, 2, true));
			} else {
				GameScreen.entities.add(new Flak((int)WorldManager.world_size/2 + 150 + Engine.random.nextInt((int)WorldManager.world_size/2-600), y, 0, 2, true));
			}
		}
		
		vehicles_to_draw = en_vehicles;
		for(int i = 0; i < vehicles_to_draw; i++) {
			// Enemy vehicles scatter over the right half on the first spawn and later enter at
			// world_size - 150 to world_size - 101.
			float x = (int)WorldManager.world_size/2 + 150 + Engine.random.nextInt(((int)WorldManager.world_size/2));
			if(!firstSpawn) {
				x = WorldManager.world_size-150+Engine.random.nextInt(50);
			}
			if(campaignScreen != null || scenario == -2 || Engine.random.nextInt(2) == 0) {
				GameScreen.entities.add(new Vehicle_Tank(x, 350, 0, 2));
			} else {
				GameScreen.entities.add(new Vehicle_Truck(x, 350, 0, 2));
			}
		}
		
		bunkers_to_draw = en_bunkers;
		for(int i = 0; i < bunkers_to_draw; i++) {
			float x = (int)WorldManager.world_size/2 + 150 + Engine.random.nextInt(((int)WorldManager.world_size/2)-600);
			GameScreen.entities.add(new Bunker(x, 350, 0, 2));
		}
		
		firstSpawn = false;
		
		// Only entities added by this call are flipped, because the index counted before spawning
		// marks where they start.
		if (team == 2) {
			flipEntities(num_entities_old);
		}
	}
	
	/**
	 * Replaces each entity from the given index on with its opposite-side counterpart at the same
	 * position and angle. Planes map by class; for example, a team-1 Sopwith becomes a Fokker and
	 * a team-2 Gotha a Vickers. Ground units and balloons are rebuilt with the team swapped, and
	 * classes with no mapping stay as they are.
	 */
	public void flipEntities(int last_num_entities) {
		// The size is taken first so replacements appended during the loop are not flipped back.
		int size = entities.size();
		for (int i = last_num_entities; i < size; i++) {
			Entity entity = entities.get(i);
			Entity added = null;
			int newTeam = entity.getTeam() == 1 ? 2 : 1;
			
			if (entity.getTeam() == 1) { // Friendly AI
				// Planes
				if (entity instanceof Plane_Sopwith) {
					added = new Plane_Fokker(entity.getX(), entity.getY(),
							entity.getBody().getAngle(), ((Plane_Base)entity).getThrottle(), entity.isAI());
				} else if (entity instanceof Plane_VickersVimy) {
					added = new Plane_Gotha(entity.getX(), entity.getY(),
							entity.getBody().getAngle(), ((Plane_Base)entity).getThrottle(), entity.isAI());
				} else if(entity instanceof Plane_Nieuport11) {
					added = new Plane_AlbatrosDV(entity.getX(), entity.getY(), entity.getBody().getAngle(),
							((Plane_Base)entity).getThrottle(), entity.isAI());
				} else if(entity instanceof Plane_Airco) {
					added = new Plane_FokkerEIII(entity.getX(), entity.getY(), entity.getBody().getAngle(),
							((Plane_Base)entity).getThrottle(), entity.isAI());
				} else if(entity instanceof Plane_Breguet) {
					added = new Plane_AEGJI(entity.getX(), entity.getY(), entity.getBody().getAngle(),
							((Plane_Base)entity).getThrottle(), entity.isAI());
				}
			} else if (entity.getTeam() == 2) { // Enemy AI
				// Planes
				if (entity instanceof Plane_Fokker) {
					added = new Plane_Sopwith(entity.getX(), entity.getY(),
							entity.getBody().getAngle(), ((Plane_Base)entity).getThrottle(), entity.isAI());
				} else if (entity instanceof Plane_Gotha) {
					added = new Plane_VickersVimy(entity.getX(), entity.getY(),
							entity.getBody().getAngle(), ((Plane_Base)entity).getThrottle(), entity.isAI());
				}
			}
			
			if (entity instanceof Vehicle_Tank) {
				added = new Vehicle_Tank(entity.getX(), entity.getY(),
						entity.getBody().getAngle(), newTeam);
			}

			if (entity instanceof Vehicle_Truck) {
				added = new Vehicle_Truck(entity.getX(), entity.getY(),
						entity.getBody().getAngle(), newTeam);
			}

			if (entity instanceof Flak) {
				added = new Flak(entity.getX(), entity.getY(),
						entity.getBody().getAngle(), newTeam, ((Flak)entity).hasParachute());
			}

			if (entity instanceof Bunker) {
				added = new Bunker(entity.getX(), entity.getY(),
						entity.getBody().getAngle(), newTeam);
			}

			// Balloons keep their facing and get 0 as the last constructor argument.
			if (entity instanceof Balloon) {
				added = new Balloon(entity.getX(), entity.getY(),
						entity.getBody().getAngle(), newTeam, entity.isRight(), 0);
			}
			
			// A replacement plane takes over the original's squadron slot: it becomes leader if
			// the original led, joins with the same formation offset, and the original leaves the
			// squadron.
			if(added != null) {
				Plane_Base planeBase = null;
				if (entity instanceof Plane_Base) {
					planeBase = (Plane_Base)entity;
					if(planeBase.getSquadron() != null) {
						Plane_Base addedPlane = null;
						if (added instanceof Plane_Base) {
							addedPlane = (Plane_Base)added;
							if(planeBase.getSquadron().getLeader() == planeBase) {
								planeBase.getSquadron().setLeader(addedPlane);
							}
							planeBase.getSquadron().addMember(addedPlane);
							addedPlane.setFormationOffset(planeBase.getFormationOffset());
						}
						planeBase.getSquadron().removeMember(planeBase);
					}
				}
				
				// The original is only marked removed here; the pass below calls onRemove and
				// drops it, and the replacement goes to the end of the list.
				entity.remove();
				entities.add(added);
			}
		}
		
		for(int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			if(!entity.isValid()) {
				entity.onRemove();
				entities.remove(i);
				i--;
			}
		}
	}

	/**
	 * Picks the first entity on the player's side that matches the selection; pairs such as
	 * Breguet/AEGJI cover a flipped counterpart, 3 means a tank and unknown numbers mean
	 * Sopwith/Fokker. If nothing matched and no player was set before, the first plane or tank on
	 * that side is used.
	 */
	public void selectPlayer(int plane_selection) {
		GameScreen.last_plane_selection = plane_selection;
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);

			if (entity.getTeam() == team) {
				if (plane_selection == 3) {
					if (entity instanceof Vehicle_Tank) {
						setPlayer(entity);
						break;
					}
				} else if(plane_selection == 4) {
					if (entity instanceof Plane_Breguet || entity instanceof Plane_AEGJI) {
						setPlayer(entity);
						break;
					}
				} else if(plane_selection == 5) {
					if (entity instanceof Plane_Airco || entity instanceof Plane_FokkerEIII) {
						setPlayer(entity);
						break;
					}
				} else if (plane_selection == 2) {
					if (entity instanceof Plane_VickersVimy || entity instanceof Plane_Gotha) {
						setPlayer(entity);
						break;
					}
				} else if (plane_selection == 6) {
					if (entity instanceof Plane_Handley) {
						setPlayer(entity);
						break;
					}
				} else if (plane_selection == 7) {
					if (entity instanceof Plane_AircoDH4) {
						setPlayer(entity);
						break;
					}
				} else if (plane_selection == 8) {
					if (entity instanceof Plane_Nieuport11 || entity instanceof Plane_AlbatrosDV) {
						setPlayer(entity);
						break;
					}
				} else if (plane_selection == 9) {
					if (entity instanceof Plane_Spad7) {
						setPlayer(entity);
						break;
					}
				} else if (plane_selection == 10) {
					if (entity instanceof Plane_Nieuport16) {
						setPlayer(entity);
						break;
					}
				} else {
					if (entity instanceof Plane_Sopwith || entity instanceof Plane_Fokker) {
						setPlayer(entity);
						break;
					}
				}
			}
		}
		
		if(player == null) {
			for (int i = 0; i < entities.size(); i++) {
				Entity entity = entities.get(i);
				
				if (entity.getTeam() == team && (entity instanceof Plane_Base || entity instanceof Vehicle_Tank)) {
					setPlayer(entity);
					break;
				}
			}
		}
		
		// The camera starts half a screen below the player; tick clamps it into the map bounds.
		if (player != null) {
			Engine.camera.position.x = player.getX();
			Engine.camera.position.y = player.getY() - Engine.HEIGHT / 2;
		}
		createControls();
	}
	
	/**
	 * Inner class, so each cloud is tied to the screen that made it and removes itself from the
	 * shared cloud list.
	 */
	class Cloud {
		
		Vector2 pos;
		float width, height;
		int frame;
		
		public Cloud(Vector2 pos) {
			this.pos = pos;
			// Scale 1 to 1.5 gives 256 to 384 by 128 to 192, with one of four cloud images from
			// the first row.
			float scale = Engine.random.nextFloat() / 2 + 1;
			width = 256 * scale;
			height = 128 * scale;
			frame = Engine.random.nextInt(4);
		}

		public void render(SpriteBatch batch) {
			TextureRegion img = Textures.clouds[0][frame];
			batch.draw(img, pos.x - width / 2, pos.y - height / 2, width / 2, height / 2, width,
					height, 1, 1, 0);
		}

		public void tick() {
			// Clouds more than 1200 from the camera are dropped, so the list only holds those near
			// the view.
			if (Engine.distanceBetween(pos,
					new Vector2(Engine.camera.position.x, Engine.camera.position.y)) > 1200) {
				GameScreen.clouds.remove(this);
			}
		}
		
	}

	public Entity getPlayer() {
		return player;
	}
	
	/**
	 * Counted down once per tick whenever it is above 0.
	 */
	public static int speechtimer = 0;
	/**
	 * Black overlay alpha from 0 to 1; reaching 1 ends the match through onGameOver.
	 */
	private float gameover_fade;
	/**
	 * Set when a normal match is won; it drives the win fade and suppresses pause-time counting
	 * and the pause dimming.
	 */
	boolean do_gameover_fade;
	private String level_text;
	/**
	 * Set to 1 for the secret and level scenarios and lowered by 0.015 each HUD draw.
	 */
	public float leveltext_alpha;
}
