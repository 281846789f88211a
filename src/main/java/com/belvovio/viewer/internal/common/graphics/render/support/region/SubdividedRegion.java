/*
 * Covers the quadrilateral v0, v2, v3, v1 and cuts it into thin triangles running from side v0-v1
 * to side v2-v3, all carrying the same start and end colors. contains tests only the outline,
 * while findStrip locates the triangle under a given point.
 */
package com.belvovio.viewer.internal.common.graphics.render.support.region;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.common.graphics.render.support.calc.Calc;
import com.belvovio.viewer.internal.common.graphics.render.support.calc.Line2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SubdividedRegion {

	public List<TriangleRegion> strips = new ArrayList<TriangleRegion>();

	public FloatPoint vertex0;
	public FloatPoint vertex1;
	public FloatPoint vertex2;
	public FloatPoint vertex3;

	public ArgbColor startColor;
	public ArgbColor endColor;

	public Line2 sideLine;

	private VectorPath outline;

	public SubdividedRegion(FloatPoint v0, FloatPoint v1, FloatPoint v2, FloatPoint v3, ArgbColor sc, ArgbColor ec) {
		outline = new VectorPath();
		outline.addLinePoints(v0, v2);
		outline.addLinePoints(v2, v3);
		outline.addLinePoints(v3, v1);
		outline.addLinePoints(v1, v0);

		vertex0 = v0;
		vertex1 = v1;
		vertex2 = v2;
		vertex3 = v3;

		startColor = sc;
		endColor = ec;

		sideLine = new Line2(vertex2, vertex3);

		buildStrips();
	}

	/**
	 * On equal fallback distances the earlier strip is kept, since only a strictly smaller
	 * distance replaces it.
	 */
	public TriangleRegion findStrip(FloatPoint point) {
		// Search the list from end to start; fall back to the strip with the nearest edge
		ListIterator<TriangleRegion> li = strips.listIterator(strips.size());
		while (li.hasPrevious()) {
			TriangleRegion r = li.previous();
			if (r.contains(point.getX(), point.getY())) {
				return r;
			}
		}

		TriangleRegion nearestRegion = null;
		float minDistance = 0f;
		for (TriangleRegion s : strips) {
			float distance = Math.min(s.edgeAB.distanceTo(point), s.edgeAC.distanceTo(point));

			if (nearestRegion == null || distance < minDistance) {
				nearestRegion = s;
				minDistance = distance;
			}

		}

		return nearestRegion;
	}

	private void buildStrips() {
		// A side v0-v1 of length 1 or less collapses to its midpoint, giving a single triangle
		// toward v2 and v3.
		if (Calc.distance(vertex0, vertex1) <= 1) {
			FloatPoint cp = Calc.midpoint(vertex0, vertex1);
			strips.add(new TriangleRegion(cp, vertex2, vertex3, startColor, endColor));
		} else {
			// Split the area into unit-height triangle strips along both sides
			float height = (float) Calc.distance(vertex0, vertex1);
			// Side v0-v1 advances one unit per step and side v2-v3 by its length over height, so
			// both sides take the same number of steps; height 4.6 with a far side of 9.2 gives a
			// step of 2.
			float horizontalStep = (float) Calc.distance(vertex2, vertex3) / height;
			float verticalStep = 1;

			// Truncating height + 1 gives 5 steps for height 4.6, each adding two triangles, 10 in
			// all.
			int stepCount = (int) (height * verticalStep + verticalStep);

			FloatPoint p0, q0;
			FloatPoint p1, q1;

			p0 = vertex0.copy();
			q0 = vertex2.copy();

			Line2 sideLine0 = new Line2(vertex0, vertex1);
			Line2 sideLine1 = new Line2(vertex2, vertex3);

			for (int i = 0; i < stepCount; i++) {
				p1 = Calc.stepAlong(sideLine0, p0, vertex1, verticalStep);
				q1 = Calc.stepAlong(sideLine1, q0, vertex3, horizontalStep);

				// The pair (p0, q0, q1) and (p0, q1, p1) tiles the quadrilateral p0, q0, q1, p1
				// between consecutive steps.
				TriangleRegion t = new TriangleRegion(p0, q0, q1, startColor, endColor);

				strips.add(t);
				strips.add(new TriangleRegion(p0, q1, p1, startColor, endColor));

				p0 = p1;
				q0 = q1;
			}

		}
	}

	public boolean contains(double x, double y) {
		return outline.contains(x, y);
	}
}
