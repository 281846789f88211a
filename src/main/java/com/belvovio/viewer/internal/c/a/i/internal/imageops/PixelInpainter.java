/*
 * Repairs pixels of one exact mask colour inside a region of a raster by box-averaging their
 * surroundings. A mask pixel qualifies only when one of its four direct neighbours is not
 * mask-like; every pixel in a square around it is then replaced by the mean of a larger square
 * window. Windows read only the pixels as loaded, results go to a separate array, and that array
 * is saved for the whole region in one call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageops;

import com.belvovio.viewer.internal.drawing3.Color;
import com.belvovio.viewer.internal.drawing3.RasterImage;
import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Fills masked pixels from their surroundings.
 */
public final class PixelInpainter {
    /**
     * For every pixel of the mask color that borders a non-mask pixel, replaces each
     * pixel in its neighbourhood by the average of a window around it, then writes the
     * result to the target raster.
     *
     * @param workingRaster
     *            the raster the pixels are read from
     * @param canvas
     *            the raster the result is written to
     * @param distance
     *            half of the neighbourhood and window radius
     * @param activeRegion
     *            bounds associated with the current active region
     * @param luminanceGate
     *            color marking the pixels to fill; when opaque it is also used for samples outside the region
     */
    public static void applyColorInpainting(final RasterImage workingRaster, final RasterImage canvas,
                                            final int distance, final Rectangle activeRegion, final Color luminanceGate) {
        // The mask is matched as a whole ARGB int, and its channels are kept apart because
        // out-of-region samples add them to the sums when its alpha is nonzero.
        final int maskArgb = luminanceGate.toArgb();
        final int maskAlpha = luminanceGate.getA() & 0xFF;
        final int maskRed = luminanceGate.getR() & 0xFF;
        final int maskGreen = luminanceGate.getG() & 0xFF;
        final int maskBlue = luminanceGate.getB() & 0xFF;
        // With a transparent mask, any neighbour whose alpha is zero counts as masked, whatever
        // its RGB; otherwise only an exact ARGB match does.
        final boolean transparentMask = maskAlpha == 0;

        // Sampling reads only pixels and writing touches only outputPixels, so pixels outside
        // every rewritten square keep the values loaded into outputPixels.
        final int[] pixels = workingRaster.loadArgb32Pixels(activeRegion);
        final int[] outputPixels = workingRaster.loadArgb32Pixels(activeRegion);

        final int height = activeRegion.getHeight();
        final int width = activeRegion.getWidth();
        final int maxX = width - 1;
        final int maxY = height - 1;

        // The window side is 2*halfWindow+1, so distance 1 gives halfWindow 2, a 5x5 window and
        // windowArea 25; the rewritten square below uses the same radius.
        final int halfWindow = distance * 2;
        final int windowArea = (halfWindow * 2 + 1) * (halfWindow * 2 + 1);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int rowOffset = y * width;
                final int index = rowOffset + x;

                // Clamping means a missing neighbour on an edge is the pixel itself, which is
                // masked and so never selects a replacement.
                final int topRow = MathHelper.Max(y - 1, 0) * width;
                final int bottomRow = MathHelper.Min(y + 1, maxY) * width;

                if (pixels[index] != maskArgb) {
                    continue;
                }

                final int topIndex = topRow + x;
                final int leftIndex = rowOffset + MathHelper.Max(x - 1, 0);
                final int rightIndex = rowOffset + MathHelper.Min(x + 1, maxX);
                final int bottomIndex = bottomRow + x;

                // Top, left, right and bottom are tried in that order; replacement only records
                // whether any neighbour lies outside the mask, because the colour actually written
                // comes from the averaging below.
                int replacement = maskArgb;
                int neighbor = pixels[topIndex];
                if (!transparentMask && neighbor != maskArgb || transparentMask && ((neighbor >> 24) & 0xFF) != 0) {
                    replacement = neighbor;
                } else {
                    neighbor = pixels[leftIndex];
                    if (!transparentMask && neighbor != maskArgb || transparentMask && ((neighbor >> 24) & 0xFF) != 0) {
                        replacement = neighbor;
                    } else {
                        neighbor = pixels[rightIndex];
                        if (!transparentMask && neighbor != maskArgb || transparentMask && ((neighbor >> 24) & 0xFF) != 0) {
                            replacement = neighbor;
                        } else {
                            neighbor = pixels[bottomIndex];
                            if (!transparentMask && neighbor != maskArgb || transparentMask && ((neighbor >> 24) & 0xFF) != 0) {
                                replacement = neighbor;
                            }
                        }
                    }
                }

                if (replacement == maskArgb) {
                    continue;
                }

                // The rewritten square is clamped to the region and covers non-mask pixels too: at
                // (0,0) with distance 1 it spans rows and columns 0..2.
                final int minRow = MathHelper.Max(0, y - distance * 2);
                final int maxRow = MathHelper.Min(maxY, y + distance * 2);
                final int minColumn = MathHelper.Max(0, x - distance * 2);
                final int maxColumn = MathHelper.Min(maxX, x + distance * 2);

                for (int outY = minRow; outY <= maxRow; outY++) {
                    final int outRowOffset = outY * width;
                    for (int outX = minColumn; outX <= maxColumn; outX++) {
                        final int outputIndex = outRowOffset + outX;
                        final int lowerBoundY = outY - halfWindow;
                        final int upperBoundY = outY + halfWindow;
                        final int lowerBoundX = outX - halfWindow;
                        final int upperBoundX = outX + halfWindow;

                        int sumRed = 0;
                        int sumGreen = 0;
                        int sumBlue = 0;
                        int sumAlpha = 0;
                        int excluded = 0;

                        for (int sampleY = lowerBoundY; sampleY <= upperBoundY; sampleY++) {
                            final int sampleRow = sampleY * width;
                            for (int sampleX = lowerBoundX; sampleX <= upperBoundX; sampleX++) {
                                // The window itself is not clamped, so samples outside the region
                                // count as the mask colour when its alpha is above zero and are
                                // excluded when it is zero.
                                if (sampleX < 0 || sampleX > maxX || sampleY < 0 || sampleY > maxY) {
                                    if (maskAlpha > 0) {
                                        sumRed += maskRed;
                                        sumGreen += maskGreen;
                                        sumBlue += maskBlue;
                                        sumAlpha += maskAlpha;
                                    } else {
                                        excluded++;
                                    }
                                    continue;
                                }

                                final int sampleIndex = sampleRow + sampleX;
                                final int currentPixel = pixels[sampleIndex];
                                // Inside the region, mask pixels are skipped only for a
                                // transparent mask; with any other mask they add the mask colour
                                // to the sums.
                                if (currentPixel == maskArgb && maskAlpha == 0) {
                                    excluded++;
                                    continue;
                                }

                                sumRed += (currentPixel >> 16) & 0xFF;
                                sumGreen += (currentPixel >> 8) & 0xFF;
                                sumBlue += currentPixel & 0xFF;
                                sumAlpha += (currentPixel >> 24) & 0xFF;
                            }
                        }

                        // Adding the kept samples' mean once per excluded sample makes the
                        // division by windowArea yield about that mean: 25 samples, 5 excluded,
                        // sumRed 2000 gives 2000+100*5=2500, then 2500/25=100. Alpha is not
                        // rescaled, so twenty samples of alpha 255 give 5100/25=204. If every
                        // sample is excluded, all sums stay zero and the pixel becomes 0.
                        if (excluded > 0 && excluded != windowArea) {
                            final int remaining = windowArea - excluded;
                            sumRed += (sumRed / remaining) * excluded;
                            sumGreen += (sumGreen / remaining) * excluded;
                            sumBlue += (sumBlue / remaining) * excluded;
                        }

                        // Each channel mean is at most 255, so the four bytes pack without
                        // overlap; a later square covering the same pixel overwrites this value.
                        outputPixels[outputIndex] = ((sumRed / windowArea) << 16)
                                | ((sumGreen / windowArea) << 8)
                                | ((sumBlue / windowArea))
                                | ((sumAlpha / windowArea) << 24);
                    }
                }
            }
        }

        // The whole output array is saved, so the region receives its unchanged pixels as well as
        // the averaged ones.
        canvas.saveArgb32Pixels(activeRegion, outputPixels);
    }

    private PixelInpainter() {
    }
}
