/*
 * An ObjectRecord whose offset is fixed at 6, extended with a key, a length, a header range and a
 * payload.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class DataRecord extends ObjectRecord {
    private final ObjectId key;
    private final long length;
    private final ByteRange header;
    private final byte[] payload;

    public DataRecord(PageContext source, ObjectId idx, ObjectId key, long length, ByteRange header, byte[] payload) {
        super(6, source, idx);
        this.key = key;
        this.length = length;
        // The header is stored through copy(), while the payload array is kept as the same
        // reference the caller passed.
        this.header = header.copy();
        this.payload = payload;
    }
}
