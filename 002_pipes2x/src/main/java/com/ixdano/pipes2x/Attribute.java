package com.ixdano.pipes2x;

/**
 * A typed name/value attribute with an optional code block.
 */
public final class Attribute {

	/**
	 * Only declared here; this class never changes either counter.
	 */
	public static int createdCount = 0;

	public static int droppedCount = 0;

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
		return (new StringBuilder("type: ")).append(type).append(" name: ").append(name).append(" value: ").append(score).append(" code: ").append(code).toString();
	}
}
