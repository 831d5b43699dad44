package com.lantavia.biplane;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Platform hooks for ads, Google achievements, leaderboards and the font.
 */
public interface IActivityRequestHandler {
	void showAds(boolean show);
	
	/**
	 * Calls the given GoogleAPIWrapper's onConnected when connected,
	 * or onConnectionFailed if the connection attempt failed.
	 */
	public void connectGoogleAPI(GoogleAPIWrapper wrapper);
	
	public void achievementUnlock(String id);
	
	public void achievementIncrement(String id, int inc);
	
	public void disconnectGoogleAPI();
	
	public void requestShowAchievements();
	
	public void requestShowLeaderboards();
	
	public boolean isGoogleAPIConnected();

	public void submitLeaderboardScore(int leaderboardID, double score);

	public BitmapFont getFont();
}
