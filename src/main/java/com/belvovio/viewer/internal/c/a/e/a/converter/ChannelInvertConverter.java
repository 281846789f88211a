/*
 * Supplies the per-pixel colour mapping for its ConditionalOperand base by handing each value to
 * ColorConverter2.fromRgb565.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.ColorConverter2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;

public class ChannelInvertConverter extends ConditionalOperand {
    public ChannelInvertConverter(PixelBitmap source, LockRegion region, RasterImage2 destination) {
        super(source, region, destination);
    }

    @Override
    protected int mapColor(int srgb) {
        // The incoming value is passed on unchanged, so any conversion or range handling is that
        // of fromRgb565.
        return ColorConverter2.fromRgb565(srgb);
    }
}
