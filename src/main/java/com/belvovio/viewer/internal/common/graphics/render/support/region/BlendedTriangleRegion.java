/*
 * Splits triangle A, B, C into a small triangle at A and the remaining band toward edge BC, which
 * SubdividedRegion cuts into strips. A point belongs if either part contains it, and edge hits are
 * never reported, so findRegion's second pass skips this type.
 */
package com.belvovio.viewer.internal.common.graphics.render.support.region;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class BlendedTriangleRegion extends Region {

	private VectorPath triangle;

	public SubdividedRegion strips;

	public BlendedTriangleRegion(FloatPoint canvasA, FloatPoint canvasB, FloatPoint canvasC, ArgbColor colorA,
			ArgbColor colorB, FloatPoint blend) {
		FloatPoint cpAB, cpAC;

		// cpAB and cpAC lie on AB and AC at the blend fraction, taken per axis; blend (0.5, 0.25)
		// from A (0,0) to B (8,8) gives (4, 2).
		cpAB = interpolatePoint(canvasA, canvasB, blend);
		cpAC = interpolatePoint(canvasA, canvasC, blend);

		triangle = new VectorPath();
		triangle.addLinePoints(canvasA, cpAB);
		triangle.addLinePoints(cpAB, cpAC);
		triangle.addLinePoints(cpAC, canvasA);

		strips = new SubdividedRegion(cpAB, cpAC, canvasB, canvasC, colorA, colorB);
	}

	@Override
	public boolean contains(double x, double y) {
		return triangle.contains(x, y) || strips.contains(x, y);
	}

	@Override
	public boolean isOnEdge(double x, double y) {
		return false;
	}

	public boolean containsTriangle(double x, double y) {
		return triangle.contains(x, y);
	}

	private FloatPoint interpolatePoint(FloatPoint start, FloatPoint end, FloatPoint ratio) {
		FloatPoint point = new FloatPoint();
		point.setX(lerp(start.getX(), end.getX(), ratio.getX()));
		point.setY(lerp(start.getY(), end.getY(), ratio.getY()));

		return point;
	}

	/**
	 * Alpha is clamped to 0..1; with start 10, end 0 and alpha 0.25 both branches give 7.5.
	 */
	private float lerp(float start, float end, float alpha) {
		float a = Math.max(0, Math.min(alpha, 1));
		return (start > end) ? start - a * (start - end) : start + a * (end - start);
	}
}
