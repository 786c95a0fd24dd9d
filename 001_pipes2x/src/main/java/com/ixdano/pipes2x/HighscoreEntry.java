package com.ixdano.pipes2x;

/**
 * Class to hold and information about different highscores.
 *
 * int integer that denotes the "type" of the highscore
 *
 * Each high score has a name "AAA" and a value "12:22:55" (in human terms)
 * and also a code which hashcodes this to ensure that noone adds high scores to the file ...
 *
 */
public class HighscoreEntry {

	public int type = -1;
	public String name = null;
	public String value = null;
	public String code = null;


	// public static fields
	public static int TYPE_MOVE = 1;
	public static int TYPE_TIME = 0;


	/**
	 * Constructor for HighscoreEntry
	 */
	public HighscoreEntry(int type, String name, String value, String code) {

		this.type = type;
		this.name = name;
		this.value = value;
		this.code = code;
	}


	/*
	 * toString()
	 */
	public String toString() {

		return "type: " + type + " name: " + name + " value: " + value + " code: " + code;
	}
}
