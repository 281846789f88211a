/*
 * Converts pixels held in an AntiDiagonalPaintContext byte buffer. convertToArgb copies a block
 * into an int ARGB array, reading source rows bottom-up, and convertYccToRgb rewrites three-byte
 * pixels in place. computePixelOffset gives the byte index that RasterOps.resampleInto starts its
 * destination rows from. The row loop in convertToArgb polls the current cancellation token and
 * stops with OperationInterruptedException.
 */
package com.belvovio.viewer.internal.imaging.internal.pixels;

import com.belvovio.viewer.internal.vendor.bundled.imaging.cancellation.CancellationToken;
import com.belvovio.viewer.internal.vendor.bundled.imaging.cancellation.CancellationTokens;
import com.belvovio.viewer.internal.vendor.bundled.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.vendor.bundled.imaging.internal.Exceptions.SystemException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

/**
 * Pixel format conversion and color space transformation operations.
 */
public final class PixelConversions {

    /**
     * Full alpha with zero color, so OR-ing the three shifted channel bytes into it gives an
     * opaque ARGB value.
     */
    public static final int OPAQUE_BLACK = 0xFF000000;
    public static final int ALPHA_MASK = 0xFF000000;
    /**
     * -1 has all 32 bits set, which is 0xFFFFFFFF, opaque white in ARGB.
     */
    public static final int WHITE_ARGB = -1;

    private PixelConversions() {
    }

    /**
     * Fills a width by height block of dest, starting at destOffset and advancing destStride ints
     * per row, from source columns starting at x. Row y maps to source row height() - y - 1: for a
     * 10-row source with y = 0 and height 3, source rows 9, 8 and 7 are read.
     */
    public static void convertToArgb(int x, int y, int width, int height,
                                     int[] dest, int destOffset, int destStride,
                                     AntiDiagonalPaintContext source) {
        CancellationToken token = CancellationTokens.current();
        int destIndex = destOffset;
        // Rows are read from the bottom of the source upward.
        int lineOffset = source.height() - y;
        int bpp = source.bytesPerPixel();
        int redIdx = source.redIndex();
        int greenIdx = source.greenIndex();
        int blueIdx = source.blueIndex();
        byte[] data = source.data();
        int cancelCounter = 0;

        // Without conversion the channel bytes are packed directly; otherwise each pixel goes
        // through source.toRgb and IntFormatter.toArgb.
        if (!source.needsConversion()) {
            for (int i = lineOffset; i > lineOffset - height; i--) {
                // The counter cycles from 0 to 100, so the token is polled once every 101 rows,
                // first before the 101st row.
                if (cancelCounter >= 100 && token.isInterrupted()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
                cancelCounter = (cancelCounter + 1) % 101;

                int destPos = destIndex;
                // rowOffset is a pixel index, so x is added before scaling by bpp to get the row's
                // first byte.
                int srcIndex = (x + source.rowOffset(i - 1)) * bpp;
                int remaining = width;

                while (remaining > 0) {
                    dest[destPos] = OPAQUE_BLACK
                            | ((0xFF & data[srcIndex + redIdx]) << 16)
                            | ((0xFF & data[srcIndex + greenIdx]) << 8)
                            | (0xFF & data[srcIndex + blueIdx]);
                    srcIndex += bpp;
                    destPos++;
                    remaining--;
                }
                destIndex += destStride;
            }
        } else {
            for (int i = lineOffset; i > lineOffset - height; i--) {
                if (cancelCounter >= 100 && token.isInterrupted()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
                cancelCounter = (cancelCounter + 1) % 101;

                int srcIndex = (x + source.rowOffset(i - 1)) * bpp;
                int destPos = destIndex;
                int remaining = width;

                while (remaining > 0) {
                    byte redVal = data[srcIndex + redIdx];
                    byte greenVal = data[srcIndex + greenIdx];
                    byte blueVal = data[srcIndex + blueIdx];
                    dest[destPos++] = IntFormatter.toArgb(
                            source.toRgb(redVal, greenVal, blueVal));
                    remaining--;
                    srcIndex += bpp;
                }
                destIndex += destStride;
            }
        }
    }

    /**
     * Converts width consecutive three-byte pixels in place from byte offsets[0], advancing
     * offsets[0] by 3 per pixel so the caller's holder ends just past the last pixel.
     */
    public static void convertYccToRgb(AntiDiagonalPaintContext source,
                                       int width, int[] offsets) {
        byte[] data = source.data();

        if (source.bytesPerPixel() != 3 || source.needsConversion()) {
            throw new SystemException("Ycc color space can be converted to Rgb only if input pixels have 3 samples per pixel.");
        }

        while (width-- > 0) {
            byte redVal = data[offsets[0]];
            byte greenVal = data[offsets[0] + 1];
            byte blueVal = data[offsets[0] + 2];

            // Java bytes are signed, so the first sample plus 128 gives a 0..255 base while the
            // other two act as signed offsets. All-zero bytes give 128 for each output; (0, 4, 0)
            // gives 135, 127 and 128.
            int tempB = blueVal >> 1;
            int bAdjusted = blueVal + tempB;
            int tempG = greenVal >> 2;
            int rBase = redVal + 128;
            int rAdjusted = rBase - tempG;
            int gCalc = rAdjusted + (greenVal << 1);

            // Each result is clamped to 0..255. The inputs were already copied into locals, so
            // overwriting them here is harmless.
            data[offsets[0]++] = (byte) (gCalc < 255 ? Math.max(gCalc, 0) : 255);
            int bCalc = rAdjusted - (bAdjusted >> 1);
            data[offsets[0]++] = (byte) (bCalc < 255 ? Math.max(bCalc, 0) : 255);
            int rCalc = redVal + 128 + bAdjusted;
            data[offsets[0]++] = (byte) (rCalc < 255 ? Math.max(rCalc, 0) : 255);
        }
    }

    public static int computePixelOffset(AntiDiagonalPaintContext source, int row, int column) {
        return (column + source.rowOffset(row)) * source.bytesPerPixel();
    }
}
