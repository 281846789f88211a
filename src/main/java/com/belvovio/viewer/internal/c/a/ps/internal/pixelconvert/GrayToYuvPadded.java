/*
 * Builds three-byte pixels from two-byte gray samples, for copyPixelsCount pixels on each of
 * lineCount rows. The first byte of each sample is copied, and the other two output bytes are set
 * to 0x80.
 */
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
        // Reads every second source byte of each row and writes three bytes for it. Rows start
        // this.sourceLineSize source bytes and destLineSize destination bytes apart.
        for (int y = 0; y < lineCount; y++)
        {
            int destIndex = destStartIndex + destLineSize * y;
            // i starts at the row's first source byte and grows by 2, so pixel x reads
            // sourceStartIndex + this.sourceLineSize * y + 2 * x; for example, x = 4 reads 8 bytes
            // past the row start.
            for (int x = 0, i = sourceStartIndex + this.sourceLineSize * y; x < copyPixelsCount; x++, i += 2)
            {
                destData[destIndex] = sourceData[i];
                // 0x80 is 128, the midpoint of the unsigned byte range 0 to 255.
                destData[destIndex + 1] = (byte)0x80;
                destData[destIndex + 2] = (byte)0x80;
                // Advancing once after the three writes places pixel x at destStartIndex +
                // destLineSize * y + 3 * x.
                destIndex += 3;
            }
        }
    }
}
