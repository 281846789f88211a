/*
 * Packs four equally sized 8-bit channel planes into one row-major array of ARGB ints: alpha goes
 * in the top byte, then red, green and blue. The plane width is returned through the first slot of
 * the caller's width array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.channels.ChannelPlane;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;

final class ArgbPacker {
    private ArgbPacker() {
    }

    static int[] pack(ChannelPlane alpha, ChannelPlane red, ChannelPlane green, ChannelPlane blue,
                             int[] width) {
        if (alpha == null || red == null || green == null || blue == null) {
            throw new DecompressionException("One of panels has null value");
        }
        if (alpha.getWidth() != red.getWidth() || alpha.getWidth() != green.getWidth() || alpha.getWidth() != blue.getWidth() || alpha.getHeight() != red.getHeight() || alpha.getHeight() != green.getHeight() || alpha.getHeight() != blue.getHeight()) {
            throw new DecompressionException("The source image can't be packed");
        }
        // The width goes out through width[0] because the return value carries only the pixels, so
        // the caller must pass an array with at least one element.
        width[0] = alpha.getWidth();
        int height = alpha.getHeight();
        int[] packedImage = new int[width[0] * height];

        int offset = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width[0]; col++) {
                // Each value is masked to 0..255 so a negative byte cannot spread sign bits. For
                // example, alpha 0xFF, red 0x10, green 0x20 and blue 0x30 give 0xFF102030.
                packedImage[offset] = (int) (
                        (red.getValue(col, row) & 0xff) << 16 | ((green.getValue(col, row) & 0xff) << 8) | ((blue.getValue(col, row) & 0xff) << 0) | ((alpha.getValue(col, row) & 0xff) << 24) & 0xffffffffL);
                offset++;
            }
        }
        return packedImage;
    }
}
