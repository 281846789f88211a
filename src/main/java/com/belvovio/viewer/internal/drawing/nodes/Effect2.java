/*
 * Content element with a float radius and an enabled flag, both of which have setters only.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Effect2 extends ContentElement {
	private float radius;
	private boolean enabled;


	public void setRadius(float value) {
		radius = value;
	}


	public void setEnabled(boolean value) {
		enabled = value;
	}
}
