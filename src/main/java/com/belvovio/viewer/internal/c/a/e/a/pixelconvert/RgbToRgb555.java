/*
 * Packs four-byte pixels into two-byte 5-5-5 values, the first byte's channel in bits 10 to 14,
 * the second in 5 to 9 and the third in 0 to 4, written low byte first; the fourth input byte is
 * skipped.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class RgbToRgb555 extends PixelConverter{
    public RgbToRgb555(
            int width,
            int height,
            int rowStride,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 swap,
            PixelFormat2 destPixelFormat,
            int bitsPerPixel    ){
        super(width, height, rowStride, sourcePixelFormat, swap.copy(), destPixelFormat, bitsPerPixel);
    }
    @Override
    protected void convert(byte[] data, int shift, int x, int width, int height,
                           byte[] data1, int shift2, int step)
            {
        for(int i = 0;i<height;++i) {
            int h = i*step+shift2;
            int e = shift+rowStride*i;
            for(int j = 0;j<width;++j) {
                byte r = data[e++];
                byte g = data[e++];
                byte b = data[e++];
                e++;

                // Pack to 5-5-5
                int r5 = (int)(((int) r & 0xFF)/8.225806451612904+0.5);
                // Dividing by the constant and adding 0.5 rounds 0..255 onto 0..31: 255 gives
                // 31.5, truncated to 31, and 128 gives about 16.06, truncated to 16.
                int g5 = (int)(((int) g & 0xFF)/8.225806451612904+0.5);
                int b5 = (int)(((int) b & 0xFF)/8.225806451612904+0.5);
                int u = ((int) b5 & 0x1F) | (((int) g5 & 0x1F) << 5) | (((int) r5 & 0x1F) << 10); // filter unwanted bits
                // Example: channels 255, 0, 0 give u = 0x7C00, stored as 0x00 then 0x7C; bit 15
                // stays 0.
                data1[h++] = (byte)(u & 0xff);
                data1[h++] = (byte)((u & 0xff00) >> 8);

            }
        }
    }
}
