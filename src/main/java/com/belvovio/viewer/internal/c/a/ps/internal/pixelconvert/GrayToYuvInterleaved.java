package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class GrayToYuvInterleaved extends PixelConverter
{
    public GrayToYuvInterleaved(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace,
            Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize)
    {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace,
                destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount,
            int lineCount, byte[] destData, int destStartIndex, int destLineSize)
    {
        // Output always starts at index 0, and the whole source array is consumed.
        int destIndex = 0;
        // destData must hold at least three times sourceData.length. The two trailing bytes are
        // 0x80, the middle of the byte range.
        for (int i = 0; i < sourceData.length; i++)
        {
            destData[destIndex++] = sourceData[i];
            destData[destIndex++] = (byte)0x80;
            destData[destIndex++] = (byte)0x80;
        }
    }
}
