/*
 * Expands 2-byte gray pixels into 4-byte output pixels, row by row over the region, with source
 * rows sourceLineSize apart and output rows lineSize apart.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Gray16ToRgbaConverter extends PixelConverter
{
    private static final int bytesPerPixel = 2;

    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        for (int y = 0; y < regionHeight; ++y)
        {
            // Extract source data
            int srcPos = dataOffset + super.sourceLineSize * y;

            // Convert to 32-bit pixels and write to outputData buffer
            int dstPos = outputDataOffset + y * lineSize;
            int srcMin = srcPos;
            // srcMax ends this row's region bytes: regionWidth 3 covers 6 source bytes and
            // produces 12 output bytes.
            int srcMax = srcMin + regionWidth * bytesPerPixel;
            // Only the first of each pixel's two bytes is read; stepping by bytesPerPixel skips
            // the second.
            for (int src = srcMin; src < srcMax; src += bytesPerPixel)
            {
                // Read the pixel
                byte grayValue = data[src];

                // Write the pixel
                outputData[dstPos++] = grayValue;
                outputData[dstPos++] = grayValue;
                outputData[dstPos++] = grayValue;
                outputData[dstPos++] = (byte) 255; // Alpha component
            }
        }
    }
}
