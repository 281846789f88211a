/*
 * Supplies a mapColor for SixteenBitIndexedDecoder that always throws
 * UnsupportedOperationException. The inherited raster path still copies the 16-bit samples. The
 * image path throws as soon as it reaches a pixel, so it fails for any non-empty region.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;

@Deprecated
public class GrayscaleToRgbDecoder extends SixteenBitIndexedDecoder {
    protected GrayscaleToRgbDecoder(Bitmap2 source, PixelFormat2 targetFormat, RasterData data) {
        super(source, targetFormat, data);
    }

    @Override
    protected int mapColor(int b) {
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
