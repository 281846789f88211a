/*
 * Static filters that work on packed ARGB ints. Gamma, brightness, contrast and grayscale change
 * R, G and B in place and keep the alpha byte. The Otsu pair builds a luma histogram and picks the
 * threshold that best splits it in two. Adaptive thresholding turns tiled pixel blocks to
 * grayscale, joins them into one image and builds a summed-area table from it. It then sets each
 * pixel to black or white by comparing it with the mean of the window around it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;

public final class PixelFilters {

    private PixelFilters() {
    }

    /**
     * Keeps only the top byte of a packed pixel, the alpha channel.
     */
    public static final int ALPHA_MASK = 0xFF000000;
    /**
     * These luma weights add up to 1.0, so a weighted gray value stays within 0..255. The _F
     * constants hold the same weights as floats.
     */
    public static final double RED_LUMA_WEIGHT = 0.2126;
    public static final float RED_LUMA_WEIGHT_F = 0.2126f;
    public static final double GREEN_LUMA_WEIGHT = 0.7152;
    public static final float GREEN_LUMA_WEIGHT_F = 0.7152f;
    public static final double BLUE_LUMA_WEIGHT = 0.0722;
    public static final float BLUE_LUMA_WEIGHT_F = 0.0722f;

    /**
     * Builds one 256-entry lookup per channel holding 255*(i/255)^(1/gamma), then maps every pixel
     * through it. With gamma 2, input 64 gives 255*sqrt(0.251), about 128, so a gamma above 1
     * brightens midtones.
     */
    public static void applyGammaCorrection(int[] pixels, float redGamma, float greenGamma, float blueGamma) {
        final byte[] rMap = new byte[256];
        final byte[] gMap = new byte[256];
        final byte[] bMap = new byte[256];
        for (int i = 0; i < rMap.length; i++) {
            rMap[i] = (byte) MathUtils.min(255, TypeHelper.roundToInt((255d * MathUtils.pow(i / 255d, 1d / redGamma)) + 0.5d));
            gMap[i] = (byte) MathUtils.min(255, TypeHelper.roundToInt((255d * MathUtils.pow(i / 255d, 1d / greenGamma)) + 0.5d));
            bMap[i] = (byte) MathUtils.min(255, TypeHelper.roundToInt((255d * MathUtils.pow(i / 255d, 1d / blueGamma)) + 0.5d));
        }
        for (int i = 0; i < pixels.length; i++) {
            final int pixel = pixels[i];
            // The maps hold signed bytes, so entries of 128 and above read back as negative.
            // Masking with 0xff restores 0..255 before the shift.
            pixels[i] = (pixel & 0xff000000) | ((rMap[(pixel >> 16) & 0xff] & 0xff) << 16) | ((gMap[(pixel >> 8) & 0xff] & 0xff) << 8) | (bMap[pixel & 0xff] & 0xff);
        }
    }

    /**
     * Adds delta to each color channel and clamps the result to 0..255. For example, delta 40
     * takes 230 to 270, which is stored as 255. Clamping delta to ±255 loses nothing, because a
     * delta of ±255 already takes every channel to the limit.
     */
    public static void adjustBrightness(int[] pixels, int delta) {
        if (delta < -255) {
            delta = -255;
        } else if (delta > 255) {
            delta = 255;
        }
        final int[] rMap = new int[256];
        final int[] gMap = new int[256];
        final int[] bMap = new int[256];
        // All three tables get the same values, so every channel moves by the same amount.
        for (int pixelIndex = 0; pixelIndex < rMap.length; pixelIndex++) {
            rMap[pixelIndex] = pixelIndex + delta;
            gMap[pixelIndex] = pixelIndex + delta;
            bMap[pixelIndex] = pixelIndex + delta;
            if (rMap[pixelIndex] < 0) {
                rMap[pixelIndex] = 0;
            } else if (rMap[pixelIndex] > 255) {
                rMap[pixelIndex] = 255;
            }
            if (gMap[pixelIndex] < 0) {
                gMap[pixelIndex] = 0;
            } else if (gMap[pixelIndex] > 255) {
                gMap[pixelIndex] = 255;
            }
            if (bMap[pixelIndex] < 0) {
                bMap[pixelIndex] = 0;
            } else if (bMap[pixelIndex] > 255) {
                bMap[pixelIndex] = 255;
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            final int index = pixels[i];
            final int r = rMap[(index >> 16) & 0xff];
            final int g = gMap[(index >> 8) & 0xff];
            final int b = bMap[index & 0xff];
            pixels[i] = (index & 0xff000000)
                | (r << 16)
                | (g << 8)
                | b;
        }
    }

    /**
     * Treats delta as a percent clamped to ±100 and scales each channel's distance from mid gray
     * by ((100+delta)/100)². A delta of 0 gives factor 1 and no change, -100 gives 0 and flattens
     * every channel to mid gray, and 100 gives 4.
     */
    public static void adjustContrast(int[] pixels, float delta) {
        if (delta < -100f) {
            delta = -100f;
        } else if (delta > 100f) {
            delta = 100f;
        }
        final float m = (100f + delta) / 100f;
        final float contrastCoeficient = m * m;
        for (int i = 0; i < pixels.length; i++) {
            final int index = pixels[i];
            float r = ((index >> 16) & 0xff) / (float) 0xff;
            float g = ((index >> 8) & 0xff) / (float) 0xff;
            float b = (index & 0xff) / (float) 0xff;
            // Worked example at delta 100: channel 191 becomes 0.749, then (0.249*4)+0.5 = 1.496,
            // then 381.5 after scaling. The clamp below cuts that to 255.
            r = ((r - 0.5f) * contrastCoeficient) + 0.5f;
            g = ((g - 0.5f) * contrastCoeficient) + 0.5f;
            b = ((b - 0.5f) * contrastCoeficient) + 0.5f;
            r *= (float) 0xff;
            g *= (float) 0xff;
            b *= (float) 0xff;
            // The clamp keeps each value in 0..255 before rounding it to a byte.
            if (r < 0f) {
                r = 0f;
            } else if (r > 0xff) {
                r = 0xff;
            }
            if (g < 0f) {
                g = 0f;
            } else if (g > 0xff) {
                g = 0xff;
            }
            if (b < 0f) {
                b = 0f;
            } else if (b > 0xff) {
                b = 0xff;
            }
            pixels[i] = (index & 0xff000000)
                | ((TypeHelper.roundToByte(r) & 0xff) << 16)
                | ((TypeHelper.roundToByte(g) & 0xff) << 8)
                | (TypeHelper.roundToByte(b) & 0xff);
        }
    }

    /**
     * Rows may differ in length. The pixel count is the sum of the row lengths, and it must equal
     * the histogram total for findOtsuLevel to split the histogram correctly.
     */
    public static byte computeOtsuThreshold(int[][] rows) {
        int[] histogram = new int[256];
        int nPixels = 0;
        for (int[] row : rows) {
            for (int pixel : row) {
                // Luma is at most 255 because the weights add up to 1.0, so the rounded value
                // stays a valid bin index.
                int gray = TypeHelper.roundToInt(RED_LUMA_WEIGHT * ((pixel >> 16) & 0xff) + GREEN_LUMA_WEIGHT * ((pixel >> 8) & 0xff) + BLUE_LUMA_WEIGHT * (pixel & 0xff));
                histogram[gray]++;
            }
            nPixels += row.length;
        }
        return findOtsuLevel(histogram, nPixels);
    }

    /**
     * Tries each bin i as the split between background (bins 0..i) and foreground, scoring
     * wB*wF*(meanB-meanF)². Only a strictly greater score replaces the best, so the first split
     * with the top score wins. With two pixels at 10 and two at 200, the first split to reach the
     * top score is i=10, giving 2*2*190². Later splits up to 199 tie, and at 200 the foreground is
     * empty, so the result is 10. A histogram with one value returns 0. Levels above 127 come back
     * as negative bytes.
     */
    public static byte findOtsuLevel(int[] histogram, int nPixels) {
        float sum = 0;
        for (int i = 0; i < histogram.length; i++) {
            sum += (float) i * histogram[i];
        }
        float sumB = 0;
        int wB = 0;
        int wF = 0;
        float maxBetweenGroupsVariance = 0;
        int level = 0;
        for (int i = 0; i < histogram.length; i++) {
            wB += histogram[i];
            // Empty leading bins are skipped until the background holds some pixels, which avoids
            // dividing by zero.
            if (wB == 0) {
                continue;
            }
            wF = nPixels - wB;
            // Stops once every pixel is in the background, since the foreground mean would divide
            // by zero.
            if (wF == 0) {
                break;
            }
            sumB += (float) i * histogram[i];
            float meanB = sumB / wB;
            float meanF = (sum - sumB) / wF;
            // wB is cast to float before the multiplication, so wB*wF cannot overflow int on large
            // images.
            float betweenGroupsVariance = (float) wB * wF * (meanB - meanF) * (meanB - meanF);
            if (betweenGroupsVariance > maxBetweenGroupsVariance) {
                level = i;
                maxBetweenGroupsVariance = betweenGroupsVariance;
            }
        }
        return (byte) level;
    }

    /**
     * Replaces R, G and B with the rounded luma and keeps alpha. For opaque pure red, 0.2126*255
     * is about 54, giving 0xFF363636.
     */
    public static void convertToGrayscale(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            byte gray = TypeHelper.roundToByte(RED_LUMA_WEIGHT * ((pixel >> 16) & 0xff) + GREEN_LUMA_WEIGHT * ((pixel >> 8) & 0xff) + BLUE_LUMA_WEIGHT * (pixel & 0xff));
            pixels[i] = (pixel & ALPHA_MASK)
                | ((gray & 0xff) << 16)
                | ((gray & 0xff) << 8)
                | (gray & 0xff);
        }
    }


    /**
     * Blocks must come as row-major tiles. The first block of each row starts at the bottom of the
     * union so far, and each later block in that row shares the union's bottom. A windowSize of -1
     * picks a radius automatically; other values must be greater than 1 and fit the union. A
     * blackenizeCoefficient outside 0..1 falls back to 0.15.
     */
    public static void applyAdaptiveThreshold(PixelBlock[] colors,
                                              Size2 imageAreaSize,
                                              double blackenizeCoefficient,
                                              int windowSize) {
        if (colors == null) {
            throw new ArgumentNullException("colors");
        }
        Rectangle2 previousRect = Rectangle2.getEmpty();
        for (PixelBlock colorsImage : colors) {
            final Rectangle2 rect = colorsImage.getBounds();

            if ((rect.getLeft() == 0 && rect.getTop() != previousRect.getBottom())
                || (rect.getLeft() > 0 && rect.getBottom() != previousRect.getBottom())) {
                throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
            }
            // The union of all blocks seen so far is the reference for the next block's position.
            Rectangle2 newRect = Rectangle2.union(previousRect, rect);
            newRect.CloneTo(previousRect);
        }
        if (imageAreaSize.getWidth() > previousRect.getWidth()
            || imageAreaSize.getHeight() > previousRect.getHeight()
            || imageAreaSize.getWidth() <= 0 || imageAreaSize.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("imageAreaSize", "Parameter is incorrect due to too big or too small area size.");
        }
        if ((windowSize <= 1 && windowSize != -1)
            || windowSize > previousRect.getWidth()
            || windowSize > previousRect.getHeight()) {
            throw new ArgumentOutOfRangeException("windowSize", "Parameter is incorrect due to too big value or is negative.");
        }

        if ((blackenizeCoefficient < 0.0) || (blackenizeCoefficient > 1.0)) {
            blackenizeCoefficient = 0.15;
        }
        int totalWidth = imageAreaSize.getWidth();
        int totalHeight = imageAreaSize.getHeight();
        int windowRadius = windowSize;
        if (windowSize == -1) {
            // windowSize is used as a radius as it stands. In auto mode, width 800 gives max(3,
            // 100|1)/2 = 50, and width 16 gives max(3, 3)/2 = 1.
            windowRadius = MathUtils.max(3, imageAreaSize.getWidth() / 8 | 1) / 2;
        }
        int totalPixelCnt = 0;
        for (PixelBlock image : colors) {
            int[] imagePixels = image.getPixels();
            // This overwrites each block's own pixels with their gray values before the final pass
            // writes black or white into them.
            convertToGrayscale(imagePixels);

            totalPixelCnt += imagePixels.length;
        }

        // Block pixels are placed at their bounds in one row-major image of totalWidth columns.
        int[] integral_image = new int[totalPixelCnt];
        int[] grayPixels = new int[totalPixelCnt];
        for (PixelBlock image : colors) {
            int pixels[] = image.getPixels();
            Rectangle2 bounds = image.getBounds();
            for (int i = 0; i < pixels.length; i++) {
                int x = bounds.getLeft() + i % bounds.getWidth();
                int y = bounds.getTop() + i / bounds.getWidth();
                // Pixels outside imageAreaSize are not copied, so they stay zero in the gray
                // image.
                if (x < totalWidth && y < totalHeight) {
                    // Grayscale pixels have equal R, G and B, so the blue channel holds the gray
                    // value.
                    grayPixels[y * totalWidth + x] = pixels[i] & 0xFF;
                }
            }
        }
        // Each column keeps a running sum from top to bottom, and each entry adds the entry to its
        // left. The result is the sum of every pixel above and to the left, inclusive. Gray
        // [1,2;3,4] gives [1,3;4,10].
        for (int i = 0; i < totalWidth; i++) {
            int sum = 0;
            for (int j = 0; j < totalHeight; j++) {
                int index = j * totalWidth + i;

                sum += grayPixels[index];
                if (i == 0) {
                    integral_image[index] = sum;
                } else {
                    // index-1 is the same row in the previous column, which the earlier pass of
                    // the outer loop has already filled.
                    integral_image[index] = integral_image[index - 1] + sum;
                }
            }
        }

        // count walks each block's pixel array in the same row-major order in which the block was
        // laid into the gray image.
        for (PixelBlock image : colors) {
            int startX = MathUtils.max(image.getBounds().getLeft(), 0);
            int maxX = MathUtils.min(image.getBounds().getRight(), totalWidth);
            int startY = MathUtils.max(image.getBounds().getTop(), 0);
            int maxY = MathUtils.min(image.getBounds().getBottom(), totalHeight);
            int count = 0;
            final int[] pixels = image.getPixels();
            for (int j = startY; j < maxY; j++) {
                for (int i = startX; i < maxX; i++) {
                    //set the SXS window index
                    int i1 = i - windowRadius < 0 ? 0 : i - windowRadius;
                    int i2 = i + windowRadius >= totalWidth ? totalWidth - 1 : i + windowRadius;
                    int j1 = j - windowRadius < 0 ? 0 : j - windowRadius;
                    int j2 = j + windowRadius >= totalHeight ? totalHeight - 1 : j + windowRadius;

                    // index of current pixel
                    int grey_index = j * totalWidth + i;

                    // sum of the window taken from the integral image
                    int iBefore = i1 - 1 < 0 ? 0 : i1 - 1;
                    int jBefore = j1 - 1 < 0 ? 0 : j1 - 1;
                    // Gets the window sum by inclusion–exclusion on the integral image:
                    // bottom-right, minus the part above, minus the part to the left, plus the
                    // overlap.
                    int count1 = integral_image[j2 * totalWidth + i2] - integral_image[jBefore * totalWidth + i2] - integral_image[j2 * totalWidth + iBefore] + integral_image[jBefore * totalWidth + iBefore];

                    //input image pixel is not above (mean*(1-blackenizeCoefficient))?
                    //if true, set to zero (i.e, black)
                    int true_value = grayPixels[grey_index] * ((i2 - i1) * (j2 - j1))
                        <= TypeHelper.truncate(count1 * (1.0 - blackenizeCoefficient)) ? 0 : 255;
                    // Keeps the block's original alpha byte and writes the same 0 or 255 into R, G
                    // and B.
                    pixels[count] = ((pixels[count] >> 24) & 0xff) << 24
                        | (true_value << 16)
                        | (true_value << 8)
                        | true_value;
                    count++;

                }
            }
        }
    }
}
