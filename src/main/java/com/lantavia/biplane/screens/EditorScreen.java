/*
 * Runs a level editor on the physics world and entity list held in GameScreen's static fields, and
 * builds a new world with its own contact listener when the screen is created. Input handlers only
 * set state such as pressing, rotate, ALT, CTRL and the WASD flags, and tick reads that state each
 * frame to drag or rotate the selected body and move the camera. touchDown selects a body by
 * hit-testing its first fixture and sets that fixture's collision mask to zero. touchUp or the
 * next selection puts the saved mask back. Levels are saved and loaded as .lvl files through Swing
 * file dialogs, and the file work itself is passed to WorldManager.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.World;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.entities.EntityData;
import com.lantavia.biplane.entities.EntityManager;
import com.lantavia.biplane.ui.UIObject;
import com.lantavia.biplane.world.WorldListener;
import com.lantavia.biplane.world.WorldManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class EditorScreen extends Screen {
    /**
     * The selected entity: it is drawn green and is the one dragged, rotated or deleted, and tick
     * clears it once it stops being valid.
     */
    Entity selent;
    boolean pressing;
    boolean rotate;
    boolean ALT;
    boolean CTRL;
    boolean paused = false;

    // Internals
    int CELL_SIZE = 4;
    /**
     * Rotation snap step used while ALT is held, pi/16 radians, which gives 32 steps per full
     * turn.
     */
    float ROT_SIZE = (float) Math.PI / 16f;
    /**
     * Index into EntityManager.entitydata of the type to place; keyDown and scrolled clamp it to
     * the range 0 to size-1 and never wrap it.
     */
    int current = 0;
    /**
     * 1 selects, moves and rotates entities; 2 places new ones. NUM_1 and NUM_2 switch between
     * them.
     */
    int tool = 1;
    /**
     * Offset from the pointer to the selected entity at grab time, so a drag keeps the grab point
     * under the pointer instead of jumping the centre to it.
     */
    float offx = 0;
    float offy = 0;
    /**
     * Pointer angle minus body angle at the right-press; tick subtracts it so rotation continues
     * from the body's current angle.
     */
    float offang;
    /**
     * Written by render while placing and read by touchDown, so a click places the entity exactly
     * where the last preview was drawn.
     */
    float placex;
    float placey;

    // Collision mask
    short lastmaskbits = 0;

    // Camera control
    boolean keyW;
    boolean keyS;
    boolean keyA;
    boolean keyD;
    /**
     * World units the camera moves per tick while a WASD key is held.
     */
    float cam_speed = 5f;

    public EditorScreen() {
        Engine.platformHandler.showAds(false);
        Engine.uiobjects.clear();

        // Init the level
        GameScreen.physics_world = new World(new Vector2(0, -0.3f), true);
        // The previous entity list is replaced by an empty one, so the editor starts with no
        // entities until a level is loaded or built.
        GameScreen.physics_world.setContactListener(new WorldListener());
        GameScreen.entities = new ArrayList<Entity>();
    }

    public void render(SpriteBatch batch) {
        // Render background
        batch.setColor(1f, 1f, 1f, 1f);
        // bg1 is drawn opaque and 10 units larger on every side so it always covers the view;
        // blending is switched back on for bg2, which follows the camera at 0.8 of its x for a
        // parallax effect.
        batch.disableBlending();
        batch.draw(
            Textures.bg1,
            Engine.camera.position.x - Engine.WIDTH / 2 - 10,
            Engine.camera.position.y - Engine.HEIGHT / 2 - 10,
            Engine.WIDTH + 20,
            Engine.HEIGHT + 20
        );
        batch.enableBlending();
        batch.draw(
            Textures.bg2,
            0.8f * (Engine.camera.position.x - Engine.WIDTH / 2),
            10,
            Engine.WIDTH,
            Engine.HEIGHT
        );

        // Get entities rendering
        Collections.sort(GameScreen.entities);
        // The list is sorted every frame before drawing, so draw order follows Entity's ordering;
        // the colour must be reset for each entity or the green tint would carry over to later
        // ones.
        for(int i = 0; i < GameScreen.entities.size(); i++) {
            Entity entity = GameScreen.entities.get(i);
            if(entity == selent)
                batch.setColor(0f, 1f, 0f, 1f);
            else
                batch.setColor(1f, 1f, 1f, 1f);
            entity.render(batch);
        }

        // Give a brief preview of what we're placing
        if(tool == 2) {
            // Get explicit entity data if applicable
            EntityData entdat = EntityManager.entitydata.get(current);
            // Alpha 0.4 makes the placement preview translucent.
            batch.setColor(1f, 1f, 1f, 0.4f);

            // Check if we're using CELL_SIZE first
            if(ALT) {
                // The int cast truncates toward zero, e.g. px 10.7 gives (int)(2.675) = 2, so 8;
                // px -5 gives (int)(-1.25) = -1, so -4 rather than -8.
                placex = (int) (Engine.px / CELL_SIZE) * CELL_SIZE;
                placey = (int) (Engine.py / CELL_SIZE) * CELL_SIZE;
                // The image is offset by half its size so it is centred on the placement point,
                // which matches the centre coordinates passed to createEntity.
                batch.draw(
                        entdat.image,
                        placex - entdat.image.getWidth() / 2,
                        placey - entdat.image.getHeight() / 2,
                        entdat.image.getWidth(),
                        entdat.image.getHeight()
                );
            } else {
                placex = Engine.px;
                placey = Engine.py;
                batch.draw(
                        entdat.image,
                        placex - entdat.image.getWidth() / 2,
                        placey - entdat.image.getHeight() / 2,
                        entdat.image.getWidth(),
                        entdat.image.getHeight()
                );
            }
        }
    }

    public void renderHUD(SpriteBatch batch) {
        Engine.font.setColor(1f, 1f, 1f, 1f);
        Engine.font.getData().setScale(0.4f);
        Engine.font.draw(batch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 2, Engine.HEIGHT - 5);
        Engine.font.draw(batch, "Bodies: " + GameScreen.physics_world.getBodyCount(), 2, Engine.HEIGHT - 26);
        // The name of the type chosen for placing is drawn in red below the counters.
        Engine.font.setColor(1f, 0f, 0f, 1f);
        if(tool == 2)
            Engine.font.draw(batch, EntityManager.entitydata.get(current).name, 2, Engine.HEIGHT - 52);
        if(paused) {
            // The label is centred by subtracting half its measured width from the middle of the
            // screen.
            Engine.font.getData().setScale(0.5f);
            String text = "PAUSED";
            Engine.font.draw(
                batch,
                text,
                Engine.WIDTH / 2 - Engine.getFontBounds(text).width / 2,
                Engine.HEIGHT - 20
            );
        }
    }

    /**
     * Order per tick: update or drop entities, step physics, pan the camera, then apply rotation
     * and drag last so the held body's transform overrides what the physics step did.
     */
    public void tick() {
        // Update entities
        int i;
        // Invalid entities get onRemove before they leave the list; valid ones tick whether or not
        // the editor is paused.
        for(i = 0; i < GameScreen.entities.size(); i++) {
            Entity entity = GameScreen.entities.get(i);
            if(entity.isValid())
                entity.tick();
            else {
                entity.onRemove();
                GameScreen.entities.remove(i);
            }
        }

        // Step the physics engine
        if(!paused) {
            // Five steps of 0.2 run each tick, so 1.0 unit of simulated time passes per tick while
            // unpaused.
            float timeStep = 0.2f;

            int velocityIterations = 8;
            int positionIterations = 3;

            for(i = 0; i < 5; i++)
                GameScreen.physics_world.step(timeStep, velocityIterations, positionIterations);
        }

        // Calculate scrolling
        if(keyW)
            Engine.camera.position.add(0, cam_speed, 0);
        else if(keyS)
            Engine.camera.position.add(0, -cam_speed, 0);

        // Each axis takes one direction only: W wins over S and A wins over D.
        if(keyA)
            Engine.camera.position.add(-cam_speed, 0, 0);
        else if(keyD)
            Engine.camera.position.add(cam_speed, 0, 0);

        // Keeping the camera centre at HEIGHT/2 or above stops the bottom edge of the view from
        // going below y = 0.
        if(Engine.camera.position.y < Engine.HEIGHT / 2)
            Engine.camera.position.y = Engine.HEIGHT / 2;

        // Deselect if currently on a nonvalid entity
        if(selent != null && !selent.isValid())
            selent = null;

        // Calculate rotation
        if(
            rotate
                && tool == 1
                && selent != null
                && Engine.distanceBetween(new Vector2(selent.getX(), selent.getY()), new Vector2(Engine.px, Engine.py)) >= 4
        ) {
            // Rotation needs the right button held, tool 1, a selection, and the pointer at least
            // 4 units from the entity's centre, where the angle to the pointer would swing
            // sharply.
            float angle = Engine.angleBetween(
                new Vector2(selent.getX(), selent.getY()),
                new Vector2(Engine.px, Engine.py)
            );
            // With ALT the angle truncates to a multiple of ROT_SIZE, e.g. 0.5 rad / 0.19635 =
            // 2.55, so 2 steps or 0.3927 rad.
            if(ALT)
                selent.getBody().setTransform(
                    selent.getBody().getPosition(),
                    (int) ((angle - offang) / ROT_SIZE) * ROT_SIZE
                );
            else
                selent.getBody().setTransform(
                    selent.getBody().getPosition(),
                    angle - offang
                );
        }

        // Calculate drag
        if(selent != null && pressing) {
            // Velocities are zeroed every tick while dragging so the physics step cannot carry the
            // body away, and the position is divided by PHYS_SCALE to turn screen units into body
            // coordinates.
            selent.getBody().setLinearVelocity(new Vector2(0, 0));
            selent.getBody().setAngularVelocity(0);
            if(ALT) {
                // Here the cast applies to (px - offx) before the integer division by CELL_SIZE,
                // e.g. 13.9 gives 13, then 13 / 4 * 4 = 12, and only then is it divided by
                // PHYS_SCALE.
                selent.getBody().setTransform(
                    new Vector2(
                        (int) (Engine.px - offx) / CELL_SIZE * CELL_SIZE / Engine.PHYS_SCALE,
                        (int) (Engine.py - offy) / CELL_SIZE * CELL_SIZE / Engine.PHYS_SCALE
                    ),
                    selent.getBody().getAngle()
                );
            } else {
                selent.getBody().setTransform(
                    new Vector2(
                        (Engine.px - offx) / Engine.PHYS_SCALE,
                        (Engine.py - offy) / Engine.PHYS_SCALE
                    ),
                    selent.getBody().getAngle()
                );
            }
        }
    }

    public void touchDown(float x, float y, int pointer, int button) {
        if(button == 0) {
            pressing = true;

            // Deselect last selection if it's noted
            if(selent != null) {
                // The previous selection gets back its saved mask and keeps its category bits
                // before any new selection is made.
                Filter filter = new Filter();
                filter.categoryBits = selent.getBody().getFixtureList().first().getFilterData().categoryBits;
                filter.maskBits = lastmaskbits;
                selent.getBody().getFixtureList().first().setFilterData(filter);
                selent = null;
            }

            // Determine what to do based on our tool
            // 1 = translate entity
            if(tool == 1) {
                // Find if we're selecting any selectable entities
                for(int i = 0; i < GameScreen.entities.size(); i++) {
                    Entity entity = GameScreen.entities.get(i);
                    // Only the first fixture of each body is tested, at coordinates divided by
                    // PHYS_SCALE; the first hit in list order is selected and the return ends the
                    // search.
                    if(entity.isValid() && entity.getBody().getFixtureList().first().testPoint(x / Engine.PHYS_SCALE, y / Engine.PHYS_SCALE)) {
                        selent = entity;
                        offx = Engine.px - selent.getX();
                        offy = Engine.py - selent.getY();

                        // Change filtering settings so they don't fall away when selected
                        lastmaskbits = selent.getBody().getFixtureList().first().getFilterData().maskBits;
                        Filter filter = new Filter();
                        filter.categoryBits = selent.getBody().getFixtureList().first().getFilterData().categoryBits;
                        filter.maskBits = 0;
                        selent.getBody().getFixtureList().first().setFilterData(filter);

                        return;
                    }
                }
            }

            // 2 = place entity
            else if(tool == 2) {
                // The new entity is added at the preview position with angle 0 and a size taken
                // from its image.
                EntityData entdat = EntityManager.entitydata.get(current);
                GameScreen.entities.add(EntityManager.createEntity(
                    entdat.name,
                    placex,
                    placey,
                    0,
                    entdat.image.getWidth(),
                    entdat.image.getHeight()
                ));
            }
        }

        else if(button == 1) {
            // rotate stays true until the right button is released, and tick keeps rotating while
            // it is set.
            rotate = true;

            if(tool == 1 && selent != null) {
                // Save the offset angle so we don't have something wacky when rotating
                float angle = Engine.angleBetween(
                    new Vector2(selent.getX(), selent.getY()),
                    new Vector2(Engine.px, Engine.py)
                );
                // Storing this offset keeps the body at its current angle when rotation starts
                // instead of snapping to the pointer's angle.
                offang = angle - selent.getBody().getAngle();
            }
        }
    }

    public void touchUp(float x, float y, int pointer, int button) {
        // pressing is cleared for any button, which ends a drag.
        pressing = false;

        if(button == 0) {
            // Restore the collision mask of the current selection
            if(selent != null) {
                // The mask is restored on release, but the entity stays selected and green.
                Filter filter = new Filter();
                filter.categoryBits = selent.getBody().getFixtureList().first().getFilterData().categoryBits;
                filter.maskBits = lastmaskbits;
                selent.getBody().getFixtureList().first().setFilterData(filter);
            }
        }
        else if(button == 1)
            rotate = false;
    }

    public void keyDown(int keycode) {
        // Cycle through game entities
        if(tool == 2) {
            // Q and E step through the types one at a time and stop at the ends.
            if(keycode == Keys.Q) {
                current--;
                if(current < 0)
                    current = 0;
            }
            if(keycode == Keys.E) {
                current++;
                if(current > EntityManager.entitydata.size() - 1)
                    current = EntityManager.entitydata.size() - 1;
            }
        }

        if(keycode == Keys.NUM_1)
            tool = 1;
        else if(keycode == Keys.NUM_2)
            tool = 2;

        // Modifier for the save and load shortcuts
        if(keycode == Keys.CONTROL_LEFT)
            CTRL = true;

        // Check if we're wanting to delete something
        if(keycode == Keys.DEL) {
            if(selent != null) {
                // The entity is told to remove itself and the selection is dropped, so tick no
                // longer drags it.
                selent.remove();
                selent = null;
            }
        }

        if(keycode == Keys.ALT_LEFT)
            ALT = true;

        // Camera control
        if(keycode == Keys.W)
            keyW = true;
        // With CTRL held, S saves the level instead of panning down.
        if(keycode == Keys.S) {
            if(CTRL)
                saveLevel();
            else
                keyS = true;
        }
        if(keycode == Keys.A)
            keyA = true;
        if(keycode == Keys.D)
            keyD = true;

        // Load level
        if(keycode == Keys.O)
            if(CTRL)
                loadLevel();

        // Simple pausing
        if(keycode == Keys.SPACE)
            paused = !paused;

        // Back or Escape leaves the editor by replacing the current screen with a menu screen.
        if(keycode == Keys.BACK || keycode == Keys.ESCAPE)
            Engine.curscreen = new MenuScreen(false);
    }

    public void scrolled(int amount) {
        // Cycle through game entities
        if(tool == 2) {
            // The scroll amount moves the index by that many types, clamped, e.g. current 1 with
            // amount -3 gives 0.
            current += amount;
            if(current < 0)
                current = 0;
            else if(current > EntityManager.entitydata.size() - 1)
                current = EntityManager.entitydata.size() - 1;
        }
    }

    public void keyUp(int keycode) {
        // Camera control
        if(keycode == Keys.W)
            keyW = false;
        if(keycode == Keys.S)
            keyS = false;
        if(keycode == Keys.A)
            keyA = false;
        if(keycode == Keys.D)
            keyD = false;

        if(keycode == Keys.ALT_LEFT)
            ALT = false;

        if(keycode == Keys.CONTROL_LEFT)
            CTRL = false;
    }

    public void onUIPressed(UIObject uiobj) {
        if(uiobj.getText().matches("test")) {

        }
    }

    // Save the game state to a file
    public void saveLevel() {
        // Create file browser to save
        final JFileChooser fc = new JFileChooser();
        // The dialog lists only directories and names ending in .lvl, ignoring case.
        fc.setFileFilter(new NRocketFilter());
        int returnVal = fc.showSaveDialog(null);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();

            // If the file exists, ask to overwrite
            if(file.exists()) {
                // A result of 0 is YES_OPTION; any other answer leaves the existing file alone.
                int op = JOptionPane.showConfirmDialog(null, "Do you wish to overwrite this level?", "Overwrite Level", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                // Overwrite
                if(op == 0)
                    showSave(file);
            }

            else
                // Save normally
                showSave(file);
        }

        // CTRL is cleared whether the dialog was approved or cancelled.
        CTRL = false;
    }

    /**
     * The extension is the text after the last dot; with no dot lastIndexOf returns -1, so the
     * whole name is compared, e.g. "level" becomes "level.lvl" while "a.LVL" is kept as it is.
     */
    public void showSave(File file) {
        // Save our file
        if(file.getName().substring(
                file.getName().lastIndexOf(".") + 1, file.getName().length()
        ).equalsIgnoreCase("lvl")) {
            FileHandle fh = Gdx.files.absolute(file.getAbsolutePath());
            WorldManager.saveLevel(fh);
        }

        // Append the extension
        else {
            FileHandle fh = Gdx.files.absolute(file.getAbsolutePath() + ".lvl");
            WorldManager.saveLevel(fh);
        }
    }

    public void loadLevel() {
        // Create file browser to load
        final JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new NRocketFilter());
        int returnVal = fc.showOpenDialog(null);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            // A chosen file whose extension is not lvl is ignored without any message.
            File file = fc.getSelectedFile();

            // Check for their custom level file extension
            if(file.getName().substring(
                file.getName().lastIndexOf(".") + 1, file.getName().length()
            ).equalsIgnoreCase("lvl")) {
                FileHandle fh = Gdx.files.absolute(file.getAbsolutePath());
                WorldManager.loadLevel(fh);
                // A loaded level starts paused, so its bodies stay where they are until Space is
                // pressed.
                paused = true;
            }
        }

        CTRL = false;
    }

    class NRocketFilter extends FileFilter {
        public boolean accept(File f) {
            // Directories must be accepted or the user could not move between folders in the
            // dialog.
            return f.getName().toLowerCase().endsWith(".lvl") || f.isDirectory();
        }

        public String getDescription() {
            return "Level files (*.lvl)";
        }
    }
}
