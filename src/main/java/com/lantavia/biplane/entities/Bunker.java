/*
 * Defines a two-team ground bunker that builds its own Box2D body instead of reading entity data.
 * It draws an animated flag while alive and switches to a wrecked sprite when killed. Damage is
 * raised by half before the shared Entity damage rules apply. Kills made by the player, directly
 * or through the player's bullets, add to the kill count and achievements.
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
import com.lantavia.biplane.effects.FadingText;
import com.lantavia.biplane.effects.Hit;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.util.AchievementHandler;

public class Bunker extends Entity
{
	/**
	 * Scales the 256x128 bunker art and the 64-pixel flag: (int)(256*0.6f) gives width 153, height
	 * 76 and flag_size 38.
	 */
	public static float SCALE = 0.6f;
	
	/**
	 * Set in initVars, which runs inside the Entity constructor. This field has no initializer, so
	 * Java keeps that value after super returns; adding an initializer here would overwrite it.
	 */
	protected int flag_size;
	
	/**
	 * Starts at a random whole frame from 0 to 3, so bunkers' flags are not in step.
	 */
	float flag_frame = Engine.random.nextInt(4);
	
	public Bunker(float x, float y, float angle, int team)
	{
		super(x, y, angle, team, 0, null);
		
		this.right = Engine.random.nextBoolean();
		this.health = 600;
		this.view_dist = 600;
	}
	
	public void initVars()
	{
		// The team arrives through the width argument of the base constructor
		this.team = this.width;
		
		this.width = (int)(256 * SCALE);
		this.height = (int)(128 * SCALE);
		
		this.flag_size = (int)(64 * SCALE);
	}
	
	public void createPhys(float x, float y, float angle, float width, float height)
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(x/Engine.PHYS_SCALE, y/Engine.PHYS_SCALE);
		bodyDef.angle = angle;
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		
		PolygonShape bodyShape = new PolygonShape();
		// The box spans the full sprite width but only two fifths of its height, with half-extents
		// width/2 and height/5. For example, a 153x76 bunker gives 76.5 by 15.2 pixels before
		// dividing by PHYS_SCALE.
		bodyShape.setAsBox(width / 2 / Engine.PHYS_SCALE, height / 5 / Engine.PHYS_SCALE);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = bodyShape;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 2.0f;
		fixtureDef.restitution = 0.01f;
		fixtureDef.filter.categoryBits = CollisionCategory.VEHICLE;
		
		// Only the other team's bullet bit is in the mask, so own-team bullets pass through. Any
		// team other than 1 is treated as team 2 here.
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
	}
	
	public void render(SpriteBatch batch)
	{
		// Advances 0.3 frames per render call and wraps at 4, so each of the four flag images
		// shows for three or four calls.
		this.flag_frame += 0.3f;
		if((int)this.flag_frame >= 4)
		{
			this.flag_frame -= 4.0f;
		}
		
		if(this.alive)
		{
			batch.draw(Textures.bunkers_flags[this.team-1][(int)this.flag_frame], this.body.getPosition().x * Engine.PHYS_SCALE,
					this.body.getPosition().y * Engine.PHYS_SCALE + this.height/2 - 4, this.width/2, this.height/2,
					this.flag_size, this.flag_size, 1.0f, 1.0f, 0);
		}
		
		// frame is 0 while standing and 1 after kill, picking the intact or wrecked image. team-1
		// indexes the per-team arrays, so teams start at 1.
		batch.draw(Textures.bunkers[this.team-1][(int)this.frame], this.body.getPosition().x * Engine.PHYS_SCALE - this.width/2,
				this.body.getPosition().y * Engine.PHYS_SCALE - this.height/2, 
				this.width/2, this.height/2, this.width, this.height, 1.0f, 1.0f, 0);
	}
	
	public void damage(Entity attacker, float dmg)
	{
		// Example: a 10-point hit becomes 15 here, and the base method raises it to 39 on
		// difficulty 0 when this bunker is not on the player's team.
		dmg *= 1.5f;
		
		if(!Engine.muted)
		{
			Sounds.playSound(Sounds.wood_hit[Engine.random.nextInt(4)], 0.4f);
		}
		
		// The hit effect is placed at the attacker's body position, so the attacker needs a body.
		GameScreen.effects.add(new Hit(new Vector2(attacker.getBody().getPosition().x * Engine.PHYS_SCALE, attacker.getBody().getPosition().y * Engine.PHYS_SCALE)));
		
		super.damage(attacker, dmg);
	}
	
	public void kill(Entity attacker)
	{
		this.frame = 1.0f;
		
		boolean fromBullet = false;
		
		// Bullet kills are credited to the bullet's owner, so rounds the player fired count as
		// player kills.
		if(attacker instanceof Bullet)
		{
			attacker = ((Bullet)attacker).getOwner();
			fromBullet = true;
		}
		
		if(Engine.curscreen instanceof GameScreen)
		{
			if(attacker == ((GameScreen)Engine.curscreen).getPlayer())
			{
				GameScreen.effects.add(new FadingText("KILL", this));
				
				AchievementHandler.increment(AchievementHandler.bunker_buster, 1);
				
				if(fromBullet == true)
				{
					AchievementHandler.increment(AchievementHandler.raining_lead, 1);
				}
				
				GameScreen.player_kills++;
			}
		}
		
		super.kill(attacker);
	}
	
	public int getLayer()
	{
		return 6;
	}
}
