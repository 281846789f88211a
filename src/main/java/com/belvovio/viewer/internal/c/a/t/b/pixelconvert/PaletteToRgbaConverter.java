/*
 * Converts interleaved 3-byte YCbCr pixels to 4-byte pixels in red, green, blue, alpha order, with
 * alpha fixed at 255. The channels come from the Cb/Cr tables of YCbCrConverterBase and the byte
 * table in lookupCache. Source rows start sourceLineSize bytes apart and output rows destWidth
 * bytes apart.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.jpeg.markers.BitMath;

/// <summary>
/// Converts YCbCr image block to RGBA with source and destination strides.
/// </summary>
public class PaletteToRgbaConverter extends YCbCrConverterBase
{
    @Override
    protected void convertBlock(byte[] data, int initialOffset, int unused, int width, int height, byte[] destData, int destBlockOffset, int destWidth)
    {
        int offset;
        int destOffset;
        int yOffset;
        int x;
        int y;
        byte yVal;
        byte cb;
        byte cr;

        int size = this.lookupCache.getSize();
        byte[] table = this.lookupCache.getBytes();

        for (yOffset = 0; yOffset < height; yOffset++)
        {
            offset = initialOffset + sourceLineSize * yOffset;
            destOffset = destBlockOffset + destWidth * yOffset;

            for (x = 0; x < width; x++)
            {
                yVal = data[offset++];
                cb = data[offset++];
                cr = data[offset++];

                // The index starts at offset size because Y plus a chroma term can fall below 0 or
                // rise above 255. With Cb=Cr=128 every chroma term is 0, so all three channels
                // read table[size+Y].
                destData[destOffset++] = table[size + (0x000000FF & yVal) + YCbCrConverterBase.crToRed[0x000000FF & cr]];
                destData[destOffset++] = table[size + (0x000000FF & yVal) + BitMath.shiftRight(YCbCrConverterBase.cbToGreen[0x000000FF & cb] + YCbCrConverterBase.crToGreen[0x000000FF & cr], 16)];
                destData[destOffset++] = table[size + (0x000000FF & yVal) + YCbCrConverterBase.cbToBlue[0x000000FF & cb]];
                destData[destOffset++] = (byte)255;
            }
        }
    }
}
