/*
 * Callbacks for connection results and interstitial ad closing.
 */
package com.lantavia.biplane.util;

public interface GoogleAPIWrapper
{
	public void onConnected(String userName);
	public void onConnectionFailed(int errorCode);
	public void onInterstitialAdClosed();
}
