/*
 * A non-instantiable holder for numeric decoder constants; all but one are short.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8decoder;

final public class TableConstants {

    public static final short MIN_SPLIT = 5;
    public static final short MAX_TOKEN = 47;
    public static final short EOB_BITS = 11;
    public static final short PROB_SHIFT = 15;
    public static final short BLOCK_SIZE = 256;
    public static final short DCT_BITS = 19;
    private static final short DEFAULT_SHIFT = 40;
    public static final short SHIFT_MAX = 24;
    public static final short CLAMP_MAX = 256;
    public static final int BITS_TOTAL = 120;
    public static final short MIN_LEVEL = 1;
    /**
     * Worked from the constants above: {256 + 24, 256, 256, 256, 256 - 216} gives {280, 256, 256,
     * 256, 40}. Unlike most fields here, it is package-private.
     */
    static final short[] CAT_BASE = {TableConstants.CLAMP_MAX + 24, TableConstants.CLAMP_MAX,
            TableConstants.CLAMP_MAX, TableConstants.CLAMP_MAX,
            TableConstants.BLOCK_SIZE - 216};

    private TableConstants() {
    }
}
