/*
 * Converts 4-byte pixels, read as red, green, blue and an ignored fourth byte, into three bytes of
 * luma and two chroma values centred on 128. The constructor builds one 2048-entry table holding
 * each channel weight times every byte value in 16.16 fixed point, with the rounding half and the
 * +128 bias folded into some slices. Each output byte in convertRows is then three lookups summed
 * and shifted right by 16.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class YCbCrToRgbConverter extends PixelConverter {
    /**
     * Eight 256-entry slices. Nine offsets fit because the third sum's red slice and the second
     * sum's blue slice are the same 0.5 slice.
     */
    private static final int tableSize = 2048;

    private static final int yRedOffset = 0;
    private static final int yGreenOffset = yRedOffset + 256;
    private static final int yBlueOffset = yGreenOffset + 256;
    private static final int cbRedOffset = yBlueOffset + 256;
    private static final int cbGreenOffset = cbRedOffset + 256;
    private static final int cbBlueOffset = cbGreenOffset + 256;
    // The red part of Cr shares the 0.5 * x slot with the blue part of Cb
    private static final int crRedOffset = cbBlueOffset;
    private static final int crGreenOffset = crRedOffset + 256;// -(0.41869 * x);
    private static final int crBlueOffset = crGreenOffset + 256;// -(0.08131 * x);
    private static final int precisionBits = 16;
    /**
     * 128 scaled by 65536, the chroma centre.
     */
    private static final int roundingBias = 0x800000;
    /**
     * 32768, half a unit, so that the shift right by 16 rounds to nearest.
     */
    private static final int halfRoundOffset = (1 << (precisionBits)) / 2;

    private final int[] lookupTable;
    private int channelCount = 4;

    public YCbCrToRgbConverter(int width, int height, int sourceBitsPerSample, Matrix2 sourceMatrix, Rectangle2 sourceBox, Matrix2 targetMatrix, int targetBitsPerPixel) {
        super(width, height, sourceBitsPerSample, sourceMatrix, sourceBox.copy(), targetMatrix, targetBitsPerPixel);

        lookupTable = new int[tableSize];

        for (int index = 0; index <= 255; index++) {
            lookupTable[yRedOffset + index] = toFixed16(0.299 * 1) * index;
            lookupTable[yGreenOffset + index] = toFixed16(0.587 * 1) * index;
            // Only the blue luma slice carries the rounding half, so it is added once per luma
            // sum.
            lookupTable[yBlueOffset + index] = toFixed16(0.114 * 1) * index + halfRoundOffset;

            lookupTable[cbRedOffset + index] = -toFixed16(0.16874 * 1) * index;
            lookupTable[cbGreenOffset + index] = -toFixed16(0.33126 * 1) * index;
            // Shared with the red term of the third sum, so both chroma sums get the bias and
            // rounding from this one entry. A gray pixel cancels the weights (-11059 - 21709 +
            // 32768 = 0) and yields 8421375 >> 16 = 128.
            lookupTable[cbBlueOffset + index] = toFixed16(0.5 * 1) * index + roundingBias + halfRoundOffset - 1;

            lookupTable[crGreenOffset + index] = -toFixed16(0.41869 * 1) * index;
            lookupTable[crBlueOffset + index] = -toFixed16(0.08131 * 1) * index;
        }
    }

    /**
     * Rounds half up into 16.16 fixed point: 0.114 becomes 7471 and 0.5 becomes 32768.
     */
    private static int toFixed16(double value) {
        return (int) (value * (1 << precisionBits) + 0.5);
    }


    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int width, int lines, byte[] dest, int destOffset, int destStride) {

        for (int line = 0; line < lines; line++) {
            int sourcePtr = sourceOffset + sourceLineSize * line;
            int destPtr = destOffset + line * destStride;

            int sourceIndex = sourcePtr;
            for (int x = 0; x < width; x++) {
                byte red = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte blue = source[sourceIndex++];
                // The fourth byte of each source pixel is skipped, while the destination advances
                // by three bytes per pixel.
                sourceIndex++;

                // Addition happens before the shift because + binds tighter than >>. Example: pure
                // red 255 gives 19595 * 255 + 32768, which shifts to 76.
                int r = lookupTable[yRedOffset + (red & 0xff)] + lookupTable[yGreenOffset + (green & 0xff)] + lookupTable[yBlueOffset + (blue & 0xff)] >> 16;
                int g = lookupTable[cbRedOffset + (red & 0xff)] + lookupTable[cbGreenOffset + (green & 0xff)] + lookupTable[cbBlueOffset + (blue & 0xff)] >> 16;
                // Takes the red byte through the 0.5 slice, giving 0.5 R - 0.41869 G - 0.08131 B +
                // 128.
                int b = lookupTable[crRedOffset + (red & 0xff)] + lookupTable[crGreenOffset + (green & 0xff)] + lookupTable[crBlueOffset + (blue & 0xff)] >> 16;

                // There is no clamping, and the narrowing cast keeps the low 8 bits of each
                // result.
                dest[destPtr++] = (byte) r;
                dest[destPtr++] = (byte) g;
                dest[destPtr++] = (byte) b;
            }
        }
    }
}
