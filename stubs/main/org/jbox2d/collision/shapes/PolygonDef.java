package org.jbox2d.collision.shapes;

/** Stand-in for JBox2D 2.0's PolygonDef (not served): a box shape with its material. */
public class PolygonDef
{
	public float density = 0.0f;
	public float friction = 0.2f;
	public float restitution = 0.0f;
	public float halfWidth;
	public float halfHeight;

	/**
	 * Keeps half-sizes, not JBox2D's vertices.
	 */
	public void setAsBox(float hx, float hy)
	{
		halfWidth = hx;
		halfHeight = hy;
	}
}
