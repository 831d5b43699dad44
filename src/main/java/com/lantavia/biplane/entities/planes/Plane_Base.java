/*
 * Biplane entity used for both the player and AI pilots, simulated as a gravity-free Box2D body.
 * Each tick spins the propeller, drops or picks a target from candidates that AIThink collected,
 * and steers toward that target or a formation slot behind the squadron leader. It then pushes
 * thrust along the nose, adjusts speed for climbs and dives, and wraps the angle into 0..2π. Hits
 * from bullets and rockets are totalled per shooter so kill() can award kills and assists. The
 * squadron's shared targeted list keeps squadmates from choosing the same enemy.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.TimeUtils;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.effects.Explosion_Plane;
import com.lantavia.biplane.effects.FadingText;
import com.lantavia.biplane.effects.Smoke;
import com.lantavia.biplane.effects.SpeechBubble;
import com.lantavia.biplane.entities.Balloon;
import com.lantavia.biplane.entities.Bomb;
import com.lantavia.biplane.entities.Bullet;
import com.lantavia.biplane.entities.Bunker;
import com.lantavia.biplane.entities.CollisionCategory;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.entities.Flak;
import com.lantavia.biplane.entities.Rocket;
import com.lantavia.biplane.entities.TankShell;
import com.lantavia.biplane.entities.Tree;
import com.lantavia.biplane.entities.WorldDummy;
import com.lantavia.biplane.entities.vehicles.Vehicle_Base;
import com.lantavia.biplane.screens.GameScreen;
import com.lantavia.biplane.util.AchievementHandler;

import java.util.ArrayList;
import java.util.Collections;

public class Plane_Base extends Entity
{

	/**
	 * Sprite scale; initVars multiplies 128 by it, so 0.5 gives a 64x64 pixel plane.
	 */
	public static float SCALE = 0.5f;

	/**
	 * Ticks a wreck stays after hitting the ground; tick decrements it once per tick and calls
	 * remove() at zero.
	 */
	protected int debris_lifetime = 1500;

	/**
	 * Subsystem multipliers, 1.0 when intact: controls_damage scales turn impulses, engine_damage
	 * caps speed, and gun_damage stretches the ticks between shots. damage() rolls new damage only
	 * while all three are 1.0.
	 */
	protected float controls_damage = 1.0f;
	protected float engine_damage = 1.0f;
	protected float gun_damage = 1.0f;

	protected Squadron squadron;
	/**
	 * Cleared through unsetTarget so the squadron's targeted list stays in step with it.
	 */
	private Entity target; //Battle Target

	/**
	 * Magnitude of the forward force, changed every tick by climb, dive and recovery, and never
	 * left below 60.
	 */
	protected float speed; //speed of plane
	protected float max_speed; //max speed, used for slowdown
	/**
	 * Pools drawn from by getRandomSpeech: start lines in the constructor, enemy lines on picking
	 * a target, damage lines on being hit, random chatter, and bomber lines on using the special
	 * weapon.
	 */
	public static String[] speech_start = new String[] { "Tally Ho!", "Red Leader, standing by!", "Good luck, chaps!", "For King & Country!", "Let's give it to 'em!", "Let's go!", "Aces high!", "Remember your training!", };
	public static String[] speech_enemy = new String[] { "Bandits, 12 o' clock!", "Enemy spotted!", "Good luck, chaps!", "For King & Country!", "Let's give it to 'em!", "On me!",
			"Let's go!", "Get rekt!", "Remember your training!", "Just like the movies!", "Let 'em have it!", "Give 'em the gun!", "We've got company!", "Try me!", "Break formation!", "Look at me!",
			"Aces high!", "It's curtains for you!", };
	public static String[] speech_damage = new String[] { "Help me!", "Look out!", "Cover me!", "Check my 6!", "Oh no!", "Gimme a break!", "Ouch!", "Not like this!", "Buzz off!", "Run away!",
			"I quit!", "I'm going down!", "Save yourself!", "Forget your training!", "I wanna go home!", "Just a scratch!", "That hurt!", "I don’t have insurance!", "My goose is cooked!",
			"It's all over!", "Get him off me!", };
	public static String[] speech_random = new String[] { "How do I land?", "Pretty clouds.", "Hi mom!", "Beautiful weather.", "I need a drink.", "Talk to me, Goose.", "Watch this!",
			"What's this button do?", "I can see my house!", "Do a flip!", "I’m afraid of heights.", "Smoke ‘em if you got ‘em.", "Wait for me!", "I left the stove on!", };
	public static String[] speech_bomber = new String[] { "Can’t I go faster?", "Bombs away!", "Glad I’m up here.", "This flies like a brick!", };

	/**
	 * Row index into the plane sprite sheet; set to 1 once a dead plane has hit the ground.
	 */
	protected int animation; //used for crash animations

	/**
	 * Cooldown in ticks, counted down in tick only while alive; useSpecialWeapon does nothing
	 * until it reaches 0.
	 */
	int bomb_timer;
	/**
	 * Handley stick: small_bombs is the number still to drop, small_bomb_timer the ticks until the
	 * next one.
	 */
	protected int small_bomb_timer, small_bombs;
	/**
	 * Set back to true at the end of every tick; any AIThink call with a close entity clears it
	 * before the next tick checks it, vetoing the bomb.
	 */
	private boolean can_bomb;
	/**
	 * Set by AIThink when an enemy is below; consumed and cleared by the next tick that has
	 * can_bomb.
	 */
	boolean drop_bomb;
	boolean engine_destroyed;
	int smoke_timer;
	/**
	 * Ticks since the last shot, shared by fire() and the gunner branch of tick; render also uses
	 * it to blink the Spad7 flash.
	 */
	int fire_timer;

	protected SpeechBubble speechbubble;

	protected float lift_mod;
	protected float turn_mod;
	protected float flight_alt;

	protected boolean is_bomber;

	/**
	 * Vertical bob in pixels, ±6 from a sine of wall-clock time plus start_offy; it is added to
	 * drawing and projectile spawn heights.
	 */
	float offy;

	//Turning
	protected boolean right; //facing right if true, otherwise left
	/**
	 * Sprite column from 0 (facing right) to 5 (facing left); after death it drifts toward
	 * turn_frame_target.
	 */
	protected float turn_frame = 0;
	protected float turn_frame_target = 0;
	/**
	 * Ticks the nose has pointed into the opposite half; the flip animation starts only once it
	 * exceeds 30.
	 */
	int turn_timer = 0;

	/**
	 * Frames added to rotor_frame per tick; it winds down by 0.008 per tick after death, and a
	 * crash sets it to 0.2.
	 */
	float rotor_speed = 1.2f;

	protected float rotor_frame; //propeller frame
	protected float throttle;

	float PI2 = (float) (Math.PI * 2.0f);

	/**
	 * Set by fire() on every call, even one that doesn't shoot, and cleared after drawing, so the
	 * flash shows only for frames in which fire() ran.
	 */
	boolean firing;

	boolean falling = false;
	boolean stall = false; //true if stalling

	/**
	 * Debug label drawn above AI planes when GameScreen.info is on.
	 */
	private String ai_state = "";

	/**
	 * Candidates gathered by AIThink; AIChooseTarget picks one at random and then replaces the
	 * list.
	 */
	private ArrayList<Entity> potential_targets = new ArrayList<Entity>();

	/**
	 * Damage totals per shooting entity, sorted by kill() so that index 0 dealt the most.
	 */
	private ArrayList<Attacker> attackers = new ArrayList<Attacker>();

	/**
	 * Formation slot relative to the leader: x is the distance behind along its reversed heading,
	 * y is the distance along its heading plus π/2.
	 */
	protected Vector2 offset_form;

	Vector2 fly_pos;

	//used for random wind effect and other things that don't sync to anything deterministically
	protected float start_offy;

	/**
	 * Starts with health 200, facing right and a random bob phase and propeller frame. Speech here
	 * passes on_screen=false, so it can appear off screen, but it is still limited to AI planes
	 * and the global speech caps.
	 */
	public Plane_Base(float x, float y, float a_rad, float throttle, boolean ai)
	{
		super(x, y, a_rad, 0, 0, null);
		this.throttle = throttle;
		this.ai = ai; //set AI on or off (boolean determining human or AI control)
		frame = Engine.random.nextFloat() * 4f;
		rotor_frame = Engine.random.nextInt(4);
		start_offy = Engine.random.nextFloat() * 10000f; //random start offy
		right = true; //face right
		health = 200; //set health
		flight_alt = x / Engine.PHYS_SCALE;

		if (Engine.random.nextFloat() < 0.2f) //show speech if random
			showSpeechBubble(getRandomSpeech(speech_start), false); //no on-screen check
	}

	@Override
	public void initVars()
	{
		// At SCALE 0.5 this is 64 pixels each way, with base speed 110, lift 35 and turn 18.
		width = (int) (SCALE * 128f);
		height = (int) (SCALE * 128f);
		speed = 110f;
		lift_mod = 35f;
		turn_mod = 18f;
	}

	@Override
	public void createPhys(float x, float y, float a_rad, float width, float height)
	{
		// max_speed is copied from speed here, so speed must already hold its base value when
		// createPhys runs; later speed changes never move this cap.
		max_speed = speed; //set max speed

		// Body
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(x / Engine.PHYS_SCALE, y / Engine.PHYS_SCALE);
		bodyDef.angle = a_rad; //set rotation
		bodyDef.type = BodyDef.BodyType.DynamicBody; //how body moves in other world

		// Shapes
		PolygonShape bodyShape = new PolygonShape();

		//modify size of physics body
		width = width / 4f / Engine.PHYS_SCALE;
		// setAsBox takes half-extents, so the hull box is half the sprite width and 40% of its
		// height; a 64px sprite gives a 16px half-width and a 12.8px half-height, converted to
		// meters.
		height = height / 5f / Engine.PHYS_SCALE;

		//set box size
		bodyShape.setAsBox(width, height);

		// Fixture
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = bodyShape;
		fixtureDef.density = 0.5f; //fixture density
		fixtureDef.friction = 0.3f; //fixture friction
		fixtureDef.restitution = 0.4f; //set bounciness
		// Planes collide with entities, the world and the opposing team's bullets only; any team
		// other than 1 is treated as the side hit by team 1 bullets.
		fixtureDef.filter.categoryBits = CollisionCategory.PLANE; //category of plane vars
		if (team == 1)
			fixtureDef.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM2_BULLET); //what objects it can collide with
		else
			fixtureDef.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM1_BULLET); //what objects it can collide with

		// Second fixture: a circle centred on the front edge of the box with a radius equal to the
		// box half-height, rounding off the nose.
		CircleShape cir_shape = new CircleShape();
		cir_shape.setPosition(new Vector2(width, 0));
		cir_shape.setRadius(height);

		FixtureDef fix2 = new FixtureDef();
		fix2.shape = cir_shape;
		fix2.density = 0.5f; //fixture density
		fix2.friction = 0.3f; //fixture friction
		fix2.restitution = 0.4f; //set bounciness
		fix2.filter.categoryBits = CollisionCategory.PLANE; //category of plane vars
		if (team == 1)
			fix2.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM2_BULLET); //what objects it can collide with
		else
			fix2.filter.maskBits = (short) (CollisionCategory.ENTITY | CollisionCategory.WORLD | CollisionCategory.TEAM1_BULLET); //what objects it can collide with

		// Create it all
		body = GameScreen.physics_world.createBody(bodyDef);
		body.setSleepingAllowed(true);
		body.createFixture(fixtureDef);
		body.createFixture(fix2);
		body.setUserData(this); //bind code to this object

		// Planes fly without gravity; beginContact sets it to 0.4 when a crash knocks the plane
		// out, and tick sets it to 1 once the wreck is on the ground.
		body.setGravityScale(0f);

	}

	@Override
	public void render(SpriteBatch batch)
	{
		// The bob freezes while paused or after a ground hit, so wrecks don't float.
		if (!GameScreen.paused && !hit_ground)
			offy = ((float) Math.sin(TimeUtils.nanoTime() / 1000000000f + start_offy) * 6f);
		// Glow is drawn at double size under the living player plane only.
		if (!ai && alive)
		{
			batch.draw(Textures.plane_glow[0][0], body.getPosition().x * Engine.PHYS_SCALE - width, body.getPosition().y * Engine.PHYS_SCALE - height + offy, width, height, width * 2, height * 2, 1f, 1f,
					(float) Math.toDegrees(body.getAngle()));
		}

		renderPlane(batch);

		// A Spad7 shows its flash only while fire_timer is 4 or less, which makes its slower
		// cannon blink.
		if (firing && !(this instanceof Plane_Spad7 && fire_timer > 4))
		{
			// The flash height follows the roll frame. Facing right it uses 33 - 3*turn_frame, so
			// frame 0 gives 33px; facing left it uses 15 - 4*(turn_frame - 5), so frame 5 gives
			// 15px.
			if (right)
			{
				batch.draw(Textures.muzzleflash[0][Engine.random.nextInt(4)], body.getPosition().x * Engine.PHYS_SCALE + width / 4 + 2, body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy
						+ (33f - turn_frame * 3f), -(width / 4 + 2), height / 2 - (33f - turn_frame * 3f), 32f, 16f, 1f, 1f, (float) Math.toDegrees(body.getAngle()));
			} else
			{
				batch.draw(Textures.muzzleflash[0][Engine.random.nextInt(4)], body.getPosition().x * Engine.PHYS_SCALE + width / 4 + 2, body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy
						+ (15f + ((turn_frame - 5f) * -4f)), -(width / 4 + 2), height / 2 - (15f + ((turn_frame - 5f) * -4f)), 32f, 16f, 1f, 1f, (float) Math.toDegrees(body.getAngle()));
			}
		}

		firing = false; //clear firing var

		//debug AI state
		if (ai && alive && GameScreen.info)
		{
			Engine.font.setColor(0, 0, 0, 1f);
			Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
			Engine.font.draw(batch, ai_state, body.getPosition().x * Engine.PHYS_SCALE - Engine.getFontBounds(ai_state).width / 2, body.getPosition().y * Engine.PHYS_SCALE + 40);
		}

	}

	public void renderPlane(SpriteBatch batch)
	{
		// The body sprite is picked by animation row and truncated turn_frame; the propeller strip
		// is drawn at the nose with a negative origin so it rotates about the body centre with the
		// hull.
		batch.draw(Textures.sopwith[animation][(int) turn_frame], body.getPosition().x * Engine.PHYS_SCALE - width / 2, body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy, width / 2, height / 2, width,
				height, 1, 1, (float) Math.toDegrees(body.getAngle()));

		batch.draw(Textures.prop[0][(int) rotor_frame], body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 6f, body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy, -(width / 2 - 6), height / 2,
				8f, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
	}

	public void showSpeechBubble(String text)
	{
		showSpeechBubble(text, true);
	}

	public void showSpeechBubble(String text, boolean on_screen)
	{
		// A bubble needs the global speech cooldown expired, non-empty text, an AI pilot, optional
		// on-screen visibility, fewer than two global bubbles, and no live bubble on this plane.
		// Showing one restarts the global cooldown at 200.
		if (GameScreen.speechtimer <= 0 && text != null && text.length() > 0 && ai && (!on_screen || Engine.onScreen(this)) && GameScreen.speech.size() < 2)
		{
			if (speechbubble == null || !speechbubble.isValid())
			{
				GameScreen.speechtimer = 200;

				speechbubble = new SpeechBubble(text, this);
				GameScreen.speech.add(speechbubble);
			}
		}
	}

	public String getRandomSpeech(String[] array)
	{
		// Uniform pick; an empty array would make nextInt throw.
		return array[Engine.random.nextInt(array.length)];
	}

	@Override
	public void tick()
	{

		// Keeps rotor_frame in [0,4) so it indexes the four propeller frames.
		rotor_frame += rotor_speed;
		if (rotor_frame >= 4)
			rotor_frame -= 4;

		if (!alive) //plane spin down
		{
			if (rotor_speed > 0f)
				rotor_speed -= 0.008f;
			else
				rotor_speed = 0f;
		}

		// The target is dropped once either side is dead or invalid, which also frees it in the
		// squadron list.
		if (target != null && (!target.isAlive() || !target.isValid() || !isAlive() || !isValid()))
			unsetTarget();

		// Human-flown bombers and the DH4 also pick targets, because their rear gunner fires on
		// its own.
		if ((ai || is_bomber || this instanceof Plane_AircoDH4))
		{
			if (target == null) //AI view
				AIChooseTarget();
		}

		if (alive) //fly away from walls
		{
			//turn if too far left on X
			if (body.getPosition().x * Engine.PHYS_SCALE < GameScreen.map_left - Engine.WIDTH / 2 - width / 2)
				body.setTransform(body.getPosition(), 0);
			if (body.getPosition().x * Engine.PHYS_SCALE > GameScreen.map_right + Engine.WIDTH / 2 + width / 2)
				body.setTransform(body.getPosition(), (float) Math.PI);
			if (body.getPosition().y * Engine.PHYS_SCALE > GameScreen.map_top + Engine.HEIGHT / 2 + width)
			{
				if (right)
					body.setTransform(body.getPosition(), (float) (Math.PI * 1.6d));
				else
					body.setTransform(body.getPosition(), (float) (Math.PI * 1.4d));
			}
		} else if (hit_ground) //world collision
		{
			animation = 1; //set crash animation

			debris_lifetime--;

			if (debris_lifetime <= 0)
				remove();
		}

		/* Start Plane Motion */

		boolean avoidBias = false;
		//use ray casting to avoid hitting objects
		if (ai && alive)
		{
			// Ground-avoidance rays are cast only below 600 pixels; a hit sets avoidBias, which
			// suppresses steering, gunner fire and formation flying this tick.
			if (body.getPosition().y * Engine.PHYS_SCALE < 600)
				avoidBias = avoidCollision(); //cast ray in direction plane is flying

			if (Engine.random.nextFloat() < 0.0005f)
				showSpeechBubble(getRandomSpeech(speech_random));

		}

		if (alive)
		{
			if (target != null && target.isValid())
			{
				// Gunner branch: it shoots only when the angle to the target lies strictly between
				// 0 and π (the target is above), and drops the target otherwise or when it is out
				// of sight. The interval is 12 ticks, 20 for the DH4, times gun_damage, and a
				// human pilot's gunner waits 2 fewer; for example, a human DH4 fires once
				// fire_timer exceeds 18.
				if ((is_bomber || this instanceof Plane_AircoDH4) && !avoidBias) //gunner doesn't attack if plane is avoiding ground
				{
					ai_state = "Attacking enemy";

					int timer = 12;

					if (this instanceof Plane_AircoDH4)
						timer = 20;

					fire_timer++;

					if ((!ai && fire_timer > (timer - 2) * gun_damage) || fire_timer > timer * gun_damage)
					{
						fire_timer = 0;

						float spread = (Engine.random.nextFloat() - 0.5f) / 4f;

						float new_a_rad = Engine.angleBetween(body.getPosition(), target.getBody().getPosition()); //turn to face where the unit is headed

						float dist = Engine.distanceBetween(body.getPosition(), target.getBody().getPosition()) * Engine.PHYS_SCALE;

						if (new_a_rad < Math.PI && new_a_rad > 0.0f)
						{
							if (canSeeEntity(target, dist)) //requires LOS to fire
							{
								if (!Engine.muted)
									Sounds.playSound(Sounds.gunshot, 0.2f);

								GameScreen.entities.add(new Bullet(body.getPosition().x, body.getPosition().y + offy / Engine.PHYS_SCALE, new_a_rad + spread, team, this));
							} else
							{
								unsetTarget();
							}
						} else
						{
							unsetTarget();
						}
					}
				} else if (ai)
				{
					// Fighter AI steers toward the target at full-ish throttle and calls fire()
					// only when the nose is within rot_req radians of the target direction and in
					// range: 0.2 rad and 550px for vehicles, 0.1 rad and 450px otherwise.
					fly_pos = target.getBody().getPosition();
					float new_a_rad = Engine.angleBetween(body.getPosition(), fly_pos); //turn to face where the unit is headed

					float dist = Engine.distanceBetween(body.getPosition(), target.getBody().getPosition()) * Engine.PHYS_SCALE;

					if (!avoidBias)
						turnTo(body.getAngle(), new_a_rad, (float) Math.toDegrees(turn_mod * controls_damage * 0.5f / Engine.PHYS_SCALE));

					throttle = 0.94f;

					ai_state = "Attacking enemy";

					//check if target is within firing bounds

					float dist_req;
					float rot_req;

					if (target instanceof Vehicle_Base)
					{
						rot_req = 0.2f;
						dist_req = 550f;
					} else
					{
						rot_req = 0.1f;
						dist_req = 450f;
					}

					if (Math.abs(new_a_rad - body.getAngle()) < rot_req && dist <= dist_req)
					{
						fire();

						// The Nieuport16 also launches its rocket; useSpecialWeapon's bomb_timer
						// limits the rate.
						if (this instanceof Plane_Nieuport16)
							useSpecialWeapon();
					}
				}
			}
		}

		//Handle AI Formation
		if (!avoidBias)
		{
			// Formation flying applies only to AI wingmen with no target and a living leader other
			// than themselves.
			if (target == null && squadron != null && ai && alive)
			{
				if (squadron.getLeader() != this && squadron.getLeader().isAlive())
				{
					ai_state = "Following squadron";

					//Return to Squadron Leader
					fly_pos = squadron.getLeader().getBody().getPosition().cpy();

					//Pretty trig!
					fly_pos.x += Math.cos(squadron.getLeader().getBody().getAngle() + Math.PI) * (offset_form.x / Engine.PHYS_SCALE);
					fly_pos.y += Math.sin(squadron.getLeader().getBody().getAngle() + Math.PI) * (offset_form.x / Engine.PHYS_SCALE);
					fly_pos.x += Math.cos(squadron.getLeader().getBody().getAngle() + Math.PI / 2f) * (offset_form.y / Engine.PHYS_SCALE);
					fly_pos.y += Math.sin(squadron.getLeader().getBody().getAngle() + Math.PI / 2f) * (offset_form.y / Engine.PHYS_SCALE);

					float new_a_rad = Engine.angleBetween(body.getPosition(), fly_pos); //turn to face where the unit is headed

					float dist = Engine.distanceBetween(body.getPosition(), fly_pos) * Engine.PHYS_SCALE;

					// Within 0.2 rad the heading snaps straight onto the slot; otherwise it turns
					// gradually.
					if (Math.abs(new_a_rad - body.getAngle()) <= .2f)
						body.setTransform(body.getPosition(), new_a_rad);
					else
						turnTo(body.getAngle(), new_a_rad, (float) Math.toDegrees(turn_mod * controls_damage * 0.5f / Engine.PHYS_SCALE));

					// The wingman runs at 1.2 times the leader's throttle to catch up when more
					// than 50px from the slot, and matches it when close.
					if (dist > 50f)
					{
						throttle = squadron.getLeader().getThrottle() * 1.2f;
					} else
					{
						throttle = squadron.getLeader().getThrottle();
					}
				}
			}
		}

		float a_rad = body.getAngle();
		float a_deg = (float) Math.toDegrees(a_rad);

		//Facing Left & Facing Right
		if (alive)
		{
			// Sprite flip: after the nose has spent more than 30 ticks in the opposite half,
			// turn_frame moves 0.4 per tick; its integer part reaches 5 (or 0) after about 13
			// ticks, and only then does right change. The degree tests rely on the angle being
			// kept in [0, 2π] further down.
			if (right)
			{
				if (a_deg > 90 && a_deg < 270) //turn 90 degrees
				{
					turn_timer++;
					if (turn_timer > 30)
					{
						turn_frame += 0.4f;

						if ((int) turn_frame >= 5)
						{
							turn_frame = 5;
							turn_timer = 0;

							right = false;
						}
					}
				} else
				{
					turn_frame = 0;
				}
			} else
			{

				if (a_deg < 90 || a_deg > 270) //turn 90 degrees
				{
					turn_timer++;
					if (turn_timer > 30)
					{
						turn_frame -= 0.4f;

						if ((int) turn_frame <= 0)
						{
							turn_frame = 0;
							turn_timer = 0;

							right = true;
						}
					}
				} else
				{
					turn_frame = 5;
				}
			}
		}

		if (!engine_destroyed)
		{
			// Thrust is speed*throttle along the nose; it stops for good once a crash sets
			// engine_destroyed.
			body.applyForce(new Vector2((float) Math.cos(a_rad) * (speed * throttle) / Engine.PHYS_SCALE, (float) Math.sin(a_rad) * (speed * throttle) / Engine.PHYS_SCALE), body.getPosition(), true);
		}

		// Climbing between 30° and 150° bleeds speed by (π/3 - |a - π/2|)/1.4 per tick: about 0.75
		// straight up, falling toward 0 near the limits. Outside that band a living plane regains
		// 0.4 per tick up to max_speed*engine_damage.
		if (a_deg > 30 && a_deg < 150) //if stalling, speed is decreased
		{
			speed -= (1.0471975511965979 - Math.abs(a_rad - Math.PI / 2)) / 1.4f;
		} else
		{
			if (alive)
			{
				if (speed < max_speed * engine_damage)
					speed += 0.4f;
				else
					speed = max_speed * engine_damage;
			}
		}

		if (!alive) //fall to ground relative to speed
		{
			// A dead plane whose nose is more than 0.9 rad from straight down (1.5π) loses 0.25
			// speed per tick and is rolled toward the ground, with the impulse sign chosen by
			// which half the nose is in.
			if (Math.abs(a_rad - (Math.PI * 1.5f)) > 0.9f)
			{
				speed -= 0.25f;

				if (a_rad > Math.PI / 2 && a_rad < Math.PI * 1.5f)
					body.applyAngularImpulse(0.015f, true);
				else
					body.applyAngularImpulse(-0.015f, true);
			}
		}

		//speed boost from diving
		float grav_boost = (float) Math.abs(a_rad - (Math.PI * 1.5f));
		if (grav_boost < 0.9f)
			speed += grav_boost;

		//drift
		if (speed < 60)
			speed = 60;

		//Plane-Air Motion
		body.setAngularVelocity(body.getAngularVelocity() * 0.93f);
		body.setLinearVelocity(new Vector2(body.getLinearVelocity().x * 0.96f, body.getLinearVelocity().y * 0.96f));

		// Wraps the angle into [0, 2π] so the degree-band checks in this method and in
		// avoidCollision see one range.
		while (body.getAngle() > PI2)
			body.setTransform(body.getPosition(), body.getAngle() - PI2);
		while (body.getAngle() < 0.0f)
			body.setTransform(body.getPosition(), body.getAngle() + PI2);

		//Bomb timer
		if (alive && bomb_timer > 0)
			bomb_timer--;

		//Smoke when crashed
		if (!alive)
		{
			if (hit_ground)
			{
				// On the ground the wreck gets full gravity and no thrust speed.
				body.setGravityScale(1f);
				speed = 0f;
			} else
			{
				// A falling wreck trails type 0 smoke every 3 ticks; a living plane with health at
				// or below 80, or a damaged engine, trails type 1 smoke every 5 ticks.
				smoke_timer++;
				if (smoke_timer >= 3)
				{
					smoke_timer = 0;

					GameScreen.effects.add(new Smoke(new Vector2(body.getPosition().x * Engine.PHYS_SCALE, body.getPosition().y * Engine.PHYS_SCALE + offy * 2f), 0));
				}
			}

			// After death the roll frame drifts by 0.2 per tick toward the 1..3 target chosen in
			// kill(), clamped to the 0..5 sheet columns.
			if ((int) turn_frame != (int) turn_frame_target)
			{
				if (turn_frame < turn_frame_target)
					turn_frame += 0.2f;
				else
					turn_frame -= 0.2f;
			}

			if ((int) turn_frame > 5)
				turn_frame = 5;
			else if ((int) turn_frame < 0)
				turn_frame = 0;

		} else if (health <= 80 || engine_damage != 1.0f)
		{
			smoke_timer++;
			if (smoke_timer >= 5)
			{
				smoke_timer = 0;

				GameScreen.effects.add(new Smoke(new Vector2(body.getPosition().x * Engine.PHYS_SCALE, body.getPosition().y * Engine.PHYS_SCALE + offy * 2f), 1));
			}
		}

		if (can_bomb)
		{
			if (drop_bomb)
			{
				drop_bomb = false; //reset drop_bomb var

				useSpecialWeapon(); //drop bomb
			}

		}

		can_bomb = true;

		//drop small bombs
		if (small_bombs > 0)
		{
			// The first small bomb drops at once, because the Handley branch sets the timer to 0.
			// Later ones come 16 ticks apart: 15 ticks counting down, plus the tick that drops.
			if (small_bomb_timer <= 0)
			{
				small_bombs--;

				small_bomb_timer = 15;

				if (!ai)
					Sounds.playSound(Sounds.bomb_drop, 0.8f);

				// The bomb spawns 12px ahead of the body centre along the heading, at the bobbed
				// height.
				GameScreen.entities.add(new Bomb(body.getPosition().x + (float) Math.cos(body.getAngle()) * 12f / Engine.PHYS_SCALE, body.getPosition().y + (float) Math.sin(body.getAngle()) * 12f
						/ Engine.PHYS_SCALE + offy / Engine.PHYS_SCALE, body.getAngle(), team, this, 1));
			} else
			{
				small_bomb_timer--;
			}
		}

		// Entity's own tick runs after all plane motion and timers.
		super.tick();

	}

	/**
	 * Rotates the body by speed*0.3 degrees per call along the shorter arc, and does nothing when
	 * within 2°; AI pilots add up to 0.1 of random jitter. Example: at 350° aiming for 10°, a1 >
	 * a2 and the gap of 340 is not under 180, so a1 increases past 360 and tick wraps it back.
	 */
	public void turnTo(float cur_a, float next_a, float speed)
	{
		float a1 = (float) Math.toDegrees(cur_a);
		float a2 = (float) Math.toDegrees(next_a);

		float a3 = Math.abs(a1 - a2);

		if (Math.abs(a3) > 180)
			a3 -= 360;

		if (ai)
		{
			speed += Engine.random.nextFloat() / 10f;
		}

		if (Math.abs(a3) >= 2)
		{
			if (a1 <= a2 && a1 >= a2)
			{
				//lines up
			} else if (a1 < a2)
			{
				if (a2 - a1 > 180)
					a1 -= speed * 0.3d;
				else
					a1 += speed * 0.3d;
			} else if (a1 > a2)
			{
				double dist = a1 - a2;

				if (dist > 360)
					dist -= 360;

				if (dist < 180)
					a1 -= speed * 0.3d;
				else
					a1 += speed * 0.3d;
			}

			body.setTransform(body.getPosition(), (float) Math.toRadians(a1));
		}
	}

	/**
	 * Only called when there is no target. The pick is registered in the squadron's targeted list
	 * so squadmates' AIThink skips it, and the candidate list is replaced whether or not one was
	 * chosen.
	 */
	public void AIChooseTarget()
	{
		//choose random target from list

		if (potential_targets.size() > 0)
		{
			target = potential_targets.get(Engine.random.nextInt(potential_targets.size()));
			if (squadron != null)
				squadron.getTargeted().add(target);

			if (Engine.random.nextFloat() < 0.1f)
				showSpeechBubble(getRandomSpeech(speech_enemy));
		}

		potential_targets = new ArrayList<Entity>();

	}

	/**
	 * Clears every subsystem damage and revives the plane at full health; the body, rotor and
	 * crash state are left as they are.
	 */
	public void repair()
	{
		health = 200; //full health
		alive = true;
		controls_damage = 1.0f;
		engine_damage = 1.0f;
		gun_damage = 1.0f;
	}

	@Override
	public void AIThink(Entity entity, float entity_dist)
	{
		// Candidate filter: a plane, balloon, vehicle or flak on a different, nonzero team, with
		// both sides alive and valid, that this plane's squadron isn't already targeting.
		if ((entity instanceof Plane_Base || entity instanceof Balloon || entity instanceof Vehicle_Base || entity instanceof Flak) && (entity.getTeam() != 0 && entity.getTeam() != team)
				&& (ai || is_bomber || this instanceof Plane_AircoDH4) && alive && entity.isAlive() && entity.isValid())
		{
			//skip entities the squadron already targets
			if (squadron != null)
			{
				if (!squadron.getTargeted().contains(entity))
				{
					potential_targets.add(entity);
				}
			} else
			{
				potential_targets.add(entity);
			}
		}

		// Any entity of any team closer than 120 vetoes bombing until the next tick resets
		// can_bomb.
		if (entity_dist < 120.0f) //don't bomb while an entity is this close
		{
			can_bomb = false;
		}

		// AI bombers drop when an enemy is within 100px horizontally and not above them; the
		// Breguet and DH4 don't bomb planes.
		if (can_bomb && ai && (is_bomber || this instanceof Plane_Breguet || this instanceof Plane_AircoDH4 || this instanceof Plane_AEGJI))
		{
			if (alive && entity.isAlive() && entity.isValid() && (entity.getTeam() != 0 && entity.getTeam() != team))
			{

				if (((entity instanceof Plane_Base) && !(this instanceof Plane_Breguet) && !(this instanceof Plane_AircoDH4)) || entity instanceof Vehicle_Base || entity instanceof Flak
						|| entity instanceof Bunker)
				{
					//if plane is close enough
					if (Math.abs(entity.getBody().getPosition().x - body.getPosition().x) * Engine.PHYS_SCALE <= 100 && entity.getBody().getPosition().y <= body.getPosition().y)
					{
						drop_bomb = true; //drop bomb next tick
					}
				}
			}
		}
	}

	/**
	 * Contact with the ground or a tree above impact speed 2.5 knocks the plane out. It counts as
	 * a player kill when the plane is on a different team from the player, and as a crash
	 * achievement for a human pilot. Any later world contact while dead marks hit_ground, which
	 * starts debris countdown and full gravity.
	 */
	@Override
	public void beginContact(Entity entity, float impact_speed)
	{
		// Called when another fixture begins to overlap with this body.
		if (entity instanceof WorldDummy || entity instanceof Tree)
		{
			if (alive && impact_speed > 2.5f) //if this contact crashes it
			{
				if (((GameScreen) Engine.curscreen).getPlayer().getTeam() != team)
					GameScreen.player_kills++;

				if (!ai)
					AchievementHandler.increment(AchievementHandler.gravity_check, 1);
			}

			//impact force needed to knock the plane out
			if (impact_speed > 2.5f)
			{
				rotor_speed = 0.2f;

				engine_destroyed = true;

				body.setGravityScale(0.4f);
				alive = false;
			}

			if (!alive)
			{
				hit_ground = true; //plane has hit ground
			}

		}
	}

	//turns over time
	public void turn(float dir)
	{
		// Player turn input becomes an angular impulse scaled by turn_mod and controls_damage; it
		// is ignored while stalling or dead.
		if (!stall && alive)
			body.applyAngularImpulse(dir * (turn_mod * controls_damage) * 1.2f / Engine.PHYS_SCALE, true);
	}

	public void setSquadron(Squadron squadron)
	{
		this.squadron = squadron;
	}

	public Squadron getSquadron()
	{
		return squadron;
	}

	public float getEngineDamage()
	{
		return engine_damage;
	}

	@Override
	public int getViewDist()
	{
		// Bombers look out to 600 regardless of view_dist.
		if (is_bomber)
			return 600;
		else
			return view_dist;
	}

	public void setHealth(float val)
	{
		health = val;
	}

	/**
	 * Setter despite the name: overwrites alive.
	 */
	public void isAlive(boolean alive)
	{
		this.alive = alive;
	}

	/**
	 * Weapons by type: the Nieuport16 fires a rocket (150-tick cooldown); Breguet, DH4 and AEGJI
	 * drop a bomb 12px ahead (150 ticks, 135 for the DH4); the Handley starts a three-bomb stick
	 * (200); any other plane drops a bomb 32px ahead (85). A human non-Nieuport pilot counts
	 * toward an achievement instead of a 40% chance of a speech line.
	 */
	public void useSpecialWeapon()
	{
		if (alive && bomb_timer <= 0)
		{
			if (!ai && !(this instanceof Plane_Nieuport16))
			{
				AchievementHandler.increment(AchievementHandler.eggs_for_breakfast, 1);
			} else if (Engine.random.nextFloat() <= 0.4)
			{
				showSpeechBubble(getRandomSpeech(speech_bomber));
			}

			if (this instanceof Plane_Nieuport16)
			{
				bomb_timer = 150;

				if (!ai)
					Sounds.playSound(Sounds.rocket, 0.8f);

				//fire rocket
				float spread = (Engine.random.nextFloat() - 0.5f) / 8f;

				// Rockets spawn one meter ahead along the heading, offset perpendicular by half a
				// meter facing right or minus 0.4 facing left, so they leave from the sprite's gun
				// side. The aim is the heading plus ±1/16 rad of spread, nudged 0.05 rad toward
				// that side.
				if (right)
					GameScreen.entities.add(new Rocket(body.getPosition().x + (float) Math.cos(body.getAngle()) + (float) Math.cos(body.getAngle() + Math.PI / 2) / 2,
							body.getPosition().y + (float) Math.sin(body.getAngle()) + (float) Math.sin(body.getAngle() + Math.PI / 2) / 2 + offy / Engine.PHYS_SCALE, body.getAngle() + (spread + 0.05f),
							team, this));

				else
				{
					GameScreen.entities.add(new Rocket(body.getPosition().x + (float) Math.cos(body.getAngle()) - (float) Math.cos(body.getAngle() + Math.PI / 2) / 2.5f,
							body.getPosition().y + (float) Math.sin(body.getAngle()) - (float) Math.sin(body.getAngle() + Math.PI / 2) / 2.5f + offy / Engine.PHYS_SCALE, body.getAngle()
									+ (spread - 0.05f), team, this));
				}
			} else if (this instanceof Plane_Breguet || this instanceof Plane_AircoDH4 || this instanceof Plane_AEGJI)
			{
				bomb_timer = 150;

				if (this instanceof Plane_AircoDH4)
					bomb_timer = 135;

				if (!ai)
					Sounds.playSound(Sounds.bomb_drop, 0.8f);
				GameScreen.entities.add(new Bomb(body.getPosition().x + (float) Math.cos(body.getAngle()) * 12f / Engine.PHYS_SCALE, body.getPosition().y + (float) Math.sin(body.getAngle()) * 12f
						/ Engine.PHYS_SCALE + offy / Engine.PHYS_SCALE, body.getAngle(), team, this, 1));
			} else if (this instanceof Plane_Handley)
			{
				bomb_timer = 200;

				small_bombs = 3;
				small_bomb_timer = 0;
			} else
			{
				if (!ai)
					Sounds.playSound(Sounds.bomb_drop, 0.8f);

				bomb_timer = 85;

				GameScreen.entities.add(new Bomb(body.getPosition().x + (float) Math.cos(body.getAngle()) * 32f / Engine.PHYS_SCALE, body.getPosition().y + (float) Math.sin(body.getAngle()) * 32f
						/ Engine.PHYS_SCALE + offy / Engine.PHYS_SCALE, body.getAngle(), team, this));
			}

		}
	}

	public void fire()
	{
		if (alive)
		{
			// Bombers use the special weapon instead of the gun. Other planes shoot once
			// fire_timer exceeds 6 ticks times gun_damage (12 for the Spad7); with guns damaged to
			// 1.5, a normal plane shoots on every 10th call. Each shot by the player adds 0.06 to
			// overheat, or 0.1 for the Spad7.
			if (is_bomber)
			{
				useSpecialWeapon();
			} else
			{
				boolean isSpad;
				int timer_size;

				if (this instanceof Plane_Spad7)
				{
					isSpad = true;
					timer_size = 12;
				} else
				{
					isSpad = false;
					timer_size = 6;
				}

				firing = true;

				fire_timer++;

				if (fire_timer > timer_size * gun_damage)
				{
					fire_timer = 0;

					if (!ai)
					{
						if (isSpad)
							GameScreen.overheat_value += 0.1f;
						else
							GameScreen.overheat_value += 0.06f;
					}

					if (!Engine.muted)
					{
						if (isSpad)
							Sounds.playSound(Sounds.cannon, 0.5f);
						else
							Sounds.playSound(Sounds.gunshot, 0.2f);
					}

					float spread = (Engine.random.nextFloat() - 0.5f) / 8f; //random firing error

					// The bullet spawn uses the same side offsets as rockets, with ±1/16 rad of
					// random spread.
					if (right)
						GameScreen.entities.add(new Bullet(body.getPosition().x + (float) Math.cos(body.getAngle()) + (float) Math.cos(body.getAngle() + Math.PI / 2) / 2, body.getPosition().y
								+ (float) Math.sin(body.getAngle()) + (float) Math.sin(body.getAngle() + Math.PI / 2) / 2 + offy / Engine.PHYS_SCALE, body.getAngle() + spread, team, this));
					else
					{
						GameScreen.entities.add(new Bullet(body.getPosition().x + (float) Math.cos(body.getAngle()) - (float) Math.cos(body.getAngle() + Math.PI / 2) / 2.5f, body.getPosition().y
								+ (float) Math.sin(body.getAngle()) - (float) Math.sin(body.getAngle() + Math.PI / 2) / 2.5f + offy / Engine.PHYS_SCALE, body.getAngle() + spread, team, this));
					}
				}

			}
		}
	}

	/**
	 * compareTo is reversed so that Collections.sort puts the largest damage first.
	 */
	class Attacker implements Comparable<Attacker>
	{
		public Entity entity;
		public float damage;

		public Attacker(Entity entity, float damage)
		{
			this.entity = entity;
			this.damage = damage;
		}

		@Override
		public int compareTo(Attacker attacker)
		{
			if (attacker.damage > damage)
				return 1;
			else if (attacker.damage < damage)
				return -1;

			return 0;
		}
	}

	/**
	 * Linear search by identity; returns null when the entity hasn't hit this plane yet.
	 */
	public Attacker getAttacker(Entity entity)
	{
		Attacker attacker;
		for (int i = 0; i < attackers.size(); i++)
		{
			attacker = attackers.get(i);

			if (entity == attacker.entity)
				return attacker;
		}

		return null;
	}

	@Override
	public void damage(Entity entity, float amount)
	{

		if (!Engine.muted)
			Sounds.playSound(Sounds.wood_hit[Engine.random.nextInt(4)], 0.3f);

		super.damage(entity, amount);

		if (Engine.random.nextFloat() < 0.1f)
			showSpeechBubble(getRandomSpeech(speech_damage));

		// Only bullet and rocket hits are credited to their owner, and only while the plane
		// survives super.damage.
		if (alive)
		{
			if (entity instanceof Bullet || entity instanceof Rocket)
			{
				Entity attacker = entity instanceof Bullet ? ((Bullet) entity).getOwner() : ((Rocket) entity).getOwner();

				Attacker att = getAttacker(attacker);

				if (att != null)
					att.damage += amount;
				else
					attackers.add(new Attacker(attacker, amount));
			}
		}

		// Once health is at or below 120 with all subsystems intact, each hit has a 1-in-5 chance
		// to damage one of three at random. Because any non-1.0 value blocks further rolls, at
		// most one subsystem is damaged until repair().
		if (alive && health <= 120 && controls_damage == 1.0f && engine_damage == 1.0f && gun_damage == 1.0f && Engine.random.nextInt(5) == 0)
		{
			switch (Engine.random.nextInt(3))
			{
			case 0:
				controls_damage = 0.7f;
				GameScreen.effects.add(new FadingText("Controls Damaged!", this));
				break;
			case 1:

				if (is_bomber)
					engine_damage = 0.8f;
				else
					engine_damage = 0.5f;

				GameScreen.effects.add(new FadingText("Engine Damaged!", this));
				break;
			case 2:
				gun_damage = 1.5f;
				GameScreen.effects.add(new FadingText("Guns Damaged!", this));
				break;
			}

		}

	}

	public void setFormationOffset(Vector2 v)
	{
		offset_form = v;
	}

	public Vector2 getFormationOffset()
	{
		return offset_form;
	}

	public void unsetTarget()
	{
		if (target != null)
		{
			if (squadron != null)
			{
				if (squadron.getTargeted().contains(target))
					squadron.getTargeted().remove(target);
			}
		}

		target = null;
	}

	/**
	 * A projectile killer is replaced by its owner before awarding. If the player kills but
	 * someone else dealt the most damage, Kill Stealer unlocks; if the player dealt the most but
	 * another finished it, an ASSIST is shown. The explosion spawns only when alive is still true
	 * at entry.
	 */
	@Override
	public void kill(Entity killer)
	{
		//if killer was a projectile then switch it out for its owner

		if (killer instanceof Bullet)
			killer = ((Bullet) killer).getOwner();
		else if (killer instanceof TankShell)
			killer = ((TankShell) killer).getOwner();
		else if (killer instanceof Rocket)
			killer = ((Rocket) killer).getOwner();

		if (Engine.curscreen instanceof GameScreen)
		{
			//sort enemy list of attackers
			Collections.sort(attackers);

			//checked if player is relating to an achievement
			GameScreen g = (GameScreen) Engine.curscreen;

			if (this == g.getPlayer())
				AchievementHandler.increment(AchievementHandler.memento_mori, 1);

			if (killer == g.getPlayer())
			{
				//check for kill stealer
				if (attackers.size() >= 1)
				{
					if (attackers.get(0).entity != g.getPlayer())
						AchievementHandler.unlock("Kill Stealer");
				}

				GameScreen.effects.add(new FadingText("KILL", this));
				GameScreen.player_kills++;

				AchievementHandler.rewardAerialKill(); //player aerial kill achievement

				if (!Engine.muted)
					Sounds.playSound(Sounds.kill, 5);

				if (is_bomber)
				{
					AchievementHandler.unlock("Interceptor");
					AchievementHandler.increment(AchievementHandler.memphis_hell, 1);
				}

			} else if (attackers.size() >= 1)
			{
				if (attackers.get(0).entity == g.getPlayer())
				{
					GameScreen.effects.add(new FadingText("ASSIST", this));
					AchievementHandler.unlock("Dangit");
				}
			}
		}

		turn_frame_target = Engine.random.nextInt(3) + 1;

		if (alive)
			GameScreen.effects.add(new Explosion_Plane(new Vector2(body.getPosition().x * Engine.PHYS_SCALE, body.getPosition().y * Engine.PHYS_SCALE)));

		unsetTarget();

		super.kill(killer);
	}

	/**
	 * Ray callback that keeps only world fixtures: returning 0 ends the ray at that hit, and -1
	 * makes Box2D ignore every other fixture.
	 */
	class GroundRayCallback implements RayCastCallback
	{

		public Fixture fixture;
		public Vector2 point;

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction)
		{
			if (fixture.getBody().getUserData() instanceof WorldDummy)
			{
				this.fixture = fixture;
				this.point = point;

				return 0;
			}

			return -1;
		}
	}

	/**
	 * Forward ray of 10 meters plus the current speed when speed exceeds 1, for example 15 meters
	 * at speed 5. If it misses, a second ray 0.6 times as long is cast 0.32 rad off the heading,
	 * with the side chosen by heading. On a hit the plane gets an angular impulse whose sign
	 * depends on whether the nose is between 100° and 270°, and true tells tick to skip targeting
	 * and formation steering.
	 */
	private boolean avoidCollision()
	{

		GroundRayCallback c = new GroundRayCallback();

		Vector2 rayend = body.getPosition().cpy();

		float dist = 10;
		float ray_a_rad = body.getAngle();
		float speed = Engine.getSpeed(body.getLinearVelocity());

		if (speed > 1)
			dist += speed;

		float a_deg = (float) Math.toDegrees(ray_a_rad);

		rayend.x += (float) Math.cos(ray_a_rad) * dist;
		rayend.y += (float) Math.sin(ray_a_rad) * dist;

		GameScreen.physics_world.rayCast(c, body.getPosition(), rayend); //cast a ray in the direction the entity is facing, longer at higher speed

		if (c.fixture == null)
		{
			//only run this if entity wasn't caught by previous raycast

			//angle the second, shorter ray off to one side
			if (ray_a_rad > Math.PI - 0.1f && ray_a_rad < Math.PI * 1.5)
				ray_a_rad = body.getAngle() + 0.32f;
			else
				ray_a_rad = body.getAngle() - 0.32f;

			rayend = body.getPosition().cpy();
			rayend.x += (float) Math.cos(ray_a_rad) * dist * 0.6f;
			rayend.y += (float) Math.sin(ray_a_rad) * dist * 0.6f;

			GameScreen.physics_world.rayCast(c, body.getPosition(), rayend);
		}

		if (c.fixture != null)
		{

			float impulse = turn_mod * controls_damage * 0.14f / Engine.PHYS_SCALE;

			if (a_deg > 100 && a_deg < 270)
				body.applyAngularImpulse(-impulse, true);
			else
				body.applyAngularImpulse(impulse, true);

			ai_state = "Avoiding collision";

			return true; //entity is going to collide
		} else
		{
			return false;
		}

	}

	@Override
	public void remove()
	{
		// Also leaves its squadron's member list so formations stop referencing it.
		super.remove();

		if (getSquadron() != null)
			getSquadron().getMembers().remove(this);
	}

	@Override
	public boolean isRight()
	{
		return right;
	}

	public boolean isBomber()
	{
		return is_bomber;
	}

	public float getThrottle()
	{
		return throttle;
	}

	@Override
	public boolean canSeeEntity(Entity ent, float dist)
	{
		//ground units are seen from further once one side has no planes left
		if (ent instanceof Vehicle_Base && ((GameScreen.cur_en_fighters <= 0 && GameScreen.cur_en_bombers <= 0) || (GameScreen.cur_fr_fighters <= 0 && GameScreen.cur_fr_bombers <= 0)))
			return dist < 2000f; //long view
		else
			return dist < getViewDist();
	}

	@Override
	public int getLayer()
	{
		return 10;
	}

}
