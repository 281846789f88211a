/*
 * Models a JPEG start-of-frame segment: sample precision, image width and height, the frame type
 * marker byte, and a per-component id, sampling factor and quantization table selector. read
 * parses the segment body from a JpegRawDataReader after the caller has consumed the marker. write
 * emits the full segment, marker included, in the same field order, so the two must change
 * together. isProgressive classifies the frame by its marker byte. Hmax, Vmax and the MCU count
 * per row are not filled by read and stay zero until set separately.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

public class JpegFrame {
    private JpegComponentInfo[] componentInfos;
    private byte bitsPerPixel = 8; // precision or bits per sample
    private byte frameType;
    private int hmax;
    private int mcusInRow;
    private int vmax;
    private int x;
    private int y;

    public JpegFrame(byte sof, JpegComponentInfo[] componentInfos) {
        this.frameType = sof;
        this.componentInfos = componentInfos;
    }

    public byte getBitsPerSample() {
        return bitsPerPixel;
    }

    public void setBitsPerSample(byte value) {
        bitsPerPixel = value;
    }

    public JpegComponentInfo[] getComponentInfos() {
        return componentInfos;
    }

    private void setComponentInfos(JpegComponentInfo[] value) {
        componentInfos = value;
    }

    public byte getFrameType() {
        return frameType;
    }

    public void setFrameType(byte value) {
        frameType = value;
    }

    public int getHmax() {
        return hmax;
    }

    public void setHmax(int value) {
        hmax = value;
    }

    /**
     * True for the four progressive start-of-frame markers (SOF2, SOF6, SOF10, SOF14); every other
     * type byte, including baseline 0xC0, yields false.
     */
    public boolean isProgressive() {
        return frameType == (byte) 0xC2 || frameType == (byte) 0xC6 || frameType == (byte) 0xCA || frameType == (byte) 0xCE;
    }

    public int getMcusInRow() {
        return mcusInRow;
    }

    public void setMcusInRow(int value) {
        mcusInRow = value;
    }

    public int getVmax() {
        return vmax;
    }

    public void setVmax(int value) {
        vmax = value;
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    /**
     * The marker itself is not read here: the type byte identifies it, and the stream must be
     * positioned on the two-byte segment length, which is skipped rather than checked.
     */
    public static JpegFrame read(JpegRawDataReader stream, byte type) {
        stream.skipInputData(2);

        int componentInfosCount;
        int width;
        int height;
        int bitsPerPixel;

        int offset = 0;
        int offset2 = 0;
        // Each stream read returns its value through a one-element int array, and the value is
        // copied out of index 0 after the call.
        int[] offsetRef = new int[]{offset};
        int[] refObject = offsetRef;
        byte refIndex = 0;
        stream.getByte(refObject);
        offset = refObject[refIndex];
        int b = offset;
        bitsPerPixel = b;
        int two = 0;
        int two2 = 0;
        int[] twoRef = new int[]{two};
        int[] two2Ref = twoRef;
        byte heightIndex = 0;
        // Height comes before width in the segment, matching the order in which write emits them.
        stream.getTwoBytes(two2Ref);
        two = two2Ref[heightIndex];
        height = two;
        int[] twoRef2 = new int[]{two2};
        int[] two2Ref2 = twoRef2;
        byte widthIndex = 0;
        stream.getTwoBytes(two2Ref2);
        two2 = two2Ref2[widthIndex];
        width = two2;
        int countValue = 0;
        int[] refObject2 = new int[]{countValue};
        byte valueIndex = 0;
        stream.getByte(refObject2);
        countValue = refObject2[valueIndex];
        componentInfosCount = countValue;

        byte id;
        byte compIndex;
        byte samplingFactor;
        byte quantId;
        // A component count of 0 yields an empty array, and the loop then reads nothing more.
        JpegComponentInfo[] componentInfos = new JpegComponentInfo[componentInfosCount];
        for (int i = 0; i < componentInfosCount; i++) {
            JpegComponentInfo componentInfo = new JpegComponentInfo();
            int compIndexValue = 0;
            int samplingValue = 0;
            int quantValue = 0;
            refObject2 = new int[]{compIndexValue};
            valueIndex = 0;
            stream.getByte(refObject2);
            compIndexValue = refObject2[valueIndex];
            compIndex = (byte) (compIndexValue);
            refObject2 = new int[]{samplingValue};
            valueIndex = 0;
            stream.getByte(refObject2);
            samplingValue = refObject2[valueIndex];
            // The second byte is the packed sampling factor; it is stored unchanged, without
            // splitting its horizontal and vertical halves.
            id = (byte) (samplingValue);
            refObject2 = new int[]{quantValue};
            valueIndex = 0;
            stream.getByte(refObject2);
            quantValue = refObject2[valueIndex];
            quantId = (byte) (quantValue);
            samplingFactor = (byte) (id);
            componentInfo.setId((byte) (compIndex));
            componentInfo.samplingFactor = samplingFactor;
            componentInfo.setQuantizationDestinationSelector((byte) (quantId));
            componentInfos[i] = componentInfo;
        }

        JpegFrame frame = new JpegFrame(type, componentInfos);
        frame.setBitsPerSample((byte) (bitsPerPixel));
        // Masking with 0xFFFF limits the stored dimensions to the two-byte range 0 to 65535.
        frame.setX((int) (width) & 0xFFFF);
        frame.setY((int) (height) & 0xFFFF);
        frame.setComponentInfos(componentInfos);
        return frame;
    }

    static void write(JpegStream stream, JpegFrame frame) {
        stream.writeByte((byte) 0xFF);
        stream.writeByte(frame.getFrameType());
        // The length counts itself plus the fixed fields and three bytes per component: 2 + 1 + 2
        // + 2 + 1 = 8, so three components give 8 + 9 = 17.
        stream.writeShort((int) (((frame.getComponentInfos().length * 3) + 8)) & 0xFFFF);
        stream.writeByte(frame.bitsPerPixel);
        // Y (height) is written before X (width), mirroring the order read expects.
        stream.writeShort(frame.getY());
        stream.writeShort(frame.getX());
        stream.writeByte((byte) frame.getComponentInfos().length);

        for (JpegComponentInfo component : frame.getComponentInfos()) {
            stream.writeByte(component.getId());
            stream.writeByte(component.samplingFactor);
            stream.writeByte(component.getQuantizationDestinationSelector());
        }
    }
}
