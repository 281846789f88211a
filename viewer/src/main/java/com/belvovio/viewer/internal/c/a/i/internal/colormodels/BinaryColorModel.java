/*
 * A two-level, opaque, gray-only color model. A stored byte of 0 reads as black and any other
 * value reads as white, with the same value for red, green and blue. getDataElements turns an RGB
 * value into 0 or 1 by comparing the plain average of its channels with a midpoint threshold.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colormodels;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class BinaryColorModel extends ColorModel {

    private static final byte BLACK = 0;
    private static final byte WHITE = 1;

    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 255;
    /**
     * Integer division gives 127. Because luminance must be strictly greater, an average of
     * exactly 127 maps to black, while 0x808080, averaging 128, maps to white.
     */
    private static final int THRESHOLD = (MIN_VALUE + MAX_VALUE) / 2;

    public BinaryColorModel() {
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

    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    public int getRed(int pixel) {
        return binarize(pixel);
    }

    public int getGreen(int pixel) {
        return binarize(pixel);
    }

    public int getBlue(int pixel) {
        return binarize(pixel);
    }

    public int getAlpha(int pixel) {
        return MAX_VALUE;
    }

    public int getRed(Object inData) {
        return binarizeData(inData);
    }

    public int getGreen(Object inData) {
        return binarizeData(inData);
    }

    public int getBlue(Object inData) {
        return binarizeData(inData);
    }

    public int getAlpha(Object inData) {
        return MAX_VALUE;
    }

    /**
     * Any nonzero sample, including negative byte values, maps to 255.
     */
    private int binarize(int value) {
        return value == BLACK ? MIN_VALUE : MAX_VALUE;
    }

    private int binarizeData(Object inData) {
        // Reads only the first element, so inData must be a non-empty byte[].
        return binarize(((byte[]) inData)[0]);
    }

    public Object getDataElements(int rgb, Object pixel) {
        byte[] data = pixel == null
                ? new byte[1]
                : (byte[]) pixel;
        data[0] = luminance(rgb) > THRESHOLD
                ? (byte) WHITE
                : (byte) BLACK;
        return data;
    }

    private float luminance(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // An unweighted mean of the three channels. Pure red 0xFF0000 averages 85 and therefore
        // maps to black.
        return (r + g + b) / 3f;
    }
}
