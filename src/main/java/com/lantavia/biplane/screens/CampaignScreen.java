/*
 * Runs a turn-based campaign map where locations form a graph, each owned by the player's team,
 * the AI's team or nobody, and each holds counts of four unit types. The player steps through
 * build, move and attack phases, then the AI takes a turn that tick() drives one location per
 * aiThink call. Moves and attacks become Movement objects that travel across the map each tick; on
 * arrival finishMovement adds the units, captures an undefended location or opens a BattleScreen,
 * whose result comes back through onBattleFinished. Each phase change and each battle result
 * writes the campaign as JSON, which load rebuilds. An editor mode reuses the same screen to
 * place, link, retype and restock locations and saves to its own file.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The screen overrides the render, renderHUD, tick, tap, pan, resume, pause and keyDown hooks and
 * routes button presses through onUIReleased by the button's text.
 */
public class CampaignScreen extends Screen {

    /**
     * endPhase raises this by one and wraps from 3 back to 0, paying income at the wrap. tick runs
     * the AI only while it is 3, and onNextPhase starts the AI's turn on entering 3.
     */
    protected int phase = 0; // 0 = build phase, 1 = move phase, 2 = attack phase, 3 = enemy turn
    /**
     * Player money is spent only through purchaseUnit via updateMoney, grows in calculateNewMoney,
     * and load overwrites it.
     */
    protected int money = 40; // starting money
    /**
     * aiThink moves this from 0 up to 3 within one enemy turn. Any value above 2 makes the next
     * aiThink call end the turn, and onAiEndTurn puts it back to 0.
     */
    protected int aiPhase = 0; // 0 = build phase, 1 = move phase, 2 = attack phase
    /**
     * A new campaign where the player is on team 2 raises this to 350; load replaces it with the
     * saved value.
     */
    protected int aiMoney = 300; // starting money
    /**
     * The four entries also fix how many unit counts save writes per location. A purchase costs
     * the entry times the count, so 3 bombers cost 45.
     */
    protected int[] unitCosts = new int[] { 10, 15, 12, 8 }; // 0 fighters, 1 bombers, 2 vehicles, 3 flak
    /**
     * Every map node. getLocationByName resolves saved connection names against this list, so
     * names should be unique within it.
     */
    protected ArrayList<Location> locations;
    /**
     * Static so the static finishMovement can remove arrivals. Each constructor call replaces it
     * with a new empty list.
     */
    protected static ArrayList<Movement> movements;
    /**
     * A map node holding its owner, terrain type, unit counts and links. compareTo sorts higher
     * scores first.
     */
    class Location implements Comparable<Location> {
        /**
         * Stored in scaled map coordinates, the same space the map texture and the camera use.
         */
        protected float x, y;
        protected String name;
        /**
         * Counts per unit type in unitCosts order. Index 3 is flak, which getUnitCount leaves out
         * and attacks never carry.
         */
        protected int[] units;
        /**
         * createConnection and removeAllConnections keep both ends in step. addConnection touches
         * only this side, and load builds links with it from each saved name list.
         */
        protected ArrayList<Location> connections;
        protected int team; // 0 = neutral, 1 and 2 = the two sides
        protected int type; // 0 = forest, 1 = snow, 2 = battlefield, 3 = pretty, 4 = desert
        /**
         * Cleared once a location has acted or been acted on this phase. activateLocations sets it
         * on everywhere, and createLocationUI offers build, move and attack buttons only for
         * active locations.
         */
        protected boolean active;
        protected boolean capital;
        /**
         * Set on each render, then read by tap to widen the hit area over the unit box. It is 0
         * until the first render.
         */
        protected float info_height;
        /**
         * Written by the AI before sorting. In the build phase it is its threat score; in the
         * attack phase it is the enemy unit total on a target.
         */
        protected int score;

        /**
         * Builds an ordinary location that is not a capital.
         */
        public Location(float x, float y, String name, int team, int type) {
            this(x, y, name, team, type, false);
        }

        /**
         * Coordinates are given in unscaled map units and stored multiplied by MAP_SCALE and
         * rounded to whole numbers.
         */
        public Location(float x, float y, String name, int team, int type, boolean capital) {
            connections = new ArrayList<Location>();
            // Example: an unscaled x of 100 becomes 140 at scale 1.4. Rounding keeps positions
            // whole, so a save and load round trip returns the same value.
            this.x = (int)Math.round(x * MAP_SCALE);
            this.y = (int)Math.round(y * MAP_SCALE);
            this.name = name;
            this.team = team;
            this.type = type;
            this.capital = capital;
            // Starts every location with zero units of all four types.
            resetUnits();
        }

        /**
         * Draws the marker tinted by owner, white when selected, and above it a dark box with one
         * icon and count row per unit type that has units.
         */
        public void render(SpriteBatch batch, boolean selected) {

            if(selected) batch.setColor(1f, 1f, 1f, 1f);
            else {
                // Inactive locations lose 0.4 from their main channel. An inactive team 1 location
                // is drawn with green 0.4 instead of 0.8.
                float adjust = 0f;
                if(!active) adjust = 0.4f;
                if(team == 1) batch.setColor(0.2f, 0.8f - adjust, 0.2f, 1f);
                else if(team == 2) batch.setColor(0.8f - adjust, 0.2f, 0.2f, 1f);
                else batch.setColor(0.5f - adjust, 0.5f - adjust, 0.5f - adjust, 1f);
            }

            // A 64 pixel marker centred on the location; the second column of the texture set is
            // used for capitals.
            batch.draw(Textures.location[0][capital? 1 : 0], x - 32, y - 32, 64, 64);

            // Counts the non-empty types so the background box is 39 pixels per shown row. Two
            // non-empty types give a box 78 pixels tall.
            int draw_count = 0;
            for(int i = 0; i < units.length; i++) {
                if(units[i] <= 0) continue;

                draw_count++;
            }
            info_height = 39 * draw_count;

            batch.setColor(0f, 0f, 0f, 0.5f);
            batch.draw(Textures.white, x - 35, y + 12, 70, info_height);

            int currentOffset = 0;
            for(int i = 0; i < units.length; i++) {
                int count = units[i];
                if(count <= 0) continue;

                batch.setColor(1f, 1f, 1f, 1f);
                // The icon row comes from the owner, so team 1 reads row 0 and team 2 reads row 1.
                TextureRegion tex = Textures.build_icons[team - 1][i];
                batch.draw(tex, x - 20, y + currentOffset + 10, 40, 40);

                Engine.font.setColor(1, 1, 1, 1);
                Engine.font.getData().setScale(Engine.font_size_mod * 0.18f);
                String str = "x " + count;
                Engine.font.draw(batch, str, x + 15, y + 25 + currentOffset);

                // Each shown row sits 39 pixels above the last, matching the box height worked out
                // above.
                currentOffset += 39;
            }
        }

        /**
         * Replaces the array instead of zeroing it, so an array obtained earlier from getUnits no
         * longer reflects this location.
         */
        public void resetUnits() {
            units = new int[4];
        }

        public void addConnection(Location l) {
            connections.add(l);
        }

        /**
         * Drops this location from each neighbour's list first, then empties its own, so links are
         * removed in both directions.
         */
        public void removeAllConnections() {
            for(int i = 0; i < connections.size(); i++) {
                Location l = connections.get(i);
                l.getConnections().remove(this);
            }

            connections.clear();
        }

        /**
         * Links both ends at once. The duplicate check looks only at this side's list.
         */
        public void createConnection(Location l2) {
            if(!connections.contains(l2)) {
                // add a connection if it does not already exist
                l2.addConnection(this);
                addConnection(l2);
            }
        }

        public boolean isCapital() { return capital; }

        /**
         * Checks both lists, so a link recorded on just one side still counts as connected.
         */
        public boolean isConnected(Location l) {
            for(int i = 0; i < connections.size(); i++) {
                Location c = connections.get(i);
                if(c == l) return true;
            }
            for(int i = 0; i < l.getConnections().size(); i++) {
                Location c = l.getConnections().get(i);
                if(c == this) return true;
            }
            return false;
        }

        public ArrayList<Location> getConnections() { return connections; }

        public void setTeam(int team) { this.team = team; }
        /**
         * Sums every type except flak. Units of {2,0,1,5} give 3, and a location held only by flak
         * counts as empty when an attack lands.
         */
        public int getUnitCount() {
            int total = 0;
            for(int i = 0; i < units.length; i++)
                if(i != 3) total += units[i];
            return total;
        }
        public float getInfoHeight() { return info_height; }
        public boolean getActive() { return active; }
        public void setActive(boolean active) { this.active = active; }
        public float getX() { return x; }
        public float getY() { return y; }
        public void setX(float x) { this.x = x; }
        public void setY(float y) { this.y = y; }
        public int getTeam() { return team; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public String getName() { return name; }
        public int[] getUnits() { return units; }
        public void setScore(int score) { this.score = score; }
        public int getScore() { return score; }
        /**
         * Reversed on purpose: a higher score sorts earlier, so Collections.sort gives descending
         * scores and reverseOrder gives ascending ones.
         */
        @Override
        public int compareTo(Location loc) {
            if(getScore() < loc.getScore()) return 1;
            if(getScore() > loc.getScore()) return -1;
            return 0;
        }

        /**
         * Unlinks this location from its neighbours but leaves its own list and its place in
         * locations; the caller removes it from the list.
         */
        public void destroy() {
            for(int i = 0; i < connections.size(); i++) {
                Location l = connections.get(i);
                l.getConnections().remove(this);
            }
        }
    }

    /**
     * A group of units travelling in a straight line from one location to another. It sits in the
     * static movements list until finishMovement removes it.
     */
    public class Movement {
        float x = 0, y = 0;
        /**
         * The assignment stores the caller's array itself, so the caller must not reuse it for
         * anything else.
         */
        int[] units;
        Location from, to;
        /**
         * finishMovement adds a type 0 group to the destination and treats type 1 as an attack.
         */
        int type; // 0 = move, 1 = attack

        public Movement(int[] units, Location from, Location to, int type) {
            this.units = units;
            this.from = from;
            this.to = to;
            this.type = type;

            // Starts at the source location and moves toward the destination from there.
            x = from.getX();
            y = from.getY();
        }

        /**
         * Uses the same box-and-rows layout as Location.render, with icons chosen by the source
         * location's team.
         */
        public void render(SpriteBatch batch) {
            int draw_count = 0;
            for(int i = 0; i < units.length; i++) {
                if(units[i] <= 0) continue;

                draw_count++;
            }

            batch.setColor(0f, 0f, 0f, 0.5f);
            batch.draw(Textures.white, x - 35, y + 12, 70, 39 * draw_count);

            int currentOffset = 0;
            for(int i = 0; i < units.length; i++) {
                int count = units[i];
                if(count <= 0) continue;

                batch.setColor(1f, 1f, 1f, 1f);
                TextureRegion tex = Textures.build_icons[from.getTeam() - 1][i];
                batch.draw(tex, x - 20, y + currentOffset + 10, 40, 40);

                Engine.font.setColor(1, 1, 1, 1);
                Engine.font.getData().setScale(Engine.font_size_mod * 0.18f);
                String str = "x " + count;
                Engine.font.draw(batch, str, x + 15, y + 25 + currentOffset);

                currentOffset += 39;
            }
        }

        /**
         * The heading is worked out again each tick from the endpoints, not from the current
         * position. A step of 1.5 with a 5-unit arrival radius means a 140-unit trip ends after
         * about 90 ticks.
         */
        public void update() {
            float angle = Engine.angleBetween(from.getX(), from.getY(), to.getX(), to.getY());
            x += Math.cos(angle) * 1.5;
            y += Math.sin(angle) * 1.5;
            if(Engine.distanceBetween(x, y, to.getX(), to.getY()) <= 5) {
                finishMovement(this);
            }
        }
    }

    /**
     * selected is the location whose panel is open. moving and attacking hold a source waiting for
     * a target tap, and addConnection holds an editor location waiting for its link target.
     */
    protected Location selected, moving, attacking, addConnection;
    /**
     * Allocated with five entries each time a location is opened, and changed by the add_ and
     * remove_ buttons. moveLocation and attackLocation cap it to what the source holds.
     */
    protected int[] selectedUnits; // 0 fighters, 1 bombers, 2 vehicles, 3 flak
    /**
     * onBattleFinished reads this without a null check, so it must point at the battle's movement
     * before that call, and the call clears it afterwards.
     */
    protected static Movement attackedMovement;
    /**
     * tick keeps this button disabled while any movement is in flight.
     */
    protected  Button endPhaseButton;

    /**
     * Scales map coordinates to world pixels; it also undoes the scaling when positions are loaded
     * or new locations are placed.
     */
    public static double MAP_SCALE = 1.4;

    /**
     * These are worked out once when the class loads: 1024 × 1.4 gives 1433 and 512 × 1.4 gives
     * 716. Changing MAP_SCALE later does not update them.
     */
    public static int MAP_WIDTH = (int)(1024 * MAP_SCALE);
    public static int MAP_HEIGHT = (int)(512 * MAP_SCALE);
    private boolean editor, newCampaign;

    /**
     * Static, and written to and read from each save.
     */
    public static int mapId = 1;

    public static int difficulty;

    /**
     * Battle losses summed across the campaign. They are reset for a new campaign and in the
     * editor.
     */
    public static int totalFriendlyLosses, totalEnemyLosses;

    /**
     * Opens a campaign that is not marked as new.
     */
    public CampaignScreen(FileHandle file, boolean editor) {
        this(file, editor, false);
    }

    /**
     * Loads the file when one is given, then in a new campaign varies the starting units and the
     * AI's funds. It ends by running the phase check, which may switch straight to the completion
     * screen if the map already has a single owner.
     */
    public CampaignScreen(FileHandle file, boolean editor, boolean new_campaign) {
        this.editor = editor;
        this.newCampaign = new_campaign;

        // Stops background music and hides ads while the map is shown.
        Sounds.bg_music.stop();
        Engine.platformHandler.showAds(false);

        // Centres the camera on the first screen-sized area at the map's lower left corner.
        Engine.camera.position.set(Engine.WIDTH / 2, Engine.HEIGHT / 2, 0f);

        locations = new ArrayList<CampaignScreen.Location>();
        // Replaces the static list so that movements from an earlier campaign screen do not carry
        // over.
        movements = new ArrayList<CampaignScreen.Movement>();

        totalFriendlyLosses = 0;
        totalEnemyLosses = 0;

        // load overwrites difficulty from the file, so the current choice is kept here and
        // restored below for a new campaign.
        int cache_diff = difficulty;

        if(file != null) {
            load(file);

            //little hack for campaign editor
            if(editor) {
                // In the editor the saved phases are ignored and both sides start at their build
                // phase.
                phase = 0;
                aiPhase = 0;
            }
        }

        if(new_campaign) {
            // first match of the campaign, randomly add up to one extra unit to each unit count
            for(int i = 0; i < locations.size(); i++) {
                // Each unit count has a one-in-two chance of a roll that adds 0 or 1, so on
                // average a count grows by a quarter.
                Location l = locations.get(i);
                for(int q = 0; q < l.getUnits().length; q++) {
                    if(Engine.random.nextFloat() <= 0.5f)
                        l.getUnits()[q] += Engine.random.nextInt(2);
                }
            }

            // the AI gets more money when the player is on team 2
            if(GameScreen.team == 2) aiMoney = 350;
        }

        // For a new campaign the difficulty chosen before loading wins over the value stored in
        // the template file.
        if(new_campaign) difficulty = cache_diff;

        // final check/init
        onNextPhase(false);
    }

    /**
     * Draws in world coordinates: the map, then every stored link, then locations, then travelling
     * movements above them.
     */
    @Override
    public void render(SpriteBatch batch) {
        batch.setColor(1, 1, 1, 1);
        batch.draw(Textures.campaign_map, 0, 0, MAP_WIDTH, MAP_HEIGHT);

        batch.setColor(1f, 1f, 1f, 0.4f);
        for(int i = 0; i < locations.size(); i++) {
            Location l = locations.get(i);
            for(int w = 0; w < l.getConnections().size(); w++) {
                Location l2 = l.getConnections().get(w);

                // The angle runs from l to l2, minus 180 degrees, and the line is drawn from l2,
                // so it points back at l. A link listed on both sides is drawn twice.
                float angle = (float) Math.toDegrees(Engine.angleBetween(l.getX(), l.getY(), l2.getX(), l2.getY())) - 180;
                float length = Engine.distanceBetween(l.getX(), l.getY(), l2.getX(), l2.getY());
                // A line as long as the distance and 2 pixels thick, rotated about its start
                // point.
                batch.draw(Textures.white, l2.getX(), l2.getY() - 1, 0, 0, (int)length, 2, 1, 1, angle, 0, 0, (int)length, 4, false, false);
            }
        }
        batch.setColor(1f, 1f, 1f, 1f);

        for(int i = 0; i < locations.size(); i++) {
            Location l = locations.get(i);
            // The source of a pending move is highlighted like the open location.
            boolean s = l == selected || l == moving;
            l.render(batch, s);
        }

        for(int i = 0; i < movements.size(); i++) {
            Movement m = movements.get(i);
            m.render(batch);
        }
    }

    /**
     * Draws screen-space overlays. With a location open it dims the map and lists each unit type;
     * otherwise it draws a top bar. The prompt line and the title or money line are drawn over
     * either.
     */
    @Override
    public void renderHUD(SpriteBatch batch) {
        batch.setColor(1f, 1f, 1f, 1f);
        if(selected != null) {
            // draw dark background
            batch.setColor(0f, 0f, 0f, 0.7f);
            batch.draw(Textures.white, 0, 0, Engine.WIDTH, Engine.HEIGHT);

            // draw location name
            if(selected.getTeam() == 1) Engine.font.setColor(0.2f, 0.9f, 0.2f, 1f);
            else if(selected.getTeam() == 2) Engine.font.setColor(0.9f, 0.2f, 0.2f, 1f);
            else Engine.font.setColor(0.5f, 0.5f, 0.5f, 1f);

            // The location name is tinted green, red or grey by owner.
            Engine.font.getData().setScale(Engine.font_size_mod * 0.4f);
            Engine.font.draw(batch, selected.getName(), 4, Engine.HEIGHT - 10);

            if(phase == 0) {
                batch.setColor(1, 1, 1, 1);
                Engine.font.setColor(1, 1, 1, 1);

                // One row per unit type, 60 pixels apart from the bottom of the screen, with 80
                // pixel icons.
                for(int i = 0; i < selected.getUnits().length; i++) {
                    int count = selected.getUnits()[i];
                    // Neutral locations borrow team 1's icons so that index 0 is used instead of
                    // -1.
                    TextureRegion tex = Textures.build_icons[Math.max(selected.getTeam() - 1, 0)][i];
                    int offset = i * 60;


                    batch.draw(tex, 20, offset, 80, 80);

                    Engine.font.getData().setScale(Engine.font_size_mod * 0.6f);
                    Engine.font.draw(batch, "x " + count, 130, 60 + offset);

                    // Prices appear only in play mode and only on the player's own active
                    // locations, where the buy buttons also appear.
                    if(!editor) {
                        if(selected.getTeam() == GameScreen.team && selected.getActive())
                            Engine.font.draw(batch, "$" + unitCosts[i], 300, 60 + offset);
                    }
                }

                Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
                Engine.font.setColor(1, 1, 1, 1);
                Engine.font.draw(batch, "Buy units here at each location you own.", Engine.WIDTH / 2 - Engine.getFontBounds("Buy units here at each location you own.").width / 2, Engine.HEIGHT - 45);
            } else if(phase == 1) {
                batch.setColor(1, 1, 1, 1);
                Engine.font.setColor(1, 1, 1, 1);

                for(int i = 0; i < selected.getUnits().length; i++) {
                    int count = selected.getUnits()[i];
                    TextureRegion tex = Textures.build_icons[Math.max(selected.getTeam() - 1, 0)][i];

                    int offset = i * 60;

                    batch.draw(tex, 20, offset, 80, 80);

                    Engine.font.getData().setScale(Engine.font_size_mod * 0.6f);
                    Engine.font.draw(batch, "x " + count, 130, 60 + offset);

                    // The second number is how many of this type are picked for the move, taken
                    // from selectedUnits.
                    if(selected.getTeam() == GameScreen.team && selected.getActive())
                        Engine.font.draw(batch, "" + selectedUnits[i], 280, 60 + offset);
                }

                Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
                Engine.font.setColor(1, 1, 1, 1);
                Engine.font.draw(batch, "Press the arrows below to select the units you want to move.", Engine.WIDTH / 2 - Engine.getFontBounds("Press the arrows below to select the units you want to move.").width / 2, Engine.HEIGHT - 45);
            } else if(phase == 2) {
                batch.setColor(1, 1, 1, 1);
                Engine.font.setColor(1, 1, 1, 1);

                for(int i = 0; i < selected.getUnits().length; i++) {
                    int count = selected.getUnits()[i];
                    TextureRegion tex = Textures.build_icons[Math.max(selected.getTeam() - 1, 0)][i];

                    int offset = i * 60;

                    batch.draw(tex, 20, offset, 80, 80);

                    Engine.font.getData().setScale(Engine.font_size_mod * 0.6f);
                    Engine.font.draw(batch, "x " + count, 130, 60 + offset);

                    if(selected.getTeam() == GameScreen.team && selected.getActive())
                        Engine.font.draw(batch, "" + selectedUnits[i], 280, 60 + offset);
                }

                Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
                Engine.font.setColor(1, 1, 1, 1);
                Engine.font.draw(batch, "Press the arrows below to select the units you want to attack with.", Engine.WIDTH / 2 - Engine.getFontBounds("Press the arrows below to select the units you want to attack with.").width / 2, Engine.HEIGHT - 45);
            } else if(phase == 3) {
                batch.setColor(1, 1, 1, 1);
                Engine.font.setColor(1, 1, 1, 1);

                for(int i = 0; i < selected.getUnits().length; i++) {
                    int count = selected.getUnits()[i];
                    TextureRegion tex = Textures.build_icons[Math.max(selected.getTeam() - 1, 0)][i];

                    int offset = i * 60;

                    batch.draw(tex, 20, offset, 80, 80);

                    Engine.font.getData().setScale(Engine.font_size_mod * 0.6f);
                    Engine.font.draw(batch, "x " + count, 130, 60 + offset);
                }
            }
        } else {
            // With no panel open, only a dark bar behind the title, money and prompt is drawn.
            batch.setColor(0, 0, 0, 0.6f);
            batch.draw(Textures.white, 0, Engine.HEIGHT - 70, Engine.WIDTH, 70);
        }

        // Only one prompt line is drawn. A pending move, attack or link target takes precedence
        // over the phase hint.
        if(moving != null) {
            Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
            Engine.font.setColor(1, 1, 1, 1);
            Engine.font.draw(batch, "Tap a friendly connected location to move your selected units to it.", Engine.WIDTH / 2 - Engine.getFontBounds("Tap a friendly connected location to move your selected units to it.").width / 2, Engine.HEIGHT - 45);
        } else if(attacking != null) {
            Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
            Engine.font.setColor(1, 1, 1, 1);
            Engine.font.draw(batch, "Tap a connected enemy location to attack with your selected units.", Engine.WIDTH / 2 - Engine.getFontBounds("Tap a connected enemy location to attack with your selected units.").width / 2, Engine.HEIGHT - 45);
        } else if(addConnection != null) {
            Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
            Engine.font.setColor(1, 1, 1, 1);
            Engine.font.draw(batch, "Select a location to connect to.", Engine.WIDTH / 2 - Engine.getFontBounds("Select a location to connect to.").width / 2, Engine.HEIGHT - 45);
        } else if(selected == null) {
            if(phase == 0) {
                Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
                Engine.font.setColor(1, 1, 1, 1);
                Engine.font.draw(batch, "Tap a friendly location to build units there.", Engine.WIDTH / 2 - Engine.getFontBounds("Tap a friendly location to build units there.").width / 2, Engine.HEIGHT - 45);
            } else if(phase == 1) {
                Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
                Engine.font.setColor(1, 1, 1, 1);
                Engine.font.draw(batch, "Tap a friendly location to move your units from.", Engine.WIDTH / 2 - Engine.getFontBounds("Tap a friendly location to move your units from.").width / 2, Engine.HEIGHT - 45);
            } else if(phase == 2) {
                Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
                Engine.font.setColor(1, 1, 1, 1);
                Engine.font.draw(batch, "Tap a friendly location to attack from.", Engine.WIDTH / 2 - Engine.getFontBounds("Tap a friendly location to attack from.").width / 2, Engine.HEIGHT - 45);
            } else if(phase == 3) {
                Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
                Engine.font.setColor(1, 1, 1, 1);
                Engine.font.draw(batch, "Waiting for the enemy to finish their turn.", Engine.WIDTH / 2 - Engine.getFontBounds("Waiting for the enemy to finish their turn.").width / 2, Engine.HEIGHT - 45);
            }
        }

        // In the editor the title is fixed and money is hidden.
        if(editor) {
            Engine.font.getData().setScale(Engine.font_size_mod * 0.4f);
            Engine.font.draw(batch, "Map Editor", Engine.WIDTH / 2 - Engine.getFontBounds("Map Editor").width / 2, Engine.HEIGHT - 10);
        } else {
            Engine.font.setColor(1, 1, 1, 1);

            String title = "Build Phase";
            if(phase == 1) {
                title = "Move Phase";
                // Setting the rotation back in the move phase means the enemy-turn spinner starts
                // from the same angle each turn.
                spinnyRot = 0;
            } else if(phase == 2) title = "Attack Phase";
            else if(phase == 3) {
                Engine.font.setColor(0.8f, 0.2f, 0.2f, 1f);
                batch.setColor(1f, 1f, 1f, 1f);
                // The spinner turns 10.42 degrees per HUD frame while the enemy moves.
                batch.draw(Textures.spinny, 55, Engine.HEIGHT - 50, 16, 16, 32, 32, 1, 1, spinnyRot, 0, 0, 64, 64, false, false);
                spinnyRot -= 10.42f;
                title = "Enemy's Turn";
            }

            Engine.font.getData().setScale(Engine.font_size_mod * 0.4f);
            Engine.font.draw(batch, title, Engine.WIDTH / 2 - Engine.getFontBounds(title).width / 2, Engine.HEIGHT - 10);

            String money_str = "$" + money;
            Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
            Engine.font.setColor(1, 1, 1, 1);
            Engine.font.draw(batch, money_str, Engine.WIDTH / 2 - Engine.getFontBounds(money_str).width / 2, Engine.HEIGHT - 30);
        }
    }
    /**
     * Rotation of the enemy-turn spinner in degrees; renderHUD changes it and resets it.
     */
    float spinnyRot = 0f;
    /**
     * Ticks left before the AI's next step. aiThink sets it, and tick counts it down by one each
     * tick.
     */
    float aiTimer = 0f;

    /**
     * Moves every movement one step each tick. In phase 3 the AI acts only once the timer is at or
     * below zero and no movement is in flight. With aiTimer at 2, the third tick after it was set
     * calls aiThink.
     */
    @Override
    public void tick() {
        for(int i = 0; i < movements.size(); i++) {
            Movement m = movements.get(i);
            m.update();
        }

        if(phase == 3) {
            // ai turn
            if(aiTimer > 0) {
                // The timer also runs down while movements are still travelling, so a long delay
                // and a trip overlap instead of adding up.
                aiTimer--;
            } else { if(movements.size() <= 0) { aiThink(); } else aiTimer--; }
        }

        // Ending a phase is blocked while any movement has not arrived.
        if(endPhaseButton != null)
            endPhaseButton.enabled(movements.size() <= 0);
    }

    /**
     * Rebuilds the AI's queue. It reactivates every location only when the turn starts from its
     * build step, so a save loaded mid-turn keeps its active flags.
     */
    public void onAiStartTurn() {
        System.out.println("AI is starting its turn.");
        aiTimer = 0f;
        resetAiLocations(aiPhase <= 0);
    }

    /**
     * Puts the AI back to its build step and clears the delay so its next turn starts at once.
     */
    public void onAiEndTurn() {
        aiPhase = 0;
        aiTimer = 0f;
        System.out.println("AI's turn has ended.");
    }

    /**
     * Queue of AI locations still to handle in the current AI phase; aiThink takes one from the
     * front per call.
     */
    private ArrayList<Location> aiLocations;

    /**
     * Refills the queue and reactivates every location, as aiThink does between its phases.
     */
    public void resetAiLocations() {
        resetAiLocations(true);
    }

    /**
     * Collects every location of the AI's team, neither the player's nor neutral, for the AI to go
     * through.
     */
    public void resetAiLocations(boolean activate) {
        // Replaced with a new list on every call, so removals from an earlier queue have no effect
        // on it.
        aiLocations = new ArrayList<CampaignScreen.Location>();
        for(int i = 0; i < locations.size(); i++) {
            Location l = locations.get(i);
            if(l.getTeam() == GameScreen.team || l.getTeam() == 0) continue;
            aiLocations.add(l);
        }

        // Reactivation lets each AI phase tell handled locations from waiting ones by their active
        // flag.
        if(activate) activateLocations();
    }

    /**
     * Advances the AI by one location per call. The build step scores locations and then spends
     * money in one go, the move step sends interior armies toward the front, the attack step
     * strikes weak neighbours, and the fourth step ends the turn.
     */
    public void aiThink() {
        // The default delay before the next step; branches that start a movement or a battle raise
        // it.
        aiTimer = 50;
        System.out.println("AI is thinking... Phase: " + aiPhase);
        // With no AI-side locations left, only neutral ones, the AI's turn ends at once.
        if(aiLocations.size() <= 0) aiPhase = 3;

        if(aiPhase == 0) {
            // buy units
            aiTimer = 2;
            // aiLocations is non-empty here; resetAiLocations refills it after each phase.
            Location l = aiLocations.remove(0);
            // Each build-step call handles one location, marks it inactive and scores how exposed
            // it is.
            System.out.println("AI observing location: " + l.getName());
            if(l.getActive()) {
                ArrayList<Location> cons = l.getConnections();
                l.setActive(false);

                // find highest enemy unit count
                int eunits = 0;
                // Any neighbour not on this location's team counts, neutral ones included.
                for(int i2 = 0; i2 < cons.size(); i2++) {
                    Location l2 = cons.get(i2);
                    if(l2.getTeam() != l.getTeam()) {
                        int enemycount = l2.getUnits()[0];
                        if(enemycount > eunits) eunits = enemycount;
                    }
                }

                // The score is the strongest neighbouring foreign fighter count minus this
                // location's own fighters. Neighbours with 5 and 3 fighters and 2 fighters of its
                // own give a score of 3.
                int score = eunits - l.getUnits()[0];
                l.setScore(score);
                System.out.println("Location score: " + score);
            }
            // After the last location is scored, the queue is refilled and sorted by score,
            // highest first, so the most threatened locations buy first.
            if(aiLocations.size() <= 0) {
                // we are done gathering units, move to the next step
                resetAiLocations();

                Collections.sort(aiLocations);

                // calculate how much to spend
                int gonnaspend_f = (int) Math.floor(aiMoney*0.56f / unitCosts[0]);
                // The budget is split 56% fighters, 30% bombers, 10% vehicles and 4% flak, counted
                // in units. With 300 money that is 16, 6, 2 and 1. purchaseUnit refuses any
                // purchase that the money left cannot cover in full.
                int gonnaspend_b = (int) Math.floor(aiMoney*0.3f / unitCosts[1]);
                int gonnaspend_v = (int) Math.floor(aiMoney*0.1f / unitCosts[2]);
                int gonnaspend_fl = (int) Math.floor(aiMoney*0.04f / unitCosts[3]);
                System.out.println("CAN BUY: " + gonnaspend_f + ", " + gonnaspend_b + ", " + gonnaspend_v + ", " + gonnaspend_fl);

                for(int i = 0; i < aiLocations.size(); i++) {
                    Location loc = aiLocations.get(i);
                    System.out.println(loc.getName() + ": " + loc.getScore());

                    // For each unit type, column 0 holds the type index and column 1 the total of
                    // that type across this location's foreign neighbours.
                    int[][] units = new int[4][2];

                    for(int i2 = 0; i2 < loc.getConnections().size(); i2++) {
                        Location l2 = loc.getConnections().get(i2);
                        if(l2.getTeam() != loc.getTeam()) {
                            for(int w = 0; w < l2.getUnits().length; w++) {
                                units[w][0] = w;
                                units[w][1] += l2.getUnits()[w];
                            }
                        }
                    }

                    // Orders the rows by the type index in column 0, so the lookups by type below
                    // read the matching totals.
                    Arrays.sort(units, new Comparator<int[]>() {
                        @Override
                        public int compare(int[] o1, int[] o2) {
                            return Integer.compare(o1[0], o2[0]);
                        }
                    });

                    // match the neighbouring enemy fighters, then buy bombers and vehicles
                    // based on the neighbouring enemy vehicles and flak

                    int numfneeded = units[0][1];
                    // Buys enough fighters to equal the neighbouring foreign fighters, or the
                    // whole fighter budget left if that is fewer. Needing 5 with 16 in the budget
                    // buys 5 and leaves 11.
                    if(gonnaspend_f > 0) {
                        if(gonnaspend_f >= numfneeded) {
                            purchaseUnit(0, loc, numfneeded);
                            gonnaspend_f -= numfneeded;
                        } else {
                            purchaseUnit(0, loc, gonnaspend_f);
                            gonnaspend_f = 0;
                        }
                    }

                    // Bombers needed are a third of the neighbouring vehicles plus flak, rounded
                    // up. Four vehicles and 3 flak make 7, so 3 bombers are needed.
                    numfneeded = (int) Math.ceil((units[2][1] + units[3][1]) / 3f);
                    if(gonnaspend_b > 0) {
                        if(gonnaspend_b >= numfneeded) {
                            purchaseUnit(1, loc, numfneeded);
                            gonnaspend_b -= numfneeded;
                        } else {
                            purchaseUnit(1, loc, gonnaspend_b);
                            gonnaspend_b = 0;
                        }
                    }

                    // Vehicles needed are a quarter of the same total, rounded up, so 7 gives 2.
                    numfneeded = (int) Math.ceil((units[2][1] + units[3][1]) / 4f);
                    if(gonnaspend_v > 0) {
                        if(gonnaspend_v >= numfneeded) {
                            purchaseUnit(2, loc, numfneeded);
                            gonnaspend_v -= numfneeded;
                        } else {
                            purchaseUnit(2, loc, gonnaspend_v);
                            gonnaspend_v = 0;
                        }
                    }

                    // Any flak budget left is bought here in full, so only the first location in
                    // score order that reaches this point with budget left gets flak.
                    if(gonnaspend_fl > 0) {
                        if(gonnaspend_fl >= 1) {
                            purchaseUnit(3, loc, gonnaspend_fl);
                            gonnaspend_fl -= gonnaspend_fl;
                        } else {
                            purchaseUnit(3, loc, gonnaspend_fl);
                            gonnaspend_fl = 0;
                        }
                    }
                }

                // A second pass spreads leftover bombers and vehicles. Each location takes a
                // quarter of what is left, rounded up: a budget of 4 gives 1, 1, 1, 1 down the
                // list.
                for(int i = 0; i < aiLocations.size(); i++) {
                    Location loc = aiLocations.get(i);

                    int numfneeded = (int) Math.ceil(gonnaspend_b / 4f);

                    if(gonnaspend_b > 0) {
                        if(gonnaspend_b >= numfneeded) {
                            purchaseUnit(1, loc, numfneeded);
                            gonnaspend_b -= numfneeded;
                        } else {
                            purchaseUnit(1, loc, gonnaspend_b);
                            gonnaspend_b = 0;
                        }
                    }

                    numfneeded = (int) Math.ceil(gonnaspend_v / 4f);

                    if(gonnaspend_v > 0) {
                        if(gonnaspend_v >= numfneeded) {
                            purchaseUnit(2, loc, numfneeded);
                            gonnaspend_v -= numfneeded;
                        } else {
                            purchaseUnit(2, loc, gonnaspend_v);
                            gonnaspend_v = 0;
                        }
                    }
                }

                // A last pass gives one fighter to each location in score order until the fighter
                // budget is gone.
                for(int i = 0; i < aiLocations.size(); i++) {
                    Location loc = aiLocations.get(i);

                    if(gonnaspend_f > 0) {
                        purchaseUnit(0, loc);
                        gonnaspend_f--;
                    }
                }

                System.out.println("AI MONEY LEFT: " + aiMoney);

                // Moves on to the move step with a fresh, reactivated queue.
                aiPhase++;
                resetAiLocations();
            }
        } else if(aiPhase == 1) {
            // Each move-step call handles one location and marks it inactive; only locations with
            // some units may move.
            Location l = aiLocations.remove(0);
            System.out.println("AI observing location: " + l.getName());
            if(l.getActive()) {
                l.setActive(false);

                int unitCount = 0;
                for(int i = 0; i < l.getUnits().length; i++)
                    unitCount += l.getUnits()[i];

                if(unitCount > 0) {
                    ArrayList<Location> cons = l.getConnections();

                    // A location is on the border if any neighbour is on a different team, neutral
                    // included. Border locations keep their units.
                    boolean border = false;
                    for(int i = 0; i < cons.size(); i++) {
                        Location l2 = cons.get(i);
                        if(l2.getTeam() != l.getTeam()) {
                            // is border
                            border = true;
                            break;
                        }
                    }

                    if(!border) {
                        // look for a closest border to a friendly border and then find the closest connected location to this location that leads to the friendly border
                        Location b = null;
                        float closest = 10000000;
                        // Finds the nearest same-team location, by straight-line distance, that
                        // has a foreign neighbour.
                        for(int i = 0; i < locations.size(); i++) {
                            Location o = locations.get(i);
                            if(o == l) continue;
                            if(o.getTeam() == l.getTeam()) {
                                // friendly location
                                for(int i2 = 0; i2 < o.getConnections().size(); i2++) {
                                    Location o2 = o.getConnections().get(i2);
                                    if(o2.getTeam() != o.getTeam()) {
                                        // is border location
                                        float d = Engine.distanceBetween(l.getX(), l.getY(), o.getX(), o.getY());
                                        if(d < closest) { b = o; closest = d; }
                                        // Stops at the first foreign neighbour found, since one is
                                        // enough to mark o as a border location.
                                        break;
                                    }
                                }
                            }
                        }
                        Location n = null;
                        closest = 10000000;
                        if(b != null) {
                            // Picks the same-team neighbour of l that lies closest to that border
                            // location, as the next hop toward the front.
                            for(int i = 0; i < cons.size(); i++) {
                                Location l2 = cons.get(i);
                                if(l2.getTeam() != l.getTeam()) continue; // must be friendly
                                float d = Engine.distanceBetween(b.getX(), b.getY(), l2.getX(), l2.getY());
                                if(d < closest) { n = l2; closest = d; }
                            }

                            // move to n
                            if(n != null) {
                                // A copy is passed because moveLocation subtracts the moved units
                                // from the source's array. If the same array were passed, it would
                                // zero the group being moved.
                                moveLocation(l, n, l.getUnits().clone());
                                // Waits 400 ticks, with the trip itself running down the same
                                // timer, before the next location is handled.
                                aiTimer = 400;
                            }
                        }
                    }
                }
            }

            // When the queue empties, the AI moves on to its attack step with a fresh, reactivated
            // queue.
            if(aiLocations.size() <= 0) {
                aiPhase++;
                resetAiLocations();
            }
        } else if(aiPhase == 2) {
            // Each attack-step call looks at one location and may launch a single attack from it.
            Location l = aiLocations.remove(0);
            System.out.println("AI observing location: " + l.getName());
            if(l.getActive()) {
                int unitCount = 0;
                // Only fighters, bombers and vehicles count here, because flak cannot attack.
                for(int i = 0; i < 3; i++)
                    unitCount += l.getUnits()[i];
                System.out.println("Unit Count: " + unitCount);
                if(unitCount > 0) {
                    ArrayList<Location> cons = l.getConnections();
                    l.setActive(false);

                    ArrayList<Location> able_locations = new ArrayList<Location>();

                    int total_enemy_units = 0;

                    for(int i = 0; i < cons.size(); i++) {
                        Location l2 = cons.get(i);
                        if(l2.getTeam() != l.getTeam()) {
                            // must be enemy
                            int row_enemies = l2.getUnits()[0] + l2.getUnits()[1] + l2.getUnits()[2] + l2.getUnits()[3];
                            total_enemy_units += row_enemies;
                            l2.setScore(row_enemies);
                            able_locations.add(l2);
                        }
                    }

                    // The AI attacks only when its attackers number at least the enemy total
                    // across all neighbours minus 4. With 6 attackers and 9 enemies around, 6 ≥ 5,
                    // so it goes ahead.
                    if(able_locations.size() > 0 && unitCount >= total_enemy_units - 4) {
                        // Ascending by score, the adjacent enemy unit count, so the weakest is first.
                        Collections.sort(able_locations, Collections.reverseOrder());

                        // The first entry is the neighbour with the fewest units.
                        Location a = able_locations.get(0);
                        // The AI attacks only with more than 2 fighters beyond the target's
                        // fighters. For example, 8 against 3 qualifies.
                        if(a != null && l.getUnits()[0] > a.getUnits()[0] + 2) {
                            // Reserves keep back the surplus over the target, minus 2 fighters and
                            // minus 1 bomber. Own {8,4,3} against {3,2,1} keeps 3, 1 and 2 and
                            // sends 5 fighters, 3 bombers and 1 vehicle.
                            int fighter_reserve = l.getUnits()[0] - a.getUnits()[0];
                            if(fighter_reserve < 0) fighter_reserve = 0;
                            else fighter_reserve -= 2;
                            int bomber_reserve = l.getUnits()[1] - a.getUnits()[1];
                            if(bomber_reserve < 0) bomber_reserve = 0;
                            else bomber_reserve -= 1;
                            int vehicle_reserve = l.getUnits()[2] - a.getUnits()[2];
                            if(vehicle_reserve < 0) vehicle_reserve = 0;

                            // if the target is the only enemy neighbour, attack with everything
                            int current_enemy_units_at_a = a.getUnits()[0] + a.getUnits()[1] + a.getUnits()[2] + a.getUnits()[3];
                            // When every neighbouring enemy unit is at the target, nothing else
                            // threatens this location, so nothing is held back.
                            if(total_enemy_units - current_enemy_units_at_a <= 0) {
                                fighter_reserve = 0;
                                bomber_reserve = 0;
                                vehicle_reserve = 0;
                            }

                            // The flak slot is 0, and attackLocation caps each count to what the
                            // location holds.
                            attackLocation(l, a, new int[] { l.getUnits()[0] - fighter_reserve, l.getUnits()[1] - bomber_reserve, l.getUnits()[2] - vehicle_reserve, 0 });
                            a.setActive(false);
                            System.out.println("Attacking location: " + a.getName());
                            // Waits 600 ticks, long enough to cover the trip and any battle it
                            // starts.
                            aiTimer = 600;
                        }
                    }
                }
            }

            if(aiLocations.size() <= 0) {
                aiPhase++;
                resetAiLocations();
            }
        } else {
            // The fourth step hands control back: phase 3 wraps to 0 and both sides are paid.
            onAiEndTurn();
            endPhase();
        }
    }

    /**
     * Applies a battle's outcome to the attacked location. Survivors of the winning side, counted
     * from GameScreen's entities, become its garrison, plus that side's leftover counts. The
     * winner's survivors and leftovers are added, losses are summed, the location is marked
     * inactive, and the selection and UI are reset before saving.
     */
    public void onBattleFinished(boolean playerWon) {
        boolean attackerWon = !playerWon;
        // When the player's side attacked, the attacker won exactly when the player did; otherwise
        // the attacker won when the player lost.
        if(attackedMovement.from.getTeam() == GameScreen.team) attackerWon = playerWon;

        Engine.platformHandler.showAds(false);
        Engine.camera.position.set(Engine.WIDTH / 2, Engine.HEIGHT / 2, 0f);

        // Surviving entities counted by team, in row team minus 1, and by campaign unit type in
        // the column.
        int[][] rem = new int[2][5]; // team, unitCount

        for(int i = 0; i < GameScreen.entities.size(); i++) {
            Entity orig = GameScreen.entities.get(i);
            // A campaign type of -1 marks an entity that does not belong to any campaign unit
            // count.
            if(orig.getCampaignType() == -1) continue;
            if(!orig.isAlive() || !orig.isValid()) continue;

            rem[orig.getTeam() - 1][orig.getCampaignType()]++;
        }

        // attacking team won
        if(attackerWon) {
            // The attacker takes the location, and its garrison is replaced by the attacker's
            // survivors.
            attackedMovement.to.setTeam(attackedMovement.from.getTeam());
            attackedMovement.to.resetUnits();
            for(int i = 0; i < attackedMovement.to.getUnits().length; i++) {
                attackedMovement.to.getUnits()[i] += rem[attackedMovement.from.getTeam() - 1][i];
            }
        } else {
            // The defender keeps the location, and its garrison becomes the defender's survivors
            // only.
            attackedMovement.to.resetUnits();
            for(int i = 0; i < attackedMovement.to.getUnits().length; i++) {
                attackedMovement.to.getUnits()[i] += rem[attackedMovement.to.getTeam() - 1][i];
            }
        }

        // GameScreen's leftover counts for the winning side, enemy side when the player lost and
        // friendly side when the player won, are added to the garrison.
        if(!playerWon) {
            if(GameScreen.level_en_fighters_left > 0) attackedMovement.to.getUnits()[0] += GameScreen.level_en_fighters_left;
            if(GameScreen.level_en_bombers_left > 0) attackedMovement.to.getUnits()[1] += GameScreen.level_en_bombers_left;
            if(GameScreen.level_en_vehicles_left > 0) attackedMovement.to.getUnits()[2] += GameScreen.level_en_vehicles_left;
            if(GameScreen.level_en_flak_left > 0) attackedMovement.to.getUnits()[3] += GameScreen.level_en_flak_left;
        } else {
            if(GameScreen.level_fr_fighters_left > 0) attackedMovement.to.getUnits()[0] += GameScreen.level_fr_fighters_left;
            if(GameScreen.level_fr_bombers_left > 0) attackedMovement.to.getUnits()[1] += GameScreen.level_fr_bombers_left;
            if(GameScreen.level_fr_vehicles_left > 0) attackedMovement.to.getUnits()[2] += GameScreen.level_fr_vehicles_left;
            if(GameScreen.level_fr_flak_left > 0) attackedMovement.to.getUnits()[3] += GameScreen.level_fr_flak_left;
        }

        totalFriendlyLosses += GameScreen.friendlyLosses;
        totalEnemyLosses += GameScreen.enemyLosses;

        // The fought-over location cannot act again this phase. Clearing the movement means the
        // next battle needs it set again.
        attackedMovement.to.setActive(false);
        attackedMovement = null;

        moving = null;
        attacking = null;
        selected = null;

        createDefaultUI();

        // The result is saved right away, so a restart resumes after the battle.
        save();
    }

    /**
     * Starts a move only between connected locations of the same team. Requests are capped per
     * type to the source's counts, the units leave the source at once and stay in the Movement
     * until arrival, and the destination is marked inactive.
     */
    public void moveLocation(Location loc1, Location loc2, int[] units) {
        if(loc2.getTeam() == loc1.getTeam() && loc2.isConnected(loc1)) {
            System.out.println("Moving from " + loc1.getName() + " to " + loc2.getName());
            int count = 0;
            // count sums the requested numbers before capping. Entries past the source's four
            // types are set to zero.
            for(int i = 0; i < units.length; i++) {
                count += units[i];
                if(i < loc1.getUnits().length) {
                    if(units[i] > loc1.getUnits()[i])
                        units[i] = loc1.getUnits()[i];
                } else units[i] = 0;
            }

            if(count > 0) {
                // The units array passed in is stored in the movement and changed in place by the
                // capping above.
                movements.add(new Movement(units, loc1, loc2, 0));
                for(int i3 = 0; i3 < loc1.getUnits().length && i3 < units.length; i3++) {
                    loc1.getUnits()[i3] -= units[i3];
                }
                loc2.setActive(false);
            }
        }
    }

    /**
     * Starts an attack only on a connected location of another team, neutral included. Flak is
     * removed and the rest is capped as in moveLocation. Unlike a move, the target is not marked
     * inactive here.
     */
    public void attackLocation(Location loc1, Location loc2, int[] units) {
        if(loc2.getTeam() != loc1.getTeam() && loc2.isConnected(loc1)) {
            if(units.length >= 4) units[3] = 0; // cannot attack with flak

            int count = 0;
            for(int i = 0; i < units.length; i++) {
                count += units[i];
                if(i < loc1.getUnits().length) {
                    if(units[i] > loc1.getUnits()[i])
                        units[i] = loc1.getUnits()[i];
                } else units[i] = 0;
            }

            if(count > 0) {
                movements.add(new Movement(units, loc1, loc2, 1));
                for(int i2 = 0; i2 < loc1.getUnits().length && i2 < units.length; i2++) {
                    loc1.getUnits()[i2] -= units[i2];
                }
            }
        }
    }

    /**
     * Routes a tapped location by the pending mode. A move needs a connected location of the
     * player's own team. An attack is checked inside attackLocation. A link target completes the
     * editor link. With no mode set, the location's panel opens with a fresh selection.
     */
    public void onLocationSelected(Location loc) {
        if(moving != null) {
            // we are currently moving units around
            if(loc.getTeam() == GameScreen.team) {
                if(loc.isConnected(moving)) {
                    moveLocation(moving, loc, selectedUnits);
                }
            }
        } else if(attacking != null) {
            // we are currently selecting where to attack with this location
            attackLocation(attacking, loc, selectedUnits);
        } else if(addConnection != null) {
            // we are adding a new connection to this location
            addConnection.createConnection(loc);
            // Only one link is made per Add Connection press.
            addConnection = null;
        } else {
            selected = loc;
            // Five slots, one more than the unit types, so every add_ or remove_ index has a slot.
            selectedUnits = new int[5];
            createLocationUI();
        }
    }

    /**
     * Closing the panel also rebuilds the default buttons.
     */
    public void onLocationDeselected() {
        selected = null;
        createDefaultUI();
    }

    /**
     * Used at each phase change and whenever the AI's queue is rebuilt.
     */
    public void activateLocations() {
        for(int i = 0; i < locations.size(); i++) {
            Location l = locations.get(i);
            l.setActive(true);
        }
    }

    public void onNextPhase() {
        onNextPhase(true);
    }

    /**
     * Ends the campaign when the map has a single owner. Any location not on the player's team
     * counts as enemy, neutral included, so the player wins only by holding every location.
     * Otherwise it saves, closes any open panel or pending move, rebuilds the UI, optionally
     * reactivates every location, and starts the AI if phase 3 has begun.
     */
    public void onNextPhase(boolean activate) {
        boolean mineleft = false;
        boolean enemyleft = false;
        for(int i = 0; i < locations.size(); i++) {
            Location l = locations.get(i);
            if(l.getTeam() == GameScreen.team)
                mineleft = true;
            else
                enemyleft = true;
        }

        // The completion screen replaces this one, so the rest of the phase change does not run.
        if(mineleft && !enemyleft) { Engine.curscreen = new CampaignCompleteScreen(true); }
        else if(enemyleft && !mineleft) { Engine.curscreen = new CampaignCompleteScreen(false); }

        // new phase, autosave
        else {
            // Autosave runs before the new phase's changes, so it records the start of the phase.
            save();
            selected = null;
            moving = null;
            createDefaultUI();

            if(activate) activateLocations();

            if(phase == 3) {
                onAiStartTurn();
            }
        }
    }

    /**
     * Clears every UI object and adds the mode's buttons. There is no End Phase button during the
     * enemy turn, which ends itself through aiThink.
     */
    public void createDefaultUI() {
        Engine.uiobjects.clear();
        if(editor) {
            Engine.uiobjects.add(new Button(Engine.WIDTH - 60, 16, 120, 34, 0.3f, "Save Map", true));
            Engine.uiobjects.add(new Button(Engine.WIDTH - 220, 16, 150, 34, 0.3f, "Add Location", true));
        } else {
            Engine.uiobjects.add(new Button(Engine.WIDTH - 30, Engine.HEIGHT - 30, 40, 40, 0.4f, "Pause", true, 5, true));
            if(phase != 3) {
                endPhaseButton = new Button(80, Engine.HEIGHT - 35, 120, 34, 0.3f, "End Phase", true);
                Engine.uiobjects.add(endPhaseButton);
            }
        }
    }

    /**
     * Lands a movement. A move adds its units to the destination. An attack on a location with no
     * non-flak units captures it outright. Otherwise a BattleScreen opens, which assumes the
     * current screen is this campaign screen.
     */
    public static void finishMovement(Movement m) {
        movements.remove(m);
        if(m.type == 0) {
            for(int i = 0; i < m.to.getUnits().length; i++) {
                m.to.getUnits()[i] += m.units[i];
            }
        } else if(m.type == 1) {
            // attack a location
            if(m.to.getUnitCount() <= 0) {
                // move in automatically since there is nobody to defend the location
                m.to.setTeam(m.from.getTeam());
                // A capture replaces the garrison with the attackers. A target {0,0,0,3} hit by
                // {2,1,0,0} becomes {2,1,0,0} and loses its flak.
                for(int i2 = 0; i2 < m.to.getUnits().length; i2++) {
                    m.to.getUnits()[i2] = m.units[i2];
                }
                // The captured location cannot act again this phase.
                m.to.setActive(false);
            } else {
                // battle time!
                Engine.curscreen = new BattleScreen((CampaignScreen)Engine.curscreen, m);
            }
        }
    }

    /**
     * Rebuilds the panel's buttons for the open location; selected must be set. Per-type buttons
     * carry their type index after buy_, add_ or remove_, which onUIReleased reads back.
     */
    public void createLocationUI() {
        Engine.uiobjects.clear();
        // The Close button is added in every mode.
        Engine.uiobjects.add(new Button(Engine.WIDTH - 35, Engine.HEIGHT - 16, 65, 34, 0.3f, "Close", true));

        if(editor) {
            Engine.uiobjects.add(new Button(150, Engine.HEIGHT - 80, 220, 34, 0.3f, "Switch Team", true));
            Engine.uiobjects.add(new Button(150, Engine.HEIGHT - 130, 220, 34, 0.3f, "Add Connection", true));
            Engine.uiobjects.add(new Button(150, Engine.HEIGHT - 195, 260, 34, 0.3f, "Remove All Connections", true));
            Engine.uiobjects.add(new Button(450, Engine.HEIGHT - 130, 220, 34, 0.3f, "Remove Location", true));

            // The label doubles as the button text, and pressing it moves the terrain type on to
            // the next one.
            String name = (selected.getType() == 0? "Forest" : (selected.getType() == 1? "Snow" : (selected.getType() == 2? "Battlefield" : (selected.getType() == 3? "Pretty" : (selected.getType() == 4? "Desert" : "INVALID")))));
            Engine.uiobjects.add(new Button(450, Engine.HEIGHT - 80, 220, 34, 0.3f, name, true));

            for(int i = 0; i < selected.getUnits().length; i++) {
                float y = 45 + i * 60;

                // add add and remove buttons, adding and removing one at a time
                Button removeOne = new Button(240, y, 65, 34, 0.3f, "remove_" + i, true, 12, true);
                // In the editor, add and remove change the location's own counts, so removal stops
                // at zero.
                if(selected.getUnits()[i] <= 0) removeOne.enabled(false);
                Engine.uiobjects.add(removeOne);

                Button addOne = new Button(340, y, 65, 34, 0.3f, "add_" + i, true, 13, true);
                Engine.uiobjects.add(addOne);
            }
        } else if(selected.getTeam() == GameScreen.team && selected.getActive()) {
            // Build, move and attack buttons appear only for the player's own active locations.
            if(phase == 0) {
                for(int i = 0; i < selected.getUnits().length; i++) {
                    float y = 45 + i * 60;

                    Button buyOne = new Button(240, y, 65, 34, 0.3f, "buy_" + i, true, 10, true);
                    // Units that cost more than the money left cannot be bought.
                    if(money < unitCosts[i]) buyOne.enabled(false);
                    Engine.uiobjects.add(buyOne);
                }
            } else if(phase == 1) {
                boolean valid = false;
                for(int i = 0; i < selected.getUnits().length; i++) {
                    int count = selected.getUnits()[i];
                    float y = 45 + i * 60;

                    // add add and remove buttons, adding and removing one at a time
                    Button removeOne = new Button(240, y, 65, 34, 0.3f, "remove_" + i, true, 12, true);
                    // A selection of each type stays between zero and what the location holds.
                    if(selectedUnits[i] <= 0) removeOne.enabled(false);
                    Engine.uiobjects.add(removeOne);

                    Button addOne = new Button(340, y, 65, 34, 0.3f, "add_" + i, true, 13, true);
                    if(selectedUnits[i] >= count) addOne.enabled(false);
                    Engine.uiobjects.add(addOne);

                    if(selectedUnits[i] > 0) valid = true;
                }

                // The move button works only once at least one unit is picked.
                Button moveUnits = new Button(600, 160, 250, 44, 0.3f, "Move Units", true);
                moveUnits.enabled(valid);
                Engine.uiobjects.add(moveUnits);
            } else if(phase == 2) {
                boolean valid = false;
                for(int i = 0; i < selected.getUnits().length; i++) {
                    int count = selected.getUnits()[i];
                    float y = 45 + i * 60;

                    // add add and remove buttons, adding and removing one at a time
                    Button removeOne = new Button(240, y, 65, 34, 0.3f, "remove_" + i, true, 12, true);
                    if(selectedUnits[i] <= 0) removeOne.enabled(false);
                    Engine.uiobjects.add(removeOne);

                    Button addOne = new Button(340, y, 65, 34, 0.3f, "add_" + i, true, 13, true);
                    if(selectedUnits[i] >= count) addOne.enabled(false);
                    Engine.uiobjects.add(addOne);

                    // Flak cannot be picked for an attack.
                    if(i == 3) addOne.enabled(false);

                    if(selectedUnits[i] > 0) valid = true;
                }

                Button attackUnits = new Button(600, 160, 250, 44, 0.4f, "Attack Location", true);
                attackUnits.enabled(valid);
                Engine.uiobjects.add(attackUnits);
            }
        }
    }

    /**
     * Buys a single unit.
     */
    public void purchaseUnit(int unit_id, Location selected) { purchaseUnit(unit_id, selected, 1); }
    /**
     * Charges the owning side the unit cost times count, all or nothing: three vehicles cost 36,
     * and with less money nothing is bought. Player purchases play a sound unless muted; any other
     * owner, neutral included, is paid from aiMoney.
     */
    public void purchaseUnit(int unit_id, Location selected, int count) {
        if(count <= 0) return;
        int cost = unitCosts[unit_id] * count;

        // subtract money
        if(selected.getTeam() == GameScreen.team) {
            if(money >= cost) {
                if(!Engine.muted) Sounds.playSound(Sounds.purchase, 0.2f);
                selected.getUnits()[unit_id] += count;
                updateMoney(-cost);
            }
        } else {
            if(aiMoney >= cost) {
                System.out.println("AI buying units: " + selected.getName() + " " + unit_id + "-" + count);
                selected.getUnits()[unit_id] += count;
                aiMoney -= cost;
            }
        }
    }

    /**
     * Changes the player's money by a signed amount.
     */
    public void updateMoney(int moneyUpdate) {
        money += moneyUpdate;
    }

    /**
     * Checks a tap only when no panel is open. A hit is within 25 units of a location's centre or
     * inside its unit box from the last render, and the first hit wins. Pending move, attack and
     * link modes are cleared afterwards, so they apply only to the very next tap.
     */
    @Override
    public void tap(float x, float y, int count, int button) {
        if(selected == null) {
            for(int i = 0; i < locations.size(); i++) {
                Location l = locations.get(i);
                Rectangle box = new Rectangle(l.getX() - 35, l.getY() + 12, 70, l.getInfoHeight());
                if(Engine.distanceBetween(l.getX(), l.getY(), x, y) <= 25 || box.contains(x, y)) {
                    onLocationSelected(l);
                    break;
                }
            }
        }

        moving = null;
        attacking = null;
        addConnection = null;
    }

    /**
     * In the editor, dragging within 25 units of a location moves it to the pointer; otherwise
     * panning moves the camera by the drag times damp, with y reversed. The camera is then clamped
     * so the view stays inside the map.
     */
    @Override
    public void pan(float x, float y, float deltaX, float deltaY) {
        boolean l_selected = false;
        if(editor) {
            for(int i = 0; i < locations.size(); i++) {
                Location l = locations.get(i);
                if(Engine.distanceBetween(l.getX(), l.getY(), x, y) <= 25) {
                    // move the location the user is dragging
                    l.setX(x);
                    l.setY(y);
                    l_selected = true;
                    break;
                }
            }
        }

        if(selected == null && !l_selected) Engine.camera.position.add(-deltaX * damp, deltaY * damp, 0f);

        // The clamps run on every pan, including location drags, keeping the camera's half-screen
        // edges within 0 to MAP_WIDTH and 0 to MAP_HEIGHT.
        if(Engine.camera.position.x - Engine.WIDTH / 2 < 0) Engine.camera.position.x = Engine.WIDTH / 2;
        if(Engine.camera.position.y - Engine.HEIGHT / 2 < 0) Engine.camera.position.y = Engine.HEIGHT / 2;
        if(Engine.camera.position.x + Engine.WIDTH / 2 > MAP_WIDTH) Engine.camera.position.x = MAP_WIDTH - Engine.WIDTH / 2;
        if(Engine.camera.position.y + Engine.HEIGHT / 2 > MAP_HEIGHT) Engine.camera.position.y = MAP_HEIGHT - Engine.HEIGHT / 2;
    }

    /**
     * Scales pan deltas, so a 10-pixel drag moves the camera 8 units.
     */
    float damp = 0.8f;

    /**
     * UI objects are shared, so returning to this screen rebuilds the buttons that match whether a
     * panel is open.
     */
    @Override
    public void resume() {
        Engine.platformHandler.showAds(false);
        if(selected == null)
            createDefaultUI();
        else
            createLocationUI();
    }

    /**
     * Hands this screen to the pause screen so it can come back to it.
     */
    public void onPaused() {
        Engine.curscreen = new PauseScreen(this);
    }

    @Override
    public void pause() { onPaused(); }

    public void goBack() { onPaused(); }

    /**
     * Escape and Back both open the pause screen.
     */
    @Override
    public void keyDown(int keycode) {
        if(keycode == Keys.ESCAPE || keycode == Keys.BACK) {
            goBack();
        }
    }

    /**
     * Each location the player owns pays 8 and each other owned location pays the AI 12; neutral
     * locations pay nothing. With 5 and 4 locations, the player gains 40 and the AI 48.
     */
    public void calculateNewMoney() {
        int chunk = 8;
        int aichunk = 12;
        int newmoney = 0, newaimoney = 0;

        for(int i = 0; i < locations.size(); i++) {
            Location l = locations.get(i);
            if(l.getTeam() <= 0) continue;
            if(l.getTeam() == GameScreen.team)
                newmoney += chunk;
            else
                newaimoney += aichunk;
        }
        money += newmoney;
        aiMoney += newaimoney;
    }

    /**
     * Income is paid only when phase wraps from 3 to 0, at the start of the player's build phase.
     */
    public void endPhase() {
        phase++;
        if(phase > 3) { phase = 0; calculateNewMoney(); }
        onNextPhase();
    }

    /**
     * Dispatches on the released button's text. matches treats the text as a pattern, but these
     * labels contain no pattern characters, so each test is an exact match. The buy_, add_ and
     * remove_ prefixes carry a type index. Several branches assume a location is open.
     */
    @Override
    public void onUIReleased(UIObject object) {
        if(object.getText().matches("Close")) { onLocationDeselected(); }
        else if(object.getText().matches("End Phase")) {
            endPhase();
        }
        else if(object.getText().matches("Save Map")) { save("data/campaign_map_editor.sav"); }
        else if(object.getText().matches("Add Location")) {
            // The new location is placed at the camera centre. The position is divided by
            // MAP_SCALE because the constructor multiplies it again. It is named by the list size
            // plus one, starts on team 1 with terrain 0, and is active.
            Location l = new Location((float)(Engine.camera.position.x / MAP_SCALE), (float) (Engine.camera.position.y / MAP_SCALE), "location" + (locations.size() + 1), 1, 0);
            l.setActive(true);
            locations.add(l);
        } else if(object.getText().matches("Remove Location")) {
            // It is taken out of the list before its links are removed, and the panel then closes.
            locations.remove(selected);
            selected.destroy();
            onLocationDeselected();
        } else if(object.getText().matches("Add Connection")) { addConnection = selected; onLocationDeselected(); }
        else if(object.getText().matches("Remove All Connections")) { selected.removeAllConnections(); }
        else if(object.getText().matches("Switch Team")) {
            if(selected.getTeam() == 1) selected.setTeam(2);
            else selected.setTeam(1);
        } else if(object.getText().startsWith("buy_")) {
            // buy unit
            int unit = Integer.parseInt(object.getText().replace("buy_", ""));
            purchaseUnit(unit, selected);
            createLocationUI();
        } else if(object.getText().startsWith("add_")) {
            // add another unit to the movement/attack list
            int unit = Integer.parseInt(object.getText().replace("add_", ""));
            // In the editor the location's own count changes; in play, only the pending move or
            // attack selection does.
            if(editor) selected.getUnits()[unit]++;
            else selectedUnits[unit]++;
            createLocationUI();
        } else if(object.getText().startsWith("remove_")) {
            // remove one unit to the movement/attack list
            int unit = Integer.parseInt(object.getText().replace("remove_", ""));
            if(editor) selected.getUnits()[unit]--;
            else selectedUnits[unit]--;
            createLocationUI();
        } else if(object.getText().matches("Move Units")) { moving = selected; onLocationDeselected(); }
        else if(object.getText().matches("Attack Location")) { attacking = selected; onLocationDeselected(); }
        else if(object.getText().matches("Pause")) {
            goBack();
        } else if(object.getText().matches("Forest") || object.getText().matches("Snow") || object.getText().matches("Battlefield") || object.getText().matches("Pretty") || object.getText().matches("Desert")) {
            // Terrain types cycle through 0 to 4 and wrap back to 0.
            selected.setType(selected.getType() + 1);
            if(selected.getType() > 4) selected.setType(0);
            createLocationUI();
        }
    }

    /**
     * Autosave runs only in play mode, to the default path.
     */
    public void save() {
        if(!editor) save(null);
    }

    /**
     * Every in-flight movement's units are written as still at their source location, so a save
     * taken mid-movement restores the units at home instead of losing them. The live counts and
     * movements are left as they are.
     */
    private void save(String path) {
        // A map saved from the editor stores zero losses.
        if(editor) { totalFriendlyLosses = 0; totalEnemyLosses = 0; }

        String save = "{";

        // Written as version v3, which load recognises along with v1 and v2.
        save += "\"version\":\"v3\",";
        save += "\"phase\":" + phase + ",";
        save += "\"aiPhase\":" + aiPhase + ",";
        save += "\"money\":" + money + ",";
        save += "\"team\":" + GameScreen.team + ",";
        save += "\"aiMoney\":" + aiMoney + ",";
        save += "\"mapId\":" + mapId + ",";
        save += "\"difficulty\":" + difficulty + ",";
        save += "\"totalFriendlyLosses\":" + totalFriendlyLosses + ",";
        save += "\"totalEnemyLosses\":" + totalEnemyLosses + ",";

        save += "\"locations\":[";

        // save the locations
        for(int i = 0; i < locations.size(); i++) {
            Location l = locations.get(i);

            save += "{";
            // Positions are written scaled; load divides by MAP_SCALE before the constructor
            // scales them again.
            save += "\"x\":" + l.getX() + ",";
            save += "\"y\":" + l.getY() + ",";
            save += "\"team\":" + l.getTeam() + ",";
            save += "\"type\":" + l.getType() + ",";
            save += "\"name\":\"" + l.getName() + "\",";
            save += "\"active\":" + l.getActive() + ",";
            save += "\"capital\":" + l.isCapital() + ",";

            save += "\"connections\":[";
            for(int w = 0; w < l.getConnections().size(); w++) {
                Location l2 = l.getConnections().get(w);
                // Connections are stored by name, so load can link them only if each name matches
                // a location.
                save += "\"" + l2.getName() + "\"";

                if(w < l.getConnections().size() - 1) save += ",";
            }
            save += "],";

            save += "\"units\":[";
            // Always writes one count per entry in unitCosts, adding units in transit from this
            // location. A location with {2,0,0,0} and a movement from it carrying {3,1,0,0} is
            // saved as [5,1,0,0].
            for(int w = 0; w < unitCosts.length; w++) {
                int uc = 0;
                if(w < l.getUnits().length) uc = l.getUnits()[w];
                for(int i2 = 0; i2 < movements.size(); i2++)
                    if(movements.get(i2).from == l && w < movements.get(i2).units.length) uc += movements.get(i2).units[w];
                save += uc;
                if(w < unitCosts.length - 1) save += ",";
            }
            save += "]";

            save += "}";

            if(i < locations.size() - 1)
                save += ",";
        }
        save += "]}";

        if(path == null) path = "data/campaign1.sav";
        // Writes to local storage and replaces any existing file.
        Gdx.files.local(path).writeString(save, false);
    }

    /**
     * Replaces all locations and most campaign state from a JSON save. An unknown version returns
     * after the list is cleared, leaving an empty map. Locations are created in a first pass and
     * linked in a second, so a connection may name a location later in the file.
     */
    private void load(FileHandle file) {
        locations.clear();
        String save = file.readString();
        JsonParser parser = new JsonParser();
        JsonObject theSave = parser.parse(save).getAsJsonObject();

        String version = theSave.get("version").getAsString();
        if(!version.equals("v1") && !version.equals("v2") && !version.equals("v3")) {
            System.out.println("Unsupported save file version: " + version);
            return;
        }

        phase = theSave.get("phase").getAsInt();
        aiPhase = theSave.get("aiPhase").getAsInt();
        if(version.equals("v3")) {
            // Only v3 saves store the player's team; older ones put the player on team 1.
            GameScreen.team = theSave.get("team").getAsInt();
        } else { GameScreen.team = 1; } // player is team 1 by default
        money = theSave.get("money").getAsInt();
        aiMoney = theSave.get("aiMoney").getAsInt();
        mapId = theSave.get("mapId").getAsInt();

        if(theSave.has("difficulty")) difficulty = theSave.get("difficulty").getAsInt();
        else difficulty = 1; // default difficulty

        // A new campaign or the editor starts the loss totals from zero, whatever the file holds.
        if(newCampaign || editor) {
            totalFriendlyLosses = 0;
            totalEnemyLosses = 0;
        } else {
            totalFriendlyLosses = theSave.get("totalFriendlyLosses").getAsInt();
            totalEnemyLosses = theSave.get("totalEnemyLosses").getAsInt();
        }

        JsonArray jlocs = theSave.get("locations").getAsJsonArray();
        for(int i = 0; i < jlocs.size(); i++) {
            JsonObject jloc = jlocs.get(i).getAsJsonObject();
            float x = jloc.get("x").getAsFloat();
            float y = jloc.get("y").getAsFloat();
            int team = jloc.get("team").getAsInt();
            // Saves without a type field get terrain 0.
            int type = jloc.get("type") != null? jloc.get("type").getAsInt() : 0;
            String name = jloc.get("name").getAsString();
            boolean active = jloc.get("active").getAsBoolean();
            boolean capital = jloc.get("capital").getAsBoolean();

            // Dividing by MAP_SCALE undoes the constructor's scaling: a saved 140 becomes 100 and
            // is stored as 140 again.
            Location l = new Location((float)(x / MAP_SCALE), (float)(y / MAP_SCALE), name, team, type, capital);
            l.setActive(active);

            JsonArray junits = jloc.get("units").getAsJsonArray();
            for(int q = 0; q < junits.size(); q++) {
                int uc = junits.get(q).getAsInt();
                // Saved counts fill the units array by index, one entry per saved count.
                l.getUnits()[q] = uc;
            }

            locations.add(l);
        }

        // setup the connections
        for(int i = 0; i < jlocs.size(); i++) {
            JsonObject jloc = jlocs.get(i).getAsJsonObject();
            String name = jloc.get("name").getAsString();
            // The location is found by name, so with duplicate names the links go to the first
            // one.
            Location l = getLocationByName(name);
            if(l == null) continue;

            JsonArray jconns = jloc.get("connections").getAsJsonArray();
            for(int q = 0; q < jconns.size(); q++) {
                String conname = jconns.get(q).getAsString();
                Location con = getLocationByName(conname);
                if(con == null) continue;

                // Each saved name adds a link on this side only; the other side is linked when its
                // own entry lists this name.
                l.addConnection(con);
            }
        }
    }

    /**
     * Returns the first location whose name matches the given string used as a regular expression,
     * or null if none does.
     */
    private Location getLocationByName(String name) {
        for(int i = 0; i < locations.size(); i++) {
            Location l = locations.get(i);
            if(l.getName().matches(name)) return l;
        }
        return null;
    }
}
