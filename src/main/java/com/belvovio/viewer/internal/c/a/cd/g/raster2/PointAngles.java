/*
 * Builds a matrix that rotates about p1 by the direction of the line from p1 to p2; p3 takes part
 * only in the zero-length check.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class PointAngles {
    public static AffineMatrix computeAngle(PointF2 p1, PointF2 p2, PointF2 p3) {
        AffineMatrix matrix = new AffineMatrix();
        if (p1.getX() < p2.getX() && p1.getY() == p2.getY()) {
            return matrix;
        } else {
            double distance12 = PointMath.distance(p1, p2);
            double distance13 = PointMath.distance(p1, p3);
            // A zero distance to p2 or to p3 leaves the new matrix unchanged.
            if (distance12 > 0.0D && distance13 > 0.0D) {
                double angle = MathOps.asin((p2.getY() - p1.getY()) / distance12);
                // asin only spans -90..90 degrees, so a p2 left of p1 is mirrored: p1 at 0,0 and
                // p2 at -3,0 give asin 0, then π, which is 180 degrees.
                if (p2.getX() < p1.getX()) {
                    angle = 3.141592653589793D - angle;
                }

                matrix.rotateAround((float) PointMath.toDegrees(angle), PointConverter.convertPoint(p1));
                return matrix;
            } else {
                return matrix;
            }
        }
    }
}
