/*
 * Runs as a test so the host can play MainActivity from the command line. The -Dplay property is
 * split on whitespace into steps, and each step is played on the Robolectric main looper, followed
 * by one printed summary line. When a step makes MainActivity start another activity, that
 * activity is put through RankingActivity's round trip while MainActivity is paused, as on a
 * device.
 */
package jp.mimelio.ochdanboard;

import static jp.mimelio.ochdanboard.GameHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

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
		ActivityController<MainActivity> main = GameHost.launch();
		MainActivity a = main.get();
		run(100);
		show(a, "launch");
		// An unset play property gives one empty step, which does nothing but print the summary.
		for (String step : System.getProperty("play", "").trim().split("\\s+")) {
			// Splitting at the first colon only keeps later colons in the argument, so shot:a:b
			// saves target/a:b.png.
			String[] s = step.split(":", 2);
			if (s[0].equals("wait")) {
				run(Long.parseLong(s[1]));
			} else if (s[0].equals("click")) {
				// Ids are looked up by resource name, and only a shown view is clicked, since
				// panels share ids. A name with no shown view gives null and a
				// NullPointerException.
				shown(a.getWindow().getDecorView(), a.getResources().getIdentifier(s[1], "id", a.getPackageName())).performClick();
				run(0);
			} else if (s[0].equals("drag")) {
				String[] p = s[1].split(",");
				touch(a, MotionEvent.ACTION_DOWN, Float.parseFloat(p[0]), Float.parseFloat(p[1]));
				// The 100 ms between touch events lets each event's posted work run before the
				// next event.
				run(100);
				touch(a, MotionEvent.ACTION_MOVE, Float.parseFloat(p[2]), Float.parseFloat(p[3]));
				run(100);
				touch(a, MotionEvent.ACTION_UP, Float.parseFloat(p[2]), Float.parseFloat(p[3]));
				run(100);
			} else if (s[0].equals("back")) {
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				run(0);
			} else if (s[0].equals("shot")) {
				View root = a.getWindow().getDecorView();
				// The NATIVE graphics mode makes draw produce real pixels. The PNG is written
				// under target, relative to the working directory.
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream("target/" + s[1] + ".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} else if (!step.isEmpty()) {
				throw new IllegalArgumentException("unknown step " + step);
			}
			// getNextStartedActivity consumes the Intent, so the next step sees only newly started
			// activities.
			Intent started = shadowOf(a).getNextStartedActivity();
			if (started != null) {
				// MainActivity is paused around the ranking run, as it would be behind another
				// activity.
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
		run(0);
		Intent board = shadowOf(c.get()).getNextStartedActivity();
		System.out.println("  started RankingActivity Send=" + intent.getBooleanExtra("Send", false)
				+ (board == null ? ", no board" : ", board " + board.getExtras()));
		// Pausing and resuming stands for coming back from the board; RankingTest shows that
		// RankingActivity finishes at that resume.
		c.pause().resume();
		System.out.println("  back from the board, RankingActivity finishing=" + c.get().isFinishing());
	}

	// The view with this id that is shown: several panels use the same ids.
	private static View shown(View v, int id)
	{
		// The search is depth-first, so the first shown match in child order wins.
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
		// Panels are tested in this order, so when two are shown, the one earlier in the list is
		// reported.
		String screen = a.isFinishing() ? "finished"
				: a.m_layout_End.isShown() ? "end"
				: a.m_layout_Pause.isShown() ? "pause"
				: a.m_layout_doc.isShown() ? "how-to"
				: a.m_layout_Title.isShown() ? "title"
				: a.m_layout_StartScreen.isShown() ? "start"
				: a.m_LinearGameView.isShown() ? "game" : "none";
		GLTxRenderer r = renderer(a);
		int blocks = bodies(a, Square.class).size();
		System.out.println("[" + step + "] screen=" + screen + " mode=" + r.getmode() + " music=" + name(a, a.oldBGMresouse)
				+ " sound=" + name(a, a.oldSEresouse) + " blocks=" + blocks + " next=" + (r.m_nextObject != null)
				+ " hud=" + a.m_TextViewPoint.getText() + "," + a.m_TextViewHeight.getText() + " files=" + String.join(",", a.fileList()));
		if (screen.equals("end")) {
			System.out.println("  end: total " + GameTest.endText(a, R.id.textView_point_total) + ", height " + GameTest.endText(a, R.id.textView_point_height)
					+ ", points " + GameTest.endText(a, R.id.textView_point_raw) + ", best " + GameTest.endText(a, R.id.textView_point_max)
					+ ", send button " + (a.m_layout_End.findViewById(R.id.imageButton_ranking_send).isShown() ? "shown" : "hidden"));
		}
	}
}
