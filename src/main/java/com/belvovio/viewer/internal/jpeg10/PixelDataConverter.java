/*
 * Adapts a byte-based region filter to an int-based RegionFilter by packing every 3 bytes into one
 * opaque ARGB pixel before passing on the region, offset and overflow.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.imaging.core.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

class PixelDataConverter implements ByteRegionFilter
{
    private final RegionFilter regionFilter;

    public PixelDataConverter(RegionFilter regionFilter)
    {
        this.regionFilter = regionFilter;
    }

    @Override
    public final void filterBytes(IntRectangle region, byte[] data, IntPoint offset, IntPoint overflow)
    {
        if (data.length % 3 != 0)
            throw new ArgumentException2("Data must contain 3 bytes for each pixel.");

        int[] argb = new int[data.length / 3];

        int argbIndex = 0;
        // Byte 2 becomes red, byte 1 green and byte 0 blue, so bytes {0x10, 0x20, 0x30} give
        // 0xFF302010.
        for (int bytesIndex = 0; bytesIndex < data.length; bytesIndex += 3)
            argb[argbIndex++] = 0xFF000000 | ((data[bytesIndex + 2] & 0xFF) << 16) | ((data[bytesIndex + 1] & 0xFF) << 8) | (data[bytesIndex] & 0xFF);

        regionFilter.filter(region.copy(), argb, offset.copy(), overflow.copy());
    }
}
