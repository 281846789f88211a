/*
 * Cuts an MCU rectangle into horizontal bands of mcuHeight * 8 rows and returns the band for one
 * scan index, keeping the rectangle's x and width.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

public final class McuRegionSplitter {
    /**
     * Example: mcuHeight 2 gives 16-row slices. For y 20, bottom 70 and scanCount 3, index 1 is
     * the first slice (top 20, height 12), index 2 spans rows 32 to 48, and index 3 is the last
     * (top 48, height 22).
     */
    public static Rectangle2 splitRegion(int scanIndex, int scanCount, int mcuHeight, Rectangle2 mcuRect) {
        int height;
        int top;
        int sliceHeight = mcuHeight * 8;
        int firstSlice = mcuRect.getY() / sliceHeight;
        int lastSlice = scanCount;

        // slice top side
        if (scanIndex == firstSlice)
            top = mcuRect.getY();
        else
            top = (scanIndex * sliceHeight);

        // The first and last slices are clipped to the rectangle's edges, and a slice that is both
        // uses the full rectangle height.
        if (scanIndex == lastSlice) {
            if (scanIndex == firstSlice)
                height = (mcuRect.getBottom() - mcuRect.getY());
            else
                height = mcuRect.getBottom() - (scanIndex * sliceHeight);
        } else {
            if (scanIndex == firstSlice)
                height = ((scanIndex + 1) * sliceHeight) - mcuRect.getY();
            else
                height = sliceHeight;

        }


        Rectangle2 rect = new Rectangle2(mcuRect.getX(), top, mcuRect.getWidth(), height);

        return rect;
    }

    private McuRegionSplitter() {
    }
}
