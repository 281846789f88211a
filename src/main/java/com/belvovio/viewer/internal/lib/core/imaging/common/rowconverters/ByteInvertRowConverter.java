/*
 * Inverts every byte of each pixel in place, so 0x30 becomes 0xCF. The pixel width is taken as
 * samplesPerPixel / 8 bytes, and scanlinesToEncode pixels are processed per call.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.rowconverters;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class ByteInvertRowConverter extends PixelRowConverter {
    private final int bytesPerPixel;

    public ByteInvertRowConverter(int samplesPerPixel, int bitsPerPixel, int width, Rectangle2 scanlineArea) {
        super(samplesPerPixel, bitsPerPixel, width, scanlineArea.copy());
        this.bytesPerPixel = samplesPerPixel / 8;
    }

    @Override
    protected void predictRow(int[] scanlineIndex, ByteBuffer2 buffer, int inputIndex, int channelBitsSum, int scanlinesToEncode) {
        for (int n = 0; n < scanlinesToEncode; n++) {
            for (int x = 0; x < this.bytesPerPixel; x++) {
                byte currentVal = buffer.get(inputIndex + x);
                byte invertedVal = (byte) (255 - (currentVal & 255));
                buffer.set(inputIndex + x, invertedVal);
            }

            inputIndex += this.bytesPerPixel;
        }

        // Advances the caller's counter by the number of pixels processed.
        scanlineIndex[0] += scanlinesToEncode;
    }
}
