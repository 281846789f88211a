/*
 * Reduces pixels to one byte each by keeping the first of every three source bytes, so each
 * destination row is width bytes long. The constructor forwards everything to PixelConverter, with
 * bounds.copy() in place of bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class FirstChannelConverter extends PixelConverter
{
    public FirstChannelConverter(int width, int height, int stride, Matrix2 sourceMatrix, Rectangle2 bounds, Matrix2 targetMatrix, int targetFormat)
    {
        super(width, height, stride, sourceMatrix, bounds.copy(), targetMatrix, targetFormat);
    }

    /**
     * Keeps the first byte of every 3-byte pixel of each row. Rows start sourceLineSize and
     * destinationStride bytes apart.
     */
    @Override
    protected void convertRows(byte[] source, int sourceOffset, int rowIndex, int width, int height, byte[] destination, int destinationOffset, int destinationStride)
    {
        for (int row = 0; row < height; row++)
        {
            int j = sourceOffset + row * this.sourceLineSize;
            int i = destinationOffset + row * destinationStride;
            // j steps 3 bytes per pixel while i steps 1, so pixel 5 of a row reads the byte 15
            // past the row's start and writes the byte 5 past it.
            for (int col = 0; col < width; col++, j += 3)
            {
                destination[i++] = source[j];
            }
        }
    }
}
