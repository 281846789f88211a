/*
 * Copies points one by one from PointF2 into FloatPoint, keeping x and y.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public final class PointConverter {

    public static FloatPoint[] convertPoints(PointF2[] pointsIn) {
        FloatPoint[] pointsOut = null;
        // A null array gives null and an empty array an empty array. A null element throws
        // NullPointerException in convertPoint.
        if(pointsIn != null) {
            pointsOut = new FloatPoint[pointsIn.length];
            for(int i = 0; i < pointsIn.length; i++) {
                pointsOut[i] = convertPoint(pointsIn[i]);
            }
        }
        return pointsOut;
    }

    public static FloatPoint convertPoint(PointF2 input) {
        return new FloatPoint(input.getX(), input.getY());
    }
}
