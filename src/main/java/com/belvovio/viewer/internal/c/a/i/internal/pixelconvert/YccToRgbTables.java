package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/**
 * Creates tables for YCC to RGB conversion.
 */
public class YccToRgbTables extends ChannelConverterBase {
    /**
     * Stores fixed point turncate value.
     */
    public static final int FIXED_SHIFT = 8;
    /**
     * Stores table size.
     */
    public static final int TABLE_SIZE = 256;
    /**
     * Stores red luma weight, as defined by CCIR 601
     */
    public static final double WEIGHT_R = 0.299;
    /**
     * Stores green luma weight, as defined by CCIR 601
     */
    public static final double WEIGHT_G = 0.587;
    /**
     * Stores blue luma weight, as defined by CCIR 601
     */
    public static final double WEIGHT_B = 0.114;
    /**
     * Stores luma origin value
     */
    public static final int Y_OFFSET = 16;
    /**
     * Stores base index for the luma table of the red component.
     */
    public static final int Y_BASE = 0;
    /**
     * Stores base index for the luma table of the green component.
     */
    public static final int CB_BASE = 256;
    /**
     * Stores base index for the luma table of the blue component.
     */
    public static final int CR_BASE = 512;
    /**
     * Stores base index for red component of cr conversion table.
     */
    public static final int CB_G_BASE = 768;
    /**
     * Stores base index for green component of cb conversion table.
     */
    public static final int CB_B_BASE = 1024;
    /**
     * Stores base index for green component of cr conversion table.
     */
    public static final int CR_G_BASE = 1280;
    /**
     * Stores base index for blue component of cb conversion table.
     */
    public static final int CR_R_BASE = 1536;
    public static final int CR_B_BASE = 1792;
    /**
     * Stores midpoint for chroma components.
     */
    public static final int HALF_RANGE = 128;
    /**
     * ROUND_SCALE is 1 << 16, so the luma entries index * 65536 come back as the index after the
     * shift by 16 in convertRow. For example, 200 is stored as 13,107,200.
     */
    public static final int ROUND_SCALE = 65536;
    /**
     * Stores red luma weight, as defined by CCIR 601.
     */
    protected double weightR = WEIGHT_R;
    /**
     * Stores green luma weight, as defined by CCIR 601.
     */
    protected double weightG = WEIGHT_G;
    /**
     * Stores blue luma weight, as defined by CCIR 601.
     */
    protected double weightB = WEIGHT_B;
    /**
     * Stores look up tables.
     */
    protected int[] lookupTable;

    /**
     * Creates instance of lookup tables.
     */
    public YccToRgbTables() {
        // Field initializers run before the constructor body, so the tables are built with the
        // CCIR 601 default weights. A subclass that sets the weights in its own constructor does
        // so only after the tables exist.
        initTables();
    }

    /**
     * Creates look up tables.
     */
    private void initTables() {
        // With the default weights these come to 1.402, 0.34414, 0.71414 and 1.772. For example,
        // 0.114 * 1.772 / 0.587 ≈ 0.34414.
        double crScaleR = 2.0 - 2.0 * weightR;
        double cbScaleG = weightB * (2.0 - 2.0 * weightB) / weightG;
        double crScaleG = weightR * (2.0 - 2.0 * weightR) / weightG;
        double cbScaleB = 2.0 - 2.0 * weightB;

        // The table holds 7 blocks of 256 entries: three identity luma blocks at 0, 256 and 512,
        // then four chroma blocks at 768, 1024, 1280 and 1536.
        lookupTable = new int[1792];
        for (int index = 0; index < 256; index++) {
            // Red table
            this.lookupTable[index + 0] = ROUND_SCALE * index;
            // Green table
            this.lookupTable[index + 256] = ROUND_SCALE * index;
            // Blue table
            this.lookupTable[index + 512] = ROUND_SCALE * index;
            // The chroma entries are centred on 128, so index 128 adds nothing and lower indices
            // give negative values.
            this.lookupTable[index + 768] = toFixedPoint(crScaleR) * (index - 128);
            // The cb and cr terms for green are negated because green falls as either chroma value
            // moves above 128.
            this.lookupTable[index + 1024] = -toFixedPoint(cbScaleG) * (index - 128);
            this.lookupTable[index + 1280] = -toFixedPoint(crScaleG) * (index - 128);
            this.lookupTable[index + 1536] = toFixedPoint(cbScaleB) * (index - 128);
        }
    }

    /// <summary>
    /// Converts data in YCC format to RGB format.
    /// </summary>
    /// <param name="srcPixels">The source data.</param>
    /// <param name="srcBase">The offset from source data..</param>
    /// <param name="alignedWidth">The width of source data.</param>
    /// <param name="actualWidth">The number of columns.</param>
    /// <param name="width">The number of rows.</param>
    /// <param name="dstPixels">The converted data.</param>
    /// <param name="dstBase">The offset of converted data.</param>
    /// <param name="pixelStep">The width of converted data.</param>
    @Override
    protected void convertRow(byte[] srcPixels, int srcBase, int alignedWidth, int actualWidth, int width,
                              byte[] dstPixels, int dstBase, int pixelStep) {
        for (int row = 0; row < width; row++) {
            int srcPos = srcBase + sourceLineSize * row;
            // Destination rows are pixelStep bytes apart, with 3 bytes per pixel.
            int dstPos = dstBase + pixelStep * row;
            for (int col = 0; col < actualWidth; col++) {
                int y = srcPixels[srcPos++] & 0xFF;
                int cb = srcPixels[srcPos++] & 0xFF;
                int cr = srcPixels[srcPos++] & 0xFF;
                // R table
                int r = (lookupTable[y + 0] + lookupTable[cr + 768]) >> 16;
                // G table
                int g = (lookupTable[y + 256] + lookupTable[cb + 1024] + lookupTable[cr + 1280]) >> 16;
                // B table
                int b = (lookupTable[y + 512] + lookupTable[cb + 1536]) >> 16;

                // The chroma terms can push a channel outside 0-255. In real terms, y = 255 with
                // cr = 255 gives about 255 + 1.402 * 127 ≈ 433, so each channel is clamped.
                if (r < 0)
                    r = 0;
                else if (r > 255)
                    r = 255;

                if (g < 0)
                    g = 0;
                else if (g > 255)
                    g = 255;

                if (b < 0)
                    b = 0;
                else if (b > 255)
                    b = 255;
                dstPixels[dstPos++] = (byte) r;
                dstPixels[dstPos++] = (byte) g;
                dstPixels[dstPos++] = (byte) b;
            }
        }
    }
}
