package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageDataException;
import com.belvovio.viewer.internal.shaded.imaging.lib.internal.exceptions.ImageException;
import com.belvovio.viewer.internal.flags.TypeCast;

/**
 * Describes a scan header, that starts every Jpeg scan.
 */
public class ScanHeader {
    /**
     * Identifiers of the scan components. Identifiers of components must match component identifiers, defined in
     * the frame header.
     */
    public int[] componentIds;
    /**
     * Spectral selection starting point.
     */
    public byte spectralStart;
    /**
     * Spectral selection ending point.
     */
    public byte spectralEnd = 63;
    /**
     * Successive approximation bit position high and low.
     */
    public byte approxBits;
    /**
     * Holds decoded huffman tables, when scan header is being decoded.
     */
    private int[] huffmanTables = new int[10];
    /**
     * Used for table decoding from file.
     */
    private int tableSelector;
    /**
     * Restart interval.
     */
    private int restartInterval;
    /**
     * Total number of MCUs in scan.
     */
    private int mcuCount;

    public ScanHeader(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int componentCount) {
        this(spectralStart, spectralEnd, approxHigh, approxLow, new int[componentCount]);
    }

    public ScanHeader(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int[] componentIds) {
        setApproxHigh(approxHigh);
        setApproxLow(approxLow);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = componentIds;
    }

    public ScanHeader() {
    }

    /**
     * High bits of approximation for progressive jpegs support. In progressive jpegs also specifies bits in current
     * scan.
     */
    public int getApproxHigh() {
        return TypeCast.toInt(TypeCast.toByte(Integer.valueOf(TypeCast.toInt(Byte.valueOf(this.approxBits), 6) >> 4), 9), 6);
    }

    public void setApproxHigh(int value) {
        this.approxBits = TypeCast.toByte(Integer.valueOf(TypeCast.toInt(Byte.valueOf(this.approxBits), 6) | (value << 4)), 9);
    }

    /**
     * Low bits of approximation for progressive jpegs support. In progressive jpegs also specifies bits in current
     * scan.
     */
    public int getApproxLow() {
        return TypeCast.toInt(TypeCast.toByte(Integer.valueOf(TypeCast.toInt(Byte.valueOf(this.approxBits), 6) & 0xf), 9), 6);
    }

    public void setApproxLow(int value) {
        this.approxBits = TypeCast.toByte(Integer.valueOf(TypeCast.toInt(Byte.valueOf(this.approxBits), 6) & 0xf0 | value), 9);
    }

    public int[] getHuffmanTables() {
        return huffmanTables;
    }

    public void setHuffmanTables(int[] value) {
        huffmanTables = value;
    }

    public int getTableSelector() {
        return tableSelector;
    }

    public void setTableSelector(int value) {
        tableSelector = value;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    public int getMcuCount() {
        return mcuCount;
    }

    public void setMcuCount(int value) {
        mcuCount = value;
    }

    /**
     * Initializes new instance {@link ScanHeader} by reading current position from {@link JpegReader}.
     *
     * @param reader {@link JpegReader} instance.
     * @return Returns new instance initialized from {@link JpegReader} stream.
     */
    public static ScanHeader readScanHeader(JpegReader reader, FrameHeader frameHeader) {
        ScanHeader header = new ScanHeader();
        reader.skip(2);
        // Number of components in scan
        int componentCount = 0;
        int[] verticalSamplingValue_ = {0};
        reader.readUint8(verticalSamplingValue_);
        componentCount = verticalSamplingValue_[0];
        header.componentIds = new int[componentCount];
        for (int idx = 0; idx < componentCount; idx++) {
            // Component id
            int precisionValue_ = 0;
            int[] precisionValue_2 = {0};
            reader.readUint8(precisionValue_2);
            precisionValue_ = precisionValue_2[0];
            // Find the frame component with this id
            boolean found = false;
            int componentIndex = 0;
            for (int i = 0; i < frameHeader.getComponents().length; i++) {
                if ((frameHeader.getComponents()[i].getPrecision() & 255) == precisionValue_) {
                    found = true;
                    componentIndex = i;
                    break;
                }
            }
            if (!found) {
                throw new ImageException(StringUtils.defaultText,
                        new ImageDataException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            header.componentIds[idx] = precisionValue_;
            // Selector byte of the component
            int horizontalSamplingValue_ = 0;
            int[] verticalSamplingValue_2 = {0};
            reader.readUint8(verticalSamplingValue_2);
            horizontalSamplingValue_ = verticalSamplingValue_2[0];
            frameHeader.getComponents()[componentIndex].setVerticalSampling((byte) horizontalSamplingValue_ & 255);
        }
        {
            // spectralStart
            int AcBcActualIdentifiersPrecision_ = 0;
            int[] AcBcActualIdentifiersPrecision_2 = {0};
            reader.readUint8(AcBcActualIdentifiersPrecision_2);
            AcBcActualIdentifiersPrecision_ = AcBcActualIdentifiersPrecision_2[0];
            // spectralEnd
            int AcBcActualIdentifiers_ = 0;
            int[] AcBcActualIdentifiers_2 = {0};
            reader.readUint8(AcBcActualIdentifiers_2);
            AcBcActualIdentifiers_ = AcBcActualIdentifiers_2[0];
            // Approx bits
            int AcBcActualIdentifiersId_ = 0;
            int[] AcBcActualIdentifiersId_2 = {0};
            reader.readUint8(AcBcActualIdentifiersId_2);
            AcBcActualIdentifiersId_ = AcBcActualIdentifiersId_2[0];
            header.spectralStart = (byte) AcBcActualIdentifiersPrecision_;
            header.spectralEnd = (byte) AcBcActualIdentifiers_;
            header.approxBits = (byte) AcBcActualIdentifiersId_;
        }
        return header;
    }

    public static void writeScanHeader(MarkerWriter writer, FrameHeader frameHeader, ScanHeader scanHeader) {
        writer.writeByte((byte) 0xff);
        writer.writeByte((byte) 0xda);

        writer.writeUInt16(6 + 2 * scanHeader.componentIds.length);

        writer.writeByte((byte) scanHeader.componentIds.length);

        for (int idx = 0; idx < scanHeader.componentIds.length; idx++) {
            writer.writeByte(frameHeader.getComponents()[scanHeader.componentIds[idx]].getPrecision());
            writer.writeByte((byte) (((frameHeader.getComponents()[scanHeader.componentIds[idx]].getHorizontalSampling() & 255) << 4) + (frameHeader.getComponents()[scanHeader.componentIds[idx]].getVerticalSampling() & 255)));
        }

        writer.writeByte(scanHeader.spectralStart);
        writer.writeByte(scanHeader.spectralEnd);
        writer.writeByte(scanHeader.approxBits);
    }
}
