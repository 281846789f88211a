/*
 * Makes a flattened copy of a vector path, optionally transformed first; 0.25 is the default
 * flatness when none is given.
 */
package com.belvovio.viewer.internal.paint;

import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;

public class ShapeCopier {
    public static VectorPath copyTransformed(VectorPath shape, Matrix2 transform) {
        return copyTransformed(shape, transform, 0.25f);
    }

    public static VectorPath  copyTransformed(VectorPath shape, Matrix2 transform, float flatness) {
        // The work is done on the deepClone result, so the caller's path is not transformed or
        // flattened here.
        VectorPath newShape = (VectorPath) shape.deepClone();

        // A null or identity transform skips the transform step entirely.
        if (transform != null && !transform.isIdentity()) {
            newShape.transform(transform);
        }

        // Flattening happens after the transform, so the flatness applies to the transformed
        // coordinates.
        newShape.flatten((Matrix2) null, flatness);

        return newShape;
    }
}
