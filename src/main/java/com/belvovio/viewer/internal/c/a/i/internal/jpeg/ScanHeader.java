/*
 * Models a JPEG start-of-scan header: the component ids in the scan, the spectral selection range
 * and the successive approximation byte, plus counters for restart count, end-of-band run and bits
 * left. readScanHeader parses the segment that follows the 0xFFDA marker, checks each component id
 * against the frame header and stores the byte after each id on the matching ComponentInfo.
 * writeScanHeader emits the whole segment from a frame and a scan.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.shaded.suite.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shaded.suite.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ScanHeader {

    public int[] componentIds;
    /**
     * Defaults to 63, the last coefficient index, so a header built with the empty constructor
     * covers the full spectral range.
     */
    public byte spectralEnd = 63;
    public byte spectralStart;
    /**
     * Packs the high approximation value in the upper nibble and the low value in the lower
     * nibble.
     */
    private byte successiveApproximation;

    public void setSuccessiveApproximation(byte value) {
        this.successiveApproximation = value;
    }

    /**
     * Ten slots, sized independently of the scan's component count.
     */
    private int[] dataUnits = new int[10];
    private int restartCount;
    private int eobRun;
    private int bitsLeft;

    public ScanHeader(byte spectralStart, byte spectralEnd, int successiveHigh, int successiveLow,
                      int componentsCount) {
        this(spectralStart, spectralEnd, successiveHigh, successiveLow, new int[componentsCount]);
    }

    public ScanHeader(byte spectralStart, byte spectralEnd, int successiveHigh, int successiveLow,
                      int[] componentIds) {
        // The field starts at zero, so setting the high nibble before the low one keeps both; high
        // 1 and low 0 give 0x10.
        setSuccessiveHigh(successiveHigh);
        setSuccessiveLow(successiveLow);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = componentIds;
    }

    public ScanHeader() {
    }

    public int getSuccessiveHigh() {
        return (successiveApproximation & 0xFF) >> 4;
    }

    public void setSuccessiveHigh(int value) {
        // ORs into the existing byte without clearing the upper nibble first, so it relies on that
        // nibble being zero.
        successiveApproximation = (byte) ((successiveApproximation & 0xFF) | (value << 4));
    }

    public int getSuccessiveLow() {
        return successiveApproximation & 0xFF & 0xF;
    }

    public void setSuccessiveLow(int value) {
        // Clears the low nibble and keeps the high one, so the value must fit in four bits.
        successiveApproximation = (byte) ((successiveApproximation & 0xFF & 0xF0) | value);
    }

    public int[] getDataUnits() {
        return dataUnits;
    }

    public void setDataUnits(int[] value) {
        dataUnits = value;
    }

    public int getRestartCount() {
        return restartCount;
    }

    public void setRestartCount(int value) {
        restartCount = value;
    }

    public int getEobRun() {
        return eobRun;
    }

    public void setEobRun(int value) {
        eobRun = value;
    }

    public int getBitsLeft() {
        return bitsLeft;
    }

    public void setBitsLeft(int value) {
        bitsLeft = value;
    }

    /**
     * Expects the reader to be positioned just after the marker. The two-byte segment length is
     * skipped, not checked.
     */
    public static ScanHeader readScanHeader(JpegStreamReader reader, FrameHeader frame) {
        ScanHeader scanHeader = new ScanHeader();
        reader.skip(2);
        int[] countValue = {0};
        reader.readUByte(countValue);
        int componentsInScan = countValue[0];
        scanHeader.componentIds = new int[componentsInScan];
        int[] tableId = {0};
        for (int i = 0; i < componentsInScan; i++) {
            int[] idValue = {0};
            reader.readUByte(idValue);
            int componentId = idValue[0];
            boolean found = false;
            int index = 0;

            ComponentInfo[] components = frame.getComponents();
            // Linear search by id. A scan id that is absent from the frame throws an
            // ImagingException wrapping an ImageFormatException.
            for (int j = 0; j < components.length; j++) {
                if ((components[j].getComponentId() & 0xFF) == componentId) {
                    found = true;
                    index = j;
                    break;
                }
            }

            if (!found) {
                throw new ImagingException(StringHelper.MESSAGE,
                        new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            scanHeader.componentIds[i] = componentId;
            tableId[0] = 0;
            // The byte after each id is stored on the matching frame component through
            // setPackedSampling, so reading a scan changes the shared FrameHeader.
            reader.readUByte(tableId);
            components[index].setPackedSampling(tableId[0]);
        }
        int[] value = {0};
        reader.readUByte(value);
        int spectralStart = value[0];
        value[0] = 0;
        reader.readUByte(value);
        int spectralEnd = value[0];
        value[0] = 0;
        reader.readUByte(value);
        int successiveApproximation = value[0];
        scanHeader.spectralStart = (byte) spectralStart;
        scanHeader.spectralEnd = (byte) spectralEnd;
        // All three trailing bytes are read as unsigned values and narrowed back to bytes.
        scanHeader.successiveApproximation = (byte) successiveApproximation;
        return scanHeader;
    }

    public static void writeScanHeader(DecodeContext writer, FrameHeader frame, ScanHeader scan) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDA);
        // The length counts 2 length bytes, 1 count byte, 3 trailing bytes and 2 bytes per
        // component, so 3 components give 12.
        int segmentLength = 6 + 2 * scan.componentIds.length;
        writer.writeUInt16(segmentLength & 0xFFFF);
        writer.writeByte((byte) scan.componentIds.length);
        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentId = scan.componentIds[i];
            // Each entry of componentIds is used directly as an index into frame.getComponents(),
            // so every entry must lie within that array's bounds.
            ComponentInfo component = frame.getComponents()[componentId];
            // Horizontal sampling goes in the high nibble and vertical sampling in the low nibble,
            // so 2 and 1 give 0x21.
            byte sampling = (byte) ((component.getHorizontalSampling() & 0xFF) << 4 | (component.getVerticalSampling() & 0xFF));
            writer.writeByte(component.getComponentId());
            writer.writeByte(sampling);
        }
        writer.writeByte(scan.spectralStart);
        writer.writeByte(scan.spectralEnd);
        writer.writeByte(scan.successiveApproximation);
    }
}
