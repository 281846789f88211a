/*
 * A shape holding two ints that can be set but not read through this class.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class IntPairShape extends AbstractShape {
	private int first;
	private int second;

	public final void setFirst(int value) {
		this.first = value;
	}

	public final void setSecond(int value) {
		this.second = value;
	}
}
