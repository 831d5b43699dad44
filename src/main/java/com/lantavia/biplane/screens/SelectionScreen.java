/*
 * Shows a hangar of vehicles one page at a time and, when opened from a match, lets the player
 * pick the vehicle to spawn as. createUI builds the list of HangarInfo entries for the current
 * team and the unit counts, then rebuilds the buttons for the current page. renderHUD draws that
 * page each frame, and onUIReleased pages, buys, selects or leaves. The list is built on the first
 * tick, so renderHUD relies on tick or resume having run createUI first; hangar_page is shared
 * state that indexes that list.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;

import java.util.ArrayList;

public class SelectionScreen extends Screen {
	/**
	 * Propeller animation position; its integer part picks one of four columns of
	 * Textures.prop[0].
	 */
	private float rotor_frame = 0;
	/**
	 * Set on the first tick so that createUI runs only once there.
	 */
	private boolean loaded = false;
	/**
	 * The screen that opened this one; when it is a GameScreen the screen acts as in-match vehicle
	 * selection, otherwise as a browsing hangar.
	 */
	private Screen screen;
	private Preferences stats;
	/**
	 * Index into hangar_info; the FORWARD and BACK buttons change it.
	 */
	private int hangar_page = 0;
	private int[] friendlyUnits, enemyUnits;
	
	/**
	 * One hangar page: type picks the sprite and is passed to the game, kills is how many more
	 * kills are needed (zero or less means unlocked), and productSku names a required purchase or
	 * is null.
	 */
	class HangarInfo {
		String title;
		int type;
		String description;
		String productSku;
		int kills;
		/**
		 * Builds an entry that needs no purchase and no kills.
		 */
		public HangarInfo(String t, int ty, String s) {
			this(t,ty,s,null,0);
		}
		public HangarInfo(String t, int ty, String s, String p, int k) {
			title = t;
			type = ty;
			description = s;
			productSku = p;
			kills = k;
		}
	}
	
	private ArrayList<HangarInfo> hangar_info;
	
	/**
	 * Centres the camera on the screen, hides ads, and opens the "stats" preferences whose "kills"
	 * value sets the unlock thresholds in createUI.
	 */
	public SelectionScreen(Screen s, int[] friendly, int[] enemy) {
		screen = s;
		friendlyUnits = friendly;
		enemyUnits = enemy;
		Engine.camera.position.set(Engine.WIDTH/2, Engine.HEIGHT/2, 0);
		Engine.platformHandler.showAds(false);
		stats = Gdx.app.getPreferences("stats");
	}
	
	@Override
	public void renderHUD(SpriteBatch batch) {
		float y;
		batch.setColor(1, 1, 1, 1);
		batch.draw(Textures.bg_hangar, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		
		HangarInfo info = hangar_info.get(hangar_page);
		
		String text = "Hangar";
		if( screen instanceof GameScreen )
			text = "Vehicle Selection";
		Engine.font.getData().setScale(Engine.font_size_mod * 0.7f);
		Engine.font.setColor(1, 1, 1, 1);
		Engine.font.draw(batch, text, Engine.WIDTH / 2 - Engine.getFontBounds(text).width / 2, Engine.HEIGHT - 40);
		
		// A vehicle counts as locked only while kills is above zero, e.g. 50 needed with 30 earned
		// shows "You need 20 kills".
		if( info.kills > 0 ) {
			text = "You need " + info.kills + " kills to unlock this vehicle.";
			Engine.font.getData().setScale(Engine.font_size_mod * 0.5f);
			Engine.font.setColor(1, 0, 0, 1);
			Engine.font.draw(batch, text, Engine.WIDTH / 2 - Engine.getFontBounds(text).width / 2, Engine.HEIGHT - 80);
		}
		
		Engine.font.setColor(0, 0, 0, 1);
		
		Engine.font.getData().setScale(Engine.font_size_mod * 0.5f);
		Engine.font.draw(batch, info.title, Engine.WIDTH/2-Engine.getFontBounds(info.title).width/2, 175);
		
		Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);

		// Wrap the description into centred lines of at most ~300 px
		String[] words = info.description.split(" ");
		String line = "";
		y = 0;
		for(int i=0;i<words.length;++i) {
			line+=words[i]+" ";
			// The width test runs after the word is appended, so a line can run past 300 px by one
			// word; the last word always flushes the rest. Lines are drawn at 150, 130, 110 and so
			// on, each centred.
			if( Engine.getFontBounds(line).width > 300 || i >= words.length - 1) {
				Engine.font.draw(batch, line, Engine.WIDTH/2-Engine.getFontBounds(line).width/2, 150 + y);
				y-=20;
				line = "";
			}
		}
		
		batch.setColor(1, 1, 1, 1);
		// Adds 0.6 per frame and wraps at 4, e.g. 3.6 becomes 4.2 and then 0.2, which the int cast
		// turns into column 0.
		rotor_frame+=0.6f;
		if( rotor_frame >= 4 )
			rotor_frame-=4;
		// Vertical bob of up to 6 px either way, following the sine of elapsed seconds; tanks
		// (type 3) are drawn without it.
		y = (float) Math.sin( TimeUtils.nanoTime() / 1000000000.0f )*6.0f;
		// The same type numbers map to different sprites for each team; a type with no branch here
		// draws no vehicle.
		if( GameScreen.team == 1 ) {
			if( info.type == 1 ) {
				TextureRegion region = Textures.sopwith[0][0];
				float w = 128;
				float h = 128;
				batch.draw(region,Engine.WIDTH/2-w/2,235-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/2-6,235-h/2+y,-(w/2-6),h/2,8,h,1,1,0);
			}else if( info.type == 2 ) {
				TextureRegion region = Textures.vickers_vimy[0][0];
				float w = 256;
				float h = 256;
				batch.draw(region,Engine.WIDTH/2-w/2,235-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/4-2,235-h/3+y+14,-(w/4-2),h/3-14,8,h/1.5f,1,1,0);
			}else if( info.type == 3 ) {
				TextureRegion region = Textures.vehicles[2][0];
				float w = 128;
				float h = 64;
				batch.draw(region,Engine.WIDTH/2-w/2,235-h/2,w/2,h/2,w,h,1,1,0);
			}else if( info.type == 4 ) {
				TextureRegion region = Textures.breguet[0][0];
				float w = 256;
				float h = 256;
				batch.draw(region,Engine.WIDTH/2-w/2,235-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/4-1,235-h/3+y+5,-(w/4-2),h/3-14,8,h/1.5f,1,1,0);
			}else if( info.type == 5 ) {
				float w = 128;
				float h = 128;
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+1,234-h/2+y,-(w/2-6),h/2,8,h,1,1,0);
				batch.draw(Textures.airco[0][0],Engine.WIDTH/2-w/2,234-h/2+y,w/2,h/2,w,h,1,1,0);
			}else if( info.type == 6 ) {
				TextureRegion region = Textures.handley[0][0];
				float w = 256;
				float h = 256;
				batch.draw(region,Engine.WIDTH/2-w/2,235-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/4+10,235-h/3+y+10,-(w/4+8),h/3-10,8,h/1.5f,1,1,0);
			}else if( info.type == 7 ) {
				TextureRegion region = Textures.aircodh4[0][0];
				float w = 256;
				float h = 256;
				batch.draw(region,Engine.WIDTH/2-w/2,235-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/4-1,235-h/3+y+5,-(w/4-2),h/3-14,8,h/1.5f,1,1,0);
			}else if( info.type == 8 ) {
				TextureRegion region = Textures.nieuport11[0][0];
				float w = 128;
				float h = 128;
				batch.draw(region,Engine.WIDTH/2-w/2,234-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/2-6,235-h/2+y,-(w/2-6),h/2,8,h,1,1,0);
			}else if( info.type == 9 ) {
				TextureRegion region = Textures.spad7[0][0];
				float w = 128;
				float h = 128;
				batch.draw(region,Engine.WIDTH/2-w/2,234-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/2-6,235-h/2+y,-(w/2-6),h/2,8,h,1,1,0);
			}else if( info.type == 10 ) {
				TextureRegion region = Textures.nieuport16[0][0];
				float w = 128;
				float h = 128;
				batch.draw(region,Engine.WIDTH/2-w/2,234-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/2-6,235-h/2+y,-(w/2-6),h/2,8,h,1,1,0);
			}
		}else{
			if( info.type == 1 ) {
				TextureRegion region = Textures.fokker[0][0];
				float w = 128;
				float h = 128;
				batch.draw(region,Engine.WIDTH/2-w/2,235-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/2-6,235-h/2+y,-(w/2-6),h/2,8,h,1,1,0);
			}else if( info.type == 2 ) {
				TextureRegion region = Textures.gotha[0][0];
				float w = 256;
				float h = 256;
				batch.draw(region,Engine.WIDTH/2-w/2,235-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/4-2,235-h/3+y+14,-(w/4-2),h/3-14,8,h/1.5f,1,1,0);
			}else if( info.type == 3 ) {
				TextureRegion region = Textures.vehicles[3][0];
				float w = 128;
				float h = 64;
				batch.draw(region,Engine.WIDTH/2-w/2,235-h/2,w/2,h/2,w,h,1,1,0);
			}else if( info.type == 4 ) {
				TextureRegion region = Textures.aegji[0][0];
				float w = 128;
				float h = 128;
				batch.draw(region,Engine.WIDTH/2-w/2,230-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/2-6,235-h/2+y,-(w/2-6),h/2,8,h,1,1,0);
			}else if( info.type == 8 ) {
				TextureRegion region = Textures.albatross[0][0];
				float w = 128;
				float h = 128;
				batch.draw(region,Engine.WIDTH/2-w/2,234-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/2-6,235-h/2+y,-(w/2-6),h/2,8,h,1,1,0);
			}else if( info.type == 5 ) {
				TextureRegion region = Textures.eindecker[0][0];
				float w = 128;
				float h = 128;
				batch.draw(region,Engine.WIDTH/2-w/2,228-h/2+y,w/2,h/2,w,h,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2+w/2-6,235-h/2+y,-(w/2-6),h/2,8,h,1,1,0);
			}
		}
	}
	
	@Override
	public void tick() {
		// The UI is built lazily here rather than in the constructor.
		if( !loaded ) {
			loaded = true;
			createUI();
		}
	}
	
	@Override
	public void tap(float x, float y, int pointer, int button) {
		
	}
	
	@Override
	public void keyDown(int keycode) {
		// Escape and the platform back key behave like the Return button.
		if( keycode == Keys.ESCAPE || keycode == Keys.BACK )
			goBack();
	}
	
	/**
	 * Rebuilds hangar_info and every button for the current page, clearing Engine.uiobjects first,
	 * so it can be called again after any page change.
	 */
	private void createUI() {
		Engine.uiobjects.clear();
		boolean air_enabled = true, bomb_enabled = true, tank_enabled = true;
		
		// In a match, index 0 of friendlyUnits gates fighters, 1 gates bombers and 2 gates the
		// tank; a count of zero drops those entries.
		if( screen instanceof GameScreen ) {
			air_enabled = friendlyUnits[0] > 0;
			bomb_enabled = friendlyUnits[1] > 0;
			tank_enabled = friendlyUnits[2] > 0;
		}
		
		hangar_info = new ArrayList<HangarInfo>();
		
		if( GameScreen.team == 1 ) {
			if( air_enabled ) {
				hangar_info.add(new HangarInfo("Sopwith Camel", 1, "Well-rounded fighter, average firepower and agility."));
				// Kill thresholds are computed against the stored kill count, e.g. 50 - 60 gives
				// -10 and leaves the vehicle unlocked.
				hangar_info.add(new HangarInfo("Nieuport 11", 8, "Slightly better agility and guns, but has slightly less health.", null, 50-stats.getInteger("kills")));
				hangar_info.add(new HangarInfo("Airco DH. 2", 5, "More agile, better guns, and faster than average but it has even less health.", null, 150 - stats.getInteger("kills") ));
				hangar_info.add(new HangarInfo("Breguet 14", 4, "More health and can drop small bombs but a bit slower and less agile than average.", "content_pack1", 0));
				hangar_info.add(new HangarInfo("Spad VII", 9, "Slightly slower and more health than average, but fires cannon shells in shorter than average intervals. ", null, 600-stats.getInteger("kills")));
				hangar_info.add(new HangarInfo("Airco DH. 4", 7, "Has a tail gunner, can drop small bombs, and has more health than the Breguet 14 but is slower.", "content_pack2", 0));
				hangar_info.add(new HangarInfo("Nieuport 16", 10, "Can fire rockets against planes and ground targets, but has slightly less health than average.", "content_pack2", 0));
			}
			if( bomb_enabled ) {
				hangar_info.add(new HangarInfo("Vickers Vimy", 2, "Has a tail gunner, more health, and can drop large bombs but it is not suitable for dogfighting."));
				hangar_info.add(new HangarInfo("Handley Page Type O", 6, "Has a tail gunner and less health than a Vickers but it can rapidly drop three small bombs.", "content_pack1", 0));
			}
			// The tank is offered outside matches, or in a match only during a campaign or when
			// scenario equals -2.
			if( tank_enabled && (GameScreen.campaignScreen != null || GameScreen.scenario == -2 || !(screen instanceof GameScreen))) {
				hangar_info.add(new HangarInfo("Mark V", 3, "Tank that fires shells in an arc."));
			}
		}else{
			if( air_enabled ) {
				hangar_info.add(new HangarInfo("Fokker Dr.I", 1, "Well-rounded fighter, average firepower and agility."));
				hangar_info.add(new HangarInfo("Albatros D.V", 8, "Slightly better agility and guns, but has slightly less health.", null, 1500-stats.getInteger("kills")));
				hangar_info.add(new HangarInfo("Fokker E.III", 5, "More agile, better guns, and faster than average but it has even less health.", null, 1800-stats.getInteger("kills")));
				hangar_info.add(new HangarInfo("A.E.G. J.I", 4, "More health and can drop small bombs but a bit slower and less agile than average.", null, 2000-stats.getInteger("kills")));
			}
			if( bomb_enabled ) {
				hangar_info.add(new HangarInfo("Gotha G.V", 2, "Has a tail gunner, more health, and can drop large bombs but it is not suitable for dogfighting."));
			}
			if( tank_enabled && (GameScreen.campaignScreen != null || GameScreen.scenario == -2 || !(screen instanceof GameScreen)))
				hangar_info.add(new HangarInfo("A7V", 3, "Tank that fires shells in an arc."));
		}
		
		HangarInfo info = hangar_info.get(hangar_page);
		boolean purchase_mode = false;
		
		// Owning "ps_upgrade" clears the kill requirement of the shown entry; as the list is
		// rebuilt on each call, this is applied again on every page.
		if( Engine.platformHandler.hasProduct("ps_upgrade") ) {
			info.kills = 0;
		}
		
		Button select_btn = new Button(Engine.WIDTH / 2, 40, 220, 44, 0.4f, "Select", true);
		
		// A kill-locked vehicle gets a disabled Select and a separate Purchase button at the same
		// spot; a vehicle needing a product it lacks turns Select into Purchase.
		if( info.kills > 0 ) {
			select_btn.enabled(false);
			Engine.uiobjects.add(new Button(Engine.WIDTH / 2, 40, 220, 44, 0.4f, "Purchase", true));
		}
		else if( info.productSku != null && !Engine.platformHandler.hasProduct(info.productSku) ) {
			select_btn.setText("Purchase");
			purchase_mode = true;
		}
			
		// Outside a match, Select is shown only when it reads Purchase, so start is reachable only
		// from a GameScreen.
		if( screen instanceof GameScreen || purchase_mode )
			Engine.uiobjects.add(select_btn);
		
		
		// FORWARD appears on every page but the last and BACK on every page but the first; a
		// single entry gets neither.
		if( hangar_info.size() > 1 ) { 
			if( hangar_page == 0 ) {
				Engine.uiobjects.add(new Button(Engine.WIDTH-180, 218, 180, 44, 0.4f, "FORWARD", false, 9, true));
			}else if( hangar_page == hangar_info.size() - 1 ) {
				Engine.uiobjects.add(new Button(0, 218, 180, 44, 0.4f, "BACK", false, 8, true));
			}else{
				Engine.uiobjects.add(new Button(Engine.WIDTH-180, 218, 180, 44, 0.4f, "FORWARD", false, 9, true));
				Engine.uiobjects.add(new Button(0, 218, 180, 44, 0.4f, "BACK", false, 8, true));
			}
		}
		
		if( !(screen instanceof GameScreen) )
			Engine.uiobjects.add(new Button(5, 10, 180, 44, 0.4f, "Return", false));
	}
	
	@Override
	public void onUIReleased(UIObject obj) {
		// Dispatch is by button text; matches with these literal patterns works as an exact
		// comparison.
		if( obj.getText().matches("FORWARD") ) {
			hangar_page++;
			createUI();
		}else if( obj.getText().matches("BACK") ) {
			hangar_page--;
			createUI();	
		}else if( obj.getText().matches("Select") ) {
			start();
		}else if( obj.getText().matches("Purchase") ) {
			HangarInfo info = hangar_info.get(hangar_page);
			// Kill-locked vehicles with no product of their own open the store for "ps_upgrade";
			// all others open it for their own product.
			if( info.kills > 0 && info.productSku == null )
				Engine.curscreen = new BuyScreen(this, "ps_upgrade");
			else
				Engine.curscreen = new BuyScreen(this, info.productSku);
		}else if( obj.getText().matches("Return") ) {
			goBack();
		}
	}
	
	@Override
	public void resume() {
		Engine.platformHandler.showAds(false);
		createUI();
	}
	
	/**
	 * In a match, going back opens a PauseScreen over this screen; otherwise the parent screen is
	 * restored and resumed.
	 */
	private void goBack() {
		if( screen instanceof GameScreen )
			Engine.curscreen = new PauseScreen(this);
		else{
			Engine.curscreen = screen;
			screen.resume();
		}
	}
	
	/**
	 * Spawns both sides with the chosen vehicle type, puts the player in it, then returns to the
	 * game screen, showing instructions first if they have not been shown.
	 */
	public void start() {
		Engine.platformHandler.showAds(false);
		HangarInfo info = hangar_info.get(hangar_page);
		 
		int fr_balloons=0,fr_bunkers=0,en_balloons=0,en_bunkers=0;
		
		// Balloon and bunker counts come from indexes 4 and 5 only when the array has more than
		// five entries; otherwise they stay zero.
		if( friendlyUnits.length > 5 ) {
			fr_balloons = friendlyUnits[4];
			fr_bunkers = friendlyUnits[5];
		}
		
		if( enemyUnits.length > 5 ) {
			en_balloons = enemyUnits[4];
			en_bunkers = enemyUnits[5];
		}
		
		// Indexes are passed in the order spawnEntities takes them, so index 2 follows index 3 for
		// each side.
		if( screen instanceof GameScreen ) {
			((GameScreen)screen).spawnEntities(0, true, friendlyUnits[0], friendlyUnits[1], fr_balloons, friendlyUnits[3], friendlyUnits[2], fr_bunkers, enemyUnits[0], enemyUnits[1], en_balloons, enemyUnits[3], enemyUnits[2], en_bunkers, info.type);
			((GameScreen)screen).selectPlayer(info.type);
		}
		
		// The presence of this local file decides whether the instructions screen is put in front
		// of the game.
		if( !Gdx.files.local("data/instructions_shown.dat").exists() )
			Engine.curscreen = new InstructionsScreen( screen, false );
		else
			Engine.curscreen = screen;
	}
}
