/*
 * Expands one-byte gray pixels into four-byte pixels that repeat the gray value three times and
 * end with 0xFF, walking rowStride-spaced input rows and step-spaced output rows.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class GrayToRgba extends PixelConverter{
    public GrayToRgba(
            int width,
            int height,
            int stride,
            PixelFormat2 fromFormat,
            Rectangle2 swap,
            PixelFormat2 toFormat,
            int bpp) {
        super(width, height, stride, fromFormat, swap.copy(), toFormat, bpp);
    }
    @Override
    protected void convert(byte[] data, int shift, int x, int width, int height,
                           byte[] data1,   int shift2, int step)


            {

        for(int i = 0;i<height;++i)
        {
            int e = shift+rowStride*i;
            int h = i*step+shift2;

            for(int j = 0;j<width;++j) {
                // Input is one byte per pixel, so column j sits at offset j from the row start.
                byte c = data[j + e];
                data1[h++] = c;
                data1[h++] = c;
                data1[h++] = c;
                data1[h++] = (byte) 0xFF;
            }
        }
    }
}
