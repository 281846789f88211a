/*
 * Returns the point with x and y exchanged; getMatrix starts from 1 and -1 on the diagonal with no
 * offset and applies a 270-degree rotate before returning.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transform.PageTransform;

public class SwappedFlipYTransform implements PageTransform {
    @Override
    public PageSize2 mapPoint(float x, float y) {
        return new PageSize2(y, x);
    }

    @Override
    public Matrix2 getMatrix() {
        Matrix2 ctm = new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, 0.0);
        ctm.rotate(270.0);
        return ctm;
    }
}
