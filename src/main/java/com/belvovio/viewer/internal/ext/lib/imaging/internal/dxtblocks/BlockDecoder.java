/*
 * Decodes one 8-byte compressed block into up to sixteen ARGB pixels. It reads the two 16-bit
 * endpoint colors first and the 32-bit index word second, the same order BlockEncoder writes them.
 * The shared ByteStream cursor is then left at the next block. The endpoints and their
 * interpolated colors form a four-entry palette, and each 2-bit index picks one entry from it.
 */
package com.belvovio.viewer.internal.ext.lib.imaging.internal.dxtblocks;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.colorpacking.ColorPacker;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.dxt.ByteStream;
import com.belvovio.viewer.internal.drawing6.IntPoint;

public final class BlockDecoder
{
    public static void decodeBlock(ByteStream compressedData, int x, int y, Rectangle2 region, int[] pixels)
    {
        if (compressedData == null)
        {
            throw new ArgumentNullException("compressedData");
        }

        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }

        Color2[] endpoints = readEndpoints(compressedData);
        int[] indices = readIndices(compressedData);

        for (int i = 0; i < 16; i++)
        {
            IntPoint samplePoint = DiagonalPaintContext.getPixelPoint(x, y, i);
            
            // Points beyond the region's width or height are skipped, so blocks on the right or
            // bottom edge write only the pixels inside the region. Their indices are still read,
            // which keeps the stream aligned.
            if (samplePoint.getX() < region.getWidth() && samplePoint.getY() < region.getHeight())
            {
                Color2 color = endpoints[indices[i]];
                int pixelIndex = DiagonalPaintContext.getPixelIndex(samplePoint, region.getWidth());
                pixels[pixelIndex] = color.toArgb();
            }
        }
    }

    private static Color2[] readEndpoints(ByteStream compressedData)
    {
        int packedColor1 = compressedData.readUInt16();
        int packedColor2 = compressedData.readUInt16();
        Color2 color1 = ColorPacker.toColor16(packedColor1);
        Color2 color2 = ColorPacker.toColor16(packedColor2);

        // The unsigned comparison picks the mode. If the first endpoint is below the second, the
        // palette has three colors plus a transparent entry at index 3. Otherwise it has four
        // colors, and equal endpoints also count as four-color.
        boolean useThreeColorMode = (packedColor1 & 0xFFFF) < (packedColor2 & 0xFFFF);

        Color2 color2Holder1 = new Color2();
        Color2 color2Holder2 = new Color2();
        Color2[] temp1 = {color2Holder1};
        Color2[] temp2 = {color2Holder2};

        ColorInterpolator.interpolateEndpoints(useThreeColorMode, color1, color2, temp1, temp2);
        Color2 intermediate1 = temp1[0];
        Color2 intermediate2 = temp2[0];

        return new Color2[]{color1, color2, intermediate1, intermediate2};
    }

    private static int[] readIndices(ByteStream compressedData)
    {
        int packed = compressedData.readInt32();
        int[] indices = new int[16];
        // two bits per pixel
        for (int i = 0; i < 16; i++)
        {
            // Pixel i uses bits 2i and 2i+1. For example, packed = 13 (binary 1101) gives index 1
            // for pixel 0 and index 3 for pixel 1. The mask also drops any sign bits that the
            // arithmetic shift carries in.
            indices[i] = (packed >> (2 * i)) & 3;
        }

        return indices;
    }

    private BlockDecoder()
    {
    }
}
