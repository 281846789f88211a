/*
 * Converts interleaved YCbCr pixels into opaque ARGB ints through the base class lookup table.
 * Each pixel occupies one whole-byte step, with Y, Cb and Cr in its first three bytes. Unlike the
 * differential and decoder-based converters, it keeps no state between calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.tiff3.TiffFrameInfo;

public class PackedYCbCrConverter extends YCbCrConverterBase {
    private final int pixelStep;

    public PackedYCbCrConverter(int bitsPerPixel, int width, int height, Rectangle clipRegion, TiffFrameInfo frameInfo) {
        super(bitsPerPixel, width, height, clipRegion.copy(), frameInfo);
        // Byte step per pixel. At 32 bits per pixel it is 4, and the fourth byte is passed over.
        this.pixelStep = bitsPerPixel / 8;
    }

    @Override
    protected void decodePixels(Object colors, int[] colorIndex, ByteBuffer data, int srcIndex, int bitOffset, int count) {
        int[] buffer = TypeHelper.cast(colors, int[].class);

        for(int pixel = 0; pixel < count; ++pixel) {
            byte y = data.getByte(srcIndex);
            byte Cb = data.getByte(srcIndex + 1);
            byte Cr = data.getByte(srcIndex + 2);
            // Each channel adds 16.16 table terms, and the shift applies to the whole sum because
            // + binds tighter than >>.
            int r = this.lookupTable[(y & 255) + 0] + this.lookupTable[(Cr & 255) + 768] >> 16;
            int g = this.lookupTable[(y & 255) + 256] + this.lookupTable[(Cb & 255) + 1024] + this.lookupTable[(Cr & 255) + 1280] >> 16;
            int b = this.lookupTable[(y & 255) + 512] + this.lookupTable[(Cb & 255) + 1536] >> 16;
            if (r < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }

            if (g < 0) {
                g = 0;
            } else if (g > 255) {
                g = 255;
            }

            if (b < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }

            buffer[colorIndex[0]++] = 255 << 24 | r << 16 | g << 8 | b;
            srcIndex += this.pixelStep;
        }

    }
}
