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


        // The first byte of every 3-byte pixel is copied unweighted. By position, i is the data
        // offset, stride the pixel count, t the output offset and resultRowSize the output row
        // stride.
        int destPos = 0;
        for (int row = 0; row < height; row++) {
            int srcPos = i + row * this.sourceLineSize;
            destPos = t + row * resultRowSize;
            for (int x = 0; x < stride; x++, srcPos += 3) {
                dst[destPos++] = src[srcPos];
            }
        }
    }
}
