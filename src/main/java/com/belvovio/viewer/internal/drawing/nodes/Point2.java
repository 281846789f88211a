/*
 * Content element with float x and y that can be set but not read back.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Point2 extends ContentElement {
	private float x;
	private float y;

	public void setX(float value) {
		x = value;
	}

	public void setY(float value) {
		y = value;
	}
}
