/*
 * A ColorModel for opaque sRGB with three 16-bit unsigned channels, stored interleaved in
 * unsigned-short rasters. Reading a pixel takes a short[] of red, green and blue and narrows each
 * channel to 8 bits with BitUtils.to8Bit. getDataElements goes the other way: it widens an 8-bit
 * RGB value to 16 bits per channel with BitUtils.to16Bit. Alpha is always reported as 255.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colormodels;

import com.belvovio.viewer.internal.thirdparty.graphics.raster.internal.util.BitUtils;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgb48ColorModel extends ColorModel {

    public static final int CHANNEL_COUNT = 3;
    public static final int[] IDENTITY_BANDS = new int[]{0, 1, 2};

    /**
     * Uses 48 bits per pixel; the fourth component size is 0 because there is no alpha, and
     * samples are unsigned shorts.
     */
    public Rgb48ColorModel() {
        super(48, new int[]{16, 16, 16, 0}, ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, OPAQUE, DataBuffer.TYPE_USHORT);
    }

    /**
     * Rows are 3 * w shorts long and the buffer holds w * h * 3 shorts. For a 4×2 raster that is
     * 24 shorts, and the red sample of pixel (1, 1) sits at 1 * 12 + 1 * 3 = 15.
     */
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, CHANNEL_COUNT, (CHANNEL_COUNT * w), IDENTITY_BANDS),
                new DataBufferUShort(w * h * CHANNEL_COUNT),
                null
        );
    }

    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    /**
     * Accepts only pixel-interleaved sample models with exactly three bands.
     */
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == CHANNEL_COUNT;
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
        return 0xFF;
    }

    /**
     * Masking with 0xFFFF undoes sign extension, so a stored short of -1 is read as 65535 before
     * it is narrowed.
     */
    public int getRed(Object inData) {
        int r16bit = ((short[]) inData)[0] & 0xFFFF;
        int rgb8bit = BitUtils.to8Bit(r16bit) & 0xFF;
        return rgb8bit;
    }

    public int getGreen(Object inData) {
        int g16bit = ((short[]) inData)[1] & 0xFFFF;
        int g8bit = BitUtils.to8Bit(g16bit) & 0xFF;
        return g8bit;
    }

    public int getBlue(Object inData) {
        int b16bit = ((short[]) inData)[2] & 0xFFFF;
        int b8bit = BitUtils.to8Bit(b16bit) & 0xFF;
        return b8bit;
    }

    public int getAlpha(Object inData) {
        return 0xFF;
    }

    /**
     * The alpha byte of rgb is ignored. A supplied pixel is reused and must be a short[] with at
     * least three entries. For example, 0xFF804000 yields channels 0x80, 0x40 and 0x00, each
     * widened to 16 bits.
     */
    public Object getDataElements(int rgb, Object pixel) {
        short[] data = pixel == null
                ? new short[CHANNEL_COUNT]
                : (short[]) pixel;

        byte r8bit = (byte) ((rgb >> 16) & 0xFF);
        byte g8bit = (byte) ((rgb >> 8) & 0xFF);
        byte b8bit = (byte) (rgb & 0xFF);

        data[0] = encode16(r8bit);
        data[1] = encode16(g8bit);
        data[2] = encode16(b8bit);

        return data;
    }

    private short encode16(byte v) {
        return (short) (BitUtils.to16Bit(v) & 0xFFFF);
    }
}
