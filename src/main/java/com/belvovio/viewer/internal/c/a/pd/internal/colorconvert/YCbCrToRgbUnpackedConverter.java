/*
 * Converts 4-byte pixels, read as red, green, blue and an ignored fourth byte, into three bytes
 * per pixel in the yuv array: luma and two chroma values centred on 128. The constructor fills a
 * 2048-entry table with every byte value times each weight in 16.16 fixed point, with the rounding
 * and the chroma bias placed in selected slices. Each output byte is then three lookups added and
 * shifted right by 16, row by row, using sourceLineSize and destStride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class YCbCrToRgbUnpackedConverter extends PixelConverter {
    /**
     * Eight slices of 256 entries. The third sum's red slice is the second sum's 0.5 blue slice,
     * so nine offsets need only eight slices.
     */
    private static final int tableSize = 2048;

    private static final int yRedOffset = 0;
    private static final int yGreenOffset = yRedOffset + 256;
    private static final int yBlueOffset = yGreenOffset + 256;

    private static final int cbRedOffset = yBlueOffset + 256;
    private static final int cbGreenOffset = cbRedOffset + 256;// -(0.33126 * x);
    private static final int cbBlueOffset = cbGreenOffset + 256;

    // The red part of Cr shares the 0.5 * x slot with the blue part of Cb
    private static final int crRedOffset = cbBlueOffset;
    private static final int crGreenOffset = crRedOffset + 256;// -(0.41869 * x);
    private static final int crBlueOffset = crGreenOffset + 256;// -(0.08131 * x);

    private static final int precisionBits = 16;
    /**
     * 128 in 16.16 fixed point, added once to each chroma sum through the shared 0.5 slice.
     */
    private static final int roundingBias = 0x800000;
    /**
     * 32768, half a unit, which makes the final shift round to nearest.
     */
    private static final int halfRoundOffset = (1 << (precisionBits)) / 2;


    private final int[] lookupTable = new int[tableSize];

    public YCbCrToRgbUnpackedConverter(int width, int height, int sourceBitsPerSample, Matrix2 sourceMatrix, Rectangle2 sourceBox, Matrix2 targetMatrix, int width2) {
        super(width, height, sourceBitsPerSample, sourceMatrix, sourceBox.copy(), targetMatrix, width2);
        for (int index = 0; index <= 255; index++) {
            lookupTable[yRedOffset + index] = toFixed16(0.299 * 1) * index;
            lookupTable[yGreenOffset + index] = toFixed16(0.587 * 1) * index;
            // The rounding half sits in the blue luma slice only, so each luma sum adds it exactly
            // once.
            lookupTable[yBlueOffset + index] = toFixed16(0.114 * 1) * index + halfRoundOffset;

            lookupTable[cbRedOffset + index] = -toFixed16(0.16874 * 1) * index;
            lookupTable[cbGreenOffset + index] = -toFixed16(0.33126 * 1) * index;
            // This entry is read for blue in the second sum and for red in the third. The chroma
            // weights cancel for gray input (-11059 - 21709 + 32768 = 0, and -27439 - 5329 + 32768
            // = 0), so both results are 8421375 >> 16 = 128.
            lookupTable[cbBlueOffset + index] = toFixed16(0.5 * 1) * index + roundingBias + halfRoundOffset - 1;

            lookupTable[crGreenOffset + index] = -toFixed16(0.41869 * 1) * index;
            lookupTable[crBlueOffset + index] = -toFixed16(0.08131 * 1) * index;
        }
    }

    /**
     * Rounds half up into 16.16 fixed point: 0.41869 becomes 27439 and 0.08131 becomes 5329.
     */
    private static int toFixed16(double value) {
        return (int) (value * (1 << precisionBits) + 0.5);
    }


    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int width, int lines, byte[] yuv, int destOffset, int destStride) {

        for (int line = 0; line < lines; line++) {
            int sourcePtr = sourceOffset + sourceLineSize * line;
            int destPtr = destOffset + line * destStride;

            {
                int sourceIndex = sourcePtr;
                for (int x = 0; x < width; x++) {
                    byte red = source[sourceIndex++];
                    byte green = source[sourceIndex++];
                    byte blue = source[sourceIndex++];
                    // The fourth source byte is skipped, so the source advances by four bytes per
                    // pixel and the destination by three.
                    sourceIndex++;

                    // The sum is taken before >> 16 because + binds tighter. White 255,255,255
                    // gives 65536 * 255 + 32768, which shifts to 255.
                    int r = lookupTable[yRedOffset + (red & 0xff)] + lookupTable[yGreenOffset + (green & 0xff)] + lookupTable[yBlueOffset + (blue & 0xff)] >> 16;
                    int g = lookupTable[cbRedOffset + (red & 0xff)] + lookupTable[cbGreenOffset + (green & 0xff)] + lookupTable[cbBlueOffset + (blue & 0xff)] >> 16;
                    // Reads the red byte from the shared 0.5 slice: 0.5 R - 0.41869 G - 0.08131 B
                    // + 128.
                    int b = lookupTable[crRedOffset + (red & 0xff)] + lookupTable[crGreenOffset + (green & 0xff)] + lookupTable[crBlueOffset + (blue & 0xff)] >> 16;

                    // The results are not clamped, and the cast keeps only their low 8 bits.
                    yuv[destPtr++] = (byte) r;
                    yuv[destPtr++] = (byte) g;
                    yuv[destPtr++] = (byte) b;
                }
            }
        }
    }

}
