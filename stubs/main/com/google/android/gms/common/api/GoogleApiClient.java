/*
 * isConnected returns the flag from setConnected, a method the real client lacks; nothing here
 * ever connects.
 */
package com.google.android.gms.common.api;

/**
 * Stand-in for Play Games' client handle (a sign-in service, not served): it only knows whether
 * it has signed in.
 */
public class GoogleApiClient
{
	private boolean connected = false;

	public boolean isConnected()
	{
		return connected;
	}

	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}
}
