/*
 * Converts four-byte RGB pixels, skipping the fourth byte, into Y, Cb and Cr bytes with integer
 * lookups: each output is the sum of three 16.16 fixed-point table entries shifted right by 16.
 * The table is built once per instance in the constructor.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class RgbToYCbCr extends PixelConverter{
    private final int[] lumaTable;

    public RgbToYCbCr(int width, int height, int stride, PixelFormat2 fromFormat, Rectangle2 rect, PixelFormat2 toFormat, int bpp) {
        super(width, height, stride, fromFormat, rect.copy(), toFormat, bpp);
        // Eight 256-entry sections; section 1280 serves as blue's Cb weight and as red's Cr
        // weight, both being one half.
        this.lumaTable = new int[2048];
        for (int i = 0; i <= 255; i++) {
            this.lumaTable[i + 0] = toFixed(0.299) * i;
            this.lumaTable[256+i] = toFixed(0.587) * i;
            // The 0x8000 half unit rounds Y; for white the weights sum to 19595 + 38470 + 7471 =
            // 65536, so 255 · 65536 + 0x8000 shifts down to 255.
            this.lumaTable[512+i] = toFixed(0.114) * i + 0x8000;
            this.lumaTable[768+i] = -toFixed(0.16874) * i;
            this.lumaTable[1024+i] = -toFixed(0.33126) * i;
            this.lumaTable[1280+i] = toFixed(0.5) * i + ((1 << 23) + (128 << 8) - 1);
            this.lumaTable[1536+i] = -toFixed(0.41869) * i;
            this.lumaTable[1792+i] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void convert(byte[] data, int shift, int x, int width, int height, byte[] data1, int shift2, int step)
    {
        for(int i = 0;i<height;++i) {
            int e = shift+rowStride*i;
            int h = i*step+shift2;
            for(int j = 0;j<width;++j) {
                byte r = data[e++];
                byte g = data[e++];
                byte b = data[e++];
                e++;

                data1[h++] = (byte)((lumaTable[(r & 0xFF) + 0] + lumaTable[256 + (g & 0xFF)] + lumaTable[512 + (b & 0xFF)]) >> 16);
                data1[h++] = (byte)((lumaTable[(r & 0xFF) + 768] + lumaTable[1024 + (g & 0xFF)] + lumaTable[1280 + (b & 0xFF)]) >> 16);
                data1[h++] = (byte)((lumaTable[(r & 0xFF) + 1280] + lumaTable[1536 + (g & 0xFF)] + lumaTable[1792 + (b & 0xFF)]) >> 16);
            }
        }
    }

    /**
     * Rounds to 16.16 fixed point, e.g. 0.299 · 65536 + 0.5 = 19595.76, giving 19595.
     */
    private static int toFixed(double d) {
        return (int) (d * 65536.0 + 0.5);
    }
}
