/*
 * Unpacks 16-bit little-endian pixels into 8-bit red, green and blue, then produces 4 bytes per
 * pixel in the same inverted CMYK form as Bgr24ToCmyk. convertStandard decodes a 5-5-5 layout and
 * convertInverted decodes 5-6-5. The two paths are otherwise identical.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class Rgb16ToCmyk extends ModeSwitchingConverter {
    @Override
    protected void convertStandard(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        for (int l = 0; l < height; l++) {
            int index = sourceOffset + sourceLineSize * l;
            int i1 = l * destinationRowBytes + destinationOffset;
            int d = 0;
            for (int i = 0; i < width; i++) {
                // The first byte is the low half of the 16-bit value.
                int rgb = (sourceData[index + d] & 0xFF) | ((sourceData[index + d + 1] & 0xFF) << 8);

                // 5-5-5 layout
                byte r = TypeHelper.toByte(8.225806451612904 * ((rgb & 31744) >> 10) + 0.5);
                // 8.2258... is 255/31, which stretches a 5-bit field to 0..255. Field 31 gives
                // 255.0, plus 0.5 for rounding. Red is read from bits 10-14 (mask 31744), green
                // from bits 5-9 (mask 992), and blue from bits 0-4.
                byte g = TypeHelper.toByte(8.225806451612904 * ((rgb & 992) >> 5) + 0.5);
                byte b2 = TypeHelper.toByte(8.225806451612904 * (rgb & 31) + 0.5);
                // Black skips the computation, because k would be 1 and the divisions by 1 - k
                // would be 0/0. White maps straight to four 0xFF bytes.
                if ((b2 & 255) == 0 && (g & 255) == 0 && (r & 255) == 0) {
                    destinationData[i1++] = 0;
                    destinationData[i1++] = 0;
                    destinationData[i1++] = 0;
                    destinationData[i1++] = 0;
                } else if ((b2 & 255) == 255 && (g & 255) == 255 && (r & 255) == 255) {
                    destinationData[i1++] = -1;
                    destinationData[i1++] = -1;
                    destinationData[i1++] = -1;
                    destinationData[i1++] = -1;
                } else {
                    double b3 = 1.0 - ((b2 & 255) / 255.0d);
                    double g2 = 1.0 - ((g & 255) / 255.0d);
                    double r2 = 1.0 - ((r & 255) / 255.0d);
                    // k is the smallest inverted channel. c, m and y are each channel's excess
                    // over k, divided by 1 - k.
                    double k = MathHelper.Min(MathHelper.Min(MathHelper.Min(1.0d, r2), (double) g2), b3);
                    double c = (r2 - k) / (1.0d - k);
                    double m = (g2 - k) / (1.0d - k);
                    double y = (b3 - k) / (1.0d - k);
                    // The stored bytes are 255 * (1 - channel) * (1 - k), clamped to 0..255 before
                    // TypeHelper.toByte.
                    byte cNrm = TypeHelper.toByte(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * (1.0d - c) * (1.0d - k))));
                    byte mNrm = TypeHelper.toByte(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * (1.0d - m) * (1.0d - k))));
                    byte yNrm = TypeHelper.toByte(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * (1.0d - y) * (1.0d - k))));
                    byte kNrm = TypeHelper.toByte(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * (1.0d - k))));
                    destinationData[i1++] = cNrm;
                    destinationData[i1++] = mNrm;
                    destinationData[i1++] = yNrm;
                    destinationData[i1++] = kNrm;
                }
                // Each source pixel occupies 2 bytes, and d counts bytes from the row start.
                d += 2;
            }
        }
    }

    @Override
    protected void convertInverted(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        for (int l = 0; l < height; l++) {
            int index = sourceOffset + sourceLineSize * l;
            int i1 = l * destinationRowBytes + destinationOffset;
            int d = 0;
            for (int i = 0; i < width; i++) {
                // The same little-endian read as convertStandard. From here only the field layout
                // differs.
                int rgb = (sourceData[index + d] & 0xFF) | ((sourceData[index + d + 1] & 0xFF) << 8);

                // 5-6-5 layout
                byte r = TypeHelper.toByte(8.225806451612904 * ((rgb & '\uf800') >> 11) + 0.5);
                // Green has 6 bits here (mask 2016, bits 5-10), so it is scaled by 255/63 =
                // 4.0476... Field 63 gives 255.0. Red is taken from the top 5 bits (mask 0xF800)
                // and scaled by 255/31.
                byte g = TypeHelper.toByte(4.0476190476190474 * ((rgb & 2016) >> 5) + 0.5);
                byte b2 = TypeHelper.toByte(8.225806451612904 * (rgb & 31) + 0.5);
                // The same black and white shortcuts as convertStandard, for the same 0/0 reason.
                if ((b2 & 255) == 0 && (g & 255) == 0 && (r & 255) == 0) {
                    destinationData[i1++] = 0;
                    destinationData[i1++] = 0;
                    destinationData[i1++] = 0;
                    destinationData[i1++] = 0;
                } else if ((b2 & 255) == 255 && (g & 255) == 255 && (r & 255) == 255) {
                    destinationData[i1++] = -1;
                    destinationData[i1++] = -1;
                    destinationData[i1++] = -1;
                    destinationData[i1++] = -1;
                } else {
                    double b3 = 1.0 - ((b2 & 255) / 255.0d);
                    double g2 = 1.0 - ((g & 255) / 255.0d);
                    double r2 = 1.0 - ((r & 255) / 255.0d);
                    // From here the CMYK math and output order match convertStandard exactly.
                    double k = MathHelper.Min(MathHelper.Min(MathHelper.Min(1.0d, r2), (double) g2), b3);
                    double c = (r2 - k) / (1.0d - k);
                    double m = (g2 - k) / (1.0d - k);
                    double y = (b3 - k) / (1.0d - k);
                    byte cNrm = TypeHelper.toByte(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * (1.0d - c) * (1.0d - k))));
                    byte mNrm = TypeHelper.toByte(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * (1.0d - m) * (1.0d - k))));
                    byte yNrm = TypeHelper.toByte(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * (1.0d - y) * (1.0d - k))));
                    byte kNrm = TypeHelper.toByte(MathHelper.Max(0.0d, MathHelper.Min(255.0d, 255.0d * (1.0d - k))));
                    destinationData[i1++] = cNrm;
                    destinationData[i1++] = mNrm;
                    destinationData[i1++] = yNrm;
                    destinationData[i1++] = kNrm;
                }
                // The stride is 2 bytes per pixel; BYTES_PER_PIXEL is not used in this method.
                d += 2;
            }
        }
    }
}
