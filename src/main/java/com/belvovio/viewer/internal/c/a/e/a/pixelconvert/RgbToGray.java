/*
 * Reduces each four-byte pixel to one gray byte, weighting the first three bytes as blue, green
 * and red and ignoring the fourth.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class RgbToGray extends PixelConverter{
    public RgbToGray(int width, int height, int stride, PixelFormat2 fromFormat, Rectangle2 rect, PixelFormat2 toFormat, int bpp) {
        super(width, height, stride, fromFormat, rect.copy(), toFormat, bpp);
    }
    private int shift = 4;
    @Override
    protected void convert(byte[] data, int shift, int x, int width, int height,
                           byte[] data1, int shift2, int step)
            {
        for(int i = 0;i<height;++i) {
            int e = shift+rowStride*i;
            int h = i*step+shift2;
            for(int j = 0;j<width;++j) {
                // The first byte gets weight 0.0722 and the third 0.2126; the weights sum to 1 and
                // the cast truncates, so third byte 100 with the others 0 gives 21.26, stored as
                // 21.
                byte b = data[e++];
                byte g = data[e++];
                byte r = data[e++];
                e++;

                // Convert to grayscale
                data1[h++] = (byte) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
            }
        }
    }

}
