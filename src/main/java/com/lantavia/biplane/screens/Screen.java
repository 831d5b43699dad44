package com.lantavia.biplane.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.ui.UIObject;

/**
 * Base of every screen. Engine hands the current screen its ticks, drawing and input; a screen
 * that does not override one of these does nothing there.
 */
public abstract class Screen {

	/**
	 * Every hook has an empty body and none is abstract, so a subclass overrides only the events
	 * it handles.
	 */
	public void tick() {
	}

	public void render(SpriteBatch batch) {
	}

	/**
	 * Takes no batch, unlike render and renderHUD, so whatever draws here sets up its own drawing
	 * state.
	 */
	public void renderWorld() {
	}

	public void renderHUD(SpriteBatch batch) {
	}

	public void pan(float x, float y, float deltaX, float deltaY) {
	}

	public void panStop(float x, float y, int pointer, int button) {
	}

	public void tap(float x, float y, int count, int button) {
	}

	public void touchDown(float x, float y, int pointer, int button) {
	}

	public void touchUp(float x, float y, int pointer, int button) {
	}

	public void onUIPressed(UIObject obj) {
	}

	public void onUIReleased(UIObject obj) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void keyDown(int keycode) {
	}

	public void keyUp(int keycode) {
	}

	public void scrolled(int amount) {
	}

	public void confirmContinue(String s) {
	}

	public void confirmCancel(String s) {
	}
}
