/*
 * Describes one JPEG scan: the ids of its components, the spectral start and end, and the
 * successive byte, whose nibbles the DC and AC table accessors also read and write. readScanHeader
 * parses a start-of-scan segment against a FrameHeader that has already been read, storing each
 * component's table selector on the matching frame component. writeScanHeader emits such a segment
 * from a scan and a frame.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.InvalidJpegException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ScanHeader {
    public byte successive;
    public byte spectralEnd = 63;
    public byte spectralStart;
    public int[] componentIds;
    private int[] predictors = new int[10];
    private int restartCount;
    private int blockCount;
    private int unitCount;

    /**
     * Passes a zero-filled componentIds array of the given length.
     */
    public ScanHeader(byte spectralStart, byte spectralEnd, int dcTable, int acTable, int count) {
        this(spectralStart, spectralEnd, dcTable, acTable, new int[count]);
    }

    public ScanHeader(byte spectralStart, byte spectralEnd, int dcTable, int acTable, int[] componentIds) {
        this.setDcTable(dcTable);
        this.setAcTable(acTable);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = componentIds;
    }

    public ScanHeader() {
    }

    // the table selectors are kept as the high and low nibble of the successive byte
    public int getDcTable() {
        return TypeHelper.toInt(TypeHelper.toByte(TypeHelper.toInt(this.successive, 6) >> 4, 9), 6);
    }

    public void setDcTable(int value) {
        this.successive = TypeHelper.toByte(TypeHelper.toInt(this.successive, 6) | value << 4, 9);
    }

    public int getAcTable() {
        return TypeHelper.toInt(TypeHelper.toByte(TypeHelper.toInt(this.successive, 6) & 15, 9), 6);
    }

    public void setAcTable(int value) {
        // Keeps the high nibble and ORs value into the low one, so value is expected to fit in
        // four bits.
        this.successive = TypeHelper.toByte(TypeHelper.toInt(this.successive, 6) & 240 | value, 9);
    }

    public int[] getPredictors() {
        return this.predictors;
    }

    public void setPredictors(int[] value) {
        this.predictors = value;
    }

    public int getRestartCount() {
        return this.restartCount;
    }

    public void setRestartCount(int value) {
        this.restartCount = value;
    }

    public int getBlockCount() {
        return this.blockCount;
    }

    public void setBlockCount(int value) {
        this.blockCount = value;
    }

    public int getUnitCount() {
        return this.unitCount;
    }

    public void setUnitCount(int value) {
        this.unitCount = value;
    }

    /**
     * Skips the two-byte segment length and relies on the component count byte instead. Each
     * component id must match the id of a frame component, or an ImageLoadException wrapping
     * InvalidJpegException is thrown.
     */
    public static ScanHeader readScanHeader(InputBuffer input, FrameHeader frame) {
        ScanHeader scan = new ScanHeader();
        input.skip(2);
        boolean readSuccess = false;
        int[] b = new int[]{0};
        readSuccess = !input.readUInt8(b);
        int scanComponentCount = b[0];
        scan.componentIds = new int[scanComponentCount];

        for(int k = 0; k < scanComponentCount; ++k) {
            b = new int[]{0};
            readSuccess = !input.readUInt8(b);
            int id = b[0];
            boolean found = false;
            int sel = 0;

            int i;
            for(i = 0; i < frame.getComponents().length; ++i) {
                if ((frame.getComponents()[i].getId() & 255) == id) {
                    found = true;
                    sel = i;
                    break;
                }
            }

            if (!found) {
                throw new ImageLoadException(StringHelper.ERROR_CODE, new InvalidJpegException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            scan.componentIds[k] = id;
            b = new int[]{0};
            readSuccess = !input.readUInt8(b);
            i = b[0];
            // The whole selector byte, with the DC selector in the high nibble and the AC selector
            // in the low one, is stored on the frame component rather than on the scan.
            frame.getComponents()[sel].setTableSelector((byte)i & 255);
        }

        b = new int[]{0};
        readSuccess = !input.readUInt8(b);
        int start = b[0];
        b = new int[]{0};
        readSuccess = !input.readUInt8(b);
        int end = b[0];
        b = new int[]{0};
        readSuccess = !input.readUInt8(b);
        int successive = b[0];
        // The last three bytes are the spectral start, the spectral end and the successive byte,
        // each stored as read.
        scan.spectralStart = (byte)start;
        scan.spectralEnd = (byte)end;
        scan.successive = (byte)successive;
        return scan;
    }

    /**
     * Writes 0xFF 0xDA and a length of 6 plus 2 per component, e.g. 12 for three components. Here
     * componentIds entries serve as indices into subFrame's component array, and each component's
     * DC and AC table numbers are packed high and low into its selector byte.
     */
    public static void writeScanHeader(XpsElementVisitor writer, FrameHeader subFrame, ScanHeader scan) {
        writer.writeByte((byte)255);
        writer.writeByte((byte)218);
        writer.writeUInt16(6 + 2 * scan.componentIds.length & '\uffff');
        writer.writeByte((byte)scan.componentIds.length);

        for(int i = 0; i < scan.componentIds.length; ++i) {
            writer.writeByte(subFrame.getComponents()[scan.componentIds[i]].getId());
            writer.writeByte((byte)(((subFrame.getComponents()[scan.componentIds[i]].getDcTable() & 255) << 4) + (subFrame.getComponents()[scan.componentIds[i]].getAcTable() & 255)));
        }

        writer.writeByte(scan.spectralStart);
        writer.writeByte(scan.spectralEnd);
        writer.writeByte(scan.successive);
    }
}
