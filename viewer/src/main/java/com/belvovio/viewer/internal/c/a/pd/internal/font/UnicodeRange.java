/*
 * Describes an inclusive range of character codes together with the id of its UnicodeBlock, plus
 * shared instances for the blocks that class lists. ALL_RANGES holds those instances in ascending
 * order without UNKNOWN.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class UnicodeRange {
    public int start;
    public int end;
    public byte blockId;
    /**
     * The -1 bounds make this range empty and let contains match no character, since a char is
     * never negative.
     */
    public static UnicodeRange UNKNOWN = new UnicodeRange(-1, -1, (byte)123);
    public static UnicodeRange BASIC_LATIN = new UnicodeRange(0, 127, (byte)0);
    public static UnicodeRange LATIN_1_SUPPLEMENT = new UnicodeRange(128, 255, (byte)1);
    public static UnicodeRange LATIN_EXTENDED_A = new UnicodeRange(256, 383, (byte)2);
    public static UnicodeRange LATIN_EXTENDED_B = new UnicodeRange(384, 591, (byte)3);
    public static UnicodeRange DEVANAGARI = new UnicodeRange(2304, 2431, (byte)15);
    public static UnicodeRange TELUGU = new UnicodeRange(3072, 3199, (byte)21);
    public static UnicodeRange THAI = new UnicodeRange(3584, 3711, (byte)24);
    public static final UnicodeRange[] ALL_RANGES = new UnicodeRange[] { UnicodeRange.BASIC_LATIN, UnicodeRange.LATIN_1_SUPPLEMENT, UnicodeRange.LATIN_EXTENDED_A, UnicodeRange.LATIN_EXTENDED_B, UnicodeRange.DEVANAGARI, UnicodeRange.TELUGU, UnicodeRange.THAI };

    public UnicodeRange(int start, int end, byte blockId) {
        this.start = start;
        this.end = end;
        this.blockId = blockId;
    }

    /**
     * A range built without an id gets 123, the UnicodeBlock UNKNOWN value.
     */
    public UnicodeRange(int start, int end) {
        this.start = start;
        this.end = end;
        this.blockId = 123;
    }

    public boolean contains(char c) {
        return c >= this.start && c <= this.end;
    }

    public boolean isEmpty() {
        // Only the -1 sentinel counts as empty, so a range whose start lies above its end is not
        // reported empty.
        return this.start == -1 || this.end == -1;
    }
}
