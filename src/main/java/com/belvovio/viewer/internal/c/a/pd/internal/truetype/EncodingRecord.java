/*
 * Holds one record made of an index and an encodingId. It is read from a BinaryReader, written
 * back as two shorts, and copied or compared field by field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class EncodingRecord extends CloneableBase {
    public int index;
    public short encodingId;

    public EncodingRecord() {
    }

    public EncodingRecord(int index, short encodingId) {
        this.index = index;
        this.encodingId = encodingId;
    }

    /**
     * Reads the index with readUInt, then the encodingId with readShort, so the reader must
     * already be positioned at the record.
     */
    public EncodingRecord(BinaryReader reader) {
        this.index = reader.readUInt();
        this.encodingId = reader.readShort();
    }

    /**
     * Delegates to a.equals, so a must be non-null; b may be null, which gives false.
     */
    public static boolean areEqual(EncodingRecord a, EncodingRecord b) {
        return a.equals(b);
    }

    public void writeRecord(BinaryWriter writer) {
        // Only the low 16 bits of index are written, so an index of 0x10005 is written as 0x0005.
        writer.writeShort(this.index & 0xFFFF);
        writer.writeShort(this.encodingId);
    }

    public void copyTo(EncodingRecord target) {
        target.index = this.index;
        target.encodingId = this.encodingId;
    }

    public EncodingRecord copy() {
        EncodingRecord newRecord = new EncodingRecord();
        this.copyTo(newRecord);
        return newRecord;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSameAs(EncodingRecord other) {
        return other.index == index && other.encodingId == encodingId;
    }

    /**
     * Value equality: null and other types are unequal, the same reference is equal, and otherwise
     * both fields must match.
     */
    @Override
    public boolean equals(Object o) {
        if (ObjectHelper.referenceEquals(null, o)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, o)) {
            return true;
        }

        if (!(o instanceof EncodingRecord)) {
            return false;
        }

        return this.isSameAs((EncodingRecord) o);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The cast throws if the target is not an EncodingRecord.
     */
    @Override
    public void CloneTo(Object o) {
        this.copyTo((EncodingRecord) o);
    }
}
