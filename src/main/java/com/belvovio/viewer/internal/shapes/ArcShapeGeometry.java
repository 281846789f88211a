/*
 * Builds a zigzag outline around the ellipse that fills the given bounds. The outline makes 32
 * teeth. Each tooth runs from a point on the outer ellipse in to a point on a smaller inner
 * ellipse, then back out to the next outer point. The depth of the teeth comes from the shape's
 * first adjustment value, read on a scale of 100000. When there is no geometry or no adjustment
 * value, 38542 is used instead. The constructor only hands its arguments to ElementRenderer, and
 * createPath supplies the path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.util.UnitConverter;

class ArcShapeGeometry extends ElementRenderer {

	ArcShapeGeometry(DrawingCanvas canvas, float x, float y, ShapeElement shape) throws Exception {
		super(canvas, x, y, shape);
	}

	@Override
	PathBuilder createPath(RectangleF2 bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		// In both branches of each test the factor works out to the bounds height, because the min
		// is taken only when width exceeds height and the max otherwise. With the default, a 200
		// by 100 box gives an inset of 100 * 38542 / 100000 = 38.542.
		float inset;
		if (this.element.getGeometry() != null) {
			if (this.element.getGeometry().adjustValues.size() > 0) {
				if (width > height) {
					inset = Math.min(width, height)
							* UnitConverter.toNumber(this.element.getGeometry().adjustValues.get(0)) / 100000.0F;
				} else {
					inset = Math.max(width, height)
							* UnitConverter.toNumber(this.element.getGeometry().adjustValues.get(0)) / 100000.0F;
				}
			} else if (width > height) {
				inset = Math.min(width, height) * 38542.0F / 100000;
			} else {
				inset = Math.max(width, height) * 38542.0F / 100000;
			}
		} else if (width > height) {
			inset = Math.min(width, height) * 38542.0F / 100000;
		} else {
			inset = Math.max(width, height) * 38542.0F / 100000;
		}

		float outerHeight = bounds.getHeight();
		float gap = outerHeight / 2.0F - inset;
		// Since the gap is half the height minus the inset, this equals twice the inset: 77.084 in
		// the 200 by 100 example. The inner width keeps the outer aspect ratio, so it is 154.168.
		float innerHeight = height - 2.0F * gap;
		float innerWidth = innerHeight * width / height;
		PathBuilder path = new PathBuilder();
		PointF2[] points = new PointF2[3];

		// 32 segments zigzag between the outer ellipse and the inner ellipse at each half step.
		for (int segment = 0; segment < 32; ++segment) {
			double step = 11.25D;
			double halfStep = 5.625D;
			// The y term is negated so that angles run counterclockwise on a y-down canvas. The
			// int casts drop the fractional part of every vertex. The step of 11.25 degrees times
			// 32 is a full turn, so the last outer point lands on the first one.
			points[0] = new PointF2(
					(int) (x + width / 2.0F + (width / 2.0F) * Math.cos(AngleMath.toRadians(segment * step))),
					(int) (y + height / 2.0F + -(height / 2.0F) * Math.sin(AngleMath.toRadians(segment * step))));
			points[2] = new PointF2(
					(int) (x + width / 2.0F + (width / 2.0F) * Math.cos(AngleMath.toRadians((segment + 1) * step))),
					(int) (y + height / 2.0F + -(height / 2.0F) * Math.sin(AngleMath.toRadians((segment + 1) * step))));
			// The inner point sits half a step past the segment's start angle, which places the
			// tooth's tip midway between the two outer points.
			points[1] = new PointF2((int) (x + width / 2.0F
					+ (innerWidth / 2.0F) * Math.cos(AngleMath.toRadians(halfStep + segment * step))),
					(int) (y + height / 2.0F
							+ -(innerHeight / 2.0F) * Math.sin(AngleMath.toRadians(halfStep + segment * step))));
			path.addLine(points[0], points[1]);
			path.addLine(points[1], points[2]);
		}

		return path;
	}
}
