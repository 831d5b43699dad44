/*
 * Runs the game loop and routes touch, key and scroll input to the active screen and to a shared
 * list of UI objects, through static fields that other classes read directly. Each frame first
 * ticks: it polls the pointer, turns a long hold into panning, ticks the UI objects and then the
 * screen. It then draws the world batch, the screen's own world pass and a HUD batch. Touch events
 * convert window pixels to world coordinates with the camera and keep camera-relative pointer
 * records for hit-testing UI bounds. They then decide between tap, pan and UI press. create must
 * run before any other method, since it builds the shared objects they all use.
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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.screens.IntroScreen;
import com.lantavia.biplane.screens.Screen;
import com.lantavia.biplane.ui.UIObject;

import java.util.ArrayList;
import java.util.Random;

public class PocketSquadron implements ApplicationListener, InputProcessor {
	/**
	 * Active touches, one record per pointer id, added on touch-down and removed on touch-up;
	 * coordinates are relative to the camera's bottom-left corner, not world coordinates.
	 */
	public static ArrayList<Pointer> pointers;
	public static Screen curscreen;
	/**
	 * Ticks (render calls) a touch must be held before it becomes a pan; releasing sooner counts
	 * as a tap.
	 */
	public static final int TAP_TIME_LIMIT = 25;

	public static boolean touchDown = false;
	/**
	 * World coordinates where the current touch began; drag distance from here decides when
	 * panning starts.
	 */
	public static float touchdownx, touchdowny;
	/**
	 * Raw window pixels, y down, of the last pan step, used to give the screen per-event pan
	 * deltas.
	 */
	public static float lastpx, lastpy;
	/**
	 * World coordinates of the latest pointer position, refreshed each tick and on touch events.
	 */
	public static float px, py;
	public static float font_size_mod;
	public static boolean panning = false;
	public static int WIDTH;
	public static int HEIGHT;
	public static ArrayList<UIObject> uiobjects;
	public static Random random;
	public static SpriteBatch batch;
	/**
	 * Physics-to-world unit factor, also reused as the drag distance in world units that starts a
	 * pan.
	 */
	public static final float PHYS_SCALE = 30.0f;	
	public static OrthographicCamera camera;
	public static StretchViewport viewport;
	public static IActivityRequestHandler adhandler;
	/**
	 * Counts ticks while a touch is held, stays 0 while released, and is forced to 100 by a
	 * drag-pan so the release is not taken as a tap.
	 */
	private int touchtimer;
    public static BitmapFont font;
    public static SpriteBatch hudbatch;
    public static boolean muted = false;

	public PocketSquadron (IActivityRequestHandler handler)
	{
		adhandler = handler;
	}
	
	@Override
	public void create() {	
		// Fixed virtual resolution; the camera and both batches work in this 800 by 480 space.
		WIDTH = 800;
		HEIGHT = 480;	
		
		random = new Random ();	
		Gdx.input.setInputProcessor (this);
		// Lets the back key reach keyDown and the screen rather than being handled by the
		// platform.
		Gdx.input.setCatchBackKey(true);	
	    batch = new SpriteBatch ();
	    hudbatch = new SpriteBatch();
	    pointers = new ArrayList<Pointer> ();	
	    
	    //Try and load the given font.
        font = adhandler.getFont();
	    font.setColor(Color.WHITE);
	    
		camera = new OrthographicCamera ();
		viewport = new StretchViewport (WIDTH, HEIGHT, camera);
		// Puts the origin at the bottom-left with y up, so unprojected touch coordinates grow
		// upward.
		camera.setToOrtho (false, WIDTH, HEIGHT);
		batch.setProjectionMatrix (camera.combined);
		// The HUD batch gets its projection only here, from the camera's starting position, so HUD
		// drawing stays in fixed 0..800, 0..480 space while the world camera moves.
		hudbatch.setProjectionMatrix (camera.combined);
		camera.update ();
		
		uiobjects = new ArrayList<UIObject> ();	
		
		System.out.println ("Game engine initialized.");
		
		if (Gdx.app.getType() == Application.ApplicationType.WebGL)
		{
			// Scale factor for font sizes that screens can read, set higher for the browser build.
			font_size_mod = 4.0F;
		}
		else font_size_mod = 1.0F;
    
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
		camera.position.set(WIDTH/2, HEIGHT/2, 0);
		
		curscreen = new IntroScreen ();
	}

	@Override
	public void resize (int width, int height) {	
	}

	public void tick () {  
		//Convert touch to world coordinates	
		Vector3 upt = new Vector3 (Gdx.input.getX (), Gdx.input.getY (), 0);
		// unproject flips y and removes the camera offset, turning window pixels into world
		// coordinates.
		camera.unproject (upt);	

		px = upt.x;	
		py = upt.y;	

		//Determine if long touch press for screen pan
		if (touchDown)
		{ 
			// After 25 held ticks the hold becomes a pan, and the screen then gets a zero-delta
			// pan call every tick until release.
			if (touchtimer >= TAP_TIME_LIMIT)
			{	
				panning = true;
				curscreen.pan(px, py, 0, 0);
			}
			else touchtimer++;
		}
		else touchtimer = 0;

		//Tick UI objects
		for (int i = 0; i < uiobjects.size (); i++){
			UIObject uiobject = uiobjects.get (i);
			uiobject.tick ();
		}

		curscreen.tick ();
	}

	@Override
	public void render () {
		// Ticking before camera.update lets camera moves made during the tick apply to this
		// frame's projection.
		tick ();
		camera.update ();
		
		// The world batch takes the camera matrix every frame because the camera may have moved.
		batch.setProjectionMatrix (camera.combined);
		Gdx.gl.glClear (GL20.GL_COLOR_BUFFER_BIT);
		
		//Render world-based-objects
		batch.begin ();
			curscreen.render (batch);
		batch.end ();
		
		// Called outside both batches, between the world and HUD passes.
		curscreen.renderWorld ();

		hudbatch.begin ();	
			curscreen.renderHUD (hudbatch);

			// Drawn from last to first so index 0 ends on top, matching touchDown, which hit-tests
			// from index 0 and stops at the first hit.
			for (int i = uiobjects.size () - 1; i >= 0; i--){
				UIObject uiobject = uiobjects.get (i);
				uiobject.render (hudbatch);
			}
		hudbatch.end ();
	}
	@Override
	public void dispose () {
		if (adhandler.isGoogleAPIConnected())
		{
			adhandler.disconnectGoogleAPI();
		}

		batch.dispose();
		hudbatch.dispose();
		Textures.dispose();
	}

	@Override
	public void pause() {
		curscreen.pause();
	}
	@Override
	public void resume() {
	}
	
	@Override
	public boolean touchDown (int x, int y, int pointer, int button) {
		//Convert touch to world coordinates	
		Vector3 upt = new Vector3 (x, y, 0);	
		camera.unproject (upt);	

		// Kept as raw pixels, not world coordinates, because pan deltas are measured in window
		// pixels.
		lastpx = x;
		lastpy = y;		
		px = upt.x;	
		py = upt.y;	

		//Handle new pointer
		Pointer p = addPointer (pointer, px, py);

		//Save world-coords
		touchdownx = upt.x;
		touchdowny = upt.y;
		// Starts a new hold; tick counts touchtimer up from here.
		touchDown = true;

		//Check if UI object is being pressed
		for (int i = 0; i < uiobjects.size (); i++){
			UIObject uiobject = uiobjects.get (i);
			// Hit-testing uses the camera-relative pointer, since UI bounds live in HUD space;
			// only the first enabled match is pressed.
			if (uiobject.getBounds().contains (p.x, p.y) && uiobject.enabled()){
				uiobject.onPressed (p);
				curscreen.onUIPressed (uiobject);
				break;
			}
		}

		//Finally, fire to screen
		curscreen.touchDown (upt.x, upt.y, pointer, button);	
		return false;
	}

	@Override
	public boolean touchDragged (int x, int y, int pointer) {
		//Convert touch to world coordinates	
		Vector3 upt = new Vector3 (x, y, 0);	
		camera.unproject (upt);	

		//Handle pointers
		Pointer p = updatePointer (pointer, upt.x, upt.y);

		//If the screen is being panned, not an object being dragged
		if (panning || PocketSquadron.distanceBetween (touchdownx, touchdowny, upt.x, upt.y) > PHYS_SCALE)
		{
			// Deltas are raw pixel differences with y pointing down, e.g. moving from x 300 to 310
			// gives pdx 10.
			float pdx = x-lastpx;
			float pdy = y-lastpy;
			lastpx = x;
			lastpy = y;
			// Pushing the timer past TAP_TIME_LIMIT stops the coming touchUp from firing a tap.
			touchtimer = 100;
			panning = true;
			curscreen.pan (upt.x, upt.y, pdx, pdy);	

			//Check if any UI objects were touched
			for (int i = 0; i < uiobjects.size (); i++){
				UIObject uiobject = uiobjects.get (i);
				// Only objects that already hold a pointer but are not pressed are considered; the
				// first one under the dragged pointer is pressed.
				if (uiobject.getPointer () != null && !uiobject.isPressed()){
					if (uiobject.getBounds().contains (p.x, p.y) && uiobject.enabled()) {
						uiobject.onPressed (p);
						curscreen.onUIPressed (uiobject);
						break;
					}
				}
			}
		}

		px = upt.x;
		py = upt.y;

		return false;
	}

	@Override
	public boolean touchUp (int x, int y, int pointer, int button) {
		// Removed first; p is this finger's record, later matched by identity against each UI
		// object's pointer.
		Pointer p = removePointer (pointer);

		//Convert point to world coordinates for screen
		Vector3 upt = new Vector3 (x, y, 0);	
		camera.unproject (upt);	

		// Ending a pan notifies the screen before any tap or touchUp handling.
		if (panning) {
			panning = false;
			curscreen.panStop (upt.x, upt.y, pointer, button);
		}
		// touchtimer is left as it is here, so a quick release still reads below the limit in the
		// tap test.
		touchDown = false;

		//If the touch-press was quick, and no panning was occuring, treat it as a click/tap
		if (touchtimer < TAP_TIME_LIMIT) curscreen.tap (upt.x, upt.y, pointer, button);

		//Check if any UI-pressed actions are deactivated
		for (int i = 0; i < uiobjects.size (); i++){
			UIObject uiobject = uiobjects.get (i);
			if (p == uiobject.getPointer ()){
				// onUIReleased fires only if the pointer is still inside the bounds, but every
				// object owned by this pointer is released either way.
				if (uiobject.getBounds().contains (p.x, p.y)) curscreen.onUIReleased (uiobject);
				uiobject.onReleased();
			}
		}	

		//Finally, fire to screen
		curscreen.touchUp (upt.x, upt.y, pointer, button);	

		return false;
	}
	
	//Multi-pointer stuff
	public Pointer addPointer (int id, float x, float y){
		// Subtracting the camera's bottom-left corner gives camera-relative coordinates: with the
		// camera centred at x 1000 the left edge is 600, so world x 650 becomes 50.
		Pointer pointer = new Pointer (id, x - (camera.position.x - WIDTH/2), y - (camera.position.y - HEIGHT/2));	
		pointers.add (pointer);	
		return pointer;
	}	

	public Pointer updatePointer (int id, float x, float y){
		for (int i = 0; i < pointers.size (); i++)
		{
			Pointer p = pointers.get (i);
			if (p.id == id) {
				p.x = x - (camera.position.x - WIDTH/2);
				p.y = y - (camera.position.y - HEIGHT/2);
				return p;
			}
		}
		// Null when no pointer with this id was added.
		return null;
	}	

	public Pointer removePointer (int id){
		for (int i = 0; i < pointers.size (); i++)
		{
			Pointer p = pointers.get (i);
			if (p.id == id) {
				// Removes only the first record with this id.
				pointers.remove (i);
				return p;
			}
		}
		return null;
	}
		
	public static float getPX () {
		return Gdx.input.getX ();
	}

	public static float getPY () {
		// Flips raw window y to a y-up value within the 480-unit height; unlike px and py it is
		// not unprojected.
		return - Gdx.input.getY () + HEIGHT;
	}

	public static float getPSX () {
		// Same camera-relative conversion as the pointer records, applied to the latest world
		// position.
		return px - (camera.position.x - WIDTH/2);
	}

	public static float getPSY () {
		return py - (camera.position.y - HEIGHT/2);
	}
	
	//Iterate through the UIobjects looking for a text match
	public static UIObject getUIObject (String name)
	{
		for (int i = 0; i < uiobjects.size(); i++)
		{
			UIObject uiobject = uiobjects.get(i);
			// matches treats name as a regular expression that must cover the whole text, so
			// characters such as '.' or '(' in a label act as pattern syntax.
			if (uiobject.getText().matches(name)) {
				return uiobject;
			}
		}
		return null;
	}
	
	public static void removeUIObject (String name){
		UIObject uiobject = getUIObject (name);
		if (uiobject != null){
			// The object is told to remove itself before leaving the list; only the first match is
			// removed.
			uiobject.remove ();
			uiobjects.remove (uiobject);
		}
	}
	
	@Override
	public boolean keyDown (int keycode) {
		curscreen.keyDown (keycode);
		// Returning true marks key events as handled.
		return true;
	}

	@Override
	public boolean keyTyped (char character) {
		return false;
	}

	@Override
	public boolean keyUp (int keycode) {
		curscreen.keyUp (keycode);
		return true;
	}
	
	public static void moveUI(float dx, int dy){
		for (int i = 0; i < uiobjects.size (); i++){
			UIObject uiobject = uiobjects.get (i);
			if (uiobject.isMobile ()){
				uiobject.setX (uiobject.getX () + dx);
				uiobject.setY (uiobject.getY () + dy);
			}
		}
	}
	
	public static float distanceBetween (float x1, float y1, float x2, float y2){
		return (float)Math.sqrt ( ((x2-x1) * (x2-x1) + (y2-y1) * (y2-y1)) );
	}
	
	public static float distanceBetween (Vector2 P1, Vector2 P2){
		return (float)Math.sqrt ( ((P2.x-P1.x) * (P2.x-P1.x) + (P2.y-P1.y) * (P2.y-P1.y)) );
	}
	
	//Entity version of the above
	public static float distanceBetween (Entity entity1, Entity entity2){
		return (float)Math.sqrt ( ((entity1.getX ()-entity2.getX ()) * (entity1.getX ()-entity2.getX ()) + (entity1.getY ()-entity2.getY ()) * (entity1.getY ()-entity2.getY ())) );
	}
	
	public static float getSpeed (Vector2 vec){
		return (float)Math.sqrt ( (vec.x * vec.x + vec.y * vec.y) );
	}
	
	/**
	 * Distance from P to segment AB: beyond an end it uses that endpoint's distance, otherwise
	 * perpendicular distance.
	 */
	public static float pointToLineDistance (Vector2 A, Vector2 B, Vector2 P) {
	    float normalLength = (float)Math.sqrt((B.x - A.x) * (B.x - A.x) + (B.y - A.y) * (B.y - A.y));
	    float adist = distanceBetween (A,P);
	    float bdist = distanceBetween (B,P);
	    // The first dot product is not positive when P lies past B, away from A, so B's distance
	    // is used; the second does the same for A. Otherwise the cross product over the segment
	    // length is the perpendicular distance, e.g. A(0,0), B(4,0), P(2,3) gives 12 / 4 = 3. When
	    // A equals B the first test gives 0, so the division is never reached.
	    if ((P.x - B.x) * (A.x - B.x) + (P.y - B.y) * (A.y - B.y) <= 0) return bdist;
	    else 
	    if ((P.x - A.x) * (B.x - A.x) + (P.y - A.y) * (B.y - A.y) <= 0) return adist;
	    else
	    return Math.abs((P.x - A.x) * (B.y - A.y) - (P.y - A.y) * (B.x - A.x)) / normalLength;
	}

	@Override
	public boolean scrolled (int amount) {
		curscreen.scrolled (amount);
		return false;
	}
	
	/**
	 * Inner class, so each instance belongs to a game instance; x and y are camera-relative, as
	 * set by addPointer and updatePointer.
	 */
	public class Pointer {	
		public int id;
		public float x, y;

		public Pointer (int id, float x, float y) {
			this.id = id;
			this.x = x;
			this.y = y;
		}
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}
	
	//Check if an Entity is within the screen.
	public static boolean onScreen (Entity entity){
		Rectangle screen = new Rectangle(camera.position.x - WIDTH/2, camera.position.y - HEIGHT/2, WIDTH, HEIGHT);
		// Body positions are in physics units, scaled by 30 to world units: a body at (25, 8) is
		// tested at (750, 240).
		return (screen.contains(entity.getBody().getPosition().x*PHYS_SCALE, entity.getBody().getPosition().y*PHYS_SCALE));
	}
	
	//Find the angle in radians between two points
	public static float angleBetween (float x1, float y1, float x2, float y2){
		float Xd = x2-x1;
		float Yd = y2-y1;
		// atan covers only -pi/2 to pi/2, so pi is added when the second point lies to the left,
		// e.g. (0,0) to (-1,1) gives -pi/4 + pi = 3pi/4. A zero Xd yields plus or minus pi/2
		// through infinite division, and equal points give NaN.
		float angle = (float)Math.atan (Yd/Xd);
		if (x2 < x1) angle += Math.PI;
		return angle;
	}
	
	//Find the angle in radians between two points
	public static float angleBetween (Vector2 vec1, Vector2 vec2){
		float Xd = vec2.x-vec1.x;
		float Yd = vec2.y-vec1.y;
		float angle = (float)Math.atan (Yd/Xd);
		if (vec2.x < vec1.x) angle += Math.PI;
		return angle;
	}
	
	//Entity version of above
	public static float angleBetween (Entity entity1, Entity entity2){
		// Differences run from entity2 to entity1, so the result is the direction of entity1 as
		// seen from entity2, the reverse order of the other overloads.
		float Xd = entity1.getX()-entity2.getX();
		float Yd = entity1.getY()-entity2.getY();
		float angle = (float)Math.atan (Yd/Xd);
		if (entity1.getX () < entity2.getX()) angle += Math.PI;
		return angle;
	}
}
