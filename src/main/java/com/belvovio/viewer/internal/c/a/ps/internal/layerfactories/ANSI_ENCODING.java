/*
 * Layer allocator whose scanlines are filled by a Gray32ToArgb converter; its pixel format has
 * version 1, 32 target bits per pixel and the wrapped factory's version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2.Gray32ToArgb;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class ANSI_ENCODING extends BasicAllocator {
    public ANSI_ENCODING(ImageLayerFactory factory) {
        super((short)1, 32, factory);
    }

    @Override
    protected ScanlineFiller createFiller(ColorPalette2 palette) {
        // Returns a new converter on each call, so no two layers share a filler.
        return new Gray32ToArgb();
    }
}
