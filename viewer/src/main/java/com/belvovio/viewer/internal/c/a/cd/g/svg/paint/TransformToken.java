package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

/**
 * This represents a single transform token, like "rotate(...)".
 */
class TransformToken {
	String name;
	/**
	 * Holds two values for most commands, one for the rotate split out of rotate(a, x, y), and six
	 * for matrix.
	 */
	float[] values;

	/**
	 * @param name     The name of the token, like "rotate".
	 * @param values   The list of values.
	 */
	public TransformToken(String name, float[] values) {
		this.name = name;
		this.values = values;
	}
}
