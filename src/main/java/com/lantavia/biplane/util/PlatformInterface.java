package com.lantavia.biplane.util;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Platform hooks for ads, Google achievements, leaderboards and the font.
 */
public interface PlatformInterface {
	void showAds(boolean show);
	
	/**
	 * Calls the given GoogleAPIWrapper's onConnected when connected,
	 * or onConnectionFailed if the connection attempt failed.
	 */
	public void connectGoogleAPI(GoogleAPIWrapper wrapper, boolean skipSilent);

	public void setApiWrapper(GoogleAPIWrapper wrapper);

	public void showInterstitialAd();
	
	public void achievementUnlock(String id);
	
	/**
	 * inc is the number of steps added to an incremental achievement; each aerial kill passes 1.
	 */
	public void achievementIncrement(String id, int inc);
	
	public void disconnectGoogleAPI();
	
	public void requestShowAchievements();
	
	public void requestShowLeaderboards();
	
	/**
	 * AchievementHandler checks this before every report; false makes unlock and increment do
	 * nothing.
	 */
	public boolean isGoogleAPIConnected();

	/**
	 * Leaderboards take a numeric id, while achievements take string ids.
	 */
	public void submitLeaderboardScore(int leaderboardID, double score);

	public BitmapFont getFont();

	/**
	 * The store's details of a product: [1] price, [2] title, [3] description; null when unknown.
	 */
	public String[] getProduct(String sku);

	public boolean hasProduct(String sku);

	public void buyProduct(String sku);
}
