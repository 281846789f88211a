/*
 * Builds a fixed table of 113 nine-character strings of 0 and 1 characters, plus a reverse map
 * from each string to its position. The static initializer must call fillPatterns before indexing,
 * otherwise every key it inserted would be null. The fields are public and mutable, so changes
 * made to patterns after class loading are not reflected in patternIndex.
 */
package com.belvovio.viewer.internal.c.a.a.c.patterns;

import com.belvovio.viewer.internal.collections3.Dictionary2;

/**
 Nine-module bit patterns and their index lookup
 */
public class BitPatternTable {
    /**
     * The length 113 matches the slots fillPatterns assigns, 0 to 112, so no entry is left null.
     */
    public static String[] patterns = new String[113];
    /**
     * Maps a pattern string back to its index in patterns, stored as a Byte.
     */
    public static Dictionary2<String, Byte> patternIndex;
    public static int[] offsets = {0, 3, 7, 17};

    static {
        // The map is created before fillPatterns runs, so the insert loop below always has a
        // target.
        patternIndex = new Dictionary2<String, Byte>();
        fillPatterns();
        // The byte cast keeps each index exact because 112 is below Byte.MAX_VALUE of 127. With
        // more than 128 entries, index 128 and above would be stored as negative values.
        for (int i = 0; i < patterns.length; i++) {
            patternIndex.insert(patterns [i], Byte.valueOf((byte) i));
        }
    }

    /**
     * Assigns each slot by explicit index, so a string's position here is the value patternIndex
     * returns for it. Reordering or inserting lines changes those values for every caller of the
     * map.
     */
    private static void fillPatterns() {
        patterns [0] = "101010101";
        patterns [1] = "010101011";
        patterns [2] = "010101101";
        patterns [3] = "010110101";
        patterns [4] = "011010101";
        patterns [5] = "101010110";
        patterns [6] = "101011010";
        patterns [7] = "101101010";
        patterns [8] = "110101010";
        patterns [9] = "010101110";
        patterns [10] = "010110110";
        patterns [11] = "010111010";
        patterns [12] = "011010110";
        patterns [13] = "011011010";
        patterns [14] = "011101010";
        patterns [15] = "100101011";
        patterns [16] = "100101101";
        patterns [17] = "100110101";
        patterns [18] = "101001011";
        patterns [19] = "101001101";
        patterns [20] = "101010011";
        patterns [21] = "101011001";
        patterns [22] = "101100101";
        patterns [23] = "101101001";
        patterns [24] = "110010101";
        patterns [25] = "110100101";
        patterns [26] = "110101001";
        patterns [27] = "001010111";
        patterns [28] = "001011011";
        patterns [29] = "001011101";
        patterns [30] = "001101011";
        patterns [31] = "001101101";
        patterns [32] = "001110101";
        patterns [33] = "010010111";
        patterns [34] = "010011011";
        patterns [35] = "010011101";
        patterns [36] = "010100111";
        patterns [37] = "010110011";
        patterns [38] = "010111001";
        patterns [39] = "011001011";
        patterns [40] = "011001101";
        patterns [41] = "011010011";
        patterns [42] = "011011001";
        patterns [43] = "011100101";
        patterns [44] = "011101001";
        patterns [45] = "100101110";
        patterns [46] = "100110110";
        patterns [47] = "100111010";
        patterns [48] = "101001110";
        patterns [49] = "101011100";
        patterns [50] = "101100110";
        patterns [51] = "101101100";
        patterns [52] = "101110010";
        patterns [53] = "101110100";
        patterns [54] = "110010110";
        patterns [55] = "110011010";
        patterns [56] = "110100110";
        patterns [57] = "110101100";
        patterns [58] = "110110010";
        patterns [59] = "110110100";
        patterns [60] = "111001010";
        patterns [61] = "111010010";
        patterns [62] = "111010100";
        patterns [63] = "001011110";
        patterns [64] = "001101110";
        patterns [65] = "001110110";
        patterns [66] = "001111010";
        patterns [67] = "010011110";
        patterns [68] = "010111100";
        patterns [69] = "011001110";
        patterns [70] = "011011100";
        patterns [71] = "011100110";
        patterns [72] = "011101100";
        patterns [73] = "011110010";
        patterns [74] = "011110100";
        patterns [75] = "100010111";
        patterns [76] = "100011011";
        patterns [77] = "100011101";
        patterns [78] = "100100111";
        patterns [79] = "100110011";
        patterns [80] = "100111001";
        patterns [81] = "101000111";
        patterns [82] = "101100011";
        patterns [83] = "101110001";
        patterns [84] = "110001011";
        patterns [85] = "110001101";
        patterns [86] = "110010011";
        patterns [87] = "110011001";
        patterns [88] = "110100011";
        patterns [89] = "110110001";
        patterns [90] = "111000101";
        patterns [91] = "111001001";
        patterns [92] = "111010001";
        patterns [93] = "000101111";
        patterns [94] = "000110111";
        patterns [95] = "000111011";
        patterns [96] = "000111101";
        patterns [97] = "001001111";
        patterns [98] = "001100111";
        patterns [99] = "001110011";
        patterns [100] = "001111001";
        patterns [101] = "010001111";
        patterns [102] = "011000111";
        patterns [103] = "011100011";
        patterns [104] = "011110001";
        patterns [105] = "100011110";
        patterns [106] = "100111100";
        patterns [107] = "101111000";
        patterns [108] = "110001110";
        patterns [109] = "110011100";
        patterns [110] = "110111000";
        patterns [111] = "111000110";
        patterns [112] = "111001100";

    }
}
