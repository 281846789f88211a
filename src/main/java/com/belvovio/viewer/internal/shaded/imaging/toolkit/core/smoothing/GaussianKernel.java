/*
 * Holds a precomputed separable blur kernel and applies it to an image's four-byte pixels. The
 * constructor calls computeKernel once, which fills offsetWeights, weights and weightSum; blur
 * only reads them, so one instance serves many images. blur copies the pixels into four int
 * planes, then picks a pass by mode. Mode 1 runs only a horizontal pass, mode 2 runs only a
 * vertical pass on the original planes, and any other mode runs a horizontal pass followed by a
 * vertical pass on its results. Edge taps repeat the nearest pixel in the row or column.
 */
package com.belvovio.viewer.internal.shaded.imaging.toolkit.core.smoothing;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;

public class GaussianKernel {
    private float radius;
    private int mode;
    /**
     * weights[z][v] is offsetWeights[z] times v for v in 0..255, so only values in that range may
     * be used as indices.
     */
    private int[][] weights;
    private int[] offsetWeights;
    /**
     * The divisor that turns a weighted sum back into an average. It accumulates from the field's
     * default of 0, so computeKernel must run only once per instance.
     */
    private int weightSum;

    public GaussianKernel(float radius, int mode) {
        this.radius = radius;
        this.mode = mode;
        computeKernel();
    }

    public GaussianKernel(int radius) {
        this(radius, 0);
    }

    public GaussianKernel() {
        // Radius 1 gives weights 1, 4, 1 and weightSum 6, with both passes.
        this(1, 0);
    }

    /**
     * Tap n in the left half weighs (n + 1) squared, mirrored on the right, with (radius + 1)
     * squared at the centre. Indices and the centre weight go through TypeHelper.toInt because
     * radius is a float.
     */
    private void computeKernel() {
        offsetWeights = new int[TypeHelper.toInt(radius * 2 + 1, 13)];
        weights = new int[TypeHelper.toInt(radius * 2 + 1, 13)][256];
        for (int i = 1; i <= radius; i++) {
            int idxLow = TypeHelper.toInt(radius - i, 13);
            int idxHigh = TypeHelper.toInt(radius + i, 13);
            offsetWeights[idxLow] = (idxLow + 1) * (idxLow + 1);
            offsetWeights[idxHigh] = offsetWeights[idxLow];
            weightSum += offsetWeights[idxHigh] + offsetWeights[idxLow];

            for (int j = 0; j < 256; j++) {
                weights[idxLow][j] = offsetWeights[idxHigh] * j;
                weights[idxHigh][j] = offsetWeights[idxHigh] * j;
            }
        }

        offsetWeights[TypeHelper.toInt(radius, 13)] = TypeHelper.toInt((radius + 1) * (radius + 1), 13);
        weightSum += offsetWeights[TypeHelper.toInt(radius, 13)];
        for (int j = 0; j < 256; j++) {
            weights[TypeHelper.toInt(radius, 13)][j] = offsetWeights[TypeHelper.toInt(radius, 13)] * j;
        }
    }

    public final RasterBitmap blur(ImageWriter2 image) {
        // src and dst are released in the finally blocks, dst first, including on the early mode 1
        // return or an exception. toBitmap is evaluated before those releases run.
        BasicAllocator src = new BasicAllocator(new RasterBitmap(image));
        try {
            BasicAllocator dst = new BasicAllocator(new RasterBitmap(image.getWidth(), image.getHeight()));
            try {
                int len = src.getWidth() * src.getHeight();
                int[] a1 = new int[len];
                int[] a2 = new int[len];
                int[] a3 = new int[len];
                int[] a4 = new int[len];
                int[] b1 = new int[len];
                int[] b2 = new int[len];
                int[] b3 = new int[len];
                int[] b4 = new int[len];
                int k = 0;
                // Pixel i occupies bytes 4i to 4i + 3 of the pixel array. The mask turns signed
                // bytes into 0..255.
                for (int i = 0; i < len; i++) {
                    a1[i] = src.getPixels()[k] & 255;
                    a2[i] = src.getPixels()[++k] & 255;
                    a3[i] = src.getPixels()[++k] & 255;
                    a4[i] = src.getPixels()[++k] & 255;
                    k++;
                }

                // horizontal pass; samples outside the row are clamped to its ends
                int offS = 0;
                k = 0;
                // Mode 2 skips this pass, which leaves the b planes at zero; the vertical pass
                // then reads the a planes instead.
                if (mode != 2) {
                    for (int i = 0; i < len; i++) {
                        int value1 = 0;
                        int value2 = 0;
                        int value3 = 0;
                        int value4 = 0;
                        // Pixels are walked as one run over len. offS is the current row's first
                        // index and moves by one width after the last pixel of each row, which (i
                        // + 1) % width == 0 detects.
                        int index = i - TypeHelper.toInt(radius, 13);
                        int weightsRead = 0;
                        for (int j = 0; j < offsetWeights.length; j++) {
                            int index2;
                            if (index < offS) {
                                index2 = offS;
                            } else if (index > offS + src.getWidth() - 1) {
                                index2 = offS + src.getWidth() - 1;
                            } else {
                                index2 = index;
                            }

                            value1 += weights[weightsRead][a1[index2]];
                            value2 += weights[weightsRead][a2[index2]];
                            value3 += weights[weightsRead][a3[index2]];
                            value4 += weights[weightsRead][a4[index2]];
                            index++;
                            weightsRead++;
                        }

                        b1[i] = value1 / weightSum;
                        b2[i] = value2 / weightSum;
                        b3[i] = value3 / weightSum;
                        b4[i] = value4 / weightSum;

                        // Mode 1 writes the horizontal result directly to dst, with all four
                        // channels averaged, and returns right after this loop.
                        if (mode == 1) {
                            dst.getPixels()[k] = (byte) (value1 / weightSum);
                            dst.getPixels()[++k] = (byte) (value2 / weightSum);
                            dst.getPixels()[++k] = (byte) (value3 / weightSum);
                            dst.getPixels()[++k] = (byte) (value4 / weightSum);
                            k++;
                        }

                        if ((i + 1) % src.getWidth() == 0) {
                            offS += src.getWidth();
                        }
                    }
                }

                if (mode == 1) {
                    return dst.toBitmap();
                }

                // vertical pass; rows outside the image are clamped to the first or last row
                k = 0;
                for (int i = 0; i < src.getHeight(); i++) {
                    // index1 is the plane index of column 0 in the first tap's row; it is negative
                    // when the window starts above the image.
                    int index1 = i - TypeHelper.toInt(radius, 13);
                    index1 *= src.getWidth();
                    for (int j = 0; j < src.getWidth(); j++) {
                        int value1 = 0;
                        int value2 = 0;
                        int value3 = 0;
                        int value4 = 0;
                        int index2 = index1 + j;
                        int index3 = i - TypeHelper.toInt(radius, 13);
                        int weightsRead = 0;
                        for (int col = 0; col < offsetWeights.length; col++) {
                            // Mode 2 averages the original planes, which gives a vertical-only
                            // blur; other modes average the horizontally blurred planes. Both
                            // branches clamp the same way: above row 0 they use column j of row 0,
                            // and below the last row they use len - (width - j).
                            if (mode == 2) {
                                int sampleIndex;
                                if (index3 < 0) {
                                    sampleIndex = j;
                                } else if (index3 > src.getHeight() - 1) {
                                    sampleIndex = len - (src.getWidth() - j);
                                } else {
                                    sampleIndex = index2;
                                }

                                value1 += weights[weightsRead][a1[sampleIndex]];
                                value2 += weights[weightsRead][a2[sampleIndex]];
                                value3 += weights[weightsRead][a3[sampleIndex]];
                                value4 += weights[weightsRead][a4[sampleIndex]];
                            } else {
                                int sampleIndex;
                                if (index3 < 0) {
                                    sampleIndex = j;
                                } else if (index3 > src.getHeight() - 1) {
                                    sampleIndex = len - (src.getWidth() - j);
                                } else {
                                    sampleIndex = index2;
                                }

                                value1 += weights[weightsRead][b1[sampleIndex]];
                                value2 += weights[weightsRead][b2[sampleIndex]];
                                value3 += weights[weightsRead][b3[sampleIndex]];
                                value4 += weights[weightsRead][b4[sampleIndex]];
                            }

                            index2 += src.getWidth();
                            index3++;
                            weightsRead++;
                        }

                        dst.getPixels()[k] = (byte) (value1 / weightSum);
                        dst.getPixels()[++k] = (byte) (value2 / weightSum);
                        dst.getPixels()[++k] = (byte) (value3 / weightSum);
                        // The fourth byte of every pixel from this pass is written as -1, with all
                        // bits set, rather than value4 / weightSum. Only mode 1 keeps a blurred
                        // fourth channel.
                        dst.getPixels()[++k] = -1;
                        k++;
                    }
                }

                return dst.toBitmap();
            } finally {
                if (dst != null) {
                    dst.release();
                }

            }
        } finally {
            if (src != null) {
                src.release();
            }

        }
    }
}
