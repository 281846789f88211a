/*
 * Turns four-byte CMYK pixels into three-byte pixels in red, green, blue order, one row at a time
 * at the offsets and output stride that PixelConverter.convert passes in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class CmykToRgbConverter2 extends PixelConverter
{
    public CmykToRgbConverter2(int width, int height, int sourceLineSize, Matrix2 sourceFormat,
                               Rectangle2 sourceRegion,
                               Matrix2 destinationFormat, int destinationLineSize)
    {
        super(width, height, sourceLineSize, sourceFormat, sourceRegion.copy(),
              destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] data, int startOffset, int offsetInBits, int width, int rows, byte[] destination,
                               int destinationOffset, int destinationLineSize) {
        this.sourceFormat.getComponentCount();
        for (int y = 0; y < rows; ++y) {
            // Source and output row starts are both derived from the row number, using
            // sourceLineSize for the source and the destinationLineSize argument for the output.
            int index = startOffset + this.sourceLineSize * y;
            int destOffset = y * destinationLineSize + destinationOffset;

            for (int x = 0, srcIndex = index; x < width; ++x) {
                // Each value becomes 1 - byte/255, and the output uses 1 minus it again, so a
                // channel is channelByte * fourthByte / 255. With a first byte of 128 and a fourth
                // of 255, red is 128.
                double ci = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double mi = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double yi = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double ki = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);

                // The first source byte feeds the first output byte, so the output order is red,
                // green, blue, the reverse of CmykToBgrConverter. A first byte of 0 gives a red of
                // 0 whatever the fourth byte is.
                destination[destOffset++] = (byte)(MathHelper.max(0D, MathHelper.min(255D, 255.0D * (1 - ci) * (1 - ki))));
                destination[destOffset++] = (byte)(MathHelper.max(0D, MathHelper.min(255D, 255.0D * (1 - mi) * (1 - ki))));
                destination[destOffset++] = (byte)(MathHelper.max(0D, MathHelper.min(255D, 255.0D * (1 - yi) * (1 - ki))));
            }
        }
    }
}
