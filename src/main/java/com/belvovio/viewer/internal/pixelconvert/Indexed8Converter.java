/*
 * Copies an 8-bit-per-pixel source buffer into the target image's byte raster row by row. For the
 * lookup path, it maps each byte through a 256-entry palette.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PaletteTable;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

import java.awt.image.DataBufferByte;

public class Indexed8Converter extends PixelConverter {
    public Indexed8Converter(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
        super(image, bitmapLock, source);
    }

    @Override
    protected void copyPixels() {
        byte[] sourceData = getSourceBytes();
        byte[] targetData = ((DataBufferByte) getDataBuffer2()).getData();

        int imageStride = getImage().getWidth();
        int regionWidth = this.pixelFormat;

        // At one byte per pixel, the target starts at left + top * image width. Each source row
        // advances by the region width plus stride.
        int targetOffset = left + top * imageStride;
        int sourceOffset = 0;
        int sourceStrideWidth = stride + regionWidth;

        for (int i = 0; i < this.depth; i++) {
            System.arraycopy(sourceData, sourceOffset, targetData, targetOffset, regionWidth);
            targetOffset += imageStride;
            sourceOffset += sourceStrideWidth;
        }

    }


    @Override
    protected int lookupIndex(int instance) {
        // Masking with 0xFF turns a negative byte into 0..255, which keeps the index inside the
        // 256-entry table.
        return PaletteTable.palette256[instance & 0xFF];
    }
}
