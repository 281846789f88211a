/*
 * Declares a single-page mapping that turns a point into a PageSize2 and supplies a Matrix2.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.transform;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;

public interface PageTransform {
    PageSize2 mapPoint(float x, float y);
    Matrix2 getMatrix();
}
