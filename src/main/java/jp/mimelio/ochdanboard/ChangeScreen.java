/*
 * Covers the screen with a black View whose alpha is stepped by Runnables posted to one Handler,
 * so every stage runs on the thread that created the view, and a new StartChangeFade cancels every
 * pending stage of the old one, fade steps included. A listener must be set before
 * StartChangeFade. It is read once there, so changing it mid-fade only affects the next fade.
 */
package jp.mimelio.ochdanboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

/**
 * Full-screen fade used to switch panels. StartChangeFade waits, fades in until the screen is
 * covered (onFadeinEnd: the caller swaps panels there), waits again, then fades out and hides.
 */
public class ChangeScreen extends View
{
	public interface onShowViewListener
	{
		public void onStartWait();
		public void onFadeinStart();
		public void onFadeinEnd();
		public void onFadeoutStart();
		public void onFadeoutEnd();
	}

	private onShowViewListener mListener;
	private final Handler mHandler = new Handler();

	public ChangeScreen(Context context)
	{
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void setOnShowViewListener(onShowViewListener listener)
	{
		mListener = listener;
	}

	public void StartChangeFade(final int start_wait, final int fadein_time, final int middle_wait, final int fadeout_time)
	{
		// A new fade replaces one still running.
		mHandler.removeCallbacksAndMessages(null);
		final onShowViewListener listener = mListener;
		listener.onStartWait();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Alpha goes to 0 before the view is shown, so it never appears at full black for
				// a frame.
				setAlpha(0);
				setVisibility(View.VISIBLE);
				listener.onFadeinStart();
				fade(0, 1, fadein_time, new Runnable() {
					@Override
					public void run() {
						listener.onFadeinEnd();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listener.onFadeoutStart();
								fade(1, 0, fadeout_time, new Runnable() {
									@Override
									public void run() {
										setVisibility(View.INVISIBLE);
										listener.onFadeoutEnd();
									}
								});
							}
						}, middle_wait);
					}
				});
			}
		}, start_wait);
	}

	// Steps the alpha from one value to the other over time ms, then runs end.
	private void fade(final float from, final float to, final int time, final Runnable end)
	{
		final long start = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// t is the elapsed time over the fade time, capped at 1. With time 400, a step 100
				// ms in gives t 0.25, and fading from 1 to 0 gives alpha 0.75. A time of 0 or less
				// jumps straight to the end value, and end then runs on that first posted step.
				float t = time <= 0 ? 1 : Math.min(1, (SystemClock.uptimeMillis() - start) / (float) time);
				setAlpha(from + (to - from) * t);
				if (t < 1) {
					mHandler.postDelayed(this, 16);
				} else {
					end.run();
				}
			}
		});
	}
}
