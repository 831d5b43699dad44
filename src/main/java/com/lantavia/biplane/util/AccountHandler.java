package com.lantavia.biplane.util;

/**
 * The player's account; the menu shows its gold only when there is some.
 */
public class AccountHandler {

	private int gold;

	/**
	 * This class never changes gold, so the value read is the initial 0.
	 */
	public int getGoldAmount() {
		return gold;
	}
}
