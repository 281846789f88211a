/*
 * Widens three-byte pixels to four bytes by copying the channels in their source order and
 * appending a constant 0xFF byte. Each row's start is found separately on both sides, from
 * sourceLineSize for input and bytesPerDestinationRow for output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class RgbToRgbaConverter extends PixelConverter {

    private static final int BYTES_PER_PIXEL = 3;

    public RgbToRgbaConverter(
            int sourceLineSize,
            int sourceBitsPerPixel,
            int destinationBitsPerPixel, 
            PixelFormat2 sourcePixelFormat,
            Rectangle2 scanLineRectangle,
            PixelFormat2 destinationPixelFormat,
            int fillValue
           )    
    {
        // Of scanLineRectangle, only its getRowBits() value is passed on.
        super(
                sourceLineSize,
                sourceBitsPerPixel, 
                destinationBitsPerPixel,
                sourcePixelFormat,
                scanLineRectangle.getRowBits(), 
                destinationPixelFormat, 
                fillValue);
    }

   
    @Override
    protected void convertRows(
            byte[]  sourceBytes, 
            int     sourceByteOffset,
            int     rowBitOffset,
            int     bitsPerDestinationRow, 
            int     rowsCount, 
            byte[]  destinationBytes,
            int     destinationByteOffset, 
            int     bytesPerDestinationRow) 
    {
        for (int i = 0; i < rowsCount; i++)
        {
            int sourcePos  = sourceByteOffset       + (this.sourceLineSize * i);
            int destPos    = destinationByteOffset  + (bytesPerDestinationRow * i);

            int ssb = sourcePos;
            // bitsPerDestinationRow is the pixel count: three bytes read and four written per
            // pixel, so a 5-pixel row reads 15 bytes and writes 20.
            for(int x = 0; x < bitsPerDestinationRow; x++)
            {
                byte r = sourceBytes[ssb++];
                byte g = sourceBytes[ssb++];
                byte b = sourceBytes[ssb++];

                destinationBytes[destPos++] = r;
                destinationBytes[destPos++] = g;    
                destinationBytes[destPos++] = b;
                // The appended byte is 0xFF for every pixel regardless of the source.
                destinationBytes[destPos++] = (byte) 0xFF;
            }
        }
    }
}
