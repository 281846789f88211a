/*
 * Layer allocator whose scanlines are filled by a Gray32ToChannel converter; its pixel format has
 * version 3, 32 target bits per pixel and the wrapped factory's version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2.Gray32ToChannel;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class ItemCollection3 extends BasicAllocator {
    public ItemCollection3(ImageLayerFactory factory) {
        super((short)3, 32, factory);
    }

    @Override
    protected ScanlineFiller createFiller(ColorPalette2 palette) {
        // Returns a new converter on each call, so no two layers share a filler.
        return new Gray32ToChannel();
    }
}
