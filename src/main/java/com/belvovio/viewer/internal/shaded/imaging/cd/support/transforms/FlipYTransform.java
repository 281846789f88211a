/*
 * Returns the point as given from mapPoint and a matrix with 1 then -1 on the diagonal and no
 * offset, so only the matrix expresses the flip.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transform.PageTransform;

public class FlipYTransform implements PageTransform {
    @Override
    public PageSize2 mapPoint(float x, float y) {
        return new PageSize2(x, y);
    }

    @Override
    public Matrix2 getMatrix() {
        return new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, 0.0);
    }
}
