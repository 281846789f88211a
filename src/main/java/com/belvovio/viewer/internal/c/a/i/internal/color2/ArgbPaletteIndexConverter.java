/*
 * Converts each source pixel to the nearest entry of a destination palette and packs several
 * indexes into each output byte, filling the high bits first. Each pixel is read as three bytes
 * (red, green, blue), and alpha is forced to 0xFF. The base class supplies the palette, maxIndex,
 * transparentIndex, shiftStep and the starting shift of each row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;

class ArgbPaletteIndexConverter extends PackedPaletteConverterBase {
    
    /**
     * Holds the output byte while it is being built. It is cleared after each write, and every row
     * ends with a write, so it starts empty on each row.
     */
    private byte packedByte;

    public ArgbPaletteIndexConverter(
        int width, int height,
        int sourceBpp, PixelFormat2 sourceFormat,
        Rectangle2 sourceRectangle,
        PixelFormat2 destinationFormat, int destinationBpp,
        ColorPalette2 destinationPalette,
        int transparentColorIndex)
    {
        super(width, height, sourceBpp, sourceFormat, sourceRectangle.copy(),
              destinationFormat, destinationBpp, destinationPalette, 
              transparentColorIndex);
    }


    @Override
    protected void convertPackedRows(
        byte[] source, int sourceOffset, int sourceStride,
        int width, int height,
        byte[] destination, int destOffset, int destStride, int currentShift) 
    {
        for (int y = 0; y < height; y++) 
        {
            int srcPos = sourceOffset + srcLineSize * y;
            int destPos = destOffset + y * destStride;
            // Only the first byte of a row starts at the shift from the base class; later bytes
            // start again at shiftStep.
            int bitShift = currentShift;
            int currentSrc = srcPos;
        
            for (int x = 0; x < width; x++) 
            {
                int alpha = 0xFF;
                // Each pixel takes three source bytes here, and no fourth byte is skipped.
                int red = source[currentSrc++] & 0xFF;
                int green = source[currentSrc++] & 0xFF;
                int blue = source[currentSrc++] & 0xFF;
        
                int pixelValue = (alpha << 24) | (red << 16) | (green << 8) | blue;
                int colorIndex = palette.getNearestColorIndex(pixelValue);
        
                // An index too wide for destBitsPerPixel, such as anything above 15 at 4 bits,
                // becomes transparentIndex.
                if (colorIndex > maxIndex) 
                {
                    colorIndex = transparentIndex;
                }
        
                packedByte |= (byte)(colorIndex << bitShift);
                bitShift -= destBitsPerPixel;
        
                // At 4 bits and shift 4, the first index fills the high nibble and the shift drops
                // to 0. The second fills the low nibble, the shift goes to -4 and the byte is
                // written. In a row of odd width, the last byte is written with its low nibble
                // zero.
                if (bitShift < 0 || x + 1 == width) 
                {
                    bitShift = shiftStep;
                    destination[destPos++] = packedByte;
                    packedByte = 0;
                }
            }
        }
    }
}
