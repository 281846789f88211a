/*
 * Gathers numeric constants for the deflate package as package-private static finals; the private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

public final class CodecLimits {
    static final int ALPHABET_SIZE = 256;
    static final int ALPHABET_SIZE_ALT = 256;
    static final int FORTY = 40;
    static final int THREE = 3;
    static final int FOUR = 4;
    static final int FOUR_ALT = 4;
    static final int FIVE = 5;
    static final int NINE = 9;
    static final int SIXTEEN = 16;
    static final int TWO = 2;
    static final int FOURTEEN = 14;
    static final int TWENTY_TWO = 22;
    static final int MINUS_ONE = -1;
    static final int MINUS_ONE_ALT = -1;
    static final int MAX_14BIT = 16383;
    static final int SIZE_4K = 4096;
    static final int SIZE_64K = 65536;
    static final int SIXTY_FOUR = 64;
    static final int PERCENT_100 = 100;
    static final int LIMIT_2600 = 2600;
    static final int DECIMAL_TEN = 10;
    static final int ZERO = 0;
    static final int ONE = 1;
    /**
     * Equals 0xFF000000 as an int, selecting the top byte.
     */
    static final int MASK_HIGH_BYTE = -16777216;
    /**
     * log2(e), that is 1/ln 2; multiplying a natural logarithm by it gives a base-2 logarithm, as
     * CostEstimator does with the same literal.
     */
    static final double LOG2_E = 1.4426950408889634D;
    static final double DOUBLE_MAX = Double.MAX_VALUE;

    private CodecLimits() {
    }
}
