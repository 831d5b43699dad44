/*
 * Short hit spark: a random row and starting frame of the hit sprites, played up to frame 3 and
 * then removed.
 */
package com.lantavia.biplane.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

public class Hit extends Effect {

	public Hit(Vector2 pos) {
		super(pos);
		
		width = 32;
		height = 32;
		
		frame = Engine.random.nextInt(4);
		type = Engine.random.nextInt(4);
	}
	
	@Override
	public void render(SpriteBatch batch) {
		batch.draw(Textures.hits[type][(int)frame], pos.x-width/2, pos.y-height/2, width/2, height/2, width, height, 1, 1, angle);
	}
	
	@Override
	public void tick() {
		// Starting at frame 3, it is removed on the third tick (3.4, 3.8, 4.2).
		frame += 0.4f;
		if((int)frame > 3) {
			frame = 3;
			
			remove();
		}
	}
	
}
