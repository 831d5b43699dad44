package com.lantavia.biplane.util;

/**
 * The type of Engine.bsgapi, which nothing in this game calls.
 */
public class BSGAPI {
}
