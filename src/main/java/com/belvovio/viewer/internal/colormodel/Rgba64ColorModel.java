/*
 * Colour model with four unsigned 16-bit samples per pixel, in red, green, blue, alpha order, in
 * sRGB. The colour channels are widened and narrowed between 8 and 16 bits through
 * ColorComponentScaling. Alpha uses its own two-byte form, written by getDataElements and read
 * back by getAlpha(Object). The protected constructor lets the premultiplied subclass reuse this
 * layout.
 */
package com.belvovio.viewer.internal.colormodel;

import com.belvovio.viewer.internal.color.ColorComponentScaling;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgba64ColorModel extends ColorModel
{
    public static final int[] identityBandOrder4 = { 0, 1, 2, 3 };

    public Rgba64ColorModel() { this(false); }

    protected Rgba64ColorModel(boolean isAlphaPremultiplied)
    {
        super(64, new int[] { 16, 16, 16, 16 }, ColorSpace.getInstance(ColorSpace.CS_sRGB), true, isAlphaPremultiplied, Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height)
    {
        final int count = 4;
        // Pixel stride 4 and scanline stride 4*width, with no padding between rows.
        SampleModel sampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, width, height, count, width * count, identityBandOrder4);
        DataBuffer dataBuffer = new DataBufferUShort(width * height * count);
        return Raster.createWritableRaster(sampleModel, dataBuffer, null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) { return true; }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm)
    {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 4;
    }

    @Override
    public int getRed(int pixel) { return 0; }

    @Override
    public int getGreen(int pixel) { return 0; }

    @Override
    public int getBlue(int pixel) { return 0; }

    @Override
    public int getAlpha(int pixel) { return 255; }

    @Override
    public int getAlpha(Object inData)
    {
        // Alpha is decoded from its quotient-and-remainder form rather than scaled like the colour
        // channels.
        return decodeShortComponent(((short[])inData)[3]);
    }

    @Override
    public int getRed(Object inData)
    {
        return ColorComponentScaling.as8BitColorComponent(((short[])inData)[0] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getGreen(Object inData)
    {
        return ColorComponentScaling.as8BitColorComponent(((short[])inData)[1] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getBlue(Object inData)
    {
        return ColorComponentScaling.as8BitColorComponent(((short[])inData)[2] & 0xFFFF) & 0xFF;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel)
    {
        short[] array = pixel == null ? new short[4] : (short[])pixel;
        byte a = (byte)((rgb >> 24) & 0xFF);
        byte r = (byte)((rgb >> 16) & 0xFF);
        byte g = (byte)((rgb >> 8) & 0xFF);
        byte b = (byte)(rgb & 0xFF);
        array[0] = toShortComponent(r);
        array[1] = toShortComponent(g);
        array[2] = toShortComponent(b);
        array[3] = encodeComponent(a);
        return array;
    }

    @Override public WritableRaster getAlphaRaster(WritableRaster raster)
    {
        int x = raster.getMinX();
        int y = raster.getMinY();
        // The child shares the parent's data and exposes only the last band, which holds alpha in
        // this layout.
        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, new int[] { raster.getNumBands() - 1 });
    }

    private int decode16BitComponent(byte ch1, byte ch2)
    {
        // Rebuilds the value as quotient*255 + remainder and then shifts it right by 5; a stored
        // 0x0C8C gives 12*255+140 = 3200, and 3200>>5 = 100.
        int value = (ch1 & 0xFF) * 255 + (ch2 & 0xFF);
        int decodedValue;
        // encodeComponent never produces a value above 255 after the shift, so such values are
        // handed to ColorComponentScaling instead.
        if (value >> 5 > 255)
        {
            decodedValue = ColorComponentScaling.as8BitColorComponent(value) & 0xFF;
        }
        else
        {
            decodedValue = value >> 5 & 0xFF;
        }
        return decodedValue;
    }

    private int decodeShortComponent(short component)
    {
        byte ch1 = (byte) ((component >> 8) & 0xFF);
        byte ch2 = (byte) (component & 0xFF);
        return decode16BitComponent(ch1, ch2);
    }

    private short encodeComponent(byte component)
    {
        // Stored as quotient and remainder of (value << 5) / 255
        int value = (component & 0xFF) << 5;
        // For alpha 255, 8160/255 gives 32 with remainder 0, stored as 0x2000, which decodes back
        // to 255; every 8-bit alpha round-trips exactly.
        return (short) (((value / 255 & 0xFF) << 8) | (value % 255 & 0xFF));
    }

    private short toShortComponent(byte component)
    {
        return (short) (ColorComponentScaling.as64BitColorComponent(component) & 0xFFFF);
    }
}
