/*
 * Encodes one block of up to sixteen pixels into 8 bytes: two 16-bit endpoint colors, then a
 * 32-bit word of 2-bit palette indices. It gathers the in-region pixels and takes the first and
 * last values after sorting as endpoints. From these it builds the same four-entry palette
 * BlockDecoder builds and maps each pixel to its nearest entry. The order in which the endpoints
 * are written tells the decoder which mode to use, so computeEndpoints and
 * BlockDecoder.readEndpoints must stay in step.
 */
package com.belvovio.viewer.internal.ext.lib.imaging.internal.dxtblocks;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.colorpacking.ColorPacker;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.dxt.ByteStream;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class BlockEncoder
{
    public static void encodeBlock(ByteStream compressedData, int x, int y, Rectangle2 region, int[] pixels)
    {
        if (compressedData == null)
        {
            throw new ArgumentNullException("compressedData");
        }

        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }

        Color2[] endpoints = computeEndpoints(x, y, region, pixels);
        int indices = computeIndices(x, y, region, pixels, endpoints);
        compressedData.writeUInt16(ColorPacker.toPacked(endpoints[0]));
        compressedData.writeUInt16(ColorPacker.toPacked(endpoints[1]));
        compressedData.writeInt32(indices);
    }

    private static Color2[] computeEndpoints(int x, int y, Rectangle2 region, int[] pixels)
    {
        ArrayRecord blockColors = collectBlockColors(x, y, region, pixels);
        // Any pixel whose ARGB value is exactly 0 switches the whole block to three-color mode. In
        // that mode ColorInterpolator makes the fourth palette entry transparent.
        boolean useThreeColorMode = blockColors.contains(0);
        int startColor = 0;
        int endColor = 0;

        int[] temp = {startColor};
        int[] temp2 = {endColor};
        findEndpointIndices(blockColors, temp, temp2);
        startColor = temp[0];
        endColor = temp2[0];

        // The order of the endpoints encodes the mode: three-color mode writes the smaller packed
        // value first, four-color mode the larger, which matches the decoder's first-below-second
        // test. For example, packed values 0x1234 and 0x8000 are written as 0x1234, 0x8000 in
        // three-color mode and as 0x8000, 0x1234 otherwise.
        int endpoint1Packed = useThreeColorMode
                ? MathHelper.MinUnsigned(startColor, endColor)
                : MathHelper.MaxUnsigned(startColor, endColor);
        int endpoint2Packed = useThreeColorMode
                ? MathHelper.MaxUnsigned(startColor, endColor)
                : MathHelper.MinUnsigned(startColor, endColor);

        // The endpoints are rebuilt from their packed 16-bit form, so the palette used to pick
        // indices is the one the decoder reconstructs from the written bytes.
        Color2 endpoint1 = ColorPacker.toColor16(endpoint1Packed);
        Color2 endpoint2 = ColorPacker.toColor16(endpoint2Packed);

        Color2 color2Holder1 = new Color2();
        Color2 color2Holder2 = new Color2();
        Color2[] temp3 = {color2Holder1};
        Color2[] temp4 = {color2Holder2};

        ColorInterpolator.interpolateEndpoints(useThreeColorMode, endpoint1, endpoint2, temp3, temp4);
        Color2 intermediate1 = temp3[0];
        Color2 intermediate2 = temp4[0];

        return new Color2[]{endpoint1, endpoint2, intermediate1, intermediate2};
    }

    private static int computeIndices(int x, int y, Rectangle2 region, int[] pixels, Color2[] endpoints)
    {
        int indices = 0;

        for (int i = 0; i < 16; i++)
        {
            IntPoint samplePoint = DiagonalPaintContext.getPixelPoint(x, y, i);
            
            if (samplePoint.getX() < region.getWidth() && samplePoint.getY() < region.getHeight())
            {
                int pixelIndex = DiagonalPaintContext.getPixelIndex(samplePoint, region.getWidth());
                Color2 pixelColor = ColorPacker.toColor(pixels[pixelIndex]);
                int nearestIndex = findNearestColorIndex(endpoints, pixelColor);
                // Pixel i's index goes into bits 2i and 2i+1. Pixels outside the region leave
                // their bits at zero, which the decoder reads but never writes to the pixel array.
                indices |= nearestIndex << (i * 2);
            }
        }

        return indices;
    }

    private static ArrayRecord collectBlockColors(int x, int y, Rectangle2 region, int[] pixels)
    {
        ArrayRecord blockColors = new ArrayRecord();

        for (int i = 0; i < 16; i++)
        {
            IntPoint samplePoint = DiagonalPaintContext.getPixelPoint(x, y, i);
            
            if (samplePoint.getX() < region.getWidth() && samplePoint.getY() < region.getHeight())
            {
                int pixelIndex = DiagonalPaintContext.getPixelIndex(samplePoint, region.getWidth());
                blockColors.add(pixels[pixelIndex]);
            }
        }

        return blockColors;
    }

    private static void findEndpointIndices(ArrayRecord colors, int[] startIndex, int[] endIndex)
    {
        // After the sort, the first and last entries become the endpoints, and each is reduced to
        // its 16-bit packed form through ColorPacker.
        colors.sort();
        startIndex[0] = ColorPacker.toPacked(ColorPacker.toColor(colors.get(0)));
        endIndex[0] = ColorPacker.toPacked(ColorPacker.toColor(colors.get(colors.size() - 1)));
    }

    private static int findNearestColorIndex(Color2[] colors, Color2 target)
    {
        int minDistance = Integer.MAX_VALUE;
        int nearestIndex = -1;

        for (int i = 0; i < colors.length; i++)
        {
            int distance = ColorPacker.colorDistance(target, colors[i]);
            // The strict less-than keeps the earlier index on ties, so a pixel equally close to
            // two entries takes the lower one. With the four-entry palette built above, the result
            // is never -1.
            if (distance < minDistance)
            {
                minDistance = distance;
                nearestIndex = i;
            }
        }

        return nearestIndex;
    }

    private BlockEncoder()
    {
    }
}
