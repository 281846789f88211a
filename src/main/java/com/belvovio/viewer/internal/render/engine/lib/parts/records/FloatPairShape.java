/*
 * A shape holding two floats that can be set but not read through this class.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class FloatPairShape extends AbstractShape {
	private float first;
	private float second;

	public final void setFirst(float value) {
		this.first = value;
	}

	public final void setSecond(float value) {
		this.second = value;
	}
}
