/*
 * Copies the first three bytes of each four-byte input pixel into a three-byte output pixel in the
 * same order, with input rows rowStride apart from x and output rows resultStride apart from
 * resultPos.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Rgb24Copy extends PixelConverter{
    public Rgb24Copy(int width, int height, int stride, PixelFormat2 fromFormat, Rectangle2 rect, PixelFormat2 toFormat, int bpp) {
        super(width, height, stride, fromFormat, rect.copy(), toFormat, bpp);
    }

    @Override
    protected void convert(byte[] data, int x, int i, int width, int height, byte[] result, int resultPos, int resultStride)
    {
        for(int a = 0;a<height;++a) {
            int h = x+rowStride*a;
            int index = a*resultStride+resultPos;
            for(int b = 0;b<width;++b) {
                byte r = data[h++];
                byte g = data[h++];
                byte b1 = data[h++];
                // Skips the fourth byte, so input advances four bytes per pixel while output
                // advances three.
                h++;

                result[index++] = r;
                result[index++] = g;
                result[index++] = b1;
            }
        }
    }

}
