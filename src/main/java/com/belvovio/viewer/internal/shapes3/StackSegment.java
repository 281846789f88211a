/*
 * One stacked chart segment: its point, length, x and y position and opacity, all set in the
 * constructor and never changed afterwards.
 */
package com.belvovio.viewer.internal.shapes3;

class StackSegment {
	private ChartPoint2 point;
	private float length;
	private float x;
	private float y;

	public final double getOpacity() {
		return opacity;
	}

	public final ChartPoint2 getPoint() {
		return point;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	private final double opacity;

	public StackSegment(ChartPoint2 chartPoint, float length, float x, float y, double opacity) {
		point = chartPoint;
		this.length = length;
		this.x = x;
		this.y = y;
		this.opacity = opacity;
	}
}
