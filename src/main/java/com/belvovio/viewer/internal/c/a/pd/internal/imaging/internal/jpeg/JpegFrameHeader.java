/*
 * Models a JPEG start-of-frame header, meaning sample precision, two 16-bit dimensions, frame
 * marker type and per-component id, sampling byte and quantisation table id. read parses these
 * fields from a reader positioned just after the marker. write emits the marker, the computed
 * length and the same fields in the same order, so a header read and then written keeps its
 * values. The spectral and successive fields are carried along but are neither read nor written by
 * these two methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

/**
 * JPEG Frame header.
 */
public class JpegFrameHeader {
    /**
     * The default of 8 applies only to headers built with the constructor; read overwrites it with
     * the parsed value.
     */
    private byte precision = 8;
    private ComponentInfo[] components;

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

    public byte getFrameType() {
        return frameType;
    }

    public void setFrameType(byte frameType) {
        this.frameType = frameType;
    }

    public int getSpectralStart() {
        return spectralStart;
    }

    public void setSpectralStart(int spectralStart) {
        this.spectralStart = spectralStart;
    }

    /**
     * frameType is a signed byte, so marker 0xC2 (194) is held as 194 - 256 = -62; the other three
     * markers are compared the same way.
     */
    public boolean isProgressive() {
        // Frame markers 0xC2, 0xC6, 0xCA and 0xCE (SOF2, SOF6, SOF10, SOF14) are the progressive frame types.
        return frameType == -62 || frameType == -58 || frameType == -54 || frameType == -50;
    }

    public int getSpectralEnd() {
        return spectralEnd;
    }

    public void setSpectralEnd(int spectralEnd) {
        this.spectralEnd = spectralEnd;
    }

    public int getSuccessiveHigh() {
        return successiveHigh;
    }

    public void setSuccessiveHigh(int successiveHigh) {
        this.successiveHigh = successiveHigh;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    private byte frameType;
    /**
     * read and write never touch this or the next three fields, so they stay zero unless a setter
     * is used.
     */
    private int spectralStart;
    private int spectralEnd;
    private int successiveHigh;
    private int lineCount;
    private int sampleCount;

    public JpegFrameHeader(byte frameType, ComponentInfo[] components) {
        this.frameType = frameType;
        this.components = components;
    }

    /**
     * Reads a frame header from the stream.
     *
     * @param reader the stream reader
     * @param type   the frame type marker
     * @return the frame header
     */
    public static JpegFrameHeader read(JpegStreamReader reader, byte type) {
        // The segment length is skipped rather than used; the component count read below alone
        // decides how many bytes are consumed.
        reader.skip(2); // skip length
        int precision = 0;
        int sampleCount = 0;
        int lineCount = 0;
        int componentCount = 0;
        // The reader returns values through a one-element array, so a fresh holder is created for
        // each read.
        int[] holder = {0};
        reader.readByte(holder);
        precision = holder[0];
        holder = new int[]{0};
        // The first 16-bit value is stored as sampleCount and the second as lineCount; write emits
        // them in that same order.
        reader.readUInt16(holder);
        sampleCount = holder[0];
        holder = new int[]{0};
        reader.readUInt16(holder);
        lineCount = holder[0];
        holder = new int[]{0};
        reader.readByte(holder);
        componentCount = holder[0];


        // A component count of zero yields an empty array, and the loop below reads nothing.
        final ComponentInfo[] components = new ComponentInfo[componentCount];

        for (int i = 0; i < componentCount; i++) {
            final ComponentInfo component = new ComponentInfo();
            int nComponentId = 0;
            int nComponentSampling = 0;
            int nQuantTableId = 0;
            int[] value = {0};
            reader.readByte(value);
            nComponentId = value[0];
            value = new int[]{0};
            reader.readByte(value);
            nComponentSampling = value[0];
            value = new int[]{0};
            reader.readByte(value);
            nQuantTableId = value[0];

            component.setComponentId((byte) nComponentId);
            // The sampling byte is kept as read, with its horizontal and vertical factors still
            // packed together in one byte.
            component.samplingFactors = (byte) nComponentSampling;
            component.setQuantTable((byte) nQuantTableId);

            components[i] = component;
        }


        final JpegFrameHeader result = new JpegFrameHeader(type, components);

        // Precision is narrowed back to a byte for storage.
        result.precision = (byte) precision;
        result.lineCount = lineCount;
        result.sampleCount = sampleCount;
        result.components = components;
        return result;
    }

    /**
     * Write the frame header
     *
     * @param writer the stream
     * @param header the instance
     */
    public static void write(RowWriter writer, JpegFrameHeader header) {
        // The marker is the 0xFF prefix followed by the frame type byte.
        writer.writeByte((byte) 0xFF);
        writer.writeByte(header.frameType);
        // The length counts two length bytes, one precision byte, two 16-bit dimensions and one
        // count byte, giving 8, plus 3 bytes per component; three components give 8 + 9 = 17.
        writer.writeUInt16(8 + 3 * header.getComponents().length);
        writer.writeByte(header.precision);
        writer.writeUInt16(header.sampleCount);
        writer.writeUInt16(header.lineCount);
        // The count is written as a single byte, so only up to 255 components fit.
        writer.writeByte((byte) header.getComponents().length);
        for (ComponentInfo component : header.getComponents()) {
            writer.writeByte(component.getComponentId());
            writer.writeByte(component.samplingFactors);
            writer.writeByte(component.getQuantTable());
        }
    }
}
