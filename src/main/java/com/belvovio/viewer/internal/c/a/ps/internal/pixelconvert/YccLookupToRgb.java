/*
 * Converts 3-byte Y, Cb, Cr pixels to 4-byte pixels using fixed-point lookup arrays filled once in
 * the constructor and a shared byte table taken from ProgressiveJpegDecoder. Each of the first
 * three output bytes is read from that table at its offset plus Y plus a precomputed chroma term,
 * and the fourth byte is 0xFF. The static toRed, toGreen and toBlue methods compute single
 * channels with float arithmetic and explicit clamping instead of tables.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.util.IntOps;

public class YccLookupToRgb extends PixelConverter {
    /**
     * Shared byte table and its base offset, indexed in convertLine by Y plus a chroma term; the
     * table's contents come from ProgressiveJpegDecoder.
     */
    private final com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.lookup.Comparison tables = ProgressiveJpegDecoder.getSharedTables();
    /**
     * Four 256-entry arrays indexed by the raw Cb or Cr byte, all filled by initTables.
     */
    private int[] cbToBlue;
    private int[] cbToGreen;
    private int[] crToGreen;
    private int[] crToRed;
    /**
     * 32768 is 0.5 in 16.16 fixed point; initTables uses the same literal values, 32768 and 16, to
     * round before the 16-bit shift.
     */
    private static final int ROUND_HALF = 32768;
    private static final int SHIFT_BITS = 16;

    public YccLookupToRgb(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
        // The lookup arrays must exist before convertLine runs, so they are built here.
        initTables();
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        int tableBase = this.tables.getOffset();
        byte[] table = this.tables.getTable();
        for (int row = 0; row < height; row++) {
            int outIndex = destOffset + row * destStride;
            int inIndex = sourceOffset + row * this.sourceLineSize;
            for (int col = 0; col < width; col++, inIndex += 3) {
                short y = (short) (source[inIndex] & 255);
                short cb = (short) (source[inIndex + 1] & 255);
                short cr = (short) (source[inIndex + 2] & 255);
                // Red depends only on Cr; for example, Cr=228 gives value 100 and crToRed 140, so
                // the table is read at base + Y + 140.
                dest[outIndex++] = table[tableBase + y + this.crToRed[cr]];
                // Green sums two unshifted fixed-point terms and shifts once; the +32768 stored in
                // cbToGreen rounds that sum.
                dest[outIndex++] = table[tableBase + y + IntOps.shiftRight(this.cbToGreen[cb] + this.crToGreen[cr], 16)];
                dest[outIndex++] = table[tableBase + y + this.cbToBlue[cb]];
                // The fourth output byte is 0xFF.
                dest[outIndex++] = -1;
            }
        }
    }

    /**
     * Computes red in 0..255 as Y + 1.402(Cr-128), clamped and rounded half up; for example, Y=100
     * with Cr=128 gives 100.
     */
    public static byte toRed(byte y, byte cb, byte cr) {
        float f = (y & 255) + (((cr & 255) - 128) * 1.402f);
        return (byte) (f < 0.0f ? 0 : f > 255.0f ? 255 : (int) (f + 0.5f));
    }

    public static byte toGreen(byte y, byte cb, byte cr) {
        float f = (y & 255) - (((cb & 255) - 128) * 0.34414f) - (((cr & 255) - 128) * 0.71414f);
        return (byte) (f < 0.0f ? 0 : f > 255.0f ? 255 : (int) (f + 0.5f));
    }

    public static byte toBlue(byte y, byte cb, byte cr) {
        float f = (y & 255) + (((cb & 255) - 128) * 1.772f);
        return (byte) (f < 0.0f ? 0 : f > 255.0f ? 255 : (int) (f + 0.5f));
    }

    /**
     * Converts a coefficient to 16.16 fixed point with rounding; for example, 1.402 becomes 91881.
     */
    private static int fixToInt16(double v) {
        return (int) ((v * 65536.0d) + 0.5d);
    }

    private void initTables() {
        this.crToRed = new int[256];
        this.cbToBlue = new int[256];
        this.crToGreen = new int[256];
        this.cbToGreen = new int[256];
        int index = 0;
        // index runs 0..255 while value runs -128..127, so each entry serves the chroma byte minus
        // 128.
        for (int value = -128; index <= 255; value++) {
            this.crToRed[index] = IntOps.shiftRight(fixToInt16(1.402d) * value + 32768, 16);
            this.cbToBlue[index] = IntOps.shiftRight(fixToInt16(1.772d) * value + 32768, 16);
            this.crToGreen[index] = (-fixToInt16(0.71414d)) * value;
            this.cbToGreen[index] = ((-fixToInt16(0.34414d)) * value) + 32768;
            index++;
        }
    }
}
