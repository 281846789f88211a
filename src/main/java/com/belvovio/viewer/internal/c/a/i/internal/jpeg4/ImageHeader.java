package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

/// <summary>
/// Represents a JPEG frame header segment
/// </summary>
public class ImageHeader {
    /**
     * Each component takes three bytes in the segment: id, sampling factors and quantization table
     * id.
     */
    private FrameComponent[] segments;
    private byte precision = 8;             // number of bits per color component
    private byte colorType;          // frame marker type

    public int xOffset;
    public int yOffset;
    /**
     * The steps start at 1, not 0, and precision and bitDepth start at 8. This holds until the
     * fields are overwritten.
     */
    public int xStep = 1;
    public int yStep = 1;
    public int bitDepth = 8;
    public boolean compressed = true;
    public int quality;
    public int level;

    private int dataOffset;
    private int dataLength;
    private int padding;
    private int rowBytes;
    private int bitsPerSample;

    public ImageHeader(byte colorType, FrameComponent[] segments) {

        this.colorType = colorType;
        this.segments = segments;
    }

    /**
     * Gets or sets the sample precision in bits of the JPEG image
     */
    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte precision){
        this.precision = precision;
    }

    public FrameComponent[] getSegments() {
        return segments;
    }

    /**
     * Sets the sequence of frame components
     */
    private void setSegments(FrameComponent[] value){
        segments = value;
    }

    /**
     * Gets or sets the type of segment marker
     * <para>Specifies the type of segment marker for the JPEG image</para>
     */
    public byte getColorType(){
        return colorType;
    }

    public void setColorType(byte colorType){
        this.colorType = colorType;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }


    // Markers 0xC2, 0xC6, 0xCA and 0xCE
    public boolean isTagged(){
        return colorType == -62 || colorType == -58 ||
                colorType == -54 ||  colorType == -50;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getRowBytes() {
        return rowBytes;
    }

    public void setRowBytes(int rowBytes) {
        this.rowBytes = rowBytes;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * Reads a frame header from the given marker reader
     * @param reader The data source reader
     * @param marker The type of JPEG segment marker
     * @return The frame header from the current source reader
     */
    public static ImageHeader read(MarkerReader reader, byte marker) {
        // This skips the two-byte segment length. The component count read below decides how much
        // is parsed.
        reader.skipBytes(2);

        int dataLength, dataPrecision, bitsPerSample, rowBytes, componentCount, componentId, samplingFactors, quantTableId;

        // The single-element array works as an out parameter for readByte and readWord. It is
        // reset before every call.
        final int[] argb = new int[] { 0 };


        argb[0] = 0;
        reader.readByte(argb);
        dataPrecision = argb[0];

        bitsPerSample = 0;
        dataLength = 0;
        argb[0] = 0;
        reader.readWord(argb);
        bitsPerSample = argb[0];


        argb[0] = 0;
        reader.readWord(argb);
        rowBytes = argb[0];


        argb[0] = 0;
        reader.readByte(argb);
        componentCount = argb[0];

        // A count of 0 yields an empty array and no component bytes are read.
        FrameComponent[] segments = new FrameComponent[componentCount];

        for (int i = 0; i < segments.length; i++) {
            FrameComponent frame = new FrameComponent();

            componentId = 0;
            samplingFactors = 0;
            quantTableId = 0;

            argb[0] = 0;
            reader.readByte(argb);
            componentId = argb[0];

            argb[0] = 0;
            reader.readByte(argb);
            samplingFactors = argb[0];

            argb[0] = 0;
            reader.readByte(argb);
            quantTableId = argb[0];

            frame.setComponentId((byte) componentId);
            frame.samplingFactors = (byte) samplingFactors;
            frame.setQuantTableId((byte) quantTableId);

            segments[i] = frame;
        }

        ImageHeader header = new ImageHeader(marker, segments);
        header.setPrecision((byte) dataPrecision);
        // The 16-bit words are masked to 0..65535 so that they are kept as unsigned values.
        header.setRowBytes(rowBytes & 0xFFFF);
        header.setBitsPerSample(bitsPerSample & 0xFFFF);
        // The constructor has already assigned the same array.
        header.setSegments(segments);

        return header;
    }

    /// <summary>
    /// Writes the given frame header to an output stream
    /// </summary>
    static void write(JpegOutput output, ImageHeader header) {
        output.write((byte)0xFF);
        output.write(header.getColorType());
        // The length field counts itself plus the fixed fields plus three bytes per component. For
        // example, 3 components give 3*3+8 = 17.
        output.write(header.getSegments().length * 3 + 8 & 0xFFFF);
        // The fields are written in the same order in which read consumes them.
        output.write(header.precision);
        output.write(header.getBitsPerSample());
        output.write(header.getRowBytes());
        output.write((byte)header.getSegments().length);

        for (FrameComponent segment : header.getSegments()) {
            output.write(segment.getComponentId());
            output.write(segment.samplingFactors);
            output.write(segment.getQuantTableId());
        }
    }
}
