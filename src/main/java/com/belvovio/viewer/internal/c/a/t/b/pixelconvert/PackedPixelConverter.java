/*
 * Base for converters that pack palette indices several to a byte. onInitialize derives the masks
 * and shifts from both bit depths and builds a ColorMatcher over outputPalette. convertBlock turns
 * the block's first pixel into the starting bit shift and passes it to convertPixels in a
 * subclass.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorMatcher;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/// <summary>
///     Represents a base class to pack indexed bytes.
/// </summary>
abstract public class PackedPixelConverter extends ColorConverter2
{
    protected int indexMask;
    protected ColorMatcher palette8;
    
    protected int lastBitShift;
    protected int pixelsPerRow;
    protected int sourceBytesPerPixel;
    protected int pixelsPerByte8;
    
    // Protected Methods
    @Override
    protected void onInitialize()
    {
        // Output of 8 bits or fewer per pixel requires outputPalette, and without it
        // initialization throws ArgumentNullException3.
        if ((destinationBitsPerPixel <= 8) && (outputPalette == null))
        {
            throw new ArgumentNullException3("DestinationColorPalette");
        }

        palette8 = new ColorMatcher(outputPalette);
        // For 4-bit output the mask is 15, two indices fit in a byte, and the first index of each
        // byte goes at shift 4.
        indexMask = TypeHelper.toInt(MathHelper.pow(2, destinationBitsPerPixel), 14) - 1;
        pixelsPerByte8 = 8 / destinationBitsPerPixel;
        pixelsPerRow = sourceBitsPerPixel / destinationBitsPerPixel;
        sourceBytesPerPixel = sourceBitsPerPixel / 8;
        lastBitShift = 8 - destinationBitsPerPixel;
    }

    @Override
    protected void convertBlock(byte[] src, int sourceIndex, int pixelOffset, int width, int height, byte[] dest, int destinationIndex, int bytesPerRow)
    {
        // pixelOffset / sourceBitsPerPixel gives the starting pixel. With a 24-bit source and
        // 4-bit output, offset 0 gives shift 4 (the high half of the byte) and offset 24 gives
        // shift 0 (the low half).
        convertPixels(src, sourceIndex, pixelOffset, width, height, dest, destinationIndex, bytesPerRow, (pixelsPerByte8 - (pixelOffset / sourceBitsPerPixel) % pixelsPerByte8 - 1) * destinationBitsPerPixel);
    }

    protected abstract void convertPixels(byte[] src, int sourceIndex, int pixelOffset, int width, int height, byte[] dest, int destinationIndex, int bytesPerRow, int shift);
}
