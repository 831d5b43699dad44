/*
 * Shows a kill or assist icon, or any other text in dark red, above a parent entity, following its
 * physics body and fading out over 55 ticks.
 */
package com.lantavia.biplane.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.entities.Entity;

public class FadingText extends Effect {

	protected String text;
	protected Entity parent;
	
	public FadingText(String txt, Entity parent) {
		super(new Vector2());
		
		text = txt;
		this.parent = parent;
		
		max_lifetime = 55;
		lifetime = max_lifetime;
		
		width = Textures.icon_kill.getWidth()/2;
		height = width;
	}
	
	@Override
	public void render(SpriteBatch batch) {
		// matches takes a regex, so with these plain words the text must equal KILL or ASSIST
		// exactly.
		if(text.matches("KILL")) {
			batch.setColor(1, 1, 1, (float)lifetime / max_lifetime);
			batch.draw(Textures.icon_kill, pos.x-width/2, pos.y-20, width, height);
		} else if(text.matches("ASSIST")) {
			batch.setColor(1, 1, 1, (float)lifetime / max_lifetime);
			batch.draw(Textures.icon_assist, pos.x-width/2, pos.y-20, width, height);
		} else {
			// With 44 of 55 ticks left the text is drawn at alpha 0.8.
			float a = (float)lifetime / max_lifetime;
			
			Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
			Engine.font.setColor(0.6275f, 0.102f, 0.102f, a);
			Engine.font.draw(batch, text, pos.x-Engine.getFontBounds(text).width/2, pos.y-20);
		}
	}
	
	@Override
	public void tick() {
		// Position is rebuilt from the body each tick, 60 pixels above it, so the base velocity
		// added in super.tick never builds up.
		pos = new Vector2(parent.getBody().getPosition().x * Engine.PHYS_SCALE, parent.getBody().getPosition().y * Engine.PHYS_SCALE + 60);
		
		super.tick();
	}
	
}
