/*
 * Holds a fixed table of ten entries, each with five numbers, looked up by index through getEntry.
 */
package com.belvovio.viewer.internal.codec.compression;

public class CodeEntry {
    public int level;
    public int literalBits;
    public int maxMatch;
    public int distanceBits;
    public int minMatch;

    /**
     * Arguments come in a different order from the fields: TABLE[1] gives literalBits 4,
     * distanceBits 4, minMatch 8, maxMatch 4 and level 1.
     */
    private CodeEntry(int literalBits, int distanceBits, int minMatch, int maxMatch, int level) {
        this.literalBits = literalBits;
        this.distanceBits = distanceBits;
        this.minMatch = minMatch;
        this.maxMatch = maxMatch;
        this.level = level;
    }

    /**
     * code must be 0 to 9; anything else throws ArrayIndexOutOfBoundsException. The shared
     * instance is returned and its fields are public and mutable, so a change is seen by every
     * later caller.
     */
    public static CodeEntry getEntry(int code) {
        return TABLE[code];
    }

    private static final CodeEntry[] TABLE = new CodeEntry[]
            {
                    new CodeEntry(0, 0, 0, 0, 0),

                    new CodeEntry(4, 4, 4 * 2, 4, 1),
                    new CodeEntry(4, 5, 4 * 4, 4 * 2, 1),
                    new CodeEntry(4, 6, 4 * 8, 4 * 8, 1),

                    new CodeEntry(4, 4, 4 * 4, 4 * 4, 2),
                    new CodeEntry(8, 16, 8 * 4, 8 * 4, 2),
                    new CodeEntry(8, 16, 8 * 16, 8 * 16, 2),
                    new CodeEntry(8, 32, 8 * 16, 8 * 32, 2),
                    new CodeEntry(32, 128, 258, 32 * 32, 2),
                    new CodeEntry(32, 258, 258, 32 * 128, 2),

            };
}
