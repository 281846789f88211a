package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

/**
 * Converter from 16-bit grayscale to 16-bit Rgb555.
 * The first byte of each source pixel is scaled to the 5-bit range
 * and written to all three color components.
 */
public class Gray8ToRgb555Converter extends PixelConverter {
    // Maximum value for 5-bit color component
    private static final int MAX_5_BIT = 0x1F;
    // Bytes per source pixel
    private static final int BYTES_PER_PIXEL = 2;
    
    /**
     * The source is read as 2 bytes per pixel, so pixelFormat is expected to be 16 bits wide.
     */
    public Gray8ToRgb555Converter(int destinationPixelSize,
            int sourceLineSize,
            int sourceLineCount,
            PixelFormat2 pixelFormat, 
            Rectangle2 sourceAreaToConvert,
            PixelFormat2 destinationPixelFormat,
            int destinationLineSize) {
                    
        super(destinationPixelSize, sourceLineSize, sourceLineCount, pixelFormat,
              sourceAreaToConvert.copy(),
              destinationPixelFormat, destinationLineSize);
    }
    
    /**
     * Converts each grayscale pixel to a 16-bit value with 5 bits per color component
     * (R, G, B) and 1 unused bit, arranged in little-endian byte order.
     */
    @Override
    protected void convertRows(byte[] sourcePixelData, int rowStartByte, int startBit, 
            int pixelCountPerRow, int rowsToCopy, byte[] destinationPixelData, 
            int startByte, int destinationRowStride) {
                            
        // Example: gray 128 scales to (int)(128 / 8.2258 + 0.5) = 16. That gives value16 = 0x10 |
        // 0x200 | 0x4000 = 0x4210, written as bytes 0x10, 0x42.
        for (int line = 0; line < rowsToCopy; line++) {
            int sl = rowStartByte + srcLineSize * line;
            int dl = line * destinationRowStride + startByte;
            
            // Only the first byte of each 2-byte source pixel is read. The second byte never
            // affects the output.
            for (int pos = 0; pos < pixelCountPerRow; pos++) {
                // Get grayscale value from source
                byte srcVal = sourcePixelData[pos * BYTES_PER_PIXEL + sl];
                
                // Scale 8-bit range (0-255) to 5-bit range (0-31)
                // The +0.5 is for rounding to nearest integer
                int scaledValue = (int) ((srcVal & 0xFF) / (255.0 / MAX_5_BIT) + 0.5);
                
                // Apply the same value to all three color channels (grayscale)
                // Each component is stored in its own 5-bit field
                // Bit layout: 0RRRRRGGGGGBBBBB
                int value16 = (scaledValue & MAX_5_BIT) | 
                             ((scaledValue & MAX_5_BIT) << 5) | 
                             ((scaledValue & MAX_5_BIT) << 10);
                
                // Store in little-endian byte order (least significant byte first)
                destinationPixelData[dl++] = (byte)(value16 & 0xFF);
                // Gray 255 scales to 31, giving 0x7FFF, so the top bit of the high byte is always
                // 0.
                destinationPixelData[dl++] = (byte)((value16 & 0xFF00) >> 8);
            }
        }
    }
}
