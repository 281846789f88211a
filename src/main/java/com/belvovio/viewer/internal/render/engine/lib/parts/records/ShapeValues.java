/*
 * A shape holding three ints that can be set but not read back through this class.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class ShapeValues extends AbstractShape {
	private int first;
	private int second;
	private int third;

	public final void setFirst(int value) {
		this.first = value;
	}

	public final void setSecond(int value) {
		this.second = value;
	}

	public final void setThird(int value) {
		this.third = value;
	}
}
