/*
 * Blurs a pixel matrix with two one-dimensional Gaussian-shaped kernels, one pass per axis.
 * createKernel builds unnormalized weights, and blurPixels divides each output by the sum of the
 * weights that fell inside the matrix.
 */
package com.belvovio.viewer.internal.filter.blur;

public class PixelBlur {
    /**
     * The length is ceil(2·radius), made odd, and sigma is a sixth of length+1. For radius 2.2 the
     * length is 5 and sigma is 1, giving weights 0.1353, 0.6065, 1, 0.6065, 0.1353. Radius 0 gives
     * the single weight 1, which leaves pixels unchanged.
     */
    private static float[] createKernel(float radius) {
        int r = (int) Math.ceil(radius * 2);
        if (r % 2 == 0)
            r += 1;
        float sigma = (1 + r) / 2 / 3f;
        float[] kernel = new float[r];
        int i = -((1 + kernel.length) / 2) + 1;
        for (int idx = 0; idx < kernel.length; idx++, i++) {
            if (i == 0) {
                kernel[idx] = 1;
            } else {
                kernel[idx] = (float) Math.pow(Math.E, -(i * i / (2f * sigma * sigma)));
            }
        }
        return kernel;
    }

    /**
     * blur the pixels of a matrix along both axes, one axis after the other
     *
     * @param pixels an RGBA array where pixels[i, j] corresponds to pixel(i, j)
     * @param xRadius blur radius for x direction
     * @param yRadius blur radius for y direction
     */
    public static void blurPixels(int[][][] pixels, float xRadius, float yRadius) {
        // get the kernels
        float[] horizontalKernel = createKernel(xRadius);
        // pixels is indexed [row][column][channel] and must be non-empty, since pixels[0].length
        // sets the column count for every row. The kernel built from xRadius runs along the first
        // index and the one from yRadius along the second.
        float[] verticalKernel = createKernel(yRadius);
        int idx;

        // vertical blur
        int topPadding = (1 + horizontalKernel.length) / 2 - 1;
        for (int column = 0; column < pixels[0].length; column++) {
            // Results go to a fresh array so later rows in this column still read unblurred
            // values.
            int[][] blurPixels = new int[pixels.length][4];
            for (int row = 0; row < pixels.length; row++) {
                float dims = 0f;
                for (int index = 0; index < horizontalKernel.length; index++) {
                    idx = row + index - topPadding;
                    // Taps outside the matrix are skipped and dims sums only the weights actually
                    // used, so edges average over fewer neighbours. At row 0 with weights 0.6065,
                    // 1, 0.6065, dims is 1.6065.
                    if (idx >= 0 && idx < pixels.length) {
                        // The compound += casts each partial sum back to int, dropping fractions
                        // at every tap, and the /= below truncates again.
                        blurPixels[row][0] += pixels[idx][column][0] * horizontalKernel[index];
                        blurPixels[row][1] += pixels[idx][column][1] * horizontalKernel[index];
                        blurPixels[row][2] += pixels[idx][column][2] * horizontalKernel[index];
                        blurPixels[row][3] += pixels[idx][column][3] * horizontalKernel[index];
                        dims += horizontalKernel[index];
                    }
                }
                blurPixels[row][0] /= dims;
                blurPixels[row][1] /= dims;
                blurPixels[row][2] /= dims;
                blurPixels[row][3] /= dims;
            }
            for (int row = 0; row < pixels.length; row++) {
                // Each row gets a new channel array instead of having its old one overwritten, so
                // outside references to the old arrays keep the unblurred values.
                pixels[row][column] = blurPixels[row];
            }
        }

        // horizontal blur
        int leftPadding = (1 + verticalKernel.length) / 2 - 1;
        for (int row = 0; row < pixels.length; row++) {
            int[][] blurPixels = new int[pixels[0].length][4];
            for (int column = 0; column < pixels[0].length; column++) {
                float dims = 0;
                for (int index = 0; index < verticalKernel.length; index++) {
                    idx = column + index - leftPadding;
                    if (idx >= 0 && idx < pixels[0].length) {
                        blurPixels[column][0] += pixels[row][idx][0] * verticalKernel[index];
                        blurPixels[column][1] += pixels[row][idx][1] * verticalKernel[index];
                        blurPixels[column][2] += pixels[row][idx][2] * verticalKernel[index];
                        blurPixels[column][3] += pixels[row][idx][3] * verticalKernel[index];
                        dims += verticalKernel[index];
                    }
                }
                blurPixels[column][0] /= dims;
                blurPixels[column][1] /= dims;
                blurPixels[column][2] /= dims;
                blurPixels[column][3] /= dims;
            }
            // The second pass reads the first pass's results, so the output is the combined blur
            // along both axes.
            for (int column = 0; column < pixels[0].length; column++) {
                pixels[row][column] = blurPixels[column];
            }
        }
    }
}
