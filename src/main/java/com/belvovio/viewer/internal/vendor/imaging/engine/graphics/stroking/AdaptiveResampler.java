/*
 * Turns one sub-path's segment stream into the start-cap and end-cap outlines and the corner
 * pieces of the stroke. The constructor computes the start and end cap margins up front, either
 * from points the PathData already holds or by scanning the segment list. moveTo, lineTo, quadTo
 * and cubicTo track the current point and record margins (alignment, point and tangent) for the
 * first and latest segment of the sub-path. nextSegment copies the latest margin and end point
 * into the "previous" fields, and end() decides what to emit. Outlines go to the cap sinks and
 * corners to the body sink.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking;

import com.belvovio.viewer.internal.c.a.e.a.alignment.AlignmentFactory;
import com.belvovio.viewer.internal.c.a.e.a.alignment.PathAlignment;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.geometry.GeometryMath;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.geometry.curves.CurveShape;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.joins.JoinFactory;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginData;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.TangentSolver;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.outlines.OutlineFactory;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.paths.GraphicsPath;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathData;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.segments.SegmentCollector;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.segments.SegmentList;

public class AdaptiveResampler implements com.belvovio.viewer.internal.vendor.imaging.engine.graphics.resampling.SegmentSink {
	/**
	 * Margin at the sub-path start, using the start tangent of the first segment drawn after
	 * moveTo; moveTo clears it, so it stays null until a segment is drawn.
	 */
	private MarginData firstSegmentMargin;
	/**
	 * Replaced by every drawing call, so it always describes the end point and end tangent of the
	 * latest segment.
	 */
	private MarginData lastSegmentMargin;
	private PathAlignment segmentAlignment;
	private final com.belvovio.viewer.internal.vendor.imaging.engine.graphics.corners.CornerRenderer cornerRenderer;
	private float subpathStartX;
	private float subpathStartY;
	/**
	 * Together with previousEndY, the current point as it stood at the last nextSegment call; the
	 * end outline and end corner tests compare endCapMargin against it.
	 */
	private float previousEndX;
	private float currentX;
	private float currentY;
	private float previousEndY;
	private MarginData startCapMargin;
	private MarginData endCapMargin;
	/**
	 * Copy of lastSegmentMargin taken in nextSegment; emitEndCorner renders from it, not from
	 * lastSegmentMargin.
	 */
	private MarginData previousSegmentMargin;
	private final StrokeRequest request;
	private final int startCap;
	private final int endCap;
	private final int dashStyle;
	private final boolean isBezier;
	private final PathSink startCapSink;
	private final PathSink endCapSink;
	private final PathSink bodySink;
	/**
	 * Number of nextSegment calls so far; zero means the start outline and start corner have not
	 * been handled yet.
	 */
	private int segmentCount = 0;
	/**
	 * Built once from the first segment ever drawn and never reset, so every outline and corner,
	 * across all sub-paths, shares the same shape.
	 */
	public CurveShape curveShape = null;
	/**
	 * The arrays it returns are read as start tangent in indexes 0 and 1 and end tangent in
	 * indexes 2 and 3.
	 */
	private TangentSolver tangentSolver = new TangentSolver();

	public AdaptiveResampler(StrokeRequest request, GraphicsPath path, boolean isBezier,
							 PathData pathData, PathSink startCapSink,
							 PathSink endCapSink, PathSink bodySink) {
		this.request = request;
		Pen pen = request.getReader().getPen();
		startCap = pen.getStartCap();
		endCap = pen.getEndCap();
		dashStyle = request.getReader().getPen().getDashStyle();
		this.isBezier = isBezier;
		this.startCapSink = startCapSink;
		this.endCapSink = endCapSink;
		this.bodySink = bodySink;

		// Scan points once; both builders reuse collected data.
		SegmentList cached = pathData.getPath();
		// A cached list is reused only when it holds more than one segment; with zero or one
		// segment the path is scanned again.
		SegmentList points = cached.size() > 1 ? cached : SegmentCollector.collect(path);

		PathAlignment startAlignment = AlignmentFactory.createForStartCap(request.getReader(), path);
		// When the PathData carries a center, the start cap margin runs from the start point
		// toward it; otherwise StartMarginBuilder derives it from the scanned points.
		if (pathData.getCenter() != null) {
			startCapMargin = MarginData.createFromPoints(startAlignment,
					pathData.getStartPoint(), pathData.getCenter());
		} else {
			startCapMargin = new com.belvovio.viewer.internal.vendor.imaging.engine.graphics.margins.StartMarginBuilder(
					startAlignment).computeMargin(points);
		}

		PathAlignment endAlignment = AlignmentFactory.createForEndCap(request.getReader(), path);
		// Same choice for the end: the end point with the control point if one is present, else
		// EndMarginBuilder over the scanned points.
		if (pathData.getControlPoint() != null) {
			endCapMargin = MarginData.createFromPoints(endAlignment,
					pathData.getEndPoint(), pathData.getControlPoint());
		} else {
			endCapMargin = new com.belvovio.viewer.internal.vendor.imaging.engine.graphics.margins.EndMarginBuilder(
					endAlignment).computeMargin(points);
		}

		segmentAlignment = AlignmentFactory.createForSegments(request.getReader(), path);
		// The result may be null; both corner emitters check for that before rendering.
		cornerRenderer = JoinFactory.createCornerRenderer(pen, segmentAlignment);
	}

	@Override
	public void moveTo(float x, float y) {
		currentX = x;
		subpathStartX = x;
		currentY = y;
		subpathStartY = y;
		firstSegmentMargin = null;
		lastSegmentMargin = null;
	}

	@Override
	public void lineTo(float x, float y) {
		// A segment whose end GeometryMath.isNear judges within 0.001 of the current point is
		// dropped and changes no state; quadTo and cubicTo have no such test.
		if (GeometryMath.isNear(currentX, currentY, x, y, 0.001f))
			return;

		final float[] tangents = tangentSolver.computeLineTangents(currentX, currentY, x, y);

		if (curveShape == null) {
			curveShape = segmentAlignment.computeOffset(tangents[0], tangents[1])
				.createCurve(currentX, currentY, tangents[0], tangents[1]);
		}

		if (firstSegmentMargin == null) {
			// Anchored at the sub-path start rather than the current point; for the first segment
			// after moveTo these are the same.
			firstSegmentMargin = MarginData.create(segmentAlignment, subpathStartX, subpathStartY, tangents[0], tangents[1]);
		}

		lastSegmentMargin = MarginData.create(segmentAlignment, x, y, tangents[2], tangents[3]);

		currentX = x;
		currentY = y;
	}

	@Override
	public void quadTo(float controlX, float controlY, float endX, float endY) {
		// Same bookkeeping as lineTo, with tangents taken from the quadratic's control geometry.
		final float[] tangents = tangentSolver.computeQuadTangents(currentX, currentY, controlX, controlY, endX, endY);

		if (curveShape == null) {
			curveShape = segmentAlignment.computeOffset(tangents[0], tangents[1])
				.createCurve(currentX, currentY, tangents[0], tangents[1]);
		}

		if (firstSegmentMargin == null) {
			firstSegmentMargin = MarginData.create(segmentAlignment, subpathStartX, subpathStartY, tangents[0], tangents[1]);
		}

		lastSegmentMargin = MarginData.create(segmentAlignment, endX, endY, tangents[2], tangents[3]);

		currentX = endX;
		currentY = endY;
	}

	@Override
	public void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2,
				  float endX, float endY) {
		// Same bookkeeping as lineTo, with tangents taken from the cubic's two control points.
		final float[] tangents = tangentSolver.computeCubicTangents(currentX, currentY, controlX1, controlY1,
				controlX2, controlY2, endX, endY);

		if (curveShape == null) {
			curveShape = segmentAlignment.computeOffset(tangents[0], tangents[1])
				.createCurve(currentX, currentY, tangents[0], tangents[1]);
		}

		if (firstSegmentMargin == null) {
			firstSegmentMargin = MarginData.create(segmentAlignment, subpathStartX, subpathStartY, tangents[0], tangents[1]);
		}

		lastSegmentMargin = MarginData.create(segmentAlignment, endX, endY, tangents[2], tangents[3]);

		currentX = endX;
		currentY = endY;
	}

	@Override
	public void close() {
	}

	@Override
	public void end() {
		// The start outline is emitted here only when nextSegment never ran; the end tests use the
		// position and margin recorded at the last nextSegment call.
		if (segmentCount == 0 && startOutlineNeeded()) {
			emitStartOutline();
		}

		if (endOutlineNeeded()) {
			emitEndOutline();
		}

		if (endCornerNeeded()) {
			emitEndCorner();
		}
	}

	/**
	 * Moves to the next segment, emitting appropriate outlines and corners.
	 */
	@Override
	public void nextSegment() {
		// On the first call the start outline and start corner are each tested; on later calls
		// both corners are attempted, still gated inside the emitters.
		if (segmentCount == 0) {
			if (startOutlineNeeded()) {
				emitStartOutline();
			}

			if (startCornerNeeded()) {
				emitStartCorner();
			}
		} else {
			emitStartCorner();
			emitEndCorner();
		}

		// This snapshot must come after the corners are emitted so that emitEndCorner uses the
		// margin from before this call.
		previousSegmentMargin = lastSegmentMargin;
		previousEndX = currentX;
		previousEndY = currentY;
		segmentCount++;
	}

	private boolean startOutlineNeeded() {
		// Any of the high four bits forces an outline: a cap of 16 gives 0x10 & 0xF0 = 0x10, which
		// is true, while a cap of 3 gives 0.
		if ((startCap & 0b11110000) != 0) {
			return true;
		}

		// Otherwise an outline is needed when the cap margin begins exactly, by float equality, at
		// the sub-path start.
		if (startCapMargin != null && startCapMargin.start.getX() == subpathStartX && startCapMargin.start.getY() == subpathStartY) {
			return true;
		}

		return false;
	}

	private boolean endOutlineNeeded() {
		if ((endCap & 0b11110000) != 0) {
			return true;
		}

		// Same exact-position test as for the start, made against the end point recorded at the
		// last nextSegment.
		if (endCapMargin != null && endCapMargin.start.getX() == previousEndX && endCapMargin.start.getY() == previousEndY) {
			return true;
		}

		return false;
	}

	private boolean startCornerNeeded() {
		return checkCornerNeeded(startCap, startCapMargin, subpathStartX, subpathStartY);
	}

	private boolean endCornerNeeded() {
		return checkCornerNeeded(endCap, endCapMargin, previousEndX, previousEndY);
	}

	/**
	 * For curved paths only a nonzero dash style needs a corner; for polylines, a cap of 16 does,
	 * or a margin that starts anywhere other than the given point, which is the reverse of the
	 * outline test.
	 */
	private boolean checkCornerNeeded(int lineCap, MarginData marginData, float segmentStartX, float segmentStartY) {
		if (isBezier) {
			return dashStyle != 0;
		}

		if (lineCap == 16) {
			return true;
		}

		if (marginData != null && (marginData.start.getX() != segmentStartX || marginData.start.getY() != segmentStartY)) {
			return true;
		}

		return false;
	}

	private void emitStartOutline() {
		// A renderer is created on every call; a null renderer or a missing cap margin skips the
		// output silently.
		final com.belvovio.viewer.internal.vendor.imaging.engine.graphics.outlines.OutlineRenderer out =
			OutlineFactory.create(request, isBezier, true);
		if (out != null && startCapMargin != null)
			out.renderStartOutline(startCapSink, startCapMargin, curveShape);
	}

	private void emitEndOutline() {
		final com.belvovio.viewer.internal.vendor.imaging.engine.graphics.outlines.OutlineRenderer out =
			OutlineFactory.create(request, isBezier, false);
		if (out != null && endCapMargin != null)
			out.renderEndOutline(endCapSink, endCapMargin, curveShape);
	}

	private void emitStartCorner() {
		// Needs a first-segment margin, so nothing is drawn when no segment followed the last
		// moveTo.
		if (cornerRenderer != null && firstSegmentMargin != null && (dashStyle != 0 || startCap == 16))
			cornerRenderer.renderStartCorner(bodySink, firstSegmentMargin, curveShape);
	}

	private void emitEndCorner() {
		// Renders from the snapshot taken in nextSegment, which is null until nextSegment has run
		// once.
		if (cornerRenderer != null && previousSegmentMargin != null && (dashStyle != 0 || endCap == 16))
			cornerRenderer.renderEndCorner(bodySink, previousSegmentMargin, curveShape);
	}
}
