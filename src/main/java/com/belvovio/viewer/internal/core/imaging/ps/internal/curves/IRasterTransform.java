/*
 * Declares row transformation, single-pixel writes, rectangular region reads and a
 * coordinate-to-value mapping for a raster.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.curves;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

public interface IRasterTransform {
    void transformRows(int startRow, int rowCount, int[] rows);

    void setPixel(int x, int y, int pixels);

    int[] getRegion(Rectangle2 regionRectangle);

    int mapValue(int x, int y);
}
