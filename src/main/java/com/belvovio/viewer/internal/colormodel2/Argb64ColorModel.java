/*
 * Describes pixels as four interleaved unsigned 16-bit samples (red, green, blue and alpha in
 * sRGB), 64 bits per pixel. Red, green and blue pass through ColorConverter2 between 8 and 16
 * bits, while alpha uses the separate encodeAlpha and decodeAlpha pair.
 * ImageFactory.createArgb64Image pairs the model with the raster from
 * createCompatibleWritableRaster, and the short[]-based accessors read samples at the indexes that
 * bandOffsets lays out.
 */
package com.belvovio.viewer.internal.colormodel2;

import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Argb64ColorModel extends ColorModel {

    /**
     * Sample index of each band within a pixel: red 0, green 1, blue 2, alpha 3; the short[]-based
     * getters and getDataElements use the same indexes.
     */
    public static final int[] bandOffsets = new int[] { 0, 1, 2, 3 };

    public Argb64ColorModel() {
        this(false);
    }

    /**
     * Four 16-bit components with alpha and a TYPE_USHORT transfer; the public constructor always
     * asks for non-premultiplied samples.
     */
    protected Argb64ColorModel(boolean premultiplied) {
        super(64,
                new int[]{16, 16, 16, 16},
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                true,
                premultiplied,
                Transparency.TRANSLUCENT,
                DataBuffer.TYPE_USHORT);
    }

    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // Four ushorts per pixel and 4 * w per scanline, so there is no row padding; a 10x2 raster
        // holds 80 samples.
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, 4, 4 * w, bandOffsets),
                new DataBufferUShort(w * h * 4), null);
    }

    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    public boolean isCompatibleSampleModel(SampleModel sm) {
        return (sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 4);
    }

    public int getRed(int pixel) {
        return 0;
    }

    public int getGreen(int pixel) {
        return 0;
    }

    public int getBlue(int pixel) {
        return 0;
    }

    public int getAlpha(int pixel) {
        return 0xff;
    }

    public int getAlpha(Object inData) {
        short[] pixel = (short[]) inData;
        return decodeAlpha(pixel[3]);
    }

    public int getRed(Object inData) {
        short[] pixel = (short[]) inData;
        return ColorConverter2.convert16To8(pixel[0] & 0xFFFF) & 0xFF;
    }

    public int getGreen(Object inData) {
        short[] pixel = (short[]) inData;
        return ColorConverter2.convert16To8(pixel[1] & 0xFFFF) & 0xFF;
    }

    public int getBlue(Object inData) {
        short[] pixel = (short[]) inData;
        return ColorConverter2.convert16To8(pixel[2] & 0xFFFF) & 0xFF;
    }

    public Object getDataElements(int rgb, Object pixel) {
        short[] output = null;
        // A caller-supplied array is reused and must be a short[] of at least four entries; null
        // gets a new array.
        if (pixel == null) {
            output = new short[4];
        } else {
            output = (short[]) pixel;
        }

        byte a = (byte) ((rgb >> 24) & 0xFF);
        byte r = (byte) ((rgb >> 16) & 0xFF);
        byte g = (byte) ((rgb >> 8) & 0xFF);
        byte b = (byte) (rgb & 0xFF);

        output[0] = encodeChannel(r);
        output[1] = encodeChannel(g);
        output[2] = encodeChannel(b);
        output[3] = encodeAlpha(a);

        return output;
    }

    /**
     * Keeps only the last band, alpha here, as a child that shares the parent's data and
     * coordinates.
     */
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int x = raster.getMinX();
        int y = raster.getMinY();
        int[] band = new int[1];
        band[0] = raster.getNumBands() - 1;
        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, band);
    }

    private int decodeChannel(byte msb, byte lsb) {
        int x = ((msb & 0xFF) * 255) + (lsb & 0xFF);

        // Every value encodeAlpha writes gives x >> 5 of at most 255 and takes the shift path;
        // larger values go through convert16To8 instead.
        if (x >> 5 > 255) {
            return ColorConverter2.convert16To8(x) & 0xFF;
        } else {
            return (x >> 5) & 0xFF;
        }
    }

    private int decodeAlpha(short x) {
        byte msb = (byte) ((x >> 8) & 0xFF);
        byte lsb = (byte) (x & 0xFF);

        return decodeChannel(msb, lsb);
    }

    /**
     * Scales the 8-bit alpha by 32 and splits it by 255 into quotient and remainder; 255 gives v =
     * 8160, msb 32, lsb 0, stored as 8192, and decodeChannel turns that back into (32 * 255 + 0)
     * >> 5 = 255.
     */
    private short encodeAlpha(byte x) {
        int v = (x & 0xFF) << 5;
        byte msb = (byte) ((v / 0xFF) & 0xFF);
        byte lsb = (byte) (v % 0xFF & 0xFF);

        return (short) ((msb & 0xFF) << 8 | lsb & 0xFF);
    }

    private short encodeChannel(byte x) {
        return (short) (ColorConverter2.convert8To16(x) & 0xFFFF);
    }
}
