/*
 * Builds the same 16.16 fixed-point Y, Cb, Cr table as the row-based converter, but convertRows
 * treats the whole decompressed array as packed three-byte pixels. It starts at index 0 and writes
 * each result to the same index of destinationRow, so the offsets, sizes and line strides it
 * receives do not change what is read or written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class RgbToYCbCrLookupConverter extends PixelConverter {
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
    private final int[] ycbcrTable = new int[tableLength];

    public RgbToYCbCrLookupConverter(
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

        // Each segment holds one weight times every byte value. The luma weights sum to 65536 and
        // each chroma row's weights sum to zero, so white gives Y 255 and any grey gives Cb and Cr
        // 128.
        for (int i = 0; i <= 255; i++) {
            ycbcrTable[i + zeroOffset] = toFixedPoint(0.299) * i;
            ycbcrTable[i + redTableBase] = toFixedPoint(0.587) * i;
            ycbcrTable[i + greenTableBase] = toFixedPoint(0.114) * i + chromaOffset;
            ycbcrTable[i + greenChromaBase] = -toFixedPoint(0.16874) * i;
            ycbcrTable[i + blueTableBase] = -toFixedPoint(0.33126) * i;
            ycbcrTable[i + blueChromaBase] = toFixedPoint(0.5) * i + roundingBias + chromaOffset - 1;
            ycbcrTable[i + lumaTableBase] = -toFixedPoint(0.41869) * i;
            ycbcrTable[i + cbTableBase] = -toFixedPoint(0.08131) * i;
        }
    }

    /**
     * For example, 0.587 * 65536 = 38469.63, which plus 0.5 truncates to 38470.
     */
    private static int toFixedPoint(double value) {
        return (int) (value * 65536 + 0.5);
    }

    @Override
    protected void convertRows(byte[] decompressed, int decompressedOffset, int top, int width, int height, byte[] destinationRow, int destinationRowOffset, int destinationRowLength) {
        // Steps three bytes at a time over the entire array, so destinationRow needs at least as
        // many bytes as are read.
        for (int i = 0; i < decompressed.length; i += 3) {
            // The first byte of each pixel is taken as b and the third as r. So bytes 0,0,255 give
            // Y = (255 * 19595 + 32768) >> 16 = 76.
            byte b = decompressed[i];
            byte g = decompressed[i + 1];
            byte r = decompressed[i + 2];

            int y = (ycbcrTable[(r & 0xff) + zeroOffset]
                    + ycbcrTable[(g & 0xff) + redTableBase]
                    + ycbcrTable[(b & 0xff) + greenTableBase])
                    >> shiftBits;

            int cb = (ycbcrTable[(r & 0xff) + greenChromaBase]
                    + ycbcrTable[(g & 0xff) + blueTableBase]
                    + ycbcrTable[(b & 0xff) + blueChromaBase])
                    >> shiftBits;

            // For the chroma values, 2^23 in the table supplies the 128 midpoint after the shift,
            // and both results stay within 0..255 for any input bytes.
            int cr = (ycbcrTable[(r & 0xff) + blueChromaBase]
                    + ycbcrTable[(g & 0xff) + lumaTableBase]
                    + ycbcrTable[(b & 0xff) + cbTableBase])
                    >> shiftBits;

            // Writes Y, Cb, Cr at the input's own positions, so the input and output arrays line
            // up byte for byte.
            destinationRow[i] = (byte) y;
            destinationRow[i + 1] = (byte) cb;
            destinationRow[i + 2] = (byte) cr;
        }
    }
}
