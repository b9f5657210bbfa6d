/*
 * Holds static setup and resetState methods whose bodies do nothing.
 */
package com.quadavia.playtube.mainactivity;

public class MainActivityHelper {

	public static void setup() {
	}

	public static void resetState() {
	}
}
