/*
 * Describes opaque sRGB pixels stored as three unsigned 16-bit samples, so 48-bit colour can live
 * in a BufferedImage or be described to Image I/O. The model creates its own interleaved ushort
 * raster. Colour is read through the short[] accessors, which narrow each sample to 8 bits with
 * ImageIoUtils. getDataElements widens packed 8-bit RGB back to 16 bits.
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

public class Rgb48ColorModel extends ColorModel {
    public static final int[] rgbBandOffsets = new int[] {0, 1, 2};

    public Rgb48ColorModel() {
        super(48, new int[] {16, 16, 16, 0}, ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        // Accepts any pixel-interleaved model with three bands; the transfer type and offsets are
        // not checked.
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 3;
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        // The row stride is w*3 samples, so a 10x2 image uses one 60-element ushort buffer with
        // each pixel's red, green and blue side by side.
        return Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, 3, w * 3, rgbBandOffsets), new DataBufferUShort(w * h * 3), null);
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
        return 0xFF;
    }

    @Override
    public int getRed(Object inData) {
        // inData must be a short[] in red, green, blue order. Each sample is masked to 0..65535
        // before narrowing, and the result is masked to 0..255.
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
        // A null pixel gets a new three-element array; otherwise the caller's array is filled in
        // place and returned.
        if (pixel == null)
            components = new short[3];
        else
            components = (short[]) pixel;
        // The top (alpha) byte of rgb is dropped because the model has no alpha band.
        byte red = (byte) (rgb >> 16 & 0xFF);
        byte green = (byte) (rgb >> 8 & 0xFF);
        byte blue = (byte) (rgb & 0xFF);
        components[0] = scaleToShort(red);
        components[1] = scaleToShort(green);
        components[2] = scaleToShort(blue);
        return components;
    }

    private short scaleToShort(byte channel) {
        // The mask keeps the low 16 bits of the widened value before the cast to short.
        return (short) (ImageIoUtils.scaleByteToShort(channel) & 0xFFFF);
    }
}
