/*
 * Holds the floor's drawable object and serves as the ground body's userData.
 */
package jp.mimelio.ochdanboard;

public class Ground
{
	public GLObjectBase main;
};
