/*
 * Expands pixels packed several to a byte into colors, using a table keyed by the whole byte
 * value. palettes[b] holds the colors of all pixels packed in byte b, in order. The bitOffset
 * parameter gives the bit position in the first byte where the row starts.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class IndexedPackedDecoder extends ScanlineConverterBase {
    private final int[][] palettes;

    public IndexedPackedDecoder(int samplesPerPixel, int bitsPerPixel, int scanlineSize, int[][] palettes, Rectangle2 scanlineArea) {
        super(samplesPerPixel, bitsPerPixel, scanlineSize, scanlineArea.copy());
        this.palettes = palettes;
    }

    @Override
    protected void convertRow(Object outputBuffer, int[] currentIndex, ByteBuffer2 buffer, int inputPos, int bitOffset, int samplesPerPixel) {
        int[] output = TypeHelper.cast(outputBuffer, int[].class);
        int step = this.getByteStep();

        int n = 0;
        while (n < samplesPerPixel) {
            // Pixels of the current byte already consumed, and how many of the remaining ones are
            // still wanted: with 2 bits per pixel and bitOffset 4, skip 2 and take up to 2,
            // writing palette[2] and palette[3].
            int skipPixels = bitOffset / this.getBitsPerPixel();
            int dstSize = MathOps.min(samplesPerPixel - n, (8 - bitOffset) / this.getBitsPerPixel());
            // each input byte maps to the colors of all pixels packed into it
            int[] palette = this.palettes[buffer.get(inputPos) & 255];

            int paletteIndex = skipPixels;
            for (int i = 0; i < dstSize; i++) {
                output[currentIndex[0]++] = palette[paletteIndex++];
            }

            n += dstSize;
            bitOffset += dstSize * this.getBitsPerPixel();
            // Only a fully consumed byte moves the input on by getByteStep(); bitOffset reaches
            // exactly 8 when the bits per pixel divide 8.
            if (bitOffset == 8) {
                bitOffset = 0;
                inputPos += step;
            }
        }

    }
}
