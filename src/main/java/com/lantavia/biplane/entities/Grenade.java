/*
 * A Grenade is thrown at 8 units per second, falls under reduced gravity, bounces off world
 * geometry, tumbles and slows a little each tick. After a random 25 to 49 ticks it removes itself.
 * It then plays a metal-hit sound, adds a plane-style explosion and deals a flat 50 damage to
 * every living entity of another team within 80 pixels. While the fuse runs, render swaps between
 * two sprite frames faster and faster as the lifetime shrinks.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.effects.Explosion_Plane;
import com.lantavia.biplane.screens.GameScreen;

public class Grenade extends Entity
{
    
    /**
     * The fuse length is drawn once per grenade, from 25 to 49 ticks inclusive.
     */
    protected int lifetime = Engine.random.nextInt(25) + 25;
    protected float speed;
    /**
     * Renders left before the next frame swap. It is reset from the remaining lifetime.
     */
    int blink;
    public Grenade(float x, float y, float angle, int attacker_team)
    {
    	super(x, y, angle, attacker_team, 0, null);
    }

    @Override
    public void initVars()
    {
    	// team copies width before width is set to the sprite size, so these two lines must stay
    	// in this order.
    	team = width;
        width = 16;
        height = 16;
    }

    @Override
    public void createPhys(float x, float y, float angle, float w, float h)
    {
    	BodyDef b_def = new BodyDef();
        b_def.position.set(x, y);
        // The launch angle sets only the velocity. The body's starting rotation is a random whole
        // degree from 0 to 359.
        b_def.angle = (float) Math.toRadians(Engine.random.nextInt(360));
        b_def.type = BodyDef.BodyType.DynamicBody;
        
        
        CircleShape shape = new CircleShape();
        shape.setRadius(6.0f / Engine.PHYS_SCALE);

        FixtureDef f_def = new FixtureDef();
        f_def.shape = shape;
        f_def.density = 0.2f;
        f_def.friction = 0.3f;
        f_def.restitution = 0.8f;

        if (team == 1)
            f_def.filter.categoryBits = CollisionCategory.TEAM1_BULLET;
        else
            f_def.filter.categoryBits = CollisionCategory.TEAM2_BULLET;

        // The grenade collides only with WORLD, and restitution 0.8 makes it bounce there.
        // beginContact is empty, so contact never sets it off early.
        f_def.filter.maskBits = CollisionCategory.WORLD;

        body = GameScreen.physics_world.createBody(b_def);
        body.setSleepingAllowed(false);
        body.createFixture(f_def);
        body.setUserData(this);
        body.setGravityScale(0.6f);
        speed = 8.0f;
        body.setLinearVelocity(new Vector2((float) Math.cos(angle)*speed, (float) Math.sin(angle)*speed));
        
        // A launch direction in the right half-plane (angle above 270° or below 90°) gives a
        // negative (clockwise) spin of 2 to 4 rad/s. Otherwise the spin is positive.
        if (angle > Math.toRadians(270) || angle < Math.toRadians(90))
            body.setAngularVelocity(- (2.0f + Engine.random.nextFloat() * 2.0f));
        else
            body.setAngularVelocity(2.0f + Engine.random.nextFloat() * 2.0f);
    }
    
    public void render(SpriteBatch batch)
    {
    	if(blink<=0){
    		// The wait between swaps is lifetime / 20 in integer division. At lifetime 45 it waits
    		// 2 renders, and below 20 it is 0, so the frame flips on every render.
    		blink = lifetime/20;
    		if(frame == 1){
    			frame = 0;  
    		} else {
    			frame = 1;
    		}
    	} else blink--;
    	
        if (valid)
        {
            batch.draw(Textures.grenade[0][(int)frame], body.getPosition().x * Engine.PHYS_SCALE - width / 2, body.getPosition().y * Engine.PHYS_SCALE - height / 2, width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
    }
    
    public void tick()
    {
        lifetime--;

        if (lifetime <= 0)
            explode();
        
        // Velocity keeps 96% each tick. After 10 ticks about 0.96^10 ≈ 0.66 of it is left.
        body.setLinearVelocity(new Vector2(body.getLinearVelocity().x * 0.96f, body.getLinearVelocity().y * 0.96f));
        
    }

    public void explode()
    {
        // remove is called first. The body position is still read afterwards for the effect and
        // for the distance checks.
        remove();

        if (!Engine.muted)
            Sounds.playSound(Sounds.metal_hit[Engine.random.nextInt(5)], 0.2f);

        GameScreen.effects.add(new Explosion_Plane(new Vector2(body.getPosition().x * Engine.PHYS_SCALE, body.getPosition().y * Engine.PHYS_SCALE)));

        for (int i = 0; i < GameScreen.entities.size(); i++)
        {
        	Entity entity = GameScreen.entities.get(i);

            if (entity == null || entity.getBody() == null)
                continue;

            if (entity.getTeam() != team)
            {
                if (entity.isAlive())
                {
                    float distance = Engine.distanceBetween(this, entity);

                    // Damage does not fall off with distance: anything within 80 pixels takes the
                    // full 50.
                    if (distance <= 80)
                        entity.damage(this, 50);
                }
            }
        }
    }

    public void beginContact(Entity entity, float impact_speed)
    {
        
    }

    public int getLayer()
    {
        return 6;
    }
}
