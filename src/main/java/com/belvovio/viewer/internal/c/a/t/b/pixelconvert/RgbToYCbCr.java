/*
 * Converts 3-byte pixels, read as red, green, blue, into Y, Cb and Cr bytes using 16.16
 * fixed-point tables. onInitialize must run before convertBlock: it fills colorTable with
 * weight-times-value products, and convertBlock sums three entries per output byte and shifts
 * right by 16.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

@SuppressWarnings("SuspiciousNameCombination")
public class RgbToYCbCr extends ColorConverter2
{
    /**
     * Eight 256-entry segments, each holding one channel weight times 0..255 in 16.16 fixed point.
     */
    private int[] colorTable;

    // Protected Methods

    @Override
    protected void onInitialize()
    {
        colorTable = new int[256 * 8];
        int yr = 0;
        int yg = 256;
        int yb = 512;
        int cbr = 768;
        int cbg = 1024;
        int cbb = 1280;
        // Cr's red weight and Cb's blue weight are both 0.5, so crr shares cbb's segment and is
        // not filled on its own. The offset and rounding stored there therefore serve both Cb and
        // Cr.
        int crr = 1280;
        int crg = 1536;
        int crb = 1792;

        for (int i = 0; i <= 255; i++)
        {
            colorTable[yr + i] = toFixedPoint(0.299000) * i;
            colorTable[yg + i] = toFixedPoint(0.587000) * i;
            // Adding 1 << 15, which is one half, makes the final shift round Y to the nearest
            // value.
            colorTable[yb + i] = toFixedPoint(0.114000) * i + (1 << 15);
            colorTable[cbr + i] = -toFixedPoint(0.168740) * i;
            colorTable[cbg + i] = -toFixedPoint(0.331260) * i;
            // The 128 << 16 offset keeps the sums non-negative: r = g = 255 with b = 0 gives about
            // 128 - 127.5. At the other end, b = 255 with r = g = 0 gives 8388608 + 8355840 +
            // 32767 = 16777215, which shifts to 255.
            colorTable[cbb + i] = toFixedPoint(0.500000) * i + (128 << 16) + ((1 << 15) - 1);
            colorTable[crg + i] = -toFixedPoint(0.418690) * i;
            colorTable[crb + i] = -toFixedPoint(0.081310) * i;
        }
    }

    @Override
    protected void convertBlock(byte[] src, int sourceIndex, int pixelOffset, int width, int height, byte[] dest, int destinationIndex, int bytesPerRow)
    {
        int cd = 0;
        int ni = 0;
        for (int row = 0; row < height; row++)
        {
            cd = destinationIndex + bytesPerRow * row;
            ni = sourceIndex + sourceLineSize * row;
            for (int px = 0; px < width; px++)
            {
                // get color values
                byte r = src[ni++];
                byte g = src[ni++];
                byte b = src[ni++];

                // set color
                dest[cd++] = (byte)((colorTable[(r & 255)] + colorTable[(g & 255) + 256] + colorTable[(b & 255) + 512]) >> 16);
                dest[cd++] = (byte)((colorTable[(r & 255) + 768] + colorTable[(g & 255) + 1024] + colorTable[(b & 255) + 1280]) >> 16);
                dest[cd++] = (byte)((colorTable[(r & 255) + 1280] + colorTable[(g & 255) + 1536] + colorTable[(b & 255) + 1792]) >> 16);
            }
        }
    }

    // Private Methods
    private static int toFixedPoint(double d)
    {
        // Scales d into 16.16 fixed point with 0.5 added before conversion, so 0.5 becomes
        // 32768.5.
        return TypeHelper.toInt((d * 65536 + 0.5), 14);
    }
}
