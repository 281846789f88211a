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
        // Each of copyPixelsCount bytes of a line becomes three; lines start this.sourceLineSize and
        // destLineSize bytes apart. The two trailing bytes are 0x80, the middle of the byte range.
        for (int line = 0; line < lineCount; line++)
        {
            int sourceIndex = sourceStartIndex + this.sourceLineSize * line;
            int destIndex = destStartIndex + destLineSize * line;
            for (int i = 0; i < copyPixelsCount; i++)
            {
                destData[destIndex++] = sourceData[sourceIndex++];
                destData[destIndex++] = (byte)0x80;
                destData[destIndex++] = (byte)0x80;
            }
        }
    }
}
