/*
 * Defines another single-seat player-team plane with slightly more health and less speed than its
 * sibling types. It renders the same way: a sprite from the player or AI sheet, then a propeller
 * strip pivoting on the body centre.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

public class Plane_Spad7 extends Plane_Base{

    public Plane_Spad7(float x, float y, float angle, float throttle, boolean ai) {
        super(x, y, angle, throttle, ai);
        campaignType = 0;
        // Set after the base constructor, so this value wins over anything assigned there.
        health = 215;
    }
    
    @Override
    public void initVars(){
        width = (int) (128 * SCALE);
        height = (int) (128 * SCALE);
        
        speed = 85;
        lift_mod = 36;
        turn_mod = 8;
        team = 1;
    }


    
    @Override
    public void renderPlane(SpriteBatch sb) {
        // AI planes, and any plane in animation state 1, use the shared sheet. Only a human-flown
        // plane in other states uses the player sheet.
        if(animation != 1 && !this.ai){
            sb.draw(Textures.spad7_player[animation][(int)turn_frame], 
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
        else{
            sb.draw(Textures.spad7[animation][(int)turn_frame], 
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
        
        // The propeller's negative origin cancels its rightward shift, so it rotates about the
        // plane's centre rather than its own corner.
        sb.draw(Textures.prop[0][(int)rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 6,
                body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                -(width/2-6), height / 2, 8, height, 1, 1,
                (float) Math.toDegrees(body.getAngle()));
    }  
    
}
