/*
 * Copies a 32-bit source pixel buffer into the target image's byte raster, reordering each
 * four-byte pixel so that the source's fourth byte comes first. copyPixels makes one flat copy
 * when the region starts at the origin and covers the whole image, and otherwise copies row by row
 * at the region's offset. Requesting the per-pixel cursor callback throws instead of returning a
 * writer.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.raster.CursorVisitor;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

import java.awt.image.DataBufferByte;

public class Argb32Converter extends Bgr32Converter {

    public Argb32Converter(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
        super(image, bitmapLock, source);
    }

    @Override
    protected void copyPixels() {
        byte[] sourceData = getSourceBytes();
        byte[] targetData = ((DataBufferByte) getDataBuffer2()).getData();

        // Any nonzero offset or size mismatch makes the region a sub-rectangle, so it cannot be
        // copied as one run. Here pixelFormat serves as the region's width and depth as its
        // height.
        if (left != 0 || top != 0 || pixelFormat != getImage().getWidth() || depth != getImage().getHeight()) {
            int imageStride = getImage().getWidth() * 4;
            int regionWidth = this.pixelFormat * 4;

            // Each pixel is four bytes, so with left 2, top 3 and image width 10 the target starts
            // at 2*4 + 3*40 = 128.
            int targetOffset = left * 4 + top * imageStride;
            int sourceOffset = 0;
            int sourceStrideWidth = stride + regionWidth;

            for (int i = 0; i < this.depth; i++) {
                copyArgb(sourceData, targetData, sourceOffset, targetOffset, this.pixelFormat);
                targetOffset += imageStride;
                sourceOffset += sourceStrideWidth;
            }
        } else {
            copyArgb(sourceData, targetData, 0, 0, this.pixelFormat * this.depth);
        }
    }

    /**
     * Moves count pixels, rotating each one's bytes so that source [s0,s1,s2,s3] becomes target
     * [s3,s0,s1,s2].
     */
    private void copyArgb(byte[] sourceData, byte[] targetData, int sourceOffset, int targetOffset, int count) {
        for (int i = 0; i < count; i++) {
            targetData[targetOffset] = sourceData[sourceOffset + 3];
            targetData[targetOffset + 1] = sourceData[sourceOffset];
            targetData[targetOffset + 2] = sourceData[sourceOffset + 1];
            targetData[targetOffset + 3] = sourceData[sourceOffset + 2];
            sourceOffset += 4;
            targetOffset += 4;
        }
    }

    @Override
    protected CursorVisitor createWriterCallback() {
        throw new InvalidOperationException2("This method must not be called!");
    }
}
