/*
 * Builds the outline of an elliptical arc as a list of path segments. The constructor turns the
 * two points into sweep angles with computeSweepAngles and orders them so the start is not above
 * the end. It then builds an origin-centred ArcGeometry from the EllipseParams semi-axes and
 * rotation and flattens it through toPath. isReversed reports whether that ordering swapped the
 * angles.
 */
package com.belvovio.viewer.internal.geometry11;

import com.belvovio.viewer.internal.shapes3.Glyph.path.PathSegment;
import com.belvovio.viewer.internal.shapes3.Glyph.path.SegmentContainer;
import com.belvovio.viewer.internal.shapes3.Glyph.shapeoutline.PathSink;
import com.belvovio.viewer.internal.shapes3.Glyph.shapeoutline.PathWalker;
import com.belvovio.viewer.internal.shapes3.Glyph.svg.ArcGeometry;
import com.belvovio.viewer.internal.shapes3.Glyph.svg.GeometryUtils;

import java.awt.geom.PathIterator;

public class ArcOutline {
	private SegmentContainer outline;
	private final boolean reversed;

	public ArcOutline(EllipseParams ellipseParams, float cx, float cy, float endX, float endY, boolean reverse) {

		double[] angles = computeSweepAngles(ellipseParams, cx, cy, endX, endY, reverse);

		double startAngle = angles[0];
		double endAngle = angles[1];

		// Преобразование на случай, если нужно менять их местами
		reversed = startAngle > endAngle;
		// In reverse mode computeSweepAngles leaves the start above the end whenever the two
		// angles differ by less than 2π, so reversed reads true and the arc is still built from
		// the lower to the higher angle.
		if (reversed) {
			double temp = startAngle;
			startAngle = endAngle;
			endAngle = temp;
		}

		ArcGeometry path = new ArcGeometry(0, 0, ellipseParams.semiAxisX, ellipseParams.semiAxisY,
				ellipseParams.rotation, startAngle, endAngle, false);
		outline = toPath(path);
	}

	public SegmentContainer getOutline() {
		return outline;
	}

	public boolean isReversed() {
		return reversed;
	}

	public double[] computeSweepAngles(EllipseParams ellipseParams, float cx, float cy, float endX, float endY,
			boolean reverse) {
		// Calculate angles of the start and end points at the center
		double startAngle = ellipseParams.normalizeAngle(GeometryUtils.angleBetween(cx, cy, 1, 0));
		double endAngle = ellipseParams.normalizeAngle(GeometryUtils.angleBetween(endX, endY, 1, 0));

		double sweepStart = startAngle - ellipseParams.rotation;
		double sweepEnd = endAngle - ellipseParams.rotation;

		// Forces the sweep direction: forward, a start at or past the end moves back a full turn
		// (start 0.5, end 0.2 gives -5.78 to 0.2); in reverse, the end moves back instead.
		if (!reverse) {
			if (sweepStart >= sweepEnd)
				sweepStart -= 2 * Math.PI;
		} else {
			if (sweepEnd >= sweepStart)
				sweepEnd -= 2 * Math.PI;
		}

		return new double[] { sweepStart, sweepEnd };
	}

	// Преобразование заданного ArcGeometry в SegmentContainer
	private SegmentContainer toPath(ArcGeometry arc) {
		PathIterator pathIterator = arc.getPathIterator(null);
		SegmentContainer segments = new SegmentContainer();
		PathWalker.emitPath(pathIterator, new PathSink() {

			@Override
			public void moveTo(float x, float y) {
				// moveTo and lineTo both store a plain point segment, while closePath and finish
				// add nothing, so the container holds only point, quadratic and cubic segments in
				// iterator order.
				segments.add(PathSegment.fromPoint(x, y));

			}

			@Override
			public void lineTo(float x, float y) {
				segments.add(PathSegment.fromPoint(x, y));

			}

			@Override
			public void quadTo(float x1, float y1, float x2, float y2) {
				segments.add(PathSegment.fromQuadratic(x1, y1, x2, y2));

			}

			@Override
			public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
				segments.add(PathSegment.fromCubic(x1, y1, x2, y2, x3, y3));

			}

			@Override
			public void closePath() {

			}

			@Override
			public void finish() {

			}

		});
		return segments;
	}
}
