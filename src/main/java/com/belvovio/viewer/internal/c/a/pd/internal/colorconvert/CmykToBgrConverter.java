/*
 * Turns four-byte CMYK pixels into three-byte pixels in blue, green, red order, one row at a time.
 * PixelConverter.convert supplies the first source byte, the pixel width, the row count and the
 * output stride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class CmykToBgrConverter extends PixelConverter
{
    public CmykToBgrConverter(int width, int height, int sourceLineSize, Matrix2 sourceFormat,
                              Rectangle2 sourceRegion,
                              Matrix2 destinationFormat, int destinationLineSize)
    {
        super(width, height, sourceLineSize, sourceFormat, sourceRegion.copy(),
              destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] data, int startOffset, int offsetInBits, int width, int rows, byte[] destination,
                               int destinationOffset, int destinationLineSize) {
        int index = startOffset;
        for (int y = 0; y < rows; ++y) {
            int destOffset = y * destinationLineSize + destinationOffset;
            int srcIndex = index;

            for (int x = 0; x < width; ++x) {
                // Each value becomes 1 - byte/255, and the output uses 1 minus that again, so a
                // channel is channelByte * fourthByte / 255. For a third byte of 200 and a fourth
                // of 255, blue is 255 * (200/255) * 1 = 200.
                double ci = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double mi = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double yi = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double ki = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);

                // The third source byte feeds the first output byte, so output order is blue,
                // green, red; the clamp keeps the value in 0..255 before the byte cast.
                destination[destOffset++] = (byte)(MathHelper.max(0D, MathHelper.min(255D, 255.0D * (1 - yi) * (1 - ki))));
                destination[destOffset++] = (byte)(MathHelper.max(0D, MathHelper.min(255D, 255.0D * (1 - mi) * (1 - ki))));
                destination[destOffset++] = (byte)(MathHelper.max(0D, MathHelper.min(255D, 255.0D * (1 - ci) * (1 - ki))));
            }

            // Source rows advance by the sourceLineSize field while output rows are placed by the
            // destinationLineSize argument, so each layout's row padding is stepped over
            // independently.
            index += this.sourceLineSize;
        }
    }
}
