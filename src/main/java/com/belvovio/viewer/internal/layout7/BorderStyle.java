/*
 * Picks border behavior from a width: a width DoubleComparer treats as zero gets NoOpFilter, any
 * other width AspectRatioAdjuster.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;

abstract class BorderStyle {
    public static BorderStyle forWidth(float widthPt) {
        return DoubleComparer.isZero(widthPt) ? new NoOpFilter() : new AspectRatioAdjuster(widthPt);
    }

    public abstract boolean isVisible();

    public abstract void apply(CellFormat first, CellFormat second, DocumentContext4 context);
}
