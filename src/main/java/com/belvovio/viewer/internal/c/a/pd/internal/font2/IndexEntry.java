/*
 * Holds an offset and size pair that is read from a DataReader as an int followed by a short,
 * written as two shorts, and compared, hashed and copied by both fields. copy builds a fresh
 * instance and fills it through copyTo, and clone, Clone and CloneTo all go through these two
 * methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.DataReader;

public class IndexEntry
        extends CloneableBase {

    public int offset;
    public short size;

    public IndexEntry() {
    }

    public IndexEntry(int offset, short size) {
        this.offset = offset;
        this.size = size;
    }

    /**
     * Reads the int offset before the short size, so the reader must be positioned at the offset.
     */
    public IndexEntry(DataReader reader) {
        this.offset = reader.readInt();
        this.size = reader.readShort();
    }

    public void writeTo(BitWriter writer) {
        // Only the low 16 bits of offset are written; for example, offset 0x12345 is written as
        // 0x2345.
        writer.writeShort(this.offset & 0xFFFF);
        writer.writeShort(this.size);
    }

    /**
     * Copies this instance to another IndexEntry.
     *
     * @param value Destination IndexEntry to receive this instance.
     */
    public void copyTo(com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry value) {
        value.offset = this.offset;
        value.size = this.size;
    }

    /**
     * Creates a copy of this object.
     *
     * @return A copy of this object.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry copy() {
        com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry value = new com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Specifies whether two IndexEntry values have identical values.
     *
     * @return 'true' if the values are identical; otherwise 'false'.
     */
    private boolean sameAs(com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry instance) {
        // Equality depends only on offset and size.
        return instance.offset == this.offset && instance.size == this.size;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry)) {
            return false;
        }
        return this.sameAs((com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry) obj);
    }

    @Override
    public int hashCode() {
        // For example, offset 2 and size 3 hash to 31 * 2 + 3 = 65; entries that are equal share a
        // hash because both fields feed it.
        return 31 * this.offset + this.size;
    }

    public static boolean equal(com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry a, com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry b) {
        // a must be non-null, since equals is called on it.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object t) {
        // The cast means any argument that is not an IndexEntry throws ClassCastException.
        copyTo((com.belvovio.viewer.internal.c.a.pd.internal.font2.IndexEntry) t);
    }

}
