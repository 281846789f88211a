/*
 * Supplies the fixed-point table that RGB-to-Y,Cb,Cr subclasses sum for each pixel.
 * afterInitialize fills eight 256-entry slots, each holding one weight times every channel value
 * in 16.16 fixed point. A component then costs three table reads and one shift.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

abstract class RgbToYuvConverterBase extends PixelConverter {
    protected static final int FIXED_SHIFT = 16;

    protected static final int CR_R_OFFSET = 1280;
    protected static final int CR_B_OFFSET = 1792;
    protected static final int Y_B_OFFSET = 512;
    protected static final int CHROMA_BIAS = 0x800000;
    protected static final int CB_G_OFFSET = 1024;
    protected static final int CR_G_OFFSET = 1536;
    protected static final int Y_G_OFFSET = 256;
    protected static final int ROUNDING_HALF = 0x8000;
    protected static final int CB_R_OFFSET = 768;
    protected static final int CB_B_OFFSET = 1280;
    protected static final int Y_R_OFFSET = 0;

    protected int[] lookupTable;
    private static final int TABLE_SIZE = 2048;

    /**
     * Rounds to 16.16 fixed point; 0.299 becomes 19595, and the three luma weights together come
     * to exactly 65536.
     */
    private static int toFixedPoint(double d) {
        return (int) (d * 65536.0 + 0.5);
    }

    @Override
    protected void afterInitialize() {
        double yr = 0.299;
        double yg = 0.587;
        double yb = 0.114;

        lookupTable = new int[2048];
        for (int i = 0; i <= 255; i++) {
            lookupTable[i + Y_R_OFFSET] = toFixedPoint(yr) * i;
            lookupTable[i + Y_G_OFFSET] = toFixedPoint(yg) * i;
            // Adding ROUNDING_HALF to only one of the three luma slots rounds the summed Y once;
            // for r=g=b=255 the sum is 255 × 65536 + 0x8000, which shifts down to 255.
            lookupTable[i + Y_B_OFFSET] = toFixedPoint(yb) * i + ROUNDING_HALF;
            // Weights that subtract are stored negated. The 0.5 slot carries the bias 0x800000
            // (128 in the upper 16 bits) plus 0x7FFF, so the negative weights of 0.16874 and
            // 0.33126 cancel the 0.5 weight exactly and gray input yields 128.
            lookupTable[i + CB_R_OFFSET] = -toFixedPoint(0.16874) * i;
            lookupTable[i + CB_G_OFFSET] = -toFixedPoint(0.33126) * i;
            // the Cb blue weight and the Cr red weight are both 0.5 and share this slot
            lookupTable[i + CB_B_OFFSET] = toFixedPoint(1.0 / 2) * i + CHROMA_BIAS + ROUNDING_HALF - 1;
            lookupTable[i + CR_G_OFFSET] = -toFixedPoint(0.41869) * i;
            lookupTable[i + CR_B_OFFSET] = -toFixedPoint(0.08131) * i;
        }
    }
}
