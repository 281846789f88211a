/*
 * Returns a copy of a three-byte-per-pixel byte image with the first and third byte of each pixel
 * swapped, so BGR order becomes RGB.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.extractors;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class BgrSwapExtractor implements PixelDataExtractor {

    @Override
    public byte[] extract(BufferedImage image) {
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        byte[] sourcePixels = new byte[data.length];
        byte temp;
        // The length must be a multiple of three, or reading data[i + 2] on the last partial pixel
        // throws.
        for (int i = 0; i < data.length; i = i + 3) {
            temp = data[i];
            sourcePixels[i] = data[i + 2];
            sourcePixels[i + 1] = data[i + 1];
            sourcePixels[i + 2] = temp;
        }
        return sourcePixels;
    }
}
