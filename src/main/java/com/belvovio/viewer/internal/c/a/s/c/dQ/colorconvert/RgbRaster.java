/*
 * Copies rows of three-byte pixels from the source bytes into the image's byte buffer, and
 * converts single pixels to opaque ARGB in readPixel. When the region covers the whole image with
 * no offset or padding, one whole-buffer copy replaces the row loop. The pair-visitor path throws.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairIterator;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ImageFormatException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbRaster extends AbstractDirectConverter {
    public RgbRaster(RasterBitmap bitmap, BitmapRegion region, BitmapData2 data) {
        super(bitmap, region, data);
    }

    @Override
    protected void writePixels() {
        byte[] src = this.getSourceBytes();
        byte[] dest = ((DataBufferByte) this.getDataBuffer8()).getData();

        BufferedImage image = this.getImage();

        // Zero offsets, bitsPerPixel equal to the image width, regionWidth equal to its height and
        // no pitch mean that source and destination share one layout.
        if (this.format == 0 && this.componentCount == 0
                && this.bitsPerPixel == image.getWidth()
                && this.regionWidth == image.getHeight()
                && this.pitch == 0) {
            System.arraycopy(src, 0, dest, 0, dest.length);
            return;
        }

        // Offsets count bytes at three per pixel: format 2, componentCount 1 and width 10 give 6 +
        // 30 = 36.
        int[] outputNO = new int[]{this.format * 3 + this.componentCount * image.getWidth() * 3};
        int ip = 0;
        for (int i = 0; i < this.regionWidth; i++) {
            System.arraycopy(src, ip, dest, outputNO[0], 3 * this.bitsPerPixel);
            outputNO[0] += 3 * image.getWidth();
            // Each source row holds bitsPerPixel three-byte pixels plus pitch padding.
            ip += this.pitch + this.bitsPerPixel * 3;
        }
    }

    @Override
    protected RasterPairIterator.RasterPairVisitor createPairVisitor() {
        throw new ImageFormatException("This method must not be called!");
    }

    @Override
    protected int readPixel(PixelAccessor paPointer) {
        // convert RGB 8:8:8 to ARGB; the bytes arrive as blue, green, red
        int b = paPointer.readByte() & 0xFF;
        int g = paPointer.readByte() & 0xFF;
        int r = paPointer.readByte() & 0xFF;

        // Alpha is always 0xFF, so bytes 0x10, 0x20, 0x30 give 0xFF302010.
        return 0xFF000000 | r << 16 | g << 8 | b;
    }
}
