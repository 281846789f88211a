/*
 * Holds a frame description (marker byte, sample precision, component list and several sizes) and
 * converts it to and from marker segment bytes. readHeader parses a segment from a JpegReader
 * positioned at the segment's two-byte length. write emits the 0xFF marker and then the same
 * fields in the same order, so a header written and read back keeps its precision,
 * restartInterval, tileHeight and components. Neither method reads or writes width, height or
 * tileWidth; those keep whatever values the setters give them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

public class FrameHeader
{
    private byte precision;
    private byte colorType;
    private FrameComponent[] components;
    private int tileHeight;
    private int width;
    private int height;
    private int tileWidth;
    private int restartInterval;

    /**
     * Precision defaults to 8 here; readHeader overwrites it with the byte it reads from the
     * stream.
     */
    public FrameHeader(byte colorType, FrameComponent[] components)
    {
        precision = 8;
        this.colorType = colorType;
        this.components = components;
    }

    public byte getPrecision()
    {
        return precision;
    }

    public void setPrecision(byte value)
    {
        precision = value;
    }

    public FrameComponent[] getComponents()
    {
        return components;
    }

    public void setComponents(FrameComponent[] value)
    {
        components = value;
    }

    public byte getColorType()
    {
        return colorType;
    }

    public void setColorType(byte value)
    {
        colorType = value;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    /**
     * True for the four marker bytes 0xC2, 0xC6, 0xCA and 0xCE. The byte casts are needed because
     * these values exceed the signed byte range, so a comparison with the plain int literals would
     * always be false.
     */
    public boolean isProgressive()
    {
        return colorType == (byte) 0xC2 || colorType == (byte) 0xC6
            || colorType == (byte) 0xCA || colorType == (byte) 0xCE;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    public int getTileWidth()
    {
        return tileWidth;
    }

    public void setTileWidth(int value)
    {
        tileWidth = value;
    }

    public int getTileHeight()
    {
        return tileHeight;
    }

    public void setTileHeight(int value)
    {
        tileHeight = value;
    }

    public int getRestartInterval()
    {
        return restartInterval;
    }

    public void setRestartInterval(int value)
    {
        restartInterval = value;
    }

    public static FrameHeader readHeader(JpegReader reader, byte colorType)
    {
        int numComponents;
        // Skips the two-byte segment length; the fields below are read in a fixed order and are
        // not checked against that length.
        reader.skip(2);
        int precision = 0;
        FrameComponent component;
        int componentIndex;
        int samplingFactors = 0;
        int predictor = 0;
        // readByte and readWord return their values through one-element arrays used as out
        // parameters, and each value is copied out of its array right after the call.
        int[] tempIn1 = new int[]{0};
        reader.readByte(tempIn1);
        precision = tempIn1[0];
        int unused1 = 0;
        int restartInterval = 0;
        int[] tempIn2 = new int[]{0};
        reader.readWord(tempIn2);
        restartInterval = tempIn2[0];
        int tileHeight = 0;
        int[] tempIn3 = new int[]{0};
        reader.readWord(tempIn3);
        tileHeight = tempIn3[0];
        numComponents = 0;
        int[] tempIn4 = new int[]{0};
        reader.readByte(tempIn4);
        numComponents = tempIn4[0];
        // Each component takes three bytes: the component index, the sampling factors and the
        // predictor, each stored as a byte. A count of 0 gives an empty array.
        FrameComponent[] components = new FrameComponent[numComponents];
        for (int i = 0; i < numComponents; i++)
        {
            component = new FrameComponent();
            componentIndex = 0;
            int[] tempIn5 = new int[]{0};
            reader.readByte(tempIn5);
            componentIndex = tempIn5[0];
            int[] tempIn6 = new int[]{0};
            reader.readByte(tempIn6);
            samplingFactors = tempIn6[0];
            int unused2 = 0;
            int[] tempIn7 = new int[]{0};
            reader.readByte(tempIn7);
            predictor = tempIn7[0];
            component.setComponentIndex((byte) componentIndex);
            component.samplingFactors = (byte) samplingFactors;
            component.setPredictor((byte) predictor);
            components[i] = component;
        }

        FrameHeader frameHeader = new FrameHeader(colorType, components);
        frameHeader.precision = (byte) precision;
        frameHeader.tileHeight = tileHeight;
        frameHeader.restartInterval = restartInterval;
        frameHeader.components = components;
        return frameHeader;
    }

    public static void write(MarkerWriter writer, FrameHeader header)
    {
        writer.writeByte((byte) 0xFF);
        writer.writeByte(header.colorType);
        // The length counts its own two bytes, the precision, the two words and the count byte (8
        // in all), plus three bytes per component; with three components it is 3 * 3 + 8 = 17.
        writer.writeUInt16(3 * header.getComponents().length + 8);
        writer.writeByte(header.precision);
        writer.writeUInt16(header.restartInterval);
        writer.writeUInt16(header.tileHeight);
        // The cast keeps only the low 8 bits of the array length.
        writer.writeByte((byte) header.getComponents().length);
        for (FrameComponent component : header.getComponents())
        {
            writer.writeByte(component.getComponentIndex());
            writer.writeByte(component.samplingFactors);
            writer.writeByte(component.getPredictor());
        }
    }
}
