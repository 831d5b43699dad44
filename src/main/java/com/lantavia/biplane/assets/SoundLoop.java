/*
 * Wraps one libGDX Sound so that play starts a single looping instance and repeat calls do nothing
 * until stop, which ends that instance and resets the id.
 */
package com.lantavia.biplane.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public class SoundLoop {
	private final Sound sound;
	private float volume = 0.5f;
	/**
	 * -1 means nothing is looping.
	 */
	private long soundId = -1;

	public SoundLoop(FileHandle file) {
		sound = Gdx.audio.newSound(file);
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public boolean isPlaying() {
		return soundId != -1;
	}

	public void play() {
		if (soundId == -1) {
			soundId = sound.loop(volume);
		}
	}

	public void stop() {
		if (soundId != -1) {
			sound.stop(soundId);
		}
		soundId = -1;
	}

	public Sound getSound() {
		return sound;
	}
}
