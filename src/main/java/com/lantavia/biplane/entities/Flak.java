/*
 * Defines a one-team anti-aircraft gun that may descend under a parachute and only acts once it
 * has touched a WorldDummy. AIThink hands it the first enemy plane or balloon it is offered. Each
 * tick it turns the barrel toward that target and, once aligned and within 1000 pixels, fires a
 * FlakShell at most every 50 ticks. It drops the target when the target dies, becomes invalid or
 * moves out of range. Damage is raised by half, and a kill shows an explosion and credits the
 * player when the player or the player's bullet did it.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.effects.Explosion_Flakshell;
import com.lantavia.biplane.effects.Hit;
import com.lantavia.biplane.entities.planes.Plane_Base;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.util.AchievementHandler;

public class Flak extends Entity
{
	/**
	 * (int)(128*0.6f) gives width 76, and (int)(64*0.6f) gives height 38.
	 */
	public static float SCALE = 0.6f;
	
	protected float barrel_angle;
	
	protected Entity target;
	
	protected boolean onGround;
	
	protected int type;
	
	protected boolean parachute;
	
	public Flak(float x, float y, float angle, int team, boolean parachute)
	{
		super(x, y, angle, team, 0, null);
		
		// Set after super returns, so createPhys never sees it; it only affects tick and render.
		this.parachute = parachute;
		
		this.right = Engine.random.nextBoolean();
		this.health = 100;
		this.view_dist = 600;
		this.campaignType = 3;
	}
	
	public void initVars()
	{
		// The team arrives through the width argument of the base constructor
		this.team = this.width;
		
		this.width = (int)(128 * SCALE);
		this.height = (int)(64 * SCALE);
	}
	
	public void createPhys(float x, float y, float angle, float width, float height)
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(x/Engine.PHYS_SCALE, y/Engine.PHYS_SCALE);
		bodyDef.angle = angle;
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		
		PolygonShape bodyShape = new PolygonShape();
		// Half-extents of a third of each size make the box two thirds of the sprite, about 50.7
		// by 25.3 pixels.
		bodyShape.setAsBox(width / 3 / Engine.PHYS_SCALE, height / 3 / Engine.PHYS_SCALE);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = bodyShape;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 2.0f;
		fixtureDef.restitution = 0.01f;
		fixtureDef.filter.categoryBits = CollisionCategory.VEHICLE;
		
		// Own-team bullets pass through; any team other than 1 is hit by team-1 bullets.
		if(this.team == 1)
		{
			fixtureDef.filter.maskBits = (short)(CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM2_BULLET);
		}
		else
		{
			fixtureDef.filter.maskBits = (short)(CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM1_BULLET);
		}
		
		this.body = GameScreen.physics_world.createBody(bodyDef);
		this.body.setSleepingAllowed(true);
		this.body.createFixture(fixtureDef);
		this.body.setUserData(this);
		// The shape can be disposed once createFixture has copied it into the fixture.
		bodyShape.dispose();
	}
	
	public void render(SpriteBatch batch)
	{
		if(this.alive)
		{
			// Index (team-1)*2 + frame picks the intact or wrecked image for each team; team 2
			// wrecked uses row 3. The barrel pivots at the body's x, and with int division on
			// height 38 it pivots 3 + 6 = 9 pixels above the body centre.
			batch.draw(Textures.flak_barrels[(this.team-1)*2+(int)this.frame][0], 
					this.body.getPosition().x * Engine.PHYS_SCALE - this.width/4,
					this.body.getPosition().y * Engine.PHYS_SCALE + this.height/12, 
					this.width/4, this.height/3/2,
					this.width, this.height/3, 1.0f, 1.0f, (float)Math.toDegrees(this.barrel_angle));
		}
		
		batch.draw(Textures.flak_emplacement[(this.team-1)*2+(int)this.frame][0], 
				this.body.getPosition().x * Engine.PHYS_SCALE - this.width/2,
				this.body.getPosition().y * Engine.PHYS_SCALE - this.height/2, 
				this.width/2, this.height/2, this.width, this.height, 1.0f, 1.0f, (float)Math.toDegrees(this.body.getAngle()));
		
		if(this.parachute == true)
		{
			// The 128-pixel parachute is centred horizontally and drawn upward from the body
			// centre.
			batch.draw(Textures.parachute, this.body.getPosition().x * Engine.PHYS_SCALE - 128/2, this.body.getPosition().y * Engine.PHYS_SCALE, 128, 128);
		}
	}
	
	public void tick()
	{
		if(this.parachute == true)
		{
			// onGround is set only in beginContact and never cleared, so the parachute goes for
			// good after landing.
			if(this.onGround == true)
			{
				this.parachute = false;
			}
			else
			{
				// While falling, rotation is held at 0 and vertical speed shrinks by 18% each
				// tick: -10, -8.2, -6.72.
				this.body.setTransform(this.body.getPosition(), 0);
				this.body.setLinearVelocity(this.body.getLinearVelocity().x, this.body.getLinearVelocity().y * 0.82f);
			}
		}
		
		if(this.alive == true && this.onGround == true)
		{
			if(this.fire_timer > 0)
			{
				this.fire_timer--;
			}
			
			if(this.target != null && this.target.isValid() == true && this.target.isAlive() == true)
			{
				// Distance is in physics units and is scaled to pixels before the 1000 limit.
				if(Engine.distanceBetween(this.body.getPosition(), this.target.getBody().getPosition()) * Engine.PHYS_SCALE <= 1000)
				{
					float angle = Engine.angleBetween(this.body.getPosition(), this.target.getBody().getPosition());
					
					// Fires when within 0.1 rad, about 5.7 degrees; otherwise the barrel turns
					// 8*0.3 = 2.4 degrees this tick.
					if(Math.abs(angle - this.barrel_angle) < 0.1f)
					{
						this.fire(this.target.getBody().getPosition().y);
					}
					else
					{
						this.turnTo(this.barrel_angle, angle, 8);
					}
				}
				else
				{
					// Clearing the target lets AIThink assign a new one.
					this.target = null;
				}
			}
			else
			{
				this.target = null;
			}
		}
		
		super.tick();
	}
	
	/**
	 * Ticks until the next shot; it counts down only while alive and grounded.
	 */
	int fire_timer;
	
	public void fire(float target_y)
	{
		if(this.fire_timer <= 0)
		{
			this.fire_timer = 50;
			
			if(Engine.muted == false)
			{
				Sounds.playSound(Sounds.flak_fire, 0.4f);
			}
			
			// The shell starts half the gun's width out along the barrel, in physics units, and
			// receives the target's y in physics units.
			GameScreen.entities.add(new FlakShell(
					this.body.getPosition().x + (float)Math.cos(this.barrel_angle) * ((this.width / 2) / Engine.PHYS_SCALE),
					this.body.getPosition().y + (float)Math.sin(this.barrel_angle) * ((this.width / 2) / Engine.PHYS_SCALE), 
					this.barrel_angle,
					target_y,
					this.team));
		}
	}
	
	/**
	 * The result is written to barrel_angle whatever cur was; tick passes barrel_angle.
	 */
	public void turnTo(float cur, float goal, float speed)
	{
		float cur_d = (float)Math.toDegrees(cur);
		float goal_d = (float)Math.toDegrees(goal);
		
		// True whenever cur_d differs from goal_d.
		if (!(cur_d <= goal_d && cur_d >= goal_d))
		{
			if (cur_d < goal_d)
			{
				// A gap over 180 degrees is shorter the other way round, so the angle decreases.
				if ((goal_d - cur_d) > 180)
				{
					cur_d -= speed * 0.3;
				} 
				else
				{
					cur_d += speed * 0.3;
				}
			} 
			else if (cur_d > goal_d)
			{
				// Example: cur 170 and goal -170 give dist 340, so cur rises to 172.4. The wrap
				// step below then makes it -187.6, which is 17.6 below the goal.
				double dist = cur_d - goal_d;
				
				if (dist > 360)
				{
					dist -= 360;
				}
				
				// Turn towards the goal the shorter way round
				if (dist < 180)
				{
					cur_d -= speed * 0.3;
				}
				else
				{
					cur_d += speed * 0.3;
				}
			}
		}

		// Kept within 180 degrees of the goal, so the barrel meets it across the wrap-around.
		if (cur_d - goal_d > 180) cur_d -= 360;
		else if (goal_d - cur_d > 180) cur_d += 360;

		this.barrel_angle = (float)Math.toRadians(cur_d);
	}
	
	public void AIThink(Entity entity, float dist)
	{
		// Only planes and balloons of another, non-zero team are taken, and an existing target is
		// kept until tick clears it.
		if(entity instanceof Plane_Base || entity instanceof Balloon)
		{
			if(entity.getTeam() != 0 && entity.getTeam() != this.team)
			{
				if(this.alive == true && entity.isAlive() == true && entity.isValid() == true)
				{
					if(this.target == null)
					{
						this.target = entity;
					}
				}
			}
		}
	}
	
	public void damage(Entity attacker, float dmg)
	{
		dmg *= 1.5f;
		
		if(Engine.muted == false)
		{
			Sounds.playSound(Sounds.wood_hit[Engine.random.nextInt(4)], 0.4f);
		}
		
		GameScreen.effects.add(new Hit(new Vector2(attacker.getBody().getPosition().x * Engine.PHYS_SCALE, attacker.getBody().getPosition().y * Engine.PHYS_SCALE)));
		
		super.damage(attacker, dmg);
	}
	
	public void beginContact(Entity entity, float impact_speed)
	{
		// Replaces the base method, so flak plays no impact sounds.
		if(entity instanceof WorldDummy)
		{
			this.onGround = true;
		}
	}
	
	public void kill(Entity attacker)
	{
		this.frame = 1.0f;
		
		boolean fromBullet = false;
		
		if(attacker instanceof Bullet)
		{
			attacker = ((Bullet)attacker).getOwner();
			fromBullet = true;
		}
		
		// The explosion appears at the gun's own position, in pixels.
		GameScreen.effects.add(new Explosion_Flakshell(new Vector2(this.body.getPosition().x * Engine.PHYS_SCALE, this.body.getPosition().y * Engine.PHYS_SCALE)));
		
		if(Engine.curscreen instanceof GameScreen)
		{
			if(attacker == ((GameScreen)Engine.curscreen).getPlayer())
			{
				GameScreen.player_kills++;
				
				AchievementHandler.increment(AchievementHandler.flak_weenies, 1);
				
				if(fromBullet == true)
				{
					AchievementHandler.increment(AchievementHandler.raining_lead, 1);
				}
			}
		}
		
		super.kill(attacker);
	}
	
	public boolean hasParachute()
	{
		return this.parachute;
	}
	
	public int getLayer()
	{
		// Layer 9 sorts after bunkers at layer 6.
		return 9;
	}
}
