/*
 * Opens the campaign map editor, touches a point on the map, switches that place's team and saves.
 * It then checks that the saved JSON holds Reims on team 2. Reopening the editor and saving again
 * must produce identical text, so the edit is loaded back from the file.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Gdx;
import com.lantavia.biplane.screens.CampaignScreen;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MapEditorTest extends GameTestBase {

	private static final String SAVE = "data/campaign_map_editor.sav";

	@Test
	public void anEditedMapIsSavedAndReopened() throws Exception {
		pressAll("Play", "Campaign Mode", "Map Editor");
		untilScreen(CampaignScreen.class, 1);
		// This point is expected to select Reims, the place whose team the next press changes.
		touch(520, 260);
		pressAll("Switch Team", "Close", "Save Map");
		String map = Gdx.files.local(SAVE).readString();
		assertTrue(map.contains("\"team\":2,\"type\":2,\"name\":\"Reims\""));

		toMenu();
		pressAll("Play", "Campaign Mode", "Map Editor", "Save Map");
		// The save from the reopened editor matches the first one, so nothing was lost or reset on
		// load.
		assertEquals(map, Gdx.files.local(SAVE).readString());
	}
}
