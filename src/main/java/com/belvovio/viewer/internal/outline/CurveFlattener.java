/*
 * Turns path geometry into move, line and cubic records on a PathWriter, with line and cubic
 * offsets taken relative to the writer's current cursor. visitBrush opens a figure and records
 * whether it is closed. Each polyline or polygon is then either written directly (solid) or, when
 * its path matrix has a nonzero dash style, sampled into the shared point list. visitBrushEnd
 * closes the figure and turns any samples into alternating move and line pairs that form dashes.
 * pathStarted, closed, cursor and the point list are shared across these callbacks, so visitBrush
 * must come before the element callbacks and visitBrushEnd after them.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.bezier.CurveSegment;
import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Writes path outlines as move, line and curve records; dashed curves are flattened into line segments.
 */
public class CurveFlattener extends ElementVisitor {
	/**
	 * Samples gathered from dashed elements of the current figure; visitBrushEnd consumes and
	 * clears them.
	 */
	private ItemList<FloatPoint> points;
	/**
	 * True from visitBrush until the first solid element emits its move, which decides between
	 * move and line for a figure's first point.
	 */
	private boolean pathStarted;
	private boolean closed;
	/**
	 * Start point of the current figure, used by visitBrushEnd to draw the closing line.
	 */
	private FloatPoint cursor = FloatPoint.origin.copy();
	private final PathWriter target;
	/**
	 * Pattern and width come from the last dashed element seen; pattern entries are multiplied by
	 * the width.
	 */
	private float[] dashPattern;
	private double strokeWidth;

	public CurveFlattener(ExportContext context) {
		this(new PathWriter(context));
	}

	public CurveFlattener(PathWriter target) {
		this.points = new ItemList<FloatPoint>();

		this.target = target;
	}

	public final void processPoint(Path2 path) {
		visit(path);
	}

	@Override
	public void visitBrush(PathGeometry2 geometry) {
		this.pathStarted = true;
		closed = geometry.isClosed();
	}

	@Override
	public void visitBrushEnd(PathGeometry2 geometry) {
		// Draw a closing line back to the start point.
		if (geometry.isClosed())
			moveToCursor();

		// Only flattenBezier fills the list, and it runs only in the dashed branches after
		// dashPattern is set, so the array is non-null here.
		if (this.points.size() > 0) {
			float[] scaledDashPattern = new float[dashPattern.length];
			for (int j = 0; j < dashPattern.length; j++)
				scaledDashPattern[j] = dashPattern[j] * (float) strokeWidth;

			for (int p = 0; p < this.points.size() - 1; p++) {
				// Thinning: each kept point p removes the following points closer than pattern
				// entry p mod length. E.g. pattern {3,1} at width 2 becomes {6,2}, so point 0
				// drops followers within 6 units and point 1 drops those within 2.
				double dash = scaledDashPattern[p % scaledDashPattern.length];
				for (int p2 = p + 1; p2 < this.points.size()
						&& MathUtils.pow(this.points.get_Item(p2).getX() - this.points.get_Item(p).getX(), 2.0)
						+ MathUtils.pow(this.points.get_Item(p2).getY() - this.points.get_Item(p).getY(), 2.0) < dash * dash; p2++) {
					// Removing and then decrementing makes the loop re-test the point that shifted
					// into index p2.
					this.points.removeAt(p2--);
				}
			}

			// Emits pairs (0,1), (2,3) and so on as a move then a line, leaving gaps between the
			// pairs; a final unpaired point is not drawn.
			for (int p = 0; p < this.points.size() - 1; p++) {
				if (p % 2 == 0) {
					visitCurve(this.points.get_Item(p++).copy());
					visitCurveEnd(this.points.get_Item(p).copy());
				}
			}
			this.points.clear();
		}
	}

	@Override
	public void visitPolyline(Polyline2 polyline) {
		// An empty polyline writes nothing.
		if (polyline.getPoints().size() <= 0)
			return;

		float dashStyle = 0;
		// The dash style is read from the grandparent path's matrix; without a matrix the element
		// is drawn solid.
		if (((Path2) polyline.getParent().getParent()).getMatrix() != null) {
			dashStyle = ((Path2) polyline.getParent().getParent()).getMatrix().getDashStyle();
		}

		// Polylines are dashed only when the figure is not closed.
		if (dashStyle != 0 && !closed) {
			strokeWidth = ((Path2) polyline.getParent().getParent()).getMatrix().getWidth();
			dashPattern = ((Path2) polyline.getParent().getParent()).getMatrix().getDashPattern();

			// Each pass builds a cubic from points index and index+1 with both ends doubled, so it
			// traces the straight segment. The loop step advances by one point.
			for (int index = 0; index < polyline.getPoints().size() - 1; index++) {
				flattenBezier(new FloatPoint[]{
						(FloatPoint) polyline.getPoints().get_Item(index),
						(FloatPoint) polyline.getPoints().get_Item(index),
						(FloatPoint) polyline.getPoints().get_Item(index + 1),
						(FloatPoint) polyline.getPoints().get_Item(index + 1)
				});
			}
		} else {
			// The loop below starts again at index 0, so the line to the first point has zero
			// length and visitCurveEnd drops it.
			if (this.pathStarted) {
				// Start a new figure at the first point.
				((FloatPoint) polyline.getPoints().get_Item(0)).copyTo(this.cursor);
				visitCurve(cursor.copy());
				this.pathStarted = false;
			}

			for (int index = 0; index < polyline.getPoints().size(); index++) {
				visitCurveEnd(((FloatPoint) polyline.getPoints().get_Item(index)).copy().copy());
			}
		}
	}

	@Override
	public void visitPolygon(Polygon2 polygon) {
		float dashStyle = 0;
		if (((Path2) polygon.getParent().getParent()).getMatrix() != null) {
			dashStyle = ((Path2) polygon.getParent().getParent()).getMatrix().getDashStyle();
		}

		// Unlike polylines, polygons are dashed whether or not the figure is closed.
		if (dashStyle != 0) {
			strokeWidth = ((Path2) polygon.getParent().getParent()).getMatrix().getWidth();
			dashPattern = ((Path2) polygon.getParent().getParent()).getMatrix().getDashPattern();

			flattenBezier(new FloatPoint[]{
					polygon.getCurve().getPoint1(),
					polygon.getCurve().getPoint2(),
					polygon.getCurve().getPoint3(),
					polygon.getCurve().getPoint4()
			});
		} else {
			// Only the figure's first element issues a move; a later polygon joins the figure with
			// a line to its first point, which is skipped when it has zero length.
			if (this.pathStarted) {
				// Start a new figure at the first point.
				polygon.getCurve().getPoint1().copyTo(this.cursor);
				visitCurve(cursor.copy());
				this.pathStarted = false;
			} else {
				visitCurveEnd(polygon.getCurve().getPoint1().copy());
			}

			for (CurveSegment segment : polygon.getCurve().getSegments()) {
				// Each segment contributes only its two control points, written as offsets.
				drawSegment(segment.getControl1().copy(), segment.getControl2().copy());
			}
		}
	}

	/**
	 * Samples the cubic twice. First 41 evenly spaced points estimate the arc length as a sum of
	 * chords. Then three times the converted length + 1 sets how many samples are kept.
	 */
	private void flattenBezier(FloatPoint[] curve) {
		final int linesCount = 40;

		ItemList<FloatPoint> testPoints = new ItemList<FloatPoint>();

		float increment = 1f / linesCount;
		float t = 0f;
		double length = 0;

		// t advances by float steps, so the final sample may land slightly off t = 1.
		for (int j = 0; j <= linesCount; j++) {
			testPoints.addItem(evaluateBezier(curve, t).copy());
			t += increment;
		}

		for (int j = 0; j < testPoints.size() - 1; j++) {
			length += MathUtils.sqrt(MathUtils.pow(testPoints.get_Item(j + 1).getX() - testPoints.get_Item(j).getX(), 2.0) + MathUtils.pow(testPoints.get_Item(j + 1).getY() - testPoints.get_Item(j).getY(), 2.0));
		}

		int lines = TypeUtil.toInt(((double) (length + 1)), 14) * 3;
		increment = 1f / lines;
		t = 0f;
		testPoints.clear();

		for (int j = 0; j <= lines; j++) {
			testPoints.addItem(evaluateBezier(curve, t).copy());
			t += increment;
		}

		// Samples append to the shared list. Adjacent polyline segments therefore repeat their
		// shared endpoint, and thinning in visitBrushEnd later removes such near-duplicates.
		this.points.addRange(SystemArray.toGenericList(testPoints.toArray(new FloatPoint[0])));
	}

	/**
	 * Cubic Bernstein weights: t = 0 yields curve[0], t = 1 yields curve[3], and t = 0.5 weights
	 * the four points 1/8, 3/8, 3/8, 1/8.
	 */
	private FloatPoint evaluateBezier(FloatPoint[] curve, float t) {
		float u1 = 1f - t;
		float a = u1 * u1 * u1;
		float b = u1 * u1 * 3 * t;
		float c = u1 * t * 3 * t;
		float d = t * t * t;

		float x = (a * curve[0].getX()) + (b * curve[1].getX()) + (c * curve[2].getX()) + (d * curve[3].getX());
		float y = (a * curve[0].getY()) + (b * curve[1].getY()) + (c * curve[2].getY()) + (d * curve[3].getY());

		return new FloatPoint(x, y);
	}

	private void visitCurve(FloatPoint point) {
		// Moves use absolute rounded coordinates, while lines and cubics use offsets.
		this.target.moveTo(PdfStrings.toRoundedInt(point.getX()), PdfStrings.toRoundedInt(point.getY()));
	}

	private void visitCurveEnd(FloatPoint point) {
		// Offsets are taken from the writer's cursor; e.g. cursor (10,10) and point (13,6) give
		// lineTo(3,-4).
		int dx = PdfStrings.toRoundedInt(point.getX()) - this.target.getCursorX();
		int dy = PdfStrings.toRoundedInt(point.getY()) - this.target.getCursorY();
		if (dx == 0 && dy == 0)
			return; // Do not draw zero-length lines.

		this.target.lineTo(dx, dy);
	}

	/**
	 * The first offset is from the writer cursor and the second from the rounded first point; e.g.
	 * cursor (4,2), p1 (10,6), p2 (13,9) give cubicTo(6,4,3,3).
	 */
	private void drawSegment(FloatPoint p1, FloatPoint p2) {
		int dx1 = PdfStrings.toRoundedInt(p1.getX()) - this.target.getCursorX();
		int dy1 = PdfStrings.toRoundedInt(p1.getY()) - this.target.getCursorY();

		int dx2 = PdfStrings.toRoundedInt(p2.getX()) - PdfStrings.toRoundedInt(p1.getX());
		int dy2 = PdfStrings.toRoundedInt(p2.getY()) - PdfStrings.toRoundedInt(p1.getY());

		this.target.cubicTo(dx1, dy1, dx2, dy2);
	}

	/**
	 * Unlike visitCurveEnd, this writes the closing line even when its length is zero.
	 */
	private void moveToCursor() {
		this.target.lineTo(PdfStrings.toRoundedInt(cursor.getX()) - this.target.getCursorX(),
				PdfStrings.toRoundedInt(cursor.getY()) - this.target.getCursorY());
	}
}
