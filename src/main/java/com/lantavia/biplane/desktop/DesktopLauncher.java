package com.lantavia.biplane.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lantavia.biplane.Engine;

/**
 * Starts the game in an 800x480 desktop window; run it with assets/ as the working directory.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		new Lwjgl3Application(new Engine(new DesktopPlatform()), getConfiguration());
	}

	public static Lwjgl3ApplicationConfiguration getConfiguration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Biplane");
		// A fixed 800x480 window, the size the tests' touch coordinates assume.
		config.setWindowedMode(800, 480);
		// Caps drawing at 60 frames per second while the window has focus.
		config.setForegroundFPS(60);
		return config;
	}
}
