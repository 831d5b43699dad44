/*
 * Sets up a single-seat player-team plane with its own health, size and handling values, and draws
 * it each frame as a fuselage sprite plus a propeller strip, both rotated with the physics body.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

public class Plane_Sopwith extends Plane_Base{

    public Plane_Sopwith(float x, float y, float angle, float throttle, boolean ai) {
        super(x, y, angle, throttle, ai);
        campaignType = 0;
        // Health is assigned after super returns, so it replaces any value the base constructor
        // set.
        health = 200;
    }
    
    @Override
    public void initVars(){
        width = (int) (128 * SCALE);
        height = (int) (128 * SCALE);
        
        speed = 90;
        lift_mod = 36;
        turn_mod = 8;
        
        team = 1;
    }


    
    @Override
    public void renderPlane(SpriteBatch sb) {
        // Only a human-flown plane outside animation state 1 uses the player sprite sheet. Rows
        // are animation states and columns are turn frames, with turn_frame truncated to pick the
        // column.
        if(animation != 1 && !this.ai){
            sb.draw(Textures.sopwith_player[animation][(int)turn_frame], 
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
        else{
            sb.draw(Textures.sopwith[animation][(int)turn_frame], 
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
        
        
        // The 8-pixel-wide propeller strip is drawn width/2-6 right of centre. Its origin x of
        // -(width/2-6) moves the pivot back to the body centre, so the prop turns with the plane;
        // for width 100 it is drawn 44 px right with origin -44.
        sb.draw(Textures.prop[0][(int)rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 6,
                body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                -(width/2-6), height / 2, 8, height, 1, 1,
                (float) Math.toDegrees(body.getAngle()));
    }    
}
