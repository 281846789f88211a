/*
 * Builds a GraphicsPath by visiting path elements: visitCurve creates a new path with the curve's
 * flags, each brush starts a subpath and closes the figure when the brush is closed, and polylines
 * and four-corner polygons are appended as polylines, lines or Bezier segments. visitCurve must
 * run before the other visits, since they all use the cache it creates; the result is read through
 * getCache.
 */
package com.belvovio.viewer.internal.render.path3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

public class PathDrawer extends ElementVisitor {
	private GraphicsPath cache;

	@Override public void visitCurve(Path2 curve) {
        this.cache = new GraphicsPath(curve.getFlags());
    }

	@Override public void visitBrush(PathGeometry2 brush) {
        this.cache.StartNewSubpath();
    }

	@Override public void visitBrushEnd(PathGeometry2 brush) {
        if (brush.isClosed())
            this.cache.CloseFigureIfAny();
    }

	/**
	 * A polyline whose points all coincide gets its last point moved 0.5 along x, so (3,4),(3,4)
	 * becomes (3,4),(3.5,4) and still gets a segment; single-point polylines are added unchanged.
	 */
	@Override public void visitPolyline(Polyline2 polyline) {
		FloatPoint[] pp = polyline.getPoints().toArray(new FloatPoint[0]);

        //  If all polyline points are same
        if (pp != null && pp.length > 1) {
			FloatPoint pt0 = pp[0].copy();
			boolean same = true;
			for (int i = 1; i < pp.length; i++) {
				if (FloatPoint.areNotEqual(pt0, pp[i])) {
					same = false;
					break;
				}
			}

			if (same)
				pp[pp.length - 1] = new FloatPoint(pt0.getX() + 0.5f, pt0.getY());
        }

        this.cache.AddPolyline(pp);
    }

	/**
	 * The corners are compared after MathUtils.roundToDigits with 2 digits; when all four match, a
	 * line from the first corner to the fourth is added instead of a Bezier curve.
	 */
	@Override public void visitPolygon(Polygon2 polygon) {
        // A curve whose four corners coincide is drawn as a line
        if (MathUtils.roundToDigits(polygon.getCorners().getFirst().getX(), 2) == MathUtils.roundToDigits(polygon.getCorners().getSecond().getX(), 2) &&
            MathUtils.roundToDigits(polygon.getCorners().getFirst().getY(), 2) == MathUtils.roundToDigits(polygon.getCorners().getSecond().getY(), 2) &&
            MathUtils.roundToDigits(polygon.getCorners().getSecond().getX(), 2) == MathUtils.roundToDigits(polygon.getCorners().getThird().getX(), 2) &&
            MathUtils.roundToDigits(polygon.getCorners().getSecond().getY(), 2) == MathUtils.roundToDigits(polygon.getCorners().getThird().getY(), 2) &&
            MathUtils.roundToDigits(polygon.getCorners().getThird().getX(), 2) == MathUtils.roundToDigits(polygon.getCorners().getFourth().getX(), 2) &&
            MathUtils.roundToDigits(polygon.getCorners().getThird().getY(), 2) == MathUtils.roundToDigits(polygon.getCorners().getFourth().getY(), 2)) {
            this.cache.addLine(polygon.getCorners().getFirst().copy(), polygon.getCorners().getFourth().copy());
            return;
        }

        this.cache.addBezier(polygon.getCorners().getFirst().copy(), polygon.getCorners().getSecond().copy(),
            polygon.getCorners().getThird().copy(), polygon.getCorners().getFourth().copy());
    }

    /**
     * Null until the first visitCurve; each later visitCurve replaces the previous path.
     */
    public final GraphicsPath getCache() {
        return cache;
    }

    /**
     * Lets subclasses swap the path that later visits append to.
     */
    protected final void setCache(GraphicsPath value) {
        cache = value;
    }
}
