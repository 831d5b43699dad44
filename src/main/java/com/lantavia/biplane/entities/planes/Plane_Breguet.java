/*
 * Gives the Breguet its own stats and drawing on top of Plane_Base. The constructor fixes health
 * and campaign type, and initVars sets a 128-based size, speed, lift and turn modifiers and team.
 * renderPlane draws the hull at twice the stored width and height, centred on the body, then a
 * propeller strip that rotates about that same centre.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Breguet biplane
 */
public class Plane_Breguet extends Plane_Base {

    public Plane_Breguet(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);
        
        campaignType = 0;
        
        // This is set after super, so it overrides any earlier health value.
        health = 225;
    }
    
    @Override
    public void initVars()
    {
        width = (int)(128 * SCALE);
        height = (int)(128 * SCALE);
        
        speed = 80;
        
        lift_mod = 36;
        turn_mod = 6;
        
        team = 1;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // These double only the rendered hull; width and height keep their initVars values.
        int scaledWidth = width * 2;
        int scaledHeight = height * 2;
        
        // AI planes and animation 1 use Textures.breguet. The player uses Textures.breguet_player
        // for the other animations.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.breguet[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - scaledWidth / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - scaledHeight / 2 + offy,
                    scaledWidth / 2, scaledHeight / 2, scaledWidth, scaledHeight, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.breguet_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - scaledWidth / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - scaledHeight / 2 + offy,
                    scaledWidth / 2, scaledHeight / 2, scaledWidth, scaledHeight, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // scaledWidth/4 + 1 is 65 when width is 128, and the origin of -65 brings the pivot back
        // to the body centre. The strip height, scaledHeight/2, equals the base height.
        batch.draw(Textures.prop[0][(int) rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE + scaledWidth / 4 + 1,
                body.getPosition().y * Engine.PHYS_SCALE - scaledHeight / 4 + offy,
                -(scaledWidth / 4 + 1), scaledHeight / 4, 8, scaledHeight / 2, 1, 1, (float) Math.toDegrees(body.getAngle()));
    }
    
}
