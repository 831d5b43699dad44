/*
 * Defines an armed ground vehicle that picks the nearest living enemy in view and shells it on a
 * cooldown. Before the base tick, AIThink updates the target. tick then moves the tank, sets its
 * speed, fires when the cooldown allows, and drops targets that die, become invalid or move beyond
 * 800 units. fire() offsets the aim angle and spawns a TankShell just outside the hull.
 */
package com.lantavia.biplane.entities.vehicles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.entities.Flak;
import com.lantavia.biplane.entities.TankShell;
import com.lantavia.biplane.entities.planes.Plane_Base;
import com.lantavia.biplane.screens.GameScreen;

public class Vehicle_Tank extends Vehicle_Base{

    Entity target;
    int fire_timer;
    /**
     * A random value in [0, 0.5) added to AI speed, so tanks in a group drive at slightly
     * different speeds.
     */
    float rand_speed;

    public Vehicle_Tank(float x, float y, float angle, int team) {
        super(x, y, angle, team);
        campaignType = 2;
        rand_speed = Engine.random.nextFloat() / 2;
    }
    
    @Override
    public void initVars() {
        // Speed is left unset here, because tick assigns it.
        this.width = (int) (128 * SCALE);
        this.height = (int) (64 * SCALE);
    }
    
    @Override
    public void tick(){
        // Movement runs before speed is updated, so each tick moves at the speed set on the
        // previous tick.
        super.tick();
        
        // AI tanks drive at 1.5 up to (not including) 2.0; a non-AI tank drives at 2.
        if(ai) speed = 1.5f + rand_speed;
        else speed = 2f;
        
        if(ai && target != null && fire_timer <= 0){
            fire(Engine.angleBetween(target, this));
            // The target is checked only after a shot attempt, so a shell can still be fired at a
            // target that is about to be dropped.
            if(!target.isValid() || !target.isAlive() || Engine.distanceBetween(this, target) > 800){
                target = null;
            }
        }
        // Counts down the 60-tick reload set in fire().
        if(fire_timer > 0) fire_timer--;
    }
    
    @Override
    public void AIThink(Entity entity, float distance){
        // Only living enemies that are vehicles, planes or Flak are considered. A candidate
        // replaces the current target only if it is closer, so the nearest one seen is kept.
        if(ai && entity.isAlive() && entity.getTeam() != team &&
                (entity instanceof Vehicle_Base || entity instanceof Plane_Base || entity instanceof Flak)){
            if(target == null) target = entity;
            else if(distance < Engine.distanceBetween(this, target)) target = entity;
        }
    }
    
    @Override
    public void renderVehicle(SpriteBatch sb){
        // The sprite row depends on team: 2 for team 1, otherwise 3.
        if(team == 1) type = 2;
        else type = 3;
        if(right){
            sb.draw(Textures.vehicles[type][(int)frame], 
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2,
                    width / 2, height / 2, width, height, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
        else{
            // A horizontal scale of -1, about the sprite centre, mirrors the tank when it faces
            // left.
            sb.draw(Textures.vehicles[type][(int)frame], 
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2,
                    width / 2, height / 2, width, height, -1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
    }
    
    //Fire tank gun
    public void fire(float angle){
        // The cooldown check repeats here, so direct calls also respect the reload.
        if(alive && fire_timer <= 0){
            fire_timer = 60;
            // The aim is shifted by π/8 (about 0.39 rad) away from π/2. For example, 0.3 becomes
            // about 0.69, and 2.0 becomes about 1.61.
            if(angle < Math.PI / 2) angle += Math.PI / 8;
            else angle -= Math.PI / 8;
            if(!Engine.muted) Sounds.playSound(Sounds.tank_fire, 0.3f);
            // The shell spawns width/3 from the centre along the aim angle, converted to physics
            // units, so it starts outside the hull.
            GameScreen.entities.add(new TankShell(
                    body.getPosition().x + (width/3 / Engine.PHYS_SCALE) * (float) Math.cos(angle),
                    body.getPosition().y + (width/3 / Engine.PHYS_SCALE) * (float) Math.sin(angle),
                    angle, team, this));
        }
    }
    
}
