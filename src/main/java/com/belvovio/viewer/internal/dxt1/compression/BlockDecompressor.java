/*
 * Decodes one compressed block back into ARGB pixels. readEndpoints rebuilds the four-entry
 * palette from the two stored 5:6:5 words, and readSelectors splits the 32-bit word into sixteen
 * 2-bit indices. Each in-image pixel of the 4x4 block is then set to its palette entry.
 */
package com.belvovio.viewer.internal.dxt1.compression;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap2.ByteCursor;
import com.belvovio.viewer.internal.dxt1.color.ColorConverter2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public final class BlockDecompressor {
    public static void decompress(ByteCursor compressedData, int blockCol, int blockRow, Rectangle2 imageBounds, final int[] pixels) {
        if (compressedData == null) {
            throw new ArgumentNullException2("compressedData");
        }

        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }

        // Both reads happen before the bounds checks, so the cursor moves past the whole block
        // even when some or all of its pixels fall outside the image, keeping later blocks
        // aligned.
        final Color2[] palette = readEndpoints(compressedData);
        final int[] indices = readSelectors(compressedData);
        for (int i = 0; i < BlockUtils.PixelsPerBlock; ++i) {
            final Point2 localBlockPixel = BlockUtils.getBlockPixel(blockCol, blockRow, i).copy();
            if (localBlockPixel.getX() < imageBounds.getWidth() && localBlockPixel.getY() < imageBounds.getHeight()) {
                final Color2 pixel = palette[indices[i]];
                pixels[BlockUtils.toPixelIndex(localBlockPixel.copy(), imageBounds.getWidth())] = ColorConverter2.toArgb(pixel);
            }
        }
    }

    private static Color2[] readEndpoints(final ByteCursor compressedData) {
        final int color0 = compressedData.readUInt16();
        final int color1 = compressedData.readUInt16();
        final Color2 endpoint0 = ColorConverter2.from565(color0);
        final Color2 endpoint1 = ColorConverter2.from565(color1);
        // Masked so the words compare as unsigned 16-bit values; color0 < color1 selects
        // three-colour mode with transparent black as entry 3, otherwise entries 2 and 3 are the
        // one-third blends.
        final boolean replaceAlphaMode = (color0 & 0xffff) < (color1 & 0xffff);
        final Color2 intermediate0;
        final Color2 intermediate1;
        Color2[] boxedIntermediate0 = {new Color2()};
        Color2[] boxedIntermediate1 = {new Color2()};
        ColorPalette2.computePalette(replaceAlphaMode, endpoint0, endpoint1, boxedIntermediate0, boxedIntermediate1);
        intermediate0 = boxedIntermediate0[0];
        intermediate1 = boxedIntermediate1[0];
        return new Color2[]{endpoint0, endpoint1, intermediate0, intermediate1};
    }

    private static int[] readSelectors(final ByteCursor compressedData) {
        final int indexBits = compressedData.readUInt32();
        final int[] selectors = new int[BlockUtils.PixelsPerBlock];
        for (int i = 0; i < BlockUtils.PixelsPerBlock; ++i) {
            // Pixel i uses bits 2i and 2i+1, so for indexBits 0x24 pixels 0, 1 and 2 get 0, 1 and
            // 2; the mask also drops any sign bits that >> copies down from bit 31.
            selectors[i] = indexBits >> 2 * i & 0x3;
        }

        return selectors;
    }
}
