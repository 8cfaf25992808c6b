/*
 * Plays whole games through MainActivity with GameHost. The tests check the panels shown, the
 * renderer's mode, the music and sound last started (oldBGMresouse and oldSEresouse, by resource
 * entry name), the JBox2D bodies and the stored best score. The run() waits cover the fades and
 * the time blocks need to fall and settle, so shortening one can make a later check see the old
 * screen.
 */
package jp.mimelio.ochdanboard;

import static jp.mimelio.ochdanboard.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Playing a game through MainActivity: start, drop, score, game over, end and pause screens. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	// Draw 7 gives b_ice, a small square block; draw 0 gives b_5panda, a wide flat one.
	static final int ICE = 7;
	static final int SLAB = 0;

	@Test
	public void startButtonShowsGameWithFreshWorldAndNextBlock()
	{
		MainActivity a = title(ICE);
		// The title's demo blocks are in the world before Start, so the empty list after the fade
		// proves that Start cleared them.
		assertFalse(bodies(a, Square.class).isEmpty());
		click(a.m_layout_Title, R.id.imageButton_start);
		// The start sound is asked for at the click, before the 500 ms fade to the game panel.
		assertEquals("se_start", name(a, a.oldSEresouse));
		run(500);
		assertTrue(a.m_LinearGameView.isShown());
		assertTrue(a.m_TextViewPoint.isShown());
		assertEquals(GLTxRenderer.MODE_GAME_PLAYING, renderer(a).getmode());
		assertEquals("game", name(a, a.oldBGMresouse));
		assertTrue(bodies(a, Square.class).isEmpty());
		assertEquals(1, bodies(a, Ground.class).size());
		assertNotNull(renderer(a).m_nextObject);
	}

	@Test
	public void dropFallsWhereLetGoAndStacksThenNextIsDrawn()
	{
		MainActivity a = game(ICE);
		drop(a, 160, 100);
		Body block = bodies(a, Square.class).get(0);
		float startY = block.getPosition().y;
		// Letting go at 160, the middle of the 320-pixel window, puts the block at world x 0.
		assertEquals(0, block.getPosition().x, 0.01);
		assertNotNull(renderer(a).m_nextObject);
		run(3000);
		assertTrue(block.getPosition().y < startY);
		// A y above 0 and a contact list show that the block landed on the ground rather than
		// falling past it.
		assertTrue(block.getPosition().y > 0);
		assertNotNull(block.m_contactList);
		drop(a, 160, 100);
		run(3000);
		assertEquals(2, bodies(a, Square.class).size());
		// Two settled blocks give 100pt, so each block that stays adds 50.
		assertEquals("100pt", a.m_TextViewPoint.getText().toString());
	}

	@Test
	public void hudShowsPointsAndHeightAndRefitsItsText()
	{
		MainActivity a = game(ICE);
		drop(a, 160, 100);
		run(3000);
		GLTxRenderer r = renderer(a);
		// The HUD shows m_maxheight times 210 as cm, rounded down to a multiple of 5. A height of
		// 0.5 gives 105, shown as 105cm. A height of 0.52 gives 109, also shown as 105cm.
		int cm = (int) (r.m_maxheight * 210);
		assertEquals("50pt", a.m_TextViewPoint.getText().toString());
		assertEquals((cm - cm % 5) + "cm", a.m_TextViewHeight.getText().toString());
		float fitted = a.m_TextViewPoint.getTextSize();
		a.m_TextViewPoint.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 5);
		a.m_TextViewPoint.setText("12345pt");
		run(100);
		assertEquals(fitted, a.m_TextViewPoint.getTextSize(), 0.01);
	}

	@Test
	public void growingStackWidensTheViewThenScrollsUp()
	{
		MainActivity a = game(SLAB);
		GLTxRenderer r = renderer(a);
		// Each block is let go just above the stack. The loop ends once m_scale passes 3.5, and
		// reaching 12 blocks first fails the test.
		for (int blocks = 1; r.m_scale <= 3.5f; blocks++) {
			stackOne(a);
			assertEquals(GLTxRenderer.MODE_GAME_PLAYING, r.getmode());
			if (blocks == 6) assertEquals(2, r.m_scale, 0);	// widening needs more than 6 blocks at scale 2
			assertTrue(blocks < 12);
		}
		float scale = r.m_scale;
		float bottom = r.m_bottom;
		stackOne(a);
		stackOne(a);
		// Past that scale the view no longer widens; it scrolls instead, which raises m_bottom.
		assertEquals(scale, r.m_scale, 0);
		assertTrue(r.m_bottom > bottom);
	}

	@Test
	public void fallingOffEndsGameWithScoresAndKeepsANewBest()
	{
		ActivityController<MainActivity> c = launch();
		MainActivity a = game(c, ICE);
		drop(a, 160, 100);
		run(3000);
		GLTxRenderer r = renderer(a);
		gameOver(a);
		int total = r.m_point + r.m_height_point;
		assertTrue(a.m_layout_End.isShown());
		assertEquals(GLTxRenderer.MODE_END, r.getmode());
		assertEquals(total + " pt", endText(a, R.id.textView_point_total));
		assertEquals(r.m_height_point + " cm", endText(a, R.id.textView_point_height));
		assertEquals(r.m_point + " pt", endText(a, R.id.textView_point_raw));
		assertEquals(total + " pt", endText(a, R.id.textView_point_max));
		// Robolectric starts each test with empty storage, so the stacked block's points beat the
		// stored best and become it.
		assertEquals(total, Global.getPoint(a));
		assertEquals(R.drawable.new_recode, image(a, R.id.imageView_end));
		assertEquals(R.drawable.newrecode, image(a, R.id.imageView_gameover));
		assertEquals("se_newreacode", name(a, a.oldSEresouse));
		assertTrue(a.m_layout_End.findViewById(R.id.imageButton_ranking_send).isShown());
		assertNull(a.m_player_bgm);
		// The second activity sees the best saved by the first. Its game has no stacked block, so
		// it does not beat that best and gets the plain game-over image and sound.
		c.pause().stop().destroy();

		a = game(ICE);
		assertEquals(total, Global.getPoint(a));
		gameOver(a);
		assertTrue(a.m_layout_End.isShown());
		assertEquals(total + " pt", endText(a, R.id.textView_point_max));
		assertEquals(R.drawable.gameover, image(a, R.id.imageView_gameover));
		assertEquals("se_gameover", name(a, a.oldSEresouse));
		assertFalse(a.m_layout_End.findViewById(R.id.imageButton_ranking_send).isShown());
	}

	@Test
	public void endScreenRetriesGoesBackToTitleOrCloses()
	{
		MainActivity a = game(ICE);
		gameOver(a);
		click(a.m_layout_End, R.id.imageButton_retry);
		run(500);
		assertEquals(GLTxRenderer.MODE_GAME_PLAYING, renderer(a).getmode());
		assertTrue(bodies(a, Square.class).isEmpty());
		gameOver(a);
		click(a.m_layout_End, R.id.imageButton_back);
		run(500);
		assertTrue(a.m_layout_Title.isShown());
		assertEquals("title", name(a, a.oldBGMresouse));
		a = game(ICE);
		gameOver(a);
		click(a.m_layout_End, R.id.imageButton_end);
		assertTrue(a.isFinishing());
	}

	@Test
	public void backKeyPausesGameAndPauseButtonsResumeOrRetry()
	{
		MainActivity a = game(ICE);
		drop(a, 160, 100);
		// The block is dropped 300 ms before the pause, so it is still falling, and a y that stays
		// frozen shows the world has stopped.
		run(300);
		Body block = bodies(a, Square.class).get(0);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.m_layout_Pause.isShown());
		assertEquals("se_pouse", name(a, a.oldSEresouse));
		assertNull(a.m_player_bgm);
		run(100);
		float y = block.getPosition().y;
		run(1000);
		assertEquals(y, block.getPosition().y, 0);
		click(a.m_layout_Pause, R.id.imageButton_back);
		run(500);
		assertTrue(a.m_LinearGameView.isShown());
		assertEquals(GLTxRenderer.MODE_GAME_PLAYING, renderer(a).getmode());
		assertTrue(a.m_player_bgm.isPlaying());
		assertTrue(block.getPosition().y < y);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(a.m_layout_Pause, R.id.imageButton_retry);
		run(500);
		assertEquals(GLTxRenderer.MODE_GAME_PLAYING, renderer(a).getmode());
		assertTrue(bodies(a, Square.class).isEmpty());
	}

	@Test
	public void activityPauseDuringPlayShowsPauseAndItsEndAndCaptureWork()
	{
		ActivityController<MainActivity> c = launch();
		MainActivity a = game(c, ICE);
		c.pause();
		assertTrue(a.m_layout_Pause.isShown());
		c.resume();
		run(100);
		assertTrue(a.m_layout_Pause.isShown());
		click(a.m_layout_Pause, R.id.imageButton_capture);
		// Capture writes capture.png at once and temp.png within the next 100 ms, both among the
		// app's private files.
		assertTrue(a.getFileStreamPath("capture.png").length() > 0);
		run(100);
		assertTrue(a.getFileStreamPath("temp.png").length() > 0);
		click(a.m_layout_Pause, R.id.imageButton_end);
		assertTrue(a.isFinishing());
	}

	@Test
	public void backKeyOnPauseAndEndScreensGoesToTitle()
	{
		MainActivity a = game(ICE);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(500);
		assertTrue(a.m_layout_Title.isShown());
		click(a.m_layout_Title, R.id.imageButton_start);
		run(500);
		gameOver(a);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(500);
		assertTrue(a.m_layout_Title.isShown());
	}

	static String endText(MainActivity a, int id)
	{
		return ((TextView) a.m_layout_End.findViewById(id)).getText().toString();
	}

	static int image(MainActivity a, int id)
	{
		return shadowOf(((ImageView) a.m_layout_End.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// Lets the next block go half a unit above the stack's top, and waits for it to settle.
	static void stackOne(MainActivity a)
	{
		GLTxRenderer r = renderer(a);
		// Turns a world height into a window y. Window y 420 is m_bottom, and y 0 is m_scale *
		// m_aspect world units above it. For example, with m_bottom 0, scale 2, aspect 1.5 and a
		// stack top of 1, the target 1.5 gives 420 - 420 * 1.5 / 3 = 210.
		drop(a, 160, 420 - 420 * (r.m_maxheight + 0.5f - r.m_bottom) / (r.m_scale * r.m_aspect));
		run(2500);
	}
}
