/*
 * Converts lineCount rows of copyPixelsCount pixels into four output bytes per pixel. Source bytes
 * are scaled to [0, 1], and the smallest of the three values becomes k. Each value is rescaled by
 * (v - k) / (1 - k), then all four are scaled back to 0..255, clamped and written in the order m,
 * y, c, k.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class CmykToRgba extends PixelConverter
{
    public CmykToRgba(int sourceWidth, int sourceHeight, int sourceLineSize, ColorSpaceSpec sourceColorSpace, Rectangle2 sourceRectangle, ColorSpaceSpec destColorSpace, int destLineSize)
    {
        super(sourceWidth, sourceHeight, sourceLineSize, sourceColorSpace, sourceRectangle.toRectangle(), destColorSpace, destLineSize);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceStartIndex, int sourceLineSize, int copyPixelsCount, int lineCount, byte[] destData, int destStartIndex, int destLineSize)
    {
        int dataIndex;
        int destIndex;

        for (int i = 0; i < lineCount; i++)
        {
            // Source rows are spaced by the field this.sourceLineSize and destination rows by the
            // destLineSize parameter; within a row the destination advances four bytes per pixel.
            dataIndex = sourceStartIndex + this.sourceLineSize * i;
            destIndex = destStartIndex + destLineSize * i;

            for (int pixX = 0; pixX < copyPixelsCount; pixX++)
            {
                int pixelIndex = pixX + dataIndex;
                double c = ((sourceData[pixelIndex] & 0xFF) / 255.0d);
                double m = ((sourceData[pixelIndex] & 0xFF) / 255.0d);
                double y = ((sourceData[pixelIndex] & 0xFF) / 255.0d);
                // Starting k at 1 lets the three min calls leave it at the smallest value, which
                // can be at most 1.
                double k = 1;

                k = MathUtils.min(k, m);
                k = MathUtils.min(k, y);
                k = MathUtils.min(k, c);

                // When k is within 0.001 of 1, the division below would be by nearly zero, so the
                // values are set to 0 instead. Since each value is a byte over 255, only 255 lands
                // here: 254 gives 0.99608, about 0.0039 away from 1.
                if (MathUtils.abs(k - 1.0d) < 0.001d)
                {
                    y = c = m = 0;
                }
                else
                {
                    // Because k is the minimum, each v - k is at least 0 and at most 1 - k, so
                    // each result stays in [0, 1].
                    m = (m - k) / (1.0d - k);
                    y = (y - k) / (1.0d - k);
                    c = (c - k) / (1.0d - k);
                }

                m = 255 * m;
                y = 255 * y;
                c = 255 * c;
                k = 255 * k;

                // The clamps keep each value inside 0..255 before the byte casts, which drop any
                // fraction; 255.0 is stored as 0xFF.
                m = 255 < m ? 255 : m;
                y = 255 < y ? 255 : y;
                c = 255 < c ? 255 : c;
                k = 255 < k ? 255 : k;

                m = 0 > m ? 0 : m;
                y = 0 > y ? 0 : y;
                c = 0 > c ? 0 : c;
                k = 0 > k ? 0 : k;

                destData[destIndex++] = (byte)m;
                destData[destIndex++] = (byte)y;
                destData[destIndex++] = (byte)c;
                destData[destIndex++] = (byte)k;
            }
        }
    }
}
