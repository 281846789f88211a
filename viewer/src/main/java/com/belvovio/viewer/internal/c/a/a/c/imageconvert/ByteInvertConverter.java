/*
 * Inverts every byte of a byte raster into a new array of the same length.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class ByteInvertConverter implements ImageConverter {
    public byte[] convert(BufferedImage image) {
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        byte[] data24B = new byte[data.length];

        for (int idx = 0; idx < data.length; idx++) {
            // Masking first makes the byte unsigned, so byte -1 (255) becomes 0 and 16 becomes
            // 239.
            int bt = 255 - (data[idx] & 0xFF);
            byte r = (byte) (bt & 0xFF);
            data24B[idx] = r;
        }

        return data24B;
    }
}
