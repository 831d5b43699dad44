/*
 * Builds and draws the terrain: generateWorld makes a random height map, smooths it, and turns it
 * into one static Box2D chain body plus one textured quad mesh per chunk, scattering trees into
 * GameScreen.entities along the way. renderWorld draws nothing until generateWorld has filled
 * world_meshes. The smoothed heights are kept in the static height_map, and both the chain and the
 * meshes scale each height by 3. saveLevel and loadLevel move the entity list to and from a
 * space-separated text file, one entity per line.
 */
package com.lantavia.biplane.world;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.entities.CollisionCategory;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.entities.EntityManager;
import com.lantavia.biplane.entities.Tree;
import com.lantavia.biplane.entities.WorldDummy;
import com.lantavia.biplane.screens.GameScreen;

public class WorldManager {

	public static int chunks; // How many terrain pieces to have
	/**
	 * Smoothed heights, one per chunk, before the ×3 scaling that the chain and meshes apply.
	 */
	public static float[] height_map;
	public static final float chunk_width = 60; // How wide to make each
												// chunk
	public static float world_size;

	private ShaderProgram shader;
	/**
	 * The vertex shader forces v_color to white and ignores a_color, so each fragment is just the
	 * sampled texture colour.
	 */
	private String vertexShader = "attribute vec4 a_position;    \n"
	+ "attribute vec4 a_color;\n" 
	+ "attribute vec2 a_texCoord0;\n"
	+ "uniform mat4 u_worldView;\n" 
	+ "varying vec4 v_color;"
	+ "varying vec2 v_texCoords;"
	+ "void main()                  \n"
	+ "{                            \n" 
	+ "   v_color = vec4(1, 1, 1, 1); \n"
	+ "   v_texCoords = a_texCoord0; \n" 
	+ "   gl_Position =  u_worldView * a_position;  \n"
	+ "}                            \n";
	private String fragmentShader = "#ifdef GL_ES\n"
	+ "precision mediump float;\n" + "#endif\n" + "varying vec4 v_color;\n"
	+ "varying vec2 v_texCoords;\n" + "uniform sampler2D u_texture;\n"
	+ "void main()                                  \n"
	+ "{                                            \n"
	+ "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n"
	+ "}";
	private Mesh[] world_meshes;

	public void generateWorld(World world) {
		int max_height = 100;

		// Generate random height map
		float[] height_map = new float[chunks];
		for (int i = 0; i < height_map.length; i++) {
			// nextInt(100) gives 0 to 99, so raw heights run from 30 to 129.
			height_map[i] = Engine.random.nextInt(max_height) + 30;
		}

		float[] smoothed_height_map = new float[chunks];
		// Smooth it out so it isn't so crazy
		for (int i = 0; i < smoothed_height_map.length; i++) {
			float cur_height = 0;
			float points = 0;
			int avg_dist = 5;
			// The window covers indices i-5 through i+4, and only indices inside the array count;
			// at i = 0 just 0 to 4 count, so points = 5. points is never zero because j = 5 always
			// lands on i itself.
			for (int j = 0; j < avg_dist * 2; j++) {
				int addition = (j - avg_dist) + i;
				if (addition >= 0 && addition < smoothed_height_map.length) {
					points++;
					cur_height += height_map[addition];
				}
			}
			cur_height = cur_height / points;

			smoothed_height_map[i] = cur_height;
		}

		WorldManager.height_map = smoothed_height_map;

		// Make body for chain; heights are scaled by 3, physics units are 30 pixels
		Vector2[] body_verticies = new Vector2[smoothed_height_map.length];
		for (int i = 0; i < smoothed_height_map.length; i++) {
			float height = smoothed_height_map[i] * 3;
			float x = chunk_width * i;
			// Pixel coordinates are divided by PHYS_SCALE to get Box2D units.
			body_verticies[i] = new Vector2(x / Engine.PHYS_SCALE, (height)
					/ Engine.PHYS_SCALE);
			// Each point has a one-in-four chance of a tree, placed 70 pixels above the scaled
			// surface.
			if (Engine.random.nextInt(4) == 0) {
				Tree tree = new Tree(x, height + 70, 0);
				GameScreen.entities.add(tree);
			}
		}
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(new Vector2(0, 0));
		bodyDef.type = BodyType.StaticBody;
		bodyDef.allowSleep = true;

		ChainShape the_terrain_shape = new ChainShape();
		the_terrain_shape.createChain(body_verticies);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = the_terrain_shape;
		fixtureDef.filter.categoryBits = CollisionCategory.WORLD;

		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		// The fixture keeps its own copy of the shape, so the native shape can be freed once
		// createFixture returns.
		the_terrain_shape.dispose();
		WorldDummy world_dummy = new WorldDummy(body);
		// Code that reads body user data gets a WorldDummy for the terrain.
		body.setUserData(world_dummy);

		world_meshes = new Mesh[chunks];
		// Each quad spans point i to point i+1, so the loop stops one short and the last slot of
		// world_meshes stays null.
		for (int i = 0; i < world_meshes.length - 1; i++) {
			float height_bottom_left = smoothed_height_map[i] * 3;
			float height_bottom_right = smoothed_height_map[i + 1] * 3;

			float world_x = i * chunk_width;

			Mesh mesh = new Mesh(true, 4, 6, VertexAttribute.Position(), VertexAttribute.ColorUnpacked(), VertexAttribute.TexCoords(0));
			// Each vertex is 9 floats: x, y, z, then RGBA, then u, v. The order is bottom-left,
			// bottom-right, top-right, top-left, with v = 1 at y = 0 and v = 0 on the surface; for
			// i = 2 the quad runs from x = 120 to x = 180.
			mesh
					.setVertices(new float[] { world_x, 0, 0, 1, 1, 1, 1, 0, 1,
							world_x + chunk_width, 0, 0, 1, 1, 1, 1, 1, 1,
							world_x + chunk_width, height_bottom_right, 0, 1,
							1, 1, 1, 1, 0, world_x, height_bottom_left, 0, 1, 1, 1, 1, 0,
							0 });
			// Two triangles, 0-1-2 and 2-3-0, fill the quad.
			mesh.setIndices(new short[] { 0, 1, 2, 2, 3, 0 });
			world_meshes[i] = mesh;
		}
				
		shader = new ShaderProgram(vertexShader, fragmentShader);

	}

	public int renderWorld() {
		int chunks_rendered = 0;
		if(world_meshes != null) {
			shader.begin();
			shader.setUniformMatrix("u_worldView", Engine.camera.combined);
			// Texture unit 0 is where the terrain texture bind() below puts it.
			shader.setUniformi("u_texture", 0);
			if(GameScreen.world_type == 0) {
				Textures.terrain_default.bind();
			} else if(GameScreen.world_type == 1) {
				Textures.terrain_snow.bind();
			} else if(GameScreen.world_type == 2) {
				Textures.terrain_battlefield.bind();
			} else if(GameScreen.world_type == 3) {
				Textures.terrain_pretty.bind();
			} else if(GameScreen.world_type == 4) {
				Textures.terrain_desert.bind();
			}
			for(int i = 0; i < world_meshes.length - 1; i++) {
				float world_x = i * chunk_width;
				// A chunk is drawn only when its left edge lies strictly within one WIDTH of the
				// camera's x; with the camera at x = 600, that is between 600 - WIDTH and 600 +
				// WIDTH.
				if(world_x > Engine.camera.position.x - Engine.WIDTH && world_x < Engine.camera.position.x + Engine.WIDTH) {
					chunks_rendered++;
					world_meshes[i].render(shader, GL20.GL_TRIANGLES);
				}
			}
			shader.end();
		}
		return chunks_rendered;
	}

	/**
	 * Writes every entity that has entity data, one a line: x, y and angle, width, height, then
	 * the data name. Positions are in pixels and angles in radians.
	 */
	public static void saveLevel(FileHandle file) {
		StringBuilder level = new StringBuilder();
		for (int i = 0; i < GameScreen.entities.size(); i++) {
			Entity entity = GameScreen.entities.get(i);
			// Entities without entity data have no name to write, so they are not saved.
			if (entity.isValid() && entity.getEntityData() != null) {
				level.append(entity.getX()).append(' ').append(entity.getY()).append(' ')
						.append(entity.getBody().getAngle()).append(' ').append((int) entity.getWidth()).append(' ')
						.append((int) entity.getHeight()).append(' ').append(entity.getEntityData().name).append('\n');
			}
		}
		// Passing false overwrites the file rather than appending.
		file.writeString(level.toString(), false);
	}

	/**
	 * Replaces the current entities with those of a file written by saveLevel.
	 */
	public static void loadLevel(FileHandle file) {
		for (int i = 0; i < GameScreen.entities.size(); i++) {
			// onRemove runs on every entity before the list is cleared.
			GameScreen.entities.get(i).onRemove();
		}
		GameScreen.entities.clear();

		String[] lines = file.readString().split("\n");
		for (int i = 0; i < lines.length; i++) {
			// A limit of 6 keeps any spaces inside the name in parts[5]. Lines with fewer fields,
			// such as the empty line after the final newline, are skipped. A bad number makes the
			// parse throw NumberFormatException.
			String[] parts = lines[i].trim().split(" ", 6);
			if (parts.length == 6) {
				GameScreen.entities.add(EntityManager.createEntity(parts[5], Float.parseFloat(parts[0]),
						Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4])));
			}
		}
	}
}
