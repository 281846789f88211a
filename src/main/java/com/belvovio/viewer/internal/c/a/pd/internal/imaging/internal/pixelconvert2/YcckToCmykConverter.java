/*
 * Converts four-byte pixels by computing red, green and blue from the first three bytes, with the
 * chroma offset folded into constants. Each value is inverted as 255 minus it, and the fourth byte
 * is copied through. Rows are located by sourceLineSize on input and bytesPerDestinationRow on
 * output, with four bytes each way per pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class YcckToCmykConverter extends PixelConverter {

    public YcckToCmykConverter(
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
        this.sourcePixelFormat.getChannelCount();
        
        for(int i = 0; i < rowsCount; i++)
        {
            int pos = sourceByteOffset + (this.sourceLineSize * i);
            int dstPos = i * bytesPerDestinationRow + destinationByteOffset;

            int j = pos;
            // bitsPerDestinationRow counts pixels here, four source bytes apiece.
            for(int x = 0; x < bitsPerDestinationRow; x++)
            {
                byte y = sourceBytes[j++];
                byte cb = sourceBytes[j++];
                byte cr = sourceBytes[j++];
                byte k = sourceBytes[j++];    
                
                // Clamp the converted values to the range [0, 255].
                var c = 255.0 - (((y & 0xFF) + (cr & 0xFF) * 1.402 - 179.456));
                // The constants carry the -128 chroma shift: 179.456 = 1.402 × 128 and 135.45984 =
                // (0.34414 + 0.71414) × 128.
                var m  = 255.0 - (((y & 0xFF) - 0.34414 * (cb & 0xFF) - 0.71414 * (cr & 0xFF) + 135.45984));
                var m1 = 255.0 - ((y & 0xFF) + 1.77180 * (cb & 0xFF) - 226.816);

                // With y = 255 and both chroma bytes at 128, all three values come out near 0 (the
                // third about 0.03), and the cast gives 0, 0, 0.
                destinationBytes[dstPos++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, c));
                destinationBytes[dstPos++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, m));
                destinationBytes[dstPos++] = (byte)MathUtils.max(0.0, MathUtils.min(255.0, m1));
                // The fourth byte is copied as is, without inversion or scaling.
                destinationBytes[dstPos++] = k;
            }
        }
    }
}
