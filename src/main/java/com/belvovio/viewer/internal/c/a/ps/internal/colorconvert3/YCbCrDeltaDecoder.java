/*
 * Decodes three-byte pixels stored as per-row byte differences and converts the rebuilt Y, Cb and
 * Cr samples to opaque packed RGB through the base class tables. The running bytes live in fields
 * shared by convertPixels and writeSpan, so a row must be fed to them in pixel order. beginRow
 * zeroes them at the start of each row.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutils.TypeHelper;

public class YCbCrDeltaDecoder extends YCbCrDecoderBase {

    /**
     * Bytes per pixel, taken from the bit size; a size of 24 gives 3.
     */
    private final int stride3;

    /**
     * Last rebuilt samples of the current row, kept as bytes and read back as unsigned values.
     */
    private byte lastRed;
    private byte lastGreen;
    private byte lastBlue;

    public YCbCrDeltaDecoder(int size, int width, int height, Rectangle2 bounds, TiffImageInfo imageInfo) {
        super(size, width, height, bounds.copy(), imageInfo);

        stride3 = size / 8;
    }

    @Override
    protected void convertPixels(Object result, int[] argb, ByteSource data, int offset, int arg0, int pixelCount) {
        int[] dst = TypeHelper.cast(result, int[].class);

        int r = lastRed & 0xff;
        int g = lastGreen & 0xff;
        int b = lastBlue & 0xff;

        int[] t = yCbCrTable;

        for (int i = 0; i < pixelCount; i++) {
            int red, green, blue;

            // Casting to byte and then masking wraps the sum modulo 256: for example, 200 plus 100
            // is 300, which becomes 44.
            r = (byte) ((data.byteAt(offset + 0) & 0xff) + r) & 0xff;
            g = (byte) ((data.byteAt(offset + 1) & 0xff) + g) & 0xff;
            b = (byte) ((data.byteAt(offset + 2) & 0xff) + b) & 0xff;

            // The running first byte is used as Y, the second as Cb and the third as Cr. Each sum
            // of fixed-point lookups is shifted down to an integer that can fall outside 0 to 255,
            // which is why it is clamped below.
            red = t[r + ZERO_OFFSET] + t[b + RED_CR_OFFSET] >> CHROMA_SHIFT;
            green = t[r + RED_LUMA_OFFSET] + t[g + GREEN_CB_OFFSET] + t[b + BLUE_CR_OFFSET] >> CHROMA_SHIFT;
            blue = t[r + BLUE_LUMA_OFFSET] + t[g + BLUE_CB_OFFSET] >> CHROMA_SHIFT;

            if (red < 0) {
                red = 0;
            } else if (red > 0xff) {
                red = 0xff;
            }

            if (green < 0) {
                green = 0;
            } else if (green > 0xff) {
                green = 0xff;
            }

            if (blue < 0) {
                blue = 0;
            } else if (blue > 0xff) {
                blue = 0xff;
            }

            // Alpha is always fully opaque; argb[0] is the shared output cursor and advances once
            // per pixel.
            dst[argb[0]++] = 0xff << 24 | red << 16 | green << 8 | blue;

            offset += stride3;
        }

        lastRed = (byte) r;
        lastGreen = (byte) g;
        lastBlue = (byte) b;
    }

    /**
     * Advances the running samples across pixelCount pixels without producing output, so a later
     * convertPixels call in the row continues from the right bytes.
     */
    @Override
    protected void writeSpan(ByteSource src, int offset, int arg0, int pixelCount) {
        int r = lastRed & 0xff;
        int g = lastGreen & 0xff;
        int b = lastBlue & 0xff;

        for (int i = 0; i < pixelCount; i++) {
            r = (byte) ((src.byteAt(offset + 0) & 0xff) + r) & 0xff;
            g = (byte) ((src.byteAt(offset + 1) & 0xff) + g) & 0xff;
            b = (byte) ((src.byteAt(offset + 2) & 0xff) + b) & 0xff;

            offset += stride3;
        }

        lastRed = (byte) r;
        lastGreen = (byte) g;
        lastBlue = (byte) b;
    }

    @Override
    protected void beginRow() {
        lastRed = lastGreen = lastBlue = 0;
    }
}
