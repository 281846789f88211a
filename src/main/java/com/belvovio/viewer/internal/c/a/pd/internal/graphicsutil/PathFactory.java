/*
 * Builds Path2 shapes from an elliptical arc or from Bézier points; every method returns a new
 * path holding exactly one PathFigure2. The arc-based methods pass only the rectangle's location
 * to EllipticalArc, so the rectangle's size is not read here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphicsutil;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.EllipticalArc;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;

public class PathFactory {
    public static Path2 createArcWithStart(Rectangle2 arcRect, float startAngle, float sweepAngle) {
        Path2 path = new Path2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure((ApsNode) figure);
        EllipticalArc arc = new EllipticalArc(arcRect.getLocation(), startAngle, sweepAngle);
        figure.addSegments(arc);
        // After the arc, a straight segment back to the arc's start point makes the figure the arc
        // plus its chord.
        PolyLineSegment2 line = new PolyLineSegment2();
        line.getPoints().add(arc.getStartPoint().copy());
        figure.addSegments(line);
        return path;
    }

    public static Path2 createBezierPath(PointF2[] points) {
        Path2 path = new Path2();
        path.addFigure((ApsNode) PathFigure2.ofBezierPoints(points));
        return path;
    }

    public static Path2 createOutlineArc(Rectangle2 arcRect, float startAngle, float sweepAngle) {
        Path2 path = new Path2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure((ApsNode) figure);
        EllipticalArc arc = new EllipticalArc(arcRect.getLocation(), startAngle, sweepAngle);
        // Unlike createArcWithStart, no closing line is added, so the figure holds the arc only.
        figure.addSegments(arc);
        return path;
    }

    public static Path2 createCircleArc(Rectangle2 arcRect) {
        Path2 path = new Path2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure((ApsNode) figure);
        // The arc here is built from the location alone, without start or sweep angles.
        figure.addSegments(new EllipticalArc(arcRect.getLocation()));
        return path;
    }

    public static Path2 createSectorPath(Rectangle2 arcRect, float startAngle, float sweepAngle) {
        Path2 path = new Path2();
        PathFigure2 figure = new PathFigure2();
        path.addFigure((ApsNode) figure);
        EllipticalArc arc = new EllipticalArc(arcRect.getLocation(), startAngle, sweepAngle);
        figure.addSegments(arc);
        // The two points, center then start point, turn the arc into a pie slice: from the arc's
        // end to the center, then back to the start.
        PolyLineSegment2 line = new PolyLineSegment2();
        line.getPoints().add(arc.getCenter().copy());
        line.getPoints().add(arc.getStartPoint().copy());
        figure.addSegments(line);
        return path;
    }
}
