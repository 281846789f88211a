/*
 * Turns a bounding rectangle and two points into an EllipticalArc. The rectangle's center is the
 * pivot, atan2 gives each point's angle around it, and an ArcDirection value chooses the sweep
 * between the two angles. The AWT float overloads convert their arguments and delegate to the
 * Rectangle2 variants. The three-argument forms default to SHORTEST.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;

import java.awt.geom.Point2D;

public class ArcCalculator {
    public EllipticalArc arc(Rectangle2 bounds, PointF2 start, PointF2 end) {
        return arc(bounds.copy(), start.copy(), end.copy(), ArcDirection.SHORTEST);
    }

    public EllipticalArc arc(java.awt.geom.Rectangle2D.Float bounds, java.awt.geom.Point2D.Float start, Point2D.Float end) {
        return arc(Rectangle2.fromRectangle2D(bounds), PointF2.fromPoint2D(start), PointF2.fromPoint2D(end));
    }

    public EllipticalArc arc(Rectangle2 bounds, PointF2 start, PointF2 end, int direction) {
        // center of the bounds
        SizeF2 size = new SizeF2(bounds.getWidth() / 2, bounds.getHeight() / 2);
        PointF2 center = new PointF2(bounds.getX() + size.getWidth(), bounds.getY() + size.getHeight());

        // Angles are in radians in the range (-π, π] and are measured from the center without
        // scaling by the rectangle's width or height, so the point need not lie on the ellipse.
        double startAngle = MathHelper.atan2(start.getY() - center.getY(), start.getX() - center.getX());

        double endAngle = MathHelper.atan2(end.getY() - center.getY(), end.getX() - center.getX());
        double sweepAngle = sweepAngle(startAngle, endAngle, direction);

        // convert radians to degrees
        double startAngleDegrees = AngleUtil.toDegrees(startAngle);

        return new EllipticalArc(bounds.copy(), startAngleDegrees, sweepAngle);
    }

    public EllipticalArc arc(java.awt.geom.Rectangle2D.Float bounds, java.awt.geom.Point2D.Float start, java.awt.geom.Point2D.Float end, int direction) {
        return arc(Rectangle2.fromRectangle2D(bounds), PointF2.fromPoint2D(start), PointF2.fromPoint2D(end), direction);
    }

    private static double sweepAngle(double startAngle, double endAngle, int direction) {
        double angle = angleDelta(startAngle, endAngle, direction);

        // Equal angles mean start and end lie on the same ray from the center, so a full
        // 360-degree sweep is returned instead of an empty arc; this check runs before
        // normalization.
        if (angle == 0) {
            return 360;
        }

        // Normalizing picks the shorter way round: start -3π/4 and end 3π/4 give a delta of 3π/2,
        // which becomes -π/2, that is -90 degrees.
        if (direction == ArcDirection.SHORTEST) {
            angle = normalizeAngle(angle);
        }

        return AngleUtil.toDegrees(angle);
    }

    private static double normalizeAngle(double angle) {
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle < -Math.PI) {
            angle += 2 * Math.PI;
        }

        return angle;
    }

    private static double angleDelta(double startAngle, double endAngle, int direction) {
        // Clockwise makes the delta non-negative: start 0 and end -π/2 shift end to 3π/2, a sweep
        // of 270 degrees. Counterclockwise mirrors this, so start 0 and end π/2 give -270. Any
        // other direction value keeps the raw difference.
        switch (direction) {
            case ArcDirection.CLOCKWISE:
                if (endAngle < startAngle) {
                    endAngle += (2 * Math.PI);
                }

                break;
            case ArcDirection.COUNTERCLOCKWISE:
                if (endAngle > startAngle) {
                    startAngle += (2 * Math.PI);
                }

                break;
        }

        return endAngle - startAngle;
    }


}
