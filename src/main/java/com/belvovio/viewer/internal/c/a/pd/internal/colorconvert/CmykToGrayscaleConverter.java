/*
 * Turns four-byte CMYK pixels into two-byte pixels, a weighted luminance byte followed by an
 * opaque 0xff byte, one row at a time at the offsets and output stride that PixelConverter.convert
 * passes in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class CmykToGrayscaleConverter extends PixelConverter
{
    public CmykToGrayscaleConverter(int width, int height, int sourceLineSize, Matrix2 sourceFormat,
                                    Rectangle2 sourceRegion,
                                    Matrix2 destinationFormat, int destinationLineSize)
    {
        super(width, height, sourceLineSize, sourceFormat, sourceRegion.copy(),
              destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] data, int startOffset, int offsetInBits, int width, int rows, byte[] destination,
                              int destinationOffset, int destinationLineSize) {
        for (int y = 0; y < rows; ++y) {
            // Each row's source start is recomputed from startOffset and the sourceLineSize field,
            // so no running index is carried from one row to the next.
            int index = startOffset + this.sourceLineSize * y;
            int destOffset = y * destinationLineSize + destinationOffset;

            for (int x = 0, srcIndex = index; x < width; ++x) {
                double ci = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double mi = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double yi = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);
                double ki = 1.0 - ((data[srcIndex++] & 0xff) / (double)0xff);

                // As in the other CMYK converters, each of r, g and b works out to channelByte *
                // fourthByte / 255, clamped to 0..255.
                double r = MathHelper.max(0D, MathHelper.min(255D, 255.0D * (1 - ci) * (1 - ki)));
                double g = MathHelper.max(0D, MathHelper.min(255D, 255.0D * (1 - mi) * (1 - ki)));
                double b = MathHelper.max(0D, MathHelper.min(255D, 255.0D * (1 - yi) * (1 - ki)));
                // The (int) cast truncates rather than rounds: pure red, r = 255 and g = b = 0,
                // gives 0.2126 * 255 = 54.213, which is stored as 54.
                destination[destOffset++] = (byte)(int)((0.2126 * r) + (0.7152 * g) + (0.0722 * b));
                // Every output pixel takes two bytes, so the destination stride has to allow two
                // bytes for each pixel.
                destination[destOffset++] = (byte)0xff;
            }
        }
    }
}
