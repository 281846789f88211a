/*
 * Colour model for pixels of four interleaved ushort samples, red, green, blue and alpha, in sRGB.
 * Colour channels pass through ColorCodec: getDataElements expands each 8-bit channel to 16 bits,
 * and the getRed, getGreen and getBlue overloads taking an Object compress them back. Alpha uses
 * its own packing: encodeSample turns 8-bit alpha into a quotient and remainder pair, and
 * scaleShortToByte with scaleFrom16 reverses it. createCompatibleWritableRaster makes rasters in a
 * layout that isCompatibleSampleModel accepts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging8;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ColorCodec;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgba16ColorModel extends ColorModel {

    public static final int NUM_BANDS = 4;
    public static final int[] BAND_OFFSETS = new int[]{0, 1, 2, 3};
    
    public Rgba16ColorModel() {
        this(false);
    }
    
    protected Rgba16ColorModel(boolean isPremultiplied) {
        // 64 bits per pixel (2 bytes times 8 bits times 4 bands), with alpha and translucent
        // transparency.
        super(
                2 * 8 * NUM_BANDS,
                new int[]{16, 16, 16, 16},
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                true,
                isPremultiplied,
                TRANSLUCENT,
                DataBuffer.TYPE_USHORT
                );
    }
    
    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // Row stride is 4*w samples with no padding, so a 3x2 raster uses a buffer of 24 ushorts.
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_USHORT,
                        w,
                        h,
                        NUM_BANDS,
                        NUM_BANDS * w,
                        BAND_OFFSETS
                ),
                new DataBufferUShort(w * h * NUM_BANDS),
                null
        );
    }
    
    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        // Any pixel-interleaved model with four bands passes, whatever its data type or band
        // offsets.
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == NUM_BANDS;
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
        short[] pixel = (short[]) inData;
        // Alpha is decoded from the quotient and remainder packing written by encodeSample, not
        // scaled linearly.
        return scaleShortToByte(pixel[3]);
    }

    @Override
    public int getRed(Object inData) {
        short[] pixel = (short[]) inData;
        // Masking gives the unsigned 16-bit value, since a short widens with sign extension and
        // 0xFFFF would otherwise become -1.
        return ColorCodec.compressSample(pixel[0] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getGreen(Object inData) {
        short[] pixel = (short[]) inData;
        return ColorCodec.compressSample(pixel[1] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getBlue(Object inData) {
        short[] pixel = (short[]) inData;
        return ColorCodec.compressSample(pixel[2] & 0xFFFF) & 0xFF;
    }
    
    @Override
    public Object getDataElements(int rgba, Object pixel) {
        short[] p;
        if (pixel == null) {
            p = new short[NUM_BANDS];
        } else {
            p = (short[]) pixel;
        }
        byte alpha = (byte) ((rgba >> 24) & 0xFF);
        byte red = (byte) ((rgba >> 16) & 0xFF);
        byte green = (byte) ((rgba >> 8) & 0xFF);
        byte blue = (byte) (rgba  & 0xFF);
        p[0] = toShortSample(red);
        p[1] = toShortSample(green);
        p[2] = toShortSample(blue);
        // Alpha uses the packed form, so 255 is stored as 0x2000 and 128 as 0x1010.
        p[3] = encodeSample(alpha);
        return p;
    }
    
    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        // Returns a child raster over the same data holding only the last band, with the same
        // origin.
        int x = raster.getMinX();
        int y = raster.getMinY();
        return raster.createWritableChild(
                x,
                y,
                raster.getWidth(),
                raster.getHeight(),
                x,
                y,
                new int[]{raster.getNumBands() - 1}
        );
    }

    // inverse of encodeSample: the high byte holds the quotient and the low byte the remainder of a division by 255
    private int scaleFrom16(byte hi, byte lo) {
        // For 0x1010 this gives 16*255 + 16 = 4096, and 4096 >>> 5 = 128.
        int v = (hi & 0xFF) * 255 + (lo & 0xFF);
        int v8 = 0;
        // Values packed by encodeSample are at most 8160, which shifts to 255; anything larger
        // goes through ColorCodec instead.
        if (v >>> 5 <= 255) {
            v8 = (v >>> 5) & 0xFF;
        } else {
            v8 = ColorCodec.compressSample(v) & 0xFF;
        }
        return v8;
    }
    
    private int scaleShortToByte(short v) {
        byte hi = (byte)((v >>> 8) & 0xFF);
        byte lo = (byte)(v & 0xFF);
        return scaleFrom16(hi, lo);
    }
    
    private short encodeSample(byte v) {
        // For alpha 255: 255 << 5 = 8160 = 32*255 + 0, packed as 0x2000; for 128: 4096 = 16*255 +
        // 16, packed as 0x1010.
        int v8 = (v & 0xFF) << 5;
        byte shortHi = (byte)((v8 / 255) & 0xFF);
        byte shortLo = (byte)((v8 % 255) & 0xFF);
        return (short)(((shortHi & 0xFF) << 8) | (shortLo & 0xFF));
    }
    
    private int toLinearByte(byte hi, byte lo) {
        return ColorCodec.compressSample((hi & 0xff) << 8 | lo & 0xff) & 0xFF;
    }
    
    private short toShortSample(byte sc) {
        return (short)(ColorCodec.expandSample(sc) & 0xFFFF);
    }
}
