/*
 * Converts a glyph's point list into closed Bezier figures inside a TextElement3. The points come
 * from a PathSegmentList scaled by 1024 / unitsPerEM. buildPath walks them once: it emits straight
 * segments to on-curve points and quadratic curves through off-curve ones, and closes a figure
 * whenever a point flags the end of a contour. Every emitted y coordinate is negated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;

/**
 * <p>
 * Builds glyph as set of {@link TextElement3} paths.
 * </p>
 */
public class GlyphPathBuilder {
    /**
     * Stores vector path segments for current glyph scaled down to 1024.
     */
    private final PathSegmentList segments;
    /**
     * Current point used while walking through vector path.
     */
    private GlyphBox currentPoint;
    /**
     * The units per EM.
     */
    private static final int UNITS_PER_EM = 1024;

    public GlyphPathBuilder(int unitsPerEM) {
        // Example: a 2048-unit font gives a scale of 0.5, and a 1000-unit font gives 1.024.
        segments = new PathSegmentList(1024f / unitsPerEM);
    }

    private static BezierPath flushContour(BezierPath path, TextElement3 paths) {
        path.setClosed(true);
        paths.addFigure(path);
        return new BezierPath();
    }

    public PathSegmentList getSegments() {
        return segments;
    }

    /**
     * Builds {@link TextElement3} paths.
     *
     * @return {@link TextElement3}.
     */
    public TextElement3 buildPath() {
        TextElement3 paths = new TextElement3();
        BezierPath contourPath = new BezierPath();

        // Needs at least one point, because getPoint(0) returns null on an empty list and
        // setVisited would then throw NullPointerException. The visited flags set during the walk
        // stay on the points.
        currentPoint = segments.getPoint(0);
        currentPoint.setVisited(true);
        GlyphBox prevPoint = currentPoint;
        contourPath.addSegment(new Path2(new float[]{currentPoint.getXMax(), -(float) currentPoint.getYMax()}));

        for (int i = 1; i <= segments.getCount(); i++) {
            // After a point that ends a contour, swapCurrentPoint returns the stored contour
            // start, so the figure is drawn back to its first point, and point i becomes the new
            // start. At i == count the start is returned and kept.
            GlyphBox thisPoint = i < segments.getCount() && !prevPoint.hasOutline()
                    ? segments.getPoint(i)
                    : swapCurrentPoint(segments.getPoint(i));
            // A visited point is a contour start being revisited, so it is joined with a straight
            // segment.
            if (thisPoint.isSimple() || thisPoint.isVisited()) {
                contourPath.addSegment(new Path2(new float[]{thisPoint.getXMax(), -(float) thisPoint.getYMax()}));
            } else {
                GlyphBox nextPoint =
                        i + 1 < segments.getCount() && !thisPoint.hasOutline() ? segments.getPoint(i + 1) : swapCurrentPoint(segments.getPoint(i + 1));
                // An off-curve point followed by an on-curve point forms a single quadratic curve,
                // and the on-curve point is consumed by advancing i.
                if (nextPoint.isSimple()) {
                    contourPath.addSegment(new CurveShape(
                            new PointF2(prevPoint.getXMax(), -(float) prevPoint.getYMax()),
                            new PointF2(thisPoint.getXMax(), -thisPoint.getYMax()),
                            new PointF2(nextPoint.getXMax(), -(float) nextPoint.getYMax())
                    ));
                    prevPoint = thisPoint;
                    thisPoint = nextPoint;
                    ++i;
                } else {
                    // Implied end point halfway between two consecutive control points
                    int cx = Utils.roundToInt((nextPoint.getXMax() - thisPoint.getXMax()) / (float) 2);
                    int cy = Utils.roundToInt((nextPoint.getYMax() - thisPoint.getYMax()) / (float) 2);
                    // Two off-curve points in a row imply an on-curve point halfway between them.
                    // Example: (100, 200) and (300, 260) give cx = 100 and cy = 30, so the
                    // midpoint is (200, 230), which starts the next curve.
                    GlyphBox midPoint =
                            new GlyphBox(cx, cy, thisPoint.getXMax() + cx, thisPoint.getYMax() + cy, true, false);
                    contourPath.addSegment(new CurveShape(
                            new PointF2(prevPoint.getXMax(), -(float) prevPoint.getYMax()),
                            new PointF2(thisPoint.getXMax(), -thisPoint.getYMax()),
                            new PointF2(midPoint.getXMax(), -(float) midPoint.getYMax())
                    ));
                    prevPoint = thisPoint;
                    thisPoint = midPoint;
                }
            }

            // Closes the finished figure and reloads point i as the current point of the new
            // contour.
            if (prevPoint.hasOutline()) {
                contourPath = flushContour(contourPath, paths);
                if (i < segments.getCount()) {
                    thisPoint = segments.getPoint(i);
                }
            }
            prevPoint = thisPoint;
        }

        // Draws the last contour back to its start before it is closed.
        if (this.currentPoint != null) {
            contourPath.addSegment(new Path2(new float[]{this.currentPoint.getXMax(), -(float) this.currentPoint.getYMax()}));
        }

        flushContour(contourPath, paths);

        return paths;
    }

    /**
     * Returns the previous contour start. A null argument, which comes from reading past the end,
     * leaves the stored start unchanged.
     */
    private GlyphBox swapCurrentPoint(GlyphBox newPoint) {
        GlyphBox oldPoint = this.currentPoint;
        if (newPoint != null) {
            this.currentPoint = newPoint;
            this.currentPoint.setVisited(true);
        }
        return oldPoint;
    }
}
