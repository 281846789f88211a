/*
 * Describes sRGB pixels with alpha stored as four unsigned 16-bit samples in red, green, blue,
 * alpha order; the premultiplied variant extends it through the protected constructor. Colour
 * samples move between 8 and 16 bits through ImageIoUtils, while alpha uses its own encodeAlpha
 * and toEightBit pair. getAlphaRaster returns a child view of the last band that shares the
 * parent's buffer.
 */
package com.belvovio.viewer.internal.imagetype;

import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgba64ColorModel extends ColorModel {
    public static final int[] rgbaBandOffsets = new int[] {0, 1, 2, 3};

    public Rgba64ColorModel() {
        this(false);
    }

    /**
     * The premultiplied flag is the only thing that differs between the straight and premultiplied
     * models; both declare an alpha component and TRANSLUCENT transparency.
     */
    protected Rgba64ColorModel(boolean isAlphaPremultiplied) {
        super(64, new int[] {16, 16, 16, 16}, ColorSpace.getInstance(ColorSpace.CS_sRGB), true, isAlphaPremultiplied, Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 4;
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // The stride is w*4, so a 3x1 image holds 12 ushorts with alpha at indexes 3, 7 and 11.
        return Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, 4, w * 4, rgbaBandOffsets), new DataBufferUShort(w * h * 4), null);
    }

    @Override
    public int getRed(int pixel) {
        return 0;
    }

    @Override
    public int getGreen(int pixel) {
        return 0;
    }

    @Override
    public int getBlue(int pixel) {
        return 0;
    }

    @Override
    public int getAlpha(int pixel) {
        return 0xFF;
    }

    @Override
    public int getAlpha(Object inData) {
        // Element 3 is split into its high and low bytes for toEightBit.
        return alphaFromShort(((short[]) inData)[3]);
    }

    @Override
    public int getRed(Object inData) {
        return ImageIoUtils.scaleShortToByte(((short[]) inData)[0] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getGreen(Object inData) {
        return ImageIoUtils.scaleShortToByte(((short[]) inData)[1] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getBlue(Object inData) {
        return ImageIoUtils.scaleShortToByte(((short[]) inData)[2] & 0xFFFF) & 0xFF;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        short[] components;
        if (pixel == null)
            components = new short[4];
        else
            components = (short[]) pixel;
        // Alpha is taken from the top byte of the packed ARGB int.
        byte alpha = (byte) (rgb >> 24 & 0xFF);
        byte red = (byte) (rgb >> 16 & 0xFF);
        byte green = (byte) (rgb >> 8 & 0xFF);
        byte blue = (byte) (rgb & 0xFF);
        components[0] = scaleToShort(red);
        components[1] = scaleToShort(green);
        components[2] = scaleToShort(blue);
        components[3] = encodeAlpha(alpha);
        return components;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int x = raster.getMinX();
        int y = raster.getMinY();
        // The child keeps the parent's origin and size but only the last band, which holds alpha
        // under rgbaBandOffsets.
        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, new int[] {raster.getNumBands() - 1});
    }

    /**
     * Inverse of encodeAlpha: high*255 + low rebuilds alpha*32, and >>5 recovers alpha. For
     * example, 0x1919 gives 25*255+25 = 6400, and 6400>>5 = 200. A value of 8192 or more cannot
     * come from encodeAlpha, so it goes to scaleShortToByte instead.
     */
    private int toEightBit(byte hl, byte ll) {
        int result = (hl & 0xFF) * 0xFF + (ll & 0xFF);
        if (result >> 5 > 0xFF) {
            return (ImageIoUtils.scaleShortToByte(result) & 0xFF);
        }
        return (result >> 5 & 0xFF);
    }

    private int alphaFromShort(short value) {
        return toEightBit((byte) (value >> 8 & 0xFF), (byte) (value & 0xFF));
    }

    private short scaleToShort(byte channel) {
        return (short) (ImageIoUtils.scaleByteToShort(channel) & 0xFFFF);
    }

    private short encodeAlpha(byte channel) {
        // Stores alpha*32 as its quotient and remainder by 255 in the high and low bytes. Alpha
        // 255 gives 8160 = 32*255+0, stored as 0x2000, and alpha 200 gives 6400, stored as 0x1919.
        int alpha = (channel & 0xFF);
        alpha <<= 5;
        return (short) ((alpha / 0xFF & 0xFF) << 8 | (alpha % 0xFF & 0xFF));
    }
}
