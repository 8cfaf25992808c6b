package org.jbox2d.dynamics;

import org.dyn4j.collision.AxisAlignedBounds;
import org.dyn4j.dynamics.Settings;
import org.jbox2d.collision.AABB;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.contacts.ContactEdge;

/**
 * Stand-in for JBox2D 2.0's World (not served), handing the physics on to a dyn4j world. Bodies
 * are listed newest first, as JBox2D does; a body that leaves the bounds is no longer simulated.
 */
public class World
{
	private final org.dyn4j.world.World<org.dyn4j.dynamics.Body> world = new org.dyn4j.world.World<org.dyn4j.dynamics.Body>();
	private Body m_bodyList;

	public World(AABB worldAABB, Vec2 gravity, boolean doSleep)
	{
		world.setGravity(gravity.x, gravity.y);
		world.getSettings().setAtRestDetectionEnabled(doSleep);
		Vec2 lower = worldAABB.lowerBound;
		Vec2 upper = worldAABB.upperBound;
		AxisAlignedBounds bounds = new AxisAlignedBounds(upper.x - lower.x, upper.y - lower.y);
		bounds.translate((lower.x + upper.x) / 2, (lower.y + upper.y) / 2);
		world.setBounds(bounds);
	}

	public Body createBody(BodyDef def)
	{
		Body b = new Body();
		b.body.translate(def.position.x, def.position.y);
		b.body.setUserData(def.userData);
		world.addBody(b.body);
		b.m_next = m_bodyList;
		if (m_bodyList != null)
		{
			m_bodyList.m_prev = b;
		}
		m_bodyList = b;
		return b;
	}

	/** Unlinks the body; its own next stays, so a walk of the list can go on from it. */
	public void destroyBody(Body b)
	{
		world.removeBody(b.body);
		if (b.m_prev != null)
		{
			b.m_prev.m_next = b.m_next;
		}
		else if (m_bodyList == b)
		{
			m_bodyList = b.m_next;
		}
		if (b.m_next != null)
		{
			b.m_next.m_prev = b.m_prev;
		}
	}

	public Body getBodyList()
	{
		return m_bodyList;
	}

	public void step(float dt, int iterations)
	{
		Settings settings = world.getSettings();
		settings.setStepFrequency(dt);
		settings.setVelocityConstraintSolverIterations(iterations);
		world.step(1);
		for (Body b = m_bodyList; b != null; b = b.m_next)
		{
			// A fresh empty edge each step, unlike JBox2D's linked edges that name the other body
			// and its contact.
			b.m_contactList = world.getInContactBodies(b.body, false).isEmpty() ? null : new ContactEdge();
		}
	}
}
