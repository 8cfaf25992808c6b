package org.jbox2d.dynamics;

import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.geometry.Geometry;
import org.dyn4j.geometry.MassType;
import org.jbox2d.collision.shapes.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.contacts.ContactEdge;

/**
 * Stand-in for JBox2D 2.0's Body (not served), handing the physics on to a dyn4j body. As in
 * JBox2D 2.0 a body is static, and never moves, until setMassFromShapes makes it dynamic.
 */
public class Body
{
	final org.dyn4j.dynamics.Body body = new org.dyn4j.dynamics.Body();
	Body m_prev;
	Body m_next;
	private boolean dynamic = false;

	/** One edge for each body this one touched after the last step; null when it touches none. */
	public ContactEdge m_contactList;

	/**
	 * Returns nothing, where JBox2D returns the new Shape.
	 */
	public void createShape(PolygonDef def)
	{
		BodyFixture fixture = body.addFixture(Geometry.createRectangle(def.halfWidth * 2, def.halfHeight * 2));
		fixture.setDensity(def.density);
		fixture.setFriction(def.friction);
		fixture.setRestitution(def.restitution);
		body.setMass(dynamic ? MassType.NORMAL : MassType.INFINITE);
	}

	public void setMassFromShapes()
	{
		dynamic = true;
		body.setMass(MassType.NORMAL);
	}

	/**
	 * Gives a fresh copy each call, where JBox2D returns the body's own position vector.
	 */
	public Vec2 getPosition()
	{
		return new Vec2((float) body.getTransform().getTranslationX(), (float) body.getTransform().getTranslationY());
	}

	/** In radians. */
	public float getAngle()
	{
		return (float) body.getTransform().getRotationAngle();
	}

	public Object getUserData()
	{
		return body.getUserData();
	}

	public void setLinearVelocity(Vec2 v)
	{
		if (dynamic)
		{
			body.setLinearVelocity(v.x, v.y);
		}
	}

	public Body getNext()
	{
		return m_next;
	}
}
