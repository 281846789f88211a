/*
 * Passes points through unchanged and returns a matrix with 1 in both diagonal entries and zero
 * elsewhere; each getMatrix call builds a new Matrix2, so no caller shares another's instance.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transform.PageTransform;

public class IdentityTransform implements PageTransform {
    @Override
    public PageSize2 mapPoint(float x, float y) {
        return new PageSize2(x, y);
    }

    @Override
    public Matrix2 getMatrix() {
        return new Matrix2(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
    }
}
