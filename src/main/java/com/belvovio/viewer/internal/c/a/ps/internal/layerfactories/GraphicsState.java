/*
 * Layer allocator whose scanlines are filled by a NullPixelConverter; its pixel format has version
 * 9, 16 target bits per pixel and the wrapped factory's version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2.NullPixelConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class GraphicsState extends BasicAllocator {
    public GraphicsState(ImageLayerFactory factory) {
        super((short)9, 16, factory);
    }

    @Override
    protected ScanlineFiller createFiller(ColorPalette2 palette) {
        // Returns a new converter on each call, so no two layers share a filler.
        return new NullPixelConverter();
    }
}
