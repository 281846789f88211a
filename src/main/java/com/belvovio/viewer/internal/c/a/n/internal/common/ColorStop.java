/*
 * A color paired with a float offset, exposed read-only through getters.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

public class ColorStop {
	public Color2 getColor() {
		return color;
	}

	public float getOffset() {
		return offset;
	}

	private Color2 color;
	private float offset;
}
