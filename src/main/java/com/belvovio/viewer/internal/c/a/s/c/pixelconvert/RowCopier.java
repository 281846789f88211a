/*
 * Copies the packed rows of a block unchanged, either in one bulk copy when both buffers share the
 * row layout or row by row otherwise.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;

public final class RowCopier extends ColorConverter2 {
    private boolean directCopy;

    @Override
    protected void onInitialized() {
        // Equal line sizes mean that consecutive rows are the same distance apart in both buffers.
        this.directCopy = this.destLineSize == this.srcLineSize;
    }

    @Override
    protected void convertLine(byte[] input, int inputstart, int offsetX, int width, int height, byte[] output, int nullblock, int destLinePixelCount) {
        // a and b are the first and last bytes the bit span touches. offsetX 0, width 10 and 8
        // bits per sample give a = 0 and b = 9, so 10 bytes are copied per row.
        int b = ((offsetX + (width * this.inBitsPerSample)) - 1) / 8;
        int a = offsetX / 8;
        boolean directStreak = (this.directCopy && (height > 1)) && ((a == 0) && (b == this.lastDestByte));
        if (directStreak) {
            ArrayCopier.copy(input, inputstart, output, nullblock, destLinePixelCount * height);
        } else {
            int length = (b - a) + 1;
            int srcIndex = inputstart;
            for (int i = 0; i < height; i++) {
                int dstIndex = nullblock + (i * destLinePixelCount);
                ArrayCopier.copy(input, srcIndex, output, dstIndex, length);
                srcIndex += this.srcLineSize;
            }
        }
    }
}
