/*
 * Blurs an [x][y][channel] int image in place with a separable Gaussian. makeGaussianKernel builds
 * one 1D kernel per axis from its sigma. blur then runs a horizontal pass over every row and a
 * vertical pass over every column, each reading the array and writing a fresh buffer back. At the
 * borders, taps outside the image are skipped and the sum is divided only by the weights actually
 * used.
 */
package com.belvovio.viewer.internal.blur;

/**
 * Gaussian blur for the image. Notice `array` argument
 * presents painted image via `array[ x ][ y ][ channel ]` where <br>
 * channel = 0 - a channel, 1 - r channel, 2 - g channel, 3 - b channel
 */
public class GaussianBlur {
    /**
     * Builds a normalized-at-center 1D gaussian kernel of odd size for the given sigma.
     */
    private static float[] makeGaussianKernel(float sigma) {
        int size = (int) Math.ceil(sigma * 2);
        if (size % 2 == 0) {
            size++;
        }
        float kernelSigma = (size + 1) / 2 / 3.0f;
        float[] gaussianKernel = new float[size];
        // Taps run from -(size - 1)/2 to (size - 1)/2: sigma 4 gives size 9, kernel sigma 5 / 3 ≈
        // 1.67 and offsets -4..4, with weight ≈ 0.84 at ±1; the center gets 1, the same as e^0,
        // and the weights are not normalized here.
        for (int x = -(gaussianKernel.length + 1) / 2 + 1, i = 0; i < gaussianKernel.length; x++, i++) {
            if (x == 0) {
                gaussianKernel[i] = 1;
            } else {
                gaussianKernel[i] = (float) Math.pow(Math.E, -(x * x / (2 * kernelSigma * kernelSigma)));
            }
        }
        return gaussianKernel;
    }

    public static void blur(int[][][] array, float xSigma, float ySigma) {
        float[] kernelX = makeGaussianKernel(xSigma);
        float[] kernelY = makeGaussianKernel(ySigma);
        int halfX = (1 + kernelX.length) / 2 - 1;
        // array must have at least one column, since array[0] supplies the height.
        for (int y = 0; y < array[0].length; y++) {
            // A separate buffer is needed because each output reads neighbors that must not yet be
            // overwritten; the buffer's int[4] arrays then replace the pixels' own arrays.
            int[][] row = new int[array.length][4];
            for (int x = 0; x < array.length; x++) {
                float kernelSum = 0;
                for (int kernelX_idx = 0; kernelX_idx < kernelX.length; kernelX_idx++) {
                    int op = (x + kernelX_idx) - halfX;
                    if (op < 0 || op >= array.length) {
                        continue;
                    }
                    // Compound assignment casts each int + float sum back to int, so fractions are
                    // dropped after every tap and not only at the end.
                    row[x][0] += array[op][y][0] * kernelX[kernelX_idx];
                    row[x][1] += array[op][y][1] * kernelX[kernelX_idx];
                    row[x][2] += array[op][y][2] * kernelX[kernelX_idx];
                    row[x][3] += array[op][y][3] * kernelX[kernelX_idx];
                    kernelSum += kernelX[kernelX_idx];
                }
                // The center tap is always in range, so kernelSum is at least 1; near an edge it
                // is smaller, e.g. at x 0 with size 9 only offsets 0 to 4 count.
                row[x][0] /= kernelSum;
                row[x][1] /= kernelSum;
                row[x][2] /= kernelSum;
                row[x][3] /= kernelSum;
            }
            for (int x = 0; x < array.length; x++) {
                array[x][y] = row[x];
            }
        }
        int halfY = (1 + kernelY.length) / 2 - 1;
        for (int x = 0; x < array.length; x++) {
            int[][] row = new int[array[0].length][4];
            for (int y = 0; y < array[0].length; y++) {
                float kernelSum = 0;
                for (int kernelY_idx = 0; kernelY_idx < kernelY.length; kernelY_idx++) {
                    int op = (y + kernelY_idx) - halfY;
                    if (op < 0 || op >= array[0].length) {
                        continue;
                    }
                    row[y][0] += array[x][op][0] * kernelY[kernelY_idx];
                    row[y][1] += array[x][op][1] * kernelY[kernelY_idx];
                    row[y][2] += array[x][op][2] * kernelY[kernelY_idx];
                    row[y][3] += array[x][op][3] * kernelY[kernelY_idx];
                    kernelSum += kernelY[kernelY_idx];
                }
                row[y][0] /= kernelSum;
                row[y][1] /= kernelSum;
                row[y][2] /= kernelSum;
                row[y][3] /= kernelSum;
            }
            for (int y = 0; y < array[0].length; y++) {
                array[x][y] = row[y];
            }
        }
    }
}
