/*
 * Layer allocator whose scanlines are filled by a PaletteToArgb converter; its pixel format has
 * version 2, 8 target bits per pixel and the wrapped factory's version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2.PaletteToArgb;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class ArcTo extends BasicAllocator {
    public ArcTo(ImageLayerFactory factory) {
        super((short)2, 8, factory);
    }

    @Override
    protected ScanlineFiller createFiller(ColorPalette2 palette) {
        // The palette given to createLayer goes into a new converter for each layer.
        return new PaletteToArgb(palette);
    }
}
