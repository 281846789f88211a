package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

/**
 * turns one source byte per pixel into four destination bytes, written in c, m, y, k order.
 */
public class RgbToCmyk extends PixelConverter
{
    public RgbToCmyk(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                     Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest);
    }

    @Override
    protected void convertRows(byte[] bytesSrc, int offsetSrc, int srcX, int width, int height, byte[] bytesDest,
                               int offsetDest, int lineSizeDest)
    {
        for (int row = 0; row < height; ++row)
        {
            int rowSrcOffset = offsetSrc + lineSizeSrc * row;
            int destIndex = offsetDest + row * lineSizeDest;
            for (int column = 0; column < width; ++column)
            {
                // the same byte feeds r, g and b, so the three are equal and the c, m and y
                // differences below come out zero whenever the branch is not taken.
                byte sample = bytesSrc[column + rowSrcOffset];
                double r = 1.0 - (double)((sample & 0xff)) / 255.0;
                double g = 1.0 - (double)((sample & 0xff)) / 255.0;
                double b = 1.0 - (double)((sample & 0xff)) / 255.0;
                // starting the min at 1.0 keeps k within [0, 1].
                double k = MathUtils.minDouble(MathUtils.minDouble(MathUtils.minDouble(1.0, g), b), r);
                double c;
                double m;
                double y;
                // pure black: no chromatic components
                if (MathUtils.abs(k - 1.0) < 1E-3)
                {
                    y = 0.0;
                    m = 0.0;
                    c = 0.0;
                }
                else
                {
                    // here k differs from 1 by at least 0.001, so 1 - k is never below 0.001.
                    // Sample 255 gives k = 0 and c = m = y = 0.
                    c = (g - k) / (1.0 - k);
                    m = (b - k) / (1.0 - k);
                    y = (r - k) / (1.0 - k);
                }

                // clamping to [0, 255] before narrowing keeps each value within one byte; values
                // above 127 are stored as negative bytes with the same bit pattern. Sample 0
                // takes the branch above and writes 0, 0, 0, 0xFF.
                bytesDest[destIndex++] = (byte)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * c));
                bytesDest[destIndex++] = (byte)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * m));
                bytesDest[destIndex++] = (byte)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * y));
                bytesDest[destIndex++] = (byte)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * k));
            }
        }
    }
}
