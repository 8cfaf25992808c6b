package jp.mimelio.ochdanboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad banner (an ad network, not rebuilt here): a plain grey view that holds
 * the banner's place, taller on tablets. It shows no ad and fetches nothing.
 */
public class AdLayout extends TextView
{
	public boolean b_running = false;

	public AdLayout(Context context)
	{
		super(context);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
		setText("AD");
		setTablet(false);
	}

	public void setTablet(boolean tablet)
	{
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) ((tablet ? 90 : 50) * getResources().getDisplayMetrics().density)));
	}

	public void startAd()
	{
		b_running = true;
	}

	public void stopAd()
	{
		b_running = false;
	}
}
