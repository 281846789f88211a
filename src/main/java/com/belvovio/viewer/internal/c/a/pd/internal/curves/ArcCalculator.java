/*
 * Turns an ellipse's bounding rectangle and two points into an EllipseArc that holds a start angle
 * and a sweep. calculateArcWithMode finds the ellipse's center and takes the atan2 angle of each
 * point about it. computeArcAngle then turns the difference of those two angles into a sweep.
 * arcType picks the sign rule: 0 forces a non-negative sweep, 1 a non-positive one, and 2 the
 * shorter way round.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.MinuteConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class ArcCalculator {

    /**
     * Equal angles give a full 360-degree sweep rather than zero.
     */
    private static double computeArcAngle(double fromAngle, double toAngle, int arcType) {
        double delta = angleDelta(fromAngle, toAngle, arcType);
        if (delta == 0.0D) {
            return 360.0D;
        } else {
            if (arcType == 2) {
                delta = normalizeAngle(delta);
            }

            return MinuteConverter.toDegrees(delta);
        }
    }

    /**
     * A single shift of 2π folds a difference within (-3π, 3π) into [-π, π]; for example, 3π/2
     * becomes -π/2.
     */
    private static double normalizeAngle(double angle) {
        if (angle > 3.141592653589793D) {
            angle -= 6.283185307179586D;
        } else if (angle < -3.141592653589793D) {
            angle += 6.283185307179586D;
        }

        return angle;
    }

    /**
     * Type 0 adds 2π to toAngle when it lies below fromAngle, and type 1 adds 2π to fromAngle when
     * toAngle lies above it. For example, from 1.0 to 0.5 gives about 5.783 under type 0, and from
     * 0.5 to 1.0 gives about -5.783 under type 1.
     */
    private static double angleDelta(double fromAngle, double toAngle, int arcType) {
        switch (arcType) {
            case 0:
                if (toAngle < fromAngle) {
                    toAngle += 6.283185307179586D;
                }
                break;
            case 1:
                if (toAngle > fromAngle) {
                    fromAngle += 6.283185307179586D;
                }
                break;
            default:
                break;
        }

        return toAngle - fromAngle;
    }

    public EllipseArc calculateArc(Rectangle2 ellipseBounds, PointF2 firstPoint, PointF2 secondPoint) {
        return this.calculateArcWithMode(ellipseBounds.copy(), firstPoint.copy(), secondPoint.copy(), 2);
    }

    public EllipseArc calculateArcWithMode(Rectangle2 ellipseBounds, PointF2 firstPoint, PointF2 secondPoint, int arcType) {
        SizeF2 size = new SizeF2(ellipseBounds.getWidth() / 2.0F, ellipseBounds.getHeight() / 2.0F);
        PointF2 center = new PointF2(ellipseBounds.getX() + size.getWidth(), ellipseBounds.getY() + size.getHeight());
        // Angles come from the raw offsets of each point from the center; they are not scaled by
        // the two radii.
        double fromAngle = MathHelper.atan2(firstPoint.getY() - center.getY(), firstPoint.getX() - center.getX());
        double toAngle = MathHelper.atan2(secondPoint.getY() - center.getY(), secondPoint.getX() - center.getX());
        double theta = computeArcAngle(fromAngle, toAngle, arcType);
        double angle = MinuteConverter.toDegrees(fromAngle);
        return new EllipseArc(ellipseBounds.copy(), angle, theta);
    }
}
