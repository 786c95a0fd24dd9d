package com.ixdano.pipes2x;

/**
 * One highscore row: its type (time or moves), the player's name, the score and its code.
 */
public final class Attribute {

	/** The attribute type. */
	public int type = -1;

	/** The attribute name. */
	public String name = null;

	/** The attribute value. */
	public String score = null;

	/** The attribute's code block. */
	public String code = null;

	/**
	 * Creates a new Attribute with the given type and string fields.
	 */
	public Attribute(int attributeType, String attributeName, String attributeValue, String attributeCode) {
		type = attributeType;
		name = attributeName;
		score = attributeValue;
		code = attributeCode;
	}

	/**
	 * Returns a debug string representation of this attribute.
	 */
	@Override
	public final String toString() {
		return "type: " + type + " name: " + name + " value: " + score + " code: " + code;
	}
}
