/*
 * Opaque sRGB colour model with three 16-bit samples per pixel, creating interleaved rasters for
 * unsigned or signed short data. When reading a pixel array, a short[] holds one value per channel
 * and a byte[] holds two big-endian bytes per channel. Each 16-bit value is narrowed to 8 bits
 * through ColorComponentScaling, and getDataElements widens 8-bit RGB back into three shorts.
 * Integer pixels are read as packed 0xRRGGBB, which getComponents and getNormalizedComponents use
 * when converting through the colour space.
 */
package com.belvovio.viewer.internal.colormodel;

import com.belvovio.viewer.internal.color.ColorComponentScaling;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgb48ColorModel extends ColorModel
{
    public static final int[] bandOrderRgb = { 0, 1, 2 };

    /**
     * Mask and shift for each channel in the packed int form: red in bits 16-23, green in 8-15,
     * blue in 0-7.
     */
    private final int[] componentMasks = { 0xFF, 0xFF, 0xFF };
    private final int[] componentShifts = { 16, 8, 0 };

    /**
     * When this is true, 8-bit channel values go through the colour space's toRGB instead of being
     * returned directly.
     */
    private final boolean nonSrgbColorSpace;

    public Rgb48ColorModel()
    {
        this(DataBuffer.TYPE_USHORT);
    }

    public Rgb48ColorModel(int dataType)
    {
        this(dataType, ColorSpace.getInstance(ColorSpace.CS_sRGB));
    }

    private Rgb48ColorModel(int transferType, ColorSpace colorSpace)
    {
        // Three 16-bit colour channels, no alpha; validation runs after the super constructor so
        // that getTransferType reflects the argument.
        super(48, new int[] { 16, 16, 16, 0 }, colorSpace, false, false, Transparency.OPAQUE, transferType);
        nonSrgbColorSpace = !colorSpace.isCS_sRGB();
        validateTransferType();
    }

    private void validateTransferType()
    {
        // Byte passes this check, but the sample model and raster methods support only the two
        // short types and throw for it.
        if (getTransferType() != DataBuffer.TYPE_USHORT && getTransferType() != DataBuffer.TYPE_SHORT && getTransferType() != DataBuffer.TYPE_BYTE)
        {
            throw new IllegalArgumentException("Not supported data type: " + getTransferType());
        }
    }

    @Override
    public SampleModel createCompatibleSampleModel(int width, int height)
    {
        final int count = 3;
        if (getTransferType() == DataBuffer.TYPE_USHORT)
        {
            // Rows are packed with no gaps; for width 10, pixel (2,1) starts at element 36.
            return new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, width, height, count, count * width, bandOrderRgb);
        }
        else if (getTransferType() == DataBuffer.TYPE_SHORT)
        {
            return new PixelInterleavedSampleModel(DataBuffer.TYPE_SHORT, width, height, count, count * width, bandOrderRgb);
        }
        throw new IllegalArgumentException("Not supported data type: " + getTransferType());
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height)
    {
        final int count = 3;
        DataBuffer dataBuffer = null;
        if (getTransferType() == DataBuffer.TYPE_USHORT)
        {
            // One element per sample, width*height*3; a 100 by 100 image needs 30000 shorts.
            dataBuffer = new DataBufferUShort(width * height * count);
        }
        else if (getTransferType() == DataBuffer.TYPE_SHORT)
        {
            dataBuffer = new DataBufferShort(width * height * count);
        }
        else
        {
            throw new IllegalArgumentException("Not supported data type: " + getTransferType());
        }
        return Raster.createWritableRaster(createCompatibleSampleModel(width, height), dataBuffer, null);
    }
    
    @Override
    public boolean isCompatibleRaster(Raster raster) { return true; }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm)
    {
        // Only the layout type and the band count are checked, not the data type.
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 3;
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
    public int getAlpha(Object inData) { return 255; }

    @Override
    public int getRed(Object inData)
    {
        return extractComponent(inData, 0);
    }

    @Override
    public int getGreen(Object inData)
    {
        return extractComponent(inData, 1);
    }

    @Override
    public int getBlue(Object inData)
    {
        return extractComponent(inData, 2);
    }

    private int extractComponent(Object inData, int componentIndex)
    {
        if (inData instanceof byte[])
        {
            return extractByteComponent((byte[]) inData, componentIndex);
        }
        else if (inData instanceof short[])
        {
            return extractShortComponent((short[]) inData, componentIndex);
        }
        throw new IllegalArgumentException("Not supported data type: " + inData.getClass().getSimpleName());
    }

    private int extractByteComponent(byte[] pixel, int index)
    {
        // Channel i reads bytes 2i and 2i+1, high byte first; for green, the bytes 0x12 and 0x34
        // give 0x1234.
        int start = index * 2;
        int byteValue = (pixel[start] & 0xFF) << 8 | (pixel[start + 1] & 0xFF);
        return scaleByteComponent(ColorComponentScaling.as8BitColorComponent(byteValue & 0xFFFF), index);
    }

    private int extractShortComponent(short[] pixel, int index)
    {
        return scaleByteComponent(ColorComponentScaling.as8BitColorComponent(pixel[index] & 0xFFFF), index);
    }

    private int scaleByteComponent(byte value, int index)
    {
        int unsignedValue = value & 0xFF;
        if (!nonSrgbColorSpace)
        {
            return unsignedValue;
        }
        // The 8-bit value is placed at its channel's shift with the other channels zero, then
        // boxed as an Integer that getComponents(Object) unpacks. The result is divided by 255,
        // converted with toRGB and rescaled with rounding, so 0.5 becomes 128.
        float[] srgbComponents = getNormalizedComponents(unsignedValue << componentShifts[index], null, 0);    
        float scaledValue = getColorSpace().toRGB(srgbComponents)[index];
        return (int) (scaledValue * 255 + 0.5f);
    }

    @Override
    public Object getDataElements(int rgb, Object pixel)
    {
        // A supplied pixel must be a short[] with at least three entries, and any alpha in the top
        // byte of rgb is dropped.
        short[] array = pixel == null ? new short[3] : (short[]) pixel;
        byte r = (byte) ((rgb >> 16) & 0xFF);
        byte g = (byte) ((rgb >> 8) & 0xFF);
        byte b = (byte) (rgb & 0xFF);
        array[0] = toShortComponent(r);
        array[1] = toShortComponent(g);
        array[2] = toShortComponent(b);
        return array;
    }

    @Override
    public final int[] getComponents(Object pixel, int[] components, int offset)
    {
        // Expects an Integer packed as 0xRRGGBB; any other object type throws ClassCastException.
        return getComponents(((Integer) pixel).intValue(), components, offset);
    }

    @Override
    public final int[] getComponents(int pixel, int[] components, int offset)
    {
        if (components == null)
        {
            components = new int[offset + 3];
        }
        for (int i = 0; i < 3; i++)
        {
            // For example, 0x00FF8000 yields 255, 128 and 0.
            components[offset + i] = pixel >>> componentShifts[i] & componentMasks[i];
        }
        return components;
    }

    @Override
    public float[] getNormalizedComponents(int[] components, int offset, float[] normalizedComponents, int normOffset)
    {
        if (getColorSpace() == null)
        {
            throw new UnsupportedOperationException(
                "This method is not supported by this color model.");
        }

        if (components.length - offset < getNumComponents())
        {
            throw new IllegalArgumentException(
                "Incorrect number of components.  Expecting " + getNumComponents());
        }

        if (normalizedComponents == null)
        {
            normalizedComponents = new float[getNumComponents() + normOffset];
        }

        // Every channel is treated as 8 bits, so each component is divided by 255: 128 becomes
        // about 0.502.
        int[] signedBits = { 8, 8, 8 };

        // Read in the color value components
        for (int i = 0; i < getNumComponents(); i++)
        {
            normalizedComponents[normOffset + i] = (float) components[offset + i] /
                ((1 << signedBits[i]) - 1);
        }
        return normalizedComponents;
    }

    private short toShortComponent(byte component)
    {
        return (short) (ColorComponentScaling.as64BitColorComponent(component) & 0xFFFF);
    }
}
