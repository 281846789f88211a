/*
 * Converts rows of 4-byte BGRA pixels into 4 bytes of C, M, Y and K, each scaled directly to
 * 0..255. Alpha is ignored. Near-black pixels get zero C, M and Y.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class Bgra32ToCmyk extends PixelConverter {
    @Override
    protected void convertRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        for (int l = 0; l < height; l++) {
            int num21 = sourceOffset + sourceLineSize * l;
            int index = l * destinationRowBytes + destinationOffset;
            int num22 = num21;
            for (int i = 0; i < width; i++) {
                byte b = sourceData[num22++];
                byte g = sourceData[num22++];
                byte r = sourceData[num22++];
                num22++;

                double b2 = (1.0d - ((b & 255) / 255.0d));
                double g2 = (1.0d - ((g & 255) / 255.0d));
                double r2 = (1.0d - ((r & 255) / 255.0d));
                // k is the smallest of the three inverted channels, so a pixel with any
                // full-intensity channel gets k = 0.
                double k = MathHelper.Min(MathHelper.Min(MathHelper.Min(1.0d, b2), g2), r2);
                double c = 0.0d, m = 0.0d, y = 0.0d;
                // A k within 0.001 of 1 is treated as black. This avoids dividing by a value near
                // zero in the branch below.
                if (MathHelper.Abs(k - 1.0d) < 0.001d) {
                    y = 0.0d;
                    m = 0.0d;
                    c = 0.0d;
                } else {
                    c = (r2 - k) / (1.0d - k);
                    m = (g2 - k) / (1.0d - k);
                    y = (b2 - k) / (1.0d - k);
                }
                // Unlike Bgr24ToCmyk, the values are stored uninverted. Pure red (b=0, g=0, r=255)
                // gives k=0, c=0, m=1, y=1, stored as 0, 255, 255, 0.
                destinationData[index++] = TypeHelper.toByteValue(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * c)));
                destinationData[index++] = TypeHelper.toByteValue(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * m)));
                destinationData[index++] = TypeHelper.toByteValue(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * y)));
                destinationData[index++] = TypeHelper.toByteValue(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * k)));
            }
        }
    }
}
