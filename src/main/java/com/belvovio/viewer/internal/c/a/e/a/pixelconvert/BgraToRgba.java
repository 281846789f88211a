/*
 * Reorders 32-bit pixels from B, G, R, A byte order to R, G, B, A by swapping the first and third
 * byte of each pixel and keeping the second and fourth in place.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/**
 * Pixel format converter from BGRA to RGBA
 *
 */
public class BgraToRgba extends PixelConverter{
    public BgraToRgba(
            int width,
            int height,
            int stride,
            PixelFormat2 inputFormat1,
            Rectangle2 inputFormat2,
            PixelFormat2 destPixelFormat,
            int bpp) {
        super(width, height, stride, inputFormat1, inputFormat2.copy(), destPixelFormat, bpp);
    }
    @Override
    protected void convert(byte[] input, int inputPos, int startIndexX, int width, int height, byte[] result, int resultPos, int resultStride)
    {
        for(int a=0;a<height;++a) {
            // Input rows start rowStride bytes apart from inputPos and output rows resultStride
            // bytes apart from resultPos, so either side may carry row padding; each pixel reads
            // and writes exactly four bytes.
            int h = inputPos+rowStride*a;
            int index = a*resultStride+resultPos;

            for(int b=0;b<width;++b) {

                byte b1 = input[h++];
                byte g1 = input[h++];
                byte r1 = input[h++];
                byte a1 = input[h++];

                result[index++] = r1;
                result[index++] = g1;
                result[index++] = b1;
                result[index++] = a1;
            }
        }
    }
}
