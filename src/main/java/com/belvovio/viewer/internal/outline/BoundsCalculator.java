/*
 * Measures the bounding rectangle of a path by visiting its elements: each polyline point and each
 * polygon's four curve points goes through one routine that widens four shared extreme fields.
 * measure makes a fresh instance per call, so no extremes carry over from a previous path.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class BoundsCalculator extends ElementVisitor {
	/**
	 * All four extremes start at zero, so the rectangle always spans the origin; e.g. points (5,5)
	 * and (10,8) give x 0, y 0, width 10, height 8.
	 */
	private float minX, minY, maxX, maxY;

	private BoundsCalculator() {
	}

	public static RectangleF2 measure(Path2 path) {
		BoundsCalculator calculator = new BoundsCalculator();
		calculator.visit(path);

		// Width and height are max minus min on each axis.
		return new RectangleF2(calculator.minX, calculator.minY,
				(calculator.maxX - calculator.minX), (calculator.maxY - calculator.minY));
	}

	@Override
	public void visitPolyline(Polyline2 polyline) {
		for (int index = 0; index < polyline.getPoints().size(); index++) {
			visitCurve(((FloatPoint) polyline.getPoints().get_Item(index)).copy().copy());
		}
	}

	@Override
	public void visitPolygon(Polygon2 polygon) {
		visitCurve(polygon.getCurve().getPoint1().copy());
		visitCurve(polygon.getCurve().getPoint2().copy());
		visitCurve(polygon.getCurve().getPoint3().copy());
		visitCurve(polygon.getCurve().getPoint4().copy());
	}

	/**
	 * Each of the four comparisons is independent, so a single point can move several extremes.
	 */
	private void visitCurve(FloatPoint point) {
		if (point.getX() > this.maxX)
			this.maxX = point.getX();
		if (point.getY() > this.maxY)
			this.maxY = point.getY();
		if (point.getX() < this.minX)
			this.minX = point.getX();
		if (point.getY() < this.minY)
			this.minY = point.getY();
	}
}
