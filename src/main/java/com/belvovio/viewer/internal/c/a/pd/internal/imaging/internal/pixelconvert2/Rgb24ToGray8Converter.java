package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class Rgb24ToGray8Converter extends PixelConverter
{
    public Rgb24ToGray8Converter(int xOffset, int yOffset, int sourceLineSize, PixelFormat2 srcFormat, Rectangle2 destRect,
                                 PixelFormat2 destFormat, int dstLineSize) {
        super(xOffset, yOffset, sourceLineSize, srcFormat, destRect.getStride(), destFormat, dstLineSize);
    }

    @Override
    protected void convertRows(
            byte[] src,
            int i,
            int width,
            int stride,
            int height,
            byte[] dst,
            int t,
            int resultRowSize) {


        // The first byte of each 3-byte group is copied unweighted across the whole src array. dst
        // needs one byte per group, rounded up.
        int destPos = 0;
        for (int srcPos = 0; srcPos < src.length; srcPos += 3) {
            dst[destPos++] = src[srcPos];
        }
    }
}
