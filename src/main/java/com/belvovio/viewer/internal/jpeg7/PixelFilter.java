package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ItemCollection3;

/**
 * Pixel filter
 */
public interface PixelFilter {

    /**
     * Applies filter to source, starting at (col, row)
     *
     * @param sources Source image data to apply filter to
     * @param col     Column to start to
     * @param row     Row to start in
     */
    void filterBlock(ItemCollection3 sources, int col, int row);

}
