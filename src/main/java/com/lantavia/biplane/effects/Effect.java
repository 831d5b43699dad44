/*
 * Base particle: it jitters the given position, drifts it by a small random velocity each tick,
 * and fades and enlarges its sprite as lifetime runs down to zero, when it marks itself invalid.
 * Subclasses reuse these fields and override render and tick.
 */
package com.lantavia.biplane.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

public class Effect {
	
	protected Vector2 pos, vel;
	protected float frame, angle;
	protected boolean valid;
	protected int type, width, height, lifetime, max_lifetime;
	
	public Effect(Vector2 pos) {
		// The caller's vector is kept, not copied, so the jitter below and each tick's movement
		// change it.
		this.pos = pos;
		
		pos.x += Engine.random.nextFloat()*20-10;
		pos.y += Engine.random.nextFloat()*20-10;
		
		valid = true;	
		
		width = 32;
		height = 32;
		
		vel = new Vector2(Engine.random.nextFloat()*1-0.5f, Engine.random.nextFloat()*1-0.5f);
		
		lifetime = max_lifetime = Engine.random.nextInt(20)+70;
		
		frame = Engine.random.nextInt(4);
		type = 0;
		
		if(Engine.random.nextInt(10) == 0) {
			type = 1;
		}
	}
	
	public void render(SpriteBatch batch) {
		float scale = ((float)lifetime / max_lifetime);
		// At half life scale is 0.5, so a 32-pixel sprite is drawn 57 pixels wide at alpha 0.5.
		float w = width + ((1 - scale) * 50);
		float h = height + ((1 - scale) * 50);
		
		batch.setColor(1, 1, 1, scale);
		batch.draw(Textures.particles[type][(int)frame], pos.x - w/2, pos.y - h/2, w/2, h/2, w, h, 1, 1, angle);
		batch.setColor(1, 1, 1, 1);
	}
	
	public void tick() {
		--lifetime;
		if(lifetime <= 0)
			remove();
		
		pos.add(vel);
	}
	
	public boolean isValid() {
		return valid;
	}
	
	public void remove() {
		valid = false;
	}
	
}
