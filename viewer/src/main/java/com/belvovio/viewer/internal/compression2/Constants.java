/*
 * Collects shared numeric constants for the codec: size and count limits, on/off flag bytes, style
 * and code-block style bit flags, a byte value range, mode numbers, JPEG 2000 marker codes and two
 * tables of per-component scale factors. The private constructor blocks instances, so the values
 * are read statically.
 */
package com.belvovio.viewer.internal.compression2;

public final class Constants {
    private Constants() {
    }

    public static final int BUFFER_SIZE = 0x2000;
    public static final int MAX_COUNT = 1000;
    public static final int MAX_PASSES = 19;
    public static final byte FLAG_OFF = 0;
    public static final byte FLAG_ON = 1;
    public static final int MAX_RESOLUTIONS = 33;
    public static final int MAX_BANDS = 97;
    /**
     * The three STYLE values are distinct single bits (1, 2 and 4), so they can be combined in one
     * int and tested with a mask.
     */
    public static final int STYLE_SOP = 2;
    public static final int STYLE_EPH = 4;
    public static final int STYLE_PRECINCTS = 1;
    /**
     * The six block style flags are the powers of two from 1 to 32, each its own bit, so any mix
     * of them fits in the low six bits.
     */
    public static final int BLOCK_STYLE_BYPASS = 1;
    public static final int BLOCK_STYLE_RESET = 2;
    public static final int BLOCK_STYLE_TERMINATE_ALL = 0x04;
    public static final int BLOCK_STYLE_VERTICAL_CAUSAL = 8;
    public static final int BLOCK_STYLE_PREDICTABLE_TERMINATION = 16;
    public static final int BLOCK_STYLE_SEGMENTATION_SYMBOLS = 32;
    public static final short RANGE_MIN = 0;
    /**
     * The cast applies to 255 before the addition, so the value is the int 256; it still fits in a
     * short and counts the values from RANGE_MIN through 255.
     */
    public static final short RANGE_SIZE = (short)255 + 1;
    public static final int MODE_NONE = 0b0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    // JPEG 2000 codestream marker codes
    public static final int MARKER_SOC = 0xFF4F;
    /**
     * Every marker code has 0xFF as its high byte, so each fits in two bytes.
     */
    public static final int MARKER_SOT = 0xFF90;
    public static final int MARKER_SOD = 0xFF93;
    public static final int MARKER_EOC = 0xFFD9;
    public static final int MARKER_SIZ = 0xFF51;
    public static final int MARKER_COD = 0xFF52;
    public static final int MARKER_COC = 0xFF53;
    public static final int MARKER_RGN = 0xFF5E;
    public static final int MARKER_QCD = 0xFF5C;
    public static final int MARKER_QCC = 0xFF5D;
    public static final int MARKER_POC = 0xFF5F;
    public static final int MARKER_TLM = 0xFF55;
    public static final int MARKER_PLM = 0xFF57;
    public static final int MARKER_PLT = 0xFF58;
    public static final int MARKER_PPM = 0xFF60;
    public static final int MARKER_PPT = 0xFF61;
    public static final int MARKER_SOP = 0xFF91;
    public static final int MARKER_EPH = 0xFF92;
    public static final int MARKER_CRG = 0xFF63;
    public static final int MARKER_COM = 0xFF64;
    public static final int MARKER_CBD = 0xFF78;
    public static final int MARKER_MCC = 0xFF75;
    public static final int MARKER_MCT = 0xFF74;
    public static final int MARKER_MCO = 0xFF77;

    // Per-component scale factors
    static final double[] COEFFICIENTS_PRIMARY = new double[] {1.732, 0.8292, 0.8292};

    /**
     * Like the primary table, it holds three factors, one per component; final fixes only the
     * array reference, so code in this package could still change the elements.
     */
    static final double[] COEFFICIENTS_SECONDARY = new double[] {
        1.732, 1.805, 1.573};
}
