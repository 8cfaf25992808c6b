/*
 * Textured quad that implements GLObjectBase for both drawing and physics sizing. setTexture
 * uploads a bitmap, records its aspect ratio and sets the vertex colours, and draw needs that
 * texture and mcolors. The drawn size (width, height) and the collision size (box_width,
 * box_height) are kept separately. setTextuerSize resets both, setTexture widens only the drawn
 * size to the image's proportions, and setBoxScale narrows only the box.
 */
package jp.mimelio.ochdanboard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Square implements GLObjectBase 
{
	static final String TAG = "Square";
	static final boolean D = true;

    /**
     * GL texture name assigned by setTexture; it is 0 until then.
     */
    int m_textureNo;
    float x = 0.0f;
    float y = 0.0f;
    private float width = 0.4f;
    private float height = 0.4f;
    private float box_width = 0.4f;
    private float box_height = 0.4f;
    float image_aspect = 1.0f;
    float[] mcolors;
    /**
     * UVs in the same vertex order as draw (left-bottom, left-top, right-bottom, right-top); v=1
     * at the bottom puts the bitmap's top row at the top of the quad.
     */
    float[] m_uv = {
            0.0f,1.0f,
            0.0f,0.0f,
            1.0f,1.0f,
            1.0f,0.0f,};

    private static final BitmapFactory.Options options = new BitmapFactory.Options();
    static
    {
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }


    public float width(){return this.width;}
    public float height(){return this.height;}
    public float boxwidth(){return this.box_width;}
    public float boxheight(){return this.box_height;}

    /**
     * Resets the drawn size and the box size to a square. Call it before setTexture and
     * setBoxScale, because it overwrites the widths they set.
     */
    public void setTextuerSize(float size)
    {
        this.height = size;
        this.width = size;
        this.box_width = size;
        this.box_height = size;
    }

    public void setBoxScale(float _width,float _height)
    {
        // Shrinks the box along one side to match the width:height ratio. Example: a 0.4×0.4 box
        // with 2,1 gives ratio 2 and box_height 0.2; with 1,2 the ratio is 0.5 and box_width
        // becomes 0.2.
        float scale = _width/_height;
        if(scale>1.0f)
        {
            this.box_height = this.box_width/scale;
        }
        else
        {
            this.box_width = this.box_height * scale;
        }
    }

    public void setTexture(GL10 gl,Resources res,int texID)
    {
        InputStream is= res.openRawResource(texID);
        Bitmap bitmap;
        try
        {
            // Decodes with default options rather than the static ones. The stream is closed even
            // if decoding throws.
            bitmap = BitmapFactory.decodeStream(is);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch(IOException e)
            {
            }
        }

        // Enables alpha blending and modulate mode for the whole GL context, not just for this
        // texture.
        gl.glBlendFunc( GL10.GL_SRC_ALPHA , GL10.GL_ONE_MINUS_SRC_ALPHA );

        gl.glEnable(GL10.GL_BLEND);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        final int[] texture = new int[1];
        gl.glGenTextures(1, texture, 0);
        this.m_textureNo = texture[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.m_textureNo);

        // Bitmap を OpenGL のテクスチャに転送する
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // Magnification uses nearest-pixel sampling and minification uses linear filtering.
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);


        // Example: a bitmap 200 wide and 100 high gives aspect 0.5, so height 0.4 yields width
        // 0.8. The box size is left unchanged.
        this.image_aspect = (float)bitmap.getHeight()/bitmap.getWidth();
        this.width = this.height / this.image_aspect;
        bitmap.recycle();

        float red = 1;
        float green = 1;
        float blue = 1;
        float alpha = 1;

        final float colors[] = {
                red, green, blue, alpha,
                red, green, blue, alpha,
                red, green, blue, alpha,
                red, green, blue, alpha,
        };

        // White vertex colours leave the texture's colours unchanged under modulate. draw needs
        // this array, so setTexture must run first.
        this.mcolors = colors;
    }

    public void draw(GL10 gl, float x, float y,float z,float angle,float scale)
    {
        gl.glPushMatrix();
        // angle is in degrees about z. The quad is built around the origin, so it rotates about
        // its own centre.
        gl.glTranslatef(x,y,0);
        gl.glRotatef( angle, 0, 0, 1  );
        gl.glEnable( GL10.GL_TEXTURE_2D );
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.m_textureNo);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        float left = -this.width / 2*scale;
        float top = this.height / 2*scale;
        float right = this.width / 2*scale;
        float bottom = -this.height / 2*scale;

        final float vertices[] = {
                left,bottom,z,  left,top,z,
                right,bottom,z,  right,top,z,  };


        FloatBuffer pVertex = Global.makeFloatBuffer( vertices );
        FloatBuffer pColor = Global.makeFloatBuffer(this.mcolors);
        FloatBuffer pTexCoords = Global.makeFloatBuffer( m_uv );

        gl.glColorPointer(4, GL10.GL_FLOAT, 0, pColor);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pVertex);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,pTexCoords);
        // 12 floats at 3 per vertex give 4 vertices.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

        // The colour array stays enabled; push and pop restore the matrix.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glRotatef(-angle,0,0,1);
        gl.glTranslatef(-x,-y,0);
        gl.glPopMatrix();
    }
}
