/*
 * Flak shell explosion that steps through frames 0 to 7 of its row once, then removes itself,
 * without moving or using the base lifetime.
 */
package com.lantavia.biplane.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.assets.Textures;

public class Explosion_Flakshell extends Effect {

	public Explosion_Flakshell(Vector2 pos) {
		super(pos);
		
		width = 128;
		height = 128;
		
		frame = 0;
	}
	
	@Override
	public void render(SpriteBatch batch) {
		batch.setColor(1, 1, 1, 1);
		batch.draw(Textures.flakshell_explosion[0][(int)frame], pos.x-width/2, pos.y-20, width/2, height/2, width, height, 1, 1, angle);
	}
	
	@Override
	public void tick() {
		// At half a frame per tick, frame reaches 8 on tick 16, is clamped to 7 and the effect
		// ends.
		frame += 0.5f;
		if((int)frame > 7) {
			frame = 7;
			
			remove();
		}
	}
	
}
