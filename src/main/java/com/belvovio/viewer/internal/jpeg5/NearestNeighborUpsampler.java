/*
 * Doubles each row horizontally by writing every sample twice, with no vertical blending.
 */
package com.belvovio.viewer.internal.jpeg5;

class NearestNeighborUpsampler implements ByteResampler {
    public NearestNeighborUpsampler() {
    }

    @Override
    public byte[] upsample(byte[] input, int width, int height) {
        byte[] upsampled = new byte[width * height];

        for (int row = 0; row < height; ++row) {
            int outIndex = 0;
            int rowStart = width * row;

            for (int col = 0; col < width >> 1; ++col) {
                // Input rows are read at the full output stride, and only their first width / 2
                // samples are used, so 10, 20 becomes 10, 10, 20, 20.
                byte value = input[rowStart + col];
                upsampled[rowStart + outIndex] = value;
                upsampled[rowStart + outIndex + 1] = value;
                outIndex += 2;
            }
        }

        return upsampled;
    }
}
