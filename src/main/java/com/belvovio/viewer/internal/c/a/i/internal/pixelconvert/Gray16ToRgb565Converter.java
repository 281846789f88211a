/*
 * Converts 2-byte gray pixels to 16-bit packed pixels, row by row. Only the first byte of each
 * source pixel is read, and it is passed as all three channels to Rgb16Utils.packRgb555.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Gray16ToRgb565Converter extends PixelConverter
{
    private static final int bytesPerPixel = 2;

    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        for (int y = 0; y < regionHeight; ++y)
        {
            // Extract source data
            int srcPos = dataOffset + super.sourceLineSize * y;

            // Convert to 16-bit pixels and write to outputData buffer
            int dstPos = outputDataOffset + y * lineSize;
            int srcMin = srcPos;
            int srcMax = srcMin + regionWidth * bytesPerPixel;
            for (int src = srcMin; src < srcMax; src += bytesPerPixel)
            {
                // Read the pixel
                byte grayValue = data[src];
                int value = Rgb16Utils.packRgb555(grayValue, grayValue, grayValue);

                // Write the pixel
                outputData[dstPos++] = (byte) (value & 0xff);
                // The packed int is stored low byte first, then bits 8 to 15, so each output pixel
                // takes 2 bytes and regionWidth 4 fills 8 bytes of the row.
                outputData[dstPos++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }
}
