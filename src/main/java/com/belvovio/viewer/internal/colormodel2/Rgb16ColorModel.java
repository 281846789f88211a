/*
 * Describes opaque pixels stored as three interleaved 16-bit samples, 48 bits per pixel. Reads go
 * through extractComponent, then ColorConverter2.narrowToByte, then scaleComponent, which returns
 * the 8-bit value for sRGB and otherwise routes it through getComponents, getNormalizedComponents
 * and the color space's toRGB. getDataElements writes the other way, widening each 8-bit channel
 * of a packed RGB int.
 */
package com.belvovio.viewer.internal.colormodel2;

import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Color model for storing images with 16 bits per channel in the
 * sRGB color space.
 */
public class Rgb16ColorModel extends ColorModel {
    /**
     * Samples are stored R, G, B in consecutive positions of each pixel, so the pixel stride is 3.
     */
    public final static int[] BAND_OFFSETS = {0, 1, 2};

    /**
     * Masks and shifts unpack 8-bit channels from a packed 0xRRGGBB int, so 0x123456 yields 0x12,
     * 0x34 and 0x56.
     */
    private final int[] COMPONENT_MASKS = {0xFF, 0xFF, 0xFF};
    private final int[] COMPONENT_SHIFTS = {16, 8, 0};

    private final boolean needsColorConversion;

    private Rgb16ColorModel(int dataType, ColorSpace colorSpace) {
        // This passes 48 bits per pixel, 16 per color and 0 for the fourth entry; with no alpha,
        // getNumComponents is 3.
        super(
                48,
                new int[]{16, 16, 16, 0},
                colorSpace,
                false,
                false,
                ColorModel.OPAQUE,
                dataType);

        this.needsColorConversion = !colorSpace.isCS_sRGB();
        // This runs after super so that getTransferType returns the type just passed in; an
        // unsupported type fails here, before the model can be used.
        this.checkTransferType();
    }

    public Rgb16ColorModel() {
        this(DataBuffer.TYPE_USHORT);
    }

    public Rgb16ColorModel(int dataType) {
        this(dataType, ColorSpace.getInstance(ColorSpace.CS_sRGB));
    }

    private void checkTransferType() {
        if ((this.getTransferType() != DataBuffer.TYPE_USHORT)
                && (this.getTransferType() != DataBuffer.TYPE_SHORT)
                && (this.getTransferType() != DataBuffer.TYPE_BYTE)) {
            throw new IllegalArgumentException(
                    "Not supported data type: " + this.getTransferType());
        }
    }

    /**
     * Only USHORT and SHORT get a sample model, with a scanline stride of 3 * w, so a w of 4 gives
     * 12 samples per row; any other type throws.
     */
    public SampleModel createCompatibleSampleModel(int w, int h) {
        if (this.getTransferType() == DataBuffer.TYPE_USHORT) {
            return new PixelInterleavedSampleModel(
                    this.getTransferType(),
                    w, h,
                    3,
                    3 * w,
                    BAND_OFFSETS);

        } else if (this.getTransferType() == DataBuffer.TYPE_SHORT) {
            return new PixelInterleavedSampleModel(
                    this.getTransferType(),
                    w, h,
                    3,
                    3 * w,
                    BAND_OFFSETS);
        } else {
            throw new IllegalArgumentException(
                    "Not supported data type: " + this.getTransferType());
        }
    }

    public WritableRaster createCompatibleWritableRaster(int w, int h) {
        DataBuffer buffer;

        // The buffer holds w * h * 3 samples to match the sample model, so 10 by 10 pixels need
        // 300 elements.
        if (this.getTransferType() == DataBuffer.TYPE_USHORT) {
            buffer = new DataBufferUShort(w * h * 3);
        } else if (this.getTransferType() == DataBuffer.TYPE_SHORT) {
            buffer = new DataBufferShort(w * h * 3);
        } else {
            throw new IllegalArgumentException(
                    "Not supported data type: " + this.getTransferType());
        }

        return Raster.createWritableRaster(
                this.createCompatibleSampleModel(w, h),
                buffer,
                null);
    }

    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    public boolean isCompatibleSampleModel(SampleModel sm) {
        return (sm instanceof PixelInterleavedSampleModel)
                && (sm.getNumBands() == 3);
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
        return 255;
    }

    public int getAlpha(Object inData) {
        return 255;
    }

    public int getRed(Object inData) {
        return this.extractComponent(inData, 0);
    }

    public int getGreen(Object inData) {
        return this.extractComponent(inData, 1);
    }

    public int getBlue(Object inData) {
        return this.extractComponent(inData, 2);
    }

    /**
     * byte[] and short[] input are read differently; any other array type throws, and null input
     * throws NullPointerException at getClass.
     */
    private int extractComponent(Object inData, int offset) {
        if (inData instanceof byte[]) {
            return this.readByteComponent((byte[]) inData, offset);
        } else if (inData instanceof short[]) {
            return this.readShortComponent((short[]) inData, offset);
        }

        throw new IllegalArgumentException(
                "Not supported data type: " + inData.getClass().getSimpleName());
    }

    private int readByteComponent(byte[] inData, int offset) {
        // Each component spans two bytes, read high byte first: for green (offset 1), bytes 2 and
        // 3 holding 0x12 and 0x34 give 0x1234.
        int i = (offset) * 2;
        int v = (int) (((inData[i] & 0xFF) << 8) | (inData[i + 1] & 0xFF))
                & 0xFFFF;

        return this.scaleComponent(ColorConverter2.narrowToByte(v), offset);
    }

    private int readShortComponent(short[] inData, int offset) {
        int v = ((int) inData[offset]) & 0xFFFF;

        return this.scaleComponent(ColorConverter2.narrowToByte(v), offset);
    }

    private int scaleComponent(byte inData, int offset) {
        int v = ((int) inData) & 0xFF;

        // With sRGB, the 8-bit value is returned unchanged, in the range 0 to 255.
        if (this.needsColorConversion == false) {
            return v;
        }

        // The value is shifted back into its 0xRRGGBB slot so that the inherited
        // getNormalizedComponents(Object, ...) can unpack it through getComponents; green 0x80
        // becomes 0x8000, which gives components 0, 128, 0 and normalized values 0, 0.502, 0.
        float[] cs = this.getNormalizedComponents(
                Integer.valueOf(v << COMPONENT_SHIFTS[offset]),
                null,
                0);
        // Adding 0.5 before the int cast rounds the 0..1 result to the nearest value from 0 to
        // 255.
        return (int) (this.getColorSpace().toRGB(cs)[offset] * 255f + 0.5f);
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        short[] v = null;

        // A null pixel gets a fresh three-element array; otherwise the caller's array must be a
        // short[] with at least three elements, or the cast or the writes throw.
        if (pixel == null) {
            v = new short[3];
        } else {
            v = (short[]) pixel;
        }

        // Channels come from a packed RGB int, so 0xFF8000 gives r 0xFF, g 0x80 and b 0x00, and
        // any bits above bit 23 are ignored.
        byte r = (byte)((rgb >> 16) & 0xFF);
        byte g = (byte)((rgb >> 8) & 0xFF);
        byte b = (byte)(rgb & 0xFF);

        v[0] = this.toShortSample(r);
        v[1] = this.toShortSample(g);
        v[2] = this.toShortSample(b);

        return v;
    }

    @Override
    public final int[] getComponents(Object pixel, int[] components, int offset) {
        // The Object pixel must be an Integer holding a packed 0xRRGGBB value, which is what
        // scaleComponent supplies.
        return this.getComponents(((Integer) pixel).intValue(), components, offset);
    }

    @Override
    public final int[] getComponents(int pixel, int[] components, int offset) {
        // When components is null, the array is sized offset + 3 so that the three channels fit
        // after offset.
        if (components == null) {
            components = new int[offset + 3];
        }

        for (int i = 0; i < 3; i++) {
            components[offset + i] = (pixel >>> COMPONENT_SHIFTS[i]) & COMPONENT_MASKS[i];
        }

        return components;
    }

    @Override
    public float[] getNormalizedComponents(int[] components, int offset,
                                           float[] normComponents, int normOffset) {
        if (this.getColorSpace() == null) {
            throw new UnsupportedOperationException(
                    "This method is not supported by this color model.");
        }

        if (components.length - offset < this.getNumComponents()) {
            throw new IllegalArgumentException(
                    "Incorrect number of components.  "
                            + "Expecting " + this.getNumComponents());
        }

        if (normComponents == null) {
            normComponents = new float[this.getNumComponents() + normOffset];
        }

        // Each component is divided by 255, the 8-bit maximum, so 128 normalizes to about 0.502.
        int[] bits = new int[]{8, 8, 8};

        for (int i = 0; i < this.getNumComponents(); i++) {
            normComponents[normOffset + i] = ((float) components[offset + i]) / (float) ((1 << bits[i]) - 1);
        }

        return normComponents;
    }

    private short toShortSample(byte v) {
        return (short) (ColorConverter2.widenToShort(v) & 0xFFFF);
    }
}
