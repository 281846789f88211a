package com.belvovio.viewer.internal.jpeg10;

/**
 * Represents a frame header of the JPEG
 */
public class FrameHeader {
    private ScanComponent[] components;
    /**
     * Defaults to 8 bits per sample until readFrameHeader or setPrecision replaces it.
     */
    private byte precision = 8;
    private byte frameType;
    private int maxHorizontalSampling;
    private int scanCount;
    private int maxVerticalSampling;
    private int width;
    private int height;

    /**
     * Initializes new instance of the {@link FrameHeader} class
     *
     * @param frameType  frame type
     * @param components frame components
     */
    public FrameHeader(byte frameType, ScanComponent[] components) {
        this.frameType = frameType;
        this.components = components;
    }

    /**
     * Gets the precision (i.e. number of bits per sample) of the frame data
     *
     * @return the precision (i.e. number of bits per sample) of the frame data
     */
    public final byte getPrecision() {
        return this.precision;
    }

    /**
     * Sets the precision (i.e. number of bits per sample) of the frame data
     *
     * @param value The precision (i.e. number of bits per sample) of the frame data
     */
    public final void setPrecision(byte value) {
        this.precision = value;
    }

    /**
     * Gets the components of this frame.
     *
     * @return The components.
     */
    public final ScanComponent[] getComponents() {
        return components;
    }

    /**
     * Internal API. Replaces the component list.
     *
     * @param value the new components
     */
    final void setComponents(ScanComponent[] value) {
        components = value;
    }

    /**
     * Gets the type of the frame
     *
     * @return the type of the frame
     */
    public final byte getFrameType() {
        return frameType;
    }

    /**
     * Gets the maximum horizontal sampling factor
     *
     * @return the maximum horizontal sampling factor of all scan components
     */
    public final int getMaxHorizontalSampling() {
        return maxHorizontalSampling;
    }

    /**
     * Sets the maximum horizontal sampling factor
     *
     * @param value the maximum horizontal sampling factor of all scan components
     */
    public final void setMaxHorizontalSampling(int value) {
        maxHorizontalSampling = value;
    }

    /**
     * Gets a value indicating whether the header defines a progressive frame
     *
     * @return the {@code true} if {@code this} JPEG is progressive; otherwise, {@code false}.
     */
    public final boolean isProgressive() {
        // SOF2, SOF6, SOF10 and SOF14 markers
        return frameType == -62 || frameType == -58 || frameType == -54 || frameType == -50;
    }

    /**
     * Gets the scan count.
     *
     * @return the scan count.
     */
    public final int getScanCount() {
        return this.scanCount;
    }

    /**
     * Sets the scan count.
     *
     * @param value the scan count
     */
    public final void setScanCount(int value) {
        this.scanCount = value;
    }

    /**
     * Gets the maximum vertical sampling factor
     *
     * @return the maximum vertical sampling factor of all scan components
     */
    public final int getMaxVerticalSampling() {
        return maxVerticalSampling;
    }

    /**
     * Sets the maximum vertical sampling factor
     *
     * @param value the maximum vertical sampling factor of all scan components
     */
    public final void setMaxVerticalSampling(int value) {
        maxVerticalSampling = value;
    }

    /**
     * Gets the width (in pixels) of the JPEG frame
     *
     * @return the width (in pixels) of the JPEG frame
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * Sets the width value
     *
     * @param value the width (in pixels) of the JPEG frame
     */
    public final void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets the height (in pixels) of the JPEG frame
     *
     * @return the height (in pixels) of the JPEG frame
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Sets the height (in pixels) of the JPEG frame
     *
     * @param value the height (in pixels) of the JPEG frame
     */
    public final void setHeight(int value) {
        this.height = value;
    }

    /**
     * Reads the frame header.
     *
     * @param reader    The <see cref="SegmentReader"/>.
     * @param frameType the type of the frame
     * @return The <see cref="FrameHeader"/>.
     */
    public static FrameHeader readFrameHeader(SegmentReader reader, byte frameType) {
        int width;
        int height;
        int componentCount;
        // The two length bytes are skipped, not checked. Only the component count read below
        // decides how many bytes are consumed.
        reader.skip(2); // Header length
        int componentId, samplingFactors, quantizationTableSelector;
        // One-element arrays receive the values read by the reader calls.
        final int[] dummy = new int[1];
        reader.readUnsignedByte(dummy);
        int precision = dummy[0];
        final int[] height1 = new int[1];
        // Height comes before width in this segment, and writeFrameHeader writes them in the same
        // order.
        reader.readUnsignedShort(height1);
        height = height1[0];
        final int[] width1 = new int[1];
        reader.readUnsignedShort(width1);
        width = width1[0];
        final int[] componentCount1 = new int[1];
        reader.readUnsignedByte(componentCount1);
        componentCount = componentCount1[0];
        // The count is a single unsigned byte, so 0 to 255 components. A count of 0 leaves an
        // empty array and reads no component bytes.
        final ScanComponent[] components = new ScanComponent[componentCount];
        for (int ii = 0; ii < componentCount; ii++) {
            ScanComponent component = new ScanComponent();
            final int[] componentId1 = new int[1];
            reader.readUnsignedByte(componentId1);
            componentId = componentId1[0];
            final int[] samplingFactors1 = new int[1];
            reader.readUnsignedByte(samplingFactors1);
            samplingFactors = samplingFactors1[0];
            final int[] quantizationTableSelector1 = new int[1];
            reader.readUnsignedByte(quantizationTableSelector1);
            quantizationTableSelector = quantizationTableSelector1[0];
            component.setComponentId((byte) componentId);
            component.samplingFactors = (byte) samplingFactors;
            // The third component byte is read as a quantization table selector but kept in the
            // huffman selector slot. writeFrameHeader writes that slot back as the third byte, so
            // reading and then writing a header keeps the value.
            component.setHuffmanSelector((byte) quantizationTableSelector);
            components[ii] = component;
        }
        FrameHeader header = new FrameHeader(frameType, components);
        header.setPrecision((byte) precision);
        header.setWidth(width & 0xFFFF);
        header.setHeight(height & 0xFFFF);
        header.setComponents(components);
        return header;
    }

    /**
     * Writes the frame header marker segment.
     */
    static void writeFrameHeader(JpegMarkerWriter writer, FrameHeader frameHeader) {
        // The marker is 0xFF followed by the frame type, so frameType holds the second marker byte
        // as a signed Java byte. For example, 0xC2 is stored as -62.
        writer.writeByte((byte) 0xFF);
        writer.writeByte(frameHeader.getFrameType());
        // Segment length counts its own two bytes but not the marker: 2 length bytes, 1 precision,
        // 2 height, 2 width and 1 count make 8, plus 3 bytes per component. Three components give
        // 8 + 9 = 17.
        writer.writeShort((8 + 3 * frameHeader.getComponents().length) & 0xFFFF);
        writer.writeByte(frameHeader.precision);
        writer.writeShort(frameHeader.getHeight());
        writer.writeShort(frameHeader.getWidth());
        // The count byte and the length above both come from the same array, so they describe the
        // same number of components.
        writer.writeByte((byte) frameHeader.getComponents().length);
        for (ScanComponent component : frameHeader.getComponents()) {
            writer.writeByte(component.getComponentId());
            writer.writeByte(component.samplingFactors);
            writer.writeByte(component.getHuffmanSelector());
        }
    }
}
