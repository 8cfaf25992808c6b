/*
 * Makes no Play Games connection: sign-in succeeds unless setSignInFails(true), where the real
 * class connects to Google Play services.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games' BaseGameActivity (a sign-in service, not served). At onStart it starts
 * signing in, unless signed in already, and reports later on the main looper through
 * onSignInSucceeded, or through onSignInFailed when a test has called setSignInFails(true).
 */
public abstract class BaseGameActivity extends Activity
{
	private static boolean signInFails = false;

	private final GoogleApiClient mClient = new GoogleApiClient();

	public static void setSignInFails(boolean fails)
	{
		signInFails = fails;
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	@Override
	protected void onStart()
	{
		super.onStart();
		if (!mClient.isConnected())
		{
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (isFinishing())
					{
						return;
					}
					mClient.setConnected(!signInFails);
					if (signInFails)
					{
						onSignInFailed();
					}
					else
					{
						onSignInSucceeded();
					}
				}
			});
		}
	}

	public boolean isSignedIn()
	{
		return mClient.isConnected();
	}

	public GoogleApiClient getApiClient()
	{
		return mClient;
	}
}
