/*
 * Drives MainActivity under Robolectric for the tests. launch builds the activity, and title and
 * game advance the main looper's clock by set times until the title or the play panel is reached.
 * The touch helpers send MotionEvents at window pixels. The renderer and its JBox2D world are
 * reached by reflection, and fixed replaces the renderer's Random so that every block drawn is the
 * same.
 */
package jp.mimelio.ochdanboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jbox2d.dynamics.Body;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: the host's part of running MainActivity (the window is 320x470). */
class GameHost
{
	static ActivityController<MainActivity> launch()
	{
		// Gives every media source a length of 600000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Launched, with the title faded in and the blocks always the given one of blockkakuritu's draws. */
	static MainActivity title(int draw)
	{
		return title(launch(), draw);
	}

	static MainActivity title(ActivityController<MainActivity> c, int draw)
	{
		MainActivity a = c.get();
		// The Random is swapped before the 2600 ms run, so the demo blocks that fall on the title
		// already use the fixed draw.
		renderer(a).m_rand = fixed(draw);
		run(2600);
		return a;
	}

	static MainActivity game(int draw)
	{
		return game(launch(), draw);
	}

	static MainActivity game(ActivityController<MainActivity> c, int draw)
	{
		MainActivity a = title(c, draw);
		click(a.m_layout_Title, R.id.imageButton_start);
		run(500);
		return a;
	}

	static void run(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void click(View panel, int id)
	{
		panel.findViewById(id).performClick();
		// run(0) lets the work the click posted run before the caller checks anything.
		run(0);
	}

	static void touch(MainActivity a, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Takes the next block from the box at the top right and lets it go at x, y. */
	static void drop(MainActivity a, float x, float y)
	{
		// 300, 30 lies in the next-block box; RulesTest shows that touches at 200, 30 or at 300,
		// 100 miss it.
		touch(a, MotionEvent.ACTION_DOWN, 300, 30);
		touch(a, MotionEvent.ACTION_MOVE, x, y);
		touch(a, MotionEvent.ACTION_UP, x, y);
	}

	/** Drops a block off the ground's left edge and waits for the end screen. */
	static void gameOver(MainActivity a)
	{
		drop(a, 0, 100);
		run(4000);
	}

	static GLTxRenderer renderer(MainActivity a)
	{
		return ReflectionHelpers.getField(a, "mRenderer");
	}

	static List<Body> bodies(MainActivity a, Class<?> userData)
	{
		List<Body> list = new ArrayList<Body>();
		JBox2DUtil jbox = ReflectionHelpers.getField(renderer(a), "mjbox");
		for (Body b = jbox.world.getBodyList(); b != null; b = b.getNext()) {
			if (userData.isInstance(b.getUserData())) list.add(b);
		}
		return list;
	}

	static String name(MainActivity a, int res)
	{
		return res == 0 ? null : a.getResources().getResourceEntryName(res);
	}

	static Random fixed(final int value)
	{
		return new Random() {
			@Override
			public int nextInt(int bound) {
				// Every nextInt call returns value, whatever bound it is given.
				return value;
			}
		};
	}
}
