/*
 * Copies a path into another space through a matrix, rounds each resulting point to whole units,
 * and flattens the result with a 0.25 tolerance.
 */
package com.belvovio.viewer.internal.core.imaging.vector.support.paint;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.PathData;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class ArchiveException {
    public static VectorPath transformPath(VectorPath path, AffineMatrix matrix) {
        // Working on a deep clone leaves the caller's path unchanged.
        VectorPath result = (VectorPath) path.deepClone();
        // An identity matrix skips both the transform and the rounding, so points keep their
        // fractions; flattening still happens.
        if (!matrix.isIdentity()) {
            result.transform(matrix);
            PathData pathData = result.getPathData();
            FloatPoint[] points = pathData.getPoints();
            final int length = points.length;

            // Snap transformed points to whole pixels.
            for (int i = 0; i < length; ++i) {
                FloatPoint point = points[i];
                // Math.round rounds halves upward: 10.5 becomes 11 and -10.5 becomes -10.
                point.setX((float) Math.round(point.getX()));
                point.setY((float) Math.round(point.getY()));
            }

            result = new VectorPath(points, pathData.getPointTypes());
        }

        result.flatten((AffineMatrix) null, 0.25F);
        return result;
    }
}
