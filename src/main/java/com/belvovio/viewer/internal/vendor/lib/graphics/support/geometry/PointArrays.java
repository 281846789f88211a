/*
 * Converts a Point2 array into a PointF2 array with one extra leading point.
 */
package com.belvovio.viewer.internal.vendor.lib.graphics.support.geometry;

import com.belvovio.viewer.internal.vendor.lib.graphics.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;

public class PointArrays {

    public static PointF2[] prependPoint(Point2[] points, PointF2 first) {
        // One slot longer than the input, so an empty points array yields just [first].
        PointF2[] result = new PointF2[points.length + 1];
        result[0] = first;
        for (int i = 0; i < points.length; i++) {
            result[i + 1] = new PointF2(points[i].getX(), points[i].getY());
        }
        return result;
    }
}
