/*
 * Computes the Salsa20 core on a 16-word state: column and row quarter-rounds scramble a local
 * copy, then each word is added back to its input word.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class Salsa20Core {
    static {
        AsciiUtil.toBytes("expand 16-byte kexpand 32-byte k");
    }

    // Always runs 8 rounds (four double rounds); the rounds argument is not used.
    public static void salsaCore(int rounds, int[] input, int[] output) {
        // Both arrays must hold exactly 16 ints; any other length throws IllegalArgumentException
        // with no message before anything is written.
        if (input.length != 16) {
            throw new IllegalArgumentException();
        } else if (output.length != 16) {
            throw new IllegalArgumentException();
        } else {
            int x0 = input[0];
            int x1 = input[1];
            int x2 = input[2];
            int x3 = input[3];
            int x4 = input[4];
            int x5 = input[5];
            int x6 = input[6];
            int x7 = input[7];
            int x8 = input[8];
            int x9 = input[9];
            int x10 = input[10];
            int x11 = input[11];
            int x12 = input[12];
            int x13 = input[13];
            int x14 = input[14];
            int x15 = input[15];
            for (int round = 8; round > 0; round -= 2) {
                // Column round: quarter-rounds on (x0,x4,x8,x12), (x5,x9,x13,x1), (x10,x14,x2,x6)
                // and (x15,x3,x7,x11), each step adding two words, rotating by 7, 9, 13 or 18 and
                // XORing into a third; results go to c temporaries so the old x values stay
                // readable.
                int c4 = x4 ^ rotateLeft(x0 + x12, 7);
                int c8 = x8 ^ rotateLeft(c4 + x0, 9);
                int c12 = x12 ^ rotateLeft(c8 + c4, 13);
                int c0 = x0 ^ rotateLeft(c12 + c8, 18);
                int c9 = x9 ^ rotateLeft(x5 + x1, 7);
                int c13 = x13 ^ rotateLeft(c9 + x5, 9);
                int c1 = x1 ^ rotateLeft(c13 + c9, 13);
                int c5 = x5 ^ rotateLeft(c1 + c13, 18);
                int c14 = x14 ^ rotateLeft(x10 + x6, 7);
                int c2 = x2 ^ rotateLeft(c14 + x10, 9);
                int c6 = x6 ^ rotateLeft(c2 + c14, 13);
                int c10 = x10 ^ rotateLeft(c6 + c2, 18);
                int c3 = x3 ^ rotateLeft(x15 + x11, 7);
                int c7 = x7 ^ rotateLeft(c3 + x15, 9);
                int c11 = x11 ^ rotateLeft(c7 + c3, 13);
                int c15 = x15 ^ rotateLeft(c11 + c7, 18);
                // Row round: quarter-rounds on (c0,c1,c2,c3), (c5,c6,c7,c4), (c10,c11,c8,c9) and
                // (c15,c12,c13,c14), written back into x for the next pass.
                x1 = c1 ^ rotateLeft(c0 + c3, 7);
                x2 = c2 ^ rotateLeft(x1 + c0, 9);
                x3 = c3 ^ rotateLeft(x2 + x1, 13);
                x0 = c0 ^ rotateLeft(x3 + x2, 18);
                x6 = c6 ^ rotateLeft(c5 + c4, 7);
                x7 = c7 ^ rotateLeft(x6 + c5, 9);
                x4 = c4 ^ rotateLeft(x7 + x6, 13);
                x5 = c5 ^ rotateLeft(x4 + x7, 18);
                x11 = c11 ^ rotateLeft(c10 + c9, 7);
                x8 = c8 ^ rotateLeft(x11 + c10, 9);
                x9 = c9 ^ rotateLeft(x8 + x11, 13);
                x10 = c10 ^ rotateLeft(x9 + x8, 18);
                x12 = c12 ^ rotateLeft(c15 + c14, 7);
                x13 = c13 ^ rotateLeft(x12 + c15, 9);
                x14 = c14 ^ rotateLeft(x13 + x12, 13);
                x15 = c15 ^ rotateLeft(x14 + x13, 18);
            }

            // The additions wrap modulo 2^32 through int overflow; output may be the same array as
            // input, since each input word is read just before its own slot is overwritten and
            // never after.
            output[0] = x0 + input[0];
            output[1] = x1 + input[1];
            output[2] = x2 + input[2];
            output[3] = x3 + input[3];
            output[4] = x4 + input[4];
            output[5] = x5 + input[5];
            output[6] = x6 + input[6];
            output[7] = x7 + input[7];
            output[8] = x8 + input[8];
            output[9] = x9 + input[9];
            output[10] = x10 + input[10];
            output[11] = x11 + input[11];
            output[12] = x12 + input[12];
            output[13] = x13 + input[13];
            output[14] = x14 + input[14];
            output[15] = x15 + input[15];
        }
    }

    private static int rotateLeft(int value, int distance) {
        // Java masks shift distances to five bits, so >>> -distance shifts right by 32 - distance;
        // for example rotateLeft(0x80000001, 1) gives 0x00000003.
        int result = value << distance | value >>> -distance;
        return result;
    }
}
