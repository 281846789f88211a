/*
 * Converts YCbCr to 3-byte pixels stored blue, green, red. Input comes either interleaved
 * (convertBlock) or as three planes with one byte per sample (convertPlanarBlock). Both methods
 * use the fixed-point Cb/Cr tables of YCbCrConverterBase and the lookupCache byte table, indexed
 * from offset size by Y plus a chroma term.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

/// <summary>
/// YCbCr to RGB24 converter.
/// </summary>
public class YCbCrToRgb24Converter extends YCbCrConverterBase {

    @Override
    protected void convertBlock(byte[] data, int srcY, int srcX, int srcW, int srcH, byte[] destData, int destX, int destY) {
        int size = this.lookupCache.getSize();
        byte[] buf = this.lookupCache.getBytes();

        int[] crToRedTable = YCbCrConverterBase.crToRed;
        int[] cbToGreenTable = YCbCrConverterBase.cbToGreen;
        int[] crToGreenTable = YCbCrConverterBase.crToGreen;
        int[] cbToBlueTable = YCbCrConverterBase.cbToBlue;
        // Converts srcW pixels of each of srcH rows from offset srcY to offset destX; rows start
        // sourceLineSize and destY bytes apart.
        for (int row = 0; row < srcH; row++) {
            int j = destX + row * destY;
            for (int x = 0, i = srcY + row * sourceLineSize; x < srcW; x++, i += 3) {

                byte y = data[i];
                byte cb = data[i + 1];
                byte cr = data[i + 2];


                byte red = buf[size + (0x000000FF & y) + crToRedTable[0x000000FF & cr]];
                // cbToGreen already carries the 32768 rounding bias, so shifting the sum right by
                // 16 gives the rounded green offset; e.g. Cb=Cr=128 gives 32768 >> 16 = 0, so
                // green is table[size+Y].
                byte green = buf[size + (0x000000FF & y) + ((cbToGreenTable[0x000000FF & cb] + crToGreenTable[0x000000FF & cr]) >> 16)];
                byte blue = buf[size + (0x000000FF & y) + cbToBlueTable[0x000000FF & cb]];

                destData[j++] = blue;
                destData[j++] = green;
                destData[j++] = red;
            }
        }
    }

    @Override
    protected void convertPlanarBlock(IntRectangle rect, byte[][] planes, int sourceOffset, int sourceY, int sourceWidth, int sourceHeight, byte[] destData, int destBlockOffset, int destWidth, int planeWidth)
    {
        // Output is packed from index 0 of destData at three bytes per pixel, with no gap between
        // rows.
        int j = 0;
        // Added after each row to jump from the end of rect's columns to its left edge on the next
        // plane row; e.g. planeWidth 16 and a rect width of 10 give 6.
        int skipCount = planeWidth - rect.getWidth();
        int ySrc = sourceOffset + rect.getLeft();

        int size = this.lookupCache.getSize();
        byte[] table = this.lookupCache.getBytes();

        byte[] plane0 = planes[0];
        byte[] plane1 = planes[1];
        byte[] plane2 = planes[2];

        int[] crToRedTable = YCbCrConverterBase.crToRed;
        int[] cbToGreenTable = YCbCrConverterBase.cbToGreen;
        int[] crToGreenTable = YCbCrConverterBase.crToGreen;
        int[] cbToBlueTable = YCbCrConverterBase.cbToBlue;

        // Runs sourceHeight rows of rect.getWidth() samples each, reading the same index from all
        // three planes.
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
                byte red = table[size + (0x000000FF & y2) + crToRedTable[0x000000FF & cr]];
                byte green = table[size + (0x000000FF & y2) + ((cbToGreenTable[0x000000FF & cb] + crToGreenTable[0x000000FF & cr]) >> 16)];
                byte blue = table[size + (0x000000FF & y2) + cbToBlueTable[0x000000FF & cb]];

                destData[j++] = blue;
                destData[j++] = green;
                destData[j++] = red;

                ySrc++;
            }

            ySrc += skipCount;
        }
    }
}
