package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

/**
 * Turns a PointList of on- and off-curve points into a GraphicsPath. Every y is negated on output,
 * which flips the vertical axis.
 */
public class GlyphPathBuilder {
    private PathPoint currentSegment;
    private short xMin;
    private short yMin;
    private short xMax;
    private short yMax;

    /**
     * Gets the x min.
     *
     * @return The x min.
     */
    public final short getXMin() {
        return xMin;
    }

    /**
     * Sets the x min.
     *
     * @param value The x min.
     */
    public final void setXMin(short value) {
        xMin = value;
    }

    /**
     * Gets the y min.
     *
     * @return The y min.
     */
    public final short getYMin() {
        return yMin;
    }

    /**
     * Sets the y min.
     *
     * @param value The y min.
     */
    public final void setYMin(short value) {
        yMin = value;
    }

    /**
     * Gets the x max.
     *
     * @return The x max.
     */
    public final short getXMax() {
        return xMax;
    }

    /**
     * Sets the x max.
     *
     * @param value The x max.
     */
    public final void setXMax(short value) {
        xMax = value;
    }

    /**
     * Gets the y max.
     *
     * @return The y max.
     */
    public final short getYMax() {
        return yMax;
    }

    /**
     * Sets the y max.
     *
     * @param value The y max.
     */
    public final void setYMax(short value) {
        yMax = value;
    }

    private final PointList segments;

    public GlyphPathBuilder(int unitsPerEm) {
        // Scale is 1024 / unitsPerEm, so 2048 units per em gives 0.5. Float division means a zero
        // unitsPerEm yields Infinity, not an exception.
        segments = new PointList(1024f / unitsPerEm);
    }

    public final PointList getSegments() {
        return segments;
    }

    /**
     * Needs at least one point. getPoint(0) returns null on an empty list, and setVisited would
     * then throw NullPointerException.
     */
    public final GraphicsPath buildPath() {
        GraphicsPath path = new GraphicsPath();
        Subpath contour = new Subpath();

        currentSegment = segments.getPoint(0);
        currentSegment.setVisited(true);

        PathPoint prev = currentSegment;
        contour.addData(new PolyLineSegment2(new float[]{currentSegment.getX(), -currentSegment.getY()}));

        // Runs one step past the last point so the final contour wraps back to its start.
        for (int i = 1; i <= segments.size(); ) {

            // Past the end of a contour, go back to its first point
            PathPoint cur = i < segments.size() && !prev.isEndOfContour()
                    ? segments.getPoint(i)
                    : replaceCurrent(segments.getPoint(i));
            // Visited points are contour starts already emitted, so returning to one is a straight
            // line.
            if (cur.isOnCurve() || cur.isVisited()) {
                contour.addData(new PolyLineSegment2(new float[]{cur.getX(), -cur.getY()}));
            }
            else {
                PathPoint nextPt = i + 1 < segments.size() && !cur.isEndOfContour() ? segments.getPoint(i + 1) : replaceCurrent(segments.getPoint(i + 1));
                if (nextPt.isOnCurve()) {
                    contour.addData(new BezierSegment(new Vector3(prev.getX(), -prev.getY()), new Vector3(cur.getX(), -cur.getY()), new Vector3(nextPt.getX(), -nextPt.getY())));
                    prev = cur;
                    cur = nextPt;
                    ++i;
                }
                else {
                    // Two off-curve points in a row: use the implied on-curve midpoint
                    int nml_x = StreamUtils.toIntTruncated((nextPt.getX() - cur.getX()) / 2f);
                    int nml_y = StreamUtils.toIntTruncated((nextPt.getY() - cur.getY()) / 2f);

                    // Example: cur x 10, next x 14 gives offset 2 and midpoint x 12, which serves
                    // as the on-curve end.
                    PathPoint midPt = new PathPoint(nml_x, nml_y,cur.getX() + nml_x, cur.getY() + nml_y, true, false);

                    contour.addData(new BezierSegment(new Vector3(prev.getX(), -prev.getY()), new Vector3(cur.getX(), -cur.getY()), new Vector3(midPt.getX(), -midPt.getY())));
                    prev = cur;
                    cur = midPt;
                }
            }
            // Closes the subpath when the previous point ended a contour and reloads cur from
            // index i.
            if (prev.isEndOfContour()) {
                contour = closeFigure(contour, path);
                if (i < segments.size()) {
                    cur = segments.getPoint(i);
                }
            }
            prev = cur;
            i++;
        }

        // Appends the last contour start so the final contour ends where it began.
        if (currentSegment != null) contour.addData(new PolyLineSegment2(new float[]{currentSegment.getX(), -currentSegment.getY()}));

        closeFigure(contour, path);
        return path;
    }

    private static Subpath closeFigure(Subpath contour, GraphicsPath path) {
        contour.setClosed(true);
        path.addChild(contour);
        contour = new Subpath();
        return contour;
    }

    private PathPoint replaceCurrent(PathPoint value) {
        PathPoint old = currentSegment;
        if (value != null) {
            currentSegment = value;
            currentSegment.setVisited(true);
        }
        return old;
    }
}
