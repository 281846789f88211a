/*
 * Holds the fields of a JPEG start-of-frame segment and converts them to and from bytes. The
 * fields are the marker type, precision, two 16-bit dimensions and three bytes for each component.
 * read consumes the segment after its marker from a JpegReader, and write emits the marker, length
 * and body to a MarkerWriter. read stores the line count in paramC and the samples per line in
 * paramB, and write emits them in that same order, so a header that is read and then written keeps
 * its values. width, height and paramA are not touched by either method.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

/**
 * Represents a frame header.
 */
public class FrameHeader
{

    private byte type;

    public byte getPrecision()
    {
        return this.precision;
    }

    public void setPrecision(byte value)
    {
        this.precision = value;
    }

    /**
     * Defaults to 8 unless read or a caller overwrites it.
     */
    private byte precision = 8;

    private ComponentInfo[] components;

    public ComponentInfo[] getComponents()
    {
        return components;
    }

    private void setComponents(ComponentInfo[] value)
    {
        components = value;
    }

    public FrameHeader(byte type, ComponentInfo[] components) // type: SOFx marker code
    {
        this.type = type;
        this.components = components;
    }

    /**
     * Frame header type.
     */
    public byte getType()
    {
        return this.type;
    }

    private int width;

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    /**
     * Gets a value indicating whether this is progressive jpeg.
     */
    public boolean getIsProgressive()
    {
        // SOF2, SOF6, SOF10 and SOF14 marker codes
        return type == -62 || type == -58 || type == -54 || type == -50;
    }

    private int height;

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    private int paramA;

    public int getParamA()
    {
        return paramA;
    }

    public void setParamA(int value)
    {
        paramA = value;
    }

    private int paramB;

    public int getParamB()
    {
        return paramB;
    }

    public void setParamB(int value)
    {
        paramB = value;
    }

    private int paramC;

    public int getParamC()
    {
        return paramC;
    }

    public void setParamC(int value)
    {
        paramC = value;
    }

    /**
     * Reads frame header from scan stream.
     */
    public static FrameHeader read(JpegReader scan, byte type) // type: SOFx marker code
    {
        int l;
        // The two-byte segment length is skipped. The component count read below decides how many
        // bytes are consumed.
        scan.skip(2);
        int frameheadP, frameheadC;
        int[] tempVar_out = {0};
        scan.readUint8(tempVar_out);
        frameheadP = tempVar_out[0];
        int frameheadY = 0;
        int frameheadX = 0;
        int[] tempVar_out2 = {0};
        scan.readUint16(tempVar_out2);
        frameheadY = tempVar_out2[0];
        int[] tempVar_out3 = {0};
        scan.readUint16(tempVar_out3);
        frameheadX = tempVar_out3[0];
        frameheadC = 0;
        int[] tempVar_out4 = {0};
        scan.readUint8(tempVar_out4);
        frameheadC = tempVar_out4[0];
        // The count comes from one byte, so there are 0 to 255 entries, and a count of zero yields
        // an empty array.
        ComponentInfo[] scans = new ComponentInfo[frameheadC];
        for (l = 0; l < frameheadC; l++)
        {
            ComponentInfo comp = new ComponentInfo();
            int frameofdataScanId, frameofdataScanHsc, frameofdataScanHamsc;

            frameofdataScanId = 0;
            frameofdataScanHsc = 0;
            frameofdataScanHamsc = 0;

            int[] tempVar_out5 = {0};
            scan.readUint8(tempVar_out5);
            frameofdataScanId = tempVar_out5[0];
            int[] tempVar_out6 = {0};
            scan.readUint8(tempVar_out6);
            frameofdataScanHsc = tempVar_out6[0];
            int[] tempVar_out7 = {0};
            scan.readUint8(tempVar_out7);
            frameofdataScanHamsc = tempVar_out7[0];
            // The three bytes of each component land in precision, factors and flags in segment
            // order, and write emits them back in the same order.
            comp.setPrecision((byte) frameofdataScanId);
            comp.factors = (byte) frameofdataScanHsc;
            comp.setFlags((byte) frameofdataScanHamsc);
            scans[l] = comp;

        }
        FrameHeader header = new FrameHeader(type, scans);
        header.setPrecision((byte) frameheadP);
        // X, the second 16-bit value, goes to paramB and Y, the first, goes to paramC. write emits
        // paramC first, which restores the order.
        header.setParamB(frameheadX & 0xffff);
        header.setParamC(frameheadY & 0xffff);
        header.setComponents(scans);
        return header;
    }

    static void write(MarkerWriter writer, FrameHeader marker)
    {
        writer.writeByte((byte) 0xFF);
        writer.writeByte(marker.getType());
        // The length covers 2 length bytes, 1 precision byte, 4 dimension bytes, 1 count byte and
        // 3 bytes per component. With 3 components that gives 8 + 9 = 17.
        writer.writeUInt16((8 + marker.getComponents().length * 3) & 0xffff);
        writer.writeByte(marker.precision);
        writer.writeUInt16(marker.getParamC());
        writer.writeUInt16(marker.getParamB());
        // The component count must fit in one byte for the count to match the entries that follow.
        writer.writeByte((byte) marker.getComponents().length);
        for (ComponentInfo component : marker.getComponents())
        {
            writer.writeByte(component.getPrecision());
            writer.writeByte(component.factors);
            writer.writeByte(component.getFlags());
        }
    }
}
