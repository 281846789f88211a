/*
 * Holds the fields of a JPEG start-of-frame segment and converts them to and from bytes. read
 * parses the segment body from a JpegStream into a new instance, and write emits the marker and
 * the same fields in the order read consumes them. Components are kept as a ComponentSpec array
 * whose setter is private, so only the constructor and read assign it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6;

public class FrameHeader {
    /**
     * Defaults to 8 bits; read always overwrites it with the precision byte from the segment.
     */
    private byte precision = 8;

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte value) {
        precision = value;
    }

    private ComponentSpec[] components;

    public ComponentSpec[] getComponents() {
        return components;
    }

    private void setComponents(ComponentSpec[] value) {
        components = value;
    }

    private byte marker;

    public byte getMarker() {
        return marker;
    }

    public void setMarker(byte value) {
        marker = value;
    }

    private int hSampling;

    public int getHSampling() {
        return hSampling;
    }

    public void setHSampling(int value) {
        hSampling = value;
    }

    private int vSampling;

    public int getVSampling() {
        return vSampling;
    }

    public void setVSampling(int value) {
        vSampling = value;
    }

    private int restartInterval;

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    /**
     * The public fields from here on are not touched by read or write; they keep these initial
     * values until other code assigns them.
     */
    public int scanIndex;

    public int lineCount;

    public int xStep = 1;

    public int yStep = 1;

    public int bitsPerSample = 8;

    public boolean isFinal = true;

    public int sampleOffset;

    public int pixelDepth;

    public FrameHeader(byte marker, ComponentSpec[] components) {
        this.setMarker(marker);
        this.setComponents(components);
    }

    /**
     * Returns true only when the marker byte is 0xC2, 0xC6, 0xCA or 0xCE; any other marker, such
     * as 0xC0, falls through the switch to false.
     */
    public boolean isLossless() {
        switch (getMarker()) {
            case (byte) 0xc2:
            case (byte) 0xc6:
            case (byte) 0xca:
            case (byte) 0xce:
                return true;
        }

        return false;
    }

    /**
     * Expects the stream positioned just after the marker bytes, which is why the marker arrives
     * as a parameter; skip(2) drops the segment length. Fields then follow in segment order:
     * precision, height before width, a count byte, and three bytes per component.
     */
    public static FrameHeader read(JpegStream z, byte marker) {
        z.skip(2);
        byte precision;

        {
            int[] mutableresult = new int[1];
            z.readByte(mutableresult);
            precision = (byte) (mutableresult[0]);
        }

        int[] refresult = {0};
        z.readShort(refresult);
        int height = refresult[0];
        refresult = new int[1];
        z.readShort(refresult);
        int width = refresult[0];
        refresult = new int[1];
        z.readByte(refresult);
        int components = refresult[0];
        ComponentSpec[] Components = new ComponentSpec[components];
        for (int i = 0; i < components; i++) {
            ComponentSpec c = new ComponentSpec();

            refresult = new int[1];
            z.readByte(refresult);
            int id = refresult[0];
            refresult = new int[1];
            z.readByte(refresult);
            int sampling = refresult[0];
            refresult = new int[1];
            z.readByte(refresult);
            int quantTable = refresult[0];
            c.setId((byte) (id));
            c.sampling = (byte) (sampling);
            c.setQuantTable((byte) (quantTable));
            Components[i] = c;
        }

        FrameHeader fh = new FrameHeader(marker, Components);
        fh.setPrecision(precision);
        // Masking with 0xffff keeps width and height within 0 to 65535 even if readShort yields a
        // sign-extended value; for example, -1 becomes 65535.
        fh.setWidth(width & 0xffff);
        fh.setHeight(height & 0xffff);
        fh.setComponents(Components);
        return fh;
    }

    static void write(FontSource2 stream, FrameHeader header) {
        stream.writeByte((byte) 0xff);
        stream.writeByte(header.getMarker());
        // The length counts its own two bytes plus precision, height, width and count (8 in all)
        // and three bytes per component, e.g. 8 + 3 * 3 = 17 for three components; + binds tighter
        // than &, so the mask applies to the sum.
        stream.writeShort(8 + 3 * header.getComponents().length & 0xffff);
        stream.writeByte(header.precision);
        stream.writeShort(header.getHeight());
        stream.writeShort(header.getWidth());
        stream.writeByte((byte) header.getComponents().length);

        for (ComponentSpec spec : header.getComponents()) {
            stream.writeByte(spec.getId());
            stream.writeByte(spec.sampling);
            stream.writeByte(spec.getQuantTable());
        }
    }
}
