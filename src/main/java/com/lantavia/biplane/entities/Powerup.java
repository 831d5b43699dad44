/*
 * A Powerup floats in place with no gravity and collides with nothing. When the player comes
 * within 64 pixels of it on a GameScreen, it removes itself, plays a sound and hands its type to
 * GameScreen.collectPowerup. render draws a rotating, pulsing glow behind an icon picked by that
 * type.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.screens.GameScreen;

public class Powerup extends Entity
{
    
    private int type;
    /**
     * This angle is the glow's rotation in degrees and also drives the pulse. createPhys's angle
     * parameter hides it inside that method.
     */
    float angle = 0;
    public Powerup(float x, float y, int type)
    {
    	super(x, y, 0, 0, 0, null);
    	
        this.type = type;
    }

    @Override
    public void initVars()
    {
    	team = width;
        width = 42;
        height = 42;
    }

    @Override
    public void createPhys(float x, float y, float angle, float w, float h)
    {
    	BodyDef b_def = new BodyDef();
        // Unlike the projectiles, this class takes pixel coordinates and divides by PHYS_SCALE
        // here.
        b_def.position.set(x/Engine.PHYS_SCALE, y/Engine.PHYS_SCALE);
        b_def.angle = angle;
        b_def.type = BodyDef.BodyType.DynamicBody;

        CircleShape shape = new CircleShape();
        shape.setRadius(18.0f / Engine.PHYS_SCALE);

        FixtureDef f_def = new FixtureDef();
        f_def.shape = shape;
        f_def.density = 0.2f;
        f_def.friction = 0.3f;
        f_def.restitution = 0.8f;

        f_def.filter.categoryBits = CollisionCategory.POWERUP;
        // A mask of zero means no physical contacts occur, so collection relies only on the
        // distance check in tick.
        f_def.filter.maskBits = 0;

        body = GameScreen.physics_world.createBody(b_def);
        body.setSleepingAllowed(false);
        body.createFixture(f_def);
        body.setUserData(this);
        body.setGravityScale(0);
    }

    @Override
    public void render(SpriteBatch batch)
    {
    	//Render pulsing, rotating glow
      	int width = Textures.powerup_glow.getWidth();
      	int height = Textures.powerup_glow.getHeight();
      	// The scale is 0.38 + cos(angle / 10) / 10, so it swings between 0.28 and 0.48. At 0.5 per
      	// tick, one pulse lasts about 20π / 0.5 ≈ 126 ticks.
      	batch.draw(Textures.powerup_glow, body.getPosition().x*Engine.PHYS_SCALE - width / 2, body.getPosition().y*Engine.PHYS_SCALE - height / 2, width / 2, height / 2, width, height, 0.38f + (float)(Math.cos(angle/10)/10), 0.38f + (float)(Math.cos(angle/10)/10), angle, 0, 0, width, height, false, false);
        
      	//render icon
      	batch.draw(Textures.powerups[0][type], body.getPosition().x*Engine.PHYS_SCALE - this.width / 2, body.getPosition().y*Engine.PHYS_SCALE - this.height / 2, this.width, this.height);
    }
    
    public void tick()
    {
    	angle += .5f;
    	// The cast is guarded so that collection is skipped when the current screen is not a
    	// GameScreen.
    	if(Engine.curscreen instanceof GameScreen){
            GameScreen currscreen = (GameScreen)Engine.curscreen;
        	/*Collect powerups automatically*/
        	if (Engine.distanceBetween(this, currscreen.getPlayer()) <= 64)
        	{
        		remove();
        		if (!Engine.muted)
        			Sounds.playSound(Sounds.powerup, 0.4f);
        		// type is the same index that selected the icon column in render.
        		currscreen.collectPowerup(type);
        	}
    	}
        
    	super.tick();
    }
  
    public int getLayer()
    {
        return 5;
    }
}
