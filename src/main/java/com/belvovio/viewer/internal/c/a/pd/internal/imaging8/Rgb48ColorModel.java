/*
 * A color model for pixels made of three unsigned 16-bit sRGB samples with no alpha, stored as
 * interleaved shorts. The raster it builds and the object-form getters use the same order, red,
 * green, blue at offsets 0 to 2. getDataElements widens packed 8-bit RGB into that form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging8;

import com.belvovio.viewer.internal.c.a.pd.internal.color.ColorCodec;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgb48ColorModel extends ColorModel {
    public static final int NUM_BANDS = 3;
    public static final int[] bandOffsets = {0, 1, 2};

    public Rgb48ColorModel() {
        super(48, new int[] {16, 16, 16, 0},
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                false, false, OPAQUE, DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // A pixel stride of 3 places the samples side by side. For w=4 and h=2 the buffer holds 24
        // shorts, and the red of pixel (1,1) is at 1*12+1*3 = 15.
        return Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT,
                w, h, NUM_BANDS, NUM_BANDS * w, bandOffsets), new DataBufferUShort(w * h * NUM_BANDS), null);
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return ((sm instanceof PixelInterleavedSampleModel) && (sm.getNumBands() == NUM_BANDS));
    }

    /**
     * A 48-bit pixel cannot fit in an int, so the int forms return fixed black and opaque values.
     */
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
        return 0xFF;
    }

    @Override
    public int getRed(Object inData) {
        // The & 0xFFFF reads the short as unsigned (0 to 65535) before ColorCodec.to8Bit, and the
        // final mask keeps the low byte.
        return ColorCodec.to8Bit(((short[])inData)[0] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getGreen(Object inData) {
        return ColorCodec.to8Bit(((short[])inData)[1] & 0xFFFF) & 0xFF;
    }

    @Override
    public int getBlue(Object inData) {
        return ColorCodec.to8Bit(((short[])inData)[2] & 0xFFFF) & 0xFF;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {

        short[] intpixel;
        // A caller's array is reused and must be a short[] with at least three entries.
        if (pixel == null) {
            intpixel = new short[NUM_BANDS];
        } else {
            intpixel = (short[]) pixel;
        }

        // The alpha in the top byte is dropped. For 0xFF336699 this gives red 0x33, green 0x66 and
        // blue 0x99, and the byte cast makes 0x99 negative.
        byte red = (byte) (rgb >> 16 & 0xFF);
        byte green = (byte) (rgb >> 8 & 0xFF);
        byte blue = (byte) (rgb & 0xFF);

        intpixel[0] = toShortSample(red);
        intpixel[1] = toShortSample(green);
        intpixel[2] = toShortSample(blue);

        return intpixel;

    }

    private short toShortSample(byte value) {
        // Results above 32767 become negative shorts, and the getters undo this with & 0xFFFF.
        return (short) (ColorCodec.to16Bit(value) & 0xFFFF);
    }
}
