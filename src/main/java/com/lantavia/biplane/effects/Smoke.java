/*
 * Smoke puff like the base effect, with three presets that set lifetime, sprite row and a size
 * factor.
 */
package com.lantavia.biplane.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

public class Smoke extends Effect {

	protected float size_mod;
	
	public Smoke(Vector2 pos, int type) {
		super(pos);
		
		size_mod = 1;
		
		// This second offset adds to the base constructor's, so the start can be up to 20 pixels
		// off on each axis.
		pos.x += Engine.random.nextFloat()*20-10;
		pos.y += Engine.random.nextFloat()*20-10;
		width = 32;
		height = 32;
		
		vel = new Vector2(Engine.random.nextFloat()*1-0.5f, Engine.random.nextFloat()*1-0.5f);
		
		frame = Engine.random.nextInt(4);
		
		// Any type other than 0, 1 or 2 keeps the base constructor's random lifetime and row.
		if(type == 0) {
			this.type = 0;
			if(Engine.random.nextInt(10) == 0)
				this.type = 1;
				
			max_lifetime = Engine.random.nextInt(20)+70;
		} else if(type == 1){
			this.type = 0;
			max_lifetime = Engine.random.nextInt(10)+30;
			size_mod = 0.5f;
		} else if(type == 2){
			this.type = 0;
			max_lifetime = Engine.random.nextInt(10)+30;
			size_mod = 0.6f;
		}
		
		lifetime = max_lifetime;
	}
	
	@Override
	public void render(SpriteBatch batch) {
		float scale = ((float)lifetime / max_lifetime);
		// For type 1 at half life, (32 + 25) * 0.5 gives 28.5 pixels.
		float w = (width + ((1 - scale) * 50)) * size_mod;
		float h = (height + ((1 - scale) * 50)) * size_mod;
		
		batch.setColor(1, 1, 1, scale);
		batch.draw(Textures.particles[type][(int)frame], pos.x - w/2, pos.y - h/2, w/2, h/2, w, h, 1, 1, angle);
	}
	
	@Override
	public void tick() {
		--lifetime;
		if(lifetime <= 0)
			remove();
		
		pos.add(vel);
	}
	
}
