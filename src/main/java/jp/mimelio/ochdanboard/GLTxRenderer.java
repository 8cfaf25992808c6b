/*
 * Runs a block-stacking game on a GLSurfaceView. Touch calls pick up a preview piece, move it, and
 * drop it into a JBox2DUtil physics world. Each frame, onDrawFrame walks that world's body list to
 * draw the ground and pieces, update the score, detect game over and widen the camera. The touch
 * thread, the physics thread that calls setWorldStep and the GL thread all share plain fields.
 * startJbox (called by GameStart) must run before onSurfaceCreated runs outside play, because that
 * method builds the ground in the current world. The game's end is reported through mhandler, and
 * setting b_capture saves a frame as a PNG.
 */
package jp.mimelio.ochdanboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.contacts.ContactEdge;

public class GLTxRenderer implements GLSurfaceView.Renderer {
	static final String TAG = "GLTxRenderer";
	static final boolean D = true;
	public static final int MODE_TITLE = 0;				// ゲーム内容説。
	public static final int MODE_GAME_PLAYING = 1;		// ゲーム進行中
	public static final int MODE_PAUSE = 2;				// ゲームポーズ
	public static final int MODE_END = 3;				// ゲーム終了
	public static final int MODE_RANKING = 4;			// ランキング表示
	public static final int MODE_RANKING_SEND = 5;		// ランキング送信中
	public static final int MODE_GAME_START = 6;		// ゲームスタート前
	public static final int MODE_DOC = 7;				// 使い方用
	public static final int MODE_START_SCREAN = 8;		// スタート時のスクリーン
	

	private JBox2DUtil mjbox;
	public Handler mhandler ; // GLThreadからアクティビティへメッセージを出すためのもの

	/**
	 * Index 0 is the ground texture and the rest are droppable pieces; blockscale, blocksize and
	 * blockkakuritu are parallel arrays indexed the same way.
	 */
	int[] blockresouse = {
			R.drawable.b_ground,
			R.drawable.b_5panda,
			R.drawable.b_7panda,
			R.drawable.b_dance,
			R.drawable.b_gomen,
			R.drawable.b_ice,
			R.drawable.b_kusa,
			R.drawable.b_love,
			R.drawable.b_naki,
			R.drawable.b_nengoro,
			R.drawable.b_star,
			R.drawable.b_suika,
			R.drawable.b_tumannai
			};
	float[] blockscale = {
			1.8f,1.2f,1.2f,0.52f,0.65f,
			0.4f,   0.4f,0.65f,
			0.4f,	0.71f,0.4f,
			0.48f,	0.87f };
	/**
	 * Pixel width and height of each texture, passed to Square.setBoxScale for the physics box.
	 */
	int blocksize[][] = {
			{512,246},
			{512,131},
			{512,113},
			{512,397},
			{512,314},
			{503,512},
			{433,512},
			{512,316},
			{393,512},
			{512,288},
			{455,512},
			{512,427},
			{512,236} };
	/**
	 * Running totals for a weighted draw. Piece i gets blockkakuritu[i] minus blockkakuritu[i-1]
	 * chances out of 19, so index 0 (the ground) is never drawn and index 4 gets 1 chance in 19.
	 */
	int blockkakuritu[] = {0,2,4,6,7,9,11,12,13,14,16,18,19};

	private ArrayList<cblock> blockarray;
	private Context mContext;

	float m_screenWidth = 240.0f;	// OpenGL ES描画先のサイズ
	float m_screenHeight = 320.0f;
	float m_aspect = 1;			// 画面のアスペクト比 縦/横　縦長の場合は1より大きくなる
	/**
	 * World units across the view. The visible height is m_aspect times this, and m_bottom is the
	 * world y of the bottom edge.
	 */
	float m_scale = 2;			// 画面のスケール 一定値を超えたら部屋を縮小表示する
	float m_scale_acc = 2;		// 画面のスケールアニメ用 スケールの増分
	float m_TargetScale = 2;	// 画面のスケールアニメ用 ターゲットスケール
	boolean b_Scale_anime = false;	// スケールのアニメをする場合 true;
	boolean b_Bottom_anime = false;	// ボトムのアニメをする場合 true;
	boolean b_upscale = false;	// 画面の拡大がされた時にtrueになる alghormに入っている.一時的なもの　
	private Square mNextBack;
	private Square mNextText;
	
	float m_bottom = 0;			// 画面下部の座標 アニメで使用される
	boolean b_rescale = false;	// GLのキャッシュから復帰したときにtrueになる。setDisplayScaleを実行するため

	PointF m_drag_Pt;
	float m_DropPos_y = 1;	// ドロップする位置の画面に対するｙ座標の割合比 1-0.3/1;
	float m_DropPos_x = 1;	// ドロップする位置の画面に対するｘ座標の割合比 1-0.5/1;

	private int m_mode = MODE_TITLE;	// ゲーム進行中か？
	boolean b_gameover = false;		// 画面からはみ出を判定する
	
	GLObjectBase m_popObject = null;		// ポップした。もの
	public GLObjectBase m_nextObject = null;		// つぎのもの
	public int m_point =0;		// ゲームのポイント
	int m_bodycountmax = 0;			// 積んだ数の最大値
	public int m_point_Bornas_temp =0;	// 加点 ドロップしたもの
	public int m_point_Bornas_temp2 =0;	// ドロップしたもの　二つ前のもの
	public int m_point_Bornas =0;	// 加点 点数の合計
	float m_maxheight = 0;		// ブロックの最大高さ 0から計算(画面に対する割合ではない)
	int m_height_point = 0;		// 高さによる加点 5点単位
	volatile Random m_rand;
	boolean b_capture = false;		// maiactivityからの撮影指示

	public GLTxRenderer(Context context) {
		mContext = context;
		m_rand = new Random();
	}
	/**
	 * Advances the physics world; it is called from a thread other than the GL thread.
	 */
	public void setWorldStep() { // スレッドからの呼び出し
		mjbox.setWorldStep();
	}
	public void changemode(int mode){
		m_mode = mode;
	}
	public int getmode(){
		return m_mode;
	}
	/**
	 * Resets the camera and score for a new game. b_rescale makes the next playing frame reapply
	 * the projection at scale 2 and bottom 0.
	 */
	public void GameStart(){
		b_Scale_anime = false;	// スケールのアニメをする場合 true;
		b_Bottom_anime = false;	// ボトムのアニメをする場合 true;
		b_upscale = false;
		startJbox();
		mjbox.createGround(blockarray.get(0).squere);
		m_TargetScale = 0;
		m_scale = 2;
		m_bottom = 0;
		b_rescale = true;
		m_bodycountmax = 0;
		m_point = 0;
		m_maxheight = 0;
		m_height_point = 0;
		if(mjbox.m_Ground!=null){
			mjbox.m_Ground.setLinearVelocity(new Vec2(0,0));
		}
	}
	public void startJbox() { // たぶんゲームスレッドからの呼び出し
		Log.d(TAG,"startJbox");
		mjbox = new JBox2DUtil();
		mjbox.createWorld();
	}
	public void GameOver() {
		m_mode = MODE_END;
		// ゲームポイントを渡す
		m_popObject = null;
		// The activity receives the points in arg1 and the height points in arg2, so mhandler must
		// be set before the first game ends.
		Message msg = new Message();
		msg.obj = "end";
		msg.arg1 = m_point;
		msg.arg2 = m_height_point;
		mhandler.sendMessage(msg);
		// Moving the ground downward drags the stack below the view after the game ends.
		if(mjbox.m_Ground!=null){
			// Gives the ground a velocity of (0,-1).
			mjbox.m_Ground.setLinearVelocity(new Vec2(0,-1));		// 台を下げる
		}
	}
	public void setScreanSize(float width, float height) {
		m_screenWidth = width;
		m_screenHeight = height;
		m_aspect = m_screenHeight / m_screenWidth; // 縦長は1より大きくなる
		// mNextBack exists only after onSurfaceCreated; before that the drop ratios keep their
		// defaults.
		if (mNextBack != null) {
			float base = mNextBack.width();	// nextの「次の」の表示が右から1/4にあたる
			m_DropPos_x = 1.0f - base / 2;
			m_DropPos_y = 1.0f - base /4 * m_aspect;
		}
		Log.d(TAG,"m_aspect " + m_aspect);
	}
	/**
	 * Maps touch pixels to world offsets matching the glOrthof view. For width 480, height 800 and
	 * scale 2, x=360 gives (360-240)/480*2 = 0.5, and y=400 gives 0.5*2*1.667 = 1.667. Callers add
	 * m_bottom.
	 */
	public PointF EncodePos(float x, float y) {	// 画面座標からdropposへ変換する m_DropPos_x やｙを補正
		float drag_x = (x - m_screenWidth / 2) / m_screenWidth; // 0.5から0.5)
		float drag_y = y / m_screenHeight; // 0から1		縦方向はアスペクト比を考慮	
		drag_x = drag_x * m_scale; // 画面２分割の半分なので
		drag_y = drag_y * ( m_scale * m_aspect ); // 画面２分割の半分なので
		PointF p = new PointF(drag_x, drag_y);
		return p;
	}
	public void setNextObject(){
		// nextInt(19) yields 0 to 18. The loop takes the first i with ran below blockkakuritu[i]:
		// ran 0 gives i=1, ran 5 gives i=3, ran 18 gives i=12.
		int ran = m_rand.nextInt( blockkakuritu[blockkakuritu.length-1] );
		int num=0;
		try {
			for (int i = 0; i < blockkakuritu.length; i++) {
				if (ran < blockkakuritu[i]) {
					num = i;
					break;
				}
			}
			if (num > blockarray.size()) num = 1;	// 安全対策
			cblock block = blockarray.get(num);
			m_nextObject = block.squere;
			m_point_Bornas_temp = block.point;
		} catch (Exception e) {
		}
	}
	/**
	 * Puts the held piece back as the preview so the next touch can pick it up again.
	 */
	public void ReturnObject() {		// タッチを離した・キャンセル
		// 後処理
		m_nextObject = m_popObject;
		m_popObject = null;
	}
	public void PopObject(float x, float y) {
		Log.d(TAG,"PopObject");
		m_drag_Pt = EncodePos( x, y);
		m_popObject = m_nextObject;
		m_nextObject = null;
	}
	public void DlagObject(float x, float y) {
		if( m_popObject != null){
			m_drag_Pt = EncodePos( x, y);
		}
	}
	/**
	 * Creates the body at the last dragged point, lifted by m_bottom into world coordinates, then
	 * draws a fresh preview piece.
	 */
	public void PutObject(float x, float y) {
		if( m_popObject != null){
			Log.d(TAG,"PutObject");
			m_drag_Pt = EncodePos( x, y);
			mjbox.createBox(m_drag_Pt.x, m_drag_Pt.y + m_bottom, m_popObject);
			m_popObject = null;
			setNextObject();	// 次のオブジェクトを生成
		}
	}

	/**
	 * Counts a body as stacked when its contact list has any entry, without checking which body it
	 * touches or from which side.
	 */
	public boolean contoctBox( Body _b){
		boolean bres = false;
		ContactEdge cpoint = _b.m_contactList;
		if( cpoint != null){
			bres = true;
		}
		return bres;
	}
	/**
	 * ここで再描画の描画命令行われる
	 */
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// set-up modelview matrix
		gl.glLoadIdentity();
		// Enable Alpha(PNG)
		gl.glEnable(GL10.GL_BLEND);
		// Treats texture colours as premultiplied by alpha, so PNG transparency blends without
		// dark fringes.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Each draw lowers depth slightly so that, with depth testing on, overlapping sprites get
		// distinct depths in draw order.
		float depth = 0.2f;
		
		
		
		try {
			depth -= 0.0001f;
			if (m_mode == MODE_GAME_PLAYING || b_capture) {
				//カメラ設定
				float base = mNextBack.width();	// ベースけしてベースではないのだが・・・
				// With scale 2, aspect 1.5 and a base of 0.5: basesize is 0.5, x is 0.5 and y is
				// 2.75 plus m_bottom, which puts the panel at the top right of the view.
				float basesize = base*m_scale/2;
				float x = (m_scale)/2 - basesize;
				float y = m_scale*m_aspect - basesize/2 + m_bottom;
				mNextBack.draw(gl, x+ basesize /2 , y, depth, 0, m_scale/2 );
				mNextText.draw(gl, x- basesize /2 , y, depth, 0, m_scale/2 );
				depth -= 0.0001f;
				if( m_nextObject !=null){
					float basesize2 =  m_nextObject.width();
					// The last argument is divided by the piece's own width, so wider pieces get a
					// smaller factor in the preview.
					m_nextObject.draw(gl, x+ basesize /2 ,y, depth, 0, (m_scale/5) / basesize2 );
				}
				depth -= 0.0001f;
			}

			float maxy = 0; // 一番上のオブジェクト位置(-Bottom)
			// Starts at -1 so that one body below y=0 is tolerated. Game over needs at least two
			// bodies, ground included, below zero in the same frame.
			int negativecnt = -1;
			float bodyheight = 0; // ブロックの高さでbodyのdraw２回目から使用される
			Body bo = mjbox.world.getBodyList();
			while (bo != null) {
				Object o = bo.getUserData();
				if (o instanceof Ground) {
					Vec2 pos = bo.getPosition();
					((Ground) o).main.draw(gl, pos.x, pos.y, depth, Global.RadtoDeg(bo.getAngle()), 1);
					depth -= 0.0001f;
					if (pos.y > maxy ){
						maxy = pos.y;
					}
					if (pos.y < 0) {
						negativecnt += 1;
					}
					// The ground's box height sets the margin for the zoom trigger below.
					bodyheight = ((Ground) o).main.boxheight();
					depth -= 0.0001f;
				}
				bo = bo.getNext();
			}
			int bodycount = 0;
			bo = mjbox.world.getBodyList();
			while (bo != null) {
				Object o = bo.getUserData();
				if (o instanceof Square) {
					Vec2 pos = bo.getPosition();
					((Square) o)
							.draw(gl, pos.x, pos.y, depth,
									Global.RadtoDeg(bo.getAngle()), 1);
					if (contoctBox(bo)) { // 下にボックスとの交点があれば積みあがったとみなす
						if (pos.y > maxy) {
							maxy = pos.y;
						}
						// Stacked bodies that have fallen below -1 are removed from the world.
						if (pos.y < -1) { // 画面からはみ出た
							mjbox.world.destroyBody(bo);
						}
						bodycount += 1;
					}
					
					if (pos.y < 0) {
						negativecnt += 1;
					}
				}
				depth -= 0.0001f;
				bo = bo.getNext();
			}
			// The score only rises, at 50 per stacked body: 7 stacked bodies give 350.
			if ( (m_mode == MODE_GAME_PLAYING || b_capture
					)&& m_bodycountmax < bodycount ){
				m_bodycountmax = bodycount;
				m_point = m_bodycountmax* 50;
			}
			if (maxy > m_maxheight) {
				Log.d(TAG,"maxy " + maxy);
				m_maxheight = maxy;
				// A height of 1.234 gives 259, which is rounded down to 255.
				m_height_point = (int)(m_maxheight*210);
				m_height_point -= m_height_point % 5; // 5点単位
			}
			// GameOver switches the mode to MODE_END, so this fires once per game.
			if (negativecnt > 0 && m_mode == MODE_GAME_PLAYING) {
				Log.d(TAG,"Gameover negativecnt " + negativecnt);
				GameOver();
			}

			// At scale 2, more than 6 stacked bodies plus a top within 1.5 ground heights of the
			// view's upper edge starts a zoom-out.
			if ( bodycount >  m_scale * 3  && !b_upscale){
				if (maxy > m_aspect * m_scale
						+ m_bottom - 1.5f*bodyheight) {
					Log.d(TAG,"b_upscale ");
					Log.d(TAG,"maxy " + maxy + " " +  (m_aspect * m_scale
							+ m_bottom - 1.5f*bodyheight));
					b_upscale = true;
				}
			}
			
			// ポップしたオブジェクトの描画
			if( m_popObject != null){
				depth -= 0.00001f; // これ以上はしたにならない。
				m_popObject.draw(gl, m_drag_Pt.x, m_drag_Pt.y + m_bottom, depth, 0, 1.2f);
			}
		} catch (Exception e) {
		}
		// Room Scaleの調整
		if (m_mode == MODE_GAME_PLAYING) {
			if (b_upscale) {
				if ( b_Scale_anime) {	// 拡大アニメ時 縮小するときは b_upscaleを起動しない
					if ( m_scale + m_scale_acc <= m_TargetScale){
						m_scale += m_scale_acc;
						m_bottom -= m_scale_acc / 2;
						setDisplayScale(gl);
					}else{
						b_Scale_anime = false;
						b_upscale = false;
					}
				}else if (b_Bottom_anime) { // ボトムアップアニメ
					if ( m_bottom + m_scale_acc <= m_TargetScale){
						m_bottom += m_scale_acc;
						setDisplayScale(gl);
					}else{
						b_Bottom_anime = false;
						b_upscale = false;
					}
				}else{ // まずはボトムアップアニメ から
					// Above scale 3.5 the view stops widening and only scrolls up. m_TargetScale
					// then holds a target bottom of m_bottom+0.5, reached in about 30 steps of
					// 0.5/30.
					if(m_scale > 3.5){ // ぼとムアップアニメ
						Log.d(TAG,"scale m_bottom "+ m_scale +  " m_aspect " + m_aspect);
						m_TargetScale = m_bottom + 0.5f;
						m_scale_acc = (m_TargetScale - m_bottom) / 30;
						b_Bottom_anime = true;
					}else{ // 画面拡大アニメ(ずめは× Y方向でやるが X方向しか手作できない！)
						Log.d(TAG,"scale m_botm_scaletom "+ m_scale +  " m_aspect " + m_aspect);
						// Widens by 0.5 over about 30 frames and lowers the bottom by half of each
						// step, so 2 becomes 2.5 with the bottom 0.25 lower. Both branches clear
						// b_upscale when done so the trigger can fire again.
						m_TargetScale = m_scale + 0.5f;
						m_scale_acc = (m_TargetScale - m_scale) / 30;
						b_Scale_anime = true;
					}
				}
			}
			if(b_rescale){
				setDisplayScale(gl);
				b_rescale = false;
			}
		} else if (m_mode == MODE_GAME_START) { // ゲームスタート時の初期化
			m_mode = MODE_GAME_PLAYING;
		}
		// Reads back the frame just drawn, which includes the preview panel because b_capture
		// forces it on.
		if( b_capture){
			Log.d(TAG , "capture");
			capture(gl);
			b_capture = false;
		}
		gl.glDisable(GL10.GL_BLEND);
	}
	/**
	 * サーフェスが変更されたときの描画 screen rotation and keypad gonna call this
	 */
	public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl,
			int width, int height) {
		Log.d(TAG,"onSurfaceChanged");
		Log.d(TAG," width " + width + " height " + height);
		// Avoids a zero height, which would divide by zero when computing the aspect ratio.
		if (height == 0) {
			height = 1; // sanity
		}
		gl.glViewport(0, 0, width, height);
		setScreanSize(width, height);
		setDisplayScale(gl);		
	}
	/**
	 * 投影行列とモデルビュー行列、ビューボリュームを設定
	 */
	public void setDisplayScale(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		// The view spans m_scale across, centred on x=0, and m_aspect*m_scale upward from
		// m_bottom; EncodePos uses the same mapping.
		gl.glOrthof(-m_scale / 2, m_scale / 2, m_bottom,
		          m_bottom + m_aspect * m_scale, 0.5f, -0.5f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();		
	}
	private void capture(GL10 gl) {
		FileOutputStream out;
		Log.d(TAG,"capture");
		try {
			// Overwrites temp.png in app-private storage each time. Write failures are ignored.
			out = mContext.openFileOutput( "temp.png", Context.MODE_PRIVATE );
			int bitmap[] = new int[(int)m_screenWidth* (int)m_screenHeight];
			IntBuffer buf = IntBuffer.wrap( bitmap );
			buf.position( 0 );
			// glReadPixels returns rows bottom-up as RGBA bytes, which createBitmap reorders.
			gl.glReadPixels(0, 0, (int)m_screenWidth, (int)m_screenHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
			Bitmap bmp = createBitmap(bitmap,(int)m_screenWidth,(int)m_screenHeight, Bitmap.Config.ARGB_8888 );
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}		
	}

	/**
	 * Read as little-endian ints, the RGBA bytes come out with red and blue swapped and rows
	 * upside down. The colour matrix swaps them back, and the scale and translate flip the canvas
	 * so row 0 is drawn at the bottom.
	 */
	static public Bitmap createBitmap( int[] colors, int width, int height, Bitmap.Config config ){
        Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
        // RとBを入れ替える
        ColorFilter filter = new ColorMatrixColorFilter(
    	        new ColorMatrix( new float[] {
    	                0, 0, 1, 0, 0,
    	                0, 1, 0, 0, 0,
    	                1, 0, 0, 0, 0,
    	                0, 0, 0, 1, 0,} ) );
    	 paint.setColorFilter( filter );
        Bitmap b1 = Bitmap.createBitmap( width, height, config );
        Canvas c1 = new Canvas(b1);
        // 上下反転
        Matrix m = new Matrix();
        m.postScale(1, -1);
        m.postTranslate(0, height);
        c1.concat(m);
        c1.drawBitmap(colors, 0, width, 0, 0, width, height, false, paint );
        return b1;
   }
 
	/**
	 * サーフェスが作成されたときの描画
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) { // 画面復帰時、新規ゲームのたびに呼ばれる
		Log.d(TAG,"onSurfaceCreated");
		// During play the existing textures and world are kept. Otherwise every texture is rebuilt
		// for the new GL context and the ground is created in the current mjbox world.
		if (m_mode == MODE_GAME_PLAYING) {
			Log.d(TAG,"MODE_GAME_PLAYING");
		}else {
			Log.d(TAG,"Not MODE_GAME_PLAYING");
			blockarray = new ArrayList<cblock>();
			blockarray.clear();

			for( int i=0; i < blockresouse.length; i++) {
				blockarray.add(new cblock( gl,blockresouse[i],
					100,blocksize[i][0],blocksize[i][1],blockscale[i]));
			}
			
			// 初回生成はここで行ってしまう。
			mjbox.createGround(blockarray.get(0).squere);
			
			mNextBack = new Square();
			mNextBack.setTexture(gl,mContext.getResources(),R.drawable.pop_outline);
			mNextBack.setTextuerSize(0.5f);
			mNextText = new Square();
			mNextText.setTexture( gl, mContext.getResources(), R.drawable.next);
			mNextText.setTextuerSize(0.4f);

			// Set the background color to white ( rgba ).
			gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glDisable(GL10.GL_DITHER);
			// Enables depth testing.
			gl.glEnable(GL10.GL_DEPTH_TEST);
		}
	}
	/**
	 * Pairs a textured, box-sized Square with a point value; every piece built here gets 100.
	 */
	class cblock {
		public Square squere;
		public int point;
		public cblock(GL10 _gl,int _imageid,int _point,float _width,float _height,
				float _scale){
			squere = new Square();
			squere.setTexture(_gl, mContext.getResources(),_imageid);
			squere.setTextuerSize(_scale);
			squere.setBoxScale(_width,_height);
			point = _point;
		}
	}
}
