package org.jbox2d.dynamics.contacts;

/** Stand-in for JBox2D 2.0's ContactEdge (not served): one link a touching body, chained by next. */
public class ContactEdge
{
	public ContactEdge next;
}
