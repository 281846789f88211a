/*
 * Holds a frame header's precision, sizes and component list, and reads or writes it in the byte
 * layout the two static methods share. readFrame skips the segment length, then reads precision,
 * two 16-bit sizes, a component count and three bytes per component into DecoderState objects.
 * writeFrame emits the marker, a computed length and the same fields in the same order. height,
 * width and rowStride are set by neither method and stay 0 until a caller sets them.
 */
package com.belvovio.viewer.internal.jpeg8;

public class FrameHeader {

    private byte precision = (byte) 8;
    private DecoderState[] components;
    private byte marker;
    private int height;
    private int width;
    private int rowStride;
    private int samplesHeight;
    private int samplesWidth;

    public final byte getPrecision() {
        return precision;
    }

    public final void setPrecision(byte value) {
        precision = value;
    }

    public final DecoderState[] getComponents() {
        return components;
    }

    final void setComponents(DecoderState[] value) {
        components = value;
    }

    public final byte getMarker() {
        return marker;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /**
     * The marker is a signed byte, so these are the byte values 0xC2, 0xC6, 0xCA and 0xCE.
     */
    public final boolean isProgressive() {
        return (marker == -62) || (marker == -58) || (marker == -54) || (marker == -50);
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getRowStride() {
        return rowStride;
    }

    public final void setRowStride(int value) {
        rowStride = value;
    }

    public final int getSamplesHeight() {
        return samplesHeight;
    }

    public final void setSamplesHeight(int value) {
        samplesHeight = value;
    }

    public final int getSamplesWidth() {
        return samplesWidth;
    }

    public final void setSamplesWidth(int value) {
        samplesWidth = value;
    }

    public FrameHeader(byte marker, DecoderState[] components) {
        this.marker = marker;
        this.components = components;
    }

    public static FrameHeader readFrame(JpegReader reader, byte marker) {
        int precision = 0;
        int scanLines = 0;
        // The segment length is skipped, not checked; the component count alone decides how many
        // bytes follow.
        reader.skip(2);

        int[] tempVar = new int[]{0};
        reader.readUint8(tempVar);
        precision = tempVar[0];

        tempVar = new int[]{0};
        reader.readUint16(tempVar);
        scanLines = tempVar[0];

        tempVar = new int[]{0};
        reader.readUint16(tempVar);
        int samplesPerLine = tempVar[0];

        tempVar = new int[]{0};
        reader.readUint8(tempVar);
        int componentsCount = tempVar[0];

        DecoderState[] components = new DecoderState[componentsCount];
        for (int index = 0; index < componentsCount; index++) {
            DecoderState component = new DecoderState();
            int mode = 0;
            int sx = 0;
            int qtSelector = 0;

            tempVar = new int[]{0};
            reader.readUint8(tempVar);
            mode = tempVar[0];
            tempVar = new int[]{0};
            reader.readUint8(tempVar);
            sx = tempVar[0];
            tempVar = new int[]{0};
            reader.readUint8(tempVar);
            qtSelector = tempVar[0];
            component.setMode((byte) mode);
            // The middle component byte is kept whole as packedNibbles rather than split.
            component.packedNibbles = (byte) sx;
            component.setTag((byte) qtSelector);
            components[index] = component;
        }

        FrameHeader header = new FrameHeader(marker, components);
        header.setPrecision((byte) precision);
        header.setSamplesHeight(samplesPerLine & 0xffff);
        // The first 16-bit value read goes to samplesWidth and the second to samplesHeight;
        // writeFrame writes them in that same order, so the pair survives a read and write
        // unchanged.
        header.setSamplesWidth(scanLines & 0xffff);
        header.setComponents(components);
        return header;
    }

    static void writeFrame(JpegWriter writer, FrameHeader frame) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte(frame.getMarker());
        // The length counts two length bytes, precision, two 16-bit sizes, the count byte and
        // three bytes per component, e.g. 3 components give 17.
        writer.writeShort((frame.getComponents().length * 3 + 8) & 0xFFFF);
        writer.writeByte(frame.precision);
        writer.writeShort(frame.getSamplesWidth());
        writer.writeShort(frame.getSamplesHeight());
        writer.writeByte((byte) frame.getComponents().length);
        for (DecoderState component : frame.getComponents()) {
            writer.writeByte(component.getMode());
            writer.writeByte(component.packedNibbles);
            writer.writeByte(component.getTag());
        }
    }
}
