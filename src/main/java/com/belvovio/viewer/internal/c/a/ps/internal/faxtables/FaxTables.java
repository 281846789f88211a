/*
 * Gathers the fax coding tables and numeric constants behind static getters. Run-length code
 * tables come from FaxCodeTables, and the black and white lookup tables come from their
 * resource-backed loaders on demand. The small mask and size arrays are held here and returned as
 * they are, so every caller shares the same array and can alter it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.faxtables;

public final class FaxTables
{

    public static final int NONE = 0;

    public static final int HALF = 1;

    public static final int FULL = 2;

    public static final int ONE = 1;

    public static final int FOUR = 4;

    public static final int EIGHT = 8;

    public static final int DEFAULT_X_RESOLUTION = 96;

    public static final int DEFAULT_Y_RESOLUTION = 96;

    /**
     * 2^32 - 1, the largest unsigned 32-bit value, kept as a long because it does not fit in an
     * int.
     */
    public static final long MAX_UNSIGNED_INT = 0xffffffffL;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    public static final int MAX_BUFFER_SIZE = 100 * 1024 * 1024;

    public static final short MAGIC_NUMBER = 42;

    public static final int HEADER_SIZE = 12;

    static final short NEGATIVE_ONE = -1;

    static final short NEGATIVE_TWO = -2;

    /**
     * Entry n keeps the low 8 - n bits of a byte, so offset 3 gives 0x1f. The field is not final
     * because setLeftMasks may replace it.
     */
    private static int[] leftMasks = {0xff, /* 0 bit offset */0x7f, /* 1 bit offset */0x3f, /* 2 bit offset */0x1f, /* 3 bit offset */
            0x0f, /* 4 bit offset */0x07, /* 5 bit offset */0x03, /* 6 bit offset */0x01, /* 7 bit offset */
    };

    private static final int[] fillBits = {0, 24, 0, 16, 0, 0, 24, 24, 16, 0, 0, 0, 0,};

    private static final long[] masks = {0x00L, 0xffL, 0xffffffffL, 0xffffL, 0xffffffffL, 0xffffffffL, 0xffL, 0xffL, 0xffffL,
            0xffffffffL, 0xffffffffL, 0xffffffffL, 0xffffffffL,};

    private static final int[] bytesPerSample = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    private FaxTables()
    {
    }

    public static int[] getTerminatingCodes()
    {
        return FaxCodeTables.terminatingCodes;
    }

    public static int[] getMakeupCodes()
    {
        return FaxCodeTables.makeupCodes;
    }

    public static int[] getExtendedMakeupCodes()
    {
        return FaxCodeTables.extendedMakeupCodes;
    }

    public static int[] getBlackCodes()
    {
        // May read the resource again on any call if the soft cache was cleared, whereas the white
        // table stays cached once it has loaded.
        return FaxBlackTable.loadBlackCodes();
    }

    public static int[] getWhiteCodes()
    {
        return FaxWhiteTable.loadWhiteCodes();
    }

    public static int[] getFillBits()
    {
        return fillBits;
    }

    public static long[] getMasks()
    {
        return masks;
    }

    public static int[] getBytesPerSample()
    {
        return bytesPerSample;
    }

    public static int[] getLeftMasks()
    {
        return leftMasks;
    }

    /**
     * Replaces the array that every later getLeftMasks call returns, across the whole program.
     */
    public static void setLeftMasks(int[] value)
    {
        leftMasks = value;
    }

    public static int[] getModeCodes()
    {
        return FaxCodeTables.modeCodes;
    }
}
