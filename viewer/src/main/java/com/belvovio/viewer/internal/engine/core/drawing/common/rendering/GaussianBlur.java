/*
 * Blurs in place a bitmap held as [x][y][channel] with four channels, using a separable Gaussian:
 * a horizontal pass with a kernel built from sxArg, then a vertical pass with one built from
 * syArg. Kernel weights are not normalized; each output is divided by the sum of the weights that
 * fell inside the image.
 */
package com.belvovio.viewer.internal.engine.core.drawing.common.rendering;

public class GaussianBlur {
    private static float[] createGaussianKernel(float f) {
        // Kernel length is ceil(2f) made odd so there is a centre tap, and sigma uses integer
        // division before dividing by 3. Example: f = 2.5 gives length 5 and sigma 1, with weights
        // for offsets -2..2 of about 0.135, 0.607, 1, 0.607, 0.135.
        int i = (int) Math.ceil((float) 2 * f);
        if (i%2 == 0) {
            ++i;
        }

        float sigma = ((i + 1) / 2)/3f;
        float[] matrix = new float[i];
        int start = -(matrix.length+1)/2 + 1;
        for (int j = 0; j < matrix.length; ++j) {
            if (start == 0) {
                matrix[j] = 1;
            } else {
                matrix[j] = (float) Math.pow(Math.E, - start * start / (2 * sigma * sigma)) ;
            }
            ++start;
        }
        return matrix;
    }

    public static void blur(int[][][] bitMap, float sxArg, float syArg) {
        float[] xKernel = createGaussianKernel(sxArg);
        float[] yKernel = createGaussianKernel(syArg);

        // The radius is half the odd length rounded down, so tap kernelRadius lines up with the
        // pixel itself, which keeps the divisor sum from ever being zero.
        int kernelRadius = (xKernel.length+1)/2 - 1;

        for (int y = 0; y < bitMap[0].length; ++y) {
            // Results go to a fresh row buffer so later pixels still read unblurred neighbours;
            // the buffer's arrays then replace the caller's per-pixel arrays. Each += narrows its
            // partial sum to int.
            int[][] tmp = new int[bitMap.length][4];
            for (int x = 0; x < bitMap.length; ++x) {
                float sum = 0;
                for (int i = 0; i < xKernel.length; ++i) {
                    int xP = x + i - kernelRadius;
                    if (xP >= 0 && xP < bitMap.length) {
                        tmp[x][0] += bitMap[xP][y][0]*xKernel[i]; //r
                        tmp[x][1] += bitMap[xP][y][1]*xKernel[i]; //g
                        tmp[x][2] += bitMap[xP][y][2]*xKernel[i]; //b
                        tmp[x][3] += bitMap[xP][y][3]*xKernel[i]; //a
                        sum += xKernel[i];
                    }
                }
                tmp[x][0] /= sum;
                tmp[x][1] /= sum;
                tmp[x][2] /= sum;
                tmp[x][3] /= sum;
            }

            for (int x = 0; x < bitMap.length; ++x) {
                bitMap[x][y] = tmp[x];
            }
        }

        // The vertical pass reads the horizontally blurred pixels and uses the y kernel's own
        // radius.
        kernelRadius = (yKernel.length+1)/2 - 1;
        for (int x = 0; x < bitMap.length; ++x) {
            int[][] tmp = new int[bitMap[0].length][4];
            for (int y = 0; y < bitMap[0].length; ++y) {
                float sum = 0;
                for (int i = 0; i < yKernel.length; ++i) {
                    int yP = y + i - kernelRadius;
                    if (yP >= 0 && yP < bitMap[0].length) {
                        tmp[y][0] += bitMap[x][yP][0]*yKernel[i];
                        tmp[y][1] += bitMap[x][yP][1]*yKernel[i];
                        tmp[y][2] += bitMap[x][yP][2]*yKernel[i];
                        tmp[y][3] += bitMap[x][yP][3]*yKernel[i];
                        sum += yKernel[i];
                    }
                }
                tmp[y][0] /= sum;
                tmp[y][1] /= sum;
                tmp[y][2] /= sum;
                tmp[y][3] /= sum;
            }
            for (int y = 0; y < bitMap[0].length; ++y) {
                bitMap[x][y] = tmp[y];
            }
        }
    }
}
