/*
 * Base for on-screen controls: it holds position, size, text, alpha and enabled state and tracks
 * the pointer pressing it. Render, tick and remove are empty for subclasses to fill in. A non-null
 * pointer means pressed; onPressed sets it and onReleased clears it.
 */
package com.lantavia.biplane.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.lantavia.biplane.Engine;

public class UIObject {

	protected float x, y;
	protected String text;
	protected int width, height;
	protected float alpha;
	protected Engine.Pointer pointer;
	protected boolean enabled, mobile;

	public UIObject(float x, float y, String text) {
		this.x = x;
		this.y = y;
		this.text = text;
		// Default 64 by 64 until a subclass sets its own size.
		width = 64;
		height = 64;
		alpha = 1.0f;
		enabled = true;
	}

	public void render(SpriteBatch sb) {
	}

	public void tick() {
	}

	public void onPressed(Engine.Pointer p) {
		pointer = p;
	}

	public void onReleased() {
		pointer = null;
	}

	public void setText(String s) {
		text = s;
	}
	
	public boolean isPressed(){
		return pointer != null;
	}
	
	public Engine.Pointer getPointer(){
		return pointer;
	}

	public boolean isMobile() {
		return mobile;
	}

	public String getText() {
		return text;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setAlpha(float a) {
		alpha = a;
	}

	public void enabled(boolean b) {
		enabled = b;
	}

	public boolean enabled() {
		return enabled;
	}

	public Rectangle getBounds() {
		// x and y are the lower-left corner, after any centering a subclass applies.
		return new Rectangle(x, y, width, height);
	}

	public void remove() {
	}
}
