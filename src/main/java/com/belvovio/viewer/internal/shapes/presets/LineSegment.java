/*
 * A straight path segment to one point: apply adds a line from the previous position and returns
 * the stored point, so the next segment starts there.
 */
package com.belvovio.viewer.internal.shapes.presets;

final class LineSegment extends PathSegment {
	private Point2D2 point = new Point2D2();

	public LineSegment(double x, double y) {
		this.point = new Point2D2(x, y);
	}

	public LineSegment(Point2D2 point) {
		point.copyTo(this.point);
	}

	@Override
	public PathSegment copy() {
		return new LineSegment(this.point.copy());
	}

	@Override
	Point2D2 apply(CharPath path, Point2D2 prevPos) {
		path.addLine(prevPos.toFloatPoint().toPoint(), this.point.toFloatPoint().toPoint());

		return this.point;
	}

	@Override
	public Object copyAsObject() {
		return this.copy();
	}
}
