/*
 * Expands gray bytes into three-byte Y, U, V triples, copying each gray value into Y.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class GrayToYuv extends PixelConverter {
    public GrayToYuv(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
    }

    @Override // com.belvovio.viewer.internal.c.a.e.a.pixelconvert.PixelConverter
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        // Reads the whole src array from index 0 and writes dst from index 0. The offset, stride,
        // sample and row arguments are not read, so dst must hold 3 × src.length bytes.
        int outIndex = 0;
        for (byte b : src) {
            dst[outIndex] = b;
            // U and V get the neutral chroma value
            dst[outIndex + 1] = (byte)-128;
            dst[outIndex + 2] = (byte)-128;
            outIndex += 3;
        }
    }
}
