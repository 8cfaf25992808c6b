/*
 * Checks the screens around play by reading MainActivity's panel fields and music state while
 * advancing the main looper by set times. The times follow the launch fade: the change screen is
 * up by 1000 ms, the title shows by 1600 ms, and the cover is gone by 3100 ms.
 */
package jp.mimelio.ochdanboard;

import static jp.mimelio.ochdanboard.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Launch, the start, title and how-to screens, the back key there, and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Test
	public void launchShowsStartThenFadesToTitleWithDemoBlocksFalling()
	{
		MainActivity a = launch().get();
		assertTrue(a.m_layout_StartScreen.isShown());
		assertEquals("title", name(a, a.oldBGMresouse));
		// The title music is already playing before any looper time passes.
		assertTrue(a.m_player_bgm.isPlaying());
		run(1000);
		// The change screen covers the start screen first, and the title is swapped in under it.
		assertEquals(View.VISIBLE, a.m_layout_changescreen.getVisibility());
		assertFalse(a.m_layout_Title.isShown());
		run(600);
		assertTrue(a.m_layout_Title.isShown());
		assertFalse(a.m_layout_StartScreen.isShown());
		run(1500);
		assertEquals(View.INVISIBLE, a.m_layout_changescreen.getVisibility());
		assertFalse(bodies(a, Square.class).isEmpty());
	}

	@Test
	public void docButtonFadesToHowToAndItsBackButtonToTitle()
	{
		MainActivity a = title(0);
		click(a.m_layout_Title, R.id.imageButton_doc);
		assertEquals("se_button", name(a, a.oldSEresouse));
		run(100);
		assertTrue(a.m_layout_doc.isShown());
		assertFalse(a.m_layout_Title.isShown());
		click(a.m_layout_doc, R.id.imageButton_back);
		run(100);
		assertTrue(a.m_layout_Title.isShown());
		assertFalse(a.m_layout_doc.isShown());
	}

	@Test
	public void aSoundEffectThatHasFinishedIsReleasedWhenTheSameOrAnotherOnePlays()
	{
		MainActivity a = title(0);
		click(a.m_layout_Title, R.id.imageButton_doc);
		MediaPlayer first = a.m_player_se;
		// The sound is marked as finished. The check after the next click shows that a finished
		// player is released once another sound starts.
		shadowOf(first).invokeCompletionListener();
		click(a.m_layout_doc, R.id.imageButton_back);
		run(100);
		click(a.m_layout_Title, R.id.imageButton_doc);
		assertEquals(State.END, shadowOf(first).getState());
		MediaPlayer second = a.m_player_se;
		shadowOf(second).invokeCompletionListener();
		click(a.m_layout_doc, R.id.imageButton_back);
		run(100);
		click(a.m_layout_Title, R.id.imageButton_start);
		assertEquals(State.END, shadowOf(second).getState());
	}

	@Test
	public void backKeyLeavesHowToForTitleThenClosesOnTitle()
	{
		MainActivity a = title(0);
		click(a.m_layout_Title, R.id.imageButton_doc);
		run(100);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(100);
		assertTrue(a.m_layout_Title.isShown());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void adBannerStandsInItsPlaceWhileResumedAndStopsAtPause()
	{
		ActivityController<MainActivity> c = launch();
		LinearLayout place = (LinearLayout) c.get().findViewById(R.id.LinearLayout_a);
		// MainActivity places one AdLayout in LinearLayout_a, and its b_running follows the
		// activity's resume and pause.
		AdLayout ad = (AdLayout) place.getChildAt(0);
		assertTrue(ad.isShown());
		assertTrue(ad.b_running);
		c.pause();
		assertFalse(ad.b_running);
		c.resume();
		// Resuming must not add a second banner: the child count stays at 1, and the banner there
		// is running again.
		assertEquals(1, place.getChildCount());
		assertTrue(((AdLayout) place.getChildAt(0)).b_running);
	}
}
