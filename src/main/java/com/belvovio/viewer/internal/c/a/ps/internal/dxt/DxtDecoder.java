/*
 * Turns one compressed block back into ARGB pixels. It reads two RGB565 endpoints and a 32-bit
 * index word, builds a four-entry palette from the endpoints, and lets each pixel's 2-bit index
 * pick its color. The palette comes from DxtPalette, the same code the encoder matches against, so
 * decoded colors are the entries the encoder chose.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dxt;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.LongHash;
import com.belvovio.viewer.internal.c.a.ps.internal.colors.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.ByteStream;

public final class DxtDecoder
{
    public static void decodeBlock(ByteStream compressedData, int blockColumn, int blockRow, Rectangle2 boundaries, int[] pixels)
    {
        if (compressedData == null)
        {
            throw new ArgumentNullException("compressedData");
        }
        if (pixels == null)
        {
            throw new ArgumentNullException("pixels");
        }
        // Both reads happen before any bounds check, so the stream advances by a full block even
        // when the block reaches past the rectangle.
        Color2[] palette = readPalette(compressedData);
        int[] indices = readIndices(compressedData);
        for (int pixel = 0; pixel < DxtConstants.PIXELS_PER_BLOCK; pixel++)
        {
            LongHash position = BlockGeometry.getPixelPosition(blockColumn, blockRow, pixel);
            // Edge blocks can extend beyond the rectangle; those positions are skipped, so nothing
            // is written outside rows of boundaries.getWidth() pixels.
            if (position.getX() < boundaries.getWidth() && position.getY() < boundaries.getHeight())
            {
                Color2 color = palette[indices[pixel]];
                pixels[BlockGeometry.getPixelIndex(position, boundaries.getWidth())] = ColorConverter2.toArgb(color);
            }
        }
    }

    private static Color2[] readPalette(ByteStream compressedData)
    {
        int color0 = compressedData.readUInt16();
        int color1 = compressedData.readUInt16();
        Color2 endPoint0 = ColorConverter2.fromRgb565(color0);
        Color2 endPoint1 = ColorConverter2.fromRgb565(color1);
        // The unsigned comparison of the raw 16-bit values picks the mode: 0x0000 before 0xFFFF
        // selects three-color mode with a transparent entry, while equal or descending values
        // select four-color mode.
        boolean isTransparent = (color0 & 0xFFFF) < (color1 & 0xFFFF);
        Color2 paletteColor2 = new Color2();
        Color2 paletteColor3 = new Color2();
        Color2[] paletteColor2Ref = new Color2[] { paletteColor2 };
        Color2[] paletteColor3Ref = new Color2[] { paletteColor3 };
        // computePalette returns entries through one-element arrays; the starting Color2 objects
        // must be present, because the opaque path copies into them.
        DxtPalette.computePalette(isTransparent, endPoint0, endPoint1, paletteColor2Ref, paletteColor3Ref);
        paletteColor2 = paletteColor2Ref[0];
        paletteColor3 = paletteColor3Ref[0];
        return new Color2[]
               {
                   endPoint0, endPoint1, paletteColor2, paletteColor3
               };
    }

    private static int[] readIndices(ByteStream compressedData)
    {
        // Two bits per pixel select one of the four palette entries
        int indices = compressedData.readInt32();
        int[] result = new int[DxtConstants.PIXELS_PER_BLOCK];
        for (int i = 0; i < DxtConstants.PIXELS_PER_BLOCK; i++)
        {
            // Pixel i uses bits 2i and 2i+1; the mask also discards the sign bits that the
            // arithmetic shift brings in for pixel 15.
            result[i] = (indices >> 2 * i) & 3;
        }
        return result;
    }

    private DxtDecoder()
    {
    }
}
