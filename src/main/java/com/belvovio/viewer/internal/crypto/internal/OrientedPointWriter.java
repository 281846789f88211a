/*
 * Turns a flat list of coordinates into cubic curves on the context's target, one curve for each
 * group of four. The HORIZONTAL and VERTICAL instances decide which axis the first and last
 * coordinate of each group lie on.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

final class OrientedPointWriter extends PointWriterBase {
// --- Type implementation ---

	private boolean horizontal;

	public static OrientedPointWriter HORIZONTAL = new OrientedPointWriter(true);

	public static OrientedPointWriter VERTICAL = new OrientedPointWriter(false);

// --- Constructors ---

	private OrientedPointWriter(boolean horizontal) {
		this.horizontal = horizontal;
	}

// --- Member functions ---

	@Override
	public final void appendPoints(PathContext context, ArrayList<PathPoint> points) {
		// Without a target, nothing is drawn.
		if (context.getTarget() == null) {
			return;
		}

		int index = 0;
		double lastY = 0;

		// an odd count carries a leading coordinate for the first segment

		if (points.size() % 2 == 1) {
			// For example, with 5 coordinates the first one becomes the other axis of the first
			// curve's start point, and the remaining four form one curve.
			double coordinate = points.get(index++).getCoordinate();

			lastY = coordinate;
		}

		// emit one curve per group of four coordinates

		while (index + 3 < points.size()) {
			// Each pass consumes exactly four coordinates; a trailing group of fewer than four is
			// dropped.
			double startCoordinate = points.get(index++).getCoordinate();

			double x1 = this.horizontal ? startCoordinate : lastY;
			double y1 = this.horizontal ? lastY : startCoordinate;
			double x2 = points.get(index++).getCoordinate();
			double x3 = points.get(index++).getCoordinate();
			double endCoordinate = points.get(index++).getCoordinate();

			// The end point's other axis is 0, and lastY resets to 0, so only the first curve uses
			// the leading coordinate.
			double x4 = this.horizontal ? endCoordinate : 0.0f;
			double y4 = this.horizontal ? 0.0f : endCoordinate;

			context.getTarget().curveTo(x1, y1, x2, x3, x4, y4);
			lastY = 0.0f;
		}
	}

	@Override
	protected final int getPointsPerSegment() {
		return 4;
	}
}
