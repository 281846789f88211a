/*
 * Reverses the byte order of each three-byte group, turning a TYPE_3BYTE_BGR raster into red,
 * green, blue order without changing values.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class BgrSwapConverter implements PixelConverter {

    @Override
    public byte[] convert(BufferedImage image) {
        byte[] brgBuffer = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        byte[] rgbBuffer = new byte[brgBuffer.length];

        // The step of three expects a length that is a multiple of three; a shorter final group
        // would index past the end.
        for (int i = 0; i < brgBuffer.length; i += 3) {
            byte first = brgBuffer[i];
            byte second = brgBuffer[i + 1];
            byte third = brgBuffer[i + 2];
            rgbBuffer[i] = third;
            rgbBuffer[i + 1] = second;
            rgbBuffer[i + 2] = first;
        }

        return rgbBuffer;
    }
}
