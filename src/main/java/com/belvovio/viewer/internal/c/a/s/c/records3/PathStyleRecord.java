package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.c.a.s.c.drawing.BitfieldHeader;

/**
 * Path style record
 */

public class PathStyleRecord extends ShapeRecordBase {


    /**
     * Gets visibility
     */
    public final boolean isVisible() {
        // Visibility here is bit 0, the lowest bit (mask 0x0001). Most other draw records use bit
        // 13, 14 or 15 instead.
        return hasFlag(0);
    }


    /**
     * Path type
     */
    private int type;

    public final void setType(int value) {
        type = value;
    }

    /**
     * Gets length
     */
    private int length;

    public final int getLength() {
        return length;
    }

    /**
     * Length and offset are local to this record and start at zero.
     */
    public final void setLength(int value) {
        length = value;
    }

    /**
     * Gets offset
     */
    private int offset;

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * Gets bitfield header
     */
    private BitfieldHeader path;

    public final BitfieldHeader getPath() {
        return path;
    }

    public final void setPath(BitfieldHeader value) {
        // The header is stored by reference and is not copied.
        path = value;
    }

    /**
     * Initializes a new instance of the PathStyleRecord class.
     *
     * @param rec Base record
     */
    public PathStyleRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
