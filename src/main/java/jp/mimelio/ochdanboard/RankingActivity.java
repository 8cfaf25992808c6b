/*
 * Shows the Google Play Games leaderboard and then closes itself. onCreate reads the Send extra.
 * Once sign-in succeeds, the activity optionally submits the point stored through Global and opens
 * the leaderboard. b_open records that this flow has run, so the next onResume finishes the
 * activity.
 */
package jp.mimelio.ochdanboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class RankingActivity  extends BaseGameActivity
{
    static final String TAG = "RankingActivity";
    static final boolean D = true;

    boolean b_send = false;
    boolean b_open = false;
    boolean b_SignedIn = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(D) Log.d (TAG,"onCreate");

        Intent intent = getIntent();
        // The starting intent must carry extras; Send decides whether the stored score is
        // submitted before the leaderboard opens.
        b_send = intent.getExtras().getBoolean("Send");
        b_SignedIn = isSignedIn();
        if(D) Log.d (TAG,"b_SignedIn "+b_SignedIn);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(D) Log.d (TAG,"onResume");

        if( b_open )
        {
            finish();
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();

        if(D) Log.d (TAG,"onPause");

        // If the player was already signed in at creation, leaving for the leaderboard pauses this
        // activity, and setting b_open here makes the return trip finish it.
        if(b_SignedIn)
        {
            b_open = true;
        }
    }
	@Override
	public void onSignInFailed()
	{
        if(D) Log.d (TAG,"onSignInFailed");
		// Makes the following onResume close the activity.
		b_open = true;

	}
	@Override
	public void onSignInSucceeded()
	{
        b_open = true;
        if(D) Log.d (TAG,"onSignInSucceeded");

        if (isSignedIn())
        {
            if(D) Log.d (TAG,"isSignedIn true");

            if( b_send )
            {
                // Submits the value saved through Global.setPoint to the leaderboard named by
                // lb_id.
                Games.Leaderboards.submitScore(getApiClient(), getString(R.string.lb_id), Global.getPoint(this));
            }

            // Request code 5001 tags the leaderboard activity. When that activity returns,
            // onResume sees b_open and finishes.
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.lb_id)), 5001);
        }
        else
        {
            if(D) Log.d (TAG,"isSignedIn false");
        }
	}
}
