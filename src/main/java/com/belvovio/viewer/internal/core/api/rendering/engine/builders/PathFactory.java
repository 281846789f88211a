/*
 * Builds Path2 objects for the rendering engine: each builder creates a Path2, adds one or more
 * PathGeometry2 figures to it and fills them with arc, polyline, line or curve segments. The
 * builders cover polylines, elliptical arcs and angle sweeps (open, or returned to their start
 * point by a polyline), plain rectangles and rounded rectangles. smoothCurvePoints turns a point
 * list into cubic Bezier points through bezierSegmentAt. buildFlaggedPath splits a point list into
 * figures and line or curve runs from a per-point flag array, which buildFromGraphicsPath takes
 * from a GraphicsPath. All methods are static and keep no state between calls.
 */
package com.belvovio.viewer.internal.core.api.rendering.engine.builders;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.bezier.ArcCalculator;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.lib.core.imaging.drawing.bezier.PathOperation;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

/**
 *         Contains some useful support functions updating paths.
 */
public class PathFactory {
	// / <summary>
	// / Creates pathgeometry from a set of segments.
	// / </summary>
	// / <param name="points">The points.</param>
	// / <param name="closed">if set to <c>true</c>
	// / [closed].</param>
	// / <returns>Filled in pathgeometry with path segments.</returns>
	public static Path2 buildPath(FloatPoint[] points, boolean closed) {
		// All points go into a single geometry through PathGeometry2.fromSegments, with closed
		// passed straight through.
		Path2 path = new Path2();
		path.addGeometry(PathGeometry2.fromSegments(points, closed));
		return path;
	}

	// / <summary>
	// / Creates pathgeometry from bezier point segments.
	// / </summary>
	// / <param name="bezierSegments">The bezier segments.</param>
	// / <param name="closed">if set to <c>true</c>
	// / [closed].</param>
	// / <returns>Filled in in pathgeometry with bezier curves.</returns>
	public static Path2 buildPath(FloatPoint[][] bezierSegments, boolean closed) {
		Path2 path = new Path2();

		// Each inner array becomes its own geometry, so n arrays give n figures that all share the
		// same closed setting. An empty outer array returns a Path2 with no geometry.
		for (FloatPoint[] segment : bezierSegments) {
			path.addGeometry(PathGeometry2.fromSegments(segment, closed));
		}

		return path;
	}

	public static Path2 buildPathFromIntPoints(IntPoint[] points) {
		// ModelConverter turns the IntPoint coordinates into FloatPoints, which are then built by
		// buildOpenPath through PathGeometry2.fromPoints with no closed argument.
		return buildOpenPath(ModelConverter.convertElements(points));
	}

	public static Path2 buildOpenPath(FloatPoint[] polypoints) {
		Path2 path = new Path2();
		path.addGeometry(PathGeometry2.fromPoints(polypoints));
		return path;
	}

	public static Path2 buildArcPath(RectangleF2 rect, FloatPoint point, FloatPoint nextPoint) {
		Path2 path = new Path2();
		PathGeometry2 geom = new PathGeometry2();
		path.addGeometry(geom);
		// The geometry is added to the path before it is filled. The rectangle and both points are
		// passed as copy() results rather than as the caller's objects.
		geom.addSegment(new ArcCalculator().computeArc(rect.copy(), point.copy(), nextPoint.copy()));
		return path;
	}

	public static Path2 buildAnglePath(RectangleF2 rect, float startAngle, float sweepAngle) {
		Path2 path = new Path2();
		PathGeometry2 geom = new PathGeometry2();
		path.addGeometry(geom);
		// startAngle and sweepAngle go straight into the PathOperation with the bounding
		// rectangle; no unit conversion or range check is done here.
		geom.addSegment(new PathOperation(rect.copy(), startAngle, sweepAngle));
		return path;
	}

	public static Path2 buildRectPath(RectangleF2 rect) {
		Path2 path = new Path2();
		PathGeometry2 geom = new PathGeometry2();
		path.addGeometry(geom);
		geom.addSegment(new PathOperation(rect.copy()));
		return path;
	}

	public static Path2 buildClosedArcPath(RectangleF2 rect, FloatPoint point, FloatPoint nextPoint) {
		Path2 path = new Path2();
		PathGeometry2 geom = new PathGeometry2();
		path.addGeometry(geom);

		// Unlike buildArcPath, this passes the extra argument 1 to computeArc, and the arc's end
		// points are read back from the resulting segment.
		PathOperation seg = new ArcCalculator().computeArc(rect.copy(), point.copy(), nextPoint.copy(), 1);
		geom.addSegment(seg);

		// A two-point polyline from the arc's last point back to its first point is appended after
		// the arc, so the figure returns to where the arc began.
		Polyline2 poly = new Polyline2();
		poly.getPoints().addItem(seg.getLastPoint().copy());
		poly.getPoints().addItem(seg.getFirstPoint().copy());
		geom.addElement(poly);
		return path;
	}

	public static Path2 buildClosedAnglePath(RectangleF2 rect, float startAngle, float sweepAngle) {
		Path2 path = new Path2();
		PathGeometry2 geom = new PathGeometry2();
		path.addGeometry(geom);

		// This works like buildClosedArcPath, except that the arc comes from a start angle and
		// sweep instead of two points.
		PathOperation seg = new PathOperation(rect.copy(), startAngle, sweepAngle);
		geom.addSegment(seg);

		Polyline2 poly = new Polyline2();
		poly.getPoints().addItem(seg.getLastPoint().copy());
		poly.getPoints().addItem(seg.getFirstPoint().copy());
		geom.addElement(poly);
		return path;
	}

	public static Path2 buildArcSegmentPath(RectangleF2 rect, FloatPoint point, FloatPoint nextPoint) {
		Path2 path = new Path2();
		PathGeometry2 geom = new PathGeometry2();
		path.addGeometry(geom);

		PathOperation seg = new ArcCalculator().computeArc(rect.copy(), point.copy(), nextPoint.copy(), 1);
		geom.addSegment(seg);

		// Only the arc's first point is appended, as a one-point polyline after the arc, unlike
		// the two-point polyline in buildClosedArcPath.
		Polyline2 poly = new Polyline2();
		poly.getPoints().addItem(seg.getFirstPoint().copy());
		geom.addElement(poly);
		return path;
	}

	public static Path2 buildRoundedRectPath(RectangleF2 rect, SizeF2 corners) {
		Path2 path = new Path2();
		PathGeometry2 geom = new PathGeometry2();
		path.addGeometry(geom);

		// corners is the full width and height of each corner's arc box, so every straight edge
		// starts and ends half a corner in from the side. Example: rect (0,0,100,50) with corners
		// (20,10) gives halfedges (10,5), a top edge from (10,0) to (90,0), then an arc in box
		// (80,0,20,10) from (90,0) to (100,5).
		SizeF2 halfedges = new SizeF2(corners.getWidth() / 2f, corners.getHeight() / 2f);
		Polyline2 poly = new Polyline2();

		poly.getPoints().addItem(new FloatPoint(rect.getLeft() + halfedges.getWidth(), rect.getTop()));
		poly.getPoints().addItem(new FloatPoint(rect.getRight() - halfedges.getWidth(), rect.getTop()));
		geom.addElement(poly);

		ArcCalculator acalc = new ArcCalculator();
		geom.addSegment(acalc.computeArc(new RectangleF2(rect.getRight() - corners.getWidth(), rect.getTop(), corners.getWidth(), corners.getHeight()), new FloatPoint(rect.getRight() - halfedges.getWidth(), rect.getTop()), new FloatPoint(rect.getRight(), rect.getTop() + halfedges.getHeight())));

		// The figure runs top edge, top-right arc, right edge, bottom-right arc, bottom edge,
		// bottom-left arc, left edge, top-left arc. Each later polyline holds one point, the end
		// of the edge that follows the previous arc. In the example these are (100,45), (10,50)
		// and (0,5), and the last arc ends at (10,0).
		poly = new Polyline2();
		poly.getPoints().addItem(new FloatPoint(rect.getRight(), rect.getBottom() - halfedges.getHeight()));
		geom.addElement(poly);

		geom.addSegment(acalc.computeArc(new RectangleF2(rect.getRight() - corners.getWidth(), rect.getBottom() - corners.getHeight(), corners.getWidth(), corners.getHeight()), new FloatPoint(rect.getRight(), rect.getBottom() - halfedges.getHeight()), new FloatPoint(rect.getRight() - halfedges.getWidth(), rect.getBottom())));

		poly = new Polyline2();
		poly.getPoints().addItem(new FloatPoint(rect.getLeft() + halfedges.getWidth(), rect.getBottom()));
		geom.addElement(poly);

		geom.addSegment(acalc.computeArc(new RectangleF2(rect.getLeft(), rect.getBottom() - corners.getHeight(), corners.getWidth(), corners.getHeight()), new FloatPoint(rect.getLeft() + halfedges.getWidth(), rect.getBottom()), new FloatPoint(rect.getLeft(), rect.getBottom() - halfedges.getHeight())));

		poly = new Polyline2();
		poly.getPoints().addItem(new FloatPoint(rect.getLeft(), rect.getTop() + halfedges.getHeight()));
		geom.addElement(poly);

		geom.addSegment(acalc.computeArc(new RectangleF2(rect.getLeft(), rect.getTop(), corners.getWidth(), corners.getHeight()), new FloatPoint(rect.getLeft(), rect.getTop() + halfedges.getHeight()), new FloatPoint(rect.getLeft() + halfedges.getWidth(), rect.getTop())));

		return path;
	}

	private static FloatPoint[] bezierSegmentAt(FloatPoint[] points, int center, float tension) {
		// Returns the four cubic Bezier points from points[center] to points[center+1]. Each inner
		// control point is offset from its end by tension/3 times the difference of that end's two
		// neighbours. prev1 is clamped to 0 and next2 to next1 at the ends, and center+1 must be a
		// valid index. Example: points (0,0),(3,0),(6,3), center 0, tension 1 give ts (3,0), te
		// (6,3) and the segment (0,0),(1,0),(1,-1),(3,0).
		FloatPoint[] segm = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), 4));

		int prev1 = center - 1;
		if (prev1 < 0)
			prev1 = 0;

		int next1 = center + 1;
		int next2 = center + 2;
		if (next2 > points.length - 1)
			next2 = next1;

		FloatPoint s = points[center].copy();
		FloatPoint e = points[next1].copy();
		FloatPoint ts = new FloatPoint(tension * (points[next1].getX() - points[prev1].getX()), tension * (points[next1].getY() - points[prev1].getY()));
		FloatPoint te = new FloatPoint(tension * (points[next2].getX() - points[center].getX()), tension * (points[next2].getY() - points[center].getY()));

		FloatPoint sp = new FloatPoint((ts.getX() + 3 * s.getX()) / 3, (ts.getY() + 3 * s.getY()) / 3);
		FloatPoint ee = new FloatPoint((3 * e.getX() - te.getX()) / 3, (3 * e.getY() - te.getY()) / 3);

		s.copyTo(segm[0]);
		sp.copyTo(segm[1]);
		ee.copyTo(segm[2]);
		e.copyTo(segm[3]);

		return segm;
	}

	public static FloatPoint[] smoothCurvePoints(FloatPoint[] points, boolean closed, float tension) {
		// c is the segment count: n-1 for n open points, or n when closed, adding the edge back to
		// the start. Neighbouring segments share an end point, so the output has 3c+1 points.
		// Example: 4 open points give c=3 and 10 output points.
		int c = points.length - 1;
		if (closed)
			c++;

		FloatPoint[] output = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), c * 3 + 1));

		FloatPoint[] pp;

		if (closed) {
			// A closed list is padded to n+3 entries: pp[0] is the last point, pp[1..n] are the
			// points, and pp[n+1] and pp[n+2] are the first and second points. This gives every
			// segment, including the closing one, neighbours on both sides. Example: points a,b,c
			// give pp c,a,b,c,a,b.
			pp = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), points.length + 3));
			SystemArray.wrap(points).copyTo(SystemArray.wrap(pp), 1);

			points[points.length - 1].copyTo(pp[0]);
			pp[1].copyTo(pp[points.length + 1]);
			pp[2].copyTo(pp[points.length + 2]);
		} else
			pp = points;

		for (int i = 0; i < c; i++) {
			// Closed curves start at pp index 1 because of the padding. part[3], written to
			// output[i*3+3], is overwritten by the next part's part[0], which is the same input
			// point.
			FloatPoint[] part = bezierSegmentAt(pp, closed ? i + 1 : i, tension);
			part[0].copyTo(output[i * 3]);
			part[1].copyTo(output[i * 3 + 1]);
			part[2].copyTo(output[i * 3 + 2]);
			part[3].copyTo(output[i * 3 + 3]);
		}

		return output;
	}

	public static Path2 buildFlaggedPath(FloatPoint[] points, int[] flags, boolean closed) {
		// Walks the points with one flag per point (flags must be at least as long as points) and
		// gathers runs of points in pathPart. A run is emitted into the current geometry on a zero
		// flag, a change in the low three command bits, a set 0x80 bit, or the last point. last
		// keeps the previous point's full flag.
		Path2 path = new Path2();
		PathGeometry2 seg = new PathGeometry2();
		path.addGeometry(seg);
		seg.setClosed(closed);

		ItemList<FloatPoint> pathPart = null;

		int last = 0;
		for (int i = 0; i < points.length; i++) {
			boolean toEnd = i == points.length - 1;

			int flag = flags[i];

			// a zero flag starts a new figure
			if (flag == 0) {
				if (pathPart != null && pathPart.size() > 0) {
					// The finished figure is closed only when closed was requested and the
					// previous flag lacks the 0x20 bit. A new geometry is opened only if more
					// points follow.
					seg.setClosed(closed && (last & 0x20) != 0x20);
					emitSegment(seg, pathPart, last);

					if (!toEnd)
						seg = newSubpath(path, closed);
				}

				pathPart = new ItemList<FloatPoint>();
			}

			int lastcmd = last & 0x07;
			int comnand = flag & 0x07;

			// A command change between two non-zero flags ends the run, and the new run is seeded
			// with the previous point so it starts where the last one stopped. Example: flags
			// 0,1,1,3 emit points 0 to 2 as lines at index 3, then start a run with points 2 and
			// 3.
			if ((last != 0) && (lastcmd != comnand) && (flag != 0)) {
				emitSegment(seg, pathPart, last);

				pathPart = new ItemList<FloatPoint>();

				pathPart.addItem(points[i - 1].copy());
			}

			if (pathPart != null) {
				pathPart.addItem(points[i].copy());
			}

			// the 0x80 bit ends the current figure
			boolean unlink = (flag & 0x80) == 0x80;
			if (unlink) {
				// The run includes the current point and is emitted with the current point's
				// command; any following point goes into a fresh geometry.
				emitSegment(seg, pathPart, comnand);

				if (!toEnd)
					seg = newSubpath(path, closed);

				pathPart = new ItemList<FloatPoint>();
			}

			last = flag;
			// At the last point, a run that the 0x80 branch did not already emit is flushed under
			// this point's flag.
			if (!unlink && toEnd) {
				emitSegment(seg, pathPart, last);
			}

		}

		return path;
	}

	private static PathGeometry2 newSubpath(Path2 path, boolean closed) {
		// The fresh geometry gets the caller's closed value again, so a 0x20 bit that cleared
		// closing on the previous figure does not carry over.
		PathGeometry2 seg;
		seg = new PathGeometry2();
		path.addGeometry(seg);
		seg.setClosed(closed);
		return seg;
	}

	public static Path2 buildFromGraphicsPath(GraphicsPath wmfPath, boolean closed) {
		// One flag per point is taken from the GraphicsPath through ModelConverter and paired with
		// the path's points in buildFlaggedPath.
		int[] flags = ModelConverter.toUnsignedBytes(wmfPath);
		return buildFlaggedPath(wmfPath.getPoints(), flags, closed);
	}

	private static void emitSegment(PathGeometry2 seg, ItemList<FloatPoint> pathPart, int comnand) {
		// A command with both low bits set is added as a curve, and one with only the low bit set
		// as a line. Any other command, such as 0 or 2, adds nothing, and a null run is ignored.
		if (pathPart != null) {
			if ((comnand & 0x03) == 0x03) {
				seg.addCurve(pathPart.toArray(new FloatPoint[] {}));
			} else if ((comnand & 0x01) == 0x01) {
				seg.addLine(pathPart.toArray(new FloatPoint[] {}));
			}
		}
	}
}
