/*
 * Holds one kerning pair value: a glyph index and a kind. The third constructor reads both from a
 * BinaryReader. Copies are made through copyTo, duplicate, clone and Clone. equals compares both
 * fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Left and right glyph pairs for kerning.
 */
public class PairRecord extends TypedBase {
    /**
     * Read as an unsigned 16-bit value, so it holds 0 to 65535 and is never negative.
     */
    public int index;
    public short kind;

    /**
     * Initializes a new instance of the {@link PairRecord}
     * class.
     */
    public PairRecord() {
    }

    /**
     * Initializes a new instance of the {@link PairRecord}
     * class.
     */
    public PairRecord(int index, short kind) {
        this.index = index;
        this.kind = kind;
    }

    /**
     * Initializes a new instance.
     */
    public PairRecord(BinaryReader reader) {
        // Reading order matches the stored layout: first an unsigned short for index, then a
        // signed short for kind.
        this.index = reader.readUnsignedShort();
        this.kind = reader.readShort();
    }

    /**
     * Overwrites both fields of an existing target, which must not be null.
     */
    public void copyTo(PairRecord target) {
        target.index = this.index;
        target.kind = this.kind;
    }

    public PairRecord duplicate() {
        PairRecord copy = new PairRecord();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean matches(PairRecord other) {
        return other.index == this.index &&
            other.kind == this.kind;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, which is checked before the identity test.
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }
        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }
        if (obj instanceof PairRecord) {
            return matches((PairRecord) obj);
        }
        return false;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object dest) {
        // dest must be a PairRecord, or the cast throws ClassCastException.
        copyTo((PairRecord) dest);
    }
}
