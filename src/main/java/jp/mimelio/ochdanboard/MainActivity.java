/*
 * Runs a game's single screen: an OpenGL surface driven by GLTxRenderer sits under a stack of
 * inflated overlay layouts (start, title, game HUD, pause, end, help, progress, fade cover), and
 * only one of them is shown at a time. Screen changes go through setchangePanel, which records the
 * target visibilities and mode, and then changepanel_normalproc, which applies them and passes the
 * mode to the renderer, either at once or when a ChangeScreen fade-in ends. A WorldCulcHandler
 * reposts itself about every 33 ms to step the world and refresh the score text, and touch events
 * pick up, drag and drop pieces during play. The renderer reports game over through mHandler,
 * which opens the end screen and stores a new best score. HttpGetTask uploads the score and
 * downloads the ranking, and setRankingList reads that ranking from a local CSV file.
 */
package jp.mimelio.ochdanboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

public class MainActivity extends Activity {
	static final String TAG = "MainActivity";
	static final boolean D = true;

	
	/**
	 * Base address for every ranking request; ConnectHttp appends the request path directly, so it
	 * must end with a slash.
	 */
	public final static String SERVERURL_DEFAULT = "http://ranking.example/";
	/**
	 * Charset used both to read downloaded ranking text and to URL-encode the player name when a
	 * score is sent.
	 */
	public static String mEncoding = "UTF-8";

	TextViewFontFit			m_TextViewHeight;
	TextViewFontFit			m_TextViewPoint;

	private GLSurfaceView 	mSurfaceView;
	private GLTxRenderer 	mRenderer;

	/**
	 * Drives the periodic world step; it is replaced by a new instance on restart and on resume,
	 * and stop() only prevents the next repost.
	 */
	WorldCulcHandler 		mWroldHandler;

	Typeface 				m_typeface;

	// スタート画面
	LinearLayout 			m_layout_StartScreen;
	
	// タイトル画面
	LinearLayout 			m_layout_Title;
	
	// ゲーム画面
	LinearLayout 			m_LinearGameView;
	/**
	 * Created fresh in every onResume and stopped and dropped in onPause, so it is null while the
	 * activity is paused.
	 */
	AdLayout				m_adlayout;

	// 説明書
	LinearLayout 			m_layout_doc;
	
	// ランキング表示
	ViewFlipper				m_ViewFlipper;
	EditText 				mEdittext;

	// ポーズ画面
	LinearLayout			m_layout_Pause;

	// エンド画面
	LinearLayout			m_layout_End;


	FrameLayout 			m_FrameLayoutMain;

	LinearLayout			m_layout_progress;

	ListView				m_ListView_Ranking_All;
	ListView				m_ListView_Ranking_Me;
	ImageButton				mButtonRankingSend;

	/**
	 * Holds ranking entries; setRankingList fills its adapters straight from the file instead of
	 * using this list.
	 */
	ArrayList<Global.cRanking>	ListRanking;

	
	// 画面切り替え
	LinearLayout 			m_layout_changeslayout;
	/**
	 * Full-screen cover view added last to the frame, so it draws above every other overlay during
	 * a fade.
	 */
	ChangeScreen			m_layout_changescreen;

	Animation 	inFromRightAnimation;
	Animation 	outToLeftAnimation;
	Animation 	inFromLeftAnimation;
	Animation 	outToRightAnimation;
	// 背景切替時のアニメーション時間
	static final int m_NORMAL_START_WAIT		= 0;
	static final int m_NORMAL_FADE_IN			= 0;
	static final int m_NORMAL_MIDDLE_WAIT		= 300;
	static final int m_NORMAL_FADE_OUT			= 300;

	Random 		m_rand;

	boolean b_all = true;

	float m_textsize = 10;

	/**
	 * Both players are replaced from listener callbacks and screen handlers, and each field is set
	 * to null once its player is released.
	 */
	volatile MediaPlayer m_player_bgm = null;
	volatile MediaPlayer m_player_se = null;

	/**
	 * Resource id of the track now playing, or 0 when none; playBGM compares against it so that
	 * repeated calls keep the same track running.
	 */
	volatile int 		oldBGMresouse = 0;
	volatile int 		oldSEresouse = 0;

	/**
	 * Thirteen game-over pictures; showEnd picks one uniformly at random when the score is not a
	 * new record.
	 */
	int []endimage = new int[]{R.drawable.nomal_0,
			R.drawable.nomal_1,
			R.drawable.nomal_2,	
			R.drawable.nomal_3,	
			R.drawable.nomal_4,	
			R.drawable.nomal_5,
			R.drawable.nomal_6,
			R.drawable.nomal_7,	
			R.drawable.nomal_8,	
			R.drawable.nomal_9,	
			R.drawable.nomal_10,	
			R.drawable.nomal_11,	
			R.drawable.nomal_12,	
	};		

	/**
	 * Pending visibility of each overlay, written by setchangePanel and applied later by
	 * changepanel_normalproc, so a fade can delay the actual switch.
	 */
	int m_title_visible = View.INVISIBLE;
	int m_game_visible = View.INVISIBLE;
	int m_end_visible = View.INVISIBLE;
	int m_pause_visible = View.INVISIBLE;
	int m_doc_visible = View.INVISIBLE;
	int m_startscrean_visible = View.INVISIBLE;
	/**
	 * Mode passed to the renderer when the pending visibilities are applied.
	 */
	int m_mode_temp = GLTxRenderer.MODE_TITLE;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(D)Log.d(TAG,"onCreate");
		super.onCreate(savedInstanceState);

		m_rand = new Random();

		requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルを非表示
		setContentView(R.layout.activity_main);

		mSurfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview);
		
		m_LinearGameView = (LinearLayout) findViewById(R.id.LinearLayout_Gameview);
		m_FrameLayoutMain = (FrameLayout) findViewById(R.id.FrameLayout_Main);

		// The renderer and its game world must exist before setRenderer below, and mhandler is
		// wired so the renderer can post the game-over message to this activity.
		mRenderer = new GLTxRenderer(this);
		// ゲーム初期化
		mRenderer.startJbox();
		mRenderer.mhandler = mHandler;
		
		// フォント作成
		m_typeface = Typeface.createFromAsset(this.getAssets(),"fonts/AKUBIN1_34.ttf");
		// ポイント表示
		m_TextViewPoint = (TextViewFontFit)findViewById(R.id.textView_point);
		if( (m_typeface != null)&&(m_TextViewPoint !=null)){
			m_TextViewPoint.setTypeface(m_typeface);
		}
		m_TextViewPoint.fontcount = 8;
		
		// 高さ表示
	    m_TextViewHeight = (TextViewFontFit)findViewById(R.id.textView_height);
		if( (m_typeface != null)&&(m_TextViewPoint !=null)){
			m_TextViewHeight.setTypeface(m_typeface);
		}
		m_TextViewHeight.fontcount = 8;
		

		// タイトル画面追加
		addTitleView();
		// ポーズ画面追加
		addPouseView();
		// エンド画面追加
		addEndView();
		
		// Progress追加
		addProgress();

		// ドキュメント追加
		addDoc();

		// スタート追加
		addStartScreen();
		
		// 切り替え用追加
		addChangeScreen();

		// 初期画面
		showStartScrean();
		
		m_LinearGameView.setVisibility(View.INVISIBLE);


		// Setting the renderer starts the GL thread, so this runs only after the renderer and its
		// mode are ready.
		mSurfaceView.setRenderer(mRenderer);

	}

	/**
	 * Starts a looping track only when it differs from the current one. Example: showStartScrean
	 * and then showTitle both ask for R.raw.title, and the second call does nothing, so the track
	 * does not restart.
	 */
	public void playBGM(int resources)
	{
		if(oldBGMresouse != resources){
			// 既になっている音を止める
			stopBGM();
			//
			oldBGMresouse = 0;
			// bgmを作成して再生する
			m_player_bgm = MediaPlayer.create(this,resources);
			m_player_bgm.setLooping(true);
			m_player_bgm.start();
			oldBGMresouse = resources;
		}
	}

	/**
	 * Stops and releases the player only while it is playing; a paused player stays allocated,
	 * which onResume relies on when it restarts it.
	 */
	public void stopBGM()
	{
		if(m_player_bgm != null){
			// bgmは流れている状態かどうかを調べる
			if(m_player_bgm.isPlaying()){
				// bgmを停止する
				m_player_bgm.stop();
				// bgmを停止する。リソースを解放する
				m_player_bgm.release();
				m_player_bgm = null;
				oldBGMresouse = 0;
			}
		}
	}

	/**
	 * Creates a new player on every call; the previous sound is stopped only when the resource
	 * differs, so repeats of the same effect can overlap.
	 */
	public void playSE(int resources)
	{
		if(oldSEresouse != resources){
			// 既になっている音を止める
			stopSE();
		}
		m_player_se = MediaPlayer.create(this,resources);
		// Each effect releases itself when it finishes, and the shared field is cleared only if it
		// still points to this player and not to a newer one.
		m_player_se.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 鳴り終わったseを解放する
				if(m_player_se == mp)m_player_se = null;
				mp.release();
			}
		});
		m_player_se.start();
		oldSEresouse = resources;
	}

	public void stopSE()
	{
		if(m_player_se != null){
			// seは流れている状態かどうかを調べる
			if(m_player_se.isPlaying()){
				// seを停止する
				m_player_se.stop();
				// seを停止する。リソースを解放する
				m_player_se.release();
				m_player_se = null;
			}
		}
	}
	
	/**
	 * Switches to the in-game HUD without a fade; the world handler must already run, because this
	 * does not start it.
	 */
	public void showGame(){
		if(D)Log.d(TAG,"showGame");
		setchangePanel(GLTxRenderer.MODE_GAME_START);
		changepanel_normalproc();
		playBGM(R.raw.game);
	}
	
	public void showStartScrean(){
		if(D)Log.d(TAG,"showStartScrean");
		setchangePanel(GLTxRenderer.MODE_START_SCREAN);
		changepanel_normalproc();
		playBGM(R.raw.title);
		// Mode 1 gives a 1000 ms wait before a 500 ms fade, so the start screen stays visible for
		// a moment before the title replaces it.
		showTitle(1);
	}

	public void showTitle(int mode){
		if(D)Log.d(TAG,"showTitle");

		playBGM(R.raw.title);
		setchangePanel(GLTxRenderer.MODE_TITLE);
		// Mode 0 is the quick transition used when returning from help, pause or end screens; any
		// other value gives the slow start-up fade.
		if(mode == 0){
			changepanel_fade(m_NORMAL_START_WAIT, m_NORMAL_FADE_IN, m_NORMAL_MIDDLE_WAIT, m_NORMAL_FADE_OUT);
		}else{
			changepanel_fade(1000, 500, 500, 500);
		}

	}

	public void showDoc(){
		if(D)Log.d(TAG,"showDoc");
		setchangePanel(GLTxRenderer.MODE_DOC);
		changepanel_fade(m_NORMAL_START_WAIT, m_NORMAL_FADE_IN, m_NORMAL_MIDDLE_WAIT, m_NORMAL_FADE_OUT);
	}
	
	/**
	 * The total score is point plus height. Example: point 120, height 35 and stored best 150 give
	 * 155, which beats 150, so 155 is saved and the send button is shown.
	 */
	public void showEnd(int point,int height){  
		if(D)Log.d(TAG,"showEnd");

		stopBGM();


		// 今までのレコード
		int best = Global.getPoint(this);

		m_textsize  = getResources().getDimension(R.dimen.point_fontsize);
		Log.d(TAG,"m_textsize " + m_textsize );
		
		
		// ポイント
		{
			TextViewFontFit textview = (TextViewFontFit) m_layout_End.findViewById(R.id.textView_point_total);
			textview.setTypeface(m_typeface);
			textview.setText( Integer.toString(point+height) + " pt");
		}

		// 高さ
		{
			TextViewFontFit textview = (TextViewFontFit) m_layout_End.findViewById(R.id.textView_point_height);
			textview.setTypeface(m_typeface);
			textview.setText( Integer.toString(height) + " cm");
		}

		// ポイント
		{
			TextViewFontFit textview = (TextViewFontFit) m_layout_End.findViewById(R.id.textView_point_raw);
			textview.setTypeface(m_typeface);
			textview.setText( Integer.toString(point) + " pt");
		}

		ImageButton imageButton = (ImageButton) m_layout_End.findViewById(R.id.imageButton_ranking_send);
		ImageView racordview = (ImageView)m_layout_End.findViewById(R.id.imageView_end);
		ImageView racordstrview = (ImageView)m_layout_End.findViewById(R.id.imageView_gameover);

		
		// Strictly greater is required, so equalling the old best counts as an ordinary game over
		// and does not allow a new upload.
		if(best < point + height){
			Global.setPoint(this, point+height);
			best = point + height;
			imageButton.setVisibility(View.VISIBLE);
			racordview.setImageResource(R.drawable.new_recode);
			racordstrview.setImageResource(R.drawable.newrecode);
			playSE(R.raw.se_newreacode);

		}else{
			imageButton.setVisibility(View.INVISIBLE);
			int x = m_rand.nextInt(endimage.length);
			racordview.setImageResource(endimage[x]);
			racordstrview.setImageResource(R.drawable.gameover);
			playSE(R.raw.se_gameover);
		}
		
		// 最大
		{
			TextViewFontFit textview = (TextViewFontFit) m_layout_End.findViewById(R.id.textView_point_max);
			textview.setTypeface(m_typeface);
			textview.setText( Integer.toString(best) + " pt");
		}

		
		setchangePanel(GLTxRenderer.MODE_END);
		changepanel_normalproc();
	}
	
	
	/**
	 * Stops the world loop before showing the pause overlay; the back button of the pause screen
	 * restarts it.
	 */
	public void showPouse(){
		if(D)Log.d(TAG,"showPouse");
		stopBGM();
		mWroldHandler.stop();
		setchangePanel(GLTxRenderer.MODE_PAUSE);
		changepanel_normalproc();
	}

	public void showRanking(){
		if(D)Log.d(TAG,"showRanking");
		// 別画面に飛ばす
		Intent intent = new Intent(getApplicationContext(), RankingActivity.class);
		// The "Send" extra tells RankingActivity whether to upload the score before listing.
		intent.putExtra("Send", false);
		startActivity(intent);
	}

	public void showRankingSend(){
		if(D)Log.d(TAG,"showRankingSend");
		stopBGM();
		// 別画面に飛ばす
		Intent intent = new Intent(getApplicationContext(), RankingActivity.class);
		intent.putExtra("Send", true);
		startActivity(intent);

	}


	/**
	 * Only records the target state; nothing on screen changes until changepanel_normalproc runs.
	 * A mode not in the list leaves every overlay hidden.
	 */
	public void setchangePanel(int mode){
		if(D)Log.d(TAG,"changePanel " + mode);

		m_title_visible = View.INVISIBLE;
		m_game_visible = View.INVISIBLE;
		m_end_visible = View.INVISIBLE;
		m_pause_visible = View.INVISIBLE;
		m_doc_visible = View.INVISIBLE;
		m_startscrean_visible = View.INVISIBLE;
		
		if(mode == GLTxRenderer.MODE_TITLE){
			m_title_visible = View.VISIBLE;
		}else if(mode == GLTxRenderer.MODE_PAUSE){
			m_pause_visible = View.VISIBLE;
		}else if(mode == GLTxRenderer.MODE_END){
			m_end_visible = View.VISIBLE;
		}else if(mode == GLTxRenderer.MODE_GAME_START){
			m_game_visible = View.VISIBLE;
		}else if(mode == GLTxRenderer.MODE_DOC){
			m_doc_visible = View.VISIBLE;
		}else if(mode == GLTxRenderer.MODE_START_SCREAN){
			m_startscrean_visible = View.VISIBLE;
		}

		m_mode_temp = mode;

	}

	public void changepanel_normalproc(){
		if(D)Log.d(TAG,"changepanel_normalproc");
		// The HUD and the overlays are set together, so exactly the one chosen by setchangePanel
		// ends up visible.
		m_LinearGameView.setVisibility(m_game_visible);

		m_layout_Title.setVisibility(m_title_visible);
		m_layout_End.setVisibility(m_end_visible);
		m_layout_Pause.setVisibility(m_pause_visible);
		m_layout_doc.setVisibility(m_doc_visible);
		m_layout_StartScreen.setVisibility(m_startscrean_visible);
		mRenderer.changemode(m_mode_temp);	
	}
	
	
	/**
	 * Replaces any earlier listener, so only the latest requested transition applies its panel,
	 * and it does so when the fade-in ends.
	 */
	public void changepanel_fade(int start_wait,int fadein_time,int middle_wait,int fadeout_time){
		if(D)Log.d(TAG,"changepanel_fade");
		m_layout_changescreen.setOnShowViewListener(new ChangeScreen.onShowViewListener() {

			@Override
			public void onStartWait() {
				if(D)Log.d(TAG,"onStartWait");
			}

			@Override
			public void onFadeinStart() {
				if(D)Log.d(TAG,"onFadeinStart");
			}

			@Override
			public void onFadeinEnd() {
				if(D)Log.d(TAG,"onFadeinEnd");
				changepanel_normalproc();
			}

			@Override
			public void onFadeoutStart() {
				if(D)Log.d(TAG,"onFadeoutStart");
			}

			@Override
			public void onFadeoutEnd() {
				if(D)Log.d(TAG,"onFadeoutEnd");
			}
		});		
		
		m_layout_changescreen.StartChangeFade(start_wait,fadein_time,middle_wait,fadeout_time);
		
	}
	
	// タイトル画面追加
	public void addTitleView(){
		if(D)Log.d(TAG,"addTitleView");
		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so layout params are set by hand before the view is added to
		// the frame.
		m_layout_Title = (LinearLayout) inflate.inflate(R.layout.addlayout_title, null);
		m_layout_Title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		TextView textview = (TextView)m_layout_Title.findViewById(R.id.textView_cresit);
		textview.setTypeface(m_typeface);

		ImageButton imageButton = (ImageButton) m_layout_Title.findViewById(R.id.imageButton_start);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopBGM();
				playSE(R.raw.se_start);
				// RestartGame performs its own fade, so the title overlay stays visible until that
				// fade-in completes.
				RestartGame();
			}
		});

		imageButton = (ImageButton) m_layout_Title.findViewById(R.id.imageButton_ranking);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSE(R.raw.se_button);
				showRanking();
			}
		});

		imageButton = (ImageButton) m_layout_Title.findViewById(R.id.imageButton_doc);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSE(R.raw.se_button);
				showDoc();
			}
		});

		
		m_FrameLayoutMain.addView(m_layout_Title);
		m_layout_Title.setVisibility(View.INVISIBLE);

	}

	// ポーズ画面追加
	public void addPouseView(){
		if(D)Log.d(TAG,"addPouseView ");
		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		m_layout_Pause = (LinearLayout) inflate.inflate(R.layout.addlayout_pause, null);
		m_layout_Pause.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	
		// やり直し
		ImageButton imageButton = (ImageButton) m_layout_Pause.findViewById(R.id.imageButton_retry);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopBGM();
				playSE(R.raw.se_start);
				RestartGame();
			}
		});
		// もどる
		imageButton = (ImageButton) m_layout_Pause.findViewById(R.id.imageButton_back);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the world loop stopped by showPouse before returning to the HUD.
				mWroldHandler.start();
				stopBGM();
				playSE(R.raw.se_cancel);
				showGame();
			}
		});

		
		// おわる
		imageButton = (ImageButton) m_layout_Pause.findViewById(R.id.imageButton_end);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopBGM();
				playSE(R.raw.se_cancel);
				finish();
			}
		});

		// 画面キャプチャー
		imageButton = (ImageButton) m_layout_Pause.findViewById(R.id.imageButton_capture);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes into app-private storage under a fixed name, so each capture overwrites
				// the previous one.
				saveToFile("capture.png");
			}
		});


		m_layout_Pause.setVisibility(View.INVISIBLE);
		m_FrameLayoutMain.addView(m_layout_Pause);
		
	}
	

	// エンドレイアウト
	public void addEndView(){
		if(D)Log.d(TAG,"addEndView ");
		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		m_layout_End = (LinearLayout) inflate.inflate(R.layout.addlayout_end, null);
		m_layout_End.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// やり直し
		ImageButton imageButton = (ImageButton) m_layout_End.findViewById(R.id.imageButton_retry);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopBGM();
				playSE(R.raw.se_start);
				RestartGame();
			}
		});
		// もどる
		imageButton = (ImageButton) m_layout_End.findViewById(R.id.imageButton_back);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopBGM();
				playSE(R.raw.se_cancel);
				showTitle(0);
			}
		});

		// ランキング表示
		imageButton = (ImageButton) m_layout_End.findViewById(R.id.imageButton_ranking);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopBGM();
				playSE(R.raw.se_button);
				showRanking();
			}
		});

		// ランキング送信
		imageButton = (ImageButton) m_layout_End.findViewById(R.id.imageButton_ranking_send);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopBGM();
				playSE(R.raw.se_button);
				showRankingSend();
			}
		});
		
		// 本当におわる
		imageButton = (ImageButton) m_layout_End.findViewById(R.id.imageButton_end);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopBGM();
				playSE(R.raw.se_cancel);
				finish();
			}
		});

		m_layout_End.setVisibility(View.INVISIBLE);
		m_FrameLayoutMain.addView(m_layout_End);
	}


	/**
	 * Loads the slide animations for a flipper from XML resources.
	 */
	protected void setAnimations() {
		// When a view comes into view from right
		inFromRightAnimation = AnimationUtils.loadAnimation(this, R.xml.right_in);
		// When a view comes into view from left
		inFromLeftAnimation = AnimationUtils.loadAnimation(this, R.xml.left_in);
		// When view disappears to right
		outToRightAnimation = AnimationUtils.loadAnimation(this, R.xml.right_out);
		// When view disappears to left
		outToLeftAnimation = AnimationUtils.loadAnimation(this, R.xml.left_out);
	}

	// ランキング取得時の円型プログレス追加
	public void addProgress(){
		// The progress overlay starts hidden; onPostExecute of HttpGetTask hides it again when a
		// request finishes.
		if(D)Log.d(TAG,"addEndView ");
		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		m_layout_progress = (LinearLayout) inflate.inflate(R.layout.addlayout_progress, null);
		m_layout_progress.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		m_layout_progress.setVisibility(View.INVISIBLE);
		m_FrameLayoutMain.addView(m_layout_progress);
	}

	// 画面切り替え追加
	public void addChangeScreen(){
		// レイアウト作成
		m_layout_changeslayout = new LinearLayout(this);
		m_layout_changeslayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		m_layout_changescreen = new ChangeScreen(this);
		m_layout_changescreen.setVisibility(View.INVISIBLE);
		m_layout_changescreen.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		m_layout_changeslayout.addView(m_layout_changescreen);
		m_FrameLayoutMain.addView(m_layout_changeslayout);
	}
	
	// スタートレイアウト追加
	public void addStartScreen(){
		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		m_layout_StartScreen = (LinearLayout) inflate.inflate(R.layout.addlayout_start, null);
		m_layout_StartScreen.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		m_layout_StartScreen.setVisibility(View.INVISIBLE);
		m_FrameLayoutMain.addView(m_layout_StartScreen);
	}
	
	/**
	 * The help overlay's back button returns to the title with the quick fade.
	 */
	public void addDoc(){
		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		m_layout_doc = (LinearLayout) inflate.inflate(R.layout.addlayout_doc, null);
		m_layout_doc.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		m_layout_doc.setVisibility(View.INVISIBLE);

		ImageButton imageButton = (ImageButton) m_layout_doc.findViewById(R.id.imageButton_back);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTitle(0);
			}
		});
		
		m_FrameLayoutMain.addView(m_layout_doc);
	}
	
	/**
	 * Runs the ranking request off the UI thread; the URL array is empty because the task builds
	 * its own requests.
	 */
	public void loadRankingHttp(boolean b_sendrank){
		HttpGetTask httptask = new HttpGetTask();
		httptask.b_putrank = b_sendrank;
		httptask.execute(new URL[]{});
	}

	/**
	 * Runs on a background thread: it optionally uploads the best score, then downloads the
	 * ranking file, and on the UI thread it hides the progress overlay and refreshes the lists.
	 */
	class HttpGetTask extends AsyncTask<URL, Void, Boolean> {
		public boolean b_putrank  = false;
		// 円型プログレス
		ImageView img = null;

		@Override
		protected void onPreExecute(){
			if(D)Log.d(TAG,"onPreExecute");

			img = (ImageView)m_layout_progress.findViewById(R.id.imageView_progress);
			// アニメーションを行うクラス
			AnimationSet set = new AnimationSet(true);
			// コンストラクタで回転角度、回転中心を設定
			// 回転角度・・・0～360(-1,-720) 回転中心・・・画像の左上座標を基準とした指定した座標
			RotateAnimation rotate = new RotateAnimation(0, -720, img.getWidth()/2, img.getHeight()/2);
			// アニメーションの動いている間隔を追加
			set.addAnimation(rotate);
			// アニメーションを表示する時間を追加
			set.setDuration(3000);
			// アニメーション
			img.startAnimation(set);
			
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(URL... url) {
			if(D)Log.d(TAG,"doInBackground");

			// When sending, the stored ID is created on first use and an empty name is replaced by
			// a default before the best stored score is sent.
			if(b_putrank == true){
				// ランキング送信
				String id = Global.getUserID(MainActivity.this);
				if(id.length() <= 0){
					// 初回ID発行
					id = Global.setUserID(MainActivity.this);
				}

				// 名前設定
				String name = Global.getUserName(MainActivity.this);
				if(name.length() <= 0){
					name = "ななし";
				}
				int point = Global.getPoint(MainActivity.this);

				Global.cRanking ranking = new Global.cRanking(0,id,name,point,false);
				boolean b = putRanking(MainActivity.this,ranking);
				// The last sent point is updated only when the server answered with a status line
				// accepted by putRanking.
				if(b == true){
					Global.setLastSendPoint(MainActivity.this, point);
				}
			}
			// ランキング取得
			boolean b = getRanking(MainActivity.this);
			// 読み込み
			if(b){
				BufferedReader rd = null;
				try{
					DataInputStream dis = new DataInputStream(openFileInput(rankingFileName));
					rd = new BufferedReader(new InputStreamReader(dis, MainActivity.mEncoding));

					if(D)Log.d(TAG,"DataInputStream");
					
					// Only logs the downloaded lines; the lists are built later by setRankingList
					// on the UI thread.
					while(true){
						String line =  rd.readLine();
						if(line == null){
							break;
						}
						if(D)Log.d(TAG,line);
					}
				}catch(Exception e){

				}finally{
					try{rd.close();}catch(Exception e){}
				}
			}

			return b;
        }

		@Override
        protected void onPostExecute(Boolean b) {
			m_layout_progress.setVisibility(View.INVISIBLE);
			// After a send, RankingActivity is opened whether or not the upload succeeded; the
			// lists are refreshed only when the download succeeded.
			if(b_putrank == true){
				showRanking();
			}
			if(b){
				// ランキング表示
				setRankingList();
			}
		}

	}
	
	/**
	 * Self-reposting loop on the main thread. The first message is delayed by 1000 / frameRate ms
	 * (33 ms at 30), and each message steps the world and schedules the next one.
	 */
	class WorldCulcHandler extends Handler {
		private int frameRate;
		private int delayTime;
		public WorldCulcHandler(int frameRate){
			if(D)Log.d(TAG,"WorldCulcHandler create");
			this.frameRate = frameRate;
		}
		public void start(){
			if(D)Log.d(TAG,"WorldCulcHandler start");
			delayTime = 1000 / frameRate;
			sendMessageDelayed(obtainMessage(0), delayTime);
		}
		/**
		 * Setting the delay to 0 stops rescheduling, but a message already queued still runs once
		 * more.
		 */
		public void stop(){
			if(D)Log.d(TAG,"WorldCulcHandler stop");
			delayTime = 0;
		}
		int titlecnt = 0;		
		@Override
		public void handleMessage(Message msg) {
			mRenderer.setWorldStep();
			// ポイント設定
			m_TextViewPoint.setText(mRenderer.m_point + "pt");
			m_TextViewHeight.setText(mRenderer.m_height_point + "cm");
			
			// On the title screen the world keeps stepping, and every 15th tick (about every 0.5 s
			// at 30 fps) a new piece is dropped at a random spot.
			if(mRenderer.getmode() == GLTxRenderer.MODE_TITLE){
				// 落とす
				titlecnt++;
				if(titlecnt % 15 == 0){
					int x = m_rand.nextInt(mSurfaceView.getWidth());
					// y ranges from half the surface height up to height - 1, the same range as
					// the touch y after it is flipped to count from the bottom.
					int y = m_rand.nextInt(mSurfaceView.getHeight() / 2) + (mSurfaceView.getHeight() / 2);
					mRenderer.setNextObject();
					mRenderer.PopObject(x,y);
					mRenderer.PutObject(x, y);
				}
			}
			// Reads delayTime on every tick, so a stop() issued between ticks ends the loop after
			// this message.
			if (delayTime != 0) {
				sendMessageDelayed(obtainMessage(0), delayTime);
			}
		}
	}

	// ランキング画面設定
	public void setRankingList(){
		if(D)Log.d(TAG,"setRankingList");
		ArrayAdapter<Global.cRanking> listadapter = new Global.RankingAdaper(this,R.layout.ranking_row);
		ArrayAdapter<Global.cRanking> listadapter_me = new Global.RankingAdaper(this,R.layout.ranking_row);
		m_ListView_Ranking_All.setAdapter(listadapter);
		m_ListView_Ranking_Me.setAdapter(listadapter_me);
		int i_rank = 1;
		int my_rank = -1;
		BufferedReader rd=null;
		try{
			// 自分のID取得
			String myid = Global.getUserID(this);
			DataInputStream dis = new DataInputStream(openFileInput(rankingFileName));
			rd = new BufferedReader(new InputStreamReader(dis, mEncoding));
			if(D)Log.d(TAG,"DataInputStream");
			rd.readLine();// 先頭行を読み飛ばす
			// Marks right after the header with a limit larger than the whole file, so the reset
			// below can return here even after the first pass has read to the end.
			rd.mark((int)getFileStreamPath(rankingFileName).length() + 1);
			while(true){
				String line =  rd.readLine();
				if(line == null){ 
					break;
				}
				StringTokenizer st = new StringTokenizer(line,",");
				String name 	= "";
				String id 		= "";
				int point 		= -1;
				boolean b_myid = false;
				// 点数
				if (st.hasMoreTokens()) {
					String strpoint = st.nextToken();
					// A non-numeric point throws; the catch below ends the listing and keeps the
					// rows already added.
					point = Integer.parseInt(strpoint);
				}
				// 名前
				if (st.hasMoreTokens()) {
					name = st.nextToken();
				}
				// ID
				if (st.hasMoreTokens()) {
					id = st.nextToken();
				}
				// Only the first row with this player's ID fixes my_rank; later matches are only
				// highlighted.
				if(myid.equals(id)){
					b_myid = true;
					if(my_rank < 0){
						my_rank = i_rank;
					}
				}

				// Rank counts only rows with an ID and a non-negative point, and the top list
				// keeps ranks 1 to 49.
				if((id.length() > 0) && (point >= 0)){
					// トップランキング表示
					if(i_rank < 50){
						Global.cRanking ranking = new Global.cRanking(i_rank,id,name,point,b_myid);
						listadapter.add(ranking);
					}
					i_rank++;
				}
			}
			// 自分のランキング表示
			if(my_rank > 0){
				if(D)Log.d(TAG,"find my rank " + my_rank);
				// 再スキャン
				rd.reset();
				// 自分の順位の5つ前まで読み飛ばす
				i_rank = 1;
				while(true){
					// This skip counts raw lines, not valid rows. Example: my_rank 10 skips four
					// lines (i_rank 1 to 4), so the window starts at rank 5.
					if(i_rank >= (my_rank-5))break;
					String line =  rd.readLine();
					if(line == null){ 
						break;
					}
					i_rank++;
				}
				if(D)Log.d(TAG,"satat " + i_rank);
				while(true){
					String line =  rd.readLine();
					if(line == null){ 
						break;
					}
					StringTokenizer st = new StringTokenizer(line,",");
					String name 	= "";
					String id 		= "";
					int point 		= -1;
					boolean b_myid = false;
					// 点数
					if (st.hasMoreTokens()) {
						String strpoint = st.nextToken();
						point = Integer.parseInt(strpoint);
					}
					// 名前
					if (st.hasMoreTokens()) {
						name = st.nextToken();
					}
					// ID
					if (st.hasMoreTokens()) {
						id = st.nextToken();
					}
					if(myid.equals(id)){
						b_myid = true;
					}

					if((id.length() > 0) && (point >= 0)){
						Global.cRanking ranking = new Global.cRanking(i_rank,id,name,point,b_myid);
						listadapter_me.add(ranking);
						i_rank++;
						// Stops after rank my_rank + 20; with my_rank 10 the window holds ranks 5
						// to 30, 26 rows.
						if(i_rank > (my_rank + 20))break;
					}
				}
			}
			
		}catch(Exception e){
			if(D)Log.d(TAG,"setRankingList Error");
		}finally{
			try{rd.close();}catch(Exception e){}
		}

	}
	
	/**
	 * The switch waits for the fade-in: at its end the old world loop is stopped, a new 30 fps
	 * loop starts, the game resets, and the HUD is shown.
	 */
	public void RestartGame(){
		setchangePanel(GLTxRenderer.MODE_GAME_START);

		m_layout_changescreen.setOnShowViewListener(new ChangeScreen.onShowViewListener() {
			
			@Override
			public void onStartWait() {
				if(D)Log.d(TAG,"onStartWait");
			}
			
			@Override
			public void onFadeinStart() {
				if(D)Log.d(TAG,"onFadeinStart");
			}
			
			@Override
			public void onFadeinEnd() {
				if(D)Log.d(TAG,"onFadeinEnd");
				
				// 前のハンドラを停止
				if(mWroldHandler != null){
					// Stopping first ensures that the old loop's last queued tick does not repost,
					// so only one loop keeps stepping the world.
					mWroldHandler.stop();
					mWroldHandler = null;
				}

				// ビューを表示
				m_LinearGameView.setVisibility(View.VISIBLE);
				// ワールド計算ハンドラ起動
				mWroldHandler = new WorldCulcHandler(30);
				mWroldHandler.start();

				// ゲームの初期化
				mRenderer.setNextObject();
				mRenderer.GameStart();
				// BGMを流す
				playBGM(R.raw.game);
				// パネルを表示
				changepanel_normalproc();

			}
			
			@Override
			public void onFadeoutStart() {
				if(D)Log.d(TAG,"onFadeoutStart");
			}
			
			@Override
			public void onFadeoutEnd() {
				if(D)Log.d(TAG,"onFadeoutEnd");
			}
		});		
		
		m_layout_changescreen.StartChangeFade(m_NORMAL_START_WAIT, m_NORMAL_FADE_IN, m_NORMAL_MIDDLE_WAIT, m_NORMAL_FADE_OUT);
		

	}

	
	/**
	 * ビューの画像を保存する
	 * @param fileName 保存するファイル名
	 */
	private void saveToFile(String fileName) {
		// Sets the renderer's capture flag before the view's drawing cache is read.
		mRenderer.b_capture = true;
		try {
			// 画像を保存するファイル
			FileOutputStream fileOutput = openFileOutput(fileName, Context.MODE_PRIVATE);
			
			// DrawCacheを使って、ビットマップを取得
			m_LinearGameView.setDrawingCacheEnabled(false);
			m_LinearGameView.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(m_LinearGameView.getDrawingCache());
			
			// 画像を保存
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutput);
			
			// キャッシュを消す
			m_LinearGameView.setDrawingCacheEnabled(false);
			
			fileOutput.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}


	/**
	 * Back is always consumed: during play it pauses, on the title it closes the activity, and on
	 * any other screen it returns to the title.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {		//戻るボタン
			if(mRenderer.getmode() == GLTxRenderer.MODE_GAME_PLAYING){
				stopBGM();
				playSE(R.raw.se_pouse);
				showPouse();
			}else if(mRenderer.getmode() == GLTxRenderer.MODE_TITLE){
				finish();
			}else{
				showTitle(0);
			}
			b = true;
		}
		return b;
	}
	
	@Override
	public void onPause() {
		if(D)Log.d(TAG,"onPause");
		super.onPause();
		// A running game is paused fully, which stops and releases the BGM; on other screens the
		// BGM is only paused so that onResume can continue it.
		if(mRenderer.getmode() == GLTxRenderer.MODE_GAME_PLAYING){
			showPouse();
		}
		else{
			if(m_player_bgm != null){
				if(m_player_bgm.isPlaying()){
					m_player_bgm.pause();
				}
			}
		}

		mSurfaceView.onPause();
		mWroldHandler.stop();

		if(m_adlayout != null){
			m_adlayout.stopAd();
			m_adlayout = null;
		}
	}
	
	@Override
	public void onResume() {
		if(D)Log.d(TAG,"onResume");
		super.onResume();
		mSurfaceView.onResume();

		// A new ad view replaces whatever the container holds on every resume, matching the
		// teardown in onPause.
		m_adlayout = new AdLayout(this);

		// タブレットの場合 もっと大きくする
		int tablet_flag = (int) getResources().getDimension(R.dimen.tablet);
		if(tablet_flag > 0){
			Log.d(TAG,"setTablet true");
			m_adlayout.setTablet(true);
		}

		m_adlayout.startAd();
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayout_a);
		linearLayout.removeAllViews();
		linearLayout.addView(m_adlayout);
		
		
		// Unless the game was left paused, a new world loop starts and a BGM player kept by
		// onPause resumes; while paused, the loop waits for the pause screen's back button.
		if( mRenderer.getmode() != GLTxRenderer.MODE_PAUSE){

			mWroldHandler = null;
			mWroldHandler = new WorldCulcHandler(30);
			mWroldHandler.start();

			if(m_player_bgm != null){
				m_player_bgm.start();
			}
		}

	}
	

	@Override
	protected void onStart(){
		if(D)Log.d(TAG,"onStart");
		super.onStart();
		// Gives the renderer the current surface size; touch handling sets it again from live
		// sizes before each use.
		mRenderer.setScreanSize(mSurfaceView.getWidth(), mSurfaceView.getHeight());
	}

	@Override 
	public boolean onTouchEvent(MotionEvent event) 
	{        
		if(mRenderer != null){
			if(mRenderer.getmode() == GLTxRenderer.MODE_GAME_PLAYING){
				// Touch input moves pieces only while a game is being played; every event is still
				// passed to the superclass.
				switch (event.getAction())
				{ 
					case MotionEvent.ACTION_DOWN: 
						if(D)Log.d(TAG,"ACTION_DOWN");
						float width = mSurfaceView.getWidth();
						float height = mSurfaceView.getHeight();
	
						mRenderer.setScreanSize(width, height);
						Log.d(TAG,"x " + mRenderer.m_DropPos_x + " y" + mRenderer.m_DropPos_y);
						float x = event.getX();
						// Touch y is flipped to count from the bottom. The position is then
						// compared as fractions of the surface. Example: on a 1000 x 2000 surface
						// with drop position 0.7, 0.8, a touch at x 800 and 200 px from the top
						// gives 0.8 and 0.9, both above, so a piece is picked up.
						float y = height - event.getY();
						if( ((x/width) > mRenderer.m_DropPos_x) && 
							((y/height) > mRenderer.m_DropPos_y) ){
							mRenderer.PopObject(x,y);
						}
						break;
					case MotionEvent.ACTION_MOVE: 
						if(D)Log.d(TAG,"ACTION_MOVE");
						mRenderer.DlagObject(event.getX(), mSurfaceView.getHeight() - event.getY());
						break;
					case MotionEvent.ACTION_UP: 
						if(D)Log.d(TAG,"ACTION_UP");
						width = mSurfaceView.getWidth();
						height = mSurfaceView.getHeight();
						mRenderer.setScreanSize(width, height);
	
						x = event.getX();
						y = height - event.getY();
						// 落下エリア内で離したら元に戻す
						if( ((x/width) < mRenderer.m_DropPos_x) || 
							((y/height) < mRenderer.m_DropPos_y) ){
							mRenderer.PutObject(x,y);
						}else{
							mRenderer.ReturnObject();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						if(D)Log.d(TAG,"ACTION_CANCEL");
						break;
				}
			}
		}
		return super.onTouchEvent(event);
	}

    // ゲームメインメッセージ
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (D) Log.d(TAG, "handleMessage");
            String s = (String)msg.obj;
            if(s.equals("end")){
                showEnd(msg.arg1,msg.arg2);
            }
        }
    };
    
    /**
     * Tries at most twice, the second attempt after any failure, and returns the connection from
     * the last attempt. That can be null, or an unconnected connection if both attempts fail, so
     * callers must expect their reads to throw.
     */
    static URLConnection ConnectHttp(Context context,String path){
    	String urlServer = SERVERURL_DEFAULT;
		URL url = null;
    	URLConnection http = null;
    	// アクセス
		HttpURLConnection httpUrlConnection = null;
		boolean b_retry = false;
    	while(true){
			try{
				try{
					url = new URL(urlServer + path);
				}catch(Exception e){
					if(D)Log.d(TAG,"error php url");
					if(b_retry == false){
						b_retry = true;
						continue;
					}
					break;
				}
	            if(D)Log.d(TAG,url.toString());
	            
				if(D)Log.d(TAG,"openConnection");
				httpUrlConnection = (HttpURLConnection) url.openConnection();
	            http = httpUrlConnection;
				if(D)Log.d(TAG,"setRequestProperty");
				httpUrlConnection.setRequestProperty("User-Agent", "panda tower version:" );
				if(D)Log.d(TAG,"setConnectTimeout");
				// タイムアウト設定 10秒に設定
				httpUrlConnection.setConnectTimeout(10000);
				// タイムアウト設定 20秒に設定
				if(D)Log.d(TAG,"setReadTimeout");
				httpUrlConnection.setReadTimeout(20000);
				if(D)Log.d(TAG,"ReadTimeout" + httpUrlConnection.getReadTimeout());
				if(D)Log.d(TAG,"ConnectTimeout" + httpUrlConnection.getConnectTimeout());
				httpUrlConnection.connect();
	            break;
			} catch (IOException ioe) {
				if(D)Log.d(TAG,"error php http io ");
				if(D)Log.d(TAG,ioe.getLocalizedMessage());
				if(b_retry == false){
					b_retry = true;
					continue;
				}
			}catch(Exception e){
				e.printStackTrace();
				if(D)Log.d(TAG,"error php http");
				if(b_retry == false){
					b_retry = true;
					continue;
				}
			}
			break;
    	}
		return http;
    }
    
    /**
     * Sends the score as a GET query. Only the name is URL-encoded (left raw if encoding fails);
     * point and id are sent as they are. The upload counts as successful only when the first
     * response line contains "sts OK".
     */
    public boolean putRanking(Context context,Global.cRanking rank){
		if(D)Log.d(TAG,"putRanking");
		String name = rank.name;
		try{
			name = URLEncoder.encode(name,mEncoding);
		}catch(Exception e){
		}
		String path = "ranking.php?"	+ "point=" + rank.point
									+ "&name=" + name
									+ "&id=" + rank.id;
		URLConnection http = ConnectHttp(context,path);
		
        DataInputStream dis = null;
        BufferedReader rd = null;
        boolean br = false;
		try{
        	dis = new DataInputStream(http.getInputStream());
        	rd = new BufferedReader(new InputStreamReader(dis, mEncoding));
        	boolean bsts = true;

            String line1 =  rd.readLine();
	        // 不正なデータ、または空の応答
	        if(line1 == null || line1.indexOf("sts OK") < 0)bsts = false;
	        if(bsts){
		        // The rest of the reply is drained and logged only.
		        while(true){
		        	String line =  rd.readLine();
		        	if(line == null)break;
		        	if(D)Log.d(TAG,line);
		        }
		        br = true;
	        }else{
	        	if(D)Log.d(TAG,"error sts not found");
	        }
		}catch(Exception e){
			if(D)Log.d(TAG,"error php http cant read");
		}finally{
    		// Either stream may still be null if the connection failed, so each close is guarded
    		// on its own.
    		try{dis.close();}catch(Exception e){}
    		try{rd.close();}catch(Exception e){}
		}
		return br;
    }
    
	/**
	 * Local file name of the downloaded ranking; it also serves as the request path, because
	 * ConnectHttp appends it to the server address.
	 */
	String rankingFileName = "ranking.csv";
	
    // ランキング取得
    public boolean getRanking(Context context){
		if(D)Log.d(TAG,"getRanking");
		
		URLConnection http = ConnectHttp(context,rankingFileName);
		// The old copy is deleted before the download, so a failed download never leaves the
		// previous ranking to be read as current.
		File file = new File(getFileStreamPath(rankingFileName).toString());
		
		if(file.exists()){
			file.delete();
		}

		
		
		FileOutputStream out = null;
		DataInputStream dis = null;
        boolean br = false;

        try{

        	if(D)Log.d(TAG,"openFileOutput");
        	// The output file is opened before the response is read, so a connection that fails
        	// leaves an empty file and a false result.
        	out = context.openFileOutput(rankingFileName, Context.MODE_PRIVATE);
			if(D)Log.d(TAG,"DataInputStream");
        	dis = new DataInputStream(http.getInputStream());

        	// Copies the raw bytes in 4096-byte chunks until read returns -1, so the file holds
        	// the response exactly as received.
        	byte[] buffer = new byte[4096];
        	if(D)Log.d(TAG,"read while");
        	while(true){
        		int len = dis.read(buffer);
        		if(len == -1){
        			break;
        		}
        		out.write(buffer, 0, len);
        	}
        	br = true;
        }catch(Exception e){
        	if(D)Log.d(TAG,"error openFileOutput");
        	br = false;
		}finally{
			try{out.close();}catch(Exception e){}
			try{dis.close();}catch(Exception e){}
		}

        return br;
    }

}
