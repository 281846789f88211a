/*
 * Converts rows of 4-byte pixels into 3-byte luma and chroma triples using integer arithmetic
 * only. The constructor fills eight blocks of 256 precomputed fixed-point products once, and
 * convertRows then builds each output byte by adding one entry from three blocks and shifting
 * right by 16. The first source byte carries the 0.299 luma weight, the second 0.587 and the third
 * 0.114, and the fourth is skipped. Row starts come from the inherited sourceLineSize and from
 * destinationStride, with the given offsets added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Converts 4-byte pixels to YCbCr using a fixed-point coefficient table.
 *
 * <p>
 * Reads 4-channel input and produces 3-channel output, ignoring the fourth byte.
 * The first byte of each source pixel is weighted as red and the third as blue.
 * </p>
 *
 */
public class YCbCrAToRgbConverter extends PixelConverter {

    /**
     * Each block offset below is k * 0x100 for block k. The value decides which weight is read,
     * not the name.
     */
    private static final int fixedPointShift = 16;
    private static final int offsetCbBlock = 0x500;
    private static final int offsetCrBlock = 0x700;
    private static final int offsetBlueTable = 0x200;
    /**
     * Equals 128 << 16, so the second and third output bytes are centered on 128.
     */
    private static final int chromaBias = 0x800000;
    private static final int offsetCbTable = 0x400;
    private static final int offsetCrGreenTable = 0x600;
    private static final int offsetGreenTable = 0x100;
    /**
     * Half of 1 << 16, so the final right shift rounds to nearest instead of truncating.
     */
    private static final int roundingHalf = 0x8000;
    private static final int offsetCrRedTable = 0x300;
    private static final int offsetCbBlueTable = 0x500;
    private static final int zeroOffset = 0;
    private static final int tableSize = 0x800;
    private final int[] coefficientTable;
    private int pixelStride = 4;

    /**
     * Creates a new YCbCrAToRgbConverter.
     *
     * @param width                 image width in pixels
     * @param height                image height in pixels
     * @param sourceStride          source row stride in bytes
     * @param sourcePixelFormat     source pixel format
     * @param destinationRectangle  destination rectangle
     * @param destinationPixelFormat target pixel format
     * @param destinationStride     destination row stride in bytes
     */
    public YCbCrAToRgbConverter(
            int width,
            int height,
            int sourceStride,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 destinationRectangle,
            PixelFormat2 destinationPixelFormat,
            int destinationStride) {
        super(width, height, sourceStride, sourcePixelFormat, destinationRectangle.getRowBits(),
                destinationPixelFormat, destinationStride);
        // Eight blocks of 256 entries, one entry per possible byte value.
        coefficientTable = new int[2048];
        for (int i = 0; i <= 255; ++i) {
            coefficientTable[i + offsetGreenTable * 0] = toFixed16(0.299) * i;
            coefficientTable[i + offsetGreenTable * 1] = toFixed16(0.587) * i;
            // Rounding is folded into this block because every first-output sum reads it exactly
            // once.
            coefficientTable[i + offsetGreenTable * 2] = (toFixed16(0.114) * i) + roundingHalf;
            coefficientTable[i + offsetGreenTable * 3] = -toFixed16(0.16874) * i;
            coefficientTable[i + offsetGreenTable * 4] = -toFixed16(0.33126) * i;
            // Subtracting 1 keeps the largest possible sum at 0xFFFFFF, which shifts to 255. With
            // a full 0x8000 it would reach 256, and the byte cast would wrap that to 0.
            coefficientTable[i + offsetGreenTable * 5] = (toFixed16(0.5) * i) + chromaBias + roundingHalf - 1;
            coefficientTable[i + offsetGreenTable * 6] = -toFixed16(0.41869) * i;
            coefficientTable[i + offsetGreenTable * 7] = -toFixed16(0.08131) * i;
        }
    }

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
            int sourceIndex = sourceRowStart;

            for (int pixelIndex = 0; pixelIndex < width; ++pixelIndex) {
                byte yValue = sourceData[sourceIndex++];
                byte cbValue = sourceData[sourceIndex++];
                byte crValue = sourceData[sourceIndex++];
                // The fourth byte is read by no weight; the index only moves past it.
                sourceIndex++;

                // White (255,255,255) gives 255 * 65536 + 0x8000 = 16744448, which shifts to 255.
                // Black gives 0x8000, which shifts to 0.
                destinationData[destRowStart++] = (byte) ((coefficientTable[(yValue & 0xFF) + zeroOffset] +
                        (coefficientTable[(cbValue & 0xFF) + offsetGreenTable] +
                        coefficientTable[(crValue & 0xFF) + offsetBlueTable]))
                        >> fixedPointShift);

                // For white, the weights -11059, -21709 and 32768 cancel out, leaving 0x7FFFFF >>
                // 16 = 128. The sums stay within 0x00FFFF..0xFFFFFF, so every result fits 0..255
                // without clamping.
                destinationData[destRowStart++] = (byte) ((coefficientTable[(yValue & 0xFF) + offsetCrRedTable] +
                        (coefficientTable[(cbValue & 0xFF) + offsetCbTable] +
                        coefficientTable[(crValue & 0xFF) + offsetCbBlueTable]))
                        >> fixedPointShift);

                destinationData[destRowStart++] = (byte) ((coefficientTable[(yValue & 0xFF) + offsetCbBlock] +
                        (coefficientTable[(cbValue & 0xFF) + offsetCrGreenTable] +
                        coefficientTable[(crValue & 0xFF) + offsetCrBlock]))
                        >> fixedPointShift);
            }
        }
    }

    /**
     * Rounds to the nearest integer: 0.299 * 65536 = 19595.26, which becomes 19595.
     */
    private static int toFixed16(double d) {
        return (int) (d * (1 << fixedPointShift) + 0.5);
    }
}
