/*
 * Converts YCbCr to 4-byte pixels stored blue, green, red, then alpha 255. Input comes either
 * interleaved or as three planes, and is run through the tables of YCbCrConverterBase and the
 * lookupCache byte table. Both methods write destData from index 0, with no gaps between rows.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

/// <summary>
/// Converts YCbCr image block to Rgba format.
/// </summary>
public class YCbCrToRgbaConverter extends YCbCrConverterBase {

    @Override
    protected void convertBlock(byte[] data, int srcY, int srcX, int srcW, int srcH, byte[] destData, int destX, int destY) {
        int j = 0;

        int size = this.lookupCache.getSize();

        // Walks all of data three bytes per pixel rather than a single block. data.length must
        // therefore be a multiple of 3, and destData needs 4 bytes per source pixel.
        for (int i = 0; i < data.length; i += 3) {
            byte y = data[i];
            byte cb = data[i + 1];
            byte cr = data[i + 2];

            byte red = this.lookupCache.getBytes()[size + (0x000000FF & y) + YCbCrConverterBase.crToRed[0x000000FF & cr]];
            // The 32768 bias in cbToGreen rounds the green sum before the 16-bit shift; neutral
            // chroma of 128 yields table[size+Y] for every channel.
            byte green = this.lookupCache.getBytes()[size + (0x000000FF & y) + ((YCbCrConverterBase.cbToGreen[0x000000FF & cb] + YCbCrConverterBase.crToGreen[0x000000FF & cr]) >> 16)];
            byte blue = this.lookupCache.getBytes()[size + (0x000000FF & y) + YCbCrConverterBase.cbToBlue[0x000000FF & cb]];

            destData[j++] = blue;
            destData[j++] = green;
            destData[j++] = red;
            destData[j++] = (byte)255;
        }
    }

    @Override
    protected void convertPlanarBlock(IntRectangle rect, byte[][] planes, int sourceOffset, int sourceY, int sourceWidth, int sourceHeight, byte[] destData, int destBlockOffset, int destWidth, int planeWidth)
    {
        int j = 0;
        // Added after each row to skip the plane columns outside rect; e.g. planeWidth 640 and a
        // rect width of 100 give 540.
        int skipCount = planeWidth - rect.getWidth();
        int ySrc = sourceOffset + rect.getLeft();

        int size = this.lookupCache.getSize();
        byte[] table = this.lookupCache.getBytes();

        byte[] plane0 = planes[0];
        byte[] plane1 = planes[1];
        byte[] plane2 = planes[2];

        for (int y = 0; y < sourceHeight; y++)
        {
            for (int i = rect.getLeft(); i < rect.getRight(); i++)
            {
                byte y2 = plane0[ySrc];
                byte cb = plane1[ySrc];
                byte cr = plane2[ySrc];


                // red(x, y) = clip(y + 1.4019 * cr)
                // green(x, y) = clip(y - 0.3437 * cb - 0.7143 * cr)
                // blue(x, y) = clip(y + 1.772 * cb)
                byte red = table[size + (0x000000FF & y2) + YCbCrConverterBase.crToRed[0x000000FF & cr]];
                byte green = table[size + (0x000000FF & y2) + ((YCbCrConverterBase.cbToGreen[0x000000FF & cb] + YCbCrConverterBase.crToGreen[0x000000FF & cr]) >> 16)];
                byte blue = table[size + (0x000000FF & y2) + YCbCrConverterBase.cbToBlue[0x000000FF & cb]];

                destData[j++] = blue;
                destData[j++] = green;
                destData[j++] = red;
                destData[j++] = (byte)255;

                ySrc++;
            }

            ySrc += skipCount;
        }
    }
}
