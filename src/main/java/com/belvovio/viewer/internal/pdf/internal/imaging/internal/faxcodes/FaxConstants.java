/*
 * Holds shared constants and lookup tables for fax code handling. Code tables come from
 * FaxCodeTables, and run tables are loaded on demand by the two loaders. The getters return the
 * shared arrays themselves, so a change made through a returned array is seen by every caller.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.faxcodes;

public final class FaxConstants {
    public static final int NONE_FLAG = 0;
    public static final int ONE_FLAG = 1;
    public static final int TWO_FLAG = 2;

    public static final int ONE_BIT = 1;
    public static final int FOUR_BITS = 4;
    public static final int EIGHT_BITS = 8;
    public static final int MASK_BYTE_A = 96;
    public static final int MASK_BYTE_B = 96;
    public static final long MASK_WORD = 4294967295L;
    public static final int MAX_BUFFER_SIZE = 104857600;
    public static final short SHORT_MARKER = 42;
    public static final int TABLE_WIDTH = 12;
    static final short FLAG_EOL = -1;
    static final short FLAG_EOF = -2;

    /**
     * Entry k is 255 >> k, keeping the low 8 - k bits set; entry 3 is 31, binary 11111.
     * setLeadingMaskTable swaps this array for all callers.
     */
    private static int[] leadingMasks = new int[]{255, 127, 63, 31, 15, 7, 3, 1};
    /**
     * shiftTable, maskTable and bitCountTable each have 13 entries.
     */
    private static final int[] shiftTable = new int[]{0, 24, 0, 16, 0, 0, 24, 24, 16, 0, 0, 0, 0};
    private static final long[] maskTable = new long[]{0L, 255L, 4294967295L, 65535L, 4294967295L, 4294967295L, 255L,
            255L, 65535L, 4294967295L, 4294967295L, 4294967295L, 4294967295L};
    private static final int[] bitCountTable = new int[]{0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    public static int[] getCodeTableA() {
        return FaxCodeTables.blackCodes;
    }

    public static int[] getCodeTableB() {
        return FaxCodeTables.whiteCodes;
    }

    public static int[] getCodeTableC() {
        return FaxCodeTables.makeupCodes;
    }

    /**
     * Each call goes to the loader, which returns its cached table or reads the resource again.
     */
    public static int[] getBlackRunTable() {
        return BlackRunTableLoader.load();
    }

    public static int[] getWhiteRunTable() {
        return WhiteRunTableLoader.load();
    }

    public static int[] getShiftTable() {
        return shiftTable;
    }

    public static long[] getMaskTable() {
        return maskTable;
    }

    public static int[] getBitCountTable() {
        return bitCountTable;
    }

    public static int[] getLeadingMaskTable() {
        return leadingMasks;
    }

    public static void setLeadingMaskTable(int[] value) {
        leadingMasks = value;
    }

    public static int[] getInitialTable() {
        return FaxCodeTables.initCodes;
    }

    private FaxConstants() {
    }
}
