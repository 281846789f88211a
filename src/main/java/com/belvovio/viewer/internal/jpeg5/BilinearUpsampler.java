/*
 * Doubles a plane in both directions with a 3:1 triangle filter. Each half-height input row yields
 * two output rows, blended with the row above or the row below it. Each blended sample then yields
 * two output columns, blended with its left or right neighbour. Input rows are read at a stride of
 * the full output width.
 */
package com.belvovio.viewer.internal.jpeg5;

class BilinearUpsampler implements ByteResampler {
    public BilinearUpsampler() {
    }

    @Override
    public byte[] upsample(byte[] input, int width, int height) {
        int tempWidth = width >> 1;
        int tempHeight = height >> 1;
        byte[] upsampled = new byte[width * height];
        int outIndex = 0;

        for (int row = 0; row < tempHeight; ++row) {
            for (int k = 0; k < 2; ++k) {
                // Input rows use the output width as their stride. k 0 pairs the row with the one
                // above it and k 1 with the one below; at the top and bottom edges the row is
                // paired with itself.
                int inputIndex = row * width;
                int adjacentIndex;
                if (k == 0) {
                    adjacentIndex = row == 0 ? 0 : (row - 1) * width;
                } else {
                    adjacentIndex = row == tempHeight - 1 ? row * width : (row + 1) * width;
                }

                int outputIndex = outIndex++ * width;
                // Each column sum is 3 * near + far, which is four times the vertically blended
                // sample, so a flat input of 100 gives 400.
                int leftPixelSum = 3 * (input[inputIndex++] & 255) + (input[adjacentIndex++] & 255);
                int rightPixelSum = 3 * (input[inputIndex++] & 255) + (input[adjacentIndex++] & 255);
                // Dividing by 16 removes both factors of four. The left edge repeats the first
                // column, so 400 gives (1600 + 8) >> 4 = 100.
                upsampled[outputIndex++] = (byte) (leftPixelSum * 4 + 8 >> 4);
                upsampled[outputIndex++] = (byte) (leftPixelSum * 3 + rightPixelSum + 7 >> 4);
                int innerLeftSum = leftPixelSum;
                int innerRightSum = rightPixelSum;

                // The tempWidth - 2 interior steps plus the two edge pairs emit 2 * tempWidth
                // outputs from tempWidth inputs. This edge handling assumes a width of at least 4.
                for (int col = 0; col < tempWidth - 2; ++col) {
                    int currentPixelSum = 3 * (input[inputIndex++] & 255) + (input[adjacentIndex++] & 255);
                    // Each interior column gives a left and a right output, each weighted 3:1
                    // toward the centre. The offsets 8 and 7 round halfway cases up on the left
                    // output and down on the right.
                    upsampled[outputIndex++] = (byte) (innerRightSum * 3 + innerLeftSum + 8 >> 4);
                    upsampled[outputIndex++] = (byte) (innerRightSum * 3 + currentPixelSum + 7 >> 4);
                    innerLeftSum = innerRightSum;
                    innerRightSum = currentPixelSum;
                }

                upsampled[outputIndex++] = (byte) (innerRightSum * 3 + innerLeftSum + 8 >> 4);
                upsampled[outputIndex] = (byte) (innerRightSum * 4 + 7 >> 4);
            }
        }

        return upsampled;
    }
}
