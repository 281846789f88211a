/*
 * Holds an ordered list of key/value pairs and serializes them as consecutive eight-byte records:
 * four unsigned bytes for the key, then four for the value. Pairs are appended with add and
 * searched linearly by lookup. A separate counter records how many added pairs have key 1.
 * Equality compares the counter and every pair in order.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.BitConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.shared.net.system.collections.Generic.List;
import com.belvovio.viewer.internal.core.shared.net.internal.binary.ProjectionHelper;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.flags.TypeCast;

public class PairTable implements Serializable2 {
    private List<Pair> entries;
    /**
     * Counts only the pairs added with key 1, not the total number of entries.
     */
    private long count;

    public PairTable() {
        entries = new List<>();
    }

    public long getCount() {
        return count;
    }

    private void setCount(long count) {
        this.count = count;
    }

    @Override
    public long getLength() {
        // Entry count times the eight-byte entry size. For example, three pairs give 24 bytes,
        // which is what toBytes produces.
        return TypeCast.castLong(
                TypeCast.castLong(
                        TypeCast.castLong(entries.size(), 9), 10) *
                        TypeCast.castLong(Pair.entrySize, 10),
                10);
    }

    public void add(long key, long value) {
        if (TypeCast.castLong(key, 10) == 1L) {
            setCount(getCount() + 1L);
        }

        entries.addItem(new Pair(key, value));
    }

    /**
     * Scans every pair and keeps the last match, so a duplicated key yields its latest value. A
     * missing key returns 0, which cannot be told apart from a stored 0.
     */
    public long lookup(long key) {
        long result = 0L;
        for (Pair pair : entries) {
            if (TypeCast.castLong(pair.key, 10) == TypeCast.castLong(key,
                    10)) {
                result = pair.value;
            }
        }
        return result;
    }

    @Override
    public byte[] toBytes() {
        List<Byte> list = new List<>();
        // Entries are written in insertion order, with the key's four bytes before the value's.
        for (Pair entry : entries) {
            list.addRange(SystemArray.toGenericList(
                    SystemArray.wrapVector(BitConverter.getUInt32Bytes(entry.key))));
            list.addRange(SystemArray.toGenericList(
                    SystemArray.wrapVector(BitConverter.getUInt32Bytes(entry.value))));
        }

        return ProjectionHelper.toByteArray(list);
    }

    public boolean isEqualTo(PairTable other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // Requires the same runtime type, so an instance of a subclass never equals a plain
        // PairTable.
        if (!ObjectUtils.getType(this).equalsType(ObjectUtils.getType(other))) {
            return false;
        }

        if (entries.size() != other.entries.size() ||
                TypeCast.castLong(getCount(), 10) != TypeCast
                        .castLong(other.getCount(), 10)) {
            return false;
        }

        // Pairs are compared position by position, so the same pairs in a different order are
        // unequal.
        for (int i = 0; i < entries.size(); i++) {
            if (!entries.get_Item(i).matches(other.entries.get_Item(i).copy())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof PairTable) {
            return isEqualTo(((PairTable) other));
        }

        // Arguments that are not PairTable instances fall back to the inherited equality.
        return super.equals(other);
    }

    /**
     * One key/value record of the table. Both fields are public and mutable.
     */
    static class Pair extends CloneBase {
        /**
         * Four bytes of key plus four of value, giving 8.
         */
        public final static long entrySize = TypeCast.castLong(
                TypeCast.castLong(4L, 10) + TypeCast.castLong(4L, 10),
                10);

        public long key;
        public long value;

        public Pair() {
        }

        public Pair(long key, long value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Compares key and value by value; used by the table's isEqualTo.
         */
        public boolean matches(Pair other) {
            return TypeCast.castLong(key, 10) == TypeCast.castLong(other.key,
                    10) && TypeCast.castLong(value, 10) == TypeCast
                    .castLong(other.value, 10);
        }

        public Pair copy() {
            return new Pair(key, value);
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsFields(final Pair other) {
            return other.key == key && other.value == value;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof Pair)) {
                return false;
            }

            return equalsFields((Pair) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
