/*
 * Runs the game loop and routes all input for the game through shared static state. create()
 * builds the batches, camera, viewport, font and the pointer and UI lists, then starts on the
 * intro screen; each render() calls tick() and then draws the screen, its world and the HUD with
 * UI objects. Touch callbacks unproject screen coordinates, track each finger as a Pointer, let UI
 * objects claim presses first, and decide between tap and pan using a per-tick hold counter and a
 * drag distance. The static helpers read the camera, font and UI list, so they rely on create()
 * having run.
 */
package com.lantavia.biplane;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.screens.IntroScreen;
import com.lantavia.biplane.screens.Screen;
import com.lantavia.biplane.screens.SettingsScreen;
import com.lantavia.biplane.ui.UIObject;
import com.lantavia.biplane.util.AccountHandler;
import com.lantavia.biplane.util.BSGAPI;
import com.lantavia.biplane.util.PlatformInterface;

import java.util.ArrayList;
import java.util.Random;

public class Engine implements ApplicationListener, InputProcessor {
	
	/**
	 * Counted in tick() calls: a finger held this many ticks is promoted to a pan and can no
	 * longer produce a tap.
	 */
	public static final int TAP_TIME_LIMIT = 25;
	/**
	 * Also serves as the 30-unit drag threshold in touchDragged and as the metre-to-pixel factor
	 * in onScreen.
	 */
	public static final float PHYS_SCALE = 30f;  // 1 m = 30 pixels.
	public static PlatformInterface platformHandler;
	public static AccountHandler accountHandler;
	public static BSGAPI bsgapi;
	
	/**
	 * One active touch; x and y are camera-relative, meaning world position minus the view's
	 * bottom-left corner, and UI bounds are tested in that space.
	 */
	public class Pointer {
		public boolean touchdown;
		public int id;
		public float x;
		public float y;
		public int touchtimer;
		public boolean pressingUI;
		public Pointer(int id, float x, float y) {
			this.id = id;
			this.x = x;
			this.y = y;
		}
	}
	
	public static int WIDTH;
	public static int HEIGHT;
	
	public static SpriteBatch batch;
	public static SpriteBatch hudbatch;
	public static GlyphLayout glyphLayout = new GlyphLayout();		
	public static BitmapFont font;
	public static float font_size_mod;
	public static ArrayList<UIObject> uiobjects;
	public static Screen curscreen;	
	public static ArrayList<Pointer> pointers;
	public static OrthographicCamera camera;
	public static Random random;
	/**
	 * px/py hold the latest unprojected world position, while lastpx/lastpy hold raw window
	 * coordinates that are used only for pan deltas.
	 */
	public static float px;
	public static float py;
	public static float lastpx;
	public static float lastpy;
	public static float touchdownx;
	public static float touchdowny;
	/**
	 * The single pointer currently panning, or null when no pan is active.
	 */
	public static Pointer panning;
	public static boolean muted = false;
	public static boolean showSpeechBubbles = true;
	public static int controlsSize = 1;
	/**
	 * Previous value of muted, so sounds are stopped only on the change to muted and not on every
	 * tick.
	 */
	private boolean lastMute = false;
	
	public static StretchViewport viewport;
	

	public Engine(PlatformInterface platform) {
		super();
		platformHandler = platform;
		accountHandler = new AccountHandler();
	}
	
	
	
	
	
	@Override
	public void create() {
		WIDTH = 800;
		HEIGHT = 480;
		random = new Random();
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);
		batch = new SpriteBatch(100); 
		hudbatch = new SpriteBatch();
		pointers = new ArrayList<Pointer>();
		font = platformHandler.getFont();
		font.setColor(Color.WHITE);		
		camera = new OrthographicCamera();
		viewport = new StretchViewport(WIDTH, HEIGHT, camera);
		camera.setToOrtho(false, WIDTH, HEIGHT);
		batch.setProjectionMatrix(camera.combined);
		// hudbatch gets its projection only here, while render() refreshes batch every frame, so
		// the HUD stays fixed while batch follows the camera.
		hudbatch.setProjectionMatrix(camera.combined);
		camera.update();
		uiobjects = new ArrayList<UIObject>();
		System.out.println("Game engine initialized.");		
		
		
		if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
			font_size_mod = 4;
		} else {
			font_size_mod = 1;
		}
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		camera.position.set(WIDTH/2, HEIGHT/2, 0);
		
		curscreen = new IntroScreen();
		
		SettingsScreen.loadSettings();
		
		
	}
	
	
	/**
	 * Handles a mute change, refreshes px/py, advances hold timers and promotes long holds to a
	 * pan, then ticks UI objects and the current screen.
	 */
	public void tick() {
		if (muted != lastMute) {
			lastMute = muted;
			// Unmuting restarts nothing; it only updates lastMute.
			if (lastMute == true) {
				for (int i=0; i<Sounds.sounds.size(); i++) {
					Sounds.sounds.get(i).stop();
				}
				
				for (int i=0; i<Sounds.musics.size(); i++) {
					Sounds.musics.get(i).stop();
				}
				
				
			}
		}
		
		// Gdx.input.getX/getY report the most recent pointer in window coordinates with y pointing
		// down, and unproject turns them into world coordinates.
		Vector3 tmp = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
		camera.unproject(tmp);		
		px = tmp.x;
		py = tmp.y;
		
        for (int i=0; i<pointers.size(); i++) {        	
        	Pointer p = pointers.get(i);
        	if (p.touchdown == false) {
        		p.touchtimer = 0;
        	} else {
        		// The timer reaches 25 after 25 held ticks, so the 26th tick starts a zero-delta
        		// pan; from then on this pointer's timer stops increasing.
        		if (p.touchtimer >= TAP_TIME_LIMIT && panning == null) {
                	panning = p;
                	curscreen.pan(px, py, 0, 0);
        		} else {
        			p.touchtimer++;
        		}
        	}
        }
		
				
		for (int i=0; i<uiobjects.size(); i++) {
			UIObject uio = uiobjects.get(i);
			uio.tick();
		}
		curscreen.tick();		
	}
	
	@Override
	public void render() {
		tick();
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		curscreen.render(batch);
		batch.end();
		// Called between the two batches, outside any begin/end.
		curscreen.renderWorld();
		hudbatch.begin();
		curscreen.renderHUD(hudbatch);
		// Reverse order draws later entries first, so earlier entries end up on top, and
		// touchDown's forward search hits that topmost object first.
		for (int i=uiobjects.size()-1; i>=0; i--) {			
			uiobjects.get(i).render(hudbatch);
		}
		hudbatch.end();		
	}

	@Override
	public void dispose() {
		if (platformHandler.isGoogleAPIConnected() == true) {
			platformHandler.disconnectGoogleAPI();
		}
		batch.dispose();
		hudbatch.dispose();
		Textures.dispose();		
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		Vector3 tmp = new Vector3(x, y, 0);
		camera.unproject(tmp);
		
		// Raw window coordinates kept as the base for the first pan delta.
		lastpx = x;
		lastpy = y;
		px = tmp.x;
		py = tmp.y;
		
		Pointer p = addPointer(pointer, px, py);
		
		p.touchtimer = 0;
		touchdownx = tmp.x;
		touchdowny = tmp.y;
		p.touchdown = true;
		
		// The first enabled object under the pointer takes the press; the screen still receives
		// touchDown afterwards either way.
		for (int i=0; i<uiobjects.size(); i++) {
			UIObject uio = uiobjects.get(i);
			if (uio.getBounds().contains(p.x, p.y) && uio.enabled() == true) {
				p.pressingUI = true;
				uio.onPressed(p);
				curscreen.onUIPressed(uio);
				break;
			}
		}
		
		curscreen.touchDown(tmp.x, tmp.y, pointer, button);

		return false;
	}

		
	

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		Vector3 tmp = new Vector3(x, y, 0);
		camera.unproject(tmp);		
		Pointer p = updatePointer(pointer, tmp.x, tmp.y);
		
		// && binds tighter than ||, so a pan runs if this pointer already pans or it has moved
		// more than 30 units from the latest touchdown: from (100,100) to (125,120) is about 32.0,
		// which pans.
		if ((panning != null) && (panning == p) || distanceBetween(touchdownx, touchdowny, tmp.x, tmp.y) > PHYS_SCALE) {
			
			float panx = x-lastpx;
			float pany = y-lastpy;
			lastpx = x;
			lastpy = y;
			
			// Once assigned, the first clause keeps the pan going even if the finger returns
			// within 30 units.
			panning = p;
			
			curscreen.pan(tmp.x, tmp.y, panx, pany);
			
			for (int i=0; i<uiobjects.size(); i++) {
				UIObject uio = uiobjects.get(i);
				// During a pan, only objects that already have a pointer but are not pressed get
				// re-pressed when the finger slides over them.
				if (uio.getPointer() != null && uio.isPressed() == false && uio.getBounds().contains(p.x, p.y) && uio.enabled() == true) {
					uio.onPressed(p);
					curscreen.onUIPressed(uio);
					break;
				}
			}
			
		}
			
		px = tmp.x;
		py = tmp.y;
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {		
		// For an unknown id this is a fresh Pointer at (0,0) with timer 0 that matches no UI
		// object.
		Pointer p = removePointer(pointer);
		Vector3 tmp = new Vector3(x, y, 0);
		camera.unproject(tmp);			
		p.touchdown = false;	
		
		// When any UI object held this pointer, the release goes to the UI and no tap is sent.
		boolean bypass = false;
		for (int i=0; i<uiobjects.size(); i++) {
			UIObject uio = uiobjects.get(i);
			if (p == uio.getPointer() && uio.getBounds() != null) {
				if (uio.isPressed() == true) {
					curscreen.onUIReleased(uio);
				}
				uio.onReleased();
				bypass = true;
			}
		}
		
		
		if (bypass == false) {
			if (p.touchtimer < TAP_TIME_LIMIT) {
				// A tap needs a short press and either no active pan or a pan whose pointer
				// started on UI.
				if (panning == null || (panning != null && panning.pressingUI == true)) {
					curscreen.tap(tmp.x, tmp.y, pointer, button);
				}
			}		
		}
		
		p.pressingUI = false;
		
		

		// panStop fires only when the lifted finger is the one that was panning.
		if (panning == p) {
			panning = null;
			curscreen.panStop(tmp.x, tmp.y, pointer, button);
		}
		curscreen.touchUp(tmp.x, tmp.y, pointer, button);
		
		return false;
	}
	
	public Pointer addPointer(int id, float x, float y) {
		// With the camera at (1000,240), world x 1100 is stored as 1100-(1000-400)=500.
		Pointer ret = new Pointer(id, x-(camera.position.x-(WIDTH/2)), y-(camera.position.y-(HEIGHT/2)));
		pointers.add(ret);
		return ret;
	}
	
	public Pointer updatePointer(int id, float x, float y) {
		for (int i=0; i<pointers.size(); i++) {
			Pointer p = pointers.get(i);
			if (p.id == id) {
				p.x = x-(camera.position.x-(WIDTH/2));
				p.y = y-(camera.position.y-(HEIGHT/2));
				return p;
			}
		}
		return null;
	}
	
	public Pointer removePointer(int id) { 
		for (int i=0; i<pointers.size(); i++) {
			Pointer p = pointers.get(i);
			if (p.id == id) {
				pointers.remove(i);
				return p;
			}			
		}
		// Fallback that keeps touchUp from receiving null.
		return new Pointer(id, 0, 0);
	}	

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		curscreen.pause();
	}
	
	public static float getPX() {
		return Gdx.input.getX();
	}
	
	public static float getPY() {
		// Flips y against the logical HEIGHT without unprojecting, so the result is in window
		// pixels rather than world units.
		return (HEIGHT - (float)Gdx.input.getY());
	}
	
	public static float getPSX() {
		// Same camera-relative space as Pointer.x.
		return px - (camera.position.x-(WIDTH/2));
	}
	
	public static float getPSY() {
		return py - (camera.position.y-(HEIGHT/2));
	}
	
	@Override
	public void resume() {		
		
	}	
	
		
	public static UIObject getUIObject(String name) {
		for (int i=0; i<uiobjects.size(); i++) {
			UIObject uio = uiobjects.get(i);
			// String.matches treats name as a regex that must match the whole text, so characters
			// such as '.' or '(' act as regex syntax.
			if (uio.getText().matches(name)) {
				return uio;
			}
		}
		return null;
	}
	
	/**
	 * Removes only the first matching object.
	 */
	public static void removeUIObject(String name) {
		UIObject uio = getUIObject(name);
		if (uio != null) {
			uio.remove();
			uiobjects.remove(uio);
		}
	}
	
	@Override
	public boolean keyDown(int keycode) {
		curscreen.keyDown(keycode);
		// Returning true marks key events as handled; because create() catches the back key, it
		// reaches the screen here too.
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		curscreen.keyUp(keycode);
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {		
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// The cast truncates toward zero, so a scroll of 0.5 becomes 0.
		curscreen.scrolled((int) amountY);
		return false;
	}
	
	/**
	 * Shifts only objects reporting isMobile; dy is an int while dx is a float.
	 */
	public static void moveUI(float dx, int dy) {
		for (int i=0; i<uiobjects.size(); i++) {
			UIObject uio = uiobjects.get(i);
			if (uio.isMobile() == true) {
				uio.setX(uio.getX()+dx);
				uio.setY(uio.getY()+dy);
			}			
		}
	}
	
	/**
	 * The shared layout is overwritten by the next call, so read its width and height before
	 * measuring again.
	 */
	public static GlyphLayout getFontBounds(String str) {
		glyphLayout.setText(font, str);
		return glyphLayout;
	}

	public static float distanceBetween(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
	}
	
	public static float distanceBetween(Vector2 pos1, Vector2 pos2) {
		return (float) Math.sqrt((pos2.x-pos1.x)*(pos2.x-pos1.x) + (pos2.y-pos1.y)*(pos2.y-pos1.y));
	}
	
	public static float distanceBetween(Entity e1, Entity e2) {
		return (float) Math.sqrt((e1.getX()-e2.getX())*(e1.getX()-e2.getX()) + (e1.getY()-e2.getY())*(e1.getY()-e2.getY()));
	}
	
	public static float getSpeed(Vector2 velocity) {
		return (float)Math.sqrt((velocity.x * velocity.x) + (velocity.y * velocity.y));
	}
	
	/**
	 * Distance from p to the segment l1-l2: when p lies past either end, the distance to the
	 * nearer end is returned instead of the distance to the infinite line.
	 */
	public static float pointToLineDistance(Vector2 l1, Vector2 l2, Vector2 p) {
		float B = distanceBetween(l1, p);
		float C = distanceBetween(l2, p);
		
		// A dot product of zero or less means the angle at l2 is at least 90°: l1=(0,0),
		// l2=(10,0), p=(13,4) gives -30, which returns C=5. When l1 equals l2 the product is 0, so
		// den below is never zero.
		if ((p.x-l2.x)*(l1.x-l2.x) + (p.y-l2.y)*(l1.y-l2.y) <= 0) {
			return C;
		}
		
		if ((p.x-l1.x)*(l2.x-l1.x) + (p.y-l1.y)*(l2.y-l1.y) <= 0) {
			return B;
		}
		
		float den = (float)Math.sqrt( (l2.x-l1.x)*(l2.x-l1.x) + (l2.y-l1.y)*(l2.y-l1.y) );
		// The cross-product magnitude is the parallelogram area, and dividing by the base length
		// gives the height: p=(4,3) on (0,0)-(10,0) gives 30/10=3.
		float num = Math.abs( (p.x-l1.x)*(l2.y-l1.y) - (p.y-l1.y)*(l2.x-l1.x) );
		return num/den;
	}
	
	public static boolean onScreen(Entity e) {
		// The view rectangle is in world pixels; body positions are in metres, so (10,5) is tested
		// as (300,150).
		Rectangle view = new Rectangle((camera.position.x-(WIDTH/2)), (camera.position.y-(HEIGHT/2)), WIDTH, HEIGHT);
		return view.contains(e.getBody().getPosition().x*PHYS_SCALE, e.getBody().getPosition().y*PHYS_SCALE);
	}
	
	public static float angleBetween(float x1, float y1, float x2, float y2) {
		// atan of the slope covers (-π/2, π/2), and adding π when the target lies left covers the
		// other half: (0,0) to (-1,1) gives -π/4+π=3π/4. Equal x values give ±π/2, and equal
		// points give NaN.
		float t = (float)Math.atan((y2-y1)/(x2-x1));
		
		if (x2<x1) {
			t += Math.PI;
		}
		
		return t;
	}
	
	public static float angleBetween(Vector2 pos1, Vector2 pos2) {
		float t = (float)Math.atan((pos2.y-pos1.y)/(pos2.x-pos1.x));
		
		if (pos2.x<pos1.x) {
			t+=Math.PI;
		}
		
		return t;
	}
	
	public static float angleBetween(Entity e1, Entity e2) {
		// Differences are taken as e1 minus e2, so the angle points from e2 toward e1, the reverse
		// argument order of the other overloads.
		float t = (float)Math.atan((e1.getY()-e2.getY())/(e1.getX()-e2.getX()));
		
		if (e1.getX()<e2.getX()) {
			t+=Math.PI;
		}
		
		return t;
	}
	
	

}
