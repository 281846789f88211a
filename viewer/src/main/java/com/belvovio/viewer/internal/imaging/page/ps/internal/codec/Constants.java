/*
 * Collects named numbers for this package: a buffer size, a timeout, a limit, mode bytes, bit
 * flags, short bounds, state numbers, key codes and two three-entry scale tables;
 * DecoderState.create sizes its codes and sizes arrays with DEFAULT_SIZE.
 */
package com.belvovio.viewer.internal.imaging.page.ps.internal.codec;

public final class Constants
{
    /**
     * The private constructor blocks instances, so members are only reached statically.
     */
    private Constants() {}

    public static final int BUFFER_SIZE = 8192;
    public static final int DEFAULT_TIMEOUT = 1000;
    public static final int PAGE_LIMIT = 19;
    public static final byte MODE_NONE = 0;
    public static final byte MODE_ACTIVE = 1;
    public static final int DEFAULT_SIZE = 33;
    /**
     * 97 is the char code of 'a'.
     */
    public static final int LOWER_A_CODE = 97;
    /**
     * Each flag is a power of two, so flags combine with OR without overlap, e.g. FLAG_1 | FLAG_8
     * is 9; FLAG_1, FLAG_2 and FLAG_4 equal their _ALT twins, so they cannot be told apart by
     * value.
     */
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_1 = 1;
    public static final int FLAG_1_ALT = 1;
    public static final int FLAG_2_ALT = 2;
    public static final int FLAG_4_ALT = 4;
    public static final int FLAG_8 = 8;
    public static final int FLAG_16 = 16;
    public static final int FLAG_32 = 32;
    public static final short NONE_SHORT = 0;
    public static final short FULL_SHORT = 256;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    /**
     * All KEY_ values differ, so they can sit together as switch case labels; they are not listed
     * in numeric order.
     */
    public static final int KEY_END = 65359;
    public static final int KEY_PAGE_UP_ALT = 65424;
    public static final int KEY_HOME_ALT = 65427;
    public static final int KEY_FUNCTION_97 = 65497;
    public static final int KEY_LEFT = 65361;
    public static final int KEY_UP = 65362;
    public static final int KEY_RIGHT = 65363;
    public static final int KEY_DOWN_ALT = 65374;
    public static final int KEY_FUNCTION_AUX_D = 65372;
    public static final int KEY_FUNCTION_AUX_E = 65373;
    public static final int KEY_FUNCTION_AUX_F = 65375;
    public static final int KEY_PAGE_UP = 65365;
    public static final int KEY_PAGE_DOWN = 65367;
    public static final int KEY_INSERT_ALT = 65368;
    public static final int KEY_BEGIN = 65376;
    public static final int KEY_DELETE_ALT = 65377;
    public static final int KEY_LEFT_ALT = 65425;
    public static final int KEY_UP_ALT = 65426;
    public static final int KEY_SELECT = 65379;
    public static final int KEY_PRINT = 65380;
    public static final int KEY_EXECUTE = 65400;
    public static final int KEY_BREAK = 65397;
    public static final int KEY_FUNCTION_AUX_R = 65396;
    public static final int KEY_MENU = 65399;

    /**
     * final fixes only the array references; entries can still be assigned by code in this
     * package.
     */
    static final double[] SCALE_FACTORS_A = new double[] { 1.732, 0.8292, 0.8292 };
    static final double[] SCALE_FACTORS_B = new double[] { 1.732, 1.805, 1.573 };
}
