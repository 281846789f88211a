/*
 * Converts three-byte pixels with fixed weights into one luma byte and two chroma bytes centred on
 * 128, using 16.16 fixed-point integers. afterInitialize must run before convertRow, because it
 * fills the lookup table that convertRow reads. Each of the table's eight 256-entry blocks holds
 * one coefficient times every byte value, so each output byte costs three table reads, an add and
 * a shift.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class YccToRgbConverter extends PixelConverter {

    /**
     * Eight blocks of 256 entries, one per distinct coefficient.
     */
    private static final int TABLE_SIZE = 2048;
    private static final int OFFSET_0 = 0;
    private static final int OFFSET_256 = 256;
    private static final int OFFSET_512 = 512;
    private static final int OFFSET_768 = 768;
    private static final int OFFSET_1024 = 1024;
    private static final int OFFSET_1280 = 1280;
    /**
     * Points at the same block as OFFSET_1280: the 0.5 weight and its bias serve both the third
     * input of the second output and the first input of the third.
     */
    private static final int OFFSET_1280_ALT = 1280;
    private static final int OFFSET_1536 = 1536;
    private static final int OFFSET_1792 = 1792;
    private static final int CHANNEL_SHIFT = 16;
    /**
     * 128 in 16.16 fixed point, which centres both chroma outputs.
     */
    private static final int OFFSET_8388608 = 0x800000;
    /**
     * One half in 16.16, added once per output so the final shift rounds rather than truncates.
     */
    private static final int OFFSET_32768 = 0x8000;

    // Precomputed 16.16 fixed-point products, 256 entries per coefficient
    private int[] lumaTable;

    @Override
    protected void afterInitialize() {
        lumaTable = new int[TABLE_SIZE];
        // Entries are coefficient times x, so a lookup replaces a multiply; for x = 2 the first
        // block holds 2 * 19595.
        for (int x = 0; x <= 255; ++x) {
            lumaTable[x + OFFSET_0] = scaleToFixed(0.29900) * x;
            lumaTable[x + OFFSET_256] = scaleToFixed(0.58700) * x;
            lumaTable[x + OFFSET_512] = scaleToFixed(0.11400) * x + OFFSET_32768;
            lumaTable[x + OFFSET_768] = -scaleToFixed(0.16874) * x;
            lumaTable[x + OFFSET_1024] = -scaleToFixed(0.33126) * x;
            // The -1 keeps the bias just under 128.5: a full 0.5 * 255 then sums to 16777215 and
            // shifts to 255, where 16777216 would shift to 256 and wrap to 0.
            lumaTable[x + OFFSET_1280] = scaleToFixed(0.50000) * x + OFFSET_8388608 + OFFSET_32768 - 1;
            lumaTable[x + OFFSET_1536] = -scaleToFixed(0.41869) * x;
            lumaTable[x + OFFSET_1792] = -scaleToFixed(0.08131) * x;
        }
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX, int width, int height,
                              byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;

            for (int col = 0; col < width; col++) {
                int red = src[srcPos++] & 0xFF;
                int green = src[srcPos++] & 0xFF;
                int blue = src[srcPos++] & 0xFF;

                // Example: input 255,255,255 sums to 16744448, and shifting by 16 gives 255; both
                // chroma lines give 128 for this input.
                dst[dstPos++] = (byte) ((
                    lumaTable[red + OFFSET_0] + lumaTable[green + OFFSET_256] + lumaTable[blue + OFFSET_512]
                ) >> CHANNEL_SHIFT);
                dst[dstPos++] = (byte) ((
                    lumaTable[red + OFFSET_768] + lumaTable[green + OFFSET_1024] + lumaTable[blue + OFFSET_1280]
                ) >> CHANNEL_SHIFT);
                dst[dstPos++] = (byte) ((
                    lumaTable[red + OFFSET_1280_ALT] + lumaTable[green + OFFSET_1536] + lumaTable[blue + OFFSET_1792]
                ) >> CHANNEL_SHIFT);
            }
        }
    }

    private static int scaleToFixed(double value) {
        // Rounds to the nearest 1/65536, so 0.299 becomes 19595.
        return (int) (65536.0 * value + 0.5);
    }
}
