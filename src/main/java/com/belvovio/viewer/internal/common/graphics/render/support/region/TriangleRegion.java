/*
 * A triangle A, B, C with two colors and precomputed median and edge lines. contains tests the
 * filled path, while isOnEdge accepts points lying very close to a slanted edge, so a point that
 * no containment test matches can still find a region.
 */
package com.belvovio.viewer.internal.common.graphics.render.support.region;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.common.graphics.render.support.calc.Calc;
import com.belvovio.viewer.internal.common.graphics.render.support.calc.Line2;

public class TriangleRegion extends Region {

	private VectorPath triangle;

	public FloatPoint vertexA;
	public FloatPoint vertexB;
	public FloatPoint vertexC;

	public ArgbColor colorA;
	public ArgbColor colorB;

	public Line2 medianA;
	public Line2 medianB;
	public Line2 medianC;

	/**
	 * Each of these holds the distance from its vertex to the midpoint of the opposite side, the
	 * length of the matching median.
	 */
	public double altitudeA;
	public double altitudeB;
	public double altitudeC;

	public Line2 edgeAB;
	public Line2 edgeAC;
	public Line2 edgeBC;

	public TriangleRegion(FloatPoint a, FloatPoint b, FloatPoint c, ArgbColor ca, ArgbColor cb) {
		VectorPath p = new VectorPath();

		p.addLinePoints(a, b);
		p.addLinePoints(b, c);
		p.addLinePoints(c, a);

		triangle = p;

		vertexA = a;
		vertexB = b;
		vertexC = c;

		colorA = ca;
		colorB = cb;

		medianA = new Line2(vertexA, Calc.midpoint(vertexB, vertexC));
		medianB = new Line2(vertexB, Calc.midpoint(vertexA, vertexC));
		medianC = new Line2(vertexC, Calc.midpoint(vertexA, vertexB));

		altitudeA = Calc.distance(vertexA, Calc.midpoint(vertexB, vertexC));
		altitudeB = Calc.distance(vertexB, Calc.midpoint(vertexA, vertexC));
		altitudeC = Calc.distance(vertexC, Calc.midpoint(vertexA, vertexB));

		edgeAB = new Line2(vertexA, vertexB);
		edgeAC = new Line2(vertexA, vertexC);
		edgeBC = new Line2(vertexB, vertexC);
	}

	@Override
	public boolean contains(double x, double y) {
		return triangle.contains(x, y);
	}

	/**
	 * Exact B and C vertices are rejected before any edge test; BC is tried first, then AB, then
	 * AC.
	 */
	@Override
	public boolean isOnEdge(double x, double y) {
		if (x == vertexB.getX() && y == vertexB.getY()) {
			return false;
		}

		if (x == vertexC.getX() && y == vertexC.getY()) {
			return false;
		}

		if (isNearEdge(x, y, edgeBC, vertexB, vertexC))
			return true;

		if (isNearEdge(x, y, edgeAB, vertexA, vertexB))
			return true;

		if (isNearEdge(x, y, edgeAC, vertexA, vertexC))
			return true;

		return false;
	}

	/**
	 * Horizontal and vertical edges never match; slanted ones need the point inside the edge's
	 * inclusive bounding box and within a thousandth of the edge length, so a 500-unit edge allows
	 * 0.5.
	 */
	private boolean isNearEdge(double x, double y, Line2 edge, FloatPoint a, FloatPoint b) {
		if (!edge.isVertical() && !edge.isHorizontal()) {
			if (isWithinBounds(x, y, a, b)) {
				double distanceTreshold = Calc.distance(a, b) / 1000;
				if (edge.distanceTo(new FloatPoint((float) x, (float) y)) <= distanceTreshold) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Inclusive on both axes, whichever endpoint is larger.
	 */
	private boolean isWithinBounds(double x, double y, FloatPoint a, FloatPoint b) {
		return ((a.getX() <= x && x <= b.getX()) || (b.getX() <= x && x <= a.getX()))
				&& ((a.getY() <= y && y <= b.getY()) || (b.getY() <= y && y <= a.getY()));
	}
}
