/*
 * Defines an unarmed ground vehicle that only patrols using the base movement, with a randomised
 * speed. It draws a team-coloured sprite mirrored to match its heading.
 */
package com.lantavia.biplane.entities.vehicles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

public class Vehicle_Truck extends Vehicle_Base{

    public Vehicle_Truck(float x, float y, float angle, int team) {
        super(x, y, angle, team);
    }
    
    @Override
    public void initVars() {
        this.width = (int) (128 * SCALE);
        this.height = (int) (64 * SCALE);
        
        // Speed is random in [2, 2.5), so trucks spawned together spread apart.
        this.speed = Engine.random.nextFloat() / 2 + 2f;
    }
    
    @Override
    public void renderVehicle(SpriteBatch sb){
        // The sprite row is 0 for team 1 and 1 for any other team.
        if(team == 1) type = 0;
        else type = 1;
        if(right){
            sb.draw(Textures.vehicles[type][(int)frame], 
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2,
                    width / 2, height / 2, width, height, 1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
        else{
            // Facing left, the sprite is mirrored with a scale of -1 about its centre.
            sb.draw(Textures.vehicles[type][(int)frame], 
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2,
                    width / 2, height / 2, width, height, -1, 1,
                    (float) Math.toDegrees(body.getAngle()));
        }
    }
    
}
