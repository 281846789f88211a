/*
 * Models a JPEG start-of-frame segment: its marker code, sample precision, two 16-bit dimension
 * values and one three-byte entry per component. read parses the segment from a JpegBitReader
 * positioned just after the marker, whose code it takes as an argument. write emits the whole
 * segment, 0xFF and marker included, in the same field order, so a header read and then written
 * keeps its layout. The public fields hold per-frame settings with defaults that neither read nor
 * write touches.
 */
package com.belvovio.viewer.internal.jpeg2;

public class FrameHeader2
{
    private FrameHeader[] components;
    /**
     * Defaults to 8 bits until read or setPrecision replaces it.
     */
    private byte precision = 8;
    private byte marker;
    private int width;
    private int height;
    private int rowBytes;
    private int hSampling;
    private int vSampling;
    public int hFactor;
    public int vFactor;
    public int dcTableId = 1;
    public int acTableId = 1;
    public int precisionBits = 8;
    public boolean interleaved = true;
    public int spectralStart;
    public int successiveApprox;

    public FrameHeader2(byte marker, FrameHeader[] components)
    {
        this.marker = marker;
        this.components = components;
    }

    public byte getPrecision()
    {
        return precision;
    }

    public void setPrecision(byte precision)
    {
        this.precision = precision;
    }

    public FrameHeader[] getComponents()
    {
        return components;
    }

    private void setComponents(FrameHeader[] components)
    {
        this.components = components;
    }

    public byte getMarker()
    {
        return marker;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    // SOF2, SOF6, SOF10 and SOF14 markers
    public boolean isProgressive()
    {
        // The values are the signed byte forms of those markers, the same numbers JpegMarker
        // registers for them.
        return this.marker == -62
                || this.marker == -58
                || this.marker == -54
                || this.marker == -50;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getRowBytes()
    {
        return rowBytes;
    }

    public void setRowBytes(int rowBytes)
    {
        this.rowBytes = rowBytes;
    }

    public int getHSampling()
    {
        return hSampling;
    }

    public void setHSampling(int hSampling)
    {
        this.hSampling = hSampling;
    }

    public int getVSampling()
    {
        return vSampling;
    }

    public void setVSampling(int vSampling)
    {
        this.vSampling = vSampling;
    }


    public static FrameHeader2 read(JpegBitReader reader, byte marker)
    {
        // Skips the two-byte segment length; the component count read below decides how many bytes
        // follow.
        reader.skip(2);
        int value = 0;
        int value2 = 0;
        int n;
        int[] out;
        int precision;
        // Each readByte or readShort call writes its result into element 0 of a one-element array,
        // which is then copied into a local.
        out = new int[]{value};
        reader.readByte(out);
        precision = out[0];
        int height = 0;
        int width = 0;
        int[] out2;
        int height1;
        out2 = new int[]{height};
        reader.readShort(out2);
        height1 = out2[0];
        int width1;
        out2 = new int[]{width};
        reader.readShort(out2);
        width1 = out2[0];
        int componentCount;
        out2 = new int[]{value2};
        reader.readByte(out2);
        componentCount = out2[0];
        // A count of zero yields an empty component array, and the loop reads nothing more.
        FrameHeader[] components = new FrameHeader[componentCount];
        for (n = 0; n < componentCount; n++)
        {
            FrameHeader component = new FrameHeader();
            int componentId = 0;
            int flags = 0;
            int quantizationId = 0;
            int[] local = {componentId};
            reader.readByte(local);
            componentId = local[0];
            int[] local2 = {flags};
            reader.readByte(local2);
            flags = local2[0];
            int[] local3 = {quantizationId};
            reader.readByte(local3);
            quantizationId = local3[0];
            // The three bytes are stored in read order through setQuantId, flags and setMarker;
            // write emits them in that same order.
            component.setQuantId((byte) componentId);
            component.flags = (byte) flags;
            component.setMarker((byte) quantizationId);
            components[n] = component;
        }
        FrameHeader2 header = new FrameHeader2(marker, components);
        header.setPrecision((byte) precision);
        // The mask keeps the low 16 bits, so if the reader yields a negative value such as -1 it
        // becomes 65535. The first short goes to VSampling and the second to HSampling, while
        // width and height stay unset.
        header.setHSampling(width1 & 0xFFFF);
        header.setVSampling(height1 & 0xFFFF);
        header.setComponents(components);
        return header;
    }

    static void write(JpegStreamWriter writer, FrameHeader2 header)
    {
        writer.writeByte((byte) -1);
        writer.writeByte(header.getMarker());
        // The length counts its own two bytes, precision, two shorts and the count byte (8 in all)
        // plus 3 per component, so 3 components give 17.
        writer.writeShort(((int) (header.getComponents().length * 3 + 8)) & 0xFFFF);
        writer.writeByte(header.precision);
        // VSampling precedes HSampling, mirroring the order in which read assigns them.
        writer.writeShort(header.getVSampling());
        writer.writeShort(header.getHSampling());
        writer.writeByte((byte) header.getComponents().length);
        for (FrameHeader component : header.getComponents())
        {
            writer.writeByte(component.getQuantId());
            writer.writeByte(component.flags);
            writer.writeByte(component.getMarker());
        }
    }
}
