/*
 * Converts Y, Cb, Cr pixels into four-byte CMYK pixels. The interleaved path uses fixed conversion
 * coefficients, and the planar path reads three separate planes and maps them through the
 * inherited lookup tables. Both paths derive cyan, magenta and yellow from inverted RGB and pull
 * out their shared minimum as black. They then rescale the remaining inks and store each value
 * inverted, so 255 means no ink.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class YCbCrToCmyk extends YCbCrConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom) {
        // By position, rowCount is the pixel count of a row and bytesWidth the row count. Rows
        // start lineSize bytes apart in sourceBuffer and destinationRowFrom bytes apart in
        // destinationBuffer, four bytes out for every three in.
        int destinationOffset = 0;

        int i;
        float r, g, b;
        short y, cb, cr;
        float c, m, ye, k;

        for (int row = 0; row < bytesWidth; row++)
        for (i = bufferedRowOffset + row * this.lineSize, destinationOffset = destinationRowTo + row * destinationRowFrom;
                i < bufferedRowOffset + row * this.lineSize + rowCount * 3; i += 3) {
            y = (short) (sourceBuffer[i] & 0xFF);
            cb = (short) (sourceBuffer[i + 1] & 0xFF);
            cr = (short) (sourceBuffer[i + 2] & 0xFF);

            // These are the JFIF YCbCr-to-RGB coefficients. The results can fall outside 0..255
            // and are only clamped when the bytes are written.
            r = (float) (y + 1.402 * (cr - 128));
            g = (float) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
            b = (float) (y + 1.772 * (cb - 128));
            c = 1 - (float) r / 255;
            m = 1 - (float) g / 255;
            ye = 1 - (float) b / 255;
            // Black is the smallest of the three inks, capped at 1. For Y = 128 and Cb = Cr = 128,
            // r = g = b = 128, so c = m = ye = k = 1 - 128 / 255, about 0.498.
            k = DoubleMath.min(DoubleMath.min(DoubleMath.min(1, c), m), ye);

            // When black is close to 1, the division by 1 - k below would blow up, so the other
            // inks are set to zero instead.
            if (DoubleMath.abs(k - 1) < 0.001) {
                c = m = ye = 0f;
            } else {
                // Each ink is rescaled to the share left after black; in the gray example, all
                // three become 0.
                c = (c - k) / (1 - k);
                m = (m - k) / (1 - k);
                ye = (ye - k) / (1 - k);
            }

            // Each byte is 255 times the fraction of light left, so the gray example writes about
            // 128 in all four positions. The clamp keeps out-of-range results within 0..255.
            destinationBuffer[destinationOffset++] = CharFactory.toByte(DoubleMath.max(0f, DoubleMath.min(255f, 255f * (1 - c) * (1 - k))), 13);
            destinationBuffer[destinationOffset++] = CharFactory.toByte(DoubleMath.max(0f, DoubleMath.min(255f, 255f * (1 - m) * (1 - k))), 13);
            destinationBuffer[destinationOffset++] = CharFactory.toByte(DoubleMath.max(0f, DoubleMath.min(255f, 255f * (1 - ye) * (1 - k))), 13);
            destinationBuffer[destinationOffset++] = CharFactory.toByte(DoubleMath.max(0f, DoubleMath.min(255f, 255f * (1 - k))), 13);
        }
    }

    @Override
    protected void writePlanarRows(Rectangle2 rectangle, byte[][] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom, int stride) {
        int destinationOffset = destinationRowTo;
        int rgbvalue, Rdata, Gdata, Bdata;

        int sourceOffset = bufferedRowOffset;
        int rowOffset = stride - rectangle.getWidth();            // denotes the extra bytes than the actual image width,
        // we need to move by bytes equal to this after each
        // loop row

        int incrementX = rectangle.getLeft();            // moving the pointer to the rectangle's start point
        // With stride 100, left 10 and width 50, each row moves sourceOffset by 50 bytes and
        // rowOffset adds 50 more, so the next row again starts at column 10.
        sourceOffset = sourceOffset + incrementX;

        int localRGBOffset = helper.getTableOffset();
        byte[] localRGBTable = helper.getTable();

        byte[] localYData = sourceBuffer[0];
        byte[] localCbData = sourceBuffer[1];
        byte[] localCrData = sourceBuffer[2];

        // Y, Cb and Cr come from separate planes and are mapped to RGB through the helper table
        // before the same CMYK split. Output starts at destinationRowTo, four bytes per pixel, with
        // rows destinationRowFrom bytes apart.
        for (int i = 0; i < rectangle.getHeight(); i++) {
            // Each destination row is placed from destinationRowTo, not from where the previous
            // row ended.
            destinationOffset = destinationRowTo + i * destinationRowFrom;
            for (int j = rectangle.getLeft(); j < rectangle.getRight(); j++) {
                byte YValue = localYData[sourceOffset], Cb_value = localCbData[sourceOffset],
                        Cr_value = localCrData[sourceOffset];
                // The Y value plus the table offset is the base index. Each channel then adds its
                // chroma term from the inherited tables, and green shifts its summed Cb and Cr
                // terms right by 16 bits.
                rgbvalue = (YValue & 0xff) + localRGBOffset;
                Rdata = localRGBTable[rgbvalue + crRedTable[Cr_value & 0xff]];
                Gdata = localRGBTable[rgbvalue + ((cbGreenTable[Cb_value & 0xff] + crGreenTable[Cr_value & 0xff])
                        >> 16)];
                Bdata = localRGBTable[rgbvalue + cbBlueTable[Cb_value & 0xff]];

                float c, m, ye, k;

                // From here the ink split matches writeRows, but the RGB bytes come from the table
                // instead of the coefficient formulas.
                c = 1 - (float) (Rdata & 0xFF) / 255;
                m = 1 - (float) (Gdata & 0xFF) / 255;
                ye = 1 - (float) (Bdata & 0xFF) / 255;
                k = DoubleMath.min(DoubleMath.min(DoubleMath.min(1, c), m), ye);

                if (DoubleMath.abs(k - 1) < 0.001) {
                    c = m = ye = 0f;
                } else {
                    c = (c - k) / (1 - k);
                    m = (m - k) / (1 - k);
                    ye = (ye - k) / (1 - k);
                }

                destinationBuffer[destinationOffset++] = CharFactory.toByte(DoubleMath.max(0f, DoubleMath.min(255f, 255f * (1 - c) * (1 - k))), 13);
                destinationBuffer[destinationOffset++] = CharFactory.toByte(DoubleMath.max(0f, DoubleMath.min(255f, 255f * (1 - m) * (1 - k))), 13);
                destinationBuffer[destinationOffset++] = CharFactory.toByte(DoubleMath.max(0f, DoubleMath.min(255f, 255f * (1 - ye) * (1 - k))), 13);
                destinationBuffer[destinationOffset++] = CharFactory.toByte(DoubleMath.max(0f, DoubleMath.min(255f, 255f * (1 - k))), 13);

                sourceOffset = sourceOffset + 1;
            }
            sourceOffset = sourceOffset + rowOffset;
        }
    }
}
