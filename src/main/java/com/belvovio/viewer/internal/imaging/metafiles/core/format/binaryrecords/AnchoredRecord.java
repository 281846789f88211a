/*
 * Same layout as AnchorRecord without the entry offset and entry flags: a kind code, a piece
 * length, a piece count and a BitmapRecord anchor, plus the inherited timestamped fields.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapRecord;

public class AnchoredRecord extends TimestampedRecord {

    private short kind;

    public final short getKind() {
        return kind;
    }

    public final void setKind(short value) {
        kind = value;
    }

    private short pieceLength;

    public final short getPieceLength() {
        return pieceLength;
    }

    public final void setPieceLength(short value) {
        pieceLength = value;
    }

    private short pieceCount;

    public final short getPieceCount() {
        return pieceCount;
    }

    public final void setPieceCount(short value) {
        pieceCount = value;
    }

    private BitmapRecord anchor;

    public final BitmapRecord getAnchor() {
        return anchor;
    }

    public final void setAnchor(BitmapRecord value) {
        anchor = value;
    }

    /**
     * Copies position, size and end position from the given record; a null argument throws
     * NullPointerException.
     */
    public AnchoredRecord(FormatRecord record) {
        super(record);
    }

    /**
     * Whether the position differs from the high byte of the size plus three.
     */
    public final boolean isSizeMismatched() {
        // Same test as AnchorRecord: a size of 0x0A00 gives 10 + 3 = 13, so only a position of 13
        // returns false.
        return (getPosition() & 0xFFFFFFFFL) != (((getSize() & 0xFFFF) >> 8) & 0xFFFFFFFFL) + 3;
    }
}
