package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PointF;

public final class LineAngleCalculator {
    /**
     * Calculates the text rotation around the reference point.
     *
     * @param refPoint  - Reference point;
     * @param lineStart - Line start point;
     * @param lineEnd   - Line end point;
     * @return the rotation matrix, or an identity matrix when no rotation applies
     */
    public static Matrix computeDirection(PointF refPoint, PointF lineStart,
                                          PointF lineEnd) {
        Matrix res = new Matrix();
        // A reference point to the left of the line start on the same horizontal line needs no
        // rotation, so the identity is returned.
        if (refPoint.getX() < lineStart.getX() && refPoint.getY() == lineStart.getY()) {
            return res;
        }

        double lengthAB = BoundsCalculator.distance(refPoint, lineStart);
        double lengthAC = BoundsCalculator.distance(refPoint, lineEnd);
        // The identity is returned when the reference point coincides with either line point. This
        // also keeps the arcsine below from dividing by zero.
        if (!(lengthAB > 0 && lengthAC > 0)) {
            return res;
        }

        // Arcsine gives only -90..90 degrees. Mirroring it when the start lies left of the
        // reference point covers the other half. For example, ref (0,0) and start (-1,0) give 0,
        // then PI, which is 180 degrees.
        double angle = MathUtils.arcSine((lineStart.getY() - refPoint.getY()) / lengthAB);
        if (lineStart.getX() < refPoint.getX()) {
            angle = Math.PI - angle;
        }

        double angleInDegree = BoundsCalculator.radiansToDegrees(angle);
        res.rotateAround((float) angleInDegree, PointConverter.toPoint(refPoint));
        return res;
    }

    private LineAngleCalculator() {
    }
}
