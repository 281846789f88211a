/*
 * Colour model for one-bit black-and-white pixels held in bytes and shown as opaque sRGB. Reading
 * maps any nonzero sample to white (255 on each channel) and zero to black. Writing picks the bit
 * by comparing the average of red, green and blue with 127.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging8;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class Bilevel1ColorModel extends ColorModel {

    private static final byte BIT_OFF = 0;
    private static final byte BIT_ON = 1;
    
    private static final int MIN_VALUE = 0;
    private static final int MAX_BYTE = 255;
    private static final int MID_VALUE = MAX_BYTE / 2;

    public Bilevel1ColorModel() {
        // One bit per pixel with four 1-bit components, no alpha and opaque transparency.
        super(
                1,
                new int[]{1, 1, 1, 1},
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                false,
                false,
                OPAQUE,
                DataBuffer.TYPE_BYTE
        );
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Accepts any raster without checking its layout.
        return true;
    }

    @Override
    public int getRed(int pixel) {
        return sampleToGray(pixel);
    }

    @Override
    public int getGreen(int pixel) {
        return sampleToGray(pixel);
    }

    @Override
    public int getBlue(int pixel) {
        return sampleToGray(pixel);
    }

    @Override
    public int getAlpha(int pixel) {
        return MAX_BYTE;
    }

    @Override
    public int getAlpha(Object inData) {
        return MAX_BYTE;
    }

    @Override
    public int getRed(Object inData) {
        return readGray(inData);
    }

    @Override
    public int getGreen(Object inData) {
        return readGray(inData);
    }

    @Override
    public int getBlue(Object inData) {
        return readGray(inData);
    }
    
    private int sampleToGray(int sample) {
        // Any nonzero sample counts as on, including a byte that reads as negative.
        return sample != BIT_OFF ? MAX_BYTE : MIN_VALUE;
    }
    
    private int readGray(Object inData) {
        byte[] pixel = (byte[]) inData;
        return sampleToGray(pixel[0]);
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        byte[] p;
        if (pixel == null) {
            p = new byte[1];
        } else {
            p = (byte[]) pixel;
        }
        // For example 0x808080 averages 128, which is above 127 and gives 1, while 0x7F7F7F
        // averages 127 and gives 0; the alpha byte is ignored.
        p[0] = averageRgb(rgb) > MID_VALUE ? BIT_ON : BIT_OFF;
        return p;
    }
    
    private float averageRgb(int rgb) {
        // Float division keeps fractions, so channels 127, 127, 128 average 127.33 and count as
        // above 127.
        return (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3f;
    }
}
