/*
 * Packs the nearest palette index of each source pixel into bytes, filling each byte from the high
 * bits down. Pixel bytes are read as blue, green, red and matched as an opaque color. Source
 * pixels are sourceBytesPerPixel apart.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

@SuppressWarnings("PointlessArithmeticExpression")
public class PalettePacker extends PackedPixelConverter
{
    /**
     * Holds the byte being filled. The flush at the end of each row resets it to zero, so it is
     * zero between rows and between calls.
     */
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
            cs = sourceIndex + sourceLineSize * row;
            for (int px = 0; px < width; px++)
            {
                int i = cs;
                byte b = src[i++];
                byte g = src[i++];
                byte r = src[i];
                int argb = 255 << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255);

                int color = palette8.nearestIndex(argb);
                // Indices above indexMask do not fit the bit field, so they are replaced by
                // mapEntryCount.
                if (color > indexMask)
                {
                    color = mapEntryCount;
                }

                // Masking with 255 drops any bits shifted past the byte.
                packBuffer = (byte)(packBuffer & 255 | (color << ni & 255));

                ni -= destinationBitsPerPixel;
                // A byte is written when its lowest field is filled or the row ends. With 4 bits
                // and shift 4, pixels 0 and 1 share one byte.
                if (ni < 0 || px + 1 == width)
                {
                    ni = lastBitShift;
                    dest[cd++] = packBuffer;
                    packBuffer = 0;
                }

                cs += sourceBytesPerPixel;
            }
        }
    }
}
