/*
 * Encodes one 4x4 block of ARGB pixels into a shared cursor. It gathers the block's in-image
 * pixels and picks two 5:6:5 endpoints from the first and last of the sorted colours. It then
 * builds the four-entry palette through ColorPalette2, maps each pixel to its nearest palette
 * entry, and writes both endpoints and the packed selector word. The order in which the endpoints
 * are written tells BlockDecompressor which palette mode to rebuild, so selectEndpoints and
 * readEndpoints must keep the same rule.
 */
package com.belvovio.viewer.internal.dxt1.compression;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap2.ByteCursor;
import com.belvovio.viewer.internal.dxt1.color.ColorConverter2;
import com.belvovio.viewer.internal.converters.imaging.cad.core.data.DataElement;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class BlockCompressor {
    public static void compress(ByteCursor compressedData, int blockCol, int blockRow, Rectangle2 imageBounds, final int[] pixels) {
        if (compressedData == null) {
            throw new ArgumentNullException2("compressedData");
        }

        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }

        // The returned array holds the two endpoints followed by the two derived entries, so each
        // position matches the selector value stored for a pixel.
        final Color2[] endpoints = selectEndpoints(blockCol, blockRow, imageBounds, pixels);
        final int indices = computeIndices(blockCol, blockRow, imageBounds, pixels, endpoints);
        // Written as endpoint0, endpoint1, then the selectors; BlockDecompressor reads them back
        // in exactly this order.
        compressedData.writeUInt16(ColorConverter2.to565(endpoints[0]));
        compressedData.writeUInt16(ColorConverter2.to565(endpoints[1]));
        compressedData.writeUInt32(indices);
    }

    private static Color2[] selectEndpoints(int blockCol, int blockRow, final Rectangle2 imageBounds, final int[] pixels) {
        final DataElement blockColors = collectBlockPixels(blockCol, blockRow, imageBounds, pixels);
        // A fully transparent black pixel in the block selects the three-color mode
        final boolean replaceAlphaMode = blockColors.contains(0);
        int color0, color1;
        int minColor, maxColor;
        int[] boxedMinColor = {0};
        int[] boxedMaxColor = {0};
        findExtremes(blockColors, boxedMinColor, boxedMaxColor);
        minColor = boxedMinColor[0];
        maxColor = boxedMaxColor[0];
        // The decoder picks three-colour mode when the first stored word is the smaller one, so
        // that mode puts the smaller word first and four-colour mode puts the larger word first.
        if (replaceAlphaMode) {
            color0 = MathOps.min(minColor, maxColor);
            color1 = MathOps.max(minColor, maxColor);
        } else {
            color0 = MathOps.max(minColor, maxColor);
            color1 = MathOps.min(minColor, maxColor);
        }

        // The endpoints are expanded back from 5:6:5 so the palette and the distance tests use the
        // colours the decoder will rebuild, not the original 8-bit ones.
        final Color2 endpoint0 = ColorConverter2.from565(color0);
        final Color2 endpoint1 = ColorConverter2.from565(color1);
        final Color2 intermediate0;
        final Color2 intermediate1;
        // computePalette copies its results into the Color2 already held in each one-element
        // array, so each array must start with an instance.
        Color2[] boxedIntermediate0 = {new Color2()};
        Color2[] boxedIntermediate1 = {new Color2()};
        ColorPalette2.computePalette(replaceAlphaMode, endpoint0, endpoint1, boxedIntermediate0, boxedIntermediate1);
        intermediate0 = boxedIntermediate0[0];
        intermediate1 = boxedIntermediate1[0];
        return new Color2[]{endpoint0, endpoint1, intermediate0, intermediate1};
    }

    private static int computeIndices(int blockCol, int blockRow, final Rectangle2 imageBounds, final int[] pixels, final Color2[] palette) {
        int indices = (Integer) TypeHelper.getDefault(int.class);
        for (int i = 0; i < BlockUtils.PixelsPerBlock; ++i) {
            final Point2 localBlockPixel = BlockUtils.getBlockPixel(blockCol, blockRow, i);
            // Pixels past the right or bottom edge of a partial block are skipped and leave their
            // two bits untouched.
            if (localBlockPixel.getX() < imageBounds.getWidth() && localBlockPixel.getY() < imageBounds.getHeight()) {
                int pixelIndex = BlockUtils.toPixelIndex(localBlockPixel, imageBounds.getWidth());
                final Color2 color = ColorConverter2.fromArgb(pixels[pixelIndex]);
                // For example, pixel 5 with selector 2 sets bits 10-11 to binary 10.
                final int selectorIndex = nearestIndex(palette, color);
                // Each pixel takes two bits in the selector word
                indices |= selectorIndex << (i * 2);
            }
        }

        return indices;
    }

    /**
     * Gathers the raw ARGB ints of the block's pixels that lie inside the image, row by row; a
     * block that hangs over an edge yields fewer than 16.
     */
    private static DataElement collectBlockPixels(int blockCol, int blockRow, final Rectangle2 imageBounds, final int[] pixels) {
        final DataElement blockColors = new DataElement();
        for (int i = 0; i < BlockUtils.PixelsPerBlock; ++i) {
            final Point2 localBlockPixel = BlockUtils.getBlockPixel(blockCol, blockRow, i);
            if (localBlockPixel.getX() < imageBounds.getWidth() && localBlockPixel.getY() < imageBounds.getHeight()) {
                blockColors.add(pixels[BlockUtils.toPixelIndex(localBlockPixel, imageBounds.getWidth())]);
            }
        }

        return blockColors;
    }

    private static void findExtremes(final DataElement blockColors, int[] boxedMinColor, int[] boxedMaxColor) {
        // The first and last entries after sorting become the candidate endpoints, each narrowed
        // to a 5:6:5 word.
        blockColors.sort();
        boxedMinColor[0] = ColorConverter2.to565(ColorConverter2.fromArgb(blockColors.get(0)));
        boxedMaxColor[0] = ColorConverter2.to565(ColorConverter2.fromArgb(blockColors.get(blockColors.size() - 1)));
    }

    /**
     * Returns the palette index with the smallest squared ARGB distance; the strict comparison
     * keeps the lowest index on ties, so a pixel equally close to entries 0 and 2 gets 0.
     */
    private static int nearestIndex(final Color2[] palette, final Color2 color) {
        int minDistance = Integer.MAX_VALUE;
        int bestIndex = -1;
        for (int j = 0; j < palette.length; ++j) {
            final int distance = ColorConverter2.distanceSquared(color, palette[j]);
            if (distance < minDistance) {
                minDistance = distance;
                bestIndex = j;
            }
        }

        return bestIndex;
    }
}
