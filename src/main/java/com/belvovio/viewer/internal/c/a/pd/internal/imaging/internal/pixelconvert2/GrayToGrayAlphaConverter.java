package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class GrayToGrayAlphaConverter extends PixelConverter
{
    public GrayToGrayAlphaConverter(int xOffset, int yOffset, int sourceLineSize, PixelFormat2 srcFormat, Rectangle2 destRect,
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


        // The row arguments are ignored; the whole src array is walked. Every third byte becomes
        // gray with opaque alpha. A 7-byte source writes 3 pixels, which is 6 bytes.
        int destPos = 0;
        for (int srcPos = 0; srcPos < src.length; srcPos += 3) {
            dst[destPos] = src[srcPos];
            dst[destPos + 1] = (byte) 0xFF;
            destPos += 2;
        }
    }
}
