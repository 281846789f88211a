/*
 * Cuts a region into the horizontal band of one restart index, each band 8 × bytesPerSample rows
 * tall; the first band starts at the region's top and the last ends at its bottom.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class BufferRegions
{
    public static IntRectangle split(int restartIndex, int maxRestartCount, int bytesPerSample, IntRectangle region)
    {
        int bytesPerScanlineBlock = 8 * bytesPerSample;
        int startRestartIndex = region.getY() / bytesPerScanlineBlock;
        int startY = restartIndex == startRestartIndex ? region.getY() : restartIndex * bytesPerScanlineBlock;
        int regionHeight = bytesPerScanlineBlock;

        // With bytesPerSample 2 (16-row bands), rows 20 to 60 and maxRestartCount 3, indices 1, 2
        // and 3 give rows 20–32, 32–48 and 48–60.
        if (restartIndex == maxRestartCount)
        {
            regionHeight = restartIndex == startRestartIndex ? region.getBottom() - region.getY() : region.getBottom() - (restartIndex * bytesPerScanlineBlock);
        }
        else if (restartIndex == startRestartIndex)
        {
            regionHeight = ((restartIndex + 1) * bytesPerScanlineBlock) - region.getY();
        }

        return new IntRectangle(region.getX(), startY, region.getWidth(), regionHeight);
    }
}
