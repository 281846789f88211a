/*
 * Returns a transformed and flattened clone of a GraphicsPath, so the caller's path is never
 * modified. The transform is skipped when it is null or identity, and the two-argument form
 * flattens with a tolerance of 0.25.
 */
package com.belvovio.viewer.internal.c.a.t.b.paint;

import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;

/**
 * Transforms and flattens a copy of a GraphicsPath
 */
public class TransformHelper {
    public static GraphicsPath applyTransform(GraphicsPath path, Matrix2 transform) {
        return applyTransform(path, transform, 0.25F);
    }

    public static GraphicsPath applyTransform(GraphicsPath path, Matrix2 transform, float tolerance) {
        GraphicsPath tPath = (GraphicsPath) path.clone();
        if (transform != null && !transform.isIdentity()) tPath.transform(transform);
        // Flattening gets a null matrix because any transform was already applied to the clone.
        tPath.flattenWithTransform((Matrix2) null, tolerance);
        return tPath;
    }
}
