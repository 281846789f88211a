/*
 * Collects tagged tables and writes them into one byte array: a 12-byte head, a 16-byte record per
 * tag in ascending tag order, then each table's bytes padded to four-byte multiples. build adds
 * the header copy under TAG_3, sizes the array in one pass over the entries, then fills head,
 * records and data.
 */
package com.belvovio.viewer.internal.compression4;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.lib.shapes3.common.digest.DigestConstants;
import com.belvovio.viewer.internal.core.engine.shared.formats.buffers.DataTable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class SparseTableBuilder {
    private final Dictionary2<Integer, DataTable> entries = new Dictionary2();

    public final HeaderBuilder getHeader() {
        return header;
    }

    private final HeaderBuilder header = new HeaderBuilder();

    public final void addEntry(int tag, DataTable data) {
        entries.addItem(tag, data);
    }

    public final void addEntryBytes(int tag, byte[] data) {
        addEntry(tag, DataTable.fromBytes(data));
    }

    /**
     * Both put helpers write the most significant byte first.
     */
    private static void putShort(byte[] dst, int offset, int value) {
        dst[offset] = (byte) (value >> 8);
        dst[offset + 1] = (byte) (value);
    }

    private static void putInt(byte[] dst, int offset, int value) {
        dst[offset] = (byte) (value >> 24);
        dst[offset + 1] = (byte) (value >> 16);
        dst[offset + 2] = (byte) (value >> 8);
        dst[offset + 3] = (byte) (value);
    }

    public final byte[] build() {
        // Fill the header through getHeader before calling build, since its buffer is added here;
        // this entry also keeps count at least one.
        addEntry(DigestConstants.TAG_3, header.getTable());
        ItemList<Integer> tags = new ItemList();
        // Tags are copied out so they can be sorted; Disposable iterators are disposed even if a
        // loop throws.
        Iterator tIterator = entries.getKeys().iterator();
        try {
            while (tIterator.hasNext()) {
                int tag = TypeUtil.unboxTo(tIterator.next(), int.class);
                tags.addItem(tag);
            }
        } finally {
            if (TypeUtil.isInstanceOf(tIterator, Disposable.class))
                ((Disposable) tIterator).dispose();
        }
        tags.sort();
        int count = entries.size();
        int totalLen = 12 + 16 * count;
        Iterator tIterator1 = entries.iterator();
        try {
            while (tIterator1.hasNext()) {
                KeyValuePair2<Integer, DataTable> kvp = (KeyValuePair2<Integer, DataTable>) tIterator1.next();
                // each entry's data is padded to a four-byte boundary
                if (kvp.getValue() != null)
                    totalLen += (kvp.getValue().getLength() + 4 - 1) & ~3;
            }
        } finally {
            if (TypeUtil.isInstanceOf(tIterator1, Disposable.class))
                ((Disposable) tIterator1).dispose();
        }
        // Padding bytes stay zero because a new array starts zeroed.
        byte[] table = new byte[totalLen];
        // Head: 65536, the entry count, then from the highest power of two p not above count:
        // p*16, log2 p and (count-p)*16; 5 entries give 64, 2 and 16.
        putInt(table, 0, 65536);
        putShort(table, 4, count);
        int entrySelector = highestPowerOfTwo(count);
        putShort(table, 6, entrySelector * 16);
        putShort(table, 8, floorLog2(entrySelector));
        putShort(table, 10, (count - entrySelector) * 16);
        int headerOffset = 12;
        int dataOffset = 12 + 16 * count;
        Iterator tIterator2 = tags.iterator();
        try {
            while (tIterator2.hasNext()) {
                int tag = TypeUtil.unboxTo(tIterator2.next(), int.class);
                DataTable[] data = new DataTable[1];
                entries.tryGetValue(tag, data);
                DataTable dt = data[0];
                putInt(table, headerOffset, tag);
                // The second word of each record is always zero.
                putInt(table, headerOffset + 4, 0);
                // A null table, such as the TAG_13 entry TableEncoder adds, gets offset and length
                // zero.
                if (dt == null) {
                    putInt(table, headerOffset + 8, 0);
                    putInt(table, headerOffset + 12, 0);
                } else {
                    putInt(table, headerOffset + 8, dataOffset);
                    int size = dt.getLength();
                    putInt(table, headerOffset + 12, size);
                    dt.readBytes(0, table, dataOffset, size);
                    // Advancing by the padded length keeps every table's start four-byte aligned.
                    dataOffset += (size + 4 - 1) & ~3;
                }
                headerOffset += 16;
            }
        } finally {
            if (TypeUtil.isInstanceOf(tIterator2, Disposable.class))
                ((Disposable) tIterator2).dispose();
        }
        return table;
    }

    /**
     * Copies the top set bit into all lower bits, then subtracts half: 5 gives 7 minus 3, which is
     * 4; 0 gives 0.
     */
    public static int highestOneBit(int i) {
        i |= (i >> 1);
        i |= (i >> 2);
        i |= (i >> 4);
        i |= (i >> 8);
        i |= (i >> 16);
        return i - (int) (((long) i & 0xffffffffL) >> 1);
    }

    /**
     * Halving search over the word; 0 gives 32 and 1 gives 31.
     */
    public static int numberOfLeadingZeros(int i) {
        if (i == 0) return 32;
        int n = 1;
        if (((int) (((long) i & 0xffffffffL) >> 16)) == 0) {
            n += 16;
            i <<= 16;
        }
        if (((int) (((long) i & 0xffffffffL) >> 24)) == 0) {
            n += 8;
            i <<= 8;
        }
        if (((int) (((long) i & 0xffffffffL) >> 28)) == 0) {
            n += 4;
            i <<= 4;
        }
        if (((int) (((long) i & 0xffffffffL) >> 30)) == 0) {
            n += 2;
            i <<= 2;
        }
        n -= ((int) (((long) i & 0xffffffffL) >> 31));
        return n;
    }

    private static int highestPowerOfTwo(int n) {
        return highestOneBit(n);
    }

    /**
     * 4 gives 2; 0 would give -1, which a count of at least one avoids.
     */
    private static int floorLog2(int n) {
        return 31 - numberOfLeadingZeros(n);
    }
}
