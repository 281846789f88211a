/*
 * Prepares shared state for converters that pack several palette indexes into each output byte.
 * onInitialized requires a destination palette when output samples are 8 bits or fewer, wraps it
 * in a CachedPalette and works out the packing constants. convertLine finds the bit position of
 * the first index and hands the rows to the subclass's packRow.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.imaging.raster3.CachedPalette;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.imaging.engine.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public abstract class BitPackedConverter extends ColorConverter2 {
    /**
     * The palette
     */
    protected CachedPalette palette;
    /**
     * Max allowed index value
     */
    protected int maxValue;
    /**
     * Bitwise shifter
     */
    protected int leftoverShift;
    /**
     * Number of indexes per 1 byte value
     */
    protected int indexesPerByte;
    /**
     * Ratio of input to output bits per sample
     */
    protected int packedRowLength;
    /**
     * The byte stride
     */
    protected int sourceStride;

    /**
     * Initializes this instance.
     */
    @Override
    protected void onInitialized() {
        if (outBitsPerSample <= 8 && destPalette == null) {
            throw new ArgumentNullException3("DestinationColorPalette");
        }

        palette = new CachedPalette(destPalette);

        // The highest index that fits in the output bits. For example, 4 bits gives 2^4 - 1 = 15.
        maxValue = TypeUtil.toInt(MathUtils.pow(2.0, outBitsPerSample), 14) - 1;
        // Integer division, so 2-bit output gives 4 indexes per byte and 4-bit output gives 2.
        indexesPerByte = 8 / outBitsPerSample;
        packedRowLength = inBitsPerSample / outBitsPerSample;
        sourceStride = inBitsPerSample / 8;

        // The shift that puts an index in the top bits of a byte, for example 4 for 4-bit output.
        // Packers restart from it after each byte is written.
        leftoverShift = 8 - outBitsPerSample;
    }


    @Override
    protected void convertLine(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc) {
        // Worked example: indexesPerByte 2, outBitsPerSample 4, inBitsPerSample 24, srcInc 48.
        // Then 48 / 24 = 2, 2 % 2 = 0, and (2 - 0 - 1) * 4 = 4, so the first index lands in the
        // high nibble.
        int startShift = (indexesPerByte - srcInc / inBitsPerSample % indexesPerByte - 1) * outBitsPerSample;
        packRow(src, srcStartIndex, srcInc, width, height, dst, dstStartIndex, dstInc, startShift);
    }

    protected abstract void packRow(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc, int offset);
}
