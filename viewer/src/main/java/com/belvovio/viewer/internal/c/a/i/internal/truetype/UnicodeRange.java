package com.belvovio.viewer.internal.c.a.i.internal.truetype;

/**
 * Inclusive range of UTF-16 code units tagged with a block id. The ids used match the UnicodeBlock
 * constants.
 */
class UnicodeRange {
    public int start;
    public int end;
    /**
     * The Unicode block this range belongs to
     */
    public byte blockId;

    /// Special range that represents all unknown characters
    public static UnicodeRange UNKNOWN =
            new UnicodeRange(-1, -1, (byte) 123);

    /// Basic Latin block in range U+0000..U+007F
    public static UnicodeRange BASIC_LATIN =
            new UnicodeRange(0x0000, 0x007F, (byte) 0);

    /// Latin-1 Supplement block in range U+0080..U+00FF
    public static UnicodeRange LATIN_1_SUPPLEMENT =
            new UnicodeRange(0x0080, 0x00FF, (byte) 1);

    /// Latin Extended-A block in range U+0100..U+017F
    public static UnicodeRange LATIN_EXTENDED_A =
            new UnicodeRange(0x0100, 0x017F, (byte) 2);

    /// Latin Extended-B block in range U+0180..U+024F
    public static UnicodeRange LATIN_EXTENDED_B =
            new UnicodeRange(0x0180, 0x024F, (byte) 3);

    /// Devanagari block in range U+0900..U+097F
    public static UnicodeRange DEVANAGARI =
            new UnicodeRange(0x0900, 0x097F, (byte) 15);

    /// Telugu block in range U+0C00..U+0C7F
    public static UnicodeRange TELUGU =
            new UnicodeRange(0x0C00, 0x0C7F, (byte) 21);

    /// Thai block in range U+0E00..U+0E7F
    public static UnicodeRange THAI =
            new UnicodeRange(0x0E00, 0x0E7F, (byte) 24);

    /// List of all unicode ranges, recognized by the current implementation.
    public static final UnicodeRange[] ALL_RANGES =
            new UnicodeRange[]{BASIC_LATIN, LATIN_1_SUPPLEMENT,
                    LATIN_EXTENDED_A, LATIN_EXTENDED_B, DEVANAGARI,
                    TELUGU, THAI};

    /**
     * No check that start <= end. An inverted range contains nothing.
     */
    public UnicodeRange(int start, int end, byte blockId) {
        this.start = start;
        this.end = end;
        this.blockId = blockId;
    }

    public boolean contains(char c) {
        // Both ends are inclusive: LATIN_1_SUPPLEMENT contains 0x00FF but not 0x0100. A char is
        // never negative, so UNKNOWN (-1, -1) contains no character.
        return c >= this.start && c <= this.end;
    }

    /// Indicates if the range represents the <see cref="UnicodeRange.UNKNOWN"/> value.
    public boolean isUnknown() {
        // Either bound being -1 marks the range as unknown.
        return this.start == -1 || this.end == -1;
    }
}
