/*
 * A Java color model for 1-bit black-and-white pixels that are always opaque. Reading maps a pixel
 * value of 0 to black and any other value to white on all three channels. Writing averages the
 * red, green and blue of an RGB int and stores 1 when the average is above 127, otherwise 0.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.colormodel;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class Brightness1bppColorModel extends ColorModel {

    private static final byte BLACK_BIT_VAL = 0X0;
    private static final byte WHITE_BIT_VAL = 0X1;
    private static final int BLACK_COLOR_VAL = 0X0;
    private static final int WHITE_COLOR_VAL = 0xFF;
    private static final int BRIGHTNESS_THRESHOLD = 0X7F;

    public Brightness1bppColorModel() {
        // One bit per pixel in byte storage, with opaque transparency.
        super(1, new int[]{1, 1, 1, 1}, ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE,
                DataBuffer.TYPE_BYTE);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public int getRed(int pixel) {
        return convertPixelToColor(pixel);
    }

    @Override
    public int getGreen(int pixel) {
        return convertPixelToColor(pixel);
    }

    @Override
    public int getBlue(int pixel) {
        return convertPixelToColor(pixel);
    }

    /**
     * Alpha is always 255, whatever the pixel.
     */
    @Override
    public int getAlpha(int pixel) {
        return WHITE_COLOR_VAL;
    }

    @Override
    public int getAlpha(Object inData) {
        return WHITE_COLOR_VAL;
    }

    @Override
    public int getRed(Object inData) {
        return convertPixelToColor(inData);
    }

    @Override
    public int getGreen(Object inData) {
        return convertPixelToColor(inData);
    }

    @Override
    public int getBlue(Object inData) {
        return convertPixelToColor(inData);
    }

    /**
     * Any nonzero value, not only 1, reads as white.
     */
    private int convertPixelToColor(int pixelValue) {
        return pixelValue == BLACK_BIT_VAL ? BLACK_COLOR_VAL : WHITE_COLOR_VAL;
    }

    private int convertPixelToColor(Object pixel) {
        // Only the first byte of the array is examined.
        return convertPixelToColor(((byte[]) pixel)[0]);
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        byte[] array = null;
        if (pixel == null) {
            array = new byte[1];
        } else {
            array = (byte[]) pixel;
        }
        // For example 0x808080 averages 128 and is stored as 1, while 0x7F7F7F averages 127 and is
        // stored as 0.
        array[0] = brightness(rgb) > BRIGHTNESS_THRESHOLD ? WHITE_BIT_VAL : BLACK_BIT_VAL;
        return array;
    }

    /**
     * The alpha byte of rgb plays no part in the average.
     */
    private float brightness(int rgb) {
        float r = ((rgb >> 16) & 0xFF);
        float g = ((rgb >> 8) & 0xFF);
        float b = (rgb & 0xFF);
        return (r + g + b) / 3.0F;
    }
}
