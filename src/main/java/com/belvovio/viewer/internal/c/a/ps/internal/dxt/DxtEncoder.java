/*
 * Compresses one 4x4 block of ARGB pixels into two RGB565 endpoints and a 32-bit word of 2-bit
 * palette indices. The endpoints come from the smallest and largest ARGB values in the block. A
 * four-entry palette is then derived from them through DxtPalette, just as the decoder will derive
 * it. Each in-bounds pixel is mapped to its nearest palette entry, and pixels outside the
 * rectangle are ignored in every pass.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dxt;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IntList;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.LongHash;
import com.belvovio.viewer.internal.c.a.ps.internal.colors.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.ByteStream;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;

public final class DxtEncoder
{
    /**
     * The stream must already be positioned at this block's slot; blockColumn and blockRow only
     * locate the pixels.
     */
    public static void encodeBlock(ByteStream compressedData, int blockColumn, int blockRow, Rectangle2 boundaries, int[] pixels)
    {
        if (compressedData == null)
        {
            throw new ArgumentNullException("compressedData");
        }
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }
        // This array holds the full four-entry palette; only the first two entries are stored,
        // because the decoder recomputes the other two.
        Color2[] endPoints = computeEndpoints(blockColumn, blockRow, boundaries, pixels);
        int indices = computeIndices(blockColumn, blockRow, boundaries, pixels, endPoints);
        // Endpoints are written before the index word, the order that readPalette and readIndices
        // expect.
        compressedData.writeUInt16(ColorConverter2.toRgb565(endPoints[0]));
        compressedData.writeUInt16(ColorConverter2.toRgb565(endPoints[1]));
        compressedData.writeInt32(indices);
    }

    private static Color2[] computeEndpoints(int blockColumn, int blockRow, Rectangle2 boundaries, int[] pixels)
    {
        // Only in-bounds pixels are collected; when width and height are positive, pixel 0 of
        // every block the loop visits is in bounds, so the list is not empty.
        IntList blockColors = collectBlockColors(blockColumn, blockRow, boundaries, pixels);
        // A fully transparent pixel selects the three-color mode, where endpoint 0 must not exceed endpoint 1
        boolean isTransparent = blockColors.contains(0);
        // contains(0) matches only the exact ARGB value 0, so a pixel with zero alpha but nonzero
        // color bits leaves the block in four-color mode.
        int[] minColor = new int[] { 0 };
        int[] maxColor = new int[] { 0 };
        findExtremeColors(blockColors, minColor, maxColor);
        // Example: with extremes 0x001F and 0xF800, a transparent block stores 0x001F first, so
        // the decoder sees color0 < color1 and uses three-color mode; an opaque block stores
        // 0xF800 first.
        int endpoint0Bits = isTransparent ? MathUtils.min(minColor[0], maxColor[0]) : MathUtils.max(minColor[0], maxColor[0]);
        // Taking the other extreme keeps endpoint 1 >= endpoint 0 in the transparent case and
        // <= in the opaque case.
        int endpoint1Bits = isTransparent ? MathUtils.max(minColor[0], maxColor[0]) : MathUtils.min(minColor[0], maxColor[0]);
        // The palette is built from the RGB565-rounded endpoints that the decoder will
        // reconstruct, so index choices still hold after decoding.
        Color2 endpoint0 = ColorConverter2.fromRgb565(endpoint0Bits);
        Color2 endpoint1 = ColorConverter2.fromRgb565(endpoint1Bits);
        Color2 paletteColor2 = new Color2();
        Color2 paletteColor3 = new Color2();
        Color2[] paletteColor2Ref = new Color2[] { paletteColor2 };
        Color2[] paletteColor3Ref = new Color2[] { paletteColor3 };
        DxtPalette.computePalette(isTransparent, endpoint0, endpoint1, paletteColor2Ref, paletteColor3Ref);
        paletteColor2 = paletteColor2Ref[0];
        paletteColor3 = paletteColor3Ref[0];
        return new Color2[]
               {
                   endpoint0, endpoint1, paletteColor2, paletteColor3
               };
    }

    private static int computeIndices(int blockColumn, int blockRow, Rectangle2 boundaries, int[] pixels, Color2[] palette)
    {
        int indices = (Integer)TypeHelper.getDefaultValue(Integer.TYPE);
        // Pixels outside the rectangle add no bits to the index word.
        for (int pixel = 0; pixel < DxtConstants.PIXELS_PER_BLOCK; pixel++)
        {
            LongHash position = BlockGeometry.getPixelPosition(blockColumn, blockRow, pixel);
            if (position.getX() < boundaries.getWidth() && position.getY() < boundaries.getHeight())
            {
                // Each index is shifted to its pixel's 2-bit slot: pixel 5 with index 3 adds 3 <<
                // 10 = 0xC00, and pixel 15 lands in the top two bits, so the word can be negative.
                indices |= findNearestPalette(palette, ColorConverter2.fromArgb(pixels[BlockGeometry.getPixelIndex(position, boundaries.getWidth())])) << pixel * 2;
            }
        }
        return indices;
    }

    private static IntList collectBlockColors(int blockColumn, int blockRow, Rectangle2 boundaries, int[] pixels)
    {
        IntList blockColors = new IntList();
        for (int pixel = 0; pixel < DxtConstants.PIXELS_PER_BLOCK; pixel++)
        {
            LongHash position = BlockGeometry.getPixelPosition(blockColumn, blockRow, pixel);
            if (position.getX() < boundaries.getWidth() && position.getY() < boundaries.getHeight())
            {
                // Raw ARGB ints are kept, so the zero test and the sort both see the full value
                // including alpha.
                blockColors.add(pixels[BlockGeometry.getPixelIndex(position, boundaries.getWidth())]);
            }
        }
        return blockColors;
    }

    private static void findExtremeColors(IntList blockColors, int[] min, int[] max)
    {
        // Sorting puts the smallest and largest ARGB values at the ends of the list
        blockColors.sort();
        // Min and max are chosen by ARGB value before conversion, which is why computeEndpoints
        // compares their RGB565 forms again to order the endpoints.
        min[0] = ColorConverter2.toRgb565(ColorConverter2.fromArgb(blockColors.get(0)));
        max[0] = ColorConverter2.toRgb565(ColorConverter2.fromArgb(blockColors.get(blockColors.size() - 1)));
    }

    private static int findNearestPalette(Color2[] palette, Color2 color)
    {
        // The -1 start is replaced as soon as any distance is below Integer.MAX_VALUE; the strict
        // comparison keeps the first of equally near entries, so ties go to the lower index.
        int distance = Integer.MAX_VALUE;
        int index = -1;
        for (int i = 0; i < palette.length; i++)
        {
            int testDistance = ColorConverter2.distanceSquared(color, palette[i]);
            if (testDistance < distance)
            {
                index = i;
                distance = testDistance;
            }
        }
        return index;
    }

    private DxtEncoder()
    {
    }
}
