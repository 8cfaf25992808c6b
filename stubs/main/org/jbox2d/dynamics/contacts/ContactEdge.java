package org.jbox2d.dynamics.contacts;

/**
 * Stand-in for JBox2D 2.0's ContactEdge (not served): a body's contact list holds one while the
 * body touches another, and is null otherwise.
 */
public class ContactEdge
{
}
