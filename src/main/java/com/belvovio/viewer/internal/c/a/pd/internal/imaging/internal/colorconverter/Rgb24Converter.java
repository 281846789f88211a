/*
 * Passes RGB data through as 24-bit RGB: interleaved bytes are copied unchanged, and int pixels
 * are unpacked into three bytes each.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegColorTransform;
import com.belvovio.viewer.internal.imaging.internal.jpeg.ImageLimits;

/**
 * Converts RGB pixels to RGB24.
 */
public class Rgb24Converter extends JpegColorTransform {

    public Rgb24Converter(RawDataCallback inner) {
        this.inner = inner;

        this.pixelFormat = PixelFormat2.getRgb24BppPng();
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        // A straight copy, so output must be at least as long as input or System.arraycopy throws.
        System.arraycopy(input, 0, output, 0, input.length);
    }

    @Override
    protected byte[] packInts(int[] colors) {
        // Three bytes per pixel in R, G, B order; e.g. 0x11223344 yields 0x22, 0x33, 0x44, and the
        // top byte is dropped.
        byte[] buffer = new byte[colors.length * 3];
        int index = 0;

        for (int i = 0; i < colors.length; i++) {
            int pixel = colors[i];

            byte r = (byte) ((pixel >> 0x10) & ImageLimits.byteMask);
            byte g = (byte) ((pixel >> 0x8) & ImageLimits.byteMask);
            byte b = (byte) (pixel & ImageLimits.byteMask);

            buffer[index++] = r;
            buffer[index++] = g;
            buffer[index++] = b;
        }

        return buffer;
    }

}
