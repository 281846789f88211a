/*
 * Reduces each three-byte pixel to one byte by a weighted sum, row by row, with source rows at
 * sourceLineSize stride and destination rows at bytesPerDestinationRow stride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class RgbToGrayscaleConverter extends PixelConverter {

    private static final int CHANNEL_COUNT = 3;

    private static final int MASK_5BIT = 0x1F;

    public RgbToGrayscaleConverter(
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
        for(int i = 0; i < rowsCount; i++)
        {
            int sourcePos  = sourceByteOffset       + (this.sourceLineSize * i);
            int destPos    = destinationByteOffset  + (bytesPerDestinationRow * i);

            int ssb = sourcePos;
            // bitsPerDestinationRow counts pixels: three bytes in and one byte out per iteration.
            for(int x = 0; x < bitsPerDestinationRow; x++)
            {
                byte r  = sourceBytes[ssb++];
                byte g  = sourceBytes[ssb++];
                byte b  = sourceBytes[ssb++];              
                
                // The weights 0.07220, 0.71520 and 0.21260 apply to the first, second and third
                // source byte and add up to 1, so the sum stays within 0..255 and the cast
                // truncates; e.g. bytes 0, 0, 255 give 0.2126 × 255 ≈ 54.2, stored as 54.
                destinationBytes[destPos++] = (byte)(0.21260*(b & 0xFF) +  0.71520 * (g & 0xFF) +  0.07220 * (r & 0xFF));
            }
        }
    }
}
