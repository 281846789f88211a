package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class RgbToGray8 extends PixelConverter {
    public RgbToGray8(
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
    protected void convert(byte[] data, int shift, int x, int width, int height,
                           byte[] data1, int shift2, int step)
            {
        // Walks width triples of each row; input rows advance by srcLineSize and output rows by
        // step. The first byte of each triple is copied unweighted.
        for(int y = 0;y<height;++y) {
            int i = shift+srcLineSize*y;
            int h = y*step+shift2;
            for(int j = 0;j<width;++j,i+=3) {
                data1[h++] = data[i];
            }
        }
    }

}
