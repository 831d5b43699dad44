/*
 * A FlakShell flies in a straight line and bursts when it climbs to a slightly randomised target
 * height or when its 50-tick lifetime runs out. On bursting it damages every living entity of
 * another team within 60 pixels, with damage falling off linearly with distance. It then spawns a
 * flak explosion effect and removes itself. The constructor sets the burst height and lifetime
 * after the superclass has run initVars and createPhys, so speed must already be set in initVars.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.effects.Explosion_Flakshell;
import com.lantavia.biplane.screens.GameScreen;

public class FlakShell extends Entity
{
    protected float speed;

    protected int lifetime;
    /**
     * Height in physics units. The shell bursts once its body's y reaches or passes this value.
     */
    protected float target_height;
    public FlakShell(float x, float y, float angle, float target_height, int attacker_team)
    {
    	super(x, y, angle, attacker_team, 0, null);
        // The jitter is nextInt(50) - 25, which gives -25 to 24 pixels and is divided by
        // PHYS_SCALE to reach physics units. For example, a roll of 10 lowers the burst point by
        // 15 pixels.
        this.target_height = target_height + (Engine.random.nextInt(50)-25)/Engine.PHYS_SCALE;
        lifetime = 50;
    }

    @Override
    public void initVars()
    {
    	// team takes whatever width holds before width is overwritten with the sprite size just
    	// below, so these two lines must stay in this order.
    	team = width;
        width = 42;
        height = 10;
        
        speed = 25;
    }

    public void createPhys(float x, float y, float angle, float w, float h)
    {
    	BodyDef b_def = new BodyDef();
        b_def.position.set(x,y);
        b_def.angle = angle;
        b_def.type = BodyDef.BodyType.DynamicBody;
        

        CircleShape shape = new CircleShape();
        // The radius is 2 pixels, converted to physics units. x and y here are already in physics
        // units and are used unscaled.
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

        // With a mask of zero the fixture collides with no category, so bursting depends on the
        // height and lifetime checks in tick.
        f_def.filter.maskBits = 0;

        body = GameScreen.physics_world.createBody(b_def);
        body.setSleepingAllowed(false);
        body.createFixture(f_def);
        shape.dispose();
        body.setUserData(this);
        body.setBullet(true);
        // With no gravity and the velocity set once below, the shell keeps a constant speed of 25
        // along its launch angle.
        body.setGravityScale(0);
        body.setLinearVelocity(new Vector2((float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed));
    }
    
    public void render(SpriteBatch batch)
    {
        if (valid)
        {
            batch.draw(Textures.flakshell, body.getPosition().x * Engine.PHYS_SCALE - width / 2, body.getPosition().y * Engine.PHYS_SCALE - height / 2, width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()), 0, 0, Textures.flakshell.getWidth(), Textures.flakshell.getHeight(), false, false);
        }
    }
    
    public void tick()
    {
        lifetime--;

        // Both triggers lead to explode, which removes the shell, and super.tick still runs
        // afterwards.
        if (body.getPosition().y >= this.target_height || lifetime <= 0)
            explode();
        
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

                // Damage is 40 * (1 - d / 60). At d = 30 it is 20, at d = 0 it is 40, and at d =
                // 60 it is 0.
                if (entity.isAlive() && distance <= 60)
                    entity.damage(this, 40 * (1 - distance / 60));
            }
        }

        // The body position is scaled back to pixels, and the effect is placed 20 pixels below the
        // burst point.
        GameScreen.effects.add(new Explosion_Flakshell(new Vector2(this.body.getPosition().x * Engine.PHYS_SCALE, this.body.getPosition().y * Engine.PHYS_SCALE - 20)));
        
        remove();
    }

    public void beginContact(Entity entity, float impact_speed)
    {
        explode();
    }

    public int getLayer()
    {
        return 15;
    }
}
