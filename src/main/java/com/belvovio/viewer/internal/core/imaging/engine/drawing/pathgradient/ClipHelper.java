/*
 * Produces a flattened deep copy of a path, applying a transform first when it is non-null and not
 * identity, so the caller's path is never modified.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.pathgradient;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

public class ClipHelper {
    public static GraphicsPath clipWithDefaultAlpha(GraphicsPath path, TransformMatrix transform) {
        return clipWithAlpha(path, transform, 0.25f);
    }

    public static GraphicsPath clipWithAlpha(GraphicsPath path, TransformMatrix transform, float alpha) {
        GraphicsPath result = (GraphicsPath) path.deepClone();
        if (transform != null && !transform.isIdentity()) {
            result.concatenateMatrix(transform);
        }

        // Flattening runs after the transform, so the alpha tolerance is applied in transformed
        // coordinates.
        result.flatten((TransformMatrix) null, alpha);
        return result;
    }
}
