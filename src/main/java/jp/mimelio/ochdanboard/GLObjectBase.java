/*
 * GLTxRenderer holds its next block as this type, and RulesTest checks by identity that it is the
 * squere of a cblock in blockarray.
 */
package jp.mimelio.ochdanboard;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable block: its texture size, its collision box size, and how it draws itself.
 */
public interface GLObjectBase
{
    public float width();
    public float height();
    public float boxwidth();
    public float boxheight();
    public void setTextuerSize(float size);
    public void setBoxScale(float _width,float _height);
    public void draw(GL10 gl, float x, float y,float z,float angle,float scale);
}
