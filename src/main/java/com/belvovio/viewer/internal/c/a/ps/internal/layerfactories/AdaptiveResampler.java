/*
 * Layer allocator whose scanlines are filled by a BitLookupUnpacker; its pixel format has version
 * 0, 1 target bit per pixel and the wrapped factory's version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2.BitLookupUnpacker;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class AdaptiveResampler extends BasicAllocator {
    public AdaptiveResampler(ImageLayerFactory factory) {
        super((short)0, 1, factory);
    }

    @Override
    protected ScanlineFiller createFiller(ColorPalette2 palette) {
        // Returns a new unpacker on each call, so no two layers share a filler.
        return new BitLookupUnpacker();
    }
}
