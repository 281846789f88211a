/*
 * Converts three-byte pixels to four-component values in floating point. Each channel is inverted
 * to an amount in 0..1, the smallest amount becomes the shared fourth component, and the other
 * three are rescaled by what remains. Results are scaled to 0..255 and written in reverse channel
 * order, followed by the shared component.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class RgbToCmykConverter extends PixelConverter {
    

    public RgbToCmykConverter(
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

            int j = sourcePos;
            for(int x = 0; x < bitsPerDestinationRow; x++)
            {
                var c0 = 1.0 - (sourceBytes[j++] & 0xFF) / 255.0;
                var c1 = 1.0 - (sourceBytes[j++] & 0xFF) / 255.0;
                var c2 = 1.0 - (sourceBytes[j++] & 0xFF) / 255.0;
                
                // c3 ends as the minimum of the three inverted channels, since each is at most 1;
                // e.g. bytes 255, 0, 0 give c0 = 0, c1 = c2 = 1 and c3 = 0.
                var c3 = MathUtils.min(1.0,c0); 
                c3 = MathUtils.min(c3, c1);
                c3 = MathUtils.min(c3, c2);
				
                double c0f = 0;
                double c1f = 0;
                double c2f = 0;
				
                // All-zero input gives c3 = 1, which would make the divisor below zero; the three
                // values stay 0 and the output is 0, 0, 0, 255.
                if(MathUtils.abs(c3 - 1.0) < 0.001)
                {
                    c0f =0.0;
                    c1f =0.0;
                    c2f =0.0;                
                }
                else
                {  
                    c0f = (c0 - c3)/(1.0 - c3);
                    c1f = (c1 - c3)/(1.0 - c3);
                    c2f = (c2 - c3)/(1.0 - c3);
                }
								
                // Third channel first: the 255, 0, 0 example yields 255, 255, 0, 0.
                destinationBytes[destPos++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c2f));
                destinationBytes[destPos++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c1f));
                destinationBytes[destPos++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c0f));
                destinationBytes[destPos++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c3));   
            }
        }
    }
}
