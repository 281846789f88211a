/*
 * Turns three-byte pixels into four-byte ones: the first and third source bytes swap places and a
 * constant 0xFF byte is appended. Each row starts at its own stride on both sides, sourceLineSize
 * for input and bytesPerDestinationRow for output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class RgbToBgrxConverter extends PixelConverter {

    private static final int BYTES_PER_PIXEL = 3;

    public RgbToBgrxConverter(
             int sourceLineSize,
            int sourceBitsPerPixel,
            int destinationBitsPerPixel, 
            PixelFormat2 sourcePixelFormat,
            Rectangle2 scanLineRectangle,
            PixelFormat2 destinationPixelFormat,
            int fillValue
           )    
    {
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
            // bitsPerDestinationRow is used as the pixel count; each pixel reads 3 bytes and
            // writes 4, so a 10-pixel row reads 30 bytes and writes 40, and bytesPerDestinationRow
            // must be at least that.
            for(int x = 0; x < bitsPerDestinationRow; x++)
            {
                byte r  = sourceBytes[ssb++];
                byte g  = sourceBytes[ssb++];
                byte b  = sourceBytes[ssb++];

                destinationBytes[destPos++] = b;
                destinationBytes[destPos++] = g;    
                destinationBytes[destPos++] = r;
                // The fourth byte is 0xFF for every pixel, whatever the source holds.
                destinationBytes[destPos++] = (byte) 0xFF;
                
            }
        }
    }
}
