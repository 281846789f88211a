/*
 * Builds the outline of a ring cut into segments, 6 by default. It alternates an inner arc of
 * radius r with a shorter outer arc on a circle enlarged by the padding, stepping around the
 * centre of the shape's bound.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

// Circular segmented element
class SegmentedRingShape extends ElementRenderer {

	int segmentCount;

	SegmentedRingShape(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
		super(canvas, x, y, element);
		this.segmentCount = 6; // default segments.
	}

	@Override
	PathBuilder createPath(RectangleF2 shapeBound) {
		// Each segment uses one step and each gap one more, so with 6 segments the step is 30
		// degrees and 2 * 6 * 30 covers the full circle.
		final float angle = (float) (Math.PI / segmentCount);
		final float angleDeg = (float) (angle * 180 / Math.PI);

		// Calculate the padding and adjust the base bounds.
		float padding = (float) Math.min(40, 0.1 * Math.min(shapeBound.getWidth(), shapeBound.getHeight()));
		float r = Math.min(shapeBound.getWidth(), shapeBound.getHeight()) / 2 - padding;

		// Section length
		float sl = r * angle;

		// Calculate the opposite padding angle
		float aPad = (float) ((sl - padding / 2) / (r + padding));
		float aPadDeg = (float) (aPad * 180 / Math.PI);
		float oAngle = (angle - aPad) / 2;

		// Starting angle
		float radian = 1 != 0 ? angle / 2 : -angle / 2;
		// The quarter-turn shift starts the first arc near the top. For 6 segments it starts at 15
		// - 90 = -75 degrees.
		radian -= (float) (Math.PI / 2);

		// Center
		PointF2 center = new PointF2(shapeBound.getX() + shapeBound.getWidth() / 2,
				shapeBound.getY() + shapeBound.getHeight() / 2);
		RectangleF2 r0 = new RectangleF2(center.getX() - r, center.getY() - r, 2 * r, 2 * r);
		RectangleF2 r1 = new RectangleF2(center.getX() - r - padding, center.getY() - r - padding, 2 * (r + padding),
				2 * (r + padding));

		PathBuilder path = new PathBuilder();

		for (int i = 0; i < segmentCount; i++) {
			path.addArc(r0, (float) (radian * 180 / Math.PI), angleDeg);
			radian += angle;
			path.addArc(r1, (float) ((radian + oAngle) * 180 / Math.PI), aPadDeg);
			radian += angle;
		}
		
		path.closeIfOpen();
		return path;
	}

}
