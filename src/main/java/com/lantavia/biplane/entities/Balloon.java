/*
 * Models a balloon enemy that drifts across the map, throws grenades while an enemy is near and,
 * once killed, falls burning and lingers as a wreck. initVars reads team and variant before sizing
 * the sprite, and createPhys builds a gravity-free body whose shape depends on the variant.
 * AIThink sets near_enemy, which the next tick consumes and clears; tick also steers, damps and
 * uprights the body. kill turns gravity on, and the first world contact in beginContact lands the
 * wreck, after which tick counts down its removal.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.TimeUtils;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.effects.Explosion_Plane;
import com.lantavia.biplane.effects.FadingText;
import com.lantavia.biplane.effects.Hit;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.util.AchievementHandler;

public class Balloon extends Entity{
	
	public static float SCALE =0.6f;
	
	protected float speed;
	protected int fire_timer;
	/**
	 * Ticks a grounded wreck stays before removal: 20*60 = 1200.
	 */
	protected int debris_lifetime = 20*60;
	
	/**
	 * Bob offset in pixels, the sine of the clock in seconds times 6, so it stays between -6 and
	 * 6.
	 */
	float offy = 0;
	float fire_frame = 0;
	
	protected boolean direction,right;
	protected boolean onGround;
	boolean near_enemy;
	
	protected int type,secret;
	

	
	public Balloon(float x, float y, float angle, int team,boolean direction,int secret) {
		super(x, y, angle, team,secret,null);
		this.direction = direction;
		this.right = direction;
		this.right = Engine.random.nextBoolean();
		if(secret == 0)
			health = 800;
		else
			health = 1000;
	}
	
	public void initVars(){
		// team and secret arrive in width and height, so they must be read before those fields are
		// overwritten with the sprite size, (int)(256*0.6) = 153.
		team = width;
		secret = height;
		
		width = (int) (256*SCALE);
		height = (int) (256*SCALE);
		
		speed = 5f;
	}
	
	public void createPhys(float x, float y, float angle, float w, float h){		

		//Set position
		BodyDef def = new BodyDef();
		// Pixels are converted to physics units here, unlike Bomb and Bullet, whose callers pass
		// physics units.
		def.position.set(x / Engine.PHYS_SCALE, y / Engine.PHYS_SCALE);
		def.angle = angle;
		def.type = BodyDef.BodyType.DynamicBody;
	 
		if(secret == 0){
			PolygonShape shape = new PolygonShape();
			// Variant 0 gets two boxes, an envelope of half-extents w/3 by h/6 raised one unit and
			// a small basket offset (0.3, -1.6); other variants get one centred w/3 by h/2.5 box.
			shape.setAsBox(w / 3 / Engine.PHYS_SCALE, h / 6 / Engine.PHYS_SCALE, new Vector2(0,1), 0);	
			
			FixtureDef fdef = new FixtureDef();
			fdef.shape = shape;
			fdef.density = 0.5f;
			fdef.friction = 0.1f;
			fdef.restitution = 0.1f;
	 
			fdef.filter.categoryBits = CollisionCategory.PLANE;
			// Masking only the opposing team's bullets lets the balloon's own side shoot through
			// it.
			if(team == 1)
				fdef.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM2_BULLET);
			else
				fdef.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM1_BULLET);
			
			
			
			shape = new PolygonShape();
			shape.setAsBox(w / 12 / Engine.PHYS_SCALE, h / 12 / Engine.PHYS_SCALE, new Vector2(0.3f,-1.6f), 0);	
			
			FixtureDef fdef2 = new FixtureDef();
			fdef2.shape = shape;
			fdef2.density = 0.5f;
			fdef2.friction = 0.1f;
			fdef2.restitution = 0.1f;
	 
			fdef2.filter.categoryBits = CollisionCategory.PLANE;
			if(team == 1)
				fdef2.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM2_BULLET);
			else
				fdef2.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM1_BULLET);
			
			
			
			
			
			body = GameScreen.physics_world.createBody(def);
			body.setSleepingAllowed(true);
			body.createFixture(fdef);
			body.createFixture(fdef2);
			body.setUserData(this);
		}else{
			PolygonShape shape = new PolygonShape();
			shape.setAsBox(w / 3 / Engine.PHYS_SCALE, h / 2.5f / Engine.PHYS_SCALE, new Vector2(0,0), 0);	
			
			FixtureDef fdef = new FixtureDef();
			fdef.shape = shape;
			fdef.density = 0.5f;
			fdef.friction = 0.1f;
			fdef.restitution = 0.1f;
	 
			fdef.filter.categoryBits = CollisionCategory.PLANE;
			if(team == 1)
				fdef.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM2_BULLET);
			else
				fdef.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM1_BULLET);
			
			
			
			
			body = GameScreen.physics_world.createBody(def);
			body.setSleepingAllowed(true);
			body.createFixture(fdef);
			body.setUserData(this);
		}
		
				
		// Zero gravity keeps the living balloon afloat; kill raises it to 2 so the wreck falls.
		body.setGravityScale(0);
	}
	
	public void render(SpriteBatch batch) {
		
		

		if(!GameScreen.paused && !onGround)
			offy = (float) Math.sin(TimeUtils.nanoTime()/1000000000f)*6f;

		if(!alive){

			
			fire_frame+=0.3f;
			
			// The index advances 0.3 per render and wraps at 4, so each of the four fire frames
			// lasts about three renders.
			if(fire_frame>=4)
				fire_frame-=4;
			
			// Fire is drawn before the balloon so it sits behind it: 20 px below centre on the
			// ground, 118*SCALE = 70.8 px above centre in the air.
			if(onGround)
				batch.draw(Textures.balloon_fire[0][(int) fire_frame],body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2+offy-20f, width/2,height/2,width,height, 1f, 1f, (float) Math.toDegrees(body.getAngle()));
			else
				batch.draw(Textures.balloon_fire[0][(int) fire_frame],body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2+offy+118*SCALE, width/2,height/2,width,height, 1f, 1f, (float) Math.toDegrees(body.getAngle()));
		}
			
		// frame is the damage state: 1 at health 200 or less, 2 after kill, 3 once grounded;
		// non-zero variants mirror their sprite with an x scale of -1 when direction is true.
		if(secret==0){
			if(team == 1)
				batch.draw(Textures.balloon_uk[0][(int) frame],body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2+offy, width/2,height/2,width,height, 1f, 1f, (float) Math.toDegrees(body.getAngle()));
			else
				batch.draw(Textures.balloon_gr[0][(int) frame],body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2+offy, width/2,height/2,width,height, 1f, 1f, (float) Math.toDegrees(body.getAngle()));
		}else if(secret==1){
			if(direction)
				batch.draw(Textures.balloon_secret1[0][(int) frame],body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2+offy, width/2,height/2,width,height, -1f, 1f, (float) Math.toDegrees(body.getAngle()));
			else
				batch.draw(Textures.balloon_secret1[0][(int) frame],body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2+offy, width/2,height/2,width,height, 1f, 1f, (float) Math.toDegrees(body.getAngle()));
		}else
			if(direction)
				batch.draw(Textures.balloon_secret2[0][(int) frame],body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2+offy, width/2,height/2,width,height, -1f, 1f, (float) Math.toDegrees(body.getAngle()));
			else
				batch.draw(Textures.balloon_secret2[0][(int) frame],body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2+offy, width/2,height/2,width,height, 1f, 1f, (float) Math.toDegrees(body.getAngle()));
		
	}

	public void tick() {
		if(alive){
			
			if(health<= 200)
				frame = 1;
			
			if(near_enemy){
				if(fire_timer<=0){
					
					// While an enemy stays near, a grenade is thrown roughly every 31 ticks: 30
					// decrements, then a throw.
					fire_timer = 30;
					// Spawns 0.2 units right and 1.8 below the body, shifted by the bob in physics
					// units, at a random angle from 0.1 to π-0.1 radians.
					GameScreen.entities.add(new Grenade(body.getPosition().x+0.2f, body.getPosition().y+(offy/Engine.PHYS_SCALE)-1.8f, 0.1f+(Engine.random.nextFloat()*((float)Math.PI-0.2f)), team));
				}else
					fire_timer--;
			}
			// Cleared every tick, so a throw needs a fresh AIThink report.
			near_enemy = false;
			
			

			// The balloon turns only after passing half a screen plus half its width beyond
			// map_left or map_right.
			if(body.getPosition().x*Engine.PHYS_SCALE<GameScreen.map_left-Engine.WIDTH/2-width/2){
				direction = true;
			}
			
			if(body.getPosition().x*Engine.PHYS_SCALE>GameScreen.map_right+Engine.WIDTH/2+width/2){
				direction = false;
			}
			
			if(direction)
				body.setLinearVelocity(1.2f,body.getLinearVelocity().y);
			else
				body.setLinearVelocity(-1.2f,body.getLinearVelocity().y);
		
			// Damping after the set gives a steady horizontal speed of 1.2*0.96 = 1.152 and lets
			// vertical speed decay.
			body.setLinearVelocity(body.getLinearVelocity().x*0.96f,body.getLinearVelocity().y*0.96f);
		}else{
			if(onGround){
				frame =3;
				body.setLinearVelocity(0,0);
				debris_lifetime--;
				if(debris_lifetime<=0)
					remove();
				
			}else
				body.setLinearVelocity(body.getLinearVelocity().x*0.96f,body.getLinearVelocity().y*0.96f);
		}
		
		// Resetting rotation to 0 each tick keeps the balloon and wreck upright.
		body.setTransform(body.getPosition(), 0);
		
		super.tick();
	}
	
	public void damage(Entity e, float amount){
		// Balloons take 1.5 times damage: a 12-point bullet deals 18.
		amount *= 1.5f;
		if(!Engine.muted)
			Sounds.playSound(Sounds.wood_hit[Engine.random.nextInt(4)],0.4f);
		// The hit effect goes at the attacker's body, such as the bullet, not at the balloon.
		GameScreen.effects.add(new Hit(new Vector2(e.getBody().getPosition().x*Engine.PHYS_SCALE, e.getBody().getPosition().y*Engine.PHYS_SCALE)));
		super.damage(e,amount);
	}
	
	public void beginContact(Entity a, float impact){
		
		if(a instanceof WorldDummy){
			// Only the first world contact explodes; onGround also stops bobbing and, once dead,
			// starts the wreck countdown in tick.
			if(!onGround)
				GameScreen.effects.add(new Explosion_Plane(new Vector2(body.getPosition().x*Engine.PHYS_SCALE, body.getPosition().y*Engine.PHYS_SCALE)));
			onGround = true;
		}
	}
	public void AIThink(Entity e, float dist){
		
		if(e.getTeam() != team && e.getTeam() != 0)
			near_enemy = true;
	}
	
	public void kill(Entity killer){
		// Bullet kills are credited to the bullet's owner so the player can be matched.
		if(killer instanceof Bullet)
			killer = ((Bullet)killer).getOwner();
		
		if(Engine.curscreen instanceof GameScreen){
			if(killer == ((GameScreen)Engine.curscreen).getPlayer()){
				GameScreen.player_kills++;
				AchievementHandler.rewardAerialKill();
				AchievementHandler.increment(AchievementHandler.oh_the_humanity, 1);
				
				GameScreen.effects.add(new FadingText("KILL", this));
				if(GameScreen.survival_mode) AchievementHandler.unlock("Burst Your Bubble");
			}
		}
			
		body.setGravityScale(2);
		frame = 2;
		super.kill(killer);
	}
	
	public int getLayer(){
		return 8;
	}

	
	

}
