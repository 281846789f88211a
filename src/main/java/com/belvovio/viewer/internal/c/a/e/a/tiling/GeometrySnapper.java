package com.belvovio.viewer.internal.c.a.e.a.tiling;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.GraphicsPath;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;

/**
 * Transforms a path and snaps its points to whole pixels.
 */
public class GeometrySnapper {
    /**
     * The input shape is never modified because the work is done on a deep clone. Points are
     * rounded to whole pixels only for a non-identity transform, so with the identity the
     * coordinates stay fractional. Flattening happens in both cases.
     */
    public static VectorPath snapToPixels(VectorPath shape, Matrix2 xform) {
        // copy the polygon and transform it
        VectorPath clipShape = (VectorPath) shape.deepClone();
        // no transform or snapping for the identity transform
        if (!xform.isIdentity()) {
            // transform the shape into device space
            clipShape.transform(xform);

            // snap to pixels
            GraphicsPath shapePath = clipShape.getPathSegments();
            FloatPoint[] pts = shapePath.getPoints();
            for (FloatPoint pt : pts) {
                pt.setX(Math.round(pt.getX()));
                pt.setY(Math.round(pt.getY()));
            }
            clipShape = new VectorPath(pts, shapePath.getTypes());
        }
        // flatten with a tolerance of 1/4 pixel
        clipShape.flatten(null, 0.25F);
        return clipShape;
    }
}
