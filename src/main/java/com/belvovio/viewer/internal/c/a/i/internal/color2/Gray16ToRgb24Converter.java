package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

/**
 * Converter for 16-bit grayscale to 24-bit RGB without alpha channel.
 */
public class Gray16ToRgb24Converter extends PixelConverter {
    public Gray16ToRgb24Converter(int destinationPixelSize, int sourceLineSize, int sourceLineCount, PixelFormat2 pixelFormat, Rectangle2 sourceAreaToConvert, PixelFormat2 destinationPixelFormat, int destinationLineSize) {
        super(destinationPixelSize, sourceLineSize, sourceLineCount, pixelFormat, sourceAreaToConvert.copy(), destinationPixelFormat, destinationLineSize);
    }
    
    /**
     * Convert from 16-bit grayscale to 24-bit RGB
     * Takes the first byte of each 16-bit grayscale value and
     * replicates it across all three channels to form a grayscale output.
     */
    @Override
    protected void convertRows(byte[] sourcePixelData, int rowStartByte, 
            int startBit, int pixelCountPerRow, int rowsToCopy, 
            byte[] destinationPixelData, int startByte, int destinationRowStride) {
        // Each row starts at rowStartByte plus whole source strides. The destination row starts at
        // startByte plus whole destination strides.
        for (int line = 0; line < rowsToCopy; line++) {
            int rowIndex = rowStartByte + srcLineSize * line;
            int destIndex = line * destinationRowStride + startByte;
            int srcByteIndex = rowIndex;
            
            for (int pos = 0; pos < pixelCountPerRow; pos++) {
                // Read the first byte of the 16-bit grayscale value
                byte value = sourcePixelData[srcByteIndex];
                
                // Write the same value to all three channels to create gray
                destinationPixelData[destIndex++] = value;
                destinationPixelData[destIndex++] = value;
                destinationPixelData[destIndex++] = value;
                
                // Example: source bytes 0x40, 0xAA give 0x40 0x40 0x40. The second byte is
                // skipped, and the destination advances 3 bytes per pixel.
                srcByteIndex += 2; // Move to next 16-bit gray pixel
            }
        }
    }
}
