package com.lantavia.biplane.world;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lantavia.biplane.entities.Entity;

/**
 * Passes Box2D contacts on to the entities in the bodies' user data: each is told what it touched
 * and, when the touch begins, the two bodies' relative speed in metres per second.
 */
public class WorldListener implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		Body a = contact.getFixtureA().getBody();
		Body b = contact.getFixtureB().getBody();
		// cpy keeps A's stored velocity from being changed by sub; the length is the same
		// whichever body is A.
		float impact_speed = a.getLinearVelocity().cpy().sub(b.getLinearVelocity()).len();
		Entity ea = getEntity(a), eb = getEntity(b);
		// Either entity may be told of a null partner when the other body carries no Entity.
		if (ea != null) ea.beginContact(eb, impact_speed);
		if (eb != null) eb.beginContact(ea, impact_speed);
	}

	@Override
	public void endContact(Contact contact) {
		Entity ea = getEntity(contact.getFixtureA().getBody());
		Entity eb = getEntity(contact.getFixtureB().getBody());
		if (ea != null) ea.endContact(eb);
		if (eb != null) eb.endContact(ea);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	/**
	 * Bodies with no user data, or with a non-Entity object there, are never told of contacts.
	 */
	private static Entity getEntity(Body body) {
		return body.getUserData() instanceof Entity ? (Entity) body.getUserData() : null;
	}
}
