/*
 * A Java color model for opaque sRGB pixels stored as three interleaved unsigned 16-bit samples.
 * Reads on a short[] pixel take each sample as unsigned and narrow it to 0..255 through
 * JavaImageHelper.as8BitColorComponent. Writes split an int RGB into bytes and widen each through
 * JavaImageHelper.as64BitColorComponent. Accessors that take a single int pixel return fixed
 * values, because one int cannot hold a 48-bit pixel.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.colormodel;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.JavaImageHelper;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class ColorModel48bppRgb extends ColorModel {

    public static final int NUM_BANDS = 3;
    public static final int[] BAND_OFFSETS = new int[]{0, 1, 2};

    public ColorModel48bppRgb() {
        super(48, new int[]{16, 16, 16, 0}, ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // Unsigned-short interleaved layout with a row stride of 3*w and a buffer of w*h*3 shorts,
        // for example 48 shorts for a 4x4 raster.
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, NUM_BANDS, NUM_BANDS * w, BAND_OFFSETS),
                new DataBufferUShort(w * h * NUM_BANDS), null);

    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        // Accepts any raster without checking its layout.
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == NUM_BANDS;
    }

    @Override
    public int getRed(int pixel) {
        // The int-pixel accessors ignore the pixel: color channels read 0 and alpha reads 255.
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
        return 255;
    }

    @Override
    public int getAlpha(Object inData) {
        return 255;
    }

    @Override
    public int getRed(Object inData) {
        // Masking with 0xFFFF reads the short sample as unsigned before narrowing, and the final
        // mask keeps the result in 0..255.
        return JavaImageHelper.as8BitColorComponent((((short[]) inData)[0]) & 0xFFFF) & 0xFF;
    }

    @Override
    public int getGreen(Object inData) {
        return JavaImageHelper.as8BitColorComponent((((short[]) inData)[1]) & 0xFFFF) & 0xFF;
    }

    @Override
    public int getBlue(Object inData) {
        return JavaImageHelper.as8BitColorComponent((((short[]) inData)[2]) & 0xFFFF) & 0xFF;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        short[] sRgb = null;
        if (pixel == null) {
            sRgb = new short[3];
        } else {
            sRgb = (short[]) pixel;
        }
        byte r = (byte) ((rgb >> 16) & 0xff);
        byte g = (byte) ((rgb >> 8) & 0xff);
        byte b = (byte) (rgb & 0xff);
        sRgb[0] = to64Bytes(r);
        sRgb[1] = to64Bytes(g);
        sRgb[2] = to64Bytes(b);
        return sRgb;
    }

    /**
     * Widens one 8-bit channel through the helper and keeps the low 16 bits as the stored sample.
     */
    private short to64Bytes(byte value) {
        return (short) (JavaImageHelper.as64BitColorComponent(value) & 0xFFFF);
    }
}
