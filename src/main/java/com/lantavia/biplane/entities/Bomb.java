/*
 * A falling, spinning projectile that explodes on its first contact with the ground or a
 * plane-category body and kills every living opposing entity within its blast radius. The
 * constructor stores the owner and variant, initVars reads the team, createPhys launches the body
 * along its angle, and tick damps its velocity; beginContact calls explode, which credits kills to
 * the owner.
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
import com.lantavia.biplane.effects.Explosion_Bomb;
import com.lantavia.biplane.entities.planes.Plane_Base;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.util.AchievementHandler;

public class Bomb extends Entity{
	
	protected float speed;
	protected Entity owner;
	protected int type;
	
	public Bomb(float x, float y, float angle, int team, Entity owner) {
		this(x, y, angle, team, owner, 0);
	}
	
	public Bomb(float x, float y, float angle, int team, Entity owner, int t) {
		super(x, y, angle, team, 0,null);
		this.owner = owner;
		type = t;
	}
	
	public void initVars(){
		team = width;
		
		width = 32;
		height = 16;
		
	}
	
	public void createPhys(float x, float y, float angle, float w, float h){		

		//Set position
		BodyDef def = new BodyDef();
		def.position.set(x, y);
		def.angle = angle;
		def.type = BodyDef.BodyType.DynamicBody;
	 
		CircleShape shape = new CircleShape();
		shape.setRadius(0.2f);

		FixtureDef fdef = new FixtureDef();
		fdef.shape = shape;
		fdef.density = 0.2f;
		fdef.friction = 0.3f;
		fdef.restitution = 0.8f;
	 
		if(team == 1)
			fdef.filter.categoryBits = CollisionCategory.TEAM1_BULLET;
		else
			fdef.filter.categoryBits = CollisionCategory.TEAM2_BULLET;
		
		// Hits only the world and plane-category bodies, which include balloons.
		fdef.filter.maskBits = (short) (CollisionCategory.WORLD | CollisionCategory.PLANE);
		
		
		body = GameScreen.physics_world.createBody(def);
		body.setSleepingAllowed(false);
		body.createFixture(fdef);
		body.setUserData(this);
		// Bullet mode gives continuous collision so the small, fast body does not tunnel through
		// thin shapes.
		body.setBullet(true);
		
		body.setGravityScale(1);
		
		// Launch speed 4 along the angle: angle 0 gives velocity (4, 0).
		speed = 4f;
		
		body.setLinearVelocity(new Vector2((float)Math.cos(angle)*speed, (float)Math.sin(angle)*speed) );
		
		// With an angle above 1.5π or below 0.5π (pointing right for angles in 0..2π) the bomb
		// spins negatively, otherwise positively, at 2 to 4 radians per second.
		if(angle>Math.PI*1.5 || angle < Math.PI*0.5){
			body.setAngularVelocity(-((Engine.random.nextFloat() *2)+2 ));
		}else
			body.setAngularVelocity((Engine.random.nextFloat() *2)+2 );
	}
	
	public void render(SpriteBatch batch) {

		if(!valid)
			return;

		batch.draw(Textures.bomb[type][0],body.getPosition().x*Engine.PHYS_SCALE-width/2, body.getPosition().y*Engine.PHYS_SCALE-height/2, width/2,height/2,width,height, 1f, 1f, (float) Math.toDegrees(body.getAngle()));
	}

	/**
	 * Damps both velocity components by 4% every tick.
	 */
	public void tick() {
		
		//Slowdown
		body.setLinearVelocity(new Vector2(body.getLinearVelocity().x*0.96f,body.getLinearVelocity().y*0.96f));
	}
	

	public void explode(){
		
		int explosion_size;
		float volume;
		// Type 1 is the smaller bomb: radius 56 and volume 0.3, against 80 and 0.5 for any other
		// type.
		if(type ==1){
			explosion_size = 56;
			volume = 0.3f;
		}else{
			explosion_size = 80;
			volume = 0.5f;
		}
		
		remove();
		if(!Engine.muted)
			Sounds.playSound(Sounds.bomb_explosion[Engine.random.nextInt(3)],volume);
		GameScreen.effects.add(new Explosion_Bomb(new Vector2(body.getPosition().x*Engine.PHYS_SCALE,body.getPosition().y*Engine.PHYS_SCALE)));
		
		GameScreen s = ((GameScreen)Engine.curscreen);
		
		for(int i = 0; i<GameScreen.entities.size();i++){
			Entity e = GameScreen.entities.get(i);
			if(e!=null && e.getBody() != null && e.isAlive()){
				// Every live entity within range on another team is killed, team 0 included, with
				// the kill credited to the bomb's owner.
				if(Engine.distanceBetween(this, e)<=explosion_size && e.getTeam() != team){
					e.kill(owner);
					
					if(e instanceof Plane_Base && owner == s.getPlayer()){
						AchievementHandler.unlock("Zero Hour");
					}
				}
			}
		}
	}
	
	public void beginContact(Entity a, float impact){
		explode();
	}
	
	public int getLayer(){
		return 6;
	}
	

}
