/*
 * Doubles each row horizontally with a 3:1 triangle filter. It reads the first width / 2 samples
 * of a row and writes width samples at the same row position in the output. Input and output share
 * the full-width stride, and each output row is built only from the matching input row.
 */
package com.belvovio.viewer.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

class TriangularUpsampler implements ByteResampler {
    public TriangularUpsampler() {
    }

    @Override
    public byte[] upsample(byte[] input, int width, int height) {
        Debug2.assertTrue(width * height == input.length);
        int tempWidth = width >> 1;
        byte[] upsampled = new byte[width * height];

        for (int row = 0; row < height; ++row) {
            for (int k = 0; k < 2; ++k) {
                int inputIndex;
                if (k == 0) {
                    inputIndex = row * width;
                } else {
                    // k 1 targets the next row, clamped to the last row, and writes it from that
                    // row's own samples.
                    inputIndex = row == height - 1 ? row * width : (row + 1) * width;
                }

                int outputIndex = inputIndex;
                int tempValue = input[inputIndex++] & 255;
                // The edge samples are copied unchanged. The second output is (3a + b + 2) >> 2,
                // so 10 and 20 give 13.
                upsampled[outputIndex++] = (byte) tempValue;
                tempValue = tempValue * 3 + (input[inputIndex] & 255);
                upsampled[outputIndex++] = (byte) (tempValue + 2 >> 2);

                for (int col = 0; col < tempWidth - 2; ++col) {
                    tempValue = (input[inputIndex++] & 255) * 3;
                    // The offsets 1 and 2 alternate how halfway cases round, as the offsets 8 and
                    // 7 do in the 16-scale filters.
                    upsampled[outputIndex++] = (byte) (tempValue + (input[inputIndex - 2] & 255) + 1 >> 2);
                    upsampled[outputIndex++] = (byte) (tempValue + (input[inputIndex] & 255) + 2 >> 2);
                }

                tempValue = input[inputIndex] & 255;
                upsampled[outputIndex++] = (byte) (tempValue * 3 + (input[inputIndex - 1] & 255) + 1 >> 2);
                upsampled[outputIndex] = (byte) tempValue;
            }
        }

        return upsampled;
    }
}
