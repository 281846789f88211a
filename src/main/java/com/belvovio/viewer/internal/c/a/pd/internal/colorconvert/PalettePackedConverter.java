/*
 * Maps 3-byte pixels to palette indices and packs several indices into each output byte, high bits
 * first, for height rows of width pixels. An index above maxValue is replaced by fillValue.
 * packedByte carries the partly filled byte from one pixel to the next. It is written and zeroed
 * when the shift m drops below 0 or the row ends, so each destination row starts a fresh byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;

class PalettePackedConverter extends PackedPixelConverter
{
    private byte packedByte;

    public PalettePackedConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix, int targetFormat, ColorTable colorTable, int bitCount)
    {
        super(width, height, stride, sourceMatrix, bounds.copy(), targetMatrix, targetFormat, colorTable, bitCount);
    }

    @Override
    protected void packRow(byte[] source, int sourceOffset, int rowIndex, int width, int height, byte[] destination, int destinationOffset, int destinationStride, int startShift)
    {
        for (int j = 0; j < height; j++)
        {
            int k = sourceOffset + this.sourceLineSize * j;
            int l = j * destinationStride + destinationOffset;
            int m = startShift;
            int ind = k;
            for (int n = 0; n < width; n++)
            {
                // Three source bytes per pixel, the first as blue, form an opaque ARGB value for
                // the palette lookup.
                int argb = 0xff000000 | source[k++] & 0xff | (source[k++] & 0xff) << 8 | (source[k++] & 0xff) << 16;
                int index = this.palette.indexOf(argb);
                if (index > maxValue)
                {
                    index = this.fillValue;
                }

                // Several palette indices share one output byte, filled from the high bits down
                this.packedByte = (byte) ((this.packedByte & 0xff) | (byte) (index << m & 0xff));
                m -= this.bitsPerPixel;
                // Example with bitsPerPixel 4 and starting shifts of 4: index 3 gives 0x30, and
                // index 5 then makes 0x35. m then falls to -4, so 0x35 is written. A lone last
                // pixel in a row is flushed with its low bits left zero.
                if (m < 0 || (n + 1) == width)
                {
                    m = this.bitShift;
                    destination[l++] = this.packedByte;
                    this.packedByte = 0;
                }
            }
        }
    }
}
