/*
 * Packs three-byte pixels into 16-bit values with five bits per channel, written low byte first.
 * The first source byte fills bits 0-4, the second bits 5-9 and the third bits 10-14, leaving bit
 * 15 zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class RgbToRgb555Converter2 extends PixelConverter {

    private static final int CHANNEL_COUNT = 3;

    private static final int MASK_5BIT = 0x1F;

    public RgbToRgb555Converter2(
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
            int destPos    = destinationByteOffset  + (bytesPerDestinationRow * i);

            for(int x = 0; x < bitsPerDestinationRow; x++)
            {
                // The source offset is recomputed from x for each pixel, three bytes apart, inside
                // a row found at sourceLineSize stride.
                int ssb = sourceByteOffset + (this.sourceLineSize * i) + x*CHANNEL_COUNT;

                // Dividing by 255 / 31 and adding 0.5 rounds 0..255 onto 0..31; e.g. 255 gives 31,
                // and 128 gives 15.56 + 0.5, truncated to 16.
                int clr = (MASK_5BIT&(int )((sourceBytes[ssb++] & 0xFF) / 8.225806451612904d + 0.5)) 
                        | ((MASK_5BIT&(int )((sourceBytes[ssb++] & 0xFF) / 8.225806451612904d + 0.5)) << 5)
                        | ((MASK_5BIT&(int )((sourceBytes[ssb] & 0xFF) / 8.225806451612904d + 0.5)) << 10);
                
                // Bytes 255, 0, 0 pack to 0x001F, written as 0x1F then 0x00.
                byte b0 = (byte)(clr&0xFF);
                byte b1 = (byte)((clr&0xFF00)>>8);
                destinationBytes[destPos++] = b0;
                destinationBytes[destPos++] = b1;                
            }
        }
    }
}
