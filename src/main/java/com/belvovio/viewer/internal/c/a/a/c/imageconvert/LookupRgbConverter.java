/*
 * Lets callers convert one pixel at a time using the inherited yccTable.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import com.belvovio.viewer.internal.c.a.a.c.color2.RgbToYCbCrConverter;

class LookupRgbConverter extends RgbToYCbCrConverter
{
    // Converts one pixel through the lookup table into three output bytes
    public void convertPixel(byte r, byte g, byte b, byte[] dstPixel, int dstPos)
    {
        // Each input byte is masked to 0..255 and picks an entry in its own 256-wide table
        // section; the three entries are summed, shifted right 16 bits, and cut to their low 8
        // bits.
        dstPixel[dstPos] = (byte)((yccTable[(r & 0xFF) + 0] + yccTable[(g & 0xFF) + 256] + yccTable[(b & 0xFF) + 512]) >> 16);
        dstPixel[dstPos + 1] = (byte)((yccTable[(r & 0xFF) + 768] + yccTable[(g & 0xFF) + 1024] + yccTable[(b & 0xFF) + 1280]) >> 16);
        dstPixel[dstPos + 2] = (byte)((yccTable[(r & 0xFF) + 1280] + yccTable[(g & 0xFF) + 1536] + yccTable[(b & 0xFF) + 1792]) >> 16);
    }
}
