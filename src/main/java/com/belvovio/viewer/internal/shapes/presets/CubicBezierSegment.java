/*
 * A cubic Bézier path segment holding two control points and an end point; apply draws the curve
 * from the previous position through them and returns the end point, where the next segment
 * starts.
 */
package com.belvovio.viewer.internal.shapes.presets;

final class CubicBezierSegment extends PathSegment {
	private Point2D2 firstPoint = new Point2D2();

	private Point2D2 secondPoint = new Point2D2();
	private Point2D2 thirdPoint = new Point2D2();

	public final void setFirstPoint(Point2D2 value) {
		value.copyTo(firstPoint);
	}

	public final void setSecondPoint(Point2D2 value) {
		value.copyTo(secondPoint);
	}

	public final void setThirdPoint(Point2D2 value) {
		value.copyTo(thirdPoint);
	}

	public CubicBezierSegment(Point2D2 firstPoint, Point2D2 secondPoint, Point2D2 thirdPoint) {
		setFirstPoint(firstPoint.copy());
		setSecondPoint(secondPoint.copy());
		setThirdPoint(thirdPoint.copy());
	}

	@Override
	public PathSegment copy() {
		return new CubicBezierSegment(firstPoint.copy(), secondPoint.copy(), thirdPoint.copy());
	}

	@Override
	Point2D2 apply(CharPath path, Point2D2 prevPos) {
		path.addBezier(prevPos.toFloatPoint().toPoint(), firstPoint.toFloatPoint().toPoint(), secondPoint.toFloatPoint().toPoint(),
				thirdPoint.toFloatPoint().toPoint());
		// The stored thirdPoint object itself is returned, not a new point.
		return thirdPoint;
	}

	@Override
	public Object copyAsObject() {
		return this.copy();
	}
}
