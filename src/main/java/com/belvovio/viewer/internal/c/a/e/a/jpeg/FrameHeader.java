/*
 * Models a JPEG start-of-frame segment: sample precision, image dimensions, and one FrameComponent
 * per colour component holding its id, packed sampling byte and quantization table index.
 * readHeader parses the segment body from a MarkerStreamReader positioned just after the marker.
 * writeHeader emits a complete segment, marker included, to a JpegWriter. Both methods carry the
 * dimensions through the MCU width and height fields, so a header that is read and then written
 * keeps its values. Neither method reads or writes the public fields below.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

public class FrameHeader
{
    private FrameComponent[] components;
    private byte precision = 8;

    /*
    * Gets or sets the precision.
    */
    public final byte getPrecision()
    {
        return precision;
    }

    public final void setPrecision(byte value)
    {
        precision = value;
    }

    /*
    * Gets or sets the samplings.
    */
    public final FrameComponent[] getComponents()
    {
        return components;
    }

    private void setComponents(FrameComponent[] value)
    {
        components = value;
    }

    /**
     * Set only by the constructor; it is the byte that follows 0xFF in the marker and decides
     * getIsProgressive.
     */
    private byte frameMarker; // : byte

    public final byte getFrameMarker()
    {
        return frameMarker;
    }

    private int lines; // : int

    /*
    * Gets or sets the lines.
    */
    public final int getLines()
    {
        return lines;
    }

    public final void setLines(int value)
    {
        lines = value;
    }

    /*
    * Gets a value which tells if file's progressive mode (SOF2, SOF6, SOF10 or SOF14 frame).
    */
    public final boolean getIsProgressive()
    {
        // Checks only the marker codes of the progressive SOF variants; the public progressive
        // field is not read.
        return frameMarker == (byte) 0xC2
                || frameMarker == (byte) 0xC6
                || frameMarker == (byte) 0xCA
                || frameMarker == (byte) 0xCE;
    }


    private int width; // : int

    /*
    * Gets or sets the width.
    */
    public final int getWidth()
    {
        return width;
    }

    public final void setWidth(int value)
    {
        width = value;
    }

    private int height; // : int

    /*
    * Gets or sets the height.
    */
    public final int getHeight()
    {
        return height;
    }

    public final void setHeight(int value)
    {
        height = value;
    }

    private int mcuWidth; // : int

    /*
    * Gets or sets the width of the MCU.
    */
    public final int getMcuWidth()
    {
        return mcuWidth;
    }

    public final void setMcuWidth(int value)
    {
        mcuWidth = value;
    }

    private int mcuHeight; // : int

    /*
    * Gets or sets the height of the MCU.
    */
    public final int getMcuHeight()
    {
        return mcuHeight;
    }

    public final void setMcuHeight(int value)
    {
        mcuHeight = value;
    }

    public int samplingX; // : int
    public int samplingY; // : int
    public int horizontalScale = 1; // : int
    public int verticalScale = 1; // : int
    public int bitDepth = 8; // : int
    public boolean progressive = true; // : boolean
    public int thumbnailWidth; // : int
    public int thumbnailHeight; // : int

    public FrameHeader(byte frameMarker, FrameComponent[] components)
    {
        this.frameMarker = frameMarker;
        this.components = components;
    }

    public static FrameHeader readHeader(MarkerStreamReader reader, byte marker)
    {
        // Skips the two-byte segment length unused; the fields are then parsed in their fixed
        // order.
        reader.skipData(2);
        byte samplingFactors = 0;
        byte quantTableIndex = 0;
        int id = 0;
        int[] buffer = new int[] { 0 };

        // Each read goes through a one-element array. At end of data readUint8 stores 0 there and
        // the boolean result is ignored, so truncated input yields zero fields instead of an
        // error.
        reader.readUint8(buffer);
        int precision = buffer[0];

        int height = 0;
        int width = 0;
        int componentCount = 0;

        buffer = new int[] { 0 };
        reader.readUint16(buffer);
        height = buffer[0];

        buffer = new int[] { 0 };
        reader.readUint16(buffer);
        width = buffer[0];

        buffer = new int[] { 0 };
        reader.readUint8(buffer);
        componentCount = buffer[0];

        // A component count of 0 gives an empty array and skips the loop; otherwise three bytes
        // are consumed per component.
        FrameComponent[] components = new FrameComponent[componentCount];
        for (int i = 0; i < components.length; i++)
        {
            FrameComponent component = new FrameComponent();
            samplingFactors = 0;
            quantTableIndex = 0;
            id = 0;

            buffer = new int[] { 0 };
            reader.readUint8(buffer);
            id = buffer[0];

            buffer = new int[] { 0 };
            reader.readUint8(buffer);
            // Stored as read, still packed, with the horizontal factor in the high nibble and the
            // vertical factor in the low nibble as in the SOF layout.
            samplingFactors = (byte) buffer[0];

            buffer = new int[] { 0 };
            reader.readUint8(buffer);
            quantTableIndex = (byte) buffer[0];

            component.setId((byte) id);
            component.samplingFactors = samplingFactors;
            component.setQuantTableIndex(quantTableIndex);
            components[i] = component;
        }

        FrameHeader header = new FrameHeader(marker, components);
        header.setPrecision((byte) precision);
        // The 16-bit width and height go into the MCU fields, and the plain width and height
        // fields stay 0 here.
        header.setMcuWidth(width & 0xffff);
        header.setMcuHeight(height & 0xffff);
        header.setComponents(components);

        return header;
    }


    static void writeHeader(JpegWriter writer, FrameHeader header)
    {
        writer.writeByte((byte)0xFF);
        writer.writeByte(header.getFrameMarker());
        // The length counts itself and the fixed fields (2+1+2+2+1 = 8) plus three bytes per
        // component; for example, 3 components give 17.
        writer.writeShort((header.getComponents().length * 3) + 8);
        // Writes the precision field cut to a byte, which is 8 unless it was set.
        writer.writeByte((byte)header.precision);
        writer.writeShort(header.getMcuHeight());
        writer.writeShort(header.getMcuWidth());
        writer.writeByte((byte)header.getComponents().length);

        for(FrameComponent comp : header.getComponents())
        {
            writer.writeByte(comp.getId());
            writer.writeByte(comp.samplingFactors);
            writer.writeByte(comp.getQuantTableIndex());
        }
    }
}
