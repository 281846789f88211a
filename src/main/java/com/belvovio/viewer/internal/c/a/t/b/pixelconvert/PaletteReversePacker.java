/*
 * Packs nearest palette indices the same way as PalettePacker, but reads four bytes per pixel. In
 * the color passed to the matcher, the first byte becomes the lowest byte and the fourth byte
 * becomes the top byte.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

@SuppressWarnings("PointlessArithmeticExpression")
public class PaletteReversePacker extends PackedPixelConverter
{
    private byte packBuffer;

    // Protected Methods
    @Override
    protected void convertPixels(byte[] src, int sourceIndex, int pixelOffset, int width, int height, byte[] dest, int destinationIndex, int bytesPerRow, int shift)
    {
        int cs = 0;
        int cd = 0;
        int ni = shift;

        for (int row = 0; row < height; row++)
        {
            cd = destinationIndex + bytesPerRow * row;
            ni = shift;
            for (int px = 0; px < width; px++)
            {
                // The position is recomputed from px, so pixels step by sourceBytesPerPixel while
                // four bytes are read from each.
                cs = sourceIndex + sourceLineSize * row + px * sourceBytesPerPixel;
                byte r = src[cs++];
                byte g = src[cs++];
                byte b = src[cs++];
                byte op = src[cs];
                int argb = (op & 255) << 24 | (b & 255) << 16 | (g & 255) << 8 | (r & 255);

                int color = palette8.nearestIndex(argb);
                // Indices too wide for the bit field fall back to mapEntryCount.
                if (color > indexMask)
                {
                    color = mapEntryCount;
                }

                packBuffer = (byte)(packBuffer & 255 | (color << ni & 255));

                ni -= destinationBitsPerPixel;
                // Flushing at the end of a row writes a partial last byte with its unfilled low
                // bits as zero.
                if (ni < 0 || px + 1 == width)
                {
                    ni = lastBitShift;
                    dest[cd++] = packBuffer;
                    packBuffer = 0;
                }
            }
        }
    }
}
