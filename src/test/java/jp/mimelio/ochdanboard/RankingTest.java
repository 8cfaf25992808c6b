/*
 * Follows the ranking buttons from the Intent MainActivity starts into a RankingActivity built by
 * hand, then checks the board Intent it opens, using the Games stub. That stub keeps submitted
 * bests in a static map, so the tests compare against the score board() reports before acting
 * rather than against a fixed number.
 */
package jp.mimelio.ochdanboard;

import static jp.mimelio.ochdanboard.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The ranking and send buttons, through RankingActivity to the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest
{
	@Test
	public void titleRankingOpensBoardAndSubmitsNothingThenClosesOnReturn()
	{
		MainActivity a = title(0);
		Intent before = board(a);
		click(a.m_layout_Title, R.id.imageButton_ranking);
		assertEquals("se_button", name(a, a.oldSEresouse));
		ActivityController<RankingActivity> c = ranking(a, false);
		ShadowActivity.IntentForResult shown = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(5001, shown.requestCode);
		assertEquals(a.getString(R.string.lb_id), shown.intent.getStringExtra(Games.Leaderboards.EXTRA_ID));
		// Opening from the title submits nothing, so the board's score extra stays whatever it was
		// before, including absent.
		assertEquals(before.getExtras().get(Games.Leaderboards.EXTRA_SCORE), shown.intent.getExtras().get(Games.Leaderboards.EXTRA_SCORE));
		assertFalse(c.get().isFinishing());
		// The activity stays open until it is resumed again after the board, and then it finishes.
		c.pause().resume();
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void sendAfterNewBestSubmitsItBeforeOpeningBoard()
	{
		MainActivity a = game(GameTest.ICE);
		// Resetting the best to 0 makes any score a new best, so the send button shows.
		Global.setPoint(a, 0);
		long old = board(a).getLongExtra(Games.Leaderboards.EXTRA_SCORE, 0);
		gameOver(a);
		assertTrue(a.m_layout_End.findViewById(R.id.imageButton_ranking_send).isShown());
		assertTrue(Global.getPoint(a) > 0);
		click(a.m_layout_End, R.id.imageButton_ranking_send);
		assertEquals("se_button", name(a, a.oldSEresouse));
		assertNull(a.m_player_bgm);
		ActivityController<RankingActivity> c = ranking(a, true);
		Intent shown = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// The board shows the larger of this game's total and any earlier submission, because the
		// Games stub keeps only a higher score.
		assertEquals(Math.max(Global.getPoint(a), old), shown.getLongExtra(Games.Leaderboards.EXTRA_SCORE, -1));
	}

	@Test
	public void failedSignInOpensNoBoardAndClosesAtNextResume()
	{
		MainActivity a = title(0);
		click(a.m_layout_Title, R.id.imageButton_ranking);
		// setSignInFails is set statically, so the finally block resets it to let later tests sign
		// in.
		BaseGameActivity.setSignInFails(true);
		try {
			ActivityController<RankingActivity> c = ranking(a, false);
			assertNull(shadowOf(c.get()).getNextStartedActivity());
			assertFalse(c.get().isSignedIn());
			assertFalse(c.get().isFinishing());
			c.pause().resume();
			assertTrue(c.get().isFinishing());
		} finally {
			BaseGameActivity.setSignInFails(false);
		}
	}

	// Starts the activity that MainActivity asked for, as the host does, and lets it sign in.
	static ActivityController<RankingActivity> ranking(MainActivity a, boolean send)
	{
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(RankingActivity.class.getName(), intent.getComponent().getClassName());
		// Defaulting to !send makes a missing Send extra fail the check, whichever value is
		// expected.
		assertEquals(send, intent.getBooleanExtra("Send", !send));
		ActivityController<RankingActivity> c = Robolectric.buildActivity(RankingActivity.class, intent).setup();
		run(100);
		return c;
	}

	static Intent board(MainActivity a)
	{
		// A null client is enough here, because the Games stub never reads it.
		return Games.Leaderboards.getLeaderboardIntent(null, a.getString(R.string.lb_id));
	}
}
