/*
 * Plays the campaign map through menu presses and taps at map coordinates, reading each result
 * from the autosave in data/campaign1.sav parsed as JSON. Some tests start from the shipped
 * data/campaign1.map with teams, units or phase rewritten, store it as the save, and open it with
 * Load Campaign. Locations are found by name in the "locations" array. The first entry of a
 * location's "units" is read as its fighters, the entry that add_0 and buy_0 change. The tests
 * treat team 1 as the player, 2 as the enemy and 0 as neutral.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantavia.biplane.screens.BattleScreen;
import com.lantavia.biplane.screens.CampaignCompleteScreen;
import com.lantavia.biplane.screens.CampaignScreen;
import com.lantavia.biplane.screens.InstructionsScreen;
import com.lantavia.biplane.screens.MenuScreen;
import com.lantavia.biplane.screens.SelectionScreen;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CampaignTest extends GameTestBase {

	private static final String SAVE = "data/campaign1.sav";

	/**
	 * Scans the locations in order and returns the first with that name, or null when none
	 * matches.
	 */
	private static JsonObject location(JsonObject map, String name) {
		for (JsonElement l : map.getAsJsonArray("locations")) {
			if (l.getAsJsonObject().get("name").getAsString().equals(name)) {
				return l.getAsJsonObject();
			}
		}
		return null;
	}

	/** A location as the last autosave holds it. */
	private static JsonObject saved(String name) {
		return location(JsonParser.parseString(Gdx.files.local(SAVE).readString()).getAsJsonObject(), name);
	}

	private static int fighters(String name) {
		return saved(name).getAsJsonArray("units").get(0).getAsInt();
	}

	/** In the attack phase: one fighter from one location against another, by tapping the map. */
	private static void attack(float fromX, float fromY, float toX, float toY) throws Exception {
		// The tap selects the origin, add_0 assigns one of its fighters, and the second tap picks
		// the target.
		touch(fromX, fromY);
		pressAll("add_0", "Attack Location");
		touch(toX, toY);
	}

	@Test
	public void anAttackIsFoughtOutAndTheMapSavedAndLoaded() throws Exception {
		pressAll("Play", "Campaign Mode", "Start New Campaign", "Normal");
		untilScreen(InstructionsScreen.class, 1);
		press("Skip");
		untilScreen(CampaignScreen.class, 1);
		// A new campaign's save lists ten locations.
		assertEquals(10, JsonParser.parseString(Gdx.files.local(SAVE).readString()).getAsJsonObject().getAsJsonArray("locations").size());
		int reims = fighters("Reims");

		// Two End Phase presses reach the attack phase, where attack works.
		pressAll("End Phase", "End Phase");
		// Both attacks leave Reims at (520, 260); the first targets Cambrai at (720, 430).
		attack(520, 260, 720, 430);
		attack(520, 260, 820, 250);
		// The enemy's turn runs before the battle screen appears, so this allows up to 400 frames.
		untilScreen(BattleScreen.class, 400);
		press("Continue");
		untilScreen(SelectionScreen.class, 1);
		press("Select");
		// The instructions screen may or may not come up before the battle, so Skip is pressed
		// only when it does.
		if (screen() instanceof InstructionsScreen) {
			press("Skip");
		}
		winBattle();
		press("Continue");
		untilScreen(CampaignScreen.class, 1);
		// Winning the battle gives Cambrai to team 1.
		assertEquals(1, saved("Cambrai").get("team").getAsInt());
		// The attack still in flight counts at home in the save, once.
		assertEquals(reims - 1, fighters("Reims"));

		// Saving on quit and then loading must leave the save text unchanged, character for
		// character.
		String map = Gdx.files.local(SAVE).readString();
		key(Keys.ESCAPE);
		press("Save and Quit to Menu");
		untilScreen(MenuScreen.class, 1);
		pressAll("Play", "Campaign Mode", "Load Campaign");
		untilScreen(CampaignScreen.class, 1);
		assertEquals(map, Gdx.files.local(SAVE).readString());
	}

	private static JsonObject shippedMap() {
		return JsonParser.parseString(Gdx.files.internal("data/campaign1.map").readString()).getAsJsonObject();
	}

	private static void setUnits(JsonObject map, String name, String units) {
		location(map, name).add("units", JsonParser.parseString(units));
	}

	/** The shipped map in the attack phase, every location the player's but an empty Cambrai. */
	private static JsonObject allThePlayersButCambrai(int cambraiTeam) {
		JsonObject map = shippedMap();
		// Phase 2 is the player's attack phase, so attack can be used at once after loading.
		map.addProperty("phase", 2);
		for (JsonElement l : map.getAsJsonArray("locations")) {
			l.getAsJsonObject().addProperty("team", 1);
		}
		location(map, "Cambrai").addProperty("team", cambraiTeam);
		setUnits(map, "Cambrai", "[0,0,0,0]");
		return map;
	}

	/** Loads the map as the saved campaign. */
	private static void load(JsonObject map) throws Exception {
		// The save is overwritten first, then reopened from a fresh menu with Load Campaign.
		Gdx.files.local(SAVE).writeString(map.toString(), false);
		toMenu();
		pressAll("Play", "Campaign Mode", "Load Campaign");
		untilScreen(CampaignScreen.class, 1);
	}

	/** Renders the enemy's turn, which starts no battle here, until the player's build phase. */
	private static void untilPlayersTurn() throws Exception {
		// Each pass renders 10 frames, up to 300 passes, until End Phase shows; a battle screen at
		// any point fails the test.
		for (int i = 0; i < 300 && button("End Phase") == null; i++) {
			assertFalse("the enemy started a battle", screen() instanceof BattleScreen);
			frames(10);
		}
		// Phase 0 in the save marks the player's build phase.
		assertEquals(0, JsonParser.parseString(Gdx.files.local(SAVE).readString()).getAsJsonObject().get("phase").getAsInt());
	}

	@Test
	public void aNeutralLocationIsShownAndLeftToItselfByTheEnemy() throws Exception {
		JsonObject map = shippedMap();
		location(map, "Cambrai").addProperty("team", 0);
		setUnits(map, "Cambrai", "[0,0,0,0]");
		// The player's side is too strong for the enemy to attack.
		for (String name : new String[] {"Calais", "Amiens", "Paris", "Arras", "Reims"}) {
			setUnits(map, name, "[20,0,0,0]");
		}
		load(map);
		// Tapping Cambrai at (720, 430) opens its details, which Close dismisses; three End Phase
		// presses then hand the turn to the enemy.
		touch(720, 430);
		frames(1);
		pressAll("Close", "End Phase", "End Phase", "End Phase");
		untilPlayersTurn();
	}

	@Test
	public void theEnemysTurnEndsAtOnceWhenItHoldsNoLocation() throws Exception {
		// Team 0 in Cambrai leaves the enemy with no location, and afterwards Cambrai's units must
		// still read [0,0,0,0].
		load(allThePlayersButCambrai(0));
		press("End Phase");
		untilPlayersTurn();
		assertEquals("[0,0,0,0]", saved("Cambrai").get("units").toString());
	}

	@Test
	public void theEnemyAttacksItsWeakestNeighbour() throws Exception {
		// The enemy's attack phase, with Cambrai's ten fighters beside an empty Arras and
		// Reims' three.
		JsonObject map = shippedMap();
		map.addProperty("phase", 3);
		map.addProperty("aiPhase", 2);
		for (JsonElement l : map.getAsJsonArray("locations")) {
			l.getAsJsonObject().add("units", JsonParser.parseString("[0,0,0,0]"));
		}
		setUnits(map, "Cambrai", "[10,0,0,0]");
		setUnits(map, "Reims", "[3,0,0,0]");
		load(map);
		untilPlayersTurn();
		// Empty Arras falls to team 2, while Reims, holding three fighters, stays with team 1.
		assertEquals(2, saved("Arras").get("team").getAsInt());
		assertEquals(1, saved("Reims").get("team").getAsInt());
	}

	@Test
	public void takingTheLastEnemyLocationCompletesTheCampaign() throws Exception {
		// Cambrai is enemy-held but empty, so the player's attack from Reims takes it and the next
		// End Phase completes the campaign.
		load(allThePlayersButCambrai(2));
		attack(520, 260, 720, 430);
		untilScreen(CampaignScreen.class, 1);
		frames(200);
		press("End Phase");
		untilScreen(CampaignCompleteScreen.class, 1);
		press("Continue");
		untilScreen(MenuScreen.class, 1);
		// Finishing the campaign deletes its save.
		assertEquals(false, Gdx.files.local(SAVE).exists());
	}

	@Test
	public void buildMoveAndTheEnemysTurn() throws Exception {
		// With this file already saying true, the new campaign goes straight to the map with no
		// instructions screen.
		Gdx.files.local("data/campaign_instructions_shown.dat").writeString("true", false);
		pressAll("Play", "Campaign Mode", "Start New Campaign", "Hard", "Allies");
		untilScreen(CampaignScreen.class, 2);
		int paris = fighters("Paris"), amiens = fighters("Amiens");
		// (260, 200) is Paris: buy_0 adds a fighter there and leaves 30 money in the save.
		touch(260, 200);
		pressAll("buy_0", "Close", "End Phase");
		assertEquals(paris + 1, fighters("Paris"));
		assertEquals(30, JsonParser.parseString(Gdx.files.local(SAVE).readString()).getAsJsonObject().get("money").getAsInt());

		// One fighter moves from Paris to Amiens at (300, 400); after 150 frames and two End Phase
		// presses, Amiens' count has risen by one.
		touch(260, 200);
		pressAll("add_0", "Move Units");
		touch(300, 400);
		frames(150);
		pressAll("End Phase", "End Phase");
		assertEquals(amiens + 1, fighters("Amiens"));

		// The enemy buys, moves and attacks; the battles it starts are won here.
		for (int i = 0; i < 2000 && button("End Phase") == null; i++) {
			if (screen() instanceof BattleScreen) {
				press("Continue");
				press("Select");
				if (screen() instanceof InstructionsScreen) {
					press("Skip");
				}
				winBattle();
				press("Continue");
			}
			frames(10);
		}
		assertEquals(0, JsonParser.parseString(Gdx.files.local(SAVE).readString()).getAsJsonObject().get("phase").getAsInt());
	}
}
