/*
 * Writes one-byte-per-pixel source data into a byte-backed bitmap. When the formats match, convert
 * copies each source row of width bytes into the bitmap at the region's offset. Otherwise the
 * raster path maps each byte through the 256-entry palette.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.image.DataBufferByte;

public class ByteCopyConverter extends AbstractRasterConverter {
    public ByteCopyConverter(Bitmap2 bitmap, PixelFormat2 format, RasterData source) {
        super(bitmap, format, source);
    }

    @Override
    protected void convert() {
        byte[] source = readBuffer();
        byte[] buffer = ((DataBufferByte) getDataBuffer()).getData();
        // Destination rows are taken as exactly image-width bytes long, one byte per pixel.
        int destinationStride = getBitmap().getWidth();
        int sourceStride = width;
        int destinationPosition = left + top * destinationStride;
        int sourcePosition = 0;
        for (int i = 0; i < height; i++) {
            System.arraycopy(source, sourcePosition, buffer, destinationPosition, sourceStride);
            destinationPosition += destinationStride;
            // Each source row is width bytes followed by padding bytes that are skipped. For
            // example, width 5 and padding 3 put row i at offset 8*i.
            sourcePosition += sourceStride + padding;
        }
    }

    @Override
    protected int remapSample(int value) {
        // Masking turns the signed byte from readPixel into an index from 0 to 255.
        return ColorPalette2.PALETTE_256[value & 0xff];
    }
}
