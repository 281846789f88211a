/*
 * Blurs a mask bitmap with a separable kernel of length 2*radius+1 whose weights grow
 * quadratically toward the centre. The constructor builds the kernel and a table of weight*value
 * products once. blur unpacks the source into four per-channel int arrays and runs a horizontal
 * pass, clamped to the current row, into a second set of arrays. A vertical pass, clamped to the
 * first and last row, then writes bytes into a new bitmap. mode 1 stops after the horizontal pass,
 * mode 2 runs only the vertical pass on the unblurred channels, and any other value runs both.
 */
package com.belvovio.viewer.internal.blur;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.ported.system.graphics.drawing.MaskSpec;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public class BoxBlurFilter {
    /**
     * Half-width of the kernel; converted by TypeUtil.toInt, it is the centre index of the kernel
     * and the offset of the first tap in each pass.
     */
    private float radius;
    // 0: horizontal and vertical pass, 1: horizontal pass only, 2: vertical pass only
    private int mode;
    /**
     * Weight of each tap, with index radius as the centre; for radius 2 the weights are 1, 4, 9,
     * 4, 1.
     */
    private int[] kernelWeights;
    /**
     * weightTable[k][v] holds kernelWeights[k] * v for every byte value v, so each tap in the
     * passes is a table lookup rather than a multiplication.
     */
    private int[][] weightTable;
    /**
     * Divisor that turns a weighted sum back into a 0..255 channel value, 19 for radius 2; it is
     * only added to, starting from zero, in the single initKernel call each constructor makes.
     */
    private int weightSum;

    public BoxBlurFilter(float radius, int mode) {
        this.radius = radius;
        this.mode = mode;
        // The kernel depends only on radius, so it is built once here and reused by every blur
        // call.
        this.initKernel();
    }

    public BoxBlurFilter(int radius) {
        this(radius, 0);
    }

    public BoxBlurFilter() {
        // Radius 1 gives weights 1, 4, 1 and a weightSum of 6.
        this(1.0f, 0);
    }

    /**
     * Fills taps in pairs from the centre outward, then sets the centre. For radius 2, i = 1 gives
     * indices 1 and 3 weight 4 and i = 2 gives indices 0 and 4 weight 1. The centre, index 2, gets
     * 9, and weightSum ends at 19.
     */
    private void initKernel() {
        this.kernelWeights = new int[TypeUtil.toInt(this.radius * 2.0f + 1.0f, 13)];
        this.weightTable = new int[this.kernelWeights.length][256];

        for (int i = 1; i <= this.radius; ++i) {
            int leftIndex = TypeUtil.toInt(this.radius - i, 13);
            int rightIndex = TypeUtil.toInt(this.radius + i, 13);
            this.kernelWeights[leftIndex] = (leftIndex + 1) * (leftIndex + 1);
            // The mirrored tap takes the same weight as its left partner, which keeps the kernel
            // symmetric.
            this.kernelWeights[rightIndex] = (leftIndex + 1) * (leftIndex + 1);
            this.weightSum += this.kernelWeights[rightIndex] + this.kernelWeights[leftIndex];

            for (int j = 0; j < 256; ++j) {
                // Both mirrored rows of the table hold the same products because both taps share
                // one weight.
                this.weightTable[leftIndex][j] = j * this.kernelWeights[rightIndex];
                this.weightTable[rightIndex][j] = j * this.kernelWeights[rightIndex];
            }
        }

        // The centre tap is set after the loop because the loop only reaches offsets 1..radius
        // from it.
        this.kernelWeights[TypeUtil.toInt(this.radius, 13)] = TypeUtil.toInt((this.radius + 1.0f) * (this.radius + 1.0f),
                13);
        this.weightSum += this.kernelWeights[TypeUtil.toInt(this.radius, 13)];

        for (int i = 0; i < 256; ++i) {
            this.weightTable[TypeUtil.toInt(this.radius, 13)][i] = this.kernelWeights[TypeUtil.toInt(
                    this.radius, 13)] * i;
        }
    }

    /**
     * Copies the mask into a locked source buffer, blurs it through the channel arrays and returns
     * a new bitmap of the same size. The result is flushed while its lock is still held. Both
     * locks are released in the finally blocks even if a pass throws.
     */
    public final RasterBitmap blur(MaskSpec bitmap) {
        PixelBuffer sourceImage = null;

        try {
            sourceImage = new PixelBuffer(new RasterBitmap(bitmap));
            PixelBuffer destImage = null;

            try {
                // Starts blank; each pixel is then written by the last pass that runs.
                destImage = new PixelBuffer(new RasterBitmap(bitmap.getWidth(), bitmap.getHeight()));
                // Pixel count; the channel arrays hold pixel (x, y) at y * width + x.
                int chunkSize = sourceImage.getWidth() * sourceImage.getHeight();
                int[] red0 = new int[chunkSize];
                int[] green0 = new int[chunkSize];
                int[] blue0 = new int[chunkSize];
                int[] alpha0 = new int[chunkSize];
                int[] red1 = new int[chunkSize];
                int[] green1 = new int[chunkSize];
                int[] blue1 = new int[chunkSize];
                int[] alpha1 = new int[chunkSize];
                int bufferPos = 0;

                int position;
                // Unpacks four consecutive bytes per pixel, in buffer order, into the 0 arrays,
                // masked to 0..255 so they can index the 256-entry weight rows.
                for (position = 0; position < chunkSize; ++position) {
                    red0[position] = sourceImage.getBuffer()[bufferPos] & 255;
                    green0[position] = sourceImage.getBuffer()[++bufferPos] & 255;
                    blue0[position] = sourceImage.getBuffer()[++bufferPos] & 255;
                    alpha0[position] = sourceImage.getBuffer()[++bufferPos] & 255;
                    ++bufferPos;
                }

                // position now tracks the index of the first pixel of the current row, and
                // bufferPos restarts for writing the destination.
                position = 0;
                bufferPos = 0;
                int i;
                int j;
                int k;
                int x;
                int c;
                int index;
                // Horizontal pass, skipped only in mode 2; it reads the 0 arrays and fills the 1
                // arrays.
                if (this.mode != 2) {
                    for (i = 0; i < chunkSize; ++i) {
                        j = 0;
                        k = 0;
                        x = 0;
                        c = 0;
                        // index walks the taps from radius pixels left of i to radius pixels right
                        // of it.
                        index = i - TypeUtil.toInt(this.radius, 13);

                        for (int k1 = 0; k1 < this.kernelWeights.length; ++k1) {
                            int index1;
                            // Taps past either end of the row reuse the row's first or last pixel,
                            // so no tap reads a neighbouring row; at the first pixel of a row with
                            // radius 2, both left taps read that pixel.
                            if (index < position) {
                                index1 = position;
                            } else if (index > position + sourceImage.getWidth() - 1) {
                                index1 = position + sourceImage.getWidth() - 1;
                            } else {
                                index1 = index;
                            }

                            j += this.weightTable[k1][red0[index1]];
                            k += this.weightTable[k1][green0[index1]];
                            x += this.weightTable[k1][blue0[index1]];
                            c += this.weightTable[k1][alpha0[index1]];
                            ++index;
                        }

                        // The weights applied sum to weightSum, so each quotient stays within
                        // 0..255.
                        red1[i] = j / this.weightSum;
                        green1[i] = k / this.weightSum;
                        blue1[i] = x / this.weightSum;
                        alpha1[i] = c / this.weightSum;
                        // In mode 1 this pass is the final one, so it also writes all four
                        // channels, including the fourth, to the destination.
                        if (this.mode == 1) {
                            destImage.getBuffer()[bufferPos] = (byte) (j / this.weightSum);
                            destImage.getBuffer()[++bufferPos] = (byte) (k / this.weightSum);
                            destImage.getBuffer()[++bufferPos] = (byte) (x / this.weightSum);
                            destImage.getBuffer()[++bufferPos] = (byte) (c / this.weightSum);
                            ++bufferPos;
                        }

                        // After the last pixel of a row, position moves to the next row start so
                        // that clamping uses that row's bounds.
                        if ((i + 1) % sourceImage.getWidth() == 0) {
                            position += sourceImage.getWidth();
                        }
                    }
                }

                if (this.mode == 1) {
                    return destImage.flush();
                } else {
                    bufferPos = 0;

                    // Vertical pass; j is the row of the topmost tap and k that row's array
                    // offset, which is negative near the top.
                    for (i = 0; i < sourceImage.getHeight(); ++i) {
                        j = i - TypeUtil.toInt(this.radius, 13);
                        k = j * sourceImage.getWidth();

                        for (x = 0; x < sourceImage.getWidth(); ++x) {
                            // The loop variables are reused as sums here: k2 for the first
                            // channel, position for the second, index for the third and c for the
                            // fourth.
                            c = 0;
                            index = 0;
                            position = 0;
                            int k2 = 0;
                            // p is the array index of the current tap and z its row; both advance
                            // one row per tap.
                            int p = k + x;
                            int z = j;

                            for (int k3 = 0; k3 < this.kernelWeights.length; ++k3) {
                                int index2;
                                // Mode 2 filters the unblurred 0 arrays; other modes filter the
                                // horizontally blurred 1 arrays, so the two passes together give a
                                // 2D blur.
                                if (this.mode == 2) {
                                    // Taps above row 0 read column x of row 0, and taps below the
                                    // last row read column x of the last row, at chunkSize -
                                    // (width - x).
                                    if (z < 0) {
                                        index2 = x;
                                    } else if (z > sourceImage.getHeight() - 1) {
                                        index2 = chunkSize - (sourceImage.getWidth() - x);
                                    } else {
                                        index2 = p;
                                    }

                                    k2 += this.weightTable[k3][red0[index2]];
                                    position += this.weightTable[k3][green0[index2]];
                                    index += this.weightTable[k3][blue0[index2]];
                                    c += this.weightTable[k3][alpha0[index2]];
                                } else {
                                    if (z < 0) {
                                        index2 = x;
                                    } else if (z > sourceImage.getHeight() - 1) {
                                        index2 = chunkSize - (sourceImage.getWidth() - x);
                                    } else {
                                        index2 = p;
                                    }

                                    k2 += this.weightTable[k3][red1[index2]];
                                    position += this.weightTable[k3][green1[index2]];
                                    index += this.weightTable[k3][blue1[index2]];
                                    c += this.weightTable[k3][alpha1[index2]];
                                }

                                p += sourceImage.getWidth();
                                ++z;
                            }

                            destImage.getBuffer()[bufferPos] = (byte) (k2 / this.weightSum);
                            destImage.getBuffer()[++bufferPos] = (byte) (position / this.weightSum);
                            destImage.getBuffer()[++bufferPos] = (byte) (index / this.weightSum);
                            // This pass sets the fourth byte of each pixel to 255 and does not
                            // write the summed fourth channel.
                            destImage.getBuffer()[++bufferPos] = (byte) 255;
                            ++bufferPos;
                        }
                    }

                    return destImage.flush();
                }
            } finally {
                // dispose unlocks each bitmap, the destination here and then the source in the
                // outer block.
                if (destImage != null) {
                    destImage.dispose();
                }

            }
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }

        }
    }
}
