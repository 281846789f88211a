package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts 4-byte pixels to 3-byte YCbCr.
 *
 * <p>
 * Uses a pre-computed coefficient table with 16-bit fixed-point arithmetic.
 * The third byte of each source pixel is weighted as red and the first as blue;
 * the fourth byte is skipped.
 * </p>
 *
 */
public class YCbCrToRgb24Converter extends PixelConverter {

    // Table offsets and fixed-point constants
    private static final int defaultShifting = 16;
    /**
     * Block starts in coeffTable, 256 entries each: y0 0, g2 0x100 and b0 0x200 hold the Y
     * weights; r1 0x300, g0 0x400 and r2 0x500 the Cb weights; cbIndex 0x500, g1 0x600 and crIndex
     * 0x700 the Cr weights. r2 and cbIndex share the 0.5 block.
     */
    private static final int cbIndex = 0x500;
    private static final int crIndex = 0x700;
    private static final int b0 = 0x200;
    /**
     * 128 << 16, centering Cb and Cr on 128.
     */
    private static final int b3 = 0x800000;
    private static final int g0 = 0x400;
    private static final int g1 = 0x600;
    private static final int g2 = 0x100;
    /**
     * One half in 16.16; each output sum includes it once, so the shift rounds.
     */
    private static final int r0 = 0x8000;
    private static final int r1 = 0x300;
    private static final int r2 = 0x500;
    private static final int y0 = 0x000;
    private static final int defaultCoeffTableSize = 0x800;
    private final int[] coeffTable = new int[defaultCoeffTableSize];

    /**
     * Initializes a new instance of the {@link YCbCrToRgb24Converter} class.
     *
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param sourceStride the source row stride in bytes
     * @param sourcePixelFormat the source pixel format specification
     * @param destinationRectangle the destination rectangle
     * @param destinationPixelFormat the destination pixel format specification
     * @param destinationStride the destination row stride in bytes
     */
    public YCbCrToRgb24Converter(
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
            coeffTable[y0 + i] = toFixed16(0.299) * i;
            coeffTable[g2 + i] = toFixed16(0.587) * i;
            coeffTable[b0 + i] = (toFixed16(0.114) * i) + r0;

            coeffTable[r1 + i] = -toFixed16(0.16874) * i;
            coeffTable[g0 + i] = -toFixed16(0.33126) * i;
            // The -1 makes i = 255 give 0xFFFFFF, which shifts to 255 instead of wrapping from 256
            // to 0.
            coeffTable[r2 + i] = (toFixed16(0.5) * i) + b3 + r0 - 1;

            coeffTable[g1 + i] = -toFixed16(0.41869) * i;
            coeffTable[crIndex + i] = -toFixed16(0.08131) * i;
        }
    }

    /**
     * Converts 4-byte pixels to 3-byte YCbCr using fixed-point arithmetic.
     *
     * @param sourceData source byte array of 4-byte pixels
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
        for (int rowIndex = 0; rowIndex < height; ++rowIndex) {
            int sourceRowStart = sourceOffset + rowIndex * sourceLineSize;
            int destRowStart = rowIndex * destinationStride + destinationOffset;
            int readIndex = sourceRowStart;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                byte yValue = sourceData[readIndex++];
                byte cbValue = sourceData[readIndex++];
                byte crValue = sourceData[readIndex++];
                readIndex++; // Skip the fourth byte

                // Y, with the third source byte weighted as red; the weights total 65536, so white
                // stays 255.
                destinationData[destRowStart++] = (byte) ((coeffTable[(crValue & 0xFF) + y0]
                        + (coeffTable[(cbValue & 0xFF) + g2] + coeffTable[(yValue & 0xFF) + b0]))
                        >> defaultShifting);

                // Cb, with the first byte weighted as blue; gray input gives 128.
                destinationData[destRowStart++] = (byte) ((coeffTable[(crValue & 0xFF) + r1]
                        + (coeffTable[(cbValue & 0xFF) + g0] + coeffTable[(yValue & 0xFF) + r2]))
                        >> defaultShifting);

                // Cr; results stay within 0..255, so the shift and byte cast do not wrap.
                destinationData[destRowStart++] = (byte) ((coeffTable[(crValue & 0xFF) + cbIndex]
                        + (coeffTable[(cbValue & 0xFF) + g1] + coeffTable[(yValue & 0xFF) + crIndex]))
                        >> defaultShifting);
            }
        }
    }

    /**
     * Converts a double value to 16-bit fixed-point representation.
     *
     * @param d the floating-point value to convert
     * @return integer value scaled by 2^16
     */
    private static int toFixed16(double d) {
        // Rounds to nearest; the coefficients passed are non-negative, e.g. 0.587 becomes 38470.
        return (int) (d * (1 << defaultShifting) + 0.5);
    }
}
