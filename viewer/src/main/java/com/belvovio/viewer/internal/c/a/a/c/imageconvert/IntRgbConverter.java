/*
 * Unpacks int RGB pixels into three bytes each, in red, green, blue order, with no color
 * conversion.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class IntRgbConverter implements ImageConverter {

    public byte[] convert(BufferedImage image) {
        int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

        byte[] data24B = new byte[data.length * 3];

        for (int idx = 0; idx < data.length; idx++) {
            int intData = data[idx];
            // The top byte is ignored; 0xFF112233 at idx 2 writes 0x11, 0x22 and 0x33 to positions
            // 6, 7 and 8.
            byte r = (byte) (intData >> 0x10 & 0xFF);
            byte g = (byte) (intData >> 0x08 & 0xFF);
            byte b = (byte) (intData >> 0x00 & 0xFF);

            int startIdx = idx * 3;
            data24B[startIdx + 0] = r;
            data24B[startIdx + 1] = g;
            data24B[startIdx + 2] = b;
        }

        return data24B;
    }
}
