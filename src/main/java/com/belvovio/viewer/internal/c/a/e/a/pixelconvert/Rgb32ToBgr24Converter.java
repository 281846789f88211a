/*
 * Turns four-byte pixels into three-byte pixels by writing the first three input bytes in reverse
 * order and dropping the fourth; input rows begin rowStride apart from shift and output rows step
 * apart from shift2.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Rgb32ToBgr24Converter extends PixelConverter{
    public Rgb32ToBgr24Converter(
            int width,
            int height,
            int length,
            PixelFormat2 inputFormat1,
            Rectangle2 swap,
            PixelFormat2 inputFormat2,
            int bitsPerPixel)
    {
        super(width,height,length,inputFormat1,swap.copy(),inputFormat2,bitsPerPixel);
    }

    @Override
    protected void convert(byte[] data, int shift, int x, int width, int height, byte[] data1, int shift2, int step)
    {
        for(int i = 0;i<height;++i) {
            int e = shift+rowStride*i;
            int h = i * step + shift2;
            for(int j = 0;j<width;++j) {
                byte r = data[e++];
                byte g = data[e++];
                byte b = data[e++];
                e++;

                // Reversed order: input 10, 20, 30, 40 comes out as 30, 20, 10.
                data1[h++] = b;
                data1[h++] = g;
                data1[h++] = r;
            }
        }
    }

}
