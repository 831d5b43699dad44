/*
 * Loads every image the game draws into public static fields, either as a whole Texture or as a
 * sprite sheet cut into a grid of TextureRegions. loadTextures drives all the work through two
 * pairs of helpers: loadTexture creates a texture with nearest-pixel filtering and repeat
 * wrapping, while loadTextureSheet applies the same filtering and then splits the image into equal
 * tiles. Mipmaps are on by default, and only the white texture is loaded without them. Fields stay
 * null until loadTextures runs, and because Texture creation needs the graphics context it must be
 * called once libGDX has started.
 */
package com.lantavia.biplane.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Textures {

	/**
	 * Single-image textures; like every field here they are null until loadTextures assigns them.
	 */
	public static Texture circle, campaign_map, white, defend_screen, attack_screen;


	/**
	 * Sheet fields hold the grid returned by TextureRegion.split, indexed [row][column]; prop uses
	 * tiles 8 pixels wide and 128 tall, so each column is one narrow frame.
	 */
	public static TextureRegion[][] prop;
	public static Texture bullet;
	public static Texture cannonshell;
	public static TextureRegion[][] rocket;
	public static Texture flakshell;
	public static TextureRegion[][] bomb;
	public static TextureRegion[][] grenade;
	public static TextureRegion[][] powerups;


	public static Texture button_forums;
	public static Texture menu_cliffs;
	public static Texture pause;
	public static Texture arrow;

	/**
	 * Aircraft come in pairs: the plain field and a _player variant loaded from a separate image
	 * with the same tile size, 256x256 for the larger planes and 128x128 for the smaller ones.
	 */
	public static TextureRegion[][] vickers_vimy, vickers_vimy_player;
	public static TextureRegion[][] breguet, breguet_player;
	public static TextureRegion[][] sopwith, sopwith_player;
	public static TextureRegion[][] airco, airco_player;
	public static TextureRegion[][] aircodh4, aircodh4_player;
	public static TextureRegion[][] fokker, fokker_player;
	public static TextureRegion[][] gotha, gotha_player;
	public static TextureRegion[][] handley, handley_player;
	/**
	 * Terrain art comes in five themes (default, snow, battlefield, pretty, desert), each with a
	 * background, terrain and midground texture plus a tree sheet cut into 128x256 tiles.
	 */
	public static Texture background_default, background_snow, background_battlefield, background_pretty, background_desert;
	public static Texture terrain_default, terrain_snow, terrain_battlefield, terrain_pretty, terrain_desert;
	public static Texture midground_default, midground_snow, midground_battlefield, midground_pretty, midground_desert;
	public static TextureRegion[][] trees_default, trees_snow, trees_battlefield, trees_pretty, trees_desert;
	public static TextureRegion[][] flak_emplacement, flak_barrels;
	public static TextureRegion[][] bunkers, bunkers_flags, vehicles;
	public static TextureRegion[][] nieuport11, nieuport11_player;
	public static TextureRegion[][] nieuport16, nieuport16_player;
	public static TextureRegion[][] spad7, spad7_player;
	/**
	 * Menu copies of the prop, sopwith and vimy sheets, plus menu_arrow, which uses the widest
	 * tiles in this class at 512x128.
	 */
	public static TextureRegion[][] menu_prop, menu_sopwith, menu_vickers_vimy, menu_arrow;
	public static TextureRegion[][] aegji, aegji_player;
	public static TextureRegion[][] albatross, albatross_player;
	public static TextureRegion[][] eindecker, eindecker_player;
	/**
	 * Effect animation sheets; the bomb, flak shell and plane explosion sheets are each cut into
	 * 128x128 frames.
	 */
	public static TextureRegion[][] bomb_explosion;
	public static TextureRegion[][] flakshell_explosion;
	public static TextureRegion[][] plane_explosion;
	public static TextureRegion[][] muzzleflash;
	public static TextureRegion[][] clouds;
	public static TextureRegion[][] particles;
	public static TextureRegion[][] hits;
	public static TextureRegion[][] balloon_uk;
	public static TextureRegion[][] balloon_gr;
	public static TextureRegion[][] balloon_secret1;
	public static TextureRegion[][] balloon_secret2;
	public static TextureRegion[][] balloon_fire;
	public static TextureRegion[][] plane_glow;
	public static Texture icon_kill, icon_assist, speechbubble;
	public static Texture powerup_glow;
	public static Texture parachute;
	public static Texture bg_planes1, bg_planes2, bg_hangar;

	public static Texture screen_victory;
	public static Texture screen_defeat;
	public static Texture instructions_hold;
	public static Texture bg1, bg2, menu_bg;
	public static TextureRegion[][] ingame_buttons;
	public static Texture button;

	public static TextureRegion[][] logo_anim;
	public static Texture logo;
	public static Texture libgdxlogo;

	public static Texture bg_bevel, instructions_bg;
	public static TextureRegion[][] build_icons;
	public static TextureRegion[][] location;
	public static Texture coin_stack_small;


	//MISC
	public static Texture spinny;

	/**
	 * Each call creates new textures and reassigns every field; no load depends on another, so the
	 * order below only decides which field receives which image.
	 */
	public static void loadTextures() {
		System.out.println("Loading textures...");
		bg1 = loadTexture("data/bg1.png");
		bg2 = loadTexture("data/bg2.png");
		campaign_map = loadTexture("data/campaign_map.png");
		attack_screen = loadTexture("data/attack_screen.png");
		defend_screen = loadTexture("data/defend_screen.png");

		background_default = loadTexture("data/background_default.png");
		background_snow = loadTexture("data/background_snow.png");
		background_battlefield = loadTexture("data/background_battlefield.png");
		background_pretty = loadTexture("data/background_pretty.png");
		background_desert = loadTexture("data/background_desert.png");

		midground_default = loadTexture("data/midground_default.png");
		midground_snow = loadTexture("data/midground_snow.png");
		midground_battlefield = loadTexture("data/midground_battlefield.png");
		midground_pretty = loadTexture("data/midground_pretty.png");
		midground_desert = loadTexture("data/midground_desert.png");

		// The tile size passed must match the frame layout drawn in the image; with 8x128 for
		// prop, a 64x128 image would give one row of 8 columns.
		prop = loadTextureSheet("data/prop.png", 8, 128);
		bullet = loadTexture("data/bullet.png");
		cannonshell = loadTexture("data/cannonshell.png");
		rocket = loadTextureSheet("data/rocket.png", 128, 32);
		flakshell = loadTexture("data/flakshell.png");
		bomb = loadTextureSheet("data/bomb.png", 64, 32);
		grenade = loadTextureSheet("data/grenade.png", 32, 32);
		powerups = loadTextureSheet("data/powerups.png", 128, 128);

		flak_emplacement = loadTextureSheet("data/flak_emplacement.png", 128, 64);
		flak_barrels = loadTextureSheet("data/flak_barrels.png", 128, 32);
		bunkers = loadTextureSheet("data/bunkers.png", 256, 128);
		bunkers_flags = loadTextureSheet("data/bunkers_flags.png", 64, 64);
		vehicles = loadTextureSheet("data/vehicles.png", 128, 64);
		trees_default = loadTextureSheet("data/trees_default.png", 128, 256);
		trees_snow = loadTextureSheet("data/trees_snow.png", 128, 256);
		trees_battlefield = loadTextureSheet("data/trees_battlefield.png", 128, 256);
		trees_pretty = loadTextureSheet("data/trees_pretty.png", 128, 256);
		trees_desert = loadTextureSheet("data/trees_desert.png", 128, 256);

		terrain_default = loadTexture("data/terrain_default.png");
		terrain_snow = loadTexture("data/terrain_snow.png");
		terrain_battlefield = loadTexture("data/terrain_battlefield.png");
		terrain_pretty = loadTexture("data/terrain_pretty.png");
		terrain_desert = loadTexture("data/terrain_desert.png");		

		// Plain aircraft sheets here come from the _flip images, while the matching _player sheets
		// below come from the _player images.
		sopwith = loadTextureSheet("data/sopwith_flip.png", 128, 128);
		breguet = loadTextureSheet("data/breguet.png", 256, 256);
		airco = loadTextureSheet("data/airco.png", 128, 128);
		vickers_vimy = loadTextureSheet("data/vimy_flip.png", 256, 256);
		fokker = loadTextureSheet("data/fokker_flip.png", 128, 128);
		gotha = loadTextureSheet("data/gotha_flip.png", 256, 256);
		handley = loadTextureSheet("data/handley_flip.png", 256, 256);

		sopwith_player = loadTextureSheet("data/sopwith_player.png", 128, 128);
		breguet_player = loadTextureSheet("data/breguet_player.png", 256, 256);
		airco_player = loadTextureSheet("data/airco_player.png", 128, 128);
		vickers_vimy_player = loadTextureSheet("data/vimy_player.png", 256, 256);
		fokker_player = loadTextureSheet("data/fokker_player.png", 128, 128);
		gotha_player = loadTextureSheet("data/gotha_player.png", 256, 256);
		handley_player = loadTextureSheet("data/handley_player.png", 256, 256);

		balloon_uk = loadTextureSheet("data/balloon_uk.png", 256, 256);
		balloon_gr = loadTextureSheet("data/balloon_gr.png", 256, 256);
		balloon_secret1 = loadTextureSheet("data/balloon_secret1.png", 256, 256);
		balloon_secret2 = loadTextureSheet("data/balloon_secret2.png", 256, 256);

		// From here on the pattern differs: the plain field loads the _nooutline image and the
		// _player field loads the image without that suffix.
		aircodh4 = loadTextureSheet("data/aircodh4_nooutline.png", 256, 256);
		aircodh4_player = loadTextureSheet("data/aircodh4.png", 256, 256);

		nieuport11 = loadTextureSheet("data/nieuport11_nooutline.png", 128, 128);
		nieuport11_player = loadTextureSheet("data/nieuport11.png", 128, 128);
		nieuport16 = loadTextureSheet("data/nieuport16_nooutline.png", 128, 128);
		nieuport16_player = loadTextureSheet("data/nieuport16.png", 128, 128);
		spad7 = loadTextureSheet("data/spad7_nooutline.png", 128, 128);
		spad7_player = loadTextureSheet("data/spad7.png", 128, 128);

		aegji = loadTextureSheet("data/AEGJI_nooutline.png", 128, 128);
		aegji_player = loadTextureSheet("data/AEGJI.png", 128, 128);
		albatross = loadTextureSheet("data/albatross_nooutline.png", 128, 128);
		albatross_player = loadTextureSheet("data/albatross.png", 128, 128);
		eindecker = loadTextureSheet("data/eindecker_nooutline.png", 128, 128);
		eindecker_player = loadTextureSheet("data/eindecker.png", 128, 128);

		bomb_explosion = loadTextureSheet("data/bomb_explosion.png", 128, 128);
		flakshell_explosion = loadTextureSheet("data/flakshell_explosion.png", 128, 128);
		plane_explosion = loadTextureSheet("data/plane_explosion.png", 128, 128);

		muzzleflash = loadTextureSheet("data/muzzleflash.png", 64, 32);
		clouds = loadTextureSheet("data/clouds.png", 256, 128);
		particles = loadTextureSheet("data/particles.png", 64, 64);
		hits = loadTextureSheet("data/hits.png", 128, 128);
		balloon_fire = loadTextureSheet("data/balloon_fire.png", 256, 256);
		plane_glow = loadTextureSheet("data/plane_glow.png", 256, 256);
		icon_kill = loadTexture("data/icon_kill.png");
		icon_assist = loadTexture("data/icon_assist.png");
		speechbubble = loadTexture("data/speechbubble.png");
		powerup_glow = loadTexture("data/powerup_glow.png");
		parachute = loadTexture("data/parachute.png");
		menu_bg = loadTexture("data/menu_bg.png");
		menu_cliffs = loadTexture("data/menu_cliffs.png");
		bg_planes1 = loadTexture("data/bg_planes1.png");
		bg_planes2 = loadTexture("data/bg_planes2.png");
		bg_hangar = loadTexture("data/hangar.png");
	
		// Same 8x128 tiling as prop, so menu propeller frames are laid out in the same column
		// grid.
		menu_prop = loadTextureSheet("data/menu_prop.png", 8, 128);

		menu_sopwith = loadTextureSheet("data/menu_sopwith.png", 128, 128);
		menu_vickers_vimy = loadTextureSheet("data/menu_vimy.png", 256, 256);
		menu_arrow = loadTextureSheet("data/menu_arrow.png", 512, 128);
		
		bg_bevel = loadTexture("data/bevel.png");
		instructions_bg = loadTexture("data/instructions_bg.png");
		
		build_icons = loadTextureSheet("data/build_icons.png", 64, 64);
		location = loadTextureSheet("data/location.png", 64, 64);

		coin_stack_small = loadTexture("data/coin_stack_small.png");
		button_forums = loadTexture("data/button_forums.png");
		circle = loadTexture("data/circle.png");
		spinny = loadTexture("data/spinny.png");
		screen_victory = loadTexture("data/screen_victory.png");
		screen_defeat = loadTexture("data/screen_defeat.png");
		instructions_hold = loadTexture("data/instructions_hold.png");

		ingame_buttons = loadTextureSheet("data/ingame_buttons.png", 128, 128);
		button = loadTexture("data/button_long.png");
		pause = loadTexture("data/pause.png");
		arrow = loadTexture("data/arrow.png");

		// The only texture loaded without mipmaps, so both minification and magnification use
		// Nearest filtering.
		white = loadTexture("data/white.png", false);

		libgdxlogo = loadTexture("data/libgdx.png");
	}

	/**
	 * Defaults to mipmaps on, which selects the MipMapNearestNearest filter below.
	 */
	public static Texture loadTexture(String file) {
		return loadTexture(file, true);
	}

	/**
	 * Builds the texture from an internal asset path, generating mipmap levels when mipmaps is
	 * true; the mipmap filter is chosen only when those levels exist, and plain Nearest is used
	 * otherwise.
	 */
	public static Texture loadTexture(String file, boolean mipmaps) {
		Texture texture = new Texture(Gdx.files.internal(file), mipmaps);
		// Minifying picks the nearest mipmap level and the nearest texel in it; magnifying uses
		// the nearest texel, so scaled-up pixel art keeps hard edges.
		if (mipmaps) texture.setFilter(Texture.TextureFilter.MipMapNearestNearest, Texture.TextureFilter.Nearest);
		else texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		// Repeat on both axes makes texture coordinates beyond 0..1 tile the image, so a u range
		// of 0 to 3 draws it three times across; sheets from loadTextureSheet do not set this and
		// keep libGDX's default wrap.
		texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		return texture;
	}

	/**
	 * Same mipmap default as loadTexture(String).
	 */
	public static TextureRegion[][] loadTextureSheet(String file, int width, int height) {
		return loadTextureSheet(file, width, height, true);
	}

	/**
	 * Uses the same filter choice as loadTexture but sets no wrap mode, and the Texture is
	 * reachable only through the regions it returns.
	 */
	public static TextureRegion[][] loadTextureSheet(String file, int width, int height, boolean mipmaps) {
		Texture texture = new Texture(Gdx.files.internal(file), mipmaps);
		if (mipmaps) texture.setFilter(Texture.TextureFilter.MipMapNearestNearest, Texture.TextureFilter.Nearest);
		else texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		// split counts whole tiles only: columns are image width divided by width and rows are
		// image height divided by height, both with integer division. A 300x128 image cut into
		// 128x128 tiles yields one row of two regions, and the last 44 pixel columns are dropped.
		return TextureRegion.split(texture, width, height);
	}

	public static void dispose() {

	}
}
