/*
 * Walks an SVG path segment list and turns each segment into absolute moveTo, lineTo, curveTo and
 * closePath calls measured in points, which a subclass receives by overriding the empty hooks.
 * convert resets the shared state and then hands the list to the visitor. The per-segment methods
 * convert pixel values with UnitConverter, resolve relative values against currentPoint and then
 * move it. Quadratic curves and arcs reach the hooks as cubic curves. lastControlPoint and
 * pathSegType carry state from one segment to the next, so that smooth S, s, T and t segments can
 * reflect the previous control point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.PathSegVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class SvgPathSegHandler extends PathSegVisitor {

	/**
	 * Fresh points and a reset pathSegType keep state from an earlier call out of this list, so a
	 * smooth curve at the start of this list cannot reflect a control point left by the previous
	 * list.
	 */
	public void convert(SVGPathSegList value) {
		currentPoint = new PointF2();
		subpathStart = new PointF2();
		lastControlPoint = new PointF2();
		pathSegType = 0;
		visitList(value);
	}

	@Override
	protected void visitMovetoAbs(SVGPathSegMovetoAbs value) {
		// An absolute moveto sets both the current point and the subpath start, which
		// visitClosePath returns to; moveTo gets a copy because later segments keep mutating
		// currentPoint.
		float x = UnitConverter.pixelsToPoints(value.getX());
		currentPoint.setX(x);
		subpathStart.setX(x);
		float y = UnitConverter.pixelsToPoints(value.getY());
		currentPoint.setY(y);
		subpathStart.setY(y);
		moveTo(currentPoint.copy());
	}

	@Override
	protected void visitMovetoRel(SVGPathSegMovetoRel value) {
		// The offset is added to the current point and the sum becomes the new subpath start, e.g.
		// current (10, 5) plus a converted offset (3, -2) gives (13, 3).
		float x = UnitConverter.pixelsToPoints(value.getX());
		currentPoint.setX(currentPoint.getX() + x);
		subpathStart.setX(currentPoint.getX());
		float y = UnitConverter.pixelsToPoints(value.getY());
		currentPoint.setY(currentPoint.getY() + y);
		subpathStart.setY(currentPoint.getY());
		moveTo(currentPoint.copy());
	}

	@Override
	protected void visitLinetoAbs(SVGPathSegLinetoAbs value) {

		// Every line handler updates currentPoint before calling lineTo, so the next relative
		// segment starts from this end point.
		currentPoint.setX(UnitConverter.pixelsToPoints(value.getX()));
		currentPoint.setY(UnitConverter.pixelsToPoints(value.getY()));
		lineTo(currentPoint.copy());
	}

	@Override
	protected void visitLinetoRel(SVGPathSegLinetoRel value) {
		// Each offset is converted on its own and then added to the already converted current
		// point.
		currentPoint.setX(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX()));
		currentPoint.setY(currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY()));
		lineTo(currentPoint.copy());
	}

	@Override
	protected void visitLinetoVerticalAbs(SVGPathSegLinetoVerticalAbs value) {
		// A vertical line changes only y and keeps x from the previous segment.
		currentPoint.setY(UnitConverter.pixelsToPoints(value.getY()));
		lineTo(currentPoint.copy());
	}

	@Override
	protected void visitLinetoVerticalRel(SVGPathSegLinetoVerticalRel value) {
		// Only y moves, e.g. y 12 plus a converted 4 gives 16 while x stays.
		currentPoint.setY(currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY()));
		lineTo(currentPoint.copy());
	}

	@Override
	protected void visitLinetoHorizontalAbs(SVGPathSegLinetoHorizontalAbs value) {
		// A horizontal line changes only x and keeps the current y.
		currentPoint.setX(UnitConverter.pixelsToPoints(value.getX()));
		lineTo(currentPoint.copy());
	}

	@Override
	protected void visitLinetoHorizontalRel(SVGPathSegLinetoHorizontalRel value) {
		currentPoint.setX(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX()));
		lineTo(currentPoint.copy());
	}

	@Override
	protected void visitClosePath(SVGPathSegClosePath value) {
		// Returns to the start set by the last moveto, so a relative segment after Z is measured
		// from there and not from the last drawn point.
		currentPoint.setX(subpathStart.getX());
		currentPoint.setY(subpathStart.getY());
		closePath();
	}

	@Override
	protected void visitCurvetoQuadraticSmoothAbs(SVGPathSegCurvetoQuadraticSmoothAbs value) {
		// Only the end point is given; smoothQuadratic derives the control point from the previous
		// segment.
		smoothQuadratic(new PointF2(UnitConverter.pixelsToPoints(value.getX()), UnitConverter.pixelsToPoints(value.getY())).copy());
	}

	@Override
	protected void visitCurvetoQuadraticSmoothRel(SVGPathSegCurvetoQuadraticSmoothRel value) {
		// The end point is resolved against currentPoint here, and smoothQuadratic still reads the
		// unchanged currentPoint as the curve's start.
		smoothQuadratic(
				new PointF2(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX()), currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY())).copy());
	}

	/**
	 * Builds the implied control point for T or t, stores it for the next smooth segment, converts
	 * the quadratic to cubic control points, emits the curve and only then moves the current point
	 * to the end.
	 */
	private void smoothQuadratic(PointF2 point) {
		// For example, after Q with control (10, 20) ending at (30, 30), the reflection about (30,
		// 30) is (50, 40); after a line the control point equals the start, which draws the curve
		// as a straight segment.
		PointF2 controlPoint = new PointF2();

		// If there is no previous command or if the previous command was not a Q,
		// q, T or t,
		// assume the control point is coincident with the current point

		if (pathSegType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS || // Q
				pathSegType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_REL || // q
				pathSegType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS || // T
				pathSegType == SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL) { // t
			// the current control point is a reflection of the last control
			// point about the current point
			SvgGeometry.reflectPoint(lastControlPoint.copy(), currentPoint.copy()).set(controlPoint);
		} else {
			// otherwise, set the control point to the current point
			currentPoint.set(controlPoint);
		}
		// Stores the control point just used so that a following T or t reflects it; it is written
		// only after the reflection above has read the old value.
		controlPoint.set(lastControlPoint);

		// curveTo only draws cubics, so start, control and end go in and the two cubic control
		// points come back.
		PointF2[] controlPoints = SvgGeometry.toCubicControlPoints(currentPoint.copy(), controlPoint.copy(), point.copy());

		curveTo(controlPoints[0].copy(), controlPoints[1].copy(), point.copy());
		// The current point moves only after toCubicControlPoints has used it as the start point.
		point.set(currentPoint);
	}

	@Override
	protected void visitCurvetoQuadraticAbs(SVGPathSegCurvetoQuadraticAbs value) {
		PointF2 controlPoint = new PointF2(UnitConverter.pixelsToPoints(value.getX1()), UnitConverter.pixelsToPoints(value.getY1()));
		PointF2 endPoint = new PointF2(UnitConverter.pixelsToPoints(value.getX()), UnitConverter.pixelsToPoints(value.getY()));
		quadraticTo(controlPoint.copy(), endPoint.copy());
	}

	@Override
	protected void visitCurvetoQuadraticRel(SVGPathSegCurvetoQuadraticRel value) {
		// Both the control point and the end are relative to the segment's start, not to each
		// other.
		PointF2 controlPoint = new PointF2(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX1()), currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY1()));
		PointF2 endPoint = new PointF2(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX()), currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY()));
		quadraticTo(controlPoint.copy(), endPoint.copy());
	}

	/**
	 * Shared by Q and q: saves the control point for T or t reflection, converts to a cubic
	 * starting at the current point and emits it.
	 */
	private void quadraticTo(PointF2 controlPoint, PointF2 endPoint) {
		// save the current control point for the next reflection
		controlPoint.set(lastControlPoint);

		final PointF2[] controlPoints = SvgGeometry.toCubicControlPoints(currentPoint.copy(), controlPoint.copy(), endPoint.copy());

		curveTo(controlPoints[0].copy(), controlPoints[1].copy(), endPoint.copy());

		// Updated last because the conversion above needs the old current point as the curve's
		// start.
		endPoint.set(currentPoint);
	}

	@Override
	protected void visitCurvetoCubicSmoothAbs(SVGPathSegCurvetoCubicSmoothAbs value) {
		// S gives only the second control point and the end; smoothCubicTo supplies the first
		// control point.
		PointF2 point2 = new PointF2(UnitConverter.pixelsToPoints(value.getX2()), UnitConverter.pixelsToPoints(value.getY2()));
		PointF2 nextPoint = new PointF2(UnitConverter.pixelsToPoints(value.getX()), UnitConverter.pixelsToPoints(value.getY()));
		smoothCubicTo(point2.copy(), nextPoint.copy());
	}

	@Override
	protected void visitCurvetoCubicSmoothRel(SVGPathSegCurvetoCubicSmoothRel value) {
		PointF2 point2 = new PointF2(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX2()),
				currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY2()));
		PointF2 nextPoint = new PointF2(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX()),
				currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY()));
		smoothCubicTo(point2.copy(), nextPoint.copy());
	}

	/**
	 * For example, after C with second control (8, 2) ending at (10, 4), point1 becomes the
	 * reflection (12, 6).
	 */
	private void smoothCubicTo(PointF2 point2, PointF2 point) {
		PointF2 point1 = new PointF2();

		// If there is no previous command or if the previous command was not
		// an C, c, S or s, assume the first control point is coincident with
		// the current point.
		if (pathSegType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS || // C
				pathSegType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_REL || // c
				pathSegType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS || // S
				pathSegType == SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_REL ) { // s
			// The first control point is assumed to be the reflection of
			// the second control point on the previous command relative
			// to the current point.
			SvgGeometry.reflectPoint(lastControlPoint.copy(), currentPoint.copy()).set(point1);
		} else {
			// set control point 1 to the current point
			currentPoint.set(point1);
		}
		// currentPoint still holds the start here and is moved only after the curve is emitted.
		curveTo(point1.copy(), point2.copy(), point.copy());

		// remember control point 2 and move the current point to the end point
		point2.set(lastControlPoint);
		point.set(currentPoint);
	}

	@Override
	protected void visitCurvetoCubicAbs(SVGPathSegCurvetoCubicAbs value) {
		// The control points are read before currentPoint is overwritten with the end point, which
		// cubicTo then uses as the curve end.
		PointF2 point1 = new PointF2(UnitConverter.pixelsToPoints(value.getX1()), UnitConverter.pixelsToPoints(value.getY1()));
		PointF2 point2 = new PointF2(UnitConverter.pixelsToPoints(value.getX2()), UnitConverter.pixelsToPoints(value.getY2()));

		currentPoint.setX(UnitConverter.pixelsToPoints(value.getX()));
		currentPoint.setY(UnitConverter.pixelsToPoints(value.getY()));

		cubicTo(point1.copy(), point2.copy());
	}

	@Override
	protected void visitCurvetoCubicRel(SVGPathSegCurvetoCubicRel value) {
		// point1 and point2 must be computed first, because they are relative to the segment's
		// start, which the next two lines replace with the end.
		PointF2 point1 = new PointF2(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX1()),
				currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY1()));
		PointF2 point2 = new PointF2(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX2()),
				currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY2()));

		currentPoint.setX(currentPoint.getX() + UnitConverter.pixelsToPoints(value.getX()));
		currentPoint.setY(currentPoint.getY() + UnitConverter.pixelsToPoints(value.getY()));

		cubicTo(point1.copy(), point2.copy());
	}

	/**
	 * Expects currentPoint to already hold the end point; saves the second control point so that a
	 * following S or s can reflect it.
	 */
	private void cubicTo(PointF2 point1, PointF2 point2) {
		curveTo(point1.copy(), point2.copy(), currentPoint.copy());
		point2.set(lastControlPoint);
	}

	@Override
	protected void visitArcAbs(SVGPathSegArcAbs value) {
		// The radii get the same unit conversion as the coordinates, while the angle and flags
		// pass through unchanged.
		PointF2 end = new PointF2(UnitConverter.pixelsToPoints(value.getX()), UnitConverter.pixelsToPoints(value.getY()));
		arcTo(currentPoint.copy(), end.copy(), UnitConverter.pixelsToPoints(value.getR1()),
				UnitConverter.pixelsToPoints(value.getR2()),
				value.getAngle(), value.getLargeArcFlag(), value.getSweepFlag());
		// Whether the arc became curves or a line, the current point becomes the end.
		end.set(currentPoint);
	}

	@Override
	protected void visitArcRel(SVGPathSegArcRel value) {
		// The relative end is added to the current point, which is also the arc's start.
		PointF2 end = new PointF2(UnitConverter.pixelsToPoints(value.getX()) + currentPoint.getX(), UnitConverter.pixelsToPoints(value.getY()) + currentPoint.getY());
		arcTo(currentPoint.copy(), end.copy(), UnitConverter.pixelsToPoints(value.getR1()),
				UnitConverter.pixelsToPoints(value.getR2()), value.getAngle(),
				value.getLargeArcFlag(), value.getSweepFlag());
		end.set(currentPoint);
	}

	@Override
	protected void afterSeg(SVGPathSeg seg) {
		// The smooth handlers read this as the previous command. Lines and arcs leave
		// lastControlPoint stale, but their type codes fail those checks, so the stale point is
		// never reflected.
		pathSegType = seg.getPathSegType();
	}

	/**
	 * Asks SvgGeometry to split the arc into cubic curves; the one-element int array receives the
	 * result code.
	 */
	private void arcTo(PointF2 start, PointF2 end, float radius1, float radius2,
			float phi, boolean largeArcFlag, boolean sweepFlag) {

		int[] result_outValue = { 0 };
		final GenericList<PointF2> lookup = SvgGeometry.arcToPoints(start.getX(), start.getY(), radius1, radius2, phi, largeArcFlag, sweepFlag, end.getX(), end.getY(), result_outValue);

		// result codes -1 and 0: the arc is drawn as a straight line to the end point
		switch (result_outValue[0]) {
			case -1:
				lineTo(end.copy());
				return;
			case 0:
				lineTo(end.copy());
				return;
		}

		// Points come in groups of three (first control, second control, end), so six points give
		// two curveTo calls.
		for (int i = 0; i < lookup.size(); i += 3) {
			curveTo(lookup.get_Item(i).copy(), lookup.get_Item(i + 1).copy(), lookup.get_Item(i + 2).copy());
		}
	}

	/**
	 * Current pen position in points, shared by all handlers and read as the start of each
	 * relative or curve segment.
	 */
	private PointF2 currentPoint = new PointF2();
	/**
	 * Start of the current subpath, set by moveto and restored by closepath.
	 */
	private PointF2 subpathStart = new PointF2();
	/**
	 * Control point of the last Q, q, T, t, C, c, S or s segment, kept for reflection by the next
	 * smooth segment.
	 */
	private PointF2 lastControlPoint = new PointF2();
	private int pathSegType;

	/**
	 * These hooks are empty; a subclass overrides them and always receives copies of the internal
	 * points.
	 */
	protected void moveTo(PointF2 point) {
	}

	protected void lineTo(PointF2 point) {
	}

	protected void curveTo(PointF2 controlP1, PointF2 controlP2, PointF2 point) {
	}

	protected void closePath() {
	}
}
