/*
 * A ColorModel for sRGB with four 16-bit unsigned channels, R, G, B and non-premultiplied alpha,
 * stored interleaved in unsigned-short rasters. Color channels move between 8 and 16 bits through
 * BitUtils, as in Rgb48ColorModel. Alpha uses its own encoding: encodeAlpha stores alpha * 32 as a
 * quotient and remainder of 255 in the high and low bytes, and alphaFromShort with alphaFromBytes
 * reverses it. getAlphaRaster exposes the last band as a separate writable view.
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

public class Rgba64ColorModel extends ColorModel {

    public static final int CHANNEL_COUNT = 4;
    public static final int[] IDENTITY_BANDS = new int[]{0, 1, 2, 3};

    public Rgba64ColorModel() {
        this(false);
    }

    /**
     * The protected constructor lets subclasses choose premultiplication; the public one always
     * passes false.
     */
    protected Rgba64ColorModel(boolean isAlphaPremultiplied) {
        super(64, new int[]{16, 16, 16, 16}, ColorSpace.getInstance(ColorSpace.CS_sRGB), true, isAlphaPremultiplied, TRANSLUCENT, DataBuffer.TYPE_USHORT);
    }

    /**
     * Same layout as Rgb48ColorModel with four bands: a row is 4 * w shorts and alpha is sample 3
     * of each pixel.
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

    /**
     * Alpha goes through the quotient-remainder decoding rather than BitUtils, so it must have
     * been written by encodeAlpha to read back unchanged.
     */
    public int getAlpha(Object inData) {
        int a16bit = ((short[]) inData)[3] & 0xFFFF;
        int a8bit = alphaFromShort((short) a16bit) & 0xFF;
        return a8bit;
    }

    /**
     * The top byte of rgb becomes the encoded alpha in band 3. The other three bytes are widened
     * into bands 0 to 2.
     */
    public Object getDataElements(int rgb, Object pixel) {
        short[] data = pixel == null
                ? new short[CHANNEL_COUNT]
                : (short[]) pixel;

        byte a8bit = (byte) ((rgb >> 24) & 0xFF);
        byte r8bit = (byte) ((rgb >> 16) & 0xFF);
        byte g8bit = (byte) ((rgb >> 8) & 0xFF);
        byte b8bit = (byte) (rgb & 0xFF);

        data[0] = encode16(r8bit);
        data[1] = encode16(g8bit);
        data[2] = encode16(b8bit);
        data[3] = encodeAlpha(a8bit);

        return data;
    }

    /**
     * The child covers the parent's bounds at the same coordinates and keeps only the last band,
     * band 3 for this layout. It shares the parent's data buffer, so writes through it change the
     * image's alpha.
     */
    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int x = raster.getMinX();
        int y = raster.getMinY();
        int[] band = new int[] { raster.getNumBands() - 1 };

        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, band);
    }

    /**
     * Rebuilds alpha * 32 as msb * 255 + lsb and shifts right by 5. For example, msb 12 and lsb
     * 140 give 3200, which decodes to 100. A stored value beyond that range, such as 0xFFFF giving
     * 65280, shifts to 2040, which exceeds 255, so it is narrowed with BitUtils.to8Bit instead.
     */
    private int alphaFromBytes(byte a_msb, byte a_lsb) {
        int a;

        int alpha16bit = ((a_msb & 0xFF) * 255) + (a_lsb & 0xFF);
        if ((alpha16bit >> 5) > 255) {
            int rgb8bit = BitUtils.to8Bit(alpha16bit) & 0xFF;
            a = rgb8bit;
        } else {
            a = ((alpha16bit >> 5) & 0xFF);
        }

        return a;
    }

    private int alphaFromShort(short alpha) {
        byte a_msb = (byte) ((alpha >> 8) & 0xFF);
        byte a_lsb = (byte) (alpha & 0xFF);
        return alphaFromBytes(a_msb, a_lsb);
    }

    // Stores the alpha scaled by 32 as quotient and remainder of a division by 255
    private short encodeAlpha(byte v) {
        // For v = 255, 8160 splits into 32 and 0, which packs to 0x2000; for v = 100, 3200 splits
        // into 12 and 140. Both decode back exactly in alphaFromBytes.
        int alpha16bit = ((v & 0xFF) << 5);

        byte a_msb = (byte) ((alpha16bit / 255) & 0xFF);
        byte a_lsb = (byte) ((alpha16bit % 255) & 0xFF);

        return (short) (((a_msb << 8)) | (a_lsb & 0xFF));
    }

    private int unpackComponent(byte msb, byte lsb) {
        int r16bit = ((msb & 0xFF) << 8) | (lsb & 0xFF);
        int rgb8bit = BitUtils.to8Bit(r16bit) & 0xFF;

        return rgb8bit;
    }

    private short encode16(byte v) {
        return (short) (BitUtils.to16Bit(v) & 0xFFFF);
    }
}
