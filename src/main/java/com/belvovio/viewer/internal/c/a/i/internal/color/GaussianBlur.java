/*
 * Blurs an image with a separable integer kernel whose weights rise quadratically toward the
 * center. buildKernel fills the weights and, for each tap, a table of the weight times every byte
 * value, so the passes only add table entries. applyBlur copies the pixels into four per-channel
 * arrays and runs a horizontal pass into the blurred arrays. It then runs a vertical pass over
 * either those arrays or the raw channels, writing into a second locked buffer. Mode 1 stops after
 * the horizontal pass, mode 2 runs only the vertical pass, and any other value runs both.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.ImageBase;

public class GaussianBlur {
    /**
     * Pass selection is read on each applyBlur call, so changing it needs no kernel rebuild.
     */
    private int mode;
    private int radius;
    /**
     * Tap weights, 2 * radius + 1 long; this length sets the tap count in both passes.
     */
    private int[] weights;
    /**
     * kernelTables[k][v] equals weights[k] * v for v in 0..255.
     */
    private int[][] kernelTables;
    /**
     * Sum of all weights, which each pass divides by. A uniform region keeps its value, and since
     * every table entry is at most 255 times its weight, the quotient never exceeds 255.
     */
    private int weightSum;

    public GaussianBlur(int radius, int mode) {
        this.radius = radius;
        this.mode = mode;
        this.buildKernel();
    }

    public GaussianBlur(int radius) {
        this(radius, 0);
    }

    public GaussianBlur() {
        this(1, 0);
    }

    private void buildKernel() {
        // A negative radius gives a negative length here and the allocation throws; radius 0 gives
        // a single tap of weight 1, which leaves the image unchanged.
        int windowLength = this.radius * 2 + 1;
        this.weights = new int[windowLength];
        this.kernelTables = new int[windowLength][256];
        this.weightSum = 0;

        int offset;
        int left;
        int right;

        for(offset = 1; offset <= this.radius; ++offset) {
            left = this.radius - offset;
            right = this.radius + offset;
            // Weight is (left + 1)²: radius 1 gives [1, 4, 1] with sum 6, and radius 2 gives [1,
            // 4, 9, 4, 1] with sum 19.
            int weight = (left + 1) * (left + 1);
            this.weights[left] = weight;
            this.weights[right] = weight;
            this.weightSum += this.weights[right] + this.weights[left];

            for(int value = 0; value < 256; ++value) {
                int product = this.weights[right] * value;
                this.kernelTables[left][value] = product;
                this.kernelTables[right][value] = product;
            }
        }

        // The center gets (radius + 1)² after the loop, since the loop only covers offsets
        // 1..radius.
        this.weights[this.radius] = (this.radius + 1) * (this.radius + 1);
        this.weightSum += this.weights[this.radius];

        for(offset = 0; offset < 256; ++offset) {
            this.kernelTables[this.radius][offset] = this.weights[this.radius] * offset;
        }

    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setRadius(int value) {
        // The kernel depends on radius, so it is rebuilt at once.
        this.radius = value;
        this.buildKernel();
    }

    public Bitmap2 applyBlur(ImageBase image) {
        // source wraps a new Bitmap2 built from image; both buffers are disposed in the finally
        // blocks, after any return value is computed.
        PixelBuffer source = new PixelBuffer(new Bitmap2(image));
        try {
            PixelBuffer target = new PixelBuffer(new Bitmap2(image.getWidth22(), image.getHeight20()));
            try {
                int pixelCount = source.getWidth() * source.getHeight();
                int[] channel0 = new int[pixelCount];
                int[] channel1 = new int[pixelCount];
                int[] channel2 = new int[pixelCount];
                int[] channel3 = new int[pixelCount];
                int[] blurred0 = new int[pixelCount];
                int[] blurred1 = new int[pixelCount];
                int[] blurred2 = new int[pixelCount];
                int[] blurred3 = new int[pixelCount];
                int byteIndex = 0;
                byte[] sourceBytes = source.getBuffer();

                // Reads four bytes per pixel back to back from the start of the buffer;
                // channel0..channel3 hold byte positions 0..3 of each pixel, masked to 0..255.
                for(int p = 0; p < pixelCount; ++p) {
                    channel0[p] = sourceBytes[byteIndex] & 255;
                    ++byteIndex;
                    channel1[p] = sourceBytes[byteIndex] & 255;
                    ++byteIndex;
                    channel2[p] = sourceBytes[byteIndex] & 255;
                    ++byteIndex;
                    channel3[p] = sourceBytes[byteIndex] & 255;
                    ++byteIndex;
                }

                int rowStart = 0;
                int outIndex = 0;
                byte[] targetBytes = target.getBuffer();
                // horizontal pass
                if (this.mode != 2) {
                    for(int p = 0; p < pixelCount; ++p) {
                        int sum3 = 0;
                        int sum2 = 0;
                        int sum1 = 0;
                        int sum0 = 0;
                        // Taps run from p - radius to p + radius, and indexes outside the current
                        // row are clamped to its first or last pixel; with width 5 and radius 1, p
                        // = 5 starts a row, so tap 4 is clamped to 5.
                        int sample = p - this.radius;

                        for(int k = 0; k < this.weights.length; ++k) {
                            int index;
                            if (sample < rowStart) {
                                index = rowStart;
                            } else if (sample > rowStart + source.getWidth() - 1) {
                                index = rowStart + source.getWidth() - 1;
                            } else {
                                index = sample;
                            }

                            sum0 += this.kernelTables[k][channel0[index]];
                            sum1 += this.kernelTables[k][channel1[index]];
                            sum2 += this.kernelTables[k][channel2[index]];
                            sum3 += this.kernelTables[k][channel3[index]];
                            ++sample;
                        }

                        // Integer division truncates: a sum of 761 with weightSum 6 gives 126.
                        blurred0[p] = sum0 / this.weightSum;
                        blurred1[p] = sum1 / this.weightSum;
                        blurred2[p] = sum2 / this.weightSum;
                        blurred3[p] = sum3 / this.weightSum;
                        // In horizontal-only mode the result goes straight to the target, four
                        // bytes per pixel in source order.
                        if (this.mode == 1) {
                            targetBytes[outIndex] = (byte)(sum0 / this.weightSum);
                            ++outIndex;
                            targetBytes[outIndex] = (byte)(sum1 / this.weightSum);
                            ++outIndex;
                            targetBytes[outIndex] = (byte)(sum2 / this.weightSum);
                            ++outIndex;
                            targetBytes[outIndex] = (byte)(sum3 / this.weightSum);
                            ++outIndex;
                        }

                        // rowStart moves to the next row after the row's last pixel, which keeps
                        // the clamp in step with p.
                        if ((p + 1) % source.getWidth() == 0) {
                            rowStart += source.getWidth();
                        }
                    }
                }

                // toBitmap runs before the finally blocks unlock the buffers, so the bytes reach
                // the locked bitmap first.
                if (this.mode == 1) {
                    return target.toBitmap();
                }

                // vertical pass, over the source for vertical-only mode and over the horizontal result otherwise
                int vertIndex = 0;

                for(int y = 0; y < source.getHeight(); ++y) {
                    int firstRow = y - this.radius;
                    int firstOffset = firstRow * source.getWidth();

                    for(int x = 0; x < source.getWidth(); ++x) {
                        int sum3 = 0;
                        int sum2 = 0;
                        int sum1 = 0;
                        int sum0 = 0;
                        // Taps walk down the column from row y - radius, one width per step; rows
                        // above the image use row 0 and rows below use the last row. With width 5
                        // and height 4, x = 2 below the bottom maps to 20 - 3 = 17, the last row's
                        // column 2.
                        int sample = firstOffset + x;
                        int sampleRow = firstRow;

                        for(int k = 0; k < this.weights.length; ++k) {
                            if (this.mode == 2) {
                                int index;
                                if (sampleRow < 0) {
                                    index = x;
                                } else if (sampleRow > source.getHeight() - 1) {
                                    index = pixelCount - (source.getWidth() - x);
                                } else {
                                    index = sample;
                                }

                                sum0 += this.kernelTables[k][channel0[index]];
                                sum1 += this.kernelTables[k][channel1[index]];
                                sum2 += this.kernelTables[k][channel2[index]];
                                sum3 += this.kernelTables[k][channel3[index]];
                            } else {
                                int index;
                                if (sampleRow < 0) {
                                    index = x;
                                } else if (sampleRow > source.getHeight() - 1) {
                                    index = pixelCount - (source.getWidth() - x);
                                } else {
                                    index = sample;
                                }

                                sum0 += this.kernelTables[k][blurred0[index]];
                                sum1 += this.kernelTables[k][blurred1[index]];
                                sum2 += this.kernelTables[k][blurred2[index]];
                                sum3 += this.kernelTables[k][blurred3[index]];
                            }

                            sample += source.getWidth();
                            ++sampleRow;
                        }

                        // vertIndex advances four bytes per pixel, in the same order the channels
                        // were read.
                        targetBytes[vertIndex] = (byte)(sum0 / this.weightSum);
                        ++vertIndex;
                        targetBytes[vertIndex] = (byte)(sum1 / this.weightSum);
                        ++vertIndex;
                        targetBytes[vertIndex] = (byte)(sum2 / this.weightSum);
                        ++vertIndex;
                        targetBytes[vertIndex] = (byte)(sum3 / this.weightSum);
                        ++vertIndex;
                    }
                }

                return target.toBitmap();
            } finally {
                // Unlocks the target bitmap on every exit path, including exceptions.
                if (target != null) {
                    target.dispose();
                }
            }
        } finally {
            if (source != null) {
                source.dispose();
            }
        }
    }
}
