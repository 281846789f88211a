/*
 * Layer allocator whose scanlines are filled by a Gray16ToChannel converter; its pixel format has
 * version 3, 16 target bits per pixel and the wrapped factory's version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2.Gray16ToChannel;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class Countable extends BasicAllocator {
    public Countable(ImageLayerFactory factory) {
        super((short)3, 16, factory);
    }

    @Override
    protected ScanlineFiller createFiller(ColorPalette2 palette) {
        // Returns a new converter on each call, so no two layers share a filler.
        return new Gray16ToChannel();
    }
}
