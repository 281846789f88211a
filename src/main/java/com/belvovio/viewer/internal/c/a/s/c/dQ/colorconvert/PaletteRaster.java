/*
 * Copies rows of one-byte samples from the source bytes into the image's byte buffer, and maps
 * single samples to colors through the shared Palette.colorTable.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.Palette;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

import java.awt.image.DataBufferByte;

public class PaletteRaster extends AbstractRasterConverter {
    public PaletteRaster(RasterBitmap bitmap, BitmapRegion region, BitmapData2 data) {
        super(bitmap, region, data);
    }

    @Override
    protected void writePixels() {
        byte[] src = this.getSourceBytes();
        byte[] dest = ((DataBufferByte) this.getDataBuffer8()).getData();
        int width = this.getImage().getWidth();

        int srcOffset = 0;
        // The start is format plus componentCount rows of width bytes: with width 100, format 5
        // and componentCount 2, copying starts at 205.
        int dstOffset = this.format + this.componentCount * width;
        for (int i = 0; i < this.regionWidth; i++) {
            System.arraycopy(src, srcOffset, dest, dstOffset, this.bitsPerPixel);
            dstOffset += width;
            // Each source row is bitsPerPixel bytes plus pitch padding, while each destination row
            // moves one image width.
            srcOffset += this.pitch + this.bitsPerPixel;
        }
    }

    /**
     * Masking with 255 keeps the index within 0..255, so a negative byte such as -1 reads entry
     * 255.
     */
    @Override
    protected int mapSample(int sample) {
        // look the sample up in the color table
        return Palette.colorTable[255 & sample];
    }
}
