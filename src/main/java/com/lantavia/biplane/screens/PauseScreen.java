/*
 * Pause menu that holds the interrupted screen, shows ads and fills the shared Engine.uiobjects
 * list with five buttons. Button releases are dispatched by label text: one restores the held
 * screen, two open Settings or Instructions screens, which receive this pause screen, and the two
 * quit actions save a CampaignScreen before going to the menu or exiting the app. tick is empty,
 * so nothing advances while this screen is current.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;

public class PauseScreen extends Screen {

	/**
	 * The screen that was running when the game paused, restored by goBack.
	 */
	private Screen screen;
	private float textx = Engine.WIDTH / 2;
	
	public PauseScreen(Screen screen) {
		this.screen = screen;
		
		Engine.platformHandler.showAds(true);
		
		createUI();
	}

	@Override
	public void tick() {
		
	}

	@Override
	public void renderHUD(SpriteBatch batch) {
		
		batch.setColor(1f, 1f, 1f, 1f);

		batch.draw(Textures.bg1, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		
		// Random alpha between 0.6 and 0.7 each frame makes the bevel flicker.
		batch.setColor(1f, 1f, 1f, Engine.random.nextFloat() * 0.1f + 0.6f);
		batch.draw(Textures.bg_bevel, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		
		batch.setColor(0f, 0f, 0f, 0.5f);
		// Dark translucent panel 600 pixels wide, centred behind the buttons.
		batch.draw(Textures.white, (Engine.WIDTH / 2) - 300, 0, 600, Engine.HEIGHT);
		
		Engine.font.getData().setScale(Engine.font_size_mod*0.8f);
		Engine.font.setColor(1f, 1f, 1f, 1f);
		Engine.font.draw(batch, "Game Paused", Engine.WIDTH / 2 - Engine.getFontBounds("Game Paused").width / 2, Engine.HEIGHT - 20);
	}

	public void createUI() {
		// Clears the engine-wide list first so buttons from the previous screen don't stay active.
		Engine.uiobjects.clear();
		
		// Buttons are spaced 60 pixels apart downward; if HEIGHT were 720 they would sit at 620,
		// 560, 500, 440 and 380.
		Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 100, 380, 44, 0.4f, "Return to Game", true));
		Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 160, 380, 44, 0.4f, "Settings", true));
		Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 220, 380, 44, 0.4f, "Instructions", true));
		Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 280, 380, 44, 0.4f, "Save and Quit to Menu", true));
		Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 340, 380, 44, 0.4f, "Save and Quit App", true));
	}
	
	@Override
	public void tap(float x, float y, int count, int button) {
		
	}
	
	@Override
	public void resume() {
		// Rebuilds the buttons when this screen becomes current again, because the shared list may
		// have been replaced while another screen was shown.
		createUI();
	}

	@Override
	public void keyDown(int keycode) {
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			goBack();
		}
	}
	
	private void goBack() {
		Engine.curscreen = screen;
		// Lets the restored screen rebuild its own UI in the shared list.
		Engine.curscreen.resume();
	}
	
	private void save() {
		if (screen instanceof CampaignScreen) {
			((CampaignScreen) screen).save();
		}
	}

	@Override
	public void onUIReleased(UIObject object) {
		// matches treats the label as a regex that must match the whole text; these labels contain
		// no special characters, so it acts as an exact comparison.
		if (object.getText().matches("Return to Game")) {
			goBack();
		} else if (object.getText().matches("Settings")) {
			Engine.curscreen = new SettingsScreen(this);
		} else if (object.getText().matches("Instructions")) {
			Engine.curscreen = new InstructionsScreen(this, true);
		} else if (object.getText().matches("Quit to Menu") || object.getText().matches("Save and Quit to Menu")) {
			// Saves only when the held screen is a CampaignScreen; other screens quit without
			// saving.
			save();
			Engine.curscreen = new MenuScreen(false);
		} else if (object.getText().matches("Quit App") || object.getText().matches("Save and Quit App")) {
			save();
			Gdx.app.exit();
		}
	}
}
