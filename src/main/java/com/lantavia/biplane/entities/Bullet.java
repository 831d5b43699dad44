/*
 * A straight-flying shot that expires after 50 ticks or on its first hit with a plane or vehicle,
 * dealing damage chosen by the owner's plane type. Spad7 owners get the heavier cannon shell,
 * which changes size, texture and damage; the owner is kept so kills can be credited through
 * getOwner.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.effects.Hit;
import com.lantavia.biplane.entities.planes.Plane_Airco;
import com.lantavia.biplane.entities.planes.Plane_Nieuport11;
import com.lantavia.biplane.entities.planes.Plane_Spad7;
import com.lantavia.biplane.screens.GameScreen;

public class Bullet extends Entity{
	
	protected float speed;
	protected Entity owner;
	/**
	 * Ticks left before removal; starts at 50 and is decremented once per tick.
	 */
	protected int lifetime;
	
	public Bullet(float x, float y, float angle, int team, Entity owner) {
		super(x, y, angle, team, owner instanceof Plane_Spad7 ? 2 : 0,null);
		this.owner = owner;
		lifetime = 50;
		// type is set after the super constructor, so initVars reads the Spad's shell from the
		// animation argument, which arrives as height.
		if(owner instanceof Plane_Spad7)
			type = 2;
		else
			type = 1;
	}
	
	protected int type;
	
	public void initVars(){
		team = width;
		
		// Set here because createPhys reads it for the launch velocity.
		speed = 50f;
		
		// Height 2 marks the Spad's shell, sized 42 by 10; other shots are 42 by 4.
		if(height == 2){
			width = 42;
			height = 10;
		}else{
			width = 42;
			height = 4;
		}
		
	}
	
	public void createPhys(float x, float y, float angle, float w, float h){		

		//Set position
		BodyDef def = new BodyDef();
		def.position.set(x, y);
		def.angle = angle;
		def.type = BodyDef.BodyType.DynamicBody;
	 
		CircleShape shape = new CircleShape();
		
		// Radius 0.2/3, about 0.067 units, a third of a bomb's.
		shape.setRadius(0.2f/3f);
	 
		FixtureDef fdef = new FixtureDef();
		fdef.shape = shape;
		fdef.density = 0.2f;
		fdef.friction = 0.3f;
		fdef.restitution = 0.8f;
	 
		if(team == 1)
			fdef.filter.categoryBits = CollisionCategory.TEAM1_BULLET;
		else
			fdef.filter.categoryBits = CollisionCategory.TEAM2_BULLET;
		
		// Bullets leave the world out of their mask and collide only with planes and vehicles, so
		// they pass through terrain.
		fdef.filter.maskBits = (short) (CollisionCategory.PLANE | CollisionCategory.VEHICLE);
		
		body = GameScreen.physics_world.createBody(def);
		body.setSleepingAllowed(false);
		body.createFixture(fdef);
		body.setUserData(this);
		body.setBullet(true);
		
		// Without gravity the shot flies straight at 50 units per second along its angle, e.g.
		// angle π/2 gives (0, 50).
		body.setGravityScale(0);
		
		body.setLinearVelocity(new Vector2((float)Math.cos(angle)*speed, (float)Math.sin(angle)*speed) );
	}
	
	public void render(SpriteBatch batch) {

		if(!valid)
			return;
		if(type == 2)
			batch.draw(Textures.cannonshell,body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2, width/2,height/2,width,height, 1f, 1f, (float) Math.toDegrees(body.getAngle()),0,0,Textures.bullet.getWidth(),Textures.bullet.getHeight(),false,false);
		else
			batch.draw(Textures.bullet,body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2, width/2,height/2,width,height, 1f, 1f, (float) Math.toDegrees(body.getAngle()),0,0,Textures.bullet.getWidth(),Textures.bullet.getHeight(),false,false);
	}

	public void tick() {
		lifetime--;
		if(lifetime<=0){
			remove();
			
		}
		
		super.tick();
	}
	
	public void beginContact(Entity a, float impact){
		// Any contact ends the bullet; a null entity only removes it.
		remove();
		
		if(a != null){
			// Damage per hit: shell 22, Airco 18, Nieuport11 15, others 12, before any target
			// scaling such as a balloon's 1.5.
			if(type == 2)
				a.damage(this, 22);
			else{
				if(owner instanceof Plane_Airco)
					a.damage(this, 18);
				else if(owner instanceof Plane_Nieuport11)
					a.damage(this, 15);
				else
					a.damage(this, 12);
			}
			GameScreen.effects.add(new Hit(new Vector2(body.getPosition().x*Engine.PHYS_SCALE, body.getPosition().y*Engine.PHYS_SCALE)));
		}
	}
	
	public Entity getOwner(){
		return owner;
	}
	
	public int getLayer(){
		return 15;
	}
	

}
