/*
 * A TankShell is fired at 12 units per second under full gravity, so it follows an arc. render
 * turns the sprite to face the current direction of travel. It explodes on contact with world,
 * plane or vehicle fixtures, or after 100 ticks. The explosion scales damage by distance, adds 10%
 * against planes and cuts 20% against the player, then plays a sound, adds an effect and removes
 * the shell.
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
import com.lantavia.biplane.entities.planes.Plane_Base;
import com.lantavia.biplane.screens.GameScreen;

public class TankShell extends Entity
{
    
    protected int lifetime;
    protected float speed;

    protected Entity owner;

    public TankShell(float x, float y, float angle, int attacker_team, Entity owner)
    {
    	super(x, y, angle, attacker_team, 0, null);
    	this.owner = owner;
        // 100 ticks is twice the flak shell and rocket lifetime, which leaves room for the arcing
        // flight.
        lifetime = 100;
    }

    @Override
    public void initVars()
    {
    	team = width;
        width = 42;
        height = 10;
        
        speed = 12;
    }
    
    public void createPhys(float x, float y, float angle, float w, float h)
    {
    	BodyDef b_def = new BodyDef();
        b_def.position.set(x,y);
        b_def.angle = angle;
        b_def.type = BodyDef.BodyType.DynamicBody;
        
        
        CircleShape shape = new CircleShape();
        // The radius is 2 / 60 physics units, written as a literal rather than through PHYS_SCALE.
        shape.setRadius(2.0f / 60.0f);

        FixtureDef f_def = new FixtureDef();
        f_def.shape = shape;
        f_def.density = 0.2f;
        f_def.friction = 0.3f;
        f_def.restitution = 0.8f;

        if (team == 1)
            f_def.filter.categoryBits = CollisionCategory.TEAM1_BULLET;
        else
            f_def.filter.categoryBits = CollisionCategory.TEAM2_BULLET;

        // The mask also includes VEHICLE, so the shell can burst on vehicles as well as on planes
        // and world geometry.
        f_def.filter.maskBits = (short) (CollisionCategory.WORLD | CollisionCategory.PLANE | CollisionCategory.VEHICLE);

        body = GameScreen.physics_world.createBody(b_def);
        body.setSleepingAllowed(false);
        body.createFixture(f_def);
        body.setUserData(this);
        body.setBullet(true);
        body.setGravityScale(1.0f);
        body.setLinearVelocity(new Vector2((float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed));
    }
    
    public void render(SpriteBatch batch)
    {
        if (valid)
        {
            // The heading is the angle from the body position to a point 10 velocity steps ahead.
            // It follows the arc rather than the body's own rotation.
            float travel_angle = Engine.angleBetween(body.getPosition().x, body.getPosition().y, body.getPosition().x + 10 * body.getLinearVelocity().x, body.getPosition().y + 10 * body.getLinearVelocity().y);

            // The origin is (width / 2, 0) and y has no height / 2 offset, so the sprite hangs
            // from its top edge at the body position and pivots there.
            batch.draw(Textures.flakshell, body.getPosition().x * Engine.PHYS_SCALE - width / 2, body.getPosition().y * Engine.PHYS_SCALE, width / 2, 0, width, height, 1, 1, (float) Math.toDegrees(travel_angle), 0, 0, Textures.flakshell.getWidth(), Textures.flakshell.getHeight(), false, false);
        }
    }
    
    public void tick()
    {
        lifetime--;

        if (lifetime <= 0)
            explode();
        
        super.tick();
    }

    public void explode()
    {
        for (int i = 0; i < GameScreen.entities.size(); i++)
        {
            Entity entity = GameScreen.entities.get(i);
            
            if (entity == null || entity.getBody() == null)
                continue;

            if (entity.getTeam() != team)
            {
                float distance = Engine.distanceBetween(this, entity);
                if (entity.isAlive() && distance <= 60)
                {
                    // Base damage is 100 * (1 - d / 60). A player plane at d = 30 takes 50, then
                    // 55 after the plane bonus, then 44 after the player reduction.
                    float damage = 100 * (1 - distance / 60);
                    // The cast assumes the current screen is a GameScreen. Another screen type
                    // would throw a ClassCastException here.
                    GameScreen currentscreen = (GameScreen) Engine.curscreen; 

                    if (entity instanceof Plane_Base)
                        damage *= 1.1f;

                    if (entity == currentscreen.getPlayer())
                        damage *= 0.8f;

                    entity.damage(this, damage);
                }
            }
        }

        if (!Engine.muted)
            Sounds.playSound(Sounds.bomb_explosion[Engine.random.nextInt(3)], 0.2f);

        GameScreen.effects.add(new Explosion_Flakshell(new Vector2(this.body.getPosition().x * Engine.PHYS_SCALE, this.body.getPosition().y * Engine.PHYS_SCALE - 40)));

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
