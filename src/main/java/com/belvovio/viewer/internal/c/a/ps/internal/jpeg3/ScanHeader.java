/*
 * Models a scan header: the component ids in the scan, the spectral start and end, and a packed
 * byte whose high and low nibbles are the approximation values. Block and sample counts are set by
 * callers. readScanHeader checks each scan component id against a FrameHeader and stores that
 * component's table selector byte on the frame component. writeScanHeader takes the selectors back
 * from the frame components when writing.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.core.imaging.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.core.imaging.ps.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class ScanHeader {
    public int[] componentIds;
    /**
     * Defaults to 63, the last coefficient index of an 8x8 block, so a header built with no
     * arguments covers the full spectral range.
     */
    public byte spectralEnd = 0x3F;
    public byte spectralStart;
    private byte packedBits;
    private int[] tableSelectors = new int[10];
    private int blockCountX;
    private int blockCountY;
    private int sampleCount;

    public void setPackedBits(byte packedBits) {
        this.packedBits = packedBits;
    }

    /**
     * The ids array starts as count zeros for the caller to fill.
     */
    public ScanHeader(byte ss, byte se, int ah, int al, int count) {
        this(ss, se, ah, al, new int[count]);
    }

    public ScanHeader(byte ss, byte se, int ah, int al, int[] componentIds) {
        // setApproxHigh only ORs bits in, so it relies on the high nibble still being zero here;
        // setApproxLow clears the low nibble before setting it.
        setApproxHigh(ah);
        setApproxLow(al);
        spectralStart = ss;
        spectralEnd = se;
        this.componentIds = componentIds;
    }

    public ScanHeader() {
    }

    public int getApproxHigh() {
        return ((packedBits & 0xFF) >> 4);
    }

    public void setApproxHigh(int value) {
        packedBits = (byte) ((packedBits & 0xFF) | (value << 4));
    }

    public int getApproxLow() {
        return (packedBits & 0xFF) & 0x0F;
    }

    public void setApproxLow(int value) {
        // The value is not masked, so it must be 0 to 15 or it overwrites approximation-high bits.
        packedBits = (byte) (((packedBits & 0xFF) & 0xF0) | value);
    }

    public int[] getTableSelectors() {
        return tableSelectors;
    }

    public void setTableSelectors(int[] value) {
        tableSelectors = value;
    }

    public int getBlockCountX() {
        return blockCountX;
    }

    public void setBlockCountX(int value) {
        blockCountX = value;
    }

    public int getBlockCountY() {
        return blockCountY;
    }

    public void setBlockCountY(int value) {
        blockCountY = value;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int value) {
        sampleCount = value;
    }

    public static ScanHeader readScanHeader(MarkerReader reader, FrameHeader header) {
        ScanHeader scanHeader = new ScanHeader();
        // Skips the length word; the component count that follows drives how many bytes are read.
        reader.skip(2);
        // the reader hands values back through one-element arrays
        int componentCount = 0;
        int[] componentCountRef = {0};
        reader.readByte(componentCountRef);
        componentCount = componentCountRef[0];

        scanHeader.componentIds = new int[componentCount];

        for (int i = 0; i < componentCount; i++) {
            int componentId = 0;
            int[] componentIdRef = {0};
            reader.readByte(componentIdRef);
            componentId = componentIdRef[0];
            // Finds the position of the frame component with this id; an id absent from the frame
            // is rejected as corrupt.
            int componentIndex = -1;
            boolean found = false;

            FrameComponent[] components = header.getComponents();

            for (int n = 0; n < components.length; n++) {
                FrameComponent c = components[n];
                if ((c.getComponentIndex() & 0xFF) == componentId) {
                    componentIndex = n;
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new ImageException2(StringFormatter.MimeTypes,
                        new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            scanHeader.componentIds[i] = componentId;
            int tableSelectors = 0;
            int[] tableSelectorsRef = {0};
            reader.readByte(tableSelectorsRef);
            tableSelectors = tableSelectorsRef[0];

            // The selector byte goes onto the frame component rather than this header, so a later
            // scan naming the same component replaces it.
            components[componentIndex].setTableSelectors(tableSelectors);
        }
        int ss = 0;
        int se = 0;
        int p = 0;

        int[] ssRef = {0};
        reader.readByte(ssRef);
        ss = ssRef[0];
        int[] seRef = {0};
        reader.readByte(seRef);
        se = seRef[0];
        int[] pRef = {0};
        reader.readByte(pRef);
        p = pRef[0];

        scanHeader.spectralStart = (byte) ss;
        scanHeader.spectralEnd = (byte) se;
        // The last byte is stored whole: its high nibble becomes approximation high and its low
        // nibble approximation low.
        scanHeader.packedBits = (byte) p;

        return scanHeader;
    }

    public static void writeScanHeader(MarkerWriter writer, FrameHeader frameHeader, ScanHeader header) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDA);

        // The length is 2 for itself, 1 for the count, 2 per component and 3 for the spectral and
        // approximation bytes, giving 6 + 2n; for example, three components give 12.
        writer.writeUInt16((6 + 2 * header.componentIds.length) & (int) 0xFFFF);
        writer.writeByte((byte) header.componentIds.length);

        for (int i = 0; i < header.componentIds.length; i++) {
            // Each componentIds entry is used as an index into the frame's component array, while
            // the byte written below is that component's own id.
            FrameComponent component = frameHeader.getComponents()[header.componentIds[i]];
            // Packs the DC table id into the high nibble and the AC table id into the low nibble.
            byte tableSelectors = (byte) (((component.getDcTableId()) & (int) 0xFF) << 4);
            tableSelectors |= (byte) ((component.getAcTableId()) & (int) 0xFF);

            writer.writeByte((byte) component.getComponentIndex());
            writer.writeByte((byte) tableSelectors);
        }

        writer.writeByte((byte) header.spectralStart);
        writer.writeByte((byte) header.spectralEnd);
        writer.writeByte((byte) header.packedBits);
    }
}
