/*
 * Draws a rectangular menu or in-game button and reacts to it, with the look chosen by an integer
 * type and a click sound played on release. Types 0 and 10 use the button texture with centered
 * text: type 0 shows its own text and type 10 always shows "Buy". The other types draw icon or
 * arrow textures, some with fixed labels. The shared Engine.font is rescaled and recolored before
 * each text draw, because its state carries over between callers. Press state comes from the
 * pointer field kept by UIObject.
 */
package com.lantavia.biplane.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;

public class Button extends UIObject {

	/**
	 * Font scale before Engine.font_size_mod is applied.
	 */
	protected float fontscale;
	protected int type;

	protected boolean sound;

	public Button(float x, float y, int w, int h, float scale, String text, boolean centered) {
		// The short form gives type 0 with the release sound on.
		this(x, y, w, h, scale, text, centered, 0, true);
	}

	public Button(float x, float y, int w, int h, float scale, String text, boolean centered, int type, boolean sound) {
		super(x, y, text);
		this.fontscale = scale;
		width = w;
		height = h;

		this.type = type;
		this.sound = sound;
		// Converts a center point to the lower-left corner; e.g. 380 by 44 at (640, 400) becomes x
		// 450, y 378.
		if (centered) {
			this.x -= (width / 2);
			this.y -= (height / 2);
		}
	}

	@Override
	public void render(SpriteBatch sb) {
		sb.setColor(1, 1, 1, alpha);
		// Disabled buttons are tinted grey whatever their type.
		if (!enabled) {
			sb.setColor(0.5f, 0.5f, 0.5f, alpha);
		}
		if (type == 0 || type == 10) {

			// While pressed, the texture grows 10% around the same center and the text dims and
			// grows too; e.g. width 380 draws 418 wide, starting 19 px further left.
			if (pointer != null) {
				sb.draw(Textures.button, x - width * 0.1f / 2, y - height * 0.1f / 2, width * 1.1f, height * 1.1f);
				Engine.font.setColor(0.6f, 0.6f, 0.6f, alpha);
				Engine.font.getData().setScale(fontscale * 1.1f * Engine.font_size_mod);
			} else {
				sb.draw(Textures.button, x, y, width, height);
				Engine.font.setColor(1, 1, 1, alpha);
				Engine.font.getData().setScale(fontscale * Engine.font_size_mod);
			}
			if (!enabled) {
				Engine.font.setColor(0.6f, 0.6f, 0.6f, alpha);
			}
			// Lifting by 0.3 of the line height places the text near the button's vertical middle.
			if (type == 0)
				Engine.font.draw(sb, text, x + width / 2 - Engine.getFontBounds(text).width / 2, y + height / 2 + Engine.font.getLineHeight() * 0.3f);
			else
				Engine.font.draw(sb, "Buy", x + width / 2 - Engine.getFontBounds("Buy").width / 2, y + height / 2 + Engine.font.getLineHeight() * 0.3f);
		} else {
			// Types 1 to 4 map to the first four in-game button textures, drawn half transparent.
			if (type <= 4) {
				sb.setColor(1, 1, 1, 0.5f);
				sb.draw(Textures.ingame_buttons[0][type - 1], x, y, width, height);
			} else if (type == 5) {
				sb.draw(Textures.pause, x, y, width, height);
			} else if (type == 6) {
				sb.draw(Textures.menu_arrow[0][0], x, y, width, height);
				Engine.font.setColor(1, 1, 1, alpha);
			} else if (type == 7) {
				sb.draw(Textures.menu_arrow[1][0], x, y, width, height);
				Engine.font.setColor(1, 1, 1, alpha);
			} else if (type == 8) {
				sb.draw(Textures.menu_arrow[0][0], x, y, width, height);
				Engine.font.setColor(1, 1, 1, alpha);
				Engine.font.getData().setScale(fontscale * Engine.font_size_mod);
				Engine.font.draw(sb, "Back", x + width / 2 - Engine.getFontBounds("Back").width / 2, y + height / 2 + Engine.font.getLineHeight() * 0.3f);
			} else if (type == 9) {
				sb.draw(Textures.menu_arrow[1][0], x, y, width, height);
				Engine.font.setColor(1, 1, 1, alpha);
				Engine.font.getData().setScale(fontscale * Engine.font_size_mod);
				Engine.font.draw(sb, "Next", x + width / 2 - Engine.getFontBounds("Next").width / 2, y + height / 2 + Engine.font.getLineHeight() * 0.3f);
			} else if (type == 11) {
				sb.setColor(1, 1, 1, alpha);
				sb.draw(Textures.button_forums, x, y, width, height);
			} else if (type == 12) {
				sb.draw(Textures.menu_arrow[0][0], x, y, width, height);
				Engine.font.setColor(1, 1, 1, alpha);
				Engine.font.getData().setScale(fontscale * Engine.font_size_mod);
				Engine.font.draw(sb, "-", x + width / 2 - Engine.getFontBounds("-").width / 2, y + height / 2 + Engine.font.getLineHeight() * 0.3f);
			} else if (type == 13) {
				sb.draw(Textures.menu_arrow[1][0], x, y, width, height);
				Engine.font.setColor(1, 1, 1, alpha);
				Engine.font.getData().setScale(fontscale * Engine.font_size_mod);
				Engine.font.draw(sb, "+", x + width / 2 - Engine.getFontBounds("+").width / 2, y + height / 2 + Engine.font.getLineHeight() * 0.3f);
			} else if (type <= 14) {
				sb.setColor(1, 1, 1, 0.5f);
				sb.draw(Textures.ingame_buttons[0][4], x, y, width, height);
			}
		}
	}

	@Override
	public void onReleased() {
		// Sound is skipped when the button was built without it or the game is muted; UIObject
		// then clears the pointer.
		if (sound)
			if (!Engine.muted)
				Sounds.playSound(Sounds.button, 0.3f);
		super.onReleased();
	}
}
