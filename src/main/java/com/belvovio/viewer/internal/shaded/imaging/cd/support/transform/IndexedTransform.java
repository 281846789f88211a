/*
 * Declares a per-page mapping that, given a page number, maps a point or returns that page's
 * matrix.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.transform;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;

public interface IndexedTransform {
    PageSize2 mapPoint(int pageNumber, float x, float y);
    Matrix2 getPageMatrix(int pageNumber);
}
