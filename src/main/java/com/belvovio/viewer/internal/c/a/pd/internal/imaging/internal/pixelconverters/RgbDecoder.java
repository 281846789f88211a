/*
 * Converts interleaved 8-bit RGB pixels into opaque ARGB ints, keeping no state between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class RgbDecoder extends AbstractBitmapConverter {
    private final int bytesPerPixel;

    public RgbDecoder(int bitsPerPixel, int width, int height, Rectangle2 absoluteCoordinates) {
        super(bitsPerPixel, width, height, absoluteCoordinates.Clone());
        // The stride comes from bitsPerPixel; at 32 bits it is 4, so a fourth byte per pixel is
        // skipped and never used as alpha.
        bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 sourceBuff, int sourceOffset, int offset2, int len) {
        // The target must be an int[]; when len is 0 nothing is written and index is unchanged.
        int[] rgbValues = TypeHelper.cast(target, int[].class);
        for (int i = 0; i < len; i++) {
            int r = sourceBuff.getByte(sourceOffset) & 0xFF;
            int g = sourceBuff.getByte(sourceOffset + 1) & 0xFF;
            int b = sourceBuff.getByte(sourceOffset + 2) & 0xFF;
            rgbValues[index[0]++] = 0xff000000 | r << 16 | g << 8 | b;
            sourceOffset += bytesPerPixel;
        }
    }
}
