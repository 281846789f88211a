/*
 * Supplies the bytes of one tile's sub-rectangle, given tile index, column and row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public interface RegionRenderer {
    public abstract byte[] renderRegion(int tileIndex, int column, int row, Rectangle2 rectangle);
}
