/*
 * Converts three-byte pixels to three-byte Y, Cb, Cr using 16.16 fixed-point arithmetic and a
 * table built once per instance. The constructor fills eight 256-entry segments, each holding one
 * coefficient times every byte value. convertRows then needs only three lookups, two additions and
 * a shift per output channel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class RgbToYCbCrConverter extends PixelConverter {
    private static final int shiftBits = 16;
    private static final int crTableBase = 1280; // 256 * 5;
    private static final int cbTableBase = 1792; // 256 * 7;
    private static final int greenTableBase = 512; // 256 * 2;
    private static final int roundingBias = 8388608; // 2^23;
    private static final int blueTableBase = 1024; // 256 * 4;
    private static final int lumaTableBase = 1536; // 256 * 6;
    private static final int redTableBase = 256;
    private static final int chromaOffset = 32768; // 2^15;
    private static final int greenChromaBase = 768; // 256 * 3;
    private static final int blueChromaBase = 1280; // 256 * 5;
    private static final int zeroOffset = 0;
    private static final int tableLength = 2048;
    /**
     * Eight segments of 256 entries each; the offsets added in convertRows fix which segment
     * serves each term.
     */
    private final int[] ycbcrTable = new int[tableLength];

    public RgbToYCbCrConverter(
            int sourceFormat,
            int destinationFormat,
            int sourceLineSize,
            Matrix2 sourceRowShifts,
            Rectangle2 sourceBounds,
            Matrix2 destinationRowShifts,
            int destinationBitsPerPixel) {
        super(sourceFormat,
                destinationFormat,
                sourceLineSize,
                sourceRowShifts,
                sourceBounds.copy(),
                destinationRowShifts,
                destinationBitsPerPixel);

        for (int i = 0; i <= 255; i++) {
            // The luma coefficients become 19595, 38470 and 7471, which sum to exactly 65536, so
            // white maps to Y 255. The 32768 added to the third term makes the final shift round
            // to nearest.
            ycbcrTable[i + zeroOffset] = toFixedPoint(0.299) * i;
            ycbcrTable[i + redTableBase] = toFixedPoint(0.587) * i;
            ycbcrTable[i + greenTableBase] = toFixedPoint(0.114) * i + chromaOffset;
            // The Cb weights sum to zero (-11059 - 21709 + 32768), as do the Cr weights (32768 -
            // 27439 - 5329), so grey pixels keep only the constant part. roundingBias >> 16 is
            // 128, and the extra 32767 rounds.
            ycbcrTable[i + greenChromaBase] = -toFixedPoint(0.16874) * i;
            ycbcrTable[i + blueTableBase] = -toFixedPoint(0.33126) * i;
            ycbcrTable[i + blueChromaBase] = toFixedPoint(0.5) * i + roundingBias + chromaOffset - 1;
            ycbcrTable[i + lumaTableBase] = -toFixedPoint(0.41869) * i;
            ycbcrTable[i + cbTableBase] = -toFixedPoint(0.08131) * i;
        }
    }

    /**
     * Rounds a coefficient to 16 fractional bits; for example, 0.299 * 65536 = 19595.26, which
     * plus 0.5 truncates to 19595.
     */
    private static int toFixedPoint(double value) {
        return (int) (value * 65536 + 0.5);
    }

    @Override
    protected void convertRows(byte[] decompressed, int decompressedOffset, int top, int width, int height, byte[] destinationRow, int destinationRowOffset, int destinationRowLength) {
        for (int i = 0; i < height; i++) {
            int sourcePixelIndex = decompressedOffset + i * sourceLineSize;
            int destinationByteIndex = i * destinationRowLength + destinationRowOffset;
            int pixelStartIndex = sourcePixelIndex;
            for (int j = 0; j < width; j++) {
                byte r = decompressed[pixelStartIndex++];
                byte g = decompressed[pixelStartIndex++];
                byte b = decompressed[pixelStartIndex++];

                // The first source byte is treated as r. Black gives 32768 >> 16 = 0 and white
                // gives (65536 * 255 + 32768) >> 16 = 255, so Y stays within 0..255.
                int y = (ycbcrTable[(r & 255) + zeroOffset] + ycbcrTable[(g & 255) + redTableBase] + ycbcrTable[(b & 255) + greenTableBase]) >> shiftBits;
                // Any grey input gives Cb = (8388608 + 32767) >> 16 = 128. The extremes stay
                // inside 0..255: b = 0 with r = g = 255 gives 65535 >> 16 = 0, and b = 255 with r
                // = g = 0 gives 16777215 >> 16 = 255. So the byte casts below do not wrap.
                int cb = (ycbcrTable[(r & 255) + greenChromaBase] + ycbcrTable[(g & 255) + blueTableBase] + ycbcrTable[(b & 255) + blueChromaBase]) >> shiftBits;
                // Cr takes its red term from segment 1280, the one that supplies Cb's blue term,
                // with the 0.5 weight and the 128 offset. Its other two terms come from the
                // segments at 1536 and 1792.
                int cr = (ycbcrTable[(r & 255) + blueChromaBase] + ycbcrTable[(g & 255) + lumaTableBase] + ycbcrTable[(b & 255) + cbTableBase]) >> shiftBits;

                destinationRow[destinationByteIndex++] = (byte) y;
                destinationRow[destinationByteIndex++] = (byte) cb;
                destinationRow[destinationByteIndex++] = (byte) cr;
            }
        }
    }
}
