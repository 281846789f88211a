/*
 * Reads each source pixel as a four-byte little-endian int, maps it to the nearest destination
 * palette index and packs the indexes into bytes from the high bits down. The base class supplies
 * the row's starting shift, maxIndex, transparentIndex and shiftStep. The partial byte is held in
 * a field between pixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;

public class PaletteIndexConverter extends PackedPaletteConverterBase {

	/**
	 * Holds the partial output byte. It is cleared after each write and always written at the end
	 * of a row, so no bits carry into the next row.
	 */
	private byte packedByte;

    public PaletteIndexConverter(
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
        byte[] destination, int destOffset, int destStride,
        int currentShift)
    {
        for (int y = 0; y < height; y++)
        {
            int srcPos = sourceOffset + srcLineSize * y;
            int destPos = destOffset + y * destStride;
            // Only the first byte of a row uses currentShift; later bytes start again at
            // shiftStep.
            int bitShift = currentShift;
    
            for (int x = 0; x < width; x++)
            {
                // bytesPerRow is srcBitsPerPixel / 8 and serves here as the byte step between pixels.
                // Four bytes are always read, with the lowest address going into the lowest bits.
                int currentSrc = srcPos + x * bytesPerRow;
    
                // Source bytes 10 20 30 40 give the value 0x40302010.
                int pixelValue = (source[currentSrc++] & 0xFF) |
                               ((source[currentSrc++] & 0xFF) << 8) |
                               ((source[currentSrc++] & 0xFF) << 16) |
                               ((source[currentSrc] & 0xFF) << 24);
    
                int colorIndex = palette.getNearestColorIndex(pixelValue);
    
                // An index above maxIndex (15 at 4 bits) is replaced with transparentIndex so it
                // cannot spill into the neighbouring fields of the byte.
                if (colorIndex > maxIndex)
                {
                    colorIndex = transparentIndex;
                }
    
                packedByte |= (byte)(colorIndex << bitShift);
    
                bitShift -= destBitsPerPixel;
    
                // At 2 bits and shift 6, indexes land at shifts 6, 4, 2 and 0, and then -2
                // triggers the write. A row that ends mid-byte writes its partial byte with the
                // unused low bits zero.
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
