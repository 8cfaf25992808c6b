/*
 * Pins the rules by driving GLTxRenderer directly where the screens cannot reach. The tests
 * replace m_rand, call setNextObject, PopObject and PutObject, and call showEnd with chosen
 * scores.
 */
package jp.mimelio.ochdanboard;

import static jp.mimelio.ochdanboard.GameHost.*;
import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules the game rests on: the next block's odds, the drop area, game over and the best. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	@Test
	public void nextBlockFollowsCumulativeOddsAndNeverTheGround()
	{
		MainActivity a = title(0);
		GLTxRenderer r = renderer(a);
		List<GLTxRenderer.cblock> blocks = ReflectionHelpers.getField(r, "blockarray");
		// Each pair is a draw and the blockarray index it must pick. Draws 0 and 1 both pick index
		// 1, and index 0 is never picked; the test's name calls that index the ground.
		int[][] drawToBlock = { { 0, 1 }, { 1, 1 }, { 2, 2 }, { 5, 3 }, { 6, 4 }, { 7, 5 }, { 13, 9 }, { 17, 11 }, { 18, 12 } };
		for (int[] d : drawToBlock) {
			final int[] bound = { 0 };
			r.m_rand = new java.util.Random() {
				@Override
				public int nextInt(int n) {
					bound[0] = n;
					return d[0];
				}
			};
			r.setNextObject();
			// nextInt must be asked for a bound of 19, the number of possible draws.
			assertEquals(19, bound[0]);
			assertSame("draw " + d[0], blocks.get(d[1]).squere, r.m_nextObject);
		}
	}

	@Test
	public void onlyATouchInTheNextBoxTakesTheBlockAndLettingGoThereReturnsIt()
	{
		MainActivity a = game(GameTest.ICE);
		GLTxRenderer r = renderer(a);
		GLObjectBase next = r.m_nextObject;
		// Touches at 200, 30 (left of the box) and at 300, 100 (below it) leave the next block in
		// place; a touch at 300, 30 takes it.
		touch(a, MotionEvent.ACTION_DOWN, 200, 30);
		assertSame(next, r.m_nextObject);
		touch(a, MotionEvent.ACTION_DOWN, 300, 100);
		assertSame(next, r.m_nextObject);
		touch(a, MotionEvent.ACTION_DOWN, 300, 30);
		assertNull(r.m_nextObject);
		touch(a, MotionEvent.ACTION_MOVE, 160, 200);
		// Letting go at 310, 20, back inside the box, returns the block and creates no body.
		touch(a, MotionEvent.ACTION_UP, 310, 20);
		assertSame(next, r.m_nextObject);
		run(500);
		assertTrue(bodies(a, Square.class).isEmpty());
	}

	@Test
	public void blockBelowGroundEndsOnlyAGameInPlay()
	{
		MainActivity a = title(GameTest.ICE);
		GLTxRenderer r = renderer(a);
		// The block is put at 0, 100, the spot where gameOver drops. On the title it falls below
		// 0, and the mode stays MODE_TITLE.
		r.PopObject(0, 0);
		r.PutObject(0, 100);
		org.jbox2d.dynamics.Body fallen = bodies(a, Square.class).get(0);
		run(4000);
		assertTrue(fallen.getPosition().y < 0);
		assertEquals(GLTxRenderer.MODE_TITLE, r.getmode());
		click(a.m_layout_Title, R.id.imageButton_start);
		run(2000);
		assertEquals(GLTxRenderer.MODE_GAME_PLAYING, r.getmode());
		r.PopObject(0, 0);
		r.PutObject(0, 100);
		run(4000);
		assertEquals(GLTxRenderer.MODE_END, r.getmode());
		assertTrue(a.m_layout_End.isShown());
	}

	@Test
	public void onlyAScoreAboveTheBestIsANewBest()
	{
		MainActivity a = title(0);
		Global.setPoint(a, 200);
		// The best of 200 is kept against a total of 100 + 100 = 200, since only a higher total
		// counts; then 150 + 55 = 205 replaces it.
		a.showEnd(100, 100);
		assertEquals(200, Global.getPoint(a));
		assertEquals(View.INVISIBLE, a.m_layout_End.findViewById(R.id.imageButton_ranking_send).getVisibility());
		a.showEnd(150, 55);
		assertEquals(205, Global.getPoint(a));
		assertEquals(View.VISIBLE, a.m_layout_End.findViewById(R.id.imageButton_ranking_send).getVisibility());
	}
}
