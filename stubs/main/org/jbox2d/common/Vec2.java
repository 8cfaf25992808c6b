package org.jbox2d.common;

/** Stand-in for JBox2D 2.0's Vec2 (not served): a 2D vector. */
public class Vec2
{
	public float x;
	public float y;

	public Vec2()
	{
	}

	public Vec2(float x, float y)
	{
		set(x, y);
	}

	public void set(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
