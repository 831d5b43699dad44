/*
 * Loads every sound effect, looping sound and music track into public static fields so the rest of
 * the game can reach them by name. Each load helper creates the libGDX object and also records it
 * in sounds or musics, giving one list of everything created. loadSounds must run before any field
 * is read, and the playSound overloads skip playback while Engine.muted is set.
 */
package com.lantavia.biplane.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.lantavia.biplane.Engine;

import java.util.ArrayList;

//This class holds all the sound and music objects the game uses.
public class Sounds {

	/**
	 * Registries of every Sound and Music made by the load helpers, filled in load order; a
	 * SoundLoop adds its inner Sound here.
	 */
	public static ArrayList<Sound> sounds = new ArrayList<Sound>();
	public static ArrayList<Music> musics = new ArrayList<Music>();

	//General Sounds
	public static Sound button, powerup, purchase;

	//Hit Sounds
	public static Sound[] metal_hit;

	//Structures Sounds
	public static Sound[] wood_hit;

	//Weapon Sounds
	public static Sound[] bomb_explosion;
	public static Sound gunshot, cannon, rocket,flak_fire, bomb_drop;

	//Vehicles Sounds
	public static Sound tank_fire, kill;
	public static SoundLoop engine, engine_damaged, tank_engine;

	//Music
	public static Music bg_music, fail, win, instructions_music;

	//Method that loads the sounds along with the loadSound method.
	public static void loadSounds() {
		System.out.println("Loading sounds...");
		button = loadSound("data/button.mp3");
		powerup = loadSound("data/powerup.mp3");
		purchase = loadSound("data/purchase.mp3");

		metal_hit = new Sound[5];
		// File names are numbered from 1, so index i holds file i+1: index 0 is metal_hit1.wav and
		// index 4 is metal_hit5.wav.
		for (int i = 0; i < metal_hit.length; i++) {
			metal_hit[i] = loadSound("data/metal_hit" + (i + 1) + ".wav");
		}

		// Only four wood hit sounds are loaded into the five slots
		wood_hit = new Sound[5];
		for (int i = 0; i < 4; i++) {
			wood_hit[i] = loadSound("data/wood_hit" + (i + 1) + ".mp3");
		}

		bomb_explosion = new Sound[3];
		for (int i = 0; i < bomb_explosion.length; i++) {
			bomb_explosion[i] = loadSound("data/bomb" + (i + 1) + ".mp3");
		}

		bomb_drop = loadSound("data/bomb_drop.mp3");
		gunshot = loadSound("data/gunshot.wav");
		cannon = loadSound("data/cannon.wav");
		rocket =  loadSound("data/rocket.wav");
		flak_fire = loadSound("data/flak_fire.wav");

		tank_fire = loadSound("data/tank_fire.mp3");
		kill = loadSound("data/kill.mp3");

		engine = loadSoundLoop("data/engine.ogg");
		engine_damaged = loadSoundLoop("data/engine_damaged.ogg");
		tank_engine = loadSoundLoop("data/tank_engine.ogg");
		bg_music = loadMusic("data/bg_music.mp3");
		fail = loadMusic("data/defeattheme.ogg");
		win = loadMusic("data/victorytheme.ogg");
		instructions_music = loadMusic("data/instructions_room.mp3");
	}

	public static Sound loadSound(String file) {
		Sound sound = Gdx.audio.newSound(Gdx.files.internal(file));
		sounds.add(sound);
		return sound;
	}

	public static SoundLoop loadSoundLoop(String file) {
		SoundLoop sound = new SoundLoop(Gdx.files.internal(file));
		sounds.add(sound.getSound());
		return sound;
	}

	public static Music loadMusic(String file) {
		Music music = Gdx.audio.newMusic(Gdx.files.internal(file));
		musics.add(music);
		return music;
	}

	public static void playSound(Music music) {
		if (!Engine.muted) {
			music.play();
		}
	}

	/**
	 * When muted, SoundLoop.play is never called, so its id stays -1 and isPlaying reports false;
	 * a loop started before muting keeps running.
	 */
	public static void playSound(SoundLoop sound){
		if (!Engine.muted) {
			sound.play();
		}
	}

	/**
	 * The volume applies to this single playback only, and each call starts a new independent
	 * instance.
	 */
	public static void playSound(Sound sound, float volume) {
		if (!Engine.muted) {
			sound.play(volume);
		}
	}
}
