/*
 * Layer allocator whose scanlines are filled by a Gray8ToChannel converter; its pixel format has
 * version 3, 8 target bits per pixel and the wrapped factory's version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2.Gray8ToChannel;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class AutoShape2 extends BasicAllocator {
    public AutoShape2(ImageLayerFactory factory) {
        super((short)3, 8, factory);
    }

    @Override
    protected ScanlineFiller createFiller(ColorPalette2 palette) {
        // Returns a new converter on each call, so no two layers share a filler.
        return new Gray8ToChannel();
    }
}
