/*
 * Runs the title menu. It draws an animated backdrop of drifting planes and rebuilds the shared
 * Engine.uiobjects button list for each submenu. When a button is released, it either switches
 * submenu or replaces Engine.curscreen with a team, campaign, settings, connection, instructions
 * or confirmation screen. A set of boolean mode flags, set and cleared in onUIReleased, decides
 * which overlay renderHUD draws and what a label shared by several menus does. Buttons are matched
 * only by their text, so each show or create method clears the shared list before adding its own.
 * Custom scenario counts and the campaign save are kept as local data files.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.entities.planes.Plane_Base;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;
import com.lantavia.biplane.util.AchievementHandler;
import com.lantavia.biplane.util.GameLevel;
import com.lantavia.biplane.util.GoogleAPIWrapper;
import com.lantavia.biplane.util.LevelHandler;

import java.util.ArrayList;

public class MenuScreen extends Screen implements GoogleAPIWrapper{
	/**
	 * Horizontal centre of the menu column. Buttons, the dark side panel and the custom scenario
	 * counters are all laid out relative to it.
	 */
	private float menux = Engine.WIDTH/2;
	private boolean about_screen;
	/**
	 * Mode flags that pick the renderHUD overlay and disambiguate labels. Normal, Hard and Cancel
	 * exist in both the campaign and survival difficulty menus, so campaign_screen and
	 * survival_screen decide which mode they start.
	 */
	private boolean hangar_screen, levels_screen, scenario_screen, survival_screen, campaign_screen, custom_scenario_screen;
	private ArrayList<BGEffect> bgeffects;
	/**
	 * Propeller animation phase for the hangar view. It advances by a fraction each frame, and its
	 * integer part selects one of four propeller frames.
	 */
	private float rotor_frame;
	private int levels_page;
	/**
	 * Number of level buttons per page. The layout in showLevelsScreen gives five per row, so 20
	 * fills four rows.
	 */
	private static final int page_limit = 20;
	
	private ArrayList<HangarInfo> hangar_info;
	private int hangar_page;
	
	private FileHandle campaignFile;
	
	private String[] menu_main = {"Play","Achievements","Hangar","Settings","About"};
	
	private String[] menu_play = {"Levels","Campaign Mode","Scenarios","Survival Mode","Return"};
	private String[] menu_scenario = {"Fighter Defense","Bombing Run","Flak Attack","Custom Scenario","Return"};
	/**
	 * Empty strings are placeholders. createMenu skips them but still advances the row index, so
	 * Return stays in the fifth slot in every menu.
	 */
	private String[] menu_survival = {"Start Survival","Leaderboards","","","Return"};
	private String[] menu_survival_difficulty = {"Normal","Hard","","","Cancel"};
	
	private String[] menu_campaign = {"Start New Campaign","Load Campaign","Instructions","","Return"};
	private String[] menu_campaign_difficulty = {"Normal","Hard","","","Cancel"};
	
	/**
	 * Friendly and enemy counts for the custom scenario. The order here differs from the order
	 * TeamScreen expects, so Start remaps the indices. Buildings has no buttons, but it is still
	 * saved, loaded and counted in the enemy sum.
	 */
	private ScenarioValue[] scenario_values = {new ScenarioValue("Fighters"),new ScenarioValue("Bombers"),new ScenarioValue("Balloons"),new ScenarioValue("Flak"),new ScenarioValue("Tanks"),new ScenarioValue("Buildings")};
	int buttonwidth = 320;
	
	public MenuScreen(boolean connect) {
		Engine.camera.position.set(Engine.WIDTH/2,Engine.HEIGHT/2, 0);
		// Ads are shown on the plain menus and hidden by each full-screen overlay method.
		Engine.platformHandler.showAds(true);
		createMenu(menu_main);
		if(connect){
			Engine.platformHandler.connectGoogleAPI(this,false);
		}
		// Only the desktop build fills the fourth campaign slot with Map Editor. On other
		// platforms that slot stays empty and produces no button.
		if(Gdx.app.getType() == Application.ApplicationType.Desktop){
			menu_campaign = new String[]{"Start New Campaign","Load Campaign","Instructions","Map Editor","Return"};
		}
		bgeffects = new ArrayList<BGEffect>();
		// Types 0 and 1 are static plane sprites. Types 2 and 3 are animated planes with a bobbing
		// motion and a spinning propeller, sized from Plane_Base.SCALE. The negative starting x
		// values put some planes off screen to the left so they drift in later.
		bgeffects.add(new BGEffect(new Vector2(400,150),0,100,100));
		bgeffects.add(new BGEffect(new Vector2(300,350),0,100,100));
		bgeffects.add(new BGEffect(new Vector2(100,250),1,128,128));
		bgeffects.add(new BGEffect(new Vector2(-140,250),1,128,128));
		bgeffects.add(new BGEffect(new Vector2(-320,250),0,100,100));
		
		bgeffects.add(new BGEffect(new Vector2(250,200),2,(int)(128*Plane_Base.SCALE),(int)(128*Plane_Base.SCALE)));
		bgeffects.add(new BGEffect(new Vector2(150,250),2,(int)(128*Plane_Base.SCALE),(int)(128*Plane_Base.SCALE)));
		bgeffects.add(new BGEffect(new Vector2(150,150),2,(int)(128*Plane_Base.SCALE),(int)(128*Plane_Base.SCALE)));
		bgeffects.add(new BGEffect(new Vector2(-50,250),3,(int)(256*Plane_Base.SCALE),(int)(256*Plane_Base.SCALE)));
		bgeffects.add(new BGEffect(new Vector2(-180,150),3,(int)(256*Plane_Base.SCALE),(int)(256*Plane_Base.SCALE)));
		bgeffects.add(new BGEffect(new Vector2(-200,350),3,(int)(256*Plane_Base.SCALE),(int)(256*Plane_Base.SCALE)));
		bgeffects.add(new BGEffect(new Vector2(-340,250),3,(int)(256*Plane_Base.SCALE),(int)(256*Plane_Base.SCALE)));
		bgeffects.add(new BGEffect(new Vector2(550,380),2,(int)(128*Plane_Base.SCALE),(int)(128*Plane_Base.SCALE)));
		bgeffects.add(new BGEffect(new Vector2(450,430),2,(int)(128*Plane_Base.SCALE),(int)(128*Plane_Base.SCALE)));
		bgeffects.add(new BGEffect(new Vector2(450,330),2,(int)(128*Plane_Base.SCALE),(int)(128*Plane_Base.SCALE)));
		
		Sounds.bg_music.setLooping(true);
		Sounds.bg_music.setVolume(0.4f);
		Sounds.playSound(Sounds.bg_music);
		
		hangar_info = new ArrayList<HangarInfo>();
		// The order of this list must match the hangar_page branches in renderHUD, which pick the
		// sprite for each page index 0 to 3.
		hangar_info.add(new HangarInfo("Sopwith Camel"
				,"The Sopwith Camel was a British single-seat fighter introduced in 1917. The name \"Camel\" was derived from a hump in front of the cockpit, used to protect the guns from cold temperatures. The Camel was very effective in the hands of a skilled pilot, and it totalled 1,294 victories against enemy aircraft - more than any other allied plane at the time. "));
		hangar_info.add(new HangarInfo("Vickers Vimy"
				,"The Vickers Vimy was a British heavy bomber, designed to bomb Germany from England. By the end of World War I, three Vimys had entered service, but they never flew any combat missions. In 1919, the aircraft was the first to cross the Atlantic ocean non-stop, and the first to fly from  England to Australia."));
		hangar_info.add(new HangarInfo("Fokker Dr. I"
				,"The Fokker Dr. I, was an agile German fighter introduced in 1917, designed as a counter to the Sopwith Triplane. Made famous by \"the Red Baron\" Manfred von Richtofen, the fighter was an excellent replacement for the aging Albatross D. III fighters. Although little more than three hundred were produced, its ability as a fighter and iconic design marked it as a classic."));
		hangar_info.add(new HangarInfo("Gotha G.I/II/III"
				,"The Gotha was a German heavy bomber which underwent several revisions throughout the course of the war. Although zeppelins and light bombers had bombed the British mainland before, the Gotha was able to do so with little compromise to bomb capacity or accuracy. While slow and prone to flak, the Gotha's gunners could readily ward off enemy fighters."));
		
		// The presence of this save file enables Load Campaign in createMenu. startNewCampaign
		// also checks it to decide whether to ask before overwriting.
		campaignFile = Gdx.files.local("data/campaign1.sav");
	}
	
	@Override
	public void renderHUD(SpriteBatch batch) {
		// Layers are drawn back to front: sky, cliffs, moving planes, then a bevel whose alpha
		// flickers each frame between 0.6 and 0.7. After that, one overlay is chosen by the mode
		// flags, with levels taking priority over hangar, about and custom scenario, and the main
		// panel as the fallback.
		batch.setColor(1,1,1,1);
		
		batch.draw(Textures.menu_bg, 0, 0, Engine.WIDTH, Engine.HEIGHT);

		batch.draw(Textures.menu_cliffs, 0, 0, Textures.menu_cliffs.getWidth(), Textures.menu_cliffs.getHeight());
		
		for(int i=0; i<bgeffects.size(); i++){
			bgeffects.get(i).render(batch);
		}
		
		batch.setColor(1,1,1,Engine.random.nextFloat()*0.1f + 0.6f);
		batch.draw(Textures.bg_bevel, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		
		if(levels_screen){
			batch.setColor(0,0,0,0.5f);
			batch.draw(Textures.white, 0, 0, Engine.WIDTH, Engine.HEIGHT);
			Engine.font.getData().setScale(Engine.font_size_mod*0.7f);
			Engine.font.setColor(1,1,1,1);
			Engine.font.draw(batch, "Choose a Level", Engine.WIDTH/2-Engine.getFontBounds("Choose a Level").width/2, Engine.HEIGHT - 20);
		}else if(hangar_screen){
			batch.setColor(0,0,0,0.5f);
			batch.draw(Textures.white, 0, 0, Engine.WIDTH, Engine.HEIGHT);
			Engine.font.getData().setScale(Engine.font_size_mod*0.7f);
			Engine.font.setColor(1,1,1,1);
			Engine.font.draw(batch, "History Hangar", Engine.WIDTH/2-Engine.getFontBounds("History Hangar").width/2, Engine.HEIGHT - 20);
			
			HangarInfo hi = hangar_info.get(hangar_page);
			Engine.font.getData().setScale(Engine.font_size_mod*0.5f);
			Engine.font.draw(batch, hi.title, 40, Engine.HEIGHT - 80);
			
			Engine.font.getData().setScale(Engine.font_size_mod*0.4f);
			String[] words = hi.desc.split(" ");
		    float wx = 0;
		    float wy = 0;
		    for(int i=0; i<words.length; i++){
		    	String s = words[i] + " ";
		    	Engine.font.draw(batch,s,40 + wx,Engine.HEIGHT - 130+wy);
		    	wx += Engine.getFontBounds(s).width;
		    	if(wx>640){wy-=20;wx=0;};
		    }
		    
		    batch.setColor(1,1,1,1);
		    
		    rotor_frame += 0.6f;
			if(rotor_frame>=4)rotor_frame-=4;
			// Vertical bob of plus or minus 6 pixels, following a sine of elapsed seconds. One
			// full cycle takes about 6.3 seconds.
			float bob_offy = (float)(Math.sin(TimeUtils.nanoTime()/1000000000f)*6);
			
			if(hangar_page==0){
				//sopwith
				int size = 128;
				batch.draw(Textures.sopwith[0][0],Engine.WIDTH/2 - size/2,135-size/2+bob_offy,size/2,size/2,size,size,1,1,0);
				// The propeller is a narrow 8-pixel strip placed just in front of the nose. Its
				// negative origin x puts the strip's pivot at the plane's centre, so it lines up
				// with the body.
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2 + size/2 - 6,135-size/2+bob_offy,-(size/2-6),size/2,8,size,1,1,0);
			}else if(hangar_page==1){
				//vimy
				float size = 256;
				batch.draw(Textures.vickers_vimy[0][0],Engine.WIDTH/2 - size/2,135-size/2+bob_offy,size/2,size/2,size,size,1,1,0);
				// The larger bombers use their own propeller offsets, tuned to each sprite's
				// artwork, so these numbers are not derived from size.
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2 + size/4 - 2,135-size/3+bob_offy+14,-(size/4-2),size/3-14,8,size/1.5f,1,1,0);
			}else if(hangar_page==2){
				//fokker
				int size = 128;
				batch.draw(Textures.fokker[0][0],Engine.WIDTH/2 - size/2,135-size/2+bob_offy,size/2,size/2,size,size,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2 + size/2 - 6,135-size/2+bob_offy,-(size/2-6),size/2,8,size,1,1,0);
			}else if(hangar_page==3){
				//gotha
				float size = 256;
				batch.draw(Textures.gotha[0][0],Engine.WIDTH/2 - size/2,135-size/2+bob_offy,size/2,size/2,size,size,1,1,0);
				batch.draw(Textures.prop[0][(int)rotor_frame],Engine.WIDTH/2 + size/4 - 79,135-size/3+bob_offy+21,-(size/4-79),size/3-21,8,size/1.5f,1,1,0);
			}
		}else if(about_screen){
			batch.setColor(0,0,0,0.5f);
			batch.draw(Textures.white, 0, 0, Engine.WIDTH, Engine.HEIGHT);
			Engine.font.getData().setScale(Engine.font_size_mod*0.7f);
			Engine.font.setColor(1,1,1,1);
			Engine.font.draw(batch, "Pocket Squadron", Engine.WIDTH/2-Engine.getFontBounds("Pocket Squadron").width/2, Engine.HEIGHT - 20);

			Engine.font.getData().setScale(Engine.font_size_mod*0.6f);
			Engine.font.draw(batch, "Skyline Studio:", Engine.WIDTH/2-Engine.getFontBounds("Skyline Studio:").width/2, Engine.HEIGHT - 160);
			Engine.font.getData().setScale(Engine.font_size_mod*0.5f);
			Engine.font.draw(batch, "Programming by Alex Turner", Engine.WIDTH/2-Engine.getFontBounds("Programming by Alex Turner").width/2, Engine.HEIGHT - 200);
			Engine.font.draw(batch, "Art by Jamie Lane", Engine.WIDTH/2-Engine.getFontBounds("Art by Jamie Lane").width/2, Engine.HEIGHT - 240);
			Engine.font.getData().setScale(Engine.font_size_mod*0.6f);
			Engine.font.draw(batch, "Libraries:", Engine.WIDTH/2-Engine.getFontBounds("Libraries:").width/2, 186);
			batch.setColor(1,1,1,1);
			batch.draw(Textures.libgdxlogo, Engine.WIDTH/2-Textures.libgdxlogo.getWidth()/2, 80, Textures.libgdxlogo.getWidth(),Textures.libgdxlogo.getHeight());
		}else if(custom_scenario_screen){
			batch.setColor(0,0,0,0.5f);
			batch.draw(Textures.white, 0, 0, Engine.WIDTH, Engine.HEIGHT);
			Engine.font.getData().setScale(Engine.font_size_mod*0.5f);
			Engine.font.setColor(1,1,1,1);
			Engine.font.draw(batch, "Friendly", Engine.WIDTH/2-Engine.getFontBounds("Friendly").width/2 - 245, Engine.HEIGHT - 20);
			Engine.font.getData().setScale(Engine.font_size_mod*0.5f);
			Engine.font.setColor(1,1,1,1);
			Engine.font.draw(batch, "Enemy", Engine.WIDTH/2-Engine.getFontBounds("Enemy").width/2 + 245, Engine.HEIGHT - 20);
			
			batch.setColor(1,1,1,1);
			
			for(int i=0; i<scenario_values.length; i++){
				String s = scenario_values[i].name;
				// Buildings has no row on this screen. Because the loop index i still sets the y
				// position, the five visible rows are at i = 0 to 4.
				if(s.matches("Buildings"))continue;
				Engine.font.getData().setScale(Engine.font_size_mod*0.4f);
				Engine.font.setColor(1,1,1,1);
				Engine.font.draw(batch, s, Engine.WIDTH/2-Engine.getFontBounds(s).width/2, Engine.HEIGHT - (80+i*70));
				
				Engine.font.getData().setScale(Engine.font_size_mod*0.7f);
				// Friendly counts are centred at 0.75 of buttonwidth left of menux, and enemy
				// counts at the same distance to the right. With buttonwidth 320 that is 240
				// pixels, between the minus and plus buttons at 352 and 128.
				Engine.font.draw(batch, "" + scenario_values[i].fr_value, menux-buttonwidth*0.75f - Engine.getFontBounds("" + scenario_values[i].fr_value).width/2, Engine.HEIGHT - (70+i*70));
				Engine.font.draw(batch, "" + scenario_values[i].en_value, menux+buttonwidth*0.75f - Engine.getFontBounds("" + scenario_values[i].en_value).width/2, Engine.HEIGHT - (70+i*70));
			}
		}else{
			batch.setColor(0,0,0,0.5f);
			// A 400-pixel-wide dark panel behind the button column, centred on menux.
			batch.draw(Textures.white, menux-200, 0, 400, Engine.HEIGHT);
			
			Engine.font.getData().setScale(Engine.font_size_mod*0.7f);
			Engine.font.setColor(1,1,1,1);
			Engine.font.draw(batch, "Pocket Squadron", Engine.WIDTH/2-Engine.getFontBounds("Pocket Squadron").width/2, Engine.HEIGHT - 20);
			
			// The coin counter is drawn only when the account holds more than zero gold.
			if(Engine.accountHandler.getGoldAmount()>0){
				batch.setColor(1,1,1,1);
				batch.draw(Textures.coin_stack_small, 5, Engine.HEIGHT - 44, 32, 32);
				Engine.font.getData().setScale(Engine.font_size_mod*0.35f);
				Engine.font.setColor(1,1,1,1);
				Engine.font.draw(batch, "" + Engine.accountHandler.getGoldAmount(), 40, Engine.HEIGHT - 21);
			}
		}
	}

	@Override
	public void tick() {
		UIObject play = Engine.getUIObject("Play");
		UIObject about = Engine.getUIObject("About");
		
		// Holding "Play" while the first pointer is over "About" opens a hidden game mode
		if(play!=null && about!=null){
			if(!Engine.pointers.isEmpty()){
				Engine.Pointer p = Engine.pointers.get(0);
				if(p!=null){
					if(play.isPressed()){
						if(about.getBounds().contains(p.x,p.y)){
							GameScreen.difficulty = 0;
							Engine.curscreen = new GameScreen(-4);
						}
					}
				}
			}
		}
		if(custom_scenario_screen){
			// If the friendly fighters, bombers and Tanks counts (index 4) are all below 1, one
			// friendly fighter is forced back in. The player can therefore never start without at
			// least one of these friendly units.
			if(scenario_values[0].fr_value<1 && scenario_values[1].fr_value<1 && scenario_values[4].fr_value<1){
				scenario_values[0].fr_value = 1;
			}
			// Start is enabled only while the enemy counts add up to more than zero. The sum
			// includes Buildings, which has no buttons but can hold a value loaded from the save
			// file.
			int sum = 0;
			for(int i=0; i<scenario_values.length; i++){
				sum += scenario_values[i].en_value;
			}
			
			UIObject sb = Engine.getUIObject("Start");
			if(sb!=null){
				if(sum<=0){
					sb.enabled(false);
				}else{
					sb.enabled(true);
				}
			}
		}
	}

	@Override
	public void tap(float x, float y, int count, int button) {
	}

	public void createMenu(String[] m){
		Engine.uiobjects.clear();
		
		for(int i=0; i<m.length; i++){
			// Each button's y position comes from its array index i. Index 0 sits at HEIGHT-120
			// and index 4 at HEIGHT-360, even when entries before it were skipped.
			String s = m[i].trim();
			if(s!=null && !s.isEmpty()){
				Button button = new Button(menux,Engine.HEIGHT - 120-i*60,buttonwidth,44,0.4f,s,true);
				if(s.matches("Load Campaign")){
					// Load Campaign stays disabled until a campaign save file exists.
					if(!campaignFile.exists()){
						button.enabled(false);
					}
				}
				Engine.uiobjects.add(button);
			}
		}
		
		// The corner button reflects the current connection state. onUIReleased swaps Sign Out
		// back to Sign In after disconnecting.
		if(!Engine.platformHandler.isGoogleAPIConnected()){
			Engine.uiobjects.add(new Button(menux+320,30,buttonwidth-220,34,0.3f,"Sign In",true));
		}else{
			Engine.uiobjects.add(new Button(menux+320,30,buttonwidth-220,34,0.3f,"Sign Out",true));
		}
	}
	
	@Override
	public void keyDown(int k) {
		// Escape on desktop and the back key on Android both quit from the menu.
		if(k==Input.Keys.ESCAPE || k==Input.Keys.BACK){
			Gdx.app.exit();
		}
	}
	
	@Override
	public void resume() {
		Engine.platformHandler.showAds(true);
		// When returning to this screen, the main menu buttons are rebuilt, and the music is
		// restarted only if it has stopped, so a running track is not restarted.
		createMenu(menu_main);
		if(!Sounds.bg_music.isPlaying()){
			Sounds.playSound(Sounds.bg_music);
		}
	}
	
	public void showHangarScreen(){
		Engine.platformHandler.showAds(false);
		Engine.uiobjects.clear();
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, 40, 220, 44, 0.4f, "Return", true));
		
		// Page 0 gets only FORWARD and the last page gets only BACK, which keeps hangar_page
		// within 0 to hangar_info.size()-1 when paging.
		if(hangar_page==0){
			Engine.uiobjects.add(new Button(Engine.WIDTH - 180, 18, 180, 44, 0.4f, "FORWARD", false,9,true));
		}else if(hangar_page==hangar_info.size()-1){
			Engine.uiobjects.add(new Button(0, 18, 180, 44, 0.4f, "BACK", false,8,true));
		}else{
			Engine.uiobjects.add(new Button(Engine.WIDTH - 180, 18, 180, 44, 0.4f, "FORWARD", false,9,true));
			Engine.uiobjects.add(new Button(0, 18, 180, 44, 0.4f, "BACK", false,8,true));
		}
	}
	
	public void showAboutScreen(){
		Engine.platformHandler.showAds(false);
		Engine.uiobjects.clear();
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, Engine.HEIGHT - 120, 280, 44, 0.4f, "History Hangar", true));
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, 40, 220, 44, 0.4f, "Return", true));
	}
	
	public void showCustomScenarioScreen(){
		Engine.platformHandler.showAds(false);
		Engine.uiobjects.clear();
		
		// Saved counts are loaded before the flag and buttons are set, so the first tick and
		// render already use them.
		loadCustomScenarioValues();

		custom_scenario_screen = true;
		
		Engine.uiobjects.add(new Button(menux-buttonwidth*0.8f, Engine.HEIGHT - 440, (int)(buttonwidth*0.8f), 44, 0.4f, "Back", true));
		Engine.uiobjects.add(new Button(menux+buttonwidth*0.8f, Engine.HEIGHT - 440, (int)(buttonwidth*0.8f), 44, 0.4f, "Start", true));
		
		for(int i=0; i<scenario_values.length; i++){
			String s = scenario_values[i].name;
			if(s.matches("Buildings"))continue;
			// Each row gets four buttons, labelled with AL or AX, then M or P, then the row name.
			// onUIReleased adds or subtracts one from the matching friendly or enemy count by
			// matching the label with these prefixes.
			Engine.uiobjects.add(new Button(menux-buttonwidth*(0.4f+0.7f), Engine.HEIGHT - (70+i*70)-15, (int)(buttonwidth*0.2f), 44, 0.4f, "AL_M_" + s, true,6,true));
			Engine.uiobjects.add(new Button(menux-buttonwidth*(0.4f), Engine.HEIGHT - (70+i*70)-15, (int)(buttonwidth*0.2f), 44, 0.4f, "AL_P_" + s, true,7,true));
			Engine.uiobjects.add(new Button(menux+buttonwidth*(0.4f), Engine.HEIGHT - (70+i*70)-15, (int)(buttonwidth*0.2f), 44, 0.4f, "AX_M_" + s, true,6,true));
			Engine.uiobjects.add(new Button(menux+buttonwidth*(0.4f+0.7f), Engine.HEIGHT - (70+i*70)-15, (int)(buttonwidth*0.2f), 44, 0.4f, "AX_P_" + s, true,7,true));
		}
	}
	
	public void showLevelsScreen(){
		levels_screen = true;
		Engine.platformHandler.showAds(false);
		Engine.uiobjects.clear();
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, 40, 380, 44, 0.4f, "Return", true));
		
		System.out.println("derpaderp: " + (LevelHandler.levels.size()/page_limit));
		// Forward paging is shown while the current page is below the page count (size/page_limit
		// rounded up) - 1. With 25 levels that gives 2 - 1 = 1, so only page 0 gets a forward button.
		if(levels_page<(LevelHandler.levels.size()+page_limit-1)/page_limit-1){
			Engine.uiobjects.add(new Button(Engine.WIDTH - 180, 18, 180, 44, 0.4f, "LEVEL FORWARD", false,9,true));
		}
		if(levels_page>0){
			Engine.uiobjects.add(new Button(0, 18, 180, 44, 0.4f, "LEVEL BACK", false,8,true));
		}
		
		int level = LevelHandler.getLevelProgress();
		
		// Grid layout: x goes 0, 140, 280, 420, 560, then 700, which is over 650, so it resets to
		// 0 and moves down 80 pixels. That gives five buttons per row.
		int x_step = 140,x = 0;
		int y = 0;
		for(int i=levels_page*page_limit; i<levels_page*page_limit + page_limit; i++){
			if(i<LevelHandler.levels.size()){
				Button b = new Button(x+120, Engine.HEIGHT - 100-y, 120, 44, 0.4f, "Level " + (i+1), true);
				// Buttons whose index is above the value returned by LevelHandler.getLevelProgress
				// are shown but disabled.
				if(i>level){
					b.enabled(false);
				}
				Engine.uiobjects.add(b);
				
				x+=x_step;
				if(x>650){
					x=0;
					y+=80;
				}
			}
		}
	}
	
	/**
	 * level is a zero-based index into LevelHandler.levels. The level's friendly and enemy counts
	 * are passed in the fixed order fighters, bombers, vehicles, flak, balloons, buildings.
	 */
	public void selectLevel(int level){
		GameLevel gl = LevelHandler.levels.get(level);
		
		GameScreen.difficulty = 0;
		GameScreen gs = new GameScreen(-3);
		Engine.curscreen = new TeamScreen(gs,
				new int[]{gl.fr_fighters,gl.fr_bombers,gl.fr_vehicles,gl.fr_flak,gl.fr_balloons,gl.fr_buildings},
				new int[]{gl.en_fighters,gl.en_bombers,gl.en_vehicles,gl.en_flak,gl.en_balloons,gl.en_buildings});
		// level_current is assigned after TeamScreen is built, so it is set before the game screen
		// created here starts running.
		GameScreen.level_current = gl;
	}
	
	public void showSurvivalDifficultyMenu(){
		createMenu(menu_survival_difficulty);
		survival_screen = true;
	}
	
	private void startNewCampaign(){
		// If a save exists, ConfirmScreen is opened with the key campaign_new, and the answer
		// comes back through confirmContinue or confirmCancel. Otherwise a fresh campaign starts
		// from the internal map. The instructions screen comes first unless its marker file
		// exists.
		if(campaignFile.exists()){
			Engine.curscreen = new ConfirmScreen(this, "campaign_new", "Are you sure you want to overwrite your old game?");
		}else{
			CampaignScreen campaign = new CampaignScreen(Gdx.files.internal("data/campaign1.map"),false,true);
			if(Gdx.files.local("data/campaign_instructions_shown.dat").exists()){
				Engine.curscreen = new TeamScreen(campaign,null,null);
			}else{
				Engine.curscreen = new InstructionsScreen(campaign,true);
			}
		}
	}
	
	@Override
	public void onUIReleased(UIObject o) {
		// One release is run through several independent if-chains, each handling the labels of
		// one menu. Every label is meant to match in only one chain, so the chain order matters
		// only for labels shared across menus.
		if(o.getText().matches("Sign In")){
			// The Sign In button is removed at once. If already connected, the corner has no
			// button until the menu is rebuilt.
			Engine.uiobjects.remove(o);
			if(!Engine.platformHandler.isGoogleAPIConnected()){
				Engine.curscreen = new ConnectionScreen(true);
			}
		}else if(o.getText().matches("Sign Out")){
			Engine.uiobjects.remove(o);
			if(Engine.platformHandler.isGoogleAPIConnected()){
				Engine.platformHandler.disconnectGoogleAPI();
			}
			Engine.uiobjects.add(new Button(menux+320,30,buttonwidth-220,34,0.3f,"Sign In",true));
		}
		
		if(o.getText().matches("Play")){
			createMenu(menu_play);
		}else if(o.getText().matches("Achievements")){
			if(!Engine.platformHandler.isGoogleAPIConnected()){
				Engine.curscreen = new ConnectionScreen(true);
			}else{
				Engine.platformHandler.requestShowAchievements();
			}
		}else if(o.getText().matches("Hangar")){
			Engine.curscreen = new TeamScreen(this,null,null);
		}else if(o.getText().matches("Instructions")){
			Sounds.bg_music.stop();
			Engine.curscreen = new InstructionsScreen(null,campaign_screen);
		}else if(o.getText().matches("Settings")){
			Engine.curscreen = new SettingsScreen(this);
		}else if(o.getText().matches("About")){
			about_screen = true;
			showAboutScreen();
		}
		
		if(o.getText().matches("Levels")){
			showLevelsScreen();
		}else if(o.getText().matches("Campaign Mode")){
			createMenu(menu_campaign);
			campaign_screen = true;
		}else if(o.getText().matches("Scenarios")){
			createMenu(menu_scenario);
			scenario_screen = true;
		}else if(o.getText().matches("Survival Mode")){
			createMenu(menu_survival);
			survival_screen = true;
		}
		
		if(o.getText().matches("LEVEL FORWARD")){
			levels_page++;
			showLevelsScreen();
		}else if(o.getText().matches("LEVEL BACK")){
			levels_page--;
			showLevelsScreen();
		}else if(o.getText().contains("Level") && !o.getText().contains("Levels") && levels_screen){
			int level = Integer.parseInt(o.getText().replace("Level","").trim())-1;
			selectLevel(level);
		}
		
		if(o.getText().matches("Start New Campaign")){
			createMenu(menu_campaign_difficulty);
		}else if(o.getText().matches("Load Campaign")){
			Engine.curscreen = new CampaignScreen(campaignFile,false);
		}else if(o.getText().matches("Map Editor")){
			FileHandle infile = Gdx.files.local("data/campaign_map_editor.sav");
			if(infile.exists()){
				Engine.curscreen = new CampaignScreen(infile,true);
			}else{
				infile = Gdx.files.internal("data/campaign1.map");
				Engine.curscreen = new CampaignScreen(infile,true);
			}
		}
		
		// Normal, Hard and Cancel also appear in the survival difficulty menu. campaign_screen
		// routes them here, and survival_screen routes them to the survival block further down.
		if(o.getText().matches("Normal") && campaign_screen){
			CampaignScreen.difficulty = 0;
			startNewCampaign();
		}else if(o.getText().matches("Hard") && campaign_screen){
			CampaignScreen.difficulty = 1;
			startNewCampaign();
		}else if(o.getText().matches("Cancel") && campaign_screen){
			createMenu(menu_campaign);
			campaign_screen = true;
		}
		
		if(o.getText().matches("Fighter Defense")){
			GameScreen.difficulty = 0;
			GameScreen gs = new GameScreen(-2);
			// Preset scenarios share GameScreen code -2 and pass fixed friendly and enemy arrays
			// in the fighters, bombers, vehicles, flak, balloons, buildings order.
			Engine.curscreen = new TeamScreen(gs,new int[]{6,0,10,3,0,2},new int[]{6,3,0,0,0,0});
		}else if(o.getText().matches("Bombing Run")){
			GameScreen.difficulty = 0;
			GameScreen gs = new GameScreen(-2);
			Engine.curscreen = new TeamScreen(gs,new int[]{2,2,0,0,0,0},new int[]{3,0,12,4,0,3});
		}else if(o.getText().matches("Flak Attack")){
			GameScreen.difficulty = 0;
			GameScreen gs = new GameScreen(-2);
			Engine.curscreen = new TeamScreen(gs,new int[]{1,0,0,0,0,0},new int[]{0,0,0,5,0,0});
		}else if(o.getText().matches("Custom Scenario")){
			showCustomScenarioScreen();
		}
		
		if(o.getText().matches("Start Survival")){
			createMenu(menu_survival_difficulty);
		}else if(o.getText().matches("Leaderboards")){
			if(!Engine.platformHandler.isGoogleAPIConnected()){
				Engine.platformHandler.connectGoogleAPI(this,false);
			}else{
				Engine.platformHandler.requestShowLeaderboards();
			}
		}
		
		if(o.getText().matches("Normal") && survival_screen){
			GameScreen.difficulty = 0;
			GameScreen gs = new GameScreen(-1);
			// Both survival difficulties start with three friendly fighters and no enemies, and
			// differ only in GameScreen.difficulty.
			Engine.curscreen = new TeamScreen(gs,new int[]{3,0,0,0,0,0},new int[]{0,0,0,0,0,0});
		}else if(o.getText().matches("Hard") && survival_screen){
			GameScreen.difficulty = 1;
			GameScreen gs = new GameScreen(-1);
			Engine.curscreen = new TeamScreen(gs,new int[]{3,0,0,0,0,0},new int[]{0,0,0,0,0,0});
		}else if(o.getText().matches("Cancel") && survival_screen){
			createMenu(menu_survival);
			survival_screen = true;
		}

		
		if(custom_scenario_screen){
			for(int i=0; i<scenario_values.length; i++){
				String s = scenario_values[i].name;
				if(o.getText().matches("AL_M_" + s)){
					scenario_values[i].fr_value--;
				}else if(o.getText().matches("AL_P_" + s)){
					scenario_values[i].fr_value++;
				}
				if(o.getText().matches("AX_M_" + s)){
					scenario_values[i].en_value--;
				}else if(o.getText().matches("AX_P_" + s)){
					scenario_values[i].en_value++;
				}
				// Counts are clamped at zero after each change, so a minus press on a row already
				// at zero has no effect. There is no upper limit.
				if(scenario_values[i].fr_value<0){
					scenario_values[i].fr_value = 0;
				}
				if(scenario_values[i].en_value<0){
					scenario_values[i].en_value = 0;
				}
			}
		}
		if(o.getText().matches("Start")){
			AchievementHandler.unlock("Experimenter");
			
			saveCustomScenarioValues();
			
			GameScreen.difficulty = 0;
			GameScreen gs = new GameScreen(-2);
			// This remaps from scenario_values order (Fighters, Bombers, Balloons, Flak, Tanks,
			// Buildings) to TeamScreen order. Tanks (index 4) fills the vehicles slot and Balloons
			// (index 2) fills the balloons slot. Buildings is always passed as 0.
			Engine.curscreen = new TeamScreen(gs,
					new int[]{
							scenario_values[0].fr_value,
							scenario_values[1].fr_value,
							scenario_values[4].fr_value,
							scenario_values[3].fr_value,
							scenario_values[2].fr_value,
							0
							},
					new int[]{
							scenario_values[0].en_value,
							scenario_values[1].en_value,
							scenario_values[4].en_value,
							scenario_values[3].en_value,
							scenario_values[2].en_value,
							0
							});
		}else if(o.getText().matches("Back")){
			Engine.platformHandler.showAds(true);
			custom_scenario_screen = false;
			campaign_screen = false;
			createMenu(menu_scenario);
			scenario_screen = true;
		}
		
		if(o.getText().matches("History Hangar")){
			hangar_screen = true;
			about_screen = false;
			showHangarScreen();
			AchievementHandler.unlock("Historian");
		}
		if(o.getText().matches("FORWARD")){
			hangar_page++;
			showHangarScreen();
		}else if(o.getText().matches("BACK")){
			hangar_page--;
			showHangarScreen();
		}
		
		// Return unwinds one level. From the hangar it goes to the about page and resets to page
		// 0. From any play submenu it clears those flags and shows the play menu. Otherwise it
		// goes back to the main menu.
		if(o.getText().matches("Return")){
			if(hangar_screen){
				about_screen = true;
				hangar_screen = false;
				hangar_page = 0;
				showAboutScreen();
			}else if(levels_screen || scenario_screen || survival_screen || campaign_screen){
				scenario_screen = false;
				survival_screen = false;
				levels_screen = false;
				campaign_screen = false;
				createMenu(menu_play);
			}else{
				Engine.platformHandler.showAds(true);
				about_screen = false;
				createMenu(menu_main);
			}
		}
	}

	@Override
	public void confirmContinue(String s) {
		if(s.matches("campaign_new")){
			// The old save is deleted before the new campaign is built. Unlike startNewCampaign,
			// this path always goes straight to TeamScreen without checking the instructions
			// marker.
			campaignFile.delete();
			CampaignScreen campaign = new CampaignScreen(Gdx.files.internal("data/campaign1.map"),false,true);
			Engine.curscreen = new TeamScreen(campaign,null,null);
		}
	}
	
	@Override
	public void confirmCancel(String s) {
		if(s.matches("campaign_new")){
			createMenu(menu_campaign);
		}
	}
	
	public void saveCustomScenarioValues(){
		FileHandle output_file = Gdx.files.local("data/custom_scenario.dat");
		// Writing an empty string with append false truncates the file. Each value is then
		// appended as one friendly:enemy line, for example 3:2, in scenario_values order.
		output_file.writeString("", false);
		for(int i=0; i<scenario_values.length; i++){
			output_file.writeString(scenario_values[i].fr_value + ":" + scenario_values[i].en_value + "\n", true);
		}
	}
	
	public void loadCustomScenarioValues(){
		FileHandle input_file = Gdx.files.local("data/custom_scenario.dat");
		if(input_file.exists()){
			String data = input_file.readString();
			String[] lines = data.split("\n");
			
			// Line i is loaded into scenario_values[i]. Blank lines are skipped but still use up
			// an index, so values stay tied to their line position.
			for(int i=0; i<lines.length; i++){
				String line = lines[i].trim();
				if(!line.isEmpty()){
					String[] parts = line.split(":");
					int fr = Integer.parseInt(parts[0].trim());
					int en = Integer.parseInt(parts[1].trim());
					
					scenario_values[i].fr_value = fr;
					scenario_values[i].en_value = en;
				}
			}
		}
	}
	
	@Override
	public void onConnected(String playerId) {
		
	}

	@Override
	public void onConnectionFailed(int statusCode) {
		
	}

	@Override
	public void onInterstitialAdClosed() {
		
	}
	
	class BGEffect{
		Vector2 pos;
		int type;
		/**
		 * start_offy gives each plane a random sine phase so the planes don't bob in step.
		 * rotor_frame starts at a random frame from 0 to 3 for the same reason.
		 */
		float rotor_frame,start_offy = Engine.random.nextFloat()*10000;
		int width,height;
		
		public BGEffect(Vector2 pos, int t, int w, int h){
			this.pos = pos;
			this.type = t;
			this.width = w;
			this.height = h;
			rotor_frame = Engine.random.nextInt(4);
		}
		
		public void render(SpriteBatch batch){
			if(type == 0){
				// Movement is a fixed step per render call rather than scaled by time, so drift
				// speed depends on frame rate.
				pos.x+=0.8f;
				batch.draw(Textures.bg_planes1, pos.x, pos.y, width, height);
			}else if(type == 1){
				pos.x+=0.8f;
				batch.draw(Textures.bg_planes2, pos.x, pos.y, width, height);
			}else if(type == 2){
				pos.x+=1.3f;
				float bob_offy = (float)(Math.sin(TimeUtils.nanoTime()/1000000000f + start_offy)*6);
				rotor_frame += 0.5f;
				if(rotor_frame>=4)rotor_frame-=4;
				batch.draw(Textures.menu_sopwith[0][0],pos.x - width/2,pos.y-height/2+bob_offy, width/2,height/2,width,height,1,1,0);
				batch.draw(Textures.menu_prop[0][(int)rotor_frame],pos.x + width/2 - 6,pos.y-height/2+bob_offy,-(width/2-6),height/2,8,height,1,1,0);
			}else if(type == 3){
				pos.x+=1.3f;
				float bob_offy = (float)(Math.sin(TimeUtils.nanoTime()/1000000000f + start_offy)*6);
				rotor_frame += 0.5f;
				if(rotor_frame>=4)rotor_frame-=4;
				batch.draw(Textures.menu_vickers_vimy[0][0],pos.x - width/2,pos.y-height/2+bob_offy, width/2,height/2,width,height,1,1,0);
				batch.draw(Textures.menu_prop[0][(int)rotor_frame],pos.x + width/4 - 2,pos.y-height/4+bob_offy+10,-(width/4-2),height/4-10,8,height/2,1,1,0);
			}
			
			// Once a plane passes the right edge plus a margin (40 for the small sprites, 80 for
			// the larger animated ones), it wraps to x = -200 and drifts in again from the left.
			if(type<=1){
				if(pos.x>Engine.WIDTH + 40){
					pos.x = -200;
				}
			}else{
				if(pos.x>Engine.WIDTH + 80){
					pos.x = -200;
				}
			}
		}
	}
	
	class ScenarioValue{
		String name;
		int fr_value, en_value;
		
		public ScenarioValue(String name){
			this.name = name;
		}
	}
	
	class HangarInfo{
		String title,desc;
		
		public HangarInfo(String t, String d){
			this.title = t;
			this.desc = d;
		}
	}
}
