/*
 * A Rocket flies fast along its launch angle under slight gravity and leaves a smoke puff every
 * third tick. It bursts when it touches world geometry or a plane, or when its 50-tick lifetime
 * runs out. The burst deals up to 120 damage to living entities of another team within 60 pixels,
 * falling off linearly. It then plays a random bomb sound, adds a flak explosion effect and
 * removes itself. The firing entity is kept and exposed through getOwner.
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
import com.lantavia.biplane.effects.Explosion_Flakshell;
import com.lantavia.biplane.effects.Smoke;
import com.lantavia.biplane.screens.GameScreen;

public class Rocket extends Entity
{
    
    protected int lifetime;
    protected float speed;

    /**
     * The entity passed in as the shooter. The shown code only stores it and returns it from
     * getOwner.
     */
    protected Entity owner;
    
    /**
     * Counts ticks up to the next smoke puff.
     */
    private int smoke_timer = 0;
    public Rocket(float x, float y, float angle, int attacker_team, Entity owner)
    {
    	super(x, y, angle, attacker_team, 0, null);
    	this.owner = owner;
        lifetime = 50;
    }

    @Override
    public void initVars()
    {
    	team = width;
        width = 85;
        height = 21;
        
        speed = 16;
    }
    
    public void createPhys(float x, float y, float angle, float w, float h)
    {
    	BodyDef b_def = new BodyDef();
        b_def.position.set(x,y);
        b_def.angle = angle;
        b_def.type = BodyDef.BodyType.DynamicBody;
        
        
        CircleShape shape = new CircleShape();
        shape.setRadius(2.0f / Engine.PHYS_SCALE);

        FixtureDef f_def = new FixtureDef();
        f_def.shape = shape;
        f_def.density = 0.2f;
        f_def.friction = 0.3f;
        f_def.restitution = 0.8f;

        if (team == 1)
            f_def.filter.categoryBits = CollisionCategory.TEAM1_BULLET;
        else
            f_def.filter.categoryBits = CollisionCategory.TEAM2_BULLET;

        // Contact with WORLD or PLANE fixtures reaches beginContact, which bursts the rocket
        // immediately.
        f_def.filter.maskBits = (short) (CollisionCategory.WORLD | CollisionCategory.PLANE);

        body = GameScreen.physics_world.createBody(b_def);
        body.setSleepingAllowed(false);
        body.createFixture(f_def);
        body.setUserData(this);
        body.setBullet(true);
        // Gravity at one fifth of normal bends the path only slightly over the rocket's 50 ticks.
        body.setGravityScale(0.2f);
        body.setLinearVelocity(new Vector2((float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed));
    }
    
    public void render(SpriteBatch batch)
    {
    	// The frame advances by 0.2 per render and wraps at 3, so sprite frames 0, 1 and 2 each
    	// show for 5 renders.
    	frame+=0.2;
    	if(frame>=3)
    		frame-=3;
    	
        if (valid)
        {
            batch.draw(Textures.rocket[0][(int)frame], body.getPosition().x * Engine.PHYS_SCALE - width / 2, body.getPosition().y * Engine.PHYS_SCALE - height / 2, width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
    }
    
    public void tick()
    {
        lifetime--;

        if (lifetime <= 0)
            explode();
        
        smoke_timer++;

        // smoke_timer counts 1, 2, 3, then resets, so a Smoke effect is added every third tick at
        // the rocket's pixel position.
        if(smoke_timer >= 3){
        	smoke_timer = 0;
        	GameScreen.effects.add(new Smoke(new Vector2(this.body.getPosition().x*Engine.PHYS_SCALE, this.body.getPosition().y*Engine.PHYS_SCALE), 2));
        }
        super.tick();
    }

    private void explode()
    {
        for (int i = 0; i < GameScreen.entities.size(); i++)
        {
            Entity entity = GameScreen.entities.get(i);
            
            if (entity == null || entity.getBody() == null)
                continue;

            if (entity.getTeam() != team)
            {
                float distance = Engine.distanceBetween(this, entity);

                // Damage is 120 * (1 - d / 60). At d = 15 it is 90, at d = 45 it is 30, and at d =
                // 60 it is 0.
                if (entity.isAlive() && distance <= 60)
                    entity.damage(this, 120 * (1 - distance / 60));
            }
        }

        if (!Engine.muted)
            Sounds.playSound(Sounds.bomb_explosion[Engine.random.nextInt(3)], 0.2f);

        GameScreen.effects.add(new Explosion_Flakshell(new Vector2(this.body.getPosition().x * Engine.PHYS_SCALE, this.body.getPosition().y * Engine.PHYS_SCALE - 20)));

        remove();
    }

    public void beginContact(Entity entity, float impact_speed)
    {
        explode();
    }

    public Entity getOwner()
    {
        return this.owner;
    }

    public int getLayer()
    {
        return 15;
    }
}
