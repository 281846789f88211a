/*
 * Represents a JPEG frame header segment and converts it to and from bytes. read consumes the
 * segment body after its marker, taking the frame type from the caller, and write emits the marker
 * byte, the type and a computed length followed by the same fields in the same order, so every
 * field except the length round-trips. Each component is kept as three raw bytes in a
 * ComponentInfo. width, mcuCols and mcuRows are not touched by read or write and stay zero until
 * their setters are called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

/**
 * JPEG frame header.
 */
public class FrameHeader {

    private ComponentInfo[] components;
    private byte precision;
    private byte frameType;
    /**
     * Not set by read nor written by write; callers fill it through setWidth.
     */
    private int width;
    /**
     * Like mcuRows, only set through its setter; stays 0 after read.
     */
    private int mcuCols;
    private int mcuRows;
    private int height;
    /**
     * read stores the first 16-bit field after the precision byte here, and write emits it in that
     * same position.
     */
    private int restartInterval;

    /**
     * Constructor.
     *
     * @param type Frame type bits.
     * @param components Components.
     */
    public FrameHeader(byte type, ComponentInfo[] components) {
        // Default precision of 8 bits; read replaces it with the byte found in the data.
        this.precision = 8;
        this.frameType = type;
        this.components = components;
    }

    /**
     * Gets precision in bits.
     *
     * @return precision.
     */
    public byte getPrecision() {
        return this.precision;
    }

    public void setPrecision(byte value) {
        this.precision = value;
    }

    /**
     * Gets the components collection.
     *
     * @return The components collection.
     */
    public ComponentInfo[] getComponents() {
        return this.components;
    }

    private void setComponents(ComponentInfo[] value) {
        this.components = value;
    }

    /**
     * Gets the frame type.
     *
     * @return Frame type bits.
     */
    public byte getFrameType() {
        return this.frameType;
    }

    public void setFrameType(byte value) {
        this.frameType = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets a value indicating whether frame is progressive.
     *
     * @return True if frame is progressive, false otherwise.
     */
    public boolean isProgressive() {
        // frameType is a signed byte, so these negative constants match unsigned type bytes such
        // as 0xC2 (194) for -62.
        return this.frameType == -62 || this.frameType == -58
                || this.frameType == -54 || this.frameType == -50;
    }

    public int getMcuCols() {
        return this.mcuCols;
    }

    public void setMcuCols(int value) {
        this.mcuCols = value;
    }

    public int getMcuRows() {
        return this.mcuRows;
    }

    public void setMcuRows(int value) {
        this.mcuRows = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getRestartInterval() {
        return this.restartInterval;
    }

    public void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    /**
     * Read frame header section.
     *
     * @param reader Input buffer.
     * @param frameType Frame type bits.
     * @return Frame header.
     */
    public static FrameHeader read(InputBuffer reader, byte frameType) {
        // Skips the two bytes that write emits as the segment length; the length is recomputed on
        // write instead of being kept.
        reader.skip(2);
        int tempVar = 0;
        int tempVar2 = 0;
        int[] tempVar3 = new int[]{0};
        // First byte of the body becomes the precision.
        reader.readUInt8(tempVar3);
        tempVar = tempVar3[0];
        int count = tempVar;
        int tempVar4 = 0;
        int tempVar5 = 0;
        int[] tempVar6 = new int[]{0};
        // First 16-bit value is stored as restartInterval, the second as height, mirroring the
        // order write uses.
        reader.readUInt16(tempVar6);
        tempVar4 = tempVar6[0];
        int restartInterval = tempVar4;
        int tempVar7 = 0;
        int[] tempVar8 = new int[]{0};
        reader.readUInt16(tempVar8);
        tempVar7 = tempVar8[0];
        int height = tempVar7;
        int tempVar9 = 0;
        int[] tempVar10 = new int[]{0};
        reader.readUInt8(tempVar10);
        tempVar9 = tempVar10[0];
        int lcount = tempVar9;
        // Array size comes straight from the count byte; a count of 0 gives an empty component
        // array.
        ComponentInfo[] infos = new ComponentInfo[lcount];
        for (int i = 0; i < lcount; i++) {
            ComponentInfo info = new ComponentInfo();
            int tempVar12 = 0;
            int tempVar13 = 0;
            int tempVar14 = 0;
            int[] tempVar15 = new int[]{0};
            reader.readUInt8(tempVar15);
            tempVar14 = tempVar15[0];
            int tableIndex = tempVar14;
            int tempVar16 = 0;
            int[] tempVar17 = new int[]{0};
            reader.readUInt8(tempVar17);
            tempVar16 = tempVar17[0];
            int sampling = tempVar16;
            int tempVar18 = 0;
            int[] tempVar19 = new int[]{0};
            reader.readUInt8(tempVar19);
            tempVar18 = tempVar19[0];
            int qvalue = tempVar18;
            // The three bytes are kept raw, including samplingByte as a whole byte, so write can
            // emit them unchanged; casts to byte make values above 127 negative but preserve the
            // bits.
            info.setTableIndex((byte) tableIndex);
            info.samplingByte = (byte) sampling;
            info.setScanOrderByte((byte) qvalue);
            infos[i] = info;
        }

        FrameHeader frame = new FrameHeader(frameType, infos);
        frame.setPrecision((byte) count);
        // Masks to 16 bits so the stored values lie in 0 to 65535.
        frame.setHeight(height & 0xFFFF);
        frame.setRestartInterval(restartInterval & 0xFFFF);
        frame.setComponents(infos);
        return frame;
    }

    /**
     * Write frame header section.
     *
     * @param writer Output stream writer.
     * @param frame Frame header data.
     */
    static void write(XpsElementVisitor writer, FrameHeader frame) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte(frame.getFrameType());
        // Eight fixed bytes (length 2, precision 1, two 16-bit fields, count 1) plus three per
        // component: three components give 17.
        int length = (frame.getComponents().length * 3 + 8) & 0xFFFF;
        writer.writeUInt16(length);
        writer.writeByte(frame.precision);
        writer.writeUInt16(frame.getRestartInterval());
        writer.writeUInt16(frame.getHeight());
        // The cast keeps only the low eight bits of the component count.
        writer.writeByte((byte) frame.getComponents().length);

        // Components are written in array order, each as table index, sampling byte and scan order
        // byte, matching what read expects.
        for (ComponentInfo component : frame.getComponents()) {
            writer.writeByte(component.getTableIndex());
            writer.writeByte(component.samplingByte);
            writer.writeByte(component.getScanOrderByte());
        }
    }
}
