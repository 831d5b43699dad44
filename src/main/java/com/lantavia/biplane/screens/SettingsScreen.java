/*
 * Lets the player change three global settings held as static fields on Engine: sound mute, speech
 * bubbles and controls size. Each button's label shows the current value. Pressing a button
 * changes the matching field and rebuilds every button through createUI, so the label follows.
 * Leaving through Return, Back or Escape writes the fields to the "settings" preferences store. It
 * then hands control back to the screen that opened this one by making that screen current and
 * calling its resume. loadSettings reverses saveSettings and copies back only the keys that were
 * stored.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;

public class SettingsScreen extends Screen {

	private float menuwidth = 760;
	/**
	 * Left edge of the centered menu panel; e.g. with Engine.WIDTH at 1280 it is 640 - 380 = 260.
	 */
	private float menux = Engine.WIDTH / 2 - menuwidth / 2;

	private int buttonwidth = 380;

	/**
	 * Screen that opened this one; goBack makes it current again.
	 */
	private Screen screen;

	public SettingsScreen(Screen screen) {

		this.screen = screen;
		Engine.platformHandler.showAds(false);

		// Built in the constructor so the buttons exist from the first frame.
		createUI();

	}

	@Override
	public void renderHUD(SpriteBatch sb) {
		sb.setColor(1, 1, 1, 1);
		sb.draw(Textures.bg1, 0, 0, Engine.WIDTH, Engine.HEIGHT);

		// Half-transparent black strip over the background, inset 10 px on each side of the menu
		// width.
		sb.setColor(0, 0, 0, 0.5f);
		sb.draw(Textures.white, menux + 10, 0, menuwidth - 20, Engine.HEIGHT);

		Engine.font.getData().setScale(1 * Engine.font_size_mod * 0.6f);
		Engine.font.setColor(1, 1, 1, 1);
		Engine.font.draw(sb, "Settings", Engine.WIDTH / 2 - Engine.getFontBounds("Settings").width / 2, Engine.HEIGHT - 20);
		
	}

	@Override
	public void tick() {
	}

	@Override
	public void tap(float x, float y, int count, int button) {
	}

	@Override
	public void keyDown(int k) {
		if (k == Keys.BACK || k == Keys.ESCAPE) {
			goBack();
		}
	}

	@Override
	public void onUIReleased(UIObject b) {
		// Labels name the current state, so pressing one sets the other state: "Sound: On" mutes,
		// and the controls size steps from 1 (Normal) to 2 (Large) to 0 (Small) and back to 1.
		if (b.getText().matches("Return")) {
			goBack();
		} else if (b.getText().matches("Sound: On")) {
			Engine.muted = true;
			createUI();
		} else if (b.getText().matches("Sound: Off")) {
			Engine.muted = false;
			createUI();
		} else if (b.getText().matches("Speech Bubbles: Enabled")) {
			Engine.showSpeechBubbles = false;
			createUI();
		} else if (b.getText().matches("Speech Bubbles: Disabled")) {
			Engine.showSpeechBubbles = true;
			createUI();
		} else if (b.getText().matches("Controls Size: Small")) {
			Engine.controlsSize = 1;
			createUI();
		} else if (b.getText().matches("Controls Size: Normal")) {
			Engine.controlsSize = 2;
			createUI();
		} else if (b.getText().matches("Controls Size: Large")) {
			Engine.controlsSize = 0;
			createUI();
		}
	}

	public void createUI() {

		// Engine.uiobjects is one list shared by screens, so it is emptied before this screen's
		// buttons are added.
		Engine.uiobjects.clear();

		if (Engine.muted) {
			Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 80, buttonwidth, 44, 0.4f, "Sound: Off", true));
		} else {
			Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 80, buttonwidth, 44, 0.4f, "Sound: On", true));
		}
		if (Engine.showSpeechBubbles) {
			Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 140, buttonwidth, 44, 0.4f, "Speech Bubbles: Enabled", true));
		} else {
			Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 140, buttonwidth, 44, 0.4f, "Speech Bubbles: Disabled", true));
		}
		// Any value other than 1 or 2 shows as Small, and pressing Small then sets 1.
		if (Engine.controlsSize == 1) {
			Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 200, buttonwidth, 44, 0.4f, "Controls Size: Normal", true));
		} else if (Engine.controlsSize == 2) {
			Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 200, buttonwidth, 44, 0.4f, "Controls Size: Large", true));
		} else {
			Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 200, buttonwidth, 44, 0.4f, "Controls Size: Small", true));
		}
		Engine.uiobjects.add(new Button(Engine.WIDTH / 2, 50, 220, 44, 0.4f, "Return", true));
	}

	private void goBack() {
		// Saved on every exit from this screen, so the stored values match what was last shown.
		saveSettings();
		Engine.curscreen = screen;
		screen.resume();
	}

	public static void saveSettings() {
		Preferences settings = Gdx.app.getPreferences("settings");
		settings.putBoolean("muted", Engine.muted);

		settings.putBoolean("showSpeechBubbles", Engine.showSpeechBubbles);

		settings.putInteger("controlsSize", Engine.controlsSize);

		// flush writes the values to storage; until then the puts only change the in-memory copy.
		settings.flush();
	}

	public static void loadSettings() {
		Preferences settings = Gdx.app.getPreferences("settings");
		// Keys are read only when present, so a first run keeps Engine's own starting values.
		if (settings.contains("muted"))
			Engine.muted = settings.getBoolean("muted");

		if (settings.contains("showSpeechBubbles"))
			Engine.showSpeechBubbles = settings.getBoolean("showSpeechBubbles");

		if (settings.contains("controlsSize"))
			Engine.controlsSize = settings.getInteger("controlsSize");

	}
}
