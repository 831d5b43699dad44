/*
 * Base game object that ties a Box2D body to drawing, damage and removal; positions are held in
 * physics units and multiplied by Engine.PHYS_SCALE to get pixels. Construction runs initVars and
 * then createPhys, so subclasses can fix size and team before a body is built. Data-driven
 * entities take their shape, image, sounds and draw layer from an EntityData. Damage lowers health
 * and calls kill once it reaches zero; kill flags the entity dead and counts the loss, while
 * remove only marks it invalid and onRemove destroys the body.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.screens.GameScreen;

public class Entity implements Comparable<Entity>
{
	protected Body body;
	protected int width;
	protected int height;
	
	protected float frame;
	protected int animation;
	
	protected EntityData entitydata;
	
	/**
	 * alive turns false on kill, but the body stays in the world.
	 */
	protected boolean alive;
	/**
	 * valid turns false on remove; the body is destroyed separately, by onRemove.
	 */
	protected boolean valid;
	
	protected boolean right;
	
	protected int team;
	
	protected float health;
	
	/**
	 * Sight range in pixels for canSeeEntity; Bunker and Flak raise it to 600.
	 */
	protected int view_dist = 420;
	
	/**
	 * -1 by default; Flak sets 3.
	 */
	protected int campaignType = -1;
	
	protected boolean ai;
	
	protected boolean hit_ground;
	
	protected float layer;
	
	public Entity(float x, float y, float angle, int team, int animation, EntityData data)
	{
		// The team and animation arguments become width and height before initVars runs.
		// EntityManager.createEntity passes real pixel sizes through them, while Bunker and Flak
		// pass team and 0 and read the team back in initVars.
		this.width = team;
		this.height = animation;
		this.entitydata = data;
		this.health = 100;
		this.valid = true;
		this.alive = true;
		
		this.team = team;
		
		// initVars must run before createPhys, which reads width, height and team. Both are
		// overridable calls made during construction, so subclass field initializers have not run
		// yet when they execute.
		this.initVars();
		
		this.createPhys(x, y, angle, this.width, this.height);
	}
	
	public void initVars()
	{
		
	}
	
	public void createPhys(float x, float y, float angle, float width, float height)
	{
		// Only a collision value of exactly box builds a body, since matches tests the whole
		// string. Any other value leaves body null: isOnScreen then returns false, and the
		// position getters cannot be used.
		if(this.entitydata.collision.matches("box"))
		{
			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(x/Engine.PHYS_SCALE, y/Engine.PHYS_SCALE);
			bodyDef.angle = angle;
			if(this.entitydata.canmove == true)
			{
				bodyDef.type = BodyDef.BodyType.DynamicBody;
			}
			else
			{
				bodyDef.type = BodyDef.BodyType.StaticBody;
			}
			
			PolygonShape bodyShape = new PolygonShape();
			bodyShape.setAsBox(width / 2 / Engine.PHYS_SCALE, height / 2 / Engine.PHYS_SCALE);
			
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = bodyShape;
			// Density is mass over the pixel area; for example, mass 100 on a 50x20 entity gives
			// 0.1.
			fixtureDef.density = this.entitydata.mass / (width * height);
			fixtureDef.friction = 0.3f;
			fixtureDef.restitution = 0.2f;
			fixtureDef.filter.categoryBits = CollisionCategory.ENTITY;
			
			body = GameScreen.physics_world.createBody(bodyDef);
			body.createFixture(fixtureDef);
			body.setUserData(this);
		}
	}
	
	public void render(SpriteBatch batch)
	{
		// For each repeated axis, the source region is the image size times the whole number of
		// images that fit, using int division. A 64-wide image on a 200-wide entity reads 3*64 =
		// 192 texels, stretched to 200 pixels. These three branches rotate about the image's
		// centre; the last branch rotates about the entity's centre.
		if(this.entitydata.repeatimagex == true && this.entitydata.repeatimagey == true)
		{
			batch.draw(this.entitydata.image, 
					this.body.getPosition().x * Engine.PHYS_SCALE - this.width / 2,
					this.body.getPosition().y * Engine.PHYS_SCALE - this.height / 2,
					this.entitydata.image.getWidth()/2,
					this.entitydata.image.getHeight()/2,
					this.width, 
					this.height, 
					1.0f,
					1.0f, 
					(float)Math.toDegrees(this.body.getAngle()),
					0,
					0,
					this.entitydata.image.getWidth() * (this.width/this.entitydata.image.getWidth()),
					this.entitydata.image.getHeight() * (this.height/this.entitydata.image.getHeight()),
					false,
					false);
		}
		else if(this.entitydata.repeatimagex == true)
		{
			batch.draw(this.entitydata.image, 
					this.body.getPosition().x * Engine.PHYS_SCALE - this.width / 2,
					this.body.getPosition().y * Engine.PHYS_SCALE - this.height / 2,
					this.entitydata.image.getWidth()/2,
					this.entitydata.image.getHeight()/2,
					this.width, 
					this.height, 
					1.0f,
					1.0f, 
					(float)Math.toDegrees(this.body.getAngle()),
					0,
					0,
					this.entitydata.image.getWidth() * (this.width/this.entitydata.image.getWidth()),
					this.entitydata.image.getHeight(),
					false,
					false);
		}
		else if(this.entitydata.repeatimagey == true)
		{
			batch.draw(this.entitydata.image, 
					this.body.getPosition().x * Engine.PHYS_SCALE - this.width / 2,
					this.body.getPosition().y * Engine.PHYS_SCALE - this.height / 2,
					this.entitydata.image.getWidth()/2,
					this.entitydata.image.getHeight()/2,
					this.width, 
					this.height, 
					1.0f,
					1.0f, 
					(float)Math.toDegrees(this.body.getAngle()),
					0,
					0,
					this.entitydata.image.getWidth(),
					this.entitydata.image.getHeight() * (this.height/this.entitydata.image.getHeight()),
					false,
					false);
		}
		else
		{
			batch.draw(this.entitydata.image, 
					this.body.getPosition().x * Engine.PHYS_SCALE - this.width / 2,
					this.body.getPosition().y * Engine.PHYS_SCALE - this.height / 2,
					this.width/2,
					this.height/2,
					this.width, 
					this.height, 
					1.0f,
					1.0f, 
					(float)Math.toDegrees(this.body.getAngle()),
					0,
					0,
					this.entitydata.image.getWidth(),
					this.entitydata.image.getHeight(),
					false,
					false);
		}
	}
	
	public void renderHUD(SpriteBatch batch)
	{
		
	}
	
	public void tick()
	{
		// -50 is in physics units; below it the entity is marked for removal.
		if(this.body.getPosition().y <= -50)
		{
			this.remove();
		}
	}
	
	public void AIThink(Entity entity, float dist)
	{
		
	}
	
	public void beginContact(Entity entity, float impact_speed)
	{
		if(this.entitydata != null && this.entitydata.canmove == true)
		{			
			// Impact sounds need a movable entity, a speed above 6 and sound switched on. The type
			// picks among four wood or five metal clips, and any other type stays silent.
			if(impact_speed > 6 && Engine.muted == false)
			{
				if(this.entitydata.type.matches("wood"))
				{
					Sounds.playSound(Sounds.wood_hit[Engine.random.nextInt(4)], 0.5f);
				}
				else if(this.entitydata.type.matches("metal"))
				{
					Sounds.playSound(Sounds.metal_hit[Engine.random.nextInt(5)], 0.4f);
				}
			}
		}
	}
	
	public void endContact(Entity entity)
	{
		
	}
	
	public float getX()
	{
		return this.body.getPosition().x * Engine.PHYS_SCALE;
	}
	
	public float getY()
	{
		return this.body.getPosition().y * Engine.PHYS_SCALE;
	}
	
	public float getWidth()
	{
		return this.width;
	}
	
	public float getHeight()
	{
		return this.height;
	}
	
	public boolean isRight()
	{
		return this.right;
	}
	
	public int getTeam()
	{
		return this.team;
	}
	
	public void setTeam(int t)
	{
		this.team = t;
	}
	
	public Body getBody()
	{
		return this.body;
	}
	
	public int getCampaignType()
	{
		return this.campaignType;
	}
	
	public void onRemove()
	{
		if(this.body != null)
		{
			GameScreen.physics_world.destroyBody(this.body);
		}
	}
	
	public void remove()
	{
		this.valid = false;
	}
	
	public EntityData getEntityData()
	{
		return this.entitydata;
	}
	
	public int getViewDist()
	{
		return this.view_dist;
	}
	
	public boolean isAlive()
	{
		return this.alive;
	}
	
	public boolean isValid()
	{
		return this.valid;
	}
	
	public void damage(Entity entity, float dmg)
	{
		if(Engine.curscreen instanceof GameScreen)
		{
			GameScreen game = (GameScreen)Engine.curscreen;
			
			// On difficulty 0, damage to an entity that is neither the player nor on the player's
			// team is multiplied by 2.6, so 20 becomes 52.
			if(this != game.getPlayer() && this.getTeam() != game.getPlayer().getTeam())
			{
				if(GameScreen.difficulty == 0)
				{
					dmg *= 2.6f;
				}
			}
		}
		
		this.health -= dmg;
		// The alive check makes kill run only once; later damage keeps lowering health.
		if(this.health <= 0 && this.alive)
		{
			this.kill(entity);
		}
	}
	
	public boolean isOnScreen()
	{
		if(this.body == null)
		{
			return false;
		}
		
		Vector2 pos_a = new Vector2(Engine.camera.position.x, Engine.camera.position.y);
		Vector2 pos_b = new Vector2(this.body.getPosition().x * Engine.PHYS_SCALE, this.body.getPosition().y * Engine.PHYS_SCALE);
		
		// A distance test of 500 pixels from the camera centre.
		if(Engine.distanceBetween(pos_a, pos_b) <= 500)
		{
			return true;
		}
		
		return false;
	}
	
	public void isAI(boolean isit)
	{
		this.ai = isit;
	}
	
	public boolean isAI()
	{
		return this.ai;
	}
	
	public boolean hitGround()
	{
		return this.hit_ground;
	}
	
	public void kill(Entity killer)
	{
		this.alive = false;
		
		// Losses are counted against GameScreen.team, so every other team, including team 0,
		// counts as an enemy loss.
		if(this.team == GameScreen.team)
		{
			GameScreen.friendlyLosses++;
		}
		else
		{
			GameScreen.enemyLosses++;
		}
	}
	
	public float getHealth()
	{
		return this.health;
	}
	
	public int getLayer()
	{
		// Bunker and Flak, built with null data, override this as well as render.
		return this.entitydata.drawlayer;
	}
	
	public int compareTo(Entity e)
	{
		// Lower layers sort first, and equal layers compare as 0.
		if(e.getLayer() < this.getLayer())
		{
			return 1;
		}
		else if(e.getLayer() > this.getLayer())
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}
	
	public boolean canSeeEntity(Entity thisEntity, float dist)
	{
		// Only distance is tested, strictly below view_dist; thisEntity is not consulted.
		if(dist < this.getViewDist())
		{
			return true;
		}
		
		return false;
	}
}
