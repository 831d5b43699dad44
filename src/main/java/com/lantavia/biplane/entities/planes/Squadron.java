/*
 * Groups planes under one leader and keeps that group consistent over time. Each tick drops
 * members that are still valid but dead, removes the squadron once it is empty, and picks a random
 * new leader if the current one is gone. Joining planes get a formation offset that alternates
 * sides. The squadron has no physics body and draws nothing.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.entities.Entity;

import java.util.ArrayList;

public class Squadron extends Entity {
    protected Plane_Base leader;
    protected ArrayList<Plane_Base> members = new ArrayList<>();
    protected ArrayList<Entity> targeted = new ArrayList<>();

    public Squadron (){
        // No physics body or position; the squadron exists only to be ticked with the other
        // entities.
        super(0, 0, 0, 0, 0, null);
    }

    @Override
    public void createPhys(float x, float y, float angle, float width, float height) {
    }

    @Override
    public void tick(){
        //Remove dead airplanes
        for(int i = 0; i < members.size(); i++){
            Plane_Base p = members.get(i);
            // Only members that are valid yet dead are dropped; members reporting invalid are left
            // in the list.
            if(p.isValid() && !p.isAlive()){
                // Decrementing i makes the loop re-examine the element that shifted into slot i
                // after the removal.
                members.remove(i--);
            }
        }
        // Leader replacement only happens when members remain, which keeps chooseNewLeader away
        // from an empty list.
        if(members.size() <= 0) this.remove(); //Get rid of dead squadrons
        else if(leader == null || !leader.isValid() || !leader.isAlive()) chooseNewLeader();
    }

    public void chooseNewLeader(){
        // Requires a non-empty list, because nextInt(0) throws IllegalArgumentException.
        leader = members.get(Engine.random.nextInt(members.size()));
    }

    public Plane_Base addMember(Entity e){
        if(e instanceof Plane_Base){
            Plane_Base p = (Plane_Base)e;
            if(leader == null) leader = p;
            if(!members.contains(p)) members.add(p);
            p.setSquadron(this);
            // The side is taken from the size after adding. The first member (size 1) gets (50,
            // -50), the second gets (50, 50), the third gets -50 again. A plane already present
            // does not change the size.
            float offset_dir = members.size() % 2 == 1 ? -1 : 1;
            p.setFormationOffset(new Vector2(50, 50 * offset_dir));
            return p;
        }else return null;
    }

    public void removeMember(Plane_Base p){
        members.remove(p);
        // Clearing the leader lets the next tick choose a replacement from the remaining members.
        if(leader == p) leader = null;
    }

    @Override
    public int getLayer() {
        return 0;
    }

    @Override
    public void render(SpriteBatch sb) {
    }

    public Plane_Base getLeader() {
        return leader;
    }

    public void setLeader(Plane_Base leader) {
        this.leader = leader;
    }

    public ArrayList<Entity> getTargeted() {
        return targeted;
    }
    
    public ArrayList<Plane_Base> getMembers(){
        return members;
    }
}
