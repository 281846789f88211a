/*
 * Maps small integer codes: inverting a bit, swapping 1 and 2, shifting to zero-based, and testing
 * level flags.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvasutil;

public final class FlagMapper {
    public static int invertBit(int bit) {
        // Any nonzero input, not only 1, gives 0.
        return bit == 0 ? 1 : 0;
    }

    public static int swapOneAndTwo(int value) {
        switch (value) {
            case 1:
                return 2;

            case 2:
                return 1;
        }
        // Every other value, including 0, maps to 0.
        return 0;
    }

    public static int toZeroBased(int bit) {
        switch (bit) {
            case 1:
                return 0;

            case 2:
                return 1;
        }
        // Every other value, including 0 and 3, maps to 2.
        return 2;
    }

    public static boolean hasFirstFlag(byte level) {
        return level == 1 || level == 3;
    }

    public static boolean hasSecondFlag(byte level) {
        return level == 2 || level == 3;
    }

    private FlagMapper() {
    }
}
