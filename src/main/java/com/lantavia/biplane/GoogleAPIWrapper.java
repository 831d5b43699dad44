package com.lantavia.biplane;

/**
 * Callback target for connectGoogleAPI, told whether the connection succeeded.
 */
public interface GoogleAPIWrapper
{
	public void onConnected();
	public void onConnectionFailed(int errorCode);
}
