/*
 * Reverses the byte order of each three-byte pixel, so source bytes A, B, C become C, B, A, row by
 * row. Source rows advance by sourceLineSize and destination rows by bytesPerDestinationRow, so
 * bytes past the last pixel of a row are neither read nor written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class RgbToBgrConverter extends PixelConverter {

    private static final int BYTES_PER_PIXEL = 3;

    public RgbToBgrConverter(
            int sourceLineSize,
            int sourceBitsPerPixel,
            int destinationBitsPerPixel, 
            PixelFormat2 sourcePixelFormat,
            Rectangle2 scanLineRectangle,
            PixelFormat2 destinationPixelFormat,
            int fillValue
           )    
    {
        // Of scanLineRectangle, only its getRowBits() value reaches the superclass.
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
            // bitsPerDestinationRow acts as a pixel count here: each iteration reads and writes
            // exactly three bytes, so a 4-pixel row touches bytes 0-11 on both sides.
            for(int x = 0; x < bitsPerDestinationRow; x++)
            {
                byte r  = sourceBytes[ssb++];
                byte g  = sourceBytes[ssb++];
                byte b  = sourceBytes[ssb++];

                destinationBytes[destPos++] = b;
                destinationBytes[destPos++] = g;    
                destinationBytes[destPos++] = r;
            }
        }
    }
}
