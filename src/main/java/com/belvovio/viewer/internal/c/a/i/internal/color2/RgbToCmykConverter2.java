/*
 * Converts 4-byte red, green, blue, alpha pixels into four CMYK bytes. Each channel is inverted,
 * black takes the smallest inverted value, and the colored channels are rescaled against what
 * remains. Alpha is skipped. Source rows step by srcLineSize and destination rows by destStride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class RgbToCmykConverter2 extends PixelConverter {
    
    public RgbToCmykConverter2(
        int width, int height,
        int sourceBpp, PixelFormat2 sourceFormat,
        Rectangle2 rectangle2,
        PixelFormat2 destinationFormat, int destinationBpp)
    {
        super(width, height, sourceBpp, sourceFormat, rectangle2.copy(),
              destinationFormat, destinationBpp);
    }

    @Override
    protected void convertRows(
        byte[] source, int sourceOffset, int sourceStride,
        int width, int height,
        byte[] destination, int destOffset, int destStride)
    {
        sourceFormat.getChannelCount();

        for (int y = 0; y < height; y++) 
        {
            int srcPos = sourceOffset + srcLineSize * y;
            int destPos = destOffset + y * destStride;
            int currentSrc = srcPos;
    
            for (int x = 0; x < width; x++) 
            {
                // The bytes stay signed here and are masked with 0xFF in the next step, so a byte
                // of 200 counts as 200.
                int red = source[currentSrc++];
                int green = source[currentSrc++];
                int blue = source[currentSrc++];
                currentSrc++; // Skip alpha
    
                double cyan = 1.0 - (red & 0xFF) / 255.0;
                double magenta = 1.0 - (green & 0xFF) / 255.0;
                double yellow = 1.0 - (blue & 0xFF) / 255.0;
    
                // For red 255, green 128, blue 0, cyan is 0, magenta is about 0.498 and yellow is
                // 1, so black is 0.
                double black = MathHelper.Min(
                    MathHelper.Min(
                        MathHelper.Min(1.0, cyan), magenta), yellow);
    
                double cyanChannelValue, magentaChannelValue, yellowChannelValue;
    
                // Black can only be within 0.001 of 1.0 when all three channels are 0. There 1 -
                // black would be zero, so cyan, magenta and yellow are set to 0 instead of
                // dividing.
                if (MathHelper.Abs(black - 1.0) < 0.001) 
                {
                    cyanChannelValue = magentaChannelValue = yellowChannelValue = 0.0;
                } 
                else 
                {
                    // Gray 51, 51, 51 gives 0.8 for every inverted channel and black 0.8, so the
                    // three colored channels become 0 and black alone carries the tone.
                    cyanChannelValue = (cyan - black) / (1 - black);
                    magentaChannelValue = (magenta - black) / (1 - black);
                    yellowChannelValue = (yellow - black) / (1 - black);
                }
    
                // Each value is clamped to 0..255 before the byte cast. The output order is cyan,
                // magenta, yellow, black; for pure red that is 0, 255, 255, 0.
                destination[destPos++] = (byte)MathHelper.Max(0.0, 
                                          MathHelper.Min(255.0, 255 * cyanChannelValue));
                destination[destPos++] = (byte)MathHelper.Max(0.0, 
                                          MathHelper.Min(255.0, 255 * magentaChannelValue));
                destination[destPos++] = (byte)MathHelper.Max(0.0, 
                                          MathHelper.Min(255.0, 255 * yellowChannelValue));
                destination[destPos++] = (byte)MathHelper.Max(0.0, 
                                          MathHelper.Min(255.0, 255 * black));
            }
        }
    }
}
