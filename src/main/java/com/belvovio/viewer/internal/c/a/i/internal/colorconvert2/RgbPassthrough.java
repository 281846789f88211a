/*
 * Passes RGB pixels through unchanged for an RGB24 JPEG encoder. convertLine copies a packed
 * 3-byte row as it is, and packRow splits each int pixel into red, green and blue bytes in that
 * order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegEncoder;

public class RgbPassthrough extends JpegEncoder {

    public RgbPassthrough(RawDataProcessor saver) {
        this.delegate = saver;
        pixelFormat = PixelFormat2.getRgb24();
    }

    @Override
    protected void convertLine(byte[] input, byte[] output) {
        // Copies exactly input.length bytes, so output must be at least that long.
        System.arraycopy(input, 0, output, 0, input.length);
    }

    @Override
    protected byte[] packRow(int[] pixels) {
        int idx = 0;
        byte[] output = new byte[pixels.length * 3];

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Bits 16 to 23 hold red, 8 to 15 green and 0 to 7 blue; the top byte is dropped.
            output[idx++] = (byte) ((pixel >> 16) & 0xFF);
            output[idx++] = (byte) ((pixel >> 8) & 0xFF);
            output[idx++] = (byte) (pixel & 0xFF);
        }

        return output;
    }
}
