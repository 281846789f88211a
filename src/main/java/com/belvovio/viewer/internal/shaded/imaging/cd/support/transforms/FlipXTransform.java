/*
 * Keeps points unchanged in mapPoint and supplies a matrix whose first diagonal entry is -1 and
 * second is 1, with zero offsets, so the flip lives only in the matrix.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transform.PageTransform;

public class FlipXTransform implements PageTransform {
    @Override
    public PageSize2 mapPoint(float x, float y) {
        return new PageSize2(x, y);
    }

    @Override
    public Matrix2 getMatrix() {
        return new Matrix2(-1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
    }
}
