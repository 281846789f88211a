/*
 * Holds one JPEG scan header: the ids of the components in the scan, the spectral range and a byte
 * whose two nibbles hold the DC and AC table ids. readScanHeader parses the header body from a
 * JpegInputStream, checks each component id against the frame header and stores each component's
 * coding flags on that frame component. writeScanHeader emits the start-of-scan marker 0xFF 0xDA
 * and rebuilds the same layout from the frame components. The remaining fields are plain holders
 * read and written through accessors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.DataLengthException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class JpegScanHeader {
    /**
     * Defaults to 63, which the no-argument constructor keeps; the other constructors overwrite
     * it.
     */
    public byte spectralEnd = 63;
    public byte spectralStart;
    public int[] componentIds;
    /**
     * High nibble is the DC table id, low nibble the AC table id.
     */
    private byte tableSelectors;
    private int[] coefficients;
    private int eobRun;
    private int mcuIndex;
    private int blockRow;

    public JpegScanHeader(byte spectralStart, byte spectralEnd, int codingFlagsLow, int codingFlagsHigh, int componentsCount) {
        this(spectralStart, spectralEnd, codingFlagsLow, codingFlagsHigh, new int[componentsCount]);
    }

    public JpegScanHeader(byte spectralStart, byte spectralEnd, int codingFlagsLow, int codingFlagsHigh, int[] componentIds) {
        coefficients = new int[10];
        this.setDcTableId(codingFlagsLow);
        this.setAcTableId(codingFlagsHigh);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = componentIds;

    }

    public JpegScanHeader() {
        this.coefficients = new int[10];
    }

    public int getDcTableId() {
        // The & 255 undoes sign extension, so a stored 0xA3 gives DC id 10 and AC id 3.
        return ((int) this.tableSelectors & 255) >> 4;
    }

    public void setDcTableId(int tableId) {
        // Shifts the id into the high nibble and ORs it with the current byte, leaving the low
        // nibble as it was.
        this.tableSelectors = (byte) ((int) this.tableSelectors & 255 | tableId << 4);
    }

    public int getAcTableId() {
        return (int) this.tableSelectors & 255 & 15;
    }

    public void setAcTableId(int tableId) {
        this.tableSelectors = (byte) ((int) this.tableSelectors & 255 & 240 | tableId);
    }

    public int[] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[] coefficients) {
        this.coefficients = coefficients;
    }

    public int getEobRun() {
        return eobRun;
    }

    public void setEobRun(int eobRun) {
        this.eobRun = eobRun;
    }

    public int getMcuIndex() {
        return mcuIndex;
    }

    public void setMcuIndex(int mcuIndex) {
        this.mcuIndex = mcuIndex;
    }

    public int getBlockRow() {
        return blockRow;
    }

    public void setBlockRow(int blockRow) {
        this.blockRow = blockRow;
    }

    public static JpegScanHeader readScanHeader(JpegInputStream reader, JpegFrameHeader frameHeader) {
        JpegScanHeader jpegMarker = new JpegScanHeader();
        // Skips the two-byte segment length; the component loop relies on the count byte instead.
        reader.skipBytes(2);
        int[] countValue = new int[]{0};
        reader.readByte(countValue);
        int componentCount = countValue[0];
        jpegMarker.componentIds = new int[componentCount];

        for (int i = 0; i < componentCount; ++i) {
            int[] idValue = new int[]{0};
            reader.readByte(idValue);
            int componentId = idValue[0];
            boolean componentFound = false;
            int index = 0;
            FrameComponent[] components = frameHeader.getComponents();

            for (int comp = 0; comp < components.length; ++comp) {
                if ((components[comp].getComponentId() & 255) == componentId) {
                    componentFound = true;
                    index = comp;
                    break;
                }
            }

            if (!componentFound) {
                throw new DataLengthException(Strings.ERROR_TEXT, new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            jpegMarker.componentIds[i] = componentId;
            int[] flagsValue = new int[]{0};
            reader.readByte(flagsValue);
            int value = flagsValue[0];
            // The coding flags are stored on the matched frame component, not on this header.
            components[index].setCodingFlags(value);
        }

        int[] byteValue = new int[]{0};
        reader.readByte(byteValue);
        int spectralStart = byteValue[0];
        byteValue = new int[]{0};
        reader.readByte(byteValue);
        int spectralEnd = byteValue[0];
        byteValue = new int[]{0};
        reader.readByte(byteValue);
        int codingFlags = byteValue[0];
        jpegMarker.spectralStart = (byte) spectralStart;
        jpegMarker.spectralEnd = (byte) spectralEnd;
        // The final byte is stored whole, so its two nibbles become the DC and AC ids returned by
        // the getters.
        jpegMarker.tableSelectors = (byte) codingFlags;
        return jpegMarker;
    }

    public static void writeScanHeader(JpegWriter writer, JpegFrameHeader frameHeader, JpegScanHeader header) {
        writer.writeByte((byte) 255);
        writer.writeByte((byte) 218);
        // 6 + 2n bytes: two length bytes, the count byte, two bytes per component and three
        // trailing bytes; three components give 12.
        writer.writeUInt16(6 + 2 * header.componentIds.length & '\uffff');
        writer.writeByte((byte) header.componentIds.length);

        for (int i = 0; i < header.componentIds.length; ++i) {
            // Each entry of componentIds is used here as an index into the frame's component
            // array.
            FrameComponent cmp = frameHeader.getComponents()[header.componentIds[i]];
            // Packs the high coding flags into the upper nibble and the low ones into the lower
            // nibble.
            byte flags = (byte) ((cmp.getCodingFlagsHigh() & 255) << 4 | cmp.getCodingFlagsLow() & 255);
            writer.writeByte(cmp.getComponentId());
            writer.writeByte(flags);
        }

        writer.writeByte(header.spectralStart);
        writer.writeByte(header.spectralEnd);
        writer.writeByte(header.tableSelectors);
    }
}
