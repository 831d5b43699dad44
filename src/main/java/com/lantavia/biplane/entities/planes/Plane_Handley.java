/*
 * Gives the Handley Page bomber its own stats and drawing on top of Plane_Base. The constructor
 * sets health and campaignType 1, matching the other bomber. initVars sets a 256-based size,
 * speed, lift and turn modifiers, is_bomber and team. renderPlane draws the hull every call and
 * draws the propeller only when turn_frame is 0 or 5 and turn_timer is 30 or less.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Handley Page bomber
 */
public class Plane_Handley extends Plane_Base {
    
    public Plane_Handley(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);

        campaignType = 1;
        
        // Because this runs after super, it replaces any health the base constructor set.
        health = 225;
    }
    
    @Override
    public void initVars()
    {
        // At double the fighters' 128 base, the bomber is drawn four times the area.
        width = (int)(256 * SCALE);
        height = (int)(256 * SCALE);
        
        speed = 280;
        
        lift_mod = 45;
        turn_mod = 68;
        
        is_bomber = true;
        
        team = 1;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // AI planes and animation 1 draw from handley. Any other player animation draws from
        // handley_player.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.handley[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.handley_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // For any other turn_frame, or for a turn_timer above 30, the propeller is skipped and
        // only the hull is drawn.
        if ((turn_frame == 0 || turn_frame == 5) && turn_timer <= 30)
        {
            // With width 256, width/4 + 4 is 68, so the strip starts 68 right of centre and the
            // origin of -68 brings the pivot back to the body centre. right shifts the strip 6 up
            // and the else branch 6 down, and each origin y compensates so the pivot stays at
            // centre y + offy.
            if (right)
            {
                batch.draw(Textures.prop[0][(int) rotor_frame], 
                        body.getPosition().x * Engine.PHYS_SCALE + width / 4 + 4,
                        body.getPosition().y * Engine.PHYS_SCALE - height / 4 + offy + 6,
                        -(width / 4 + 4), height / 4 - 6, 8, height / 2, 1, 1, (float) Math.toDegrees(body.getAngle()));
            }
            else
            {
                batch.draw(Textures.prop[0][(int) rotor_frame], 
                        body.getPosition().x * Engine.PHYS_SCALE + width / 4 + 4,
                        body.getPosition().y * Engine.PHYS_SCALE - height / 4 + offy - 6,
                        -(width / 4 + 4), height / 4 + 6, 8, height / 2, 1, 1, (float) Math.toDegrees(body.getAngle()));
            }
        }
    }
    
}
