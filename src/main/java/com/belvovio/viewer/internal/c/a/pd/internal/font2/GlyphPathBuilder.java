/*
 * Turns the scaled points of a PointCollection into a PathNode of closed figures, so points must
 * be added through getPoints before buildPath runs. buildPath adds a line to each on-curve point
 * and a BezierSegment through each unvisited off-curve point. The pendingPoint field remembers the
 * first point of the current contour, so reaching an end-of-contour point or the end of the list
 * draws back to it. Every y is negated in the emitted segments.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment;

public class GlyphPathBuilder
{
    private final static int BASE_SCALE = 1024;
    private final PointCollection points;
    /**
     * First point of the contour being drawn; it is marked visited so it is never taken as an
     * off-curve control point.
     */
    private CurvePoint pendingPoint;

    public GlyphPathBuilder(int unitsPerEm)
    {
        // Scales font units to 1024 per em, e.g. unitsPerEm 2048 gives 0.5 and 1000 gives 1.024.
        points = new PointCollection(BASE_SCALE / (float) unitsPerEm);
    }

    public PointCollection getPoints()
    {
        return points;
    }

    public PathNode buildPath()
    {
        PathNode pathNode = new PathNode();
        PathFigure pathFigure = new PathFigure();

        // We should add the first segment
        if (points.getCount() > 0)
        {
            pendingPoint = points.getPoint(0);
            pendingPoint.setVisited(true);
        }

        CurvePoint currentPoint = pendingPoint;
        if (pendingPoint != null)
        {
            pathFigure.addSegments(new PolyLineSegment(new float[]{pendingPoint.getX(), -pendingPoint.getY()}));
        }

        // Runs one step past the last index; there getPoint returns null and replacePending hands
        // back the contour start, closing the final contour.
        for (int i = 1; i <= points.getCount(); i++)
        {
            // After an end-of-contour point, the contour start is used instead of point i, and
            // point i becomes the new pending start.
            CurvePoint control1 = i < points.getCount() && !currentPoint.isEndOfContour()
                    ? points.getPoint(i) : replacePending(points.getPoint(i));

            if (!control1.isOnCurve() && !control1.isVisited())
            {
                CurvePoint endPoint = i + 1 < points.getCount() && !control1.isEndOfContour()
                        ? points.getPoint(i + 1) : replacePending(points.getPoint(i + 1));

                if (endPoint.isOnCurve())
                {
                    // The on-curve end point is consumed by this curve, hence the extra increment.
                    i++;
                }
                else
                {
                    // Two off-curve points in a row imply an on-curve point midway between them
                    int deltaX = TextUtils.roundToInt((endPoint.getX() - control1.getX()) / 2f);
                    int deltaY = TextUtils.roundToInt((endPoint.getY() - control1.getY()) / 2f);

                    int screenX = control1.getX() + deltaX;
                    int screenY = control1.getY() + deltaY;
                    // Implied on-curve midpoint, e.g. control (100,200) and next (150,260) give
                    // deltas (25,30) and point (125,230); i is not advanced, so the second
                    // off-curve point is handled next.
                    endPoint = new CurvePoint(deltaX, deltaY, screenX, screenY, true, false);
                }

                pathFigure.addSegments(new BezierSegment(new PointF(currentPoint.getX(), -currentPoint.getY()),
                        new PointF(control1.getX(), -control1.getY()),
                        new PointF(endPoint.getX(), -endPoint.getY())));
                currentPoint = control1;
                control1 = endPoint;
            }
            else
            {
                pathFigure.addSegments(new PolyLineSegment(new float[]{control1.getX(), -control1.getY()}));
            }

            // After a curve, currentPoint here is the control point, so its end-of-contour flag
            // decides whether the figure closes.
            if (currentPoint.isEndOfContour())
            {
                pathFigure = finishPath(pathFigure, pathNode);

                if (i < points.getCount())
                {
                   control1 = points.getPoint(i);
                }
            }

            currentPoint = control1;
        }

        if (pendingPoint != null)
        {
            pathFigure.addSegments(new PolyLineSegment(new float[]{pendingPoint.getX(), -pendingPoint.getY()}));
        }

        finishPath(pathFigure, pathNode);
        // Only the last finishPath counts; it set the id to "0" if that figure had segments, so
        // with no points at all null is returned.
        boolean emptyPath = pathNode.getId() == null;
        pathNode.setId(null);
        return emptyPath ? null : pathNode;
    }

    private static PathFigure finishPath(PathFigure pathFigure, PathNode path)
    {
        pathFigure.setClosed(true);
        path.setId(pathFigure.getSegmentCount() > 0 ? "0" : null);
        path.setFigure((ApsNode) pathFigure);
        return new PathFigure();
    }

    /**
     * Returns the current contour start and makes newPoint the new one; a null newPoint, read past
     * the end of the list, leaves pendingPoint unchanged.
     */
    private CurvePoint replacePending(CurvePoint newPoint)
    {
        CurvePoint currentPending = pendingPoint;
        if (newPoint != null)
        {
            pendingPoint = newPoint;
            pendingPoint.setVisited(true);
        }
        return currentPending;
    }
}
