/*
 * Loads achievement name-to-id pairs from a bundled data file and reports unlocks and incremental
 * progress to the platform handler. loadAchievements must run first: it fills the list and
 * resolves the static shortcut fields by name, and every later lookup searches that list. Unlocks
 * and increments are sent only while the Google API is connected and are otherwise dropped, not
 * queued. Survival unlocks are driven by elapsed play time, with static flags that stop repeat
 * reports.
 */
package com.lantavia.biplane.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.screens.GameScreen;

import java.util.ArrayList;

public class AchievementHandler
{
	public static ArrayList<Achievement> achievements;
	/**
	 * Resolved once by loadAchievements; null when the name is missing from the file, which
	 * increment skips.
	 */
	public static Achievement ace, immelman, rickenbacker, albert_ball, richtofen, legendary_pilot, ace_of_aces, war_hero, knight_of_the_air, you_play_this_game_too_much, oh_the_humanity, memphis_hell, dangit,
		roadside_assistance, bunker_buster, flak_weenies, raining_lead, memento_mori, gravity_check, power_trip, eggs_for_breakfast;
	/**
	 * Set when the unlock is attempted, whether or not it reached the platform, so later checks
	 * skip them.
	 */
	public static boolean survival_trooper = false, survival_knight = false, survival_baron = false, survival_emperor = false, survival_deity = false;

	public static void checkAchievements()
	{
		if (GameScreen.survival_mode)
		{
			// Play time excludes pauses, e.g. 95,000 ms elapsed gives minutes 1 and seconds 35,
			// which meets the trooper test.
			long elapsed = (System.currentTimeMillis() - GameScreen.start_time) - GameScreen.total_pause_time;
			long seconds = (elapsed / 1000) % 60;
			long minutes = (elapsed/1000)/60;
			
			// The else-if chain reports at most one unlock per call; seconds is only the remainder
			// within the current minute, so this test needs minutes of at least 1 together with
			// that remainder at 30 or more.
			if (!survival_trooper && minutes >= 1 && seconds >= 30)
			{
				unlock("Survival Trooper");
				survival_trooper = true;
			}
			else if (!survival_knight && minutes >= 2)
			{
				unlock("Survival Knight");
				survival_knight = true;
			}
			else if (!survival_baron && minutes >= 3)
			{
				unlock("Survival Baron");
				survival_baron = true;
			}
			else if (!survival_emperor && minutes >= 5)
			{
				unlock("Survival Emperor");
				survival_emperor = true;
			}
			else if (!survival_deity && minutes >= 10)
			{
				unlock("Survival Deity");
				survival_deity = true;
			}
		}
	}
	
	public static void rewardAerialKill()
	{
		// Each aerial kill adds one step to every kill-count achievement; each step is dropped
		// when not connected.
		increment(ace, 1);
		increment(immelman, 1);
		increment(rickenbacker, 1);
		increment(albert_ball, 1);
		increment(richtofen, 1);
		increment(legendary_pilot, 1);
		increment(ace_of_aces, 1);
		increment(war_hero, 1);
		increment(knight_of_the_air, 1);
		increment(you_play_this_game_too_much, 1);
	}
	
	public static void loadAchievements()
	{
		achievements = new ArrayList<Achievement>();
		
		//Open data file
		System.out.println("Loading achievements...");	
		// internal reads from the packaged assets; a missing file leaves the list empty, so every
		// lookup below returns null.
		FileHandle handle = Gdx.files.internal("data/achievements.dat");
		if (handle.exists()) {
			String data = handle.readString();
			
			// Each non-blank line is name:id, split at the first colon, so ids may contain colons;
			// a line without one throws StringIndexOutOfBoundsException.
			String[] achievementsdat = data.split("\n");
			for(int i = 0; i < achievementsdat.length; i++)
			{
				String line = achievementsdat[i].trim();
				if (!line.isEmpty())
				{
					String name = line.substring(0, line.indexOf(":"));
					String id = line.substring(line.indexOf(":") + 1);
					achievements.add(new Achievement(name, id));
				}
			}
		}
		
		ace = AchievementHandler.getAchievement("Ace");
 		immelman = AchievementHandler.getAchievement("Immelman");
 		rickenbacker = AchievementHandler.getAchievement("Rickenbacker");
 		albert_ball = AchievementHandler.getAchievement("Albert Ball");
 		richtofen = AchievementHandler.getAchievement("Richtofen");
		legendary_pilot = AchievementHandler.getAchievement("Legendary Pilot");
 		ace_of_aces = AchievementHandler.getAchievement("Ace of Aces");
		war_hero = AchievementHandler.getAchievement("War Hero");
		knight_of_the_air = AchievementHandler.getAchievement("Knight of the Air");
 		you_play_this_game_too_much = AchievementHandler.getAchievement("You Play This Game Too Much");
 		oh_the_humanity = AchievementHandler.getAchievement("Oh the Humanity");
 		memphis_hell = AchievementHandler.getAchievement("Memphis Hell");
 		dangit = AchievementHandler.getAchievement("Dangit");
 		roadside_assistance = AchievementHandler.getAchievement("Roadside Assistance");
 		bunker_buster = AchievementHandler.getAchievement("Bunker Buster");
 		flak_weenies = AchievementHandler.getAchievement("Flak Weenies");
 		raining_lead = AchievementHandler.getAchievement("Raining Lead");
 		memento_mori = AchievementHandler.getAchievement("Memento Mori");
 		gravity_check = AchievementHandler.getAchievement("Gravity Check");
 		power_trip = AchievementHandler.getAchievement("Power Trip");
 		eggs_for_breakfast = AchievementHandler.getAchievement("Eggs for Breakfast");
	}
	
	public static void unlock(String name)
	{
		Achievement achievement = getAchievement(name);
		if (achievement != null)
		{
			// Checked on every call, so an unlock made while disconnected is lost.
			if (Engine.platformHandler.isGoogleAPIConnected())
			{
				System.out.println("Achievement unlocked: " + achievement.name + "-" + achievement.id);
				Engine.platformHandler.achievementUnlock(achievement.id);	
			}
		}
	}
	
	public static void increment(Achievement achievement, int inc)
	{
		if (achievement != null)
		{
			if (Engine.platformHandler.isGoogleAPIConnected())
			{		
				Engine.platformHandler.achievementIncrement(achievement.id, inc);
			}
		}
	}
	
	public static Achievement getAchievement(String name)
	{
		for (int i = 0; i < achievements.size(); i++)
		{
			Achievement achievement = achievements.get(i);
			// The given name acts as a regular expression matched against the whole name, and the
			// first match in file order wins.
			if (achievement.name.matches(name)) return achievement;
		}
		
		System.out.println("Achievement not found: " + name);
		return null;
		
	}
}
