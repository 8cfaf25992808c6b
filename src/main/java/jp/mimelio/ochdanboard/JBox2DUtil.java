/*
 * Wraps a JBox2D World for the game's physics. createWorld must run first; after it, createGround
 * runs once, createBox runs for each piece, and setWorldStep advances the simulation. Each body's
 * userData links it back to its drawable GLObjectBase, and the floor's object is wrapped in a
 * Ground. BoxShape is a plain red GLObjectBase whose drawn and physics size come straight from its
 * constructor.
 */
package jp.mimelio.ochdanboard;

import android.graphics.Paint;
import android.util.Log;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.shapes.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class JBox2DUtil 
{
	static final String TAG = "JBox2DUtil";
	static final boolean D = true;
	
    public World world;
	/**
	 * Stays null until createGround succeeds, and this prevents a second floor from being created.
	 */
	Body m_Ground = null;
	
	public void createWorld()
	{
  	  	if(D){ Log.d(TAG,"createWorld"); }
  	  	// Gravity points down the y axis. The AABB bounds the simulated region to x -5..5 and y
  	  	// -1.3..50, and true lets resting bodies sleep.
  	  	Vec2 gravty = new Vec2( 0.0f,-2.0f);
	  	AABB aabb = new AABB();
	  	
        aabb.lowerBound.set(-5.0f,-1.3f);
        aabb.upperBound.set(5.0f,50.0f);
        world = new World(aabb, gravty, true );
	}
	
	public void setWorldStep()
	{
		try
		{
	  	    if(world!= null)
	  	    {
	  	    	// Each call takes a fixed 1/30 s step with 8 solver iterations, whatever the real
	  	    	// frame time, so simulation speed follows how often this is called. Nothing
	  	    	// happens before createWorld, and any exception from stepping is swallowed.
	  	    	final float timeStep = 1.0f / 30.0f;
	  	    	final int iterations = 8;
	  	    
	  	    	world.step(timeStep, iterations);		
	  	    }	
		}
		catch (Exception e)
		{
		}
	}
	
	
	public void createGround(GLObjectBase object)
    {
        if(D){Log.d(TAG,"createGround");}
   	 	// ground
   	 	if(m_Ground == null)
   	 	{
   	 		try
   	 		{
                if(D){Log.d(TAG,"createGround w"+object.boxwidth()+" h"+object.boxheight()); }
      	 		{
      	 			PolygonDef sd =new PolygonDef();

      	 			// setAsBox takes half extents, hence the division by 2.
      	 			sd.setAsBox(object.boxwidth() / 2, object.boxheight() / 2);
                    sd.density = 1.0f;
      	   	  		sd.restitution = 0.15f;
      	   	  		sd.friction = 0.8f;
      	
      	   	  		BodyDef bd = new BodyDef();
      	   	  		// Puts the box centre half its height below the origin, raised by 0.1, so its
      	   	  		// top surface sits at y=0.1; for example, boxheight 0.4 puts the centre at
      	   	  		// -0.1.
      	   	  		bd.position.set(0.0f, -object.boxheight() / 2 +0.1f);
                    Ground g = new Ground();
                    g.main = object;
                    // The object is wrapped in a Ground rather than stored directly, so the
                    // userData type tells the floor apart from boxes, whose userData is the
                    // GLObjectBase itself.
                    bd.userData = g;
      	   	  		m_Ground = world.createBody(bd);
      	   	  		// No setMassFromShapes is called here, so the floor has no mass and stays
      	   	  		// static.
      	   	  		m_Ground.createShape(sd);						   	  				
      	 		}
   	 		}
     	    catch (Exception e)
     		{
     	    	// Removes a body that was created before the failure, for example when createShape
     	    	// threw. Clearing m_Ground lets a later call try again.
     	    	if(m_Ground!=null)
     	    	{
     	    		try
     	    		{
     	    			world.destroyBody(m_Ground);
     	    		}
     	    		catch (Exception e2)
     	    		{
     	    		}
     	    		m_Ground = null; 
     	    	}
     		}
    	  }
 } 
	
	
	public void createBox(float x,float y,GLObjectBase object)
	{
	  		Body body = null;
	  		try
	  		{
	  			PolygonDef boxDef = new PolygonDef();
	
	  			boxDef.setAsBox(object.boxwidth() / 2, object.boxheight() / 2);
	  			// The logged restitution is the PolygonDef default, because restitution is set
	  			// only below.
	  			if(D){Log.d(TAG,"createBox w"+object.boxwidth()+" h"+object.boxheight() + " restitution"+boxDef.restitution); }
	  			boxDef.density = 1.0f;
	  			boxDef.restitution = 0.15f;
	  			boxDef.friction = 0.8f;
	
	  	  		BodyDef bd = new BodyDef();
	  	  		bd.position.set(x, y);
	  			bd.userData = object;
	  	  		body = world.createBody(bd);
	  	  		body.createShape(boxDef);
	  	  		// Computes mass from density 1 and the box area, which makes the body dynamic so
	  	  		// gravity moves it from x,y.
	  	  		body.setMassFromShapes();
	  		} 
	  		catch (Exception e) 
	  		{
	  			// A failure after createBody leaves a body in the world, so it is destroyed here.
	  			// The method then returns silently with no box added.
	  			if(body!=null)
	  			{
	  				try
	  				{
	  					world.destroyBody(body);
	  				}
	  				catch (Exception e2)
	  		  		{
	  		  		}
	  			}
	  		}
  	} 	
	
	
	/**
	 * Inner (non-static) class, so creating one needs a JBox2DUtil instance. width and height
	 * serve as both the drawn size and the physics size.
	 */
	class BoxShape implements GLObjectBase
	{
		private float width;
	 	private float height;
	    public Paint paint;
	    public boolean b_image = false;
	    
	    BoxShape(float w,float h,Paint p,boolean bimage)
	    {
	    	if(D){Log.d(TAG,"new BoxShape");} 
	    	this.width = w;
	    	this.height = h;
	        this.paint = p;
	        // Forces the passed Paint to FILL style, which changes the caller's object.
	        this.paint.setStyle(Paint.Style.FILL);
	        this.b_image = bimage;
	    }

        public float width(){return this.width;}
        public float height(){return this.height;}
        public float boxwidth(){return this.width;}
        public float boxheight(){return this.height;}

        public void setTextuerSize(float size)
        {
            this.height = size;
            this.width = size;
        }

        public void setBoxScale(float _width,float _height)
        {

        }

        /**
         * Draws an untextured solid red quad of the stored size, scaled about x,y at depth z. Both
         * client arrays are disabled afterwards.
         */
        public void draw(GL10 gl, float x, float y,float z,float angle,float scale)
        {
            float red = 1;
            float green = 0;
            float blue = 0;
            float alpha = 1;

            final float colors[] = {
                    red, green, blue, alpha,
                    red, green, blue, alpha,
                    red, green, blue, alpha,
                    red, green, blue, alpha,
            };

            // The edges, scaled about x,y.
            float left = x-this.width  / 2*scale;
            float top = y+this.height / 2*scale;
            float right = x+this.width  / 2*scale;
            float bottom = y-this.height / 2*scale;

            // 頂点座標(3次元)
            final float vertices[] = {
                    left, bottom,z,  right, bottom,z,
                    left, top,z,  right, top,z,
            };

            // バッファの作成
            FloatBuffer pVertex = Global.makeFloatBuffer( vertices );
            FloatBuffer pColor = Global.makeFloatBuffer( colors );
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pVertex);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            gl.glColorPointer(4, GL10.GL_FLOAT, 0, pColor);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
	}
}
