/*
 * Blurs an image with a separable weighted kernel over 8-bit channels, as a horizontal pass and
 * then a vertical pass. The constructor fixes sigma and edgeAction and builds the kernel once.
 * blur copies the source into a PixelBuffer, splits its four bytes per pixel into channel arrays,
 * convolves them, and writes bytes into a second buffer that becomes the result. edgeAction picks
 * the passes: 1 returns after the horizontal pass, 2 runs only the vertical pass on the unblurred
 * channels, and any other value runs both in sequence. Both buffers are disposed whether blur
 * returns or throws.
 */
package com.belvovio.viewer.internal.filter.blur;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.render.core.impl.drawing.imaging.Bitmap;
import com.belvovio.viewer.internal.drawing.ImageBase;

public class GaussianBlurFilter
{
    public GaussianBlurFilter(float sigma, int edgeAction)
    {
        this.sigma = sigma;
        this.edgeAction = edgeAction;
        buildKernel();
    }

    /**
     * The radius is used as sigma, with edgeAction 0.
     */
    public GaussianBlurFilter(int radius)
    {
        this(radius, 0);
    }

    public GaussianBlurFilter()
    {
        this(1.0f, 0);
    }

    /**
     * Fills weights and a lookup table where weightTable[tap][value] is weight times value for
     * channel values 0..255, so the passes add table entries instead of multiplying. Taps at equal
     * distance on either side of the centre share the weight (after + 1) squared, which grows
     * toward the centre. weightSum gathers every weight for the later division. Taking the
     * converted indices as sigma - i and sigma + i, sigma 2 gives weights 1, 4, 9, 4, 1 and a
     * weightSum of 19. weightSum is only ever added to, so this must run once per instance.
     */
    private void buildKernel()
    {
        weights = new int[CharFactory.toIndex(sigma * 2 + 1, 13)];
        weightTable = new int[CharFactory.toIndex(sigma * 2 + 1, 13)][256];
        for (int i = 1; i <= sigma; i++)
        {
            int after = CharFactory.toIndex(sigma - i, 13); // index to weights table
            int before = CharFactory.toIndex(sigma + i, 13);
            int w = (after + 1) * (after + 1); // some power law
            weights[after] = w;
            weights[before] = w;
            weightSum += weights[before] + weights[after];
            for (int j = 0; j < 256; j++)
            {
                int k = weights[before] * j;
                weightTable[after][j] = k;
                weightTable[before][j] = k;
            }
        }
        // The loop covers only offsets 1..sigma, so the centre tap is set here, with the largest
        // weight, (sigma + 1) squared.
        weights[CharFactory.toIndex(sigma, 13)] = CharFactory.toIndex((sigma + 1) * (sigma + 1), 13);
        weightSum += weights[CharFactory.toIndex(sigma, 13)];
        for (int j = 0; j < 256; j++)
        {
            weightTable[CharFactory.toIndex(sigma, 13)][j] = weights[CharFactory.toIndex(sigma, 13)] * j;
        }
    }

    public final Bitmap blur(ImageBase srcImage)
    {
        PixelBuffer src = new PixelBuffer(new Bitmap(srcImage));
        try
        {
            // Output buffer of the same size, written four bytes per pixel, with k1 as the byte
            // cursor.
            PixelBuffer temp = new PixelBuffer(new Bitmap(srcImage.getWidth(), srcImage.getHeight()));
            try
            {
                // create blurred image
                int nPixels = src.getWidth() * src.getHeight();
                // The *1 arrays hold source values and the *2 arrays hold the horizontal result,
                // both indexed by row-major pixel number.
                int[] red1 = new int[nPixels];
                int[] red2 = new int[nPixels];
                int[] green1 = new int[nPixels];
                int[] green2 = new int[nPixels];
                int[] blue1 = new int[nPixels];
                int[] blue2 = new int[nPixels];
                int[] alpha1 = new int[nPixels];
                int[] alpha2 = new int[nPixels];

                for (int i = 0, k = 0; i < nPixels; i++)
                {
                    // Masking with 0xFF maps signed bytes to 0..255, the column range of
                    // weightTable.
                    red1[i] = src.getBuffer()[k] & 0xFF;
                    green1[i] = src.getBuffer()[++k] & 0xFF;
                    blue1[i] = src.getBuffer()[++k] & 0xFF;
                    alpha1[i] = src.getBuffer()[++k] & 0xFF;
                    k++;
                }

                int sum1;
                int sum2;
                int sum3;
                int sum4;
                int k;
                // yOffset is the index of the current row's first pixel and bounds the horizontal
                // taps.
                int yOffset = 0; // y offset in convolving pixel matrix for current point
                // in blur
                if (edgeAction != 2)
                {
                    // Each output pixel sums weights.length taps starting sigma pixels to its
                    // left.
                    for (int i = 0, k1 = 0; i < nPixels; i++)
                    {
                        sum1 = sum2 = sum3 = sum4 = 0;
                        k = i - CharFactory.toIndex(sigma, 13); // left index to pixel in source image
                        for (int j = 0; j < weights.length; j++)
                        {
                            // need to check edge cases
                            int pos = k < 0 + yOffset ? // out of picture bound from left
                                    yOffset :
                                    k > yOffset + src.getWidth() - 1 ?// out of picture bound from right
                                            yOffset + src.getWidth() - 1 : k;
                            // pos clamps each tap to [yOffset, yOffset + width - 1], so taps past
                            // a row edge repeat the edge pixel instead of reading the neighbouring
                            // row. With width 10 and sigma 2, pixel 10 (the first pixel of row 1)
                            // reads pixel 10 for both of its left taps.
                            sum1 += weightTable[j][red1[pos]];
                            sum2 += weightTable[j][green1[pos]];
                            sum3 += weightTable[j][blue1[pos]];
                            sum4 += weightTable[j][alpha1[pos]];
                            k++;
                        }
                        // Dividing by weightSum gives the weighted average, which stays within
                        // 0..255 because every weight is positive.
                        red2[i] = sum1 / weightSum; // divide result by weight sum
                        green2[i] = sum2 / weightSum;
                        blue2[i] = sum3 / weightSum;
                        alpha2[i] = sum4 / weightSum;

                        // The horizontal result goes straight to the output only in mode 1,
                        // because that mode returns right after this pass.
                        if (edgeAction == 1)
                        {
                            // The byte cast keeps the low eight bits, so values above 127 are
                            // stored as negative numbers and read back correctly with & 0xFF.
                            temp.getBuffer()[k1] = (byte) (sum1 / weightSum);
                            k1++;
                            temp.getBuffer()[k1] = (byte) (sum2 / weightSum);
                            k1++;
                            temp.getBuffer()[k1] = (byte) (sum3 / weightSum);
                            k1++;
                            temp.getBuffer()[k1] = (byte) (sum4 / weightSum);
                            k1++;
                        }

                        if ((i + 1) % src.getWidth() == 0)
                        {
                            // if we exceed the current row of pixels in source image
                            yOffset += src.getWidth();
                        }
                    }
                }
                if (edgeAction == 1)
                    return temp.toImage();

                // Vertical pass: each output pixel sums weights.length taps down its column,
                // starting sigma rows above it.
                for (int i = 0, k1 = 0; i < src.getHeight(); i++)
                {
                    int y = i - CharFactory.toIndex(sigma, 13);
                    // upper row
                    int yPtr = y * src.getWidth();
                    for (int j = 0; j < src.getWidth(); j++)
                    {
                        sum1 = sum2 = sum3 = sum4 = 0;
                        // k2 moves down one row per tap, and k3 tracks that tap's row number for
                        // the edge test.
                        int k2 = yPtr + j, k3 = y; // k2: index of pixel at upper left pixel of culvolution
                        // matrix in source image, k3 - y-index in edge case.
                        for (int l = 0; l < weights.length; l++)
                        {
                            // need to check edge cases
                            int pos = edgeAction == 2 ?
                                    k3 < 0 ?
                                            // out of picture bound from up
                                            j :
                                            k3 > src.getHeight() - 1 ?
                                                    // out of picture bound from bottom
                                                    nPixels - (src.getWidth() - j) : k2 :
                                    k3 < 0 ?
                                            // out of picture bound from up
                                            j :
                                            k3 > src.getHeight() - 1 ?
                                                    // out of picture bound from bottom
                                                    nPixels - (src.getWidth() - j) : k2;
                            // Taps above the top reuse row 0 of column j, and taps below the
                            // bottom reuse the last row: with width 10, height 4 and j 3, that is
                            // 40 - 7 = 33. Mode 2 reads the original channels, so only this pass
                            // blurs. Other modes read the *2 arrays, so the two passes together
                            // give a 2D blur.
                            if (edgeAction == 2)
                            {
                                sum1 += weightTable[l][red1[pos]];
                                sum2 += weightTable[l][green1[pos]];
                                sum3 += weightTable[l][blue1[pos]];
                                sum4 += weightTable[l][alpha1[pos]];
                            }
                            else
                            {
                                sum1 += weightTable[l][red2[pos]];
                                sum2 += weightTable[l][green2[pos]];
                                sum3 += weightTable[l][blue2[pos]];
                                sum4 += weightTable[l][alpha2[pos]];
                            }
                            k2 += src.getWidth(); // points to next row
                            k3++;
                        }
                        temp.getBuffer()[k1] = (byte) (sum1 / weightSum);
                        k1++;
                        temp.getBuffer()[k1] = (byte) (sum2 / weightSum);
                        k1++;
                        temp.getBuffer()[k1] = (byte) (sum3 / weightSum);
                        k1++;
                        // The fourth byte of every output pixel is written as -1, that is 0xFF, so
                        // the blurred fourth channel is dropped here.
                        temp.getBuffer()[k1] = -1;
                        k1++;
                    }
                }
                // The return value is built before the finally blocks dispose temp and src.
                return temp.toImage();
            }
            finally
            {
                if (temp != null)
                {
                    temp.dispose();
                }
            }
        }
        finally
        {
            if (src != null)
            {
                src.dispose();
            }
        }
    }

    private int[] weights;
    private float sigma;
    private int edgeAction;
    private int weightSum;
    private int[][] weightTable;
}
