/*
 * Holds an optional header range and an optional array of entry ranges, and writes them as a
 * length-prefixed block of ints. getDataSize and writeTo must stay in step: each non-null range
 * counts 8 bytes, matching the two 4-byte ints writeTo emits for it, and the 4-byte length prefix
 * itself is not counted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class IndexedRecord {

    private BlendRange header;
    private BlendRange[] entries;

    /**
     * Example: a header plus three entries gives 8 + 3 * 8 = 32; with both header and entries null
     * the result is 0.
     */
    public int getDataSize() {
        int result = 0;
        if (header != null)
            result += 8;
        if (entries != null)
            result += entries.length * 8;
        return result;
    }

    public BlendRange getHeader() {
        return header;
    }

    public void setHeader(BlendRange value) {
        header = value;
    }

    public BlendRange[] getEntries() {
        return entries;
    }

    public void setEntries(BlendRange[] value) {
        entries = value;
    }

    public static IndexedRecord deepCopy(IndexedRecord record) {
        return (record == null) ? null : record.copy();
    }

    /**
     * The copy reuses the same header object but builds a new BlendRange for each entry, copying
     * its first and second values, so entry changes on the copy do not reach the original.
     */
    public final IndexedRecord copy() {
        int metaRooCount = entries.length;
        BlendRange[] entries = new BlendRange[metaRooCount];
        IndexedRecord res = new IndexedRecord();
        res.header = header;
        res.entries = entries;

        for (int i = 0; i < metaRooCount; i++) {
            BlendRange src = this.entries[i];
            entries[i] = new BlendRange();
            entries[i].setFirstValue(src.getFirstValue());
            entries[i].setSecondValue(src.getSecondValue());
        }
        return res;
    }

    public void writeTo(OffsetStream streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");

        // The length prefix comes first and covers only the bytes written after it.
        streamContainer.write(ByteConverter2.intToBytes(getDataSize()));

        if (header != null) {
            streamContainer.write(ByteConverter2.intToBytes(header.getFirstValue()));
            streamContainer.write(ByteConverter2.intToBytes(header.getSecondValue()));
        }

        if (entries != null) {
            // Entries follow the header in array order, each written as first value then second
            // value.
            for (BlendRange range : entries) {
                streamContainer.write(ByteConverter2.intToBytes(range.getFirstValue()));
                streamContainer.write(ByteConverter2.intToBytes(range.getSecondValue()));
            }
        }
    }
}
