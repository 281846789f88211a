package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class GrayToYuvPadded extends PixelConverter
{
    public GrayToYuvPadded(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace,
            Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize)
    {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace,
                destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount,
            int lineCount, byte[] destData, int destStartIndex, int destLineSize)
    {
        // Output always starts at index 0 regardless of destStartIndex, and the whole source array
        // is consumed.
        int destIndex = 0;
        // Reads every second source byte and writes three bytes for it. An 8-byte source needs 12
        // destination bytes.
        for (int i = 0; i < sourceData.length; i += 2)
        {
            destData[destIndex] = sourceData[i];
            // 0x80 is 128, the middle of the unsigned byte range, for both trailing bytes.
            destData[destIndex + 1] = (byte)0x80;
            destData[destIndex + 2] = (byte)0x80;
            destIndex += 3;
        }
    }
}
