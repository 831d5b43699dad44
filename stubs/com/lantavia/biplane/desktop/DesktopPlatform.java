package com.lantavia.biplane.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.lantavia.biplane.util.GoogleAPIWrapper;
import com.lantavia.biplane.util.PlatformInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Android platform layer on the desktop: Google Play Games (sign-in,
 * achievements, leaderboards), the ad service and in-app billing do not exist here.
 * Sign-in succeeds at once for a local player; unlocks, increments and scores are kept in
 * memory and printed; an interstitial ad closes at once; the store answers unpaid (no product
 * details, nothing owned, nothing granted).
 */
public class DesktopPlatform implements PlatformInterface {

	public static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	private boolean connected;
	private GoogleAPIWrapper wrapper;
	/** Products marked owned by a test's own call; the stand-in never adds one. */
	protected final Set<String> ownedProducts = new HashSet<String>();
	public final Set<String> unlocked = new HashSet<String>();
	public final Map<String, Integer> increments = new HashMap<String, Integer>();
	public final Map<Integer, Double> scores = new HashMap<Integer, Double>();

	@Override
	public void showAds(boolean show) {
	}

	@Override
	public void connectGoogleAPI(GoogleAPIWrapper wrapper, boolean skipSilent) {
		this.wrapper = wrapper;
		connected = true;
		System.out.println("Signed in as the local player.");
		wrapper.onConnected("Local Player");
	}

	@Override
	public void setApiWrapper(GoogleAPIWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void showInterstitialAd() {
		if (wrapper != null) {
			wrapper.onInterstitialAdClosed();
		}
	}

	@Override
	public void achievementUnlock(String id) {
		unlocked.add(id);
		System.out.println("Achievement unlocked: " + id);
	}

	@Override
	public void achievementIncrement(String id, int inc) {
		Integer steps = increments.get(id);
		increments.put(id, (steps == null ? 0 : steps) + inc);
		System.out.println("Achievement " + id + " steps: " + increments.get(id));
	}

	@Override
	public void disconnectGoogleAPI() {
		connected = false;
		System.out.println("Signed out.");
	}

	@Override
	public void requestShowAchievements() {
		System.out.println("Achievements unlocked: " + unlocked + ", steps: " + increments);
	}

	@Override
	public void requestShowLeaderboards() {
		System.out.println("Leaderboard scores: " + scores);
	}

	@Override
	public boolean isGoogleAPIConnected() {
		return connected;
	}

	@Override
	public void submitLeaderboardScore(int leaderboardID, double score) {
		Double best = scores.get(leaderboardID);
		if (best == null || score > best) {
			scores.put(leaderboardID, score);
		}
		System.out.println("Leaderboard " + leaderboardID + " score submitted: " + score);
	}

	@Override
	public BitmapFont getFont() {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.absolute(FONT_FILE));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = 64;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}

	@Override
	public String[] getProduct(String sku) {
		return null;
	}

	@Override
	public boolean hasProduct(String sku) {
		return ownedProducts.contains(sku);
	}

	@Override
	public void buyProduct(String sku) {
		System.out.println("No store here: " + sku + " was not bought.");
	}
}
