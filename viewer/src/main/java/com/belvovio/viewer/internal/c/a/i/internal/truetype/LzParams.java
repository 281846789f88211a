/*
 * Derives the code layout for an input length: how many octal digits a distance may use and where
 * the three repeat codes sit after the match headers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class LzParams {
    public static final int MODE_ONE = 1;
    public static final int MODE_THREE = 3;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE_B = 3;
    public static final int MODE_THREE_C = 3;
    public static final int MODE_TWO_B = 2;
    public static final int WINDOW_SIZE = 7168;
    public static final int LONG_DISTANCE = 512;
    public int repeat2Code;
    public int repeat4Code;
    public int repeat6Code;
    public int maxLength;
    public int distanceBits;
    public int levelCount = 1;

    public LzParams(int length) {
        // Add octal digits until the largest distance covers the input length.
        maxLength = 1 + (1 << LzParams.MODE_THREE * levelCount) - 1;

        while (maxLength < length) {
            ++levelCount;
            maxLength = 1 + (1 << LzParams.MODE_THREE * levelCount) - 1;
        }

        // E.g. length 1000 needs levelCount 4 (8, 64, 512, 4096), putting repeat codes at 288,
        // 289, 290 and distanceBits at 291.
        repeat2Code = 256 + 8 * levelCount;
        repeat4Code = repeat2Code + 1;
        repeat6Code = repeat4Code + 1;
        distanceBits = repeat6Code + 1;
    }
}
