/*
 * Returns a copy of a path mapped through a transform, with every point rounded to whole pixels,
 * and then flattened with a tolerance of 0.25. An identity transform skips both the mapping and
 * the rounding.
 */
package com.belvovio.viewer.internal.c.a.i.internal.paint;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.graphics.engine.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PathData;

public class TransformAligner {
    public static GraphicsPath alignToPixels(GraphicsPath path, Matrix transform) {
        GraphicsPath result = (GraphicsPath) path.deepClone();
        if (!transform.isIdentity()) {
            result.transform(transform);
            PathData pathData = result.getPathData();
            FloatPoint[] points = pathData.getPoints();
            // Snap the transformed points to whole pixels
            for (FloatPoint point : points) {
                point.setX(Math.round(point.getX()));
                point.setY(Math.round(point.getY()));
            }

            // The path is rebuilt from the rounded points while keeping the original point types.
            result = new GraphicsPath(points, pathData.getTypes());
        }
        // Flattening runs even when the transform is the identity, so callers always get a
        // flattened path.
        result.flatten((Matrix) null, 0.25f);
        return result;
    }
}
