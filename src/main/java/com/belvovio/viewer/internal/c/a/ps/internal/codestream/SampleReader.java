/*
 * Unpacks a byte buffer into numeric samples: decodeFloats and decodeIntegers pick, by dataType,
 * one of eight loops for 16- or 32-bit integers or 32- or 64-bit floats. Each loop reads element i
 * through ValueReader.read at byte offset i times the element size, starting at 0, and stores it
 * in samples[0][i]. samples[0] must therefore hold at least length slots, and other rows are never
 * written.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ValueReader;

final public class SampleReader {

    public static void decodeFloats(int dataType, byte[] data, float[][] samples, long length) {
        switch (dataType) {
            case 0: // 16-bit integers
                SampleReader.readInt16ToFloats(data, samples, length);
                break;
            case 1: // 32-bit integers
                SampleReader.readInt32ToFloats(data, samples, length);
                break;
            case 2: // 32-bit floats
                SampleReader.readFloat32ToFloats(data, samples, length);
                break;
            case 3: // 64-bit floats
                SampleReader.readFloat64ToFloats(data, samples, length);
                break;

            // Any other dataType returns without writing anything.
            default:
                break;
        }
    }

    /**
     * Uses the same codes as decodeFloats; each value reaches the int array through DoubleBytes.
     */
    public static void decodeIntegers(int dataType, byte[] data, int[][] samples, long length) {
        switch (dataType) {
            case 0: // 16-bit integers
                SampleReader.readInt16ToIntegers(data, samples, length);
                break;

            case 1: // 32-bit integers
                SampleReader.readInt32ToIntegers(data, samples, length);
                break;

            case 2: // 32-bit floats
                SampleReader.readFloat32ToIntegers(data, samples, length);
                break;

            case 3: // 64-bit floats
                SampleReader.readFloat64ToIntegers(data, samples, length);
                break;

            default:
                break;
        }
    }

    private static void readFloat32ToFloats(byte[] data, float[][] samples, long length) {
        float value = 0;
        long destOffset = 0;

        // Only the low 32 bits of length count, so 0x1_0000_0005 runs five times.
        for (int i = 0; i < (length & 0xffffffffL); i++) {
            // ValueReader.read hands its result back through this one-element array, which is
            // copied out into value after the call.
            float[] tempVar = new float[]{value};
            ValueReader.read(data, destOffset, tempVar);
            value = tempVar[0];
            // The offset steps 4 bytes per element and wraps at 32 bits unsigned; three elements
            // are read at bytes 0, 4 and 8.
            destOffset = (destOffset & 0xffffffffL) + 4 & 0xffffffffL;

            samples[0][i] = (float) value;
        }
    }

    private static void readFloat32ToIntegers(byte[] data, int[][] samples, long length) {
        float value = 0;
        long destOffset = 0;

        for (int i = 0; i < (length & 0xffffffffL); i++) {
            float[] tempVar = new float[]{value};
            ValueReader.read(data, destOffset, tempVar);
            value = tempVar[0];
            destOffset = (destOffset & 0xffffffffL) + 4 & 0xffffffffL;
            // The float is boxed and passed to DoubleBytes.toIntFromReal to become the stored int.
            samples[0][i] = DoubleBytes.toIntFromReal(Float.valueOf(value));
        }
    }

    private static void readFloat64ToFloats(byte[] data, float[][] samples, long length) {
        double value = 0;
        long destOffset = 0;

        for (int i = 0; i < (length & 0xffffffffL); i++) {
            double[] tempVar = new double[]{value};
            ValueReader.read(data, destOffset, tempVar);
            value = tempVar[0];
            destOffset = (destOffset & 0xffffffffL) + 8 & 0xffffffffL;

            // Narrowing to float keeps about seven significant digits, and very large magnitudes
            // become infinity.
            samples[0][i] = (float) value;
        }
    }

    private static void readFloat64ToIntegers(byte[] data, int[][] samples, long length) {
        double value = 0;
        long destOffset = 0;

        for (int i = 0; i < (length & 0xffffffffL); i++) {
            double[] tempVar = new double[]{value};
            ValueReader.read(data, destOffset, tempVar);
            value = tempVar[0];
            // With the 8-byte step, elements are read at offsets 0, 8, 16 and so on.
            destOffset = (destOffset & 0xffffffffL) + 8 & 0xffffffffL;
            samples[0][i] = DoubleBytes.toIntFromReal(Double.valueOf(value));
        }
    }

    private static void readInt16ToFloats(byte[] data, float[][] samples, long length) {
        long value = 0;
        long destOffset = 0;

        for (int i = 0; i < (length & 0xffffffffL); i++) {
            long[] tempVar = new long[]{value};
            // The trailing argument matches the 2-byte step taken below.
            ValueReader.read(data, destOffset, tempVar, 2);
            value = tempVar[0];
            destOffset = (destOffset & 0xffffffffL) + 2 & 0xffffffffL;
            // A value read from 2 bytes is below 2^24 in magnitude, so it converts to float
            // exactly.
            samples[0][i] = (float) value;
        }
    }

    private static void readInt16ToIntegers(byte[] data, int[][] samples, long length) {
        long value = 0;
        long destOffset = 0;

        for (int i = 0; i < (length & 0xffffffffL); i++) {
            long[] tempVar = new long[]{value};
            ValueReader.read(data, destOffset, tempVar, 2);
            value = tempVar[0];
            destOffset = (destOffset & 0xffffffffL) + 2 & 0xffffffffL;
            samples[0][i] = DoubleBytes.toIntFromIntegral(Long.valueOf(value));
        }
    }

    private static void readInt32ToFloats(byte[] data, float[][] samples, long length) {
        long value = 0;
        long destOffset = 0;

        for (int i = 0; i < (length & 0xffffffffL); i++) {
            long[] tempVar = new long[]{value};
            ValueReader.read(data, destOffset, tempVar, 4);
            value = tempVar[0];
            destOffset = (destOffset & 0xffffffffL) + 4 & 0xffffffffL;
            // 32-bit integers above 2^24 in magnitude can lose low bits: 16777217 becomes
            // 16777216.
            samples[0][i] = (float) value;
        }
    }

    private static void readInt32ToIntegers(byte[] data, int[][] samples, long length) {
        long value = 0;
        long destOffset = 0;

        for (int i = 0; i < (length & 0xffffffffL); i++) {
            long[] tempVar = new long[]{value};
            ValueReader.read(data, destOffset, tempVar, 4);
            value = tempVar[0];
            destOffset = (destOffset & 0xffffffffL) + 4 & 0xffffffffL;
            // The value is boxed as Long and converted by DoubleBytes.toIntFromIntegral before it
            // lands in the int array.
            samples[0][i] = DoubleBytes.toIntFromIntegral(Long.valueOf(value));
        }
    }

    private SampleReader() {
    }
}
