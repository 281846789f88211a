/*
 * Holds the fixed fields at the start of a block, filled by one readFrom call that consumes them
 * in a fixed order from a ByteReader. Only the flags and second marker values are exposed.
 * SegmentIndexBody takes the flags value, through the parse context's block header, as its segment
 * count. Every setter is private, so readFrom is the only way these fields change.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class BlockHeader {
    public static final long HEADER_LENGTH = TypeHelper.convert(56, 9);

    /**
     * Starting offset
     */
    private long startOffset;

    private void setStartOffset(long value) {
        this.startOffset = value;
    }

    /**
     * Number of pages
     */
    private int pageCount;

    private void setPageCount(int value) {
        this.pageCount = value;
    }

    /**
     * Number of rows
     */
    private int rowCount;

    private void setRowCount(int value) {
        this.rowCount = value;
    }

    /**
     * Number of columns
     */
    private int columnCount;

    private void setColumnCount(int value) {
        this.columnCount = value;
    }

    private int flags;

    public final int getFlags() {
        return flags;
    }

    private void setFlags(int value) {
        this.flags = value;
    }

    private int reserved;

    private void setReserved(int value) {
        this.reserved = value;
    }

    private int version;

    private void setVersion(int value) {
        this.version = value;
    }

    /**
     * Checksum
     */
    private int checksum;

    private void setChecksum(int value) {
        this.checksum = value;
    }

    private int markerA;

    private void setMarkerA(int value) {
        this.markerA = value;
    }

    private int markerB;

    public final int getMarkerB() {
        return this.markerB;
    }

    private void setMarkerB(int value) {
        markerB = value;
    }

    /**
     * Read header
     */
    public final void readFrom(ByteReader input) {
        // Fields are read strictly in file order. The skip before the row count passes over a span
        // that is not stored, and the int after the column count is read and discarded.
        setStartOffset(input.readUInt());
        setPageCount(input.readInt());
        input.skip(TypeHelper.convert(12, 9));
        setRowCount(input.readInt());
        setColumnCount(input.readInt());
        input.readInt();
        setFlags(input.readInt());
        setReserved(input.readInt());
        setVersion(input.readInt());
        setChecksum(input.readInt());
        setMarkerA(input.readInt());
        setMarkerB(input.readInt());
    }
}
