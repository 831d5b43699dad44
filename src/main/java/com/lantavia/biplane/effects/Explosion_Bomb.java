/*
 * Bomb explosion played once through frames 0 to 7 of its sprite row and then removed; it ignores
 * the base lifetime and velocity.
 */
package com.lantavia.biplane.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.assets.Textures;

public class Explosion_Bomb extends Effect {

	public Explosion_Bomb(Vector2 pos) {
		super(pos);
		
		width = 128;
		height = 128;
		
		frame = 0;
	}
	
	@Override
	public void render(SpriteBatch batch) {
		batch.setColor(1, 1, 1, 1);
		batch.draw(Textures.bomb_explosion[0][(int)frame], pos.x-width/2, pos.y-20, width/2, height/2, width, height, 1, 1, angle);
	}
	
	@Override
	public void tick() {
		// Half a frame per tick, so each frame shows for two ticks and removal comes on tick 16.
		frame += 0.5f;
		if((int)frame > 7) {
			frame = 7;
			
			remove();
		}
	}
	
}
