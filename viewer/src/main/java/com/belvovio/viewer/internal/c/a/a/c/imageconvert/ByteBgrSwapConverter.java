/*
 * Swaps the first and third byte of each three-byte pixel into a new array and leaves the middle
 * byte in place.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class ByteBgrSwapConverter implements ImageConverter {

    public byte[] convert(BufferedImage image) {
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        byte[] re = new byte[data.length];

        // Requires a length that is a multiple of three; BGR bytes 10, 20, 30 become 30, 20, 10.
        for (int idx = 0; idx < data.length; idx += 3) {
            byte b = data[idx];
            byte r = data[idx + 2];
            re[idx] = r;
            re[idx + 1] = data[idx + 1];
            re[idx + 2] = b;
        }

        return re;
    }
}
