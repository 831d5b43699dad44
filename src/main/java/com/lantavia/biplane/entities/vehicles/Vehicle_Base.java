/*
 * Provides the shared behaviour of ground vehicles, which subclasses extend with sizes and
 * drawing. A vehicle gets a reduced-size dynamic box body that collides with the enemy team's
 * bullets. Once it has touched the ground, it drives along the slope and reverses at fixed x
 * bounds. It takes amplified damage, credits player kills toward achievements, and on death
 * becomes world-only debris. Subclasses supply dimensions in initVars and drawing in
 * renderVehicle.
 */
package com.lantavia.biplane.entities.vehicles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.effects.FadingText;
import com.lantavia.biplane.effects.Hit;
import com.lantavia.biplane.entities.Bullet;
import com.lantavia.biplane.entities.CollisionCategory;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.entities.Rocket;
import com.lantavia.biplane.entities.WorldDummy;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.util.AchievementHandler;

public class Vehicle_Base extends Entity{
    static public float SCALE = 0.6f; //global scale modifier to make sure vehicle appears correct scale
    
    protected float speed;

    /**
     * Set on the first contact with a WorldDummy and never cleared in this class. Movement waits
     * until it is true.
     */
    protected boolean onGround;
    /**
     * A one-tick request: move() sets it, and tick clears it after applying velocity. A non-AI
     * vehicle therefore needs move() called every tick to keep driving.
     */
    protected boolean move;
    protected boolean right;
    protected int type;
    
    public Vehicle_Base(float x, float y, float angle, int team){
        super(x, y, angle, team, 0, null);
        // Team 1 vehicles start heading right; all others start heading left.
        right = team == 1;
        
        ai = true;
        health = 100;
        view_dist = 380;
    }
    
    @Override
    public void initVars(){
        this.team = width;
        this.width = (int) (128 * SCALE);
        this.height = (int) (64 * SCALE);
        
        speed = 2;
    }

    @Override
    public void createPhys(float x, float y, float angle, float width, float height){
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x / Engine.PHYS_SCALE, y / Engine.PHYS_SCALE);
        bodyDef.angle = angle;
        bodyDef.type=BodyDef.BodyType.DynamicBody;

        PolygonShape bodyShape = new PolygonShape();
        // setAsBox takes half-extents, so dividing by 3 gives a box two-thirds the sprite size.
        // For width 76 the box is about 50.7 px wide.
        bodyShape.setAsBox(width / 3 / Engine.PHYS_SCALE, 
                height / 3 / Engine.PHYS_SCALE);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = bodyShape;
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.1f;
        fixtureDef.restitution = 0.1f;
        fixtureDef.filter.categoryBits = CollisionCategory.VEHICLE;

        // Each side collides only with the opposing team's bullets, plus entities and the world.
        if(team == 1){
            fixtureDef.filter.maskBits = (short) (CollisionCategory.ENTITY |
                    CollisionCategory.WORLD |
                    CollisionCategory.TEAM2_BULLET);
        }else{
            fixtureDef.filter.maskBits = (short) (CollisionCategory.ENTITY |
                    CollisionCategory.WORLD |
                    CollisionCategory.TEAM1_BULLET);
        }

        body = GameScreen.physics_world.createBody(bodyDef);
        body.setSleepingAllowed(true);

        body.createFixture(fixtureDef);
        
        // Stores this entity on the body, so code holding only the body, such as contact handling,
        // can reach the vehicle.
        body.setUserData(this);
    }
    
    @Override
    public void render(SpriteBatch sb){
        renderVehicle(sb);
    }
    
    @Override
    public void tick(){
        // Dead vehicles and vehicles not yet on the ground get no driven velocity, and physics
        // alone moves them.
        if(alive && onGround && (ai || move)){
            if(right){
                // The velocity follows the body's tilt, with an extra -1 in y that presses it onto
                // the slope. At angle 0 and speed 2 this gives (2, -1) moving right, and (-2, -1)
                // moving left.
                body.setLinearVelocity(new Vector2((float)Math.cos(body.getAngle())*speed, 
                    (float)Math.sin(body.getAngle())*speed - 1));
                // The bounds are in pixels: physics x times PHYS_SCALE. A vehicle turns back at
                // 5800 going right and at 150 going left.
                if(body.getPosition().x * Engine.PHYS_SCALE >= 5800) right = false;
            }
            else{
                body.setLinearVelocity(new Vector2(
                (float)Math.cos(body.getAngle() - Math.PI)*speed, 
                (float)Math.sin(body.getAngle() - Math.PI)*speed - 1));
                if(body.getPosition().x * Engine.PHYS_SCALE <= 150) right = true;
            }
            // Cleared after use, so a manual move request lasts one tick.
            move = false;
        }
        super.tick();
    }
    
    public void move(boolean right){
        move = true;
        this.right = right;
    }
    
    @Override
    public void damage(Entity attacker, float amount){
        // Vehicles take 1.5 times the incoming damage, so a hit of 20 becomes 30.
        amount *= 1.5f;
        // The random index runs from 0 to 3, so wood_hit must hold at least four sounds.
        if(!Engine.muted) Sounds.playSound(Sounds.wood_hit[Engine.random.nextInt(4)], 0.4f);
        // The hit effect appears at the attacker's position, not the vehicle's, so the attacker
        // must have a body.
        GameScreen.effects.add(new Hit(new Vector2(attacker.getBody().getPosition().x * Engine.PHYS_SCALE,
                attacker.getBody().getPosition().y * Engine.PHYS_SCALE)));
        super.damage(attacker, amount);
    }
    
    @Override
    public void beginContact(Entity e, float impact_speed){
        if(e instanceof WorldDummy) onGround = true;
    }
    
    @Override
    public void kill(Entity killer){
        boolean fromBullet = false;
        // Kills are credited to the owner of a bullet or rocket; fromBullet marks bullet kills for the
        // extra achievement.
        if(killer instanceof Bullet){
            killer = ((Bullet)killer).getOwner();
            fromBullet = true;
        } else if(killer instanceof Rocket){
            killer = ((Rocket)killer).getOwner();
        }
        if(Engine.curscreen instanceof GameScreen && killer == ((GameScreen)Engine.curscreen).getPlayer()){
            GameScreen.effects.add(new FadingText("KILL", this));
            AchievementHandler.increment(AchievementHandler.roadside_assistance, 1);
            if(fromBullet) AchievementHandler.increment(AchievementHandler.raining_lead, 1);
            GameScreen.player_kills++;
        }
        // The wreck keeps its body but switches to frame 1 and gets high friction, so it slides to
        // a stop.
        frame = 1;
        body.getFixtureList().first().setFriction(2);
        // With a mask of WORLD only, the wreck stops colliding with entities and bullets.
        body.getFixtureList().first().getFilterData().maskBits = 
                CollisionCategory.WORLD;
        // Writing the edited filter back with setFilterData is what makes Box2D apply the new
        // mask.
        body.getFixtureList().first().setFilterData(body.getFixtureList().first().getFilterData());
        super.kill(killer);
    }

    @Override
    public int getLayer() {
        return 8;
    }
    
    //Overwrite
    public void renderVehicle(SpriteBatch sb){
    }
    
}
