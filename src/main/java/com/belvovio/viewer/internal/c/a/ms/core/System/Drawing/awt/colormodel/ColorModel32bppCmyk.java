/*
 * A Java color model for pixels stored as four interleaved bytes of CMYK that reports colors in
 * sRGB through ICC conversions. The constructor builds two converter chains from the same pair of
 * profile streams, added in opposite orders: CMYK then RGB for reading pixels, RGB then CMYK for
 * writing them. Any profile that fails with IccInvalidProfileException is replaced by the matching
 * default profile from IccProfileHelper. Pixel reads take a byte[] of CMYK values and go through
 * cmykToRgb; writes go through rgbToCmyk. Accessors that take a single int pixel throw, and alpha
 * is always reported as 255.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.awt.colormodel;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.IccProfileHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc.CachedIccCmm;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc.IccCmm;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc.IccInvalidProfileException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.sources.StreamSource;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class ColorModel32bppCmyk extends ColorModel {

    public static final int NUM_BANDS = 4;
    public static final int[] BAND_OFFSETS = new int[]{0, 1, 2, 3};

    /**
     * Read-side chain, built once per instance and used by every getRed, getGreen, getBlue and
     * getRGB call on array pixels.
     */
    private IccCmm cmykToRgbConverter;
    private IccCmm rgbToCmykConverter;

    public ColorModel32bppCmyk(StreamSource cmykProfile, StreamSource rgbProfile) {
        // The superclass is told the color space is sRGB with four 8-bit components; turning the
        // stored CMYK into that space happens in this class's accessors.
        super(32, new int[]{8, 8, 8, 8}, ColorSpace.getInstance(ColorSpace.CS_sRGB), true,
                false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

        Stream cmykStream = cmykProfile.getStream();
        Stream rgbStream = rgbProfile.getStream();

        // The read chain adds the CMYK profile first and the RGB profile second; the write chain
        // below uses the reverse order.
        cmykToRgbConverter = new CachedIccCmm();
        try {
            // An invalid profile is caught here and the default CMYK profile is added in its
            // place, so construction continues.
            cmykToRgbConverter.addXform(cmykStream);
        } catch (IccInvalidProfileException e) {
            cmykToRgbConverter.addXform(IccProfileHelper.getDefaultCmykProfile().getStream());
        }
        try {
            cmykToRgbConverter.addXform(rgbStream);
        } catch (IccInvalidProfileException e) {
            cmykToRgbConverter.addXform(IccProfileHelper.getDefaultRGBProfile().getStream());
        }

        rgbToCmykConverter = new CachedIccCmm();
        try {
            rgbToCmykConverter.addXform(rgbStream);
        } catch (IccInvalidProfileException e) {
            rgbToCmykConverter.addXform(IccProfileHelper.getDefaultRGBProfile().getStream());
        }
        try {
            rgbToCmykConverter.addXform(cmykStream);
        } catch (IccInvalidProfileException e) {
            rgbToCmykConverter.addXform(IccProfileHelper.getDefaultCmykProfile().getStream());
        }
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // Byte-interleaved layout with a row stride of 4*w and a buffer of w*h*4 bytes, for
        // example 80 bytes for a 10x2 raster.
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, w, h, NUM_BANDS, NUM_BANDS * w, BAND_OFFSETS),
                new DataBufferByte(w * h * NUM_BANDS), null);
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
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        // Returns a one-band child over the raster's last band, sharing the parent's data and
        // coordinates.
        int x0 = raster.getMinX();
        int y0 = raster.getMinY();
        return raster.createWritableChild(x0, y0, raster.getWidth(), raster.getHeight(), x0, y0,
                new int[]{raster.getNumBands() - 1});
    }

    @Override
    public int getRed(int pixel) {
        // A CMYK pixel needs four bytes, so the int-pixel accessors refuse the call rather than
        // return a color.
        throw new IllegalArgumentException(
                "Pixel values for this ColorModel are not conveniently representable as a single int");
    }

    @Override
    public int getGreen(int pixel) {
        throw new IllegalArgumentException(
                "Pixel values for this ColorModel are not conveniently representable as a single int");
    }

    @Override
    public int getBlue(int pixel) {
        throw new IllegalArgumentException(
                "Pixel values for this ColorModel are not conveniently representable as a single int");
    }

    @Override
    public int getAlpha(int pixel) {
        throw new IllegalArgumentException(
                "Pixel values for this ColorModel are not conveniently representable as a single int");
    }

    @Override
    public int getAlpha(Object inData) {
        // Every pixel is reported as fully opaque.
        return 255;
    }

    @Override
    public int getRGB(Object inData) {
        // inData must be a byte[] of at least four CMYK values; the converted red, green and blue
        // bytes are packed with an opaque alpha, for example (255, 128, 0) gives 0xFFFF8000.
        byte[] cmyk = (byte[]) inData;
        byte[] argb = cmykToRgb(cmyk);
        return 0xFF000000 | ((argb[0] & 0xFF) << 16) | ((argb[1] & 0xFF) << 8) | (argb[2] & 0xFF);
    }

    @Override
    public int getRed(Object inData) {
        byte[] cmyk = (byte[]) inData;
        byte[] argb = cmykToRgb(cmyk);
        return (int) argb[0] & 0xFF;
    }

    @Override
    public int getGreen(Object inData) {
        byte[] cmyk = (byte[]) inData;
        byte[] argb = cmykToRgb(cmyk);
        return (int) argb[1] & 0xFF;
    }

    @Override
    public int getBlue(Object inData) {
        byte[] cmyk = (byte[]) inData;
        byte[] argb = cmykToRgb(cmyk);
        return (int) argb[2] & 0xFF;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        byte[] cmyk = null;
        if (pixel == null) {
            cmyk = new byte[4];
        } else {
            cmyk = (byte[]) pixel;
        }

        byte r = (byte) ((rgb >> 16) & 0xff);
        byte g = (byte) ((rgb >> 8) & 0xff);
        byte b = (byte) (rgb & 0xff);
        rgbToCmyk(r, g, b, cmyk);

        return cmyk;
    }

    protected byte[] cmykToRgb(byte[] cmyk) {
        double[] cmykDouble = new double[4];
        double[] rgbDouble = new double[3];
        // Each byte is read unsigned and scaled to 0..1 before the conversion.
        cmykDouble[0] = (cmyk[0] & 0xFF) / 255.0;
        cmykDouble[1] = (cmyk[1] & 0xFF) / 255.0;
        cmykDouble[2] = (cmyk[2] & 0xFF) / 255.0;
        cmykDouble[3] = (cmyk[3] & 0xFF) / 255.0;
        cmykToRgbConverter.apply(cmykDouble, rgbDouble);
        byte[] rgbBytes = new byte[3];
        // The converted values are multiplied by 255 and truncated, so 0.5 becomes 127.
        rgbBytes[0] = (byte) (rgbDouble[0] * 0xFF);
        rgbBytes[1] = (byte) (rgbDouble[1] * 0xFF);
        rgbBytes[2] = (byte) (rgbDouble[2] * 0xFF);
        return rgbBytes;
    }

    /**
     * Scales the RGB bytes to 0..1, runs the write chain and stores the four results, each times
     * 255 and truncated, into cmyk in place.
     */
    protected void rgbToCmyk(byte r, byte g, byte b, byte[] cmyk) {
        double[] rgbDouble = new double[3];
        double[] cmykDouble = new double[4];

        rgbDouble[0] = (r & 0xFF) / 255.0;
        rgbDouble[1] = (g & 0xFF) / 255.0;
        rgbDouble[2] = (b & 0xFF) / 255.0;
        rgbToCmykConverter.apply(rgbDouble, cmykDouble);

        cmyk[0] = (byte) (cmykDouble[0] * 255);
        cmyk[1] = (byte) (cmykDouble[1] * 255);
        cmyk[2] = (byte) (cmykDouble[2] * 255);
        cmyk[3] = (byte) (cmykDouble[3] * 255);
    }
}
