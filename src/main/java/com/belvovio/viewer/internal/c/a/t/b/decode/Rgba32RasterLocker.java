/*
 * Copies 4-byte pixels from a byte-backed source into the locked buffer and rotates each pixel's
 * bytes so the first byte moves to the end. It inherits the blue, green, red, alpha writePixel and
 * the identity mapColor of Argb32RasterLocker, but its cursor callback throws.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.shaded.imaging.core.drawing.raster.CursorBlock;
import com.belvovio.viewer.internal.shaded.imaging.core.system.InvalidOperationException2;

import java.awt.image.DataBufferByte;

public class Rgba32RasterLocker extends Argb32RasterLocker {
    public Rgba32RasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        byte[] sourceBuffer = ((DataBufferByte) getDataBuffer()).getData();

        // As in the other lockers, a non-zero this.stride alone forces the row-by-row path.
        if (this.width != 0 || this.height != 0 || this.bitDepth != getBitmap().getWidth()
                || this.colorType != getBitmap().getHeight() || this.stride != 0) {
            int pixelSize = 4;

            // This local stride is the source row length in bytes and shadows the field;
            // this.stride, the destination padding, is the one used further down.
            int stride = getBitmap().getWidth() * pixelSize;
            int scanWidth = this.bitDepth * pixelSize;

            // Example: a bitmap 8 wide with offsets 2 and 1 gives rows of 32 bytes; copying starts
            // at 8 + 32 = 40, and 4 pixels per row write 16 bytes.
            int srcIndex = this.width * pixelSize + this.height * stride;
            int dstIndex = 0;

            for (int i = 0; i < this.colorType; i++) {
                reorderPixels(sourceBuffer, buffer, srcIndex, dstIndex, this.bitDepth);
                srcIndex += stride;
                dstIndex += this.stride + scanWidth;
            }
        } else
            reorderPixels(sourceBuffer, buffer, 0, 0, this.bitDepth * this.colorType);
    }

    /**
     * Reads and writes 4*count bytes. Source bytes s0 s1 s2 s3 become s1 s2 s3 s0, so
     * 0xAA,0x11,0x22,0x33 is stored as 0x11,0x22,0x33,0xAA.
     */
    private void reorderPixels(byte[] sourceBuffer, byte[] buffer, int srcIndex, int dstIndex, int count) {
        for (int n = 0; n < count; n++) {
            buffer[dstIndex++] = sourceBuffer[srcIndex + 1];
            buffer[dstIndex++] = sourceBuffer[srcIndex + 2];
            buffer[dstIndex++] = sourceBuffer[srcIndex + 3];
            buffer[dstIndex++] = sourceBuffer[srcIndex];
            srcIndex += 4;
        }
    }

    @Override
    protected CursorBlock.CursorVisitor createCallback() {
        throw new InvalidOperationException2("This method must not be called!");
    }
}
