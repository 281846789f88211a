/*
 * Record holding a long identifier, an array of LongPair values and a raw byte array. Equality
 * checks the inherited fields, then the identifier, then both arrays through
 * GeometryHelper.arraysEqual. hashCode mixes the same three fields, in that order, with the
 * multiply-by-397-and-XOR pattern.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LongPair;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class Resampler extends ArrayBase {
    private long identifier;
    private LongPair[] pairs;
    private byte[] data;

    public Resampler(RecordBase sourceRecord) {
        super(sourceRecord);
    }

    public final long getIdentifier() {
        return this.identifier;
    }

    public final void setIdentifier(long value) {
        this.identifier = value;
    }

    public final LongPair[] getPairs() {
        return this.pairs;
    }

    /**
     * The pairs array is stored as given, with no copy, so the caller's later edits affect
     * equality and hashing.
     */
    public final void setPairs(LongPair[] value) {
        this.pairs = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        // The data bytes are also stored by reference, with no copy.
        this.data = value;
    }

    protected final boolean fieldsEqual(Resampler other) {
        // The checks short-circuit, so a differing identifier stops the comparison before either
        // array is examined.
        return super.fieldsEqual(other) && this.identifier == other.identifier
                && GeometryHelper.arraysEqual(this.pairs, other.pairs)
                && GeometryHelper.arraysEqual(this.data, other.data);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            // The runtime types must match exactly, so the cast below cannot receive a subclass.
            return false;
        }
        return fieldsEqual((Resampler) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only the low 32 bits of the identifier count, so identifiers 1 and 4294967297 hash
        // alike.
        result = (result * 397) ^ ((int) this.identifier);
        result = (result * 397) ^ ((this.pairs != null) ? SystemArray.wrap(this.pairs).hashCode() : 0);
        // Null arrays contribute 0. A null pairs array and a null data array together leave the
        // result as the shifted identifier hash times 397 twice.
        result = (result * 397) ^ ((this.data != null) ? SystemArray.wrap(this.data).hashCode() : 0);
        return result;
    }
}
