/*
 * Vertical slider control whose bar follows the touching pointer up and down inside its frame and
 * snaps back to the middle when released. Each tick turns the bar position into a turn ratio from
 * -1 at the bottom to 1 at the top, which is read through getTurnRatio.
 */
package com.lantavia.biplane.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;

public class Joystick extends UIObject {

	/**
	 * Offset between the bar and the finger at press time, so the bar keeps its grip point instead
	 * of jumping to the finger.
	 */
	float off_pressy;

	protected float turn_ratio, stick_height, stick_y;

	public Joystick(float x, float y, int w, int h, boolean centered) {
		super(x, y, "JOYSTICK");
		width = w;
		height = h;
		// The bar is a third of the frame height.
		stick_height = height / 3;
		if (centered) {
			this.x -= (width / 2);
			this.y -= (height / 2);
		}
		stick_y = y + height / 2;
		alpha = 0.5f;
	}

	@Override
	public void render(SpriteBatch sb) {
		sb.setColor(0.6f, 0.6f, 0.6f, alpha);
		sb.draw(Textures.white, x, y, width, height);

		sb.setColor(0.3f, 0.3f, 0.3f, alpha);
		sb.draw(Textures.white, x + 10, y + 10, width - 20, height - 20);

		sb.setColor(0.1f, 0.1f, 0.1f, alpha);
		sb.draw(Textures.white, x - 15, stick_y - (stick_height) / 2, width + 30, stick_height);
	}

	@Override
	public void tick() {
		if (pointer != null) {
			// Clamped to the frame; e.g. height 300 gives ratio (300 - 150) / 150 = 1 at the top
			// and 0 when centered.
			if ((stick_y = pointer.y + off_pressy) < y) {
				stick_y = y;
			} else if (stick_y > y + height) {
				stick_y = y + height;
			}
		} else {
			stick_y = y + height / 2;
		}
		turn_ratio = (stick_y - (y + height / 2)) / (height / 2);
		super.tick();
	}

	@Override
	public void onPressed(Engine.Pointer p) {
		if (!Engine.muted)
			Sounds.playSound(Sounds.button, 0.3f);
		off_pressy = stick_y - p.y;
		super.onPressed(p);
	}

	@Override
	public void onReleased() {
		super.onReleased();
	}

	public float getTurnRatio() {
		return turn_ratio;
	}

	//This is a modified version of getBounds that only checks the stick,
	//should a user touch the rest of the joystick, it's ignored
	@Override
	public Rectangle getBounds() {
		// Same rectangle the bar is drawn in, reaching 15 px past each side of the frame.
		return new Rectangle(x - 15, stick_y - (stick_height) / 2, width + 30, stick_height);
	}

}
