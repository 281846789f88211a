package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ItemCollection3;

/**
 * Processes pixel data
 */
public interface PixelProcessor {
    /**
     * Applies pixel processor to source
     *
     * @param source Data to be filtered
     */
    void filterBlock(ItemCollection3 source, int block, int bias);
}
