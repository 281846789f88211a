package com.belvovio.viewer.internal.shapes;

class NumberCodec {
    static FormatException2 numberFormatError = new FormatException2(6, "Invalid data in .number files.");


    /** Decodes a zig-zag encoded integer: the low bit is the sign, the rest the magnitude. */
    public static int decodeZigZag(int value) {
        // For example, 3 decodes to -2, 4 to 2 and 5 to -3.
        return value >>> 1 ^ - (value & 1);
    }

}
