/*
 * Holds a record's bounding rectangle with an array of BoundsRecord entries and an array of byte
 * chunks. The rectangle belongs to the record and is refilled in place. Both arrays are stored and
 * returned by reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.BoundsRecord;

/**
 * Represents chunked TrueType font file data.
 */
public final class ChunkedRecord extends MetafileRecord {
    /**
     * Bounding rectangle.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private BoundsRecord[] entries;
    private byte[][] chunks;

    public ChunkedRecord(MetafileRecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Gets bounding rectangle.
     */
    public Rectangle2 getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2 value) {
        // Copies the caller's rectangle into the owned instance, so later changes to the argument
        // don't reach this record. A null argument fails here.
        value.CloneTo(bounds);
    }

    public BoundsRecord[] getEntries() {
        return entries;
    }

    public void setEntries(BoundsRecord[] value) {
        entries = value;
    }

    public byte[][] getChunks() {
        return chunks;
    }

    public void setChunks(byte[][] value) {
        chunks = value;
    }
}
