/*
 * Gathers shared helpers for the game: direct FloatBuffers for OpenGL ES 1.x vertex data,
 * bitmap-to-texture loading and textured quad drawing, and small persisted values kept in the
 * default SharedPreferences under the KEY_ constants. These values are the score, the last sent
 * score, the user ID and the user name. drawTexture and the GL objects elsewhere pass their arrays
 * through makeFloatBuffer, which GL reads directly. The nested cRanking record and RankingAdaper
 * turn leaderboard entries into list rows and highlight the player's own row.
 */
package jp.mimelio.ochdanboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Global
{
    static final String TAG = "Global";
    static final boolean D = true;

    static final String KEY_LAST_SEND_POINT = "KEY_LAST_SEND_POINT";
    static final String KEY_POINT = "KEY_POINT";
    static final String KEY_USER_ID = "KEY_USER_ID";
    static final String KEY_USER_NAME = "KEY_USER_NAME";




    //pi
    public  static final float mPI = (float)Math.PI;

    /**
     * Shared decode options for loadTexture: inScaled false keeps the resource's pixel size
     * instead of scaling it for screen density, and ARGB_8888 keeps an alpha channel for the
     * uploaded texture.
     */
    private static final BitmapFactory.Options options = new BitmapFactory.Options();
  	static
  	{
  		options.inScaled = false;
  		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
  	}

  	public static FloatBuffer makeFloatBuffer( float[] array ){
  	   // GL reads client arrays from native memory, so the buffer is direct and uses the platform
  	   // byte order, at 4 bytes per float; for example, 8 floats take 32 bytes.
  	   ByteBuffer bb = ByteBuffer.allocateDirect( array.length * 4 );
  	   bb.order( ByteOrder.nativeOrder() );
  	   FloatBuffer fb = bb.asFloatBuffer();
  	   fb.put( array );
  	   // put leaves the position at the end, so it is reset to 0 to make GL read from the first
  	   // element.
  	   fb.position( 0 );
  	   return fb;
  	}
  	
  	public static Float RadtoDeg(float rad)
  	{
  		// Example: π/2 gives 90. The result is returned as a boxed Float.
  		return rad / Global.mPI * 180;
  	}

    public static void setPoint(Context context,int _point)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(Global.KEY_POINT, _point);
        editor.commit();
    }

    public static int getPoint(Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no score has been stored yet.
        return pref.getInt(Global.KEY_POINT, 0);
    }



    /**
     * Builds an ID from the device name, the current millis and a random number seeded with that
     * same time. It stores the ID under KEY_USER_ID, replacing any earlier one, and returns it.
     */
    public static String setUserID(Context context)
    {
        long time = System.currentTimeMillis();
        Random rnd = new Random(time);
        // % binds tighter than +, so the random part is appended as a number; Java's remainder
        // keeps the sign, so this part ranges from -99 to 99.
        String id = Build.DEVICE+time+rnd.nextInt() %100;

        Log.d(Global.TAG,"id "+id);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Global.KEY_USER_ID, id);
        // commit writes to storage before returning.
        editor.commit();

        return id;
    }

    public static String getUserName(Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(Global.KEY_USER_NAME, "");
    }

    public static void setUserName(Context context, String name)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Global.KEY_USER_NAME, name);
        editor.commit();
    }

    public static void setLastSendPoint(Context context, int _point)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(Global.KEY_LAST_SEND_POINT, _point);
        editor.commit();
    }

    public static int getLastSendPoint(Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(Global.KEY_LAST_SEND_POINT, 0);
    }

    public static String getUserID(Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no ID has been stored yet.
        return pref.getString(Global.KEY_USER_ID, "");
    }

  	
  	/**
  	 * One leaderboard row; b_myrank marks the player's own entry so the adapter can colour that
  	 * row differently.
  	 */
  	public static class cRanking
    {
        public int rank = 0;
        public String id;
        public String name;
        public int point = 0;
        public boolean b_myrank;
        
        cRanking( int _rank,String _id,String _name,int _point,boolean myrank )
  		{
            point = _point;
  			id = _id;
  			b_myrank =myrank;
  			name = _name;
            rank = _rank;
  		}
    };
    
    
    /**
     * List adapter that renders cRanking rows into the layout passed as textViewResourceId; that
     * layout must contain textview_rank, textview_name and textview_point.
     */
    public static class RankingAdaper extends ArrayAdapter<cRanking>
	 {
	 	private LayoutInflater inflater;
	 	private int layout;
	 	/**
	 	 * Parallel copy of the entries, which getView reads by position. Only this class's add
	 	 * fills it, so entries must go through add to appear.
	 	 */
	 	private ArrayList<cRanking> ListRanking;
	 
	 	 private Typeface m_typeface;
	 	 
	 	public RankingAdaper(Context context, int textViewResourceId) 
    	{
	 		super(context, textViewResourceId);
	 		
	 		ListRanking =  new ArrayList<cRanking>();
	 		inflater =  (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	 		this.layout = textViewResourceId;
	 	
	 		// Loaded once per adapter and applied to all three text views in each row.
	 		m_typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AKUBIN1_34.ttf");
    	}
    	
    	 @Override
	 	 public View getView(int position, View convertView, ViewGroup parent)
	 	 {
	 		 View view;
	 		  // Reuses a recycled row when the list offers one, otherwise inflates a new row
	 		  // without attaching it to a parent.
	 		  if(convertView != null) 
	 		 {
	 			view = convertView;
	 		 } else 
	 		 {
	 			view = inflater.inflate(this.layout, null); 
	 		}
	        cRanking ranking = this.ListRanking.get(position);
	        
	        TextView textview_rank = (TextView)view.findViewById(R.id.textview_rank);
	        textview_rank.setText(Integer.toString(ranking.rank)+"位");

            TextView textview_name = (TextView)view.findViewById(R.id.textview_name);
            textview_name.setText(ranking.name);

            TextView textview_point = (TextView)view.findViewById(R.id.textview_point);
            textview_point.setText(Integer.toString(ranking.point)+"ｐｔ");




	        // Both branches set a background, so a recycled row never keeps the highlight of the
	        // entry it showed last.
	        if( ranking.b_myrank)
	        {
	        	view.setBackgroundColor(Color.parseColor("#80F3BB7D"));
	        }
	        else
	        {
	        	view.setBackgroundColor(Color.parseColor("#80FFFFFF"));
	        }


	        if(m_typeface!=null)
            {
                textview_rank.setTypeface(m_typeface);
                textview_name.setTypeface(m_typeface);
                textview_point.setTypeface(m_typeface);
            }
	        
		    return view;
	 	}

	 	 @Override
	 	 public void add(cRanking object) {
	 	  super.add(object);
	 	  //保持しているデータと同じ場所にArrayListを追加する
	 	  ListRanking.add(object);
	 	 } 
   };
   
   
   /**
    * Draws the whole texture: a UV origin of 0,0 with extents of 1,1 covers 0..1 in both
    * directions.
    */
   public static final void drawTexture(GL10 gl, float x, float y, float width, float height, int texID, float red, float green, float blue, float alpha)
   {
   	float u, v, u2, v2;
   	u = 0.0f;
   	v = 0.0f;
   	u2 = 1.0f;
   	v2 = 1.0f;
   
   	drawTexture(gl, x, y, width, height, texID, u, v, u2, v2, red, green, blue, alpha);
   }
   
   /**
    * イメージをロードし、テクスチャメモリに転送。IDを戻す。
    */
   public static final int loadTexture(GL10 gl, Resources rec, int res) {
   
   	// Stays 0 and is returned as 0 when the resource cannot be decoded.
   	int texID = 0;
   	final int[] tex = new int[1];
   	final Bitmap image = BitmapFactory.decodeResource(rec, res, options);
   	if (image != null)
   	{
   		gl.glGenTextures(1, tex, 0);
   		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[0]);
   		//bitmap画像をOpenGL用テクスチャに適用する
   		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
   		// テクスチャの拡大・縮小方法の指定
   		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
   		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
   		// Unbinding leaves texture 0 bound, so later draws must bind their own ID. The bitmap can
   		// be recycled because texImage2D has already copied its pixels into GL.
   		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
   		image.recycle();
   		texID = tex[0];
   	}
   	return texID;
   }
   
   
   /**
    * The quad is centred on x,y. u2 and v2 are extents, not end coordinates: u=0.5, u2=0.25
    * samples 0.5..0.75. The bottom vertices take v+v2.
    */
   public static final void drawTexture(GL10 gl, float x, float y, float width, float height, int texID,
   		float u, float v, float u2, float v2, float red, float green, float blue, float alpha) {
    // 頂点座標(2次元)
    final float vertices[] = {
      -0.5f*width+x, -0.5f*height+y,  0.5f*width+x, -0.5f*height+y,
      -0.5f*width+x, 0.5f*height+y,  0.5f*width+x, 0.5f*height+y,
    };
    
   	// The same colour goes on all four corners, and GL multiplies it with the texels in modulate
   	// mode.
   	final float colors[] = {
   			red, green, blue, alpha,
   			red, green, blue, alpha,
   			red, green, blue, alpha,
   			red, green, blue, alpha,
   	};

    // テクスチャー座標(2次元)
    final float texcoords[] = {
    	u, v+v2,
    	u+u2, v+v2,
    	u, v,
    	u+u2, v,
    };

    // バッファの作成
   	FloatBuffer pVertex = Global.makeFloatBuffer( vertices );
   	// Vertices run bottom-left, bottom-right, top-left, top-right, the order a 4-vertex triangle
   	// strip needs for two triangles; for example, x=1, y=2, width=2, height=1 spans x 0..2 and y
   	// 1.5..2.5. The bottom vertices take v+v2 so the bitmap's first row lands on the top edge. New
   	// buffers are allocated on every call.
   	FloatBuffer pColor = Global.makeFloatBuffer( colors );
   	FloatBuffer pTexCoords = Global.makeFloatBuffer( texcoords );

    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, texID);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, pVertex);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    
   	gl.glColorPointer(4, GL10.GL_FLOAT, 0, pColor);
   	gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
   
   
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, pTexCoords);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    // Afterwards texturing and the texture-coordinate array are switched off, but the vertex and
    // colour arrays stay enabled.
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glDisable(GL10.GL_TEXTURE_2D);
  }
}
