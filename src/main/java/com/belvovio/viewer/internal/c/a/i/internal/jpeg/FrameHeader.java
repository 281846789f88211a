/*
 * Holds the fields of a JPEG start-of-frame segment and moves them between a byte stream and this
 * object. readFrameHeader takes the marker code as an argument and expects the reader to sit just
 * after the marker. It skips the segment length, reads the body and builds one ComponentInfo per
 * component. writeFrameHeader emits the whole segment, marker prefix included, through a
 * DecodeContext. sampleStart, sampleEnd and lines change only through their setters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

public class FrameHeader {
    /**
     * Stays 8 bits per sample until readFrameHeader or setPrecision replaces it.
     */
    private byte precision = 8;
    private ComponentInfo[] components;
    /**
     * Second byte of the frame marker, kept as a signed byte, so codes from 0x80 up are held as
     * negative numbers.
     */
    private byte marker;
    private int sampleStart;
    private int sampleEnd;
    private int lines;
    private int samplesPerLine;
    private int blockSize;


    public FrameHeader(byte marker, ComponentInfo[] components) {
        this.marker = marker;
        this.components = components;
    }

    public byte getPrecision() {
        return precision;
    }

    public void setPrecision(byte precision) {
        this.precision = precision;
    }

    public ComponentInfo[] getComponents() {
        return components;
    }

    public void setComponents(ComponentInfo[] components) {
        this.components = components;
    }

    public byte getMarker() {
        return marker;
    }

    public void setMarker(byte marker) {
        this.marker = marker;
    }

    public int getSampleStart() {
        return sampleStart;
    }

    public void setSampleStart(int sampleStart) {
        this.sampleStart = sampleStart;
    }

    // Markers 0xC2, 0xC6, 0xCA and 0xCE start progressive frames.
    public boolean isProgressive() {
        // Java bytes are signed, so each hex code appears as its value minus 256: 0xC2 is 194, and
        // 194 - 256 = -62. Likewise 0xC6, 0xCA and 0xCE give -58, -54 and -50.
        return marker == -62 || marker == -58 || marker == -54 || marker == -50;
    }

    public int getSampleEnd() {
        return sampleEnd;
    }

    public void setSampleEnd(int sampleEnd) {
        this.sampleEnd = sampleEnd;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getSamplesPerLine() {
        return samplesPerLine;
    }

    public void setSamplesPerLine(int samplesPerLine) {
        this.samplesPerLine = samplesPerLine;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    /**
     * Each one-element int array is an out-parameter that the reader fills. Byte fields arrive as
     * 0 to 255 and 16-bit fields as 0 to 65535.
     */
    public static FrameHeader readFrameHeader(JpegReader file, byte marker) {
        // Skips the two-byte segment length; writeFrameHeader recomputes it from the component
        // count instead of reusing it.
        file.skip(2);
        int[] ui8 = new int[]{0};
        file.readUByte(ui8);
        int precision = ui8[0];
        int[] linesValue = new int[]{0};
        file.readUInt16(linesValue);
        int lines = linesValue[0];
        int[] samplesValue = new int[]{0};
        file.readUInt16(samplesValue);
        int samplesPerLine = samplesValue[0];
        int[] countValue = new int[]{0};
        file.readUByte(countValue);
        int numberOfComponents = countValue[0];

        // A component count of zero gives an empty array, and the loop then reads nothing more.
        ComponentInfo[] components = new ComponentInfo[numberOfComponents];
        int[] componentId = new int[]{0};
        int[] samplingFactors = new int[]{0};
        int[] quantTableId = new int[]{0};
        for (int index = 0; index < numberOfComponents; ++index) {
            ComponentInfo component = new ComponentInfo();
            // The shared out-arrays are zeroed before each read, so a value from the previous
            // component cannot carry over.
            componentId[0] = 0;
            file.readUByte(componentId);
            samplingFactors[0] = 0;
            file.readUByte(samplingFactors);
            quantTableId[0] = 0;
            file.readUByte(quantTableId);
            component.setComponentId((byte) componentId[0]);
            // The sampling byte is stored whole, with both factors still packed in it.
            component.samplingFactors = (byte) samplingFactors[0];
            component.setQuantTableId((byte) quantTableId[0]);
            components[index] = component;
        }
        FrameHeader header = new FrameHeader(marker, components);
        // Casting back to byte turns any precision above 127 negative; 8 and 12 are unchanged.
        header.precision = (byte) precision;
        header.samplesPerLine = samplesPerLine;
        // The line count read above goes into blockSize, not lines, and writeFrameHeader writes
        // blockSize in the same slot, so a read followed by a write keeps the value.
        header.blockSize = lines;
        header.components = components;
        return header;
    }

    public static void writeFrameHeader(DecodeContext context, FrameHeader header) {
        // -1 as a byte is 0xFF, the prefix that starts every JPEG marker.
        context.writeByte((byte) -1);
        context.writeByte(header.marker);
        // The length counts 8 fixed bytes (length, precision, lines, samples per line, count) plus
        // 3 per component, so three components give 3 * 3 + 8 = 17.
        context.writeUint16(header.getComponents().length * 3 + 8);
        context.writeByte(header.precision);
        context.writeUint16(header.blockSize);
        context.writeUint16(header.samplesPerLine);
        context.writeByte((byte) header.getComponents().length);
        // Each component writes the three bytes counted in the length: id, packed sampling factors
        // and quantization table id.
        for (ComponentInfo info : header.getComponents()) {
            context.writeByte(info.getComponentId());
            context.writeByte(info.samplingFactors);
            context.writeByte(info.getQuantTableId());
        }
    }
}
