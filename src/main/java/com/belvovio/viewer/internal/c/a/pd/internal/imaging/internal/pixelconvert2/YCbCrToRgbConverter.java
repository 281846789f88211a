package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts 3-byte pixels to YCbCr.
 *
 * <p>
 * Uses a pre-computed coefficient table with 16-bit fixed-point arithmetic.
 * The third byte of each source pixel is weighted as red and the first as blue.
 * Source and destination are read and written from the start of their arrays,
 * row after row.
 * </p>
 *
 */
public class YCbCrToRgbConverter extends PixelConverter {

    private static final int fixedPointShift = 16;
    private static final int offsetCbBlock = 0x500;
    private static final int offsetCrBlock = 0x700;
    private static final int offsetBlueTable = 0x200;
    /**
     * 128 << 16, centering Cb and Cr on 128.
     */
    private static final int chromaBias = 0x800000;
    private static final int offsetCbTable = 0x400;
    private static final int offsetCrGreenTable = 0x600;
    private static final int offsetGreenTable = 0x100;
    /**
     * One half in 16.16, so the final shift rounds instead of truncating.
     */
    private static final int roundingHalf = 0x8000;
    private static final int offsetCrRedTable = 0x300;
    private static final int offsetCbBlueTable = 0x500;
    private static final int zeroOffset = 0;
    private static final int tableSize = 0x800;
    /**
     * Eight blocks of 256 entries, block n at n * 0x100, each holding one 16.16 coefficient times
     * every byte value: blocks 0-2 hold the Y weights 0.299, 0.587, 0.114; blocks 3-5 the Cb
     * weights -0.16874, -0.33126, 0.5; blocks 5-7 the Cr weights 0.5, -0.41869, -0.08131, so block
     * 5 serves both.
     */
    private final int[] coefficientTable = new int[tableSize];

    /**
     * Initializes a new instance of the {@link YCbCrToRgbConverter} class.
     *
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param sourceStride the source row stride in bytes
     * @param sourcePixelFormat the source pixel format specification
     * @param destinationRectangle the destination rectangle
     * @param destinationPixelFormat the destination pixel format specification
     * @param destinationStride the destination row stride in bytes
     */
    public YCbCrToRgbConverter(
            int width,
            int height,
            int sourceStride,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 destinationRectangle,
            PixelFormat2 destinationPixelFormat,
            int destinationStride) {
        super(width, height, sourceStride, sourcePixelFormat, destinationRectangle.getRowBits(),
                destinationPixelFormat, destinationStride);
        for (int i = 0; i <= 255; ++i) {
            coefficientTable[i + offsetGreenTable * 0] = toFixed16(0.299) * i;
            coefficientTable[i + offsetGreenTable * 1] = toFixed16(0.587) * i;
            coefficientTable[i + offsetGreenTable * 2] = (toFixed16(0.114) * i) + roundingHalf;
            coefficientTable[i + offsetGreenTable * 3] = -toFixed16(0.16874) * i;
            coefficientTable[i + offsetGreenTable * 4] = -toFixed16(0.33126) * i;
            // The -1 keeps the sum inside 24 bits: at i = 255 this block gives 0xFFFFFF, which
            // shifts to 255; without it the result would reach 256 and wrap to 0.
            coefficientTable[i + offsetGreenTable * 5] = (toFixed16(0.5) * i) + chromaBias + roundingHalf - 1;
            coefficientTable[i + offsetGreenTable * 6] = -toFixed16(0.41869) * i;
            coefficientTable[i + offsetGreenTable * 7] = -toFixed16(0.08131) * i;
        }
    }

    /**
     * Converts 3-byte pixels to YCbCr using the coefficient table.
     *
     * @param sourceData source byte array of 3-byte pixels
     * @param sourceOffset starting offset of the source rectangle
     * @param sourceLeftOffset left edge offset within each source row
     * @param width pixels per row to convert
     * @param height number of rows to convert
     * @param destinationData destination byte array for YCbCr data
     * @param destinationOffset starting offset in the destination array
     * @param destinationStride bytes per destination row
     */
    @Override
    protected void convertRows(
            byte[] sourceData,
            int sourceOffset,
            int sourceLeftOffset,
            int width,
            int height,
            byte[] destinationData,
            int destinationOffset,
            int destinationStride) {
        // Output is packed 3 bytes per pixel with no gap between rows.
        int writeIndex = 0;

        for (int rowIndex = 0, prevLine = 0; rowIndex < height; ++rowIndex, prevLine += sourceLineSize) {
            int readIndex = prevLine;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                byte yValue = sourceData[readIndex++];
                byte cbValue = sourceData[readIndex++];
                byte crValue = sourceData[readIndex++];

                // Y: the three weights sum to exactly 65536, so a white pixel gives 255.
                destinationData[writeIndex++] = (byte) ((coefficientTable[(crValue & 0xFF) + zeroOffset] +
                        (coefficientTable[(cbValue & 0xFF) + offsetGreenTable] +
                        coefficientTable[(yValue & 0xFF) + offsetBlueTable]))
                        >> fixedPointShift);
                // Cb: the two negative weights sum to 32768, so any gray pixel gives 128. Results
                // stay within 0..255, keeping the shift and byte cast from wrapping.
                destinationData[writeIndex++] = (byte) ((coefficientTable[(crValue & 0xFF) + offsetCrRedTable] +
                        (coefficientTable[(cbValue & 0xFF) + offsetCbTable] +
                        coefficientTable[(yValue & 0xFF) + offsetCbBlueTable]))
                        >> fixedPointShift);
                // Cr, with the same gray and range behavior as Cb.
                destinationData[writeIndex++] = (byte) ((coefficientTable[(crValue & 0xFF) + offsetCbBlock] +
                        (coefficientTable[(cbValue & 0xFF) + offsetCrGreenTable] +
                        coefficientTable[(yValue & 0xFF) + offsetCrBlock]))
                        >> fixedPointShift);
            }
        }
    }

    /**
     * Converts a double value to fixed-point representation with 16 fractional bits.
     *
     * @param value input floating-point value
     * @return value scaled by 65536 with rounding
     */
    private static int toFixed16(double value) {
        // Rounds to nearest; only non-negative values are passed, e.g. 0.299 becomes 19595.
        return (int) (value * (1 << fixedPointShift) + 0.5);
    }
}
