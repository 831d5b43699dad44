/*
 * Defines a large player-team bomber with the highest health and speed values of these plane
 * types. It draws its hull from the player or AI sheet and shows a half-height propeller only on
 * straight-flight frames. The propeller's vertical placement depends on which way the plane faces.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

public class Plane_VickersVimy extends Plane_Base{

    public Plane_VickersVimy(float x, float y, float angle, float throttle, boolean ai) {
        super(x, y, angle, throttle, ai);
        campaignType = 1;
        health = 250;
    }

    @Override
    public void initVars() {
        // At 256 base pixels this sprite is twice the width and height of the 128-pixel fighters.
        this.width = (int) (256 * SCALE);
        this.height = (int) (256 * SCALE);
        
        this.speed = 280;
        lift_mod = 45;
        turn_mod = 68;
        is_bomber = true;
        
        team = 1;
    }

    @Override
    public void renderPlane(SpriteBatch sb) {
        if (animation != 1 && !this.ai){
            sb.draw(Textures.vickers_vimy_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
        else{
            // As with the fighters, animation state 1 always falls through to the AI sheet, even
            // for a human-flown plane.
            sb.draw(Textures.vickers_vimy[animation][(int)turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
        // The propeller is hidden on intermediate turn frames; it is drawn only on frames 0 and 5
        // while turn_timer is 30 or less.
        if((turn_frame == 0 || turn_frame == 5) && turn_timer <= 30){
            if(this.right){
                // Facing right, the strip is drawn 10 px higher and the origin y drops by 10, so
                // the pivot stays at the body centre: y - h/4 + 10 plus origin h/4 - 10 equals y.
                sb.draw(Textures.prop[0][(int)rotor_frame],
                    body.getPosition().x * Engine.PHYS_SCALE + width / 4 - 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 4 + offy + 10,
                    -(width/4-2), height / 4 - 10, 8, height / 2, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
            }
            else {
                // Facing left, the strip is shifted 7 px lower, and the origin y grows by 7 to
                // keep the same centre pivot.
                sb.draw(Textures.prop[0][(int)rotor_frame],
                    body.getPosition().x * Engine.PHYS_SCALE + width / 4 - 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 4 + offy - 7,
                    -(width/4-2), height / 4 + 7, 8, height / 2, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
            }
        }
    }

}
