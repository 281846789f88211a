/*
 * Adds gradient stops and dash and gap length arrays to the stroke state; every array starts null,
 * and setters keep the caller's array by reference, so later edits to it show through.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

public abstract class PenBase extends PenState {
	private float[] gapLengths;
	private float[] dashLengths;
	private GradientStop2[] gradientStops;

	/**
	 * The value is passed unchanged to StrokeBase as the stroke kind.
	 */
	protected PenBase(int value) {
		super(value);
	}

	/**
	 * Gradient list
	 */
	public final GradientStop2[] getGradientStops() {
		return gradientStops;
	}

	public final void setGradientStops(GradientStop2[] value) {
		gradientStops = value;
	}

	/**
	 * Dash pattern
	 */
	public final float[] getDashLengths() {
		return dashLengths;
	}

	public final void setDashLengths(float[] value) {
		dashLengths = value;
	}

	/**
	 * Gap pattern
	 */
	public final float[] getGapLengths() {
		return gapLengths;
	}

	public final void setGapLengths(float[] value) {
		gapLengths = value;
	}
}
