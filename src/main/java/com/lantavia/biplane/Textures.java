/*
 * Loads the game's images once into public static fields, either as whole Texture objects or as
 * TextureRegion grids cut from sprite sheets. loadTextures drives two loader pairs, and each short
 * form forwards to its full form with mipmaps on, so only the white texture skips them. Sheet
 * grids are indexed [row][column] with cell sizes given in pixels, so callers pick frames or
 * variants by index. Both loaders set nearest filtering, keeping pixel art sharp when scaled, but
 * only single textures get repeat wrapping.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Textures {
    public static Texture bg1;
    public static Texture bg2;
    public static Texture midground;
    public static Texture midground_snow;
    public static Texture midground_battlefield;
    public static Texture midground_pretty;
    public static Texture midground_desert;

    public static Texture helipad;
    public static Texture test_crate;
    public static Texture test_pipe;
    public static Texture bullet;
    public static Texture flakshell;
    public static Texture parachute;
    /**
     * Each two-dimensional field is a sheet cut by loadTextureSheet, indexed [row][column], with
     * one cell per frame or variant.
     */
    public static TextureRegion[][] bomb;
    public static TextureRegion[][] grenade;
    public static TextureRegion[][] powerups;
    public static TextureRegion[][] flak_emplacement;
    public static TextureRegion[][] flak_barrels;
    public static TextureRegion[][] bunkers;
    public static TextureRegion[][] bunkers_flags;
    public static TextureRegion[][] vehicles;

    public static TextureRegion[][] prop;
    public static TextureRegion[][] sopwith;
    public static TextureRegion[][] vickers_vimy;
    public static TextureRegion[][] sopwith_player;
    public static TextureRegion[][] vickers_vimy_player;

    public static TextureRegion[][] fokker;
    public static TextureRegion[][] gotha;
    public static TextureRegion[][] fokker_player;
    public static TextureRegion[][] gotha_player;

    public static Texture menu_bg;
    public static Texture menu_cliffs;
    public static TextureRegion[][] menu_sopwith;
    public static TextureRegion[][] menu_vickers_vimy;
    public static TextureRegion[][] menu_arrow;
    public static TextureRegion[][] menu_prop;
    public static Texture bg_bevel;
    public static Texture instructions_bg;
    public static Texture instructions_hold;

    public static TextureRegion[][] trees;
    public static TextureRegion[][] trees_snow;
    public static TextureRegion[][] trees_battlefield;
    public static TextureRegion[][] trees_pretty;
    public static TextureRegion[][] trees_desert;
    public static Texture terrain;
    public static Texture terrain_snow;
    public static Texture terrain_battlefield;
    public static Texture terrain_pretty;
    public static Texture terrain_desert;
    public static TextureRegion[][] bomb_explosion;
    public static TextureRegion[][] flakshell_explosion;
    public static TextureRegion[][] plane_explosion;
    public static TextureRegion[][] balloon_fire;

    public static TextureRegion[][] muzzleflash;
    public static TextureRegion[][] clouds;
    public static TextureRegion[][] particles;
    public static TextureRegion[][] hits;

    public static TextureRegion[][] plane_glow;
    public static TextureRegion[][] balloon_uk;
    public static TextureRegion[][] balloon_gr;
    public static TextureRegion[][] balloon_secret1;
    public static TextureRegion[][] balloon_secret2;

    public static Texture circle;

    public static Texture logo;
    public static Texture libgdxlogo;

    public static Texture bg_planes1;
    public static Texture bg_planes2;
    public static Texture arrow;

    public static Texture screen_victory;
    public static Texture screen_defeat;

    public static TextureRegion[][] ingame_buttons;
    public static Texture button;
    public static Texture pause;

    public static Texture icon_kill;
    public static Texture icon_assist;

    public static Texture powerup_glow;

    public static Texture white;

    /**
     * Must run on the thread that owns the OpenGL context, because each Texture is uploaded to the
     * GPU as it is built; until this runs, every field here is null.
     */
    public static void loadTextures()
    {
        System.out.println("Loading textures...");
        bg1 = loadTexture("data/bg1.png");
        bg2 = loadTexture("data/bg2.png");
        midground = loadTexture("data/midground.png");
        midground_snow = loadTexture("data/midground_snow.png");
        midground_battlefield = loadTexture("data/midground_battlefield.png");
        midground_pretty = loadTexture("data/midground_pretty.png");
        midground_desert = loadTexture("data/midground_desert.png");
        helipad = loadTexture("data/helipad.png");
        test_crate = loadTexture("data/test_crate.png");
        test_pipe = loadTexture("data/pipe.png");
        // The 8 by 128 cell cuts the propeller sheet into narrow columns, so a 64-pixel-wide,
        // 128-pixel-high image gives one row of 8 regions.
        prop = loadTextureSheet("data/prop.png", 8, 128);
        bullet = loadTexture("data/bullet.png");
        flakshell = loadTexture("data/flakshell.png");
        bomb = loadTextureSheet("data/bomb.png", 64, 32);
        grenade = loadTextureSheet("data/grenade.png", 32, 32);
        powerups = loadTextureSheet("data/powerups.png", 128, 128);
        flak_emplacement = loadTextureSheet("data/flak_emplacement.png", 128, 64);
        flak_barrels = loadTextureSheet("data/flak_barrels.png", 128, 32);
        bunkers = loadTextureSheet("data/bunkers.png", 256, 128);
        bunkers_flags = loadTextureSheet("data/bunkers_flags.png", 64, 64);
        vehicles = loadTextureSheet("data/vehicles.png", 128, 64);

        // The five tree sets share one 128 by 256 cell size, so code that indexes one theme's grid
        // can index another the same way when the sheets have the same dimensions.
        trees = loadTextureSheet("data/trees.png", 128, 256);
        trees_snow = loadTextureSheet("data/trees_snow.png", 128, 256);
        trees_battlefield = loadTextureSheet("data/trees_battlefield.png", 128, 256);
        trees_pretty = loadTextureSheet("data/trees_pretty.png", 128, 256);
        trees_desert = loadTextureSheet("data/trees_desert.png", 128, 256);

        // Terrain comes through loadTexture, which sets repeat wrap, so texture coordinates beyond
        // 1 tile the image along the ground instead of stretching it.
        terrain = loadTexture("data/terrain.png");
        terrain_snow = loadTexture("data/terrain_snow.png");
        terrain_battlefield = loadTexture("data/terrain_battlefield.png");
        terrain_pretty = loadTexture("data/terrain_pretty.png");
        terrain_desert = loadTexture("data/terrain_desert.png");

        // sopwith and fokker use 128-pixel cells, while vickers_vimy and gotha use 256; a 512 by
        // 256 sheet split at 256 gives one row of two regions.
        sopwith = loadTextureSheet("data/sopwith_flip.png", 128, 128);
        vickers_vimy = loadTextureSheet("data/vimy_flip.png", 256, 256);
        fokker = loadTextureSheet("data/fokker_flip.png", 128, 128);
        gotha = loadTextureSheet("data/gotha_flip.png", 256, 256);

        // Player sheets use the same cell size as their counterparts above, so a frame index
        // chosen for one fits the other when the images match in layout.
        sopwith_player = loadTextureSheet("data/sopwith_player.png", 128, 128);
        vickers_vimy_player = loadTextureSheet("data/vimy_player.png", 256, 256);
        fokker_player = loadTextureSheet("data/fokker_player.png", 128, 128);
        gotha_player = loadTextureSheet("data/gotha_player.png", 256, 256);

        balloon_uk = loadTextureSheet("data/balloon_uk.png", 256, 256);
        balloon_gr = loadTextureSheet("data/balloon_gr.png", 256, 256);
        balloon_secret1 = loadTextureSheet("data/balloon_secret1.png", 256, 256);
        balloon_secret2 = loadTextureSheet("data/balloon_secret2.png", 256, 256);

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

        powerup_glow = loadTexture("data/powerup_glow.png");

        parachute = loadTexture("data/parachute.png");

        menu_bg = loadTexture("data/menu_bg.png");
        menu_cliffs = loadTexture("data/menu_cliffs.png");
        bg_planes1 = loadTexture("data/bg_planes1.png");
        bg_planes2 = loadTexture("data/bg_planes2.png");
        menu_prop = loadTextureSheet("data/menu_prop.png", 8, 128);
        menu_sopwith = loadTextureSheet("data/menu_sopwith.png", 128, 128);
        menu_vickers_vimy = loadTextureSheet("data/menu_vimy.png", 256, 256);
        // The 512 by 128 cell turns the arrow sheet into wide strips, one region per 512-pixel
        // column in each 128-pixel row.
        menu_arrow = loadTextureSheet("data/menu_arrow.png", 512, 128);

        bg_bevel = loadTexture("data/bevel.png");
        instructions_bg = loadTexture("data/instructions_bg.png");
        circle = loadTexture("data/circle.png");
        
        screen_victory = loadTexture("data/screen_victory.png");
        screen_defeat = loadTexture("data/screen_defeat.png");

        instructions_hold = loadTexture("data/instructions_hold.png");

        ingame_buttons = loadTextureSheet("data/ingame_buttons.png", 128, 128);
        button = loadTexture("data/button_long.png");
        pause = loadTexture("data/pause.png");
        arrow = loadTexture("data/arrow.png");

        // Loaded without mipmaps, so only the base image is stored on the GPU; it still gets
        // nearest filtering and repeat wrap.
        white = loadTexture("data/white.png", false);

        logo = loadTexture("data/logo.png");
        libgdxlogo = loadTexture("data/libgdx.png");
    }

    /**
     * Defaults to building mipmaps; call the two-argument form with false to store only the base
     * level.
     */
    public static Texture loadTexture(String path) {
        return loadTexture(path, true);
    }

    public static Texture loadTexture(String path, boolean mipmaps) {
        Texture texture = new Texture(Gdx.files.internal(path), mipmaps);
        // Either branch sets nearest filtering for shrinking and enlarging, which keeps hard pixel
        // edges at any draw scale.
        if(mipmaps)
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        else
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        // With repeat wrap, coordinates from 0 to 3 across a quad show the image three times side
        // by side; sheets from loadTextureSheet keep libGDX's default clamp-to-edge wrap.
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        return texture;
    }

    /**
     * Forwards with mipmaps on, matching the single-texture overload.
     */
    public static TextureRegion[][] loadTextureSheet(String path, int sx, int sy) {
        return loadTextureSheet(path, sx, sy, true);
    }

    public static TextureRegion[][] loadTextureSheet(String path, int sx, int sy, boolean mipmaps) {
        Texture texture = new Texture(Gdx.files.internal(path), mipmaps);
        if(mipmaps)
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        else
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        // split steps through the image in sx by sy cells from the top-left and drops partial
        // cells at the right and bottom, so a 300 by 128 image with sx and sy of 128 gives one row
        // of two regions. All returned regions share the one Texture built above, so it stays
        // alive only through them.
        TextureRegion[][] tr = TextureRegion.split(texture, sx, sy);
        return tr;
    }

    public static void dispose()
    {

    }
}
