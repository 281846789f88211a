/*
 * Holds a fixed-size array of QuantTable slots, sized at construction. The slots start null, and
 * the whole array can be replaced through the setter.
 */
package com.belvovio.viewer.internal.jpeg2;

public class ComponentArray {
	private QuantTable[] segments;

	public ComponentArray(int size) {
		this.segments = new QuantTable[size];
	}

	public QuantTable[] getSegments() {
		return segments;
	}

	public void setSegments(QuantTable[] segments) {
		this.segments = segments;
	}
}
