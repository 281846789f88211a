package com.belvovio.viewer.internal.c.a.i.internal.resampling;

/**
 * Byte tables static class.
 */
public class ByteTables {

    /**
     * The tables.
     */
    public static final byte[][] table = new byte[][]{
            new byte[]{(byte) 34, (byte) 35, (byte) 82, (byte) 63, (byte) 195, (byte) 0,
                    (byte) 103, (byte) 221, (byte) 107, (byte) 193, (byte) 34, (byte) 116,
                    (byte) 160, (byte) 43, (byte) 82, (byte) 206, (byte) 65, (byte) 50, (byte) 139,
                    (byte) 117, (byte) 3}, new byte[]{(byte) 162, (byte) 35, (byte) 82,
                    (byte) 63, (byte) 195, (byte) 0, (byte) 103, (byte) 221, (byte) 107,
                    (byte) 193, (byte) 34, (byte) 116, (byte) 160, (byte) 40, (byte) 51,
                    (byte) 31, (byte) 149, (byte) 113, (byte) 123, (byte) 85, (byte) 39,
                    (byte) 97, (byte) 3, (byte) 59, (byte) 183, (byte) 244, (byte) 255},
            new byte[]{(byte) 34, (byte) 35, (byte) 82, (byte) 63, (byte) 195, (byte) 0,
                    (byte) 103, (byte) 220, (byte) 187, (byte) 224, (byte) 114, (byte) 20,
                    (byte) 244, (byte) 203, (byte) 70, (byte) 63, (byte) 5, (byte) 193,
                    (byte) 15, (byte) 102, (byte) 195, (byte) 114, (byte) 3}, new byte[]{
            (byte) 162, (byte) 35, (byte) 82, (byte) 63, (byte) 195, (byte) 0, (byte) 103,
            (byte) 220, (byte) 187, (byte) 224, (byte) 114, (byte) 20, (byte) 244,
            (byte) 203, (byte) 70, (byte) 60, (byte) 100, (byte) 16, (byte) 219, (byte) 37,
            (byte) 51, (byte) 82, (byte) 39, (byte) 41, (byte) 7, (byte) 116, (byte) 238,
            (byte) 160, (byte) 255}, new byte[]{(byte) 34, (byte) 2, (byte) 147,
            (byte) 223, (byte) 178, (byte) 192, (byte) 243, (byte) 126, (byte) 58,
            (byte) 112, (byte) 54, (byte) 135, (byte) 36, (byte) 218, (byte) 114,
            (byte) 47, (byte) 161, (byte) 48, (byte) 75, (byte) 149, (byte) 71, (byte) 97,
            (byte) 195, (byte) 58, (byte) 7}, new byte[]{(byte) 162, (byte) 2, (byte) 147,
            (byte) 223, (byte) 178, (byte) 192, (byte) 243, (byte) 126, (byte) 58,
            (byte) 112, (byte) 54, (byte) 135, (byte) 36, (byte) 218, (byte) 114,
            (byte) 47, (byte) 161, (byte) 51, (byte) 42, (byte) 68, (byte) 147, (byte) 34,
            (byte) 51, (byte) 26, (byte) 35, (byte) 102, (byte) 94, (byte) 32, (byte) 238,
            (byte) 245, (byte) 241}, new byte[]{(byte) 34, (byte) 2, (byte) 147,
            (byte) 223, (byte) 178, (byte) 192, (byte) 243, (byte) 126, (byte) 58,
            (byte) 112, (byte) 54, (byte) 134, (byte) 244, (byte) 251, (byte) 34,
            (byte) 79, (byte) 245, (byte) 208, (byte) 95, (byte) 100, (byte) 3,
            (byte) 146, (byte) 71, (byte) 41, (byte) 199, (byte) 117, (byte) 94}, new byte[]{
            (byte) 162, (byte) 2, (byte) 147, (byte) 223, (byte) 178, (byte) 192,
            (byte) 243, (byte) 126, (byte) 58, (byte) 112, (byte) 54, (byte) 134,
            (byte) 244, (byte) 251, (byte) 34, (byte) 79, (byte) 245, (byte) 208,
            (byte) 95, (byte) 103, (byte) 98, (byte) 67, (byte) 147, (byte) 106,
            (byte) 55, (byte) 85, (byte) 122, (byte) 50, (byte) 94, (byte) 117,
            (byte) 224, (byte) 163, (byte) 242}};
}
