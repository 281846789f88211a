/*
 * Converts 4-byte blue, green, red, alpha pixels into four CMYK bytes using the simple subtractive
 * model. Black is the smallest inverted channel, and cyan, magenta and yellow are rescaled against
 * what remains. Alpha is skipped. Source rows step by srcLineSize and destination rows by
 * destStride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class BgrToCmykConverter extends PixelConverter {
	private static final int BYTES_PER_PIXEL = 4;

    public BgrToCmykConverter(
        int width, int height,
        int sourceBpp, PixelFormat2 sourceFormat,
        Rectangle2 rectangle,
        PixelFormat2 destinationFormat, int destinationBpp)
    {
        super(width, height, sourceBpp, sourceFormat, rectangle.copy(),
              destinationFormat, destinationBpp);
    }

    @Override
    protected void convertRows(
        byte[] source, int sourceOffset, int sourceStride,
        int width, int height,
        byte[] destination, int destOffset, int destStride) 
    {
        for (int y = 0; y < height; y++) 
        {
            int srcPos = sourceOffset + srcLineSize * y;
            int destPos = destOffset + y * destStride;
            int currentSrc = srcPos;
    
            for (int x = 0; x < width; x++) 
            {
                // The bytes stay signed here and are masked with 0xFF where they are used, so a
                // byte of 200 counts as 200, not -56.
                int blue = source[currentSrc++];
                int green = source[currentSrc++];
                int red = source[currentSrc++];
                currentSrc++; // Skip alpha
    
                double cyan = 1.0 - (red & 0xFF) / 255.0;
                double magenta = 1.0 - (green & 0xFF) / 255.0;
                double yellow = 1.0 - (blue & 0xFF) / 255.0;
    
                // Black is the smallest of cyan, magenta and yellow. For red 255, green 128, blue
                // 0, cyan is 0, so black is 0.
                double black = MathHelper.Min(
                    MathHelper.Min(
                        MathHelper.Min(1.0, cyan),
                        magenta), 
                    yellow);
    
                double cyanOut, magentaOut, yellowOut;
    
                // Black can only be within 0.001 of 1.0 when all three channels are 0. There 1 -
                // black would be zero, so the colored channels are set to 0 and no division
                // happens.
                if (MathHelper.Abs(black - 1.0) < 0.001) 
                {
                    cyanOut = magentaOut = yellowOut = 0.0;
                } 
                else 
                {
                    // Removes the shared black part and stretches the remainder to 0..1. Gray 51,
                    // 51, 51 gives 0.8 for every inverted channel and black 0.8, so the three
                    // colored channels become 0 and black writes 204.
                    cyanOut = (cyan - black) / (1.0 - black);
                    magentaOut = (magenta - black) / (1.0 - black);
                    yellowOut = (yellow - black) / (1.0 - black);
                }
    
                // Each value is clamped to 0..255 before the byte cast, so 255 is stored as 0xFF.
                // The output order is cyan, magenta, yellow, black.
                destination[destPos++] = (byte)MathHelper.Max(0.0, 
                    MathHelper.Min(255.0, 255.0 * cyanOut));
                destination[destPos++] = (byte)MathHelper.Max(0.0, 
                    MathHelper.Min(255.0, 255.0 * magentaOut));
                destination[destPos++] = (byte)MathHelper.Max(0.0, 
                    MathHelper.Min(255.0, 255.0 * yellowOut));
                destination[destPos++] = (byte)MathHelper.Max(0.0, 
                    MathHelper.Min(255.0, 255.0 * black));
            }
        }
    }
}
