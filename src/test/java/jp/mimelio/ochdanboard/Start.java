package jp.mimelio.ochdanboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): the host starts MainActivity, then plays the steps of -Dplay
 * (wait:MS click:ID drag:X1,Y1,X2,Y2 back shot:NAME) and prints what is shown after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void play() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		wait(a, 100);
		show(a, "launch");
		for (String step : System.getProperty("play", "").trim().split("\\s+")) {
			String[] s = step.split(":", 2);
			if (s[0].equals("wait")) {
				wait(a, Long.parseLong(s[1]));
			} else if (s[0].equals("click")) {
				shown(a.getWindow().getDecorView(), a.getResources().getIdentifier(s[1], "id", a.getPackageName())).performClick();
				wait(a, 0);
			} else if (s[0].equals("drag")) {
				String[] p = s[1].split(",");
				touch(a, MotionEvent.ACTION_DOWN, p[0], p[1]);
				touch(a, MotionEvent.ACTION_MOVE, p[2], p[3]);
				touch(a, MotionEvent.ACTION_UP, p[2], p[3]);
			} else if (s[0].equals("back")) {
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				wait(a, 0);
			} else if (s[0].equals("shot")) {
				View root = a.getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream("target/" + s[1] + ".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} else if (!step.isEmpty()) {
				throw new IllegalArgumentException("unknown step " + step);
			}
			Intent started = shadowOf(a).getNextStartedActivity();
			if (started != null) {
				main.pause();
				runRanking(started);
				main.resume();
			}
			show(a, step);
		}
	}

	// The host starts the activity that MainActivity asked for, shows the board it opens, and
	// comes back from the board.
	private static void runRanking(Intent intent)
	{
		ActivityController<RankingActivity> c = Robolectric.buildActivity(RankingActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent board = shadowOf(c.get()).getNextStartedActivity();
		System.out.println("  started RankingActivity Send=" + intent.getBooleanExtra("Send", false)
				+ (board == null ? ", no board" : ", board " + board.getExtras()));
		c.pause().resume();
		System.out.println("  back from the board, RankingActivity finishing=" + c.get().isFinishing());
	}

	private static void wait(MainActivity a, long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void touch(MainActivity a, int action, String x, String y)
	{
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0));
		wait(a, 100);
	}

	// The view with this id that is shown: several panels use the same ids.
	private static View shown(View v, int id)
	{
		if (v.getId() == id && v.isShown()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void show(MainActivity a, String step)
	{
		String screen = a.isFinishing() ? "finished"
				: a.m_layout_End.isShown() ? "end"
				: a.m_layout_Pause.isShown() ? "pause"
				: a.m_layout_doc.isShown() ? "how-to"
				: a.m_layout_Title.isShown() ? "title"
				: a.m_layout_StartScreen.isShown() ? "start"
				: a.m_LinearGameView.isShown() ? "game" : "none";
		GLTxRenderer r = ReflectionHelpers.getField(a, "mRenderer");
		int blocks = 0;
		for (Body b = ((JBox2DUtil) ReflectionHelpers.getField(r, "mjbox")).world.getBodyList(); b != null; b = b.getNext()) {
			blocks += b.getUserData() instanceof Square ? 1 : 0;
		}
		System.out.println("[" + step + "] screen=" + screen + " mode=" + r.getmode() + " music=" + name(a, a.oldBGMresouse)
				+ " sound=" + name(a, a.oldSEresouse) + " blocks=" + blocks + " next=" + (r.m_nextObject != null)
				+ " hud=" + a.m_TextViewPoint.getText() + "," + a.m_TextViewHeight.getText() + " files=" + String.join(",", a.fileList()));
		if (screen.equals("end")) {
			System.out.println("  end: total " + text(a, R.id.textView_point_total) + ", height " + text(a, R.id.textView_point_height)
					+ ", points " + text(a, R.id.textView_point_raw) + ", best " + text(a, R.id.textView_point_max)
					+ ", send button " + (a.m_layout_End.findViewById(R.id.imageButton_ranking_send).isShown() ? "shown" : "hidden"));
		}
	}

	private static CharSequence text(MainActivity a, int id)
	{
		return ((TextView) a.m_layout_End.findViewById(id)).getText();
	}

	private static String name(MainActivity a, int res)
	{
		return res == 0 ? "-" : a.getResources().getResourceEntryName(res);
	}
}
