/*
 * Loads the game's audio once into public static fields that other code plays directly, so
 * loadSounds must run after libGDX has started its audio and file modules and before any field is
 * read. Short effects become Sound objects, held whole in memory for quick, overlapping playback,
 * while longer tracks become streamed Music objects. Each variant set of effects lives in an array
 * whose file names carry a one-based number.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class Sounds {

    public static Sound[] metal_hit;
    public static Sound[] wood_hit;
    public static Sound[] bomb_explosion;
    public static Sound bomb_drop;
    public static Sound gunshot;
    public static Sound flak_fire;
    public static Sound kill;
    public static Sound powerup;

    public static Music engine;
    public static Music engine_damaged;
    public static Music bg_music;
    public static Music instructions_music;

    public static Music fail;
    public static Music win;

    public static Sound button;

    public static void loadSounds()
    {
        System.out.println("Loading sounds...");
        button = loadSound("data/button.mp3");
        powerup = loadSound("data/powerup.mp3");
        int i;
        metal_hit = new Sound[5];
        for(i=0; i<5; i++)
            metal_hit[i] = loadSound("data/metal_hit"+(i+1)+".wav");
        wood_hit = new Sound[5];
        for(i=0; i<4; i++)
            wood_hit[i] = loadSound("data/wood_hit"+(i+1)+".mp3");
        bomb_explosion = new Sound[3];
        for(i=0; i<3; i++)
            bomb_explosion[i] = loadSound("data/bomb"+(i+1)+".mp3");
        bomb_drop = loadSound("data/bomb_drop.mp3");
        gunshot = loadSound("data/gunshot.wav");
        flak_fire = loadSound("data/flak_fire.wav");
        kill = loadSound("data/kill.mp3");
        engine = loadMusic("data/engine.wav");
        engine_damaged = loadMusic("data/engine_damaged.wav");
        bg_music = loadMusic("data/bg_music.mp3");
        fail = loadMusic("data/fail.mp3");
        win = loadMusic("data/win.mp3");
        instructions_music = loadMusic("data/instructions_room.mp3");
    }

    /**
     * Paths resolve against the internal assets folder, so a missing file makes the libGDX call
     * throw instead of returning a value.
     */
    public static Sound loadSound(String path) {
        return Gdx.audio.newSound(Gdx.files.internal(path));
    }

    /**
     * Music streams from its file as it plays rather than being decoded up front, which suits the
     * engine loops and long background tracks.
     */
    public static Music loadMusic(String path) {
        return Gdx.audio.newMusic(Gdx.files.internal(path));
    }
}
