/*
 * Expands packed quantized values into floats by mapping each component linearly between a
 * per-component minimum and maximum. decodeIndexed reads any bit width through BitReader and
 * passes the 8-bit, three-component case to decodeRgb8, which reads whole bytes directly. Both
 * methods return false if any RuntimeException occurs, and output may then be partly written.
 */
package com.belvovio.viewer.internal.c.a.cd.g.state;

public final class PixelDecoder {
    /**
     * Laid out as bounds expects: read with two components, it gives -π to π for the first and 0
     * to π for the second.
     */
    public static final float[] ANGULAR_BOUNDS = new float[]{-3.1415927f, 0.0f, 3.1415927f, 3.1415927f};
    public static final float[] CUBE_BOUNDS = new float[]{-1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] UNIT_CUBE_BOUNDS = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    // bounds holds the minimum of each component first, followed by the maximum of each component
    public static boolean decodeIndexed(int count, int components, int bitsPerComponent, float[] bounds, byte[] data, float[][] output) {
        try {
            // More than 128 components overflows this array, and the method then returns false.
            float[] scales = new float[128];
            long value = 0;
            float[] values = null;
            int component = 0;
            BitReader bitReader = new BitReader();
            if (bitsPerComponent == 8 && components == 3) {
                return decodeRgb8(count, data, output, bounds);
            }
            // A caller-supplied output[0] is reused and must hold count * components floats,
            // whereas the RGB path always allocates a new array.
            if (output[0] == null) {
                values = new float[(count * components)];
                output[0] = values;
            } else {
                values = output[0];
            }
            // Largest code for the width, such as 15 for 4 bits; with 32 bits the masked shift
            // gives 0, and subtracting 1 wraps to 0xFFFFFFFF after masking.
            long maxValue = (((1L << bitsPerComponent) & 4294967295L) - 1) & 4294967295L;
            float f = 1.0f / ((float) (maxValue & 4294967295L));
            while (component < components) {
                scales[component] = (bounds[components + component] - bounds[component]) * f;
                component++;
            }
            // rows are padded to whole 32-bit words
            int wordCount = (((components * count) * bitsPerComponent) + 31) / 32;
            // The result of load is ignored: if data is shorter than the rounded byte count, the
            // first readBits throws and the method returns false. Five points of 3 components at 5
            // bits make 75 bits, which needs 3 words or 12 bytes.
            bitReader.load(wordCount * 4, data);
            int offset = 0;
            while (count-- != 0) {
                for (component = 0; component < components; component++) {
                    value = ((long) bitReader.readBits(bitsPerComponent)) & 4294967295L;
                    // The top code maps straight to the maximum bound so that rounding cannot miss
                    // it: with 4 bits and bounds 0 to 1, code 5 gives about 0.333 and code 15
                    // gives exactly 1.0.
                    if ((value & 4294967295L) != (maxValue & 4294967295L)) {
                        values[offset + component] = (((float) (value & 4294967295L)) * scales[component]) + bounds[component];
                    } else {
                        values[offset + component] = bounds[component + components];
                    }
                }
                offset += components;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean decodeRgb8(int count, byte[] data, float[][] output, float[] bounds) {
        try {
            float[] minimums = new float[3];
            float[] scales = new float[3];
            float[] values = new float[(count * 3)];
            int outputOffset = 0;
            output[0] = values;
            float f = 1.0f / ((float) ((1 << (8 & 0xFF)) - 1));
            minimums[0] = bounds[0];
            minimums[1] = bounds[1];
            minimums[2] = bounds[2];
            scales[0] = (bounds[3] - minimums[0]) * f;
            scales[1] = (bounds[4] - minimums[1]) * f;
            scales[2] = (bounds[5] - minimums[2]) * f;
            int inputOffset = 0;
            while (count-- != 0) {
                // Byte 255 yields the maximum bound exactly; otherwise, with bounds 0 to 1, byte
                // 51 gives 51 / 255 = 0.2.
                if ((data[inputOffset + 0] & 255) == 255) {
                    values[outputOffset + 0] = bounds[3];
                } else {
                    values[outputOffset + 0] = (((float) (data[inputOffset + 0] & 255)) * scales[0]) + minimums[0];
                }
                if ((data[inputOffset + 1] & 255) == 255) {
                    values[outputOffset + 1] = bounds[4];
                } else {
                    values[outputOffset + 1] = (((float) (data[inputOffset + 1] & 255)) * scales[1]) + minimums[1];
                }
                if ((data[inputOffset + 2] & 255) == 255) {
                    values[outputOffset + 2] = bounds[5];
                } else {
                    values[outputOffset + 2] = (((float) (data[inputOffset + 2] & 255)) * scales[2]) + minimums[2];
                }
                inputOffset += 3;
                outputOffset += 3;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
