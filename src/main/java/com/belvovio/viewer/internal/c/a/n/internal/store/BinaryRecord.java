/*
 * Pairs a StoreKind key with a byte array behind the DataRecord interface.
 */
package com.belvovio.viewer.internal.c.a.n.internal.store;

public class BinaryRecord implements DataRecord {
    private StoreKind key;
    @Override
    public StoreKind getKey() {
        return key;
    }

    private byte[] data;
    @Override
    public final byte[] getData() {
        // Returns the held array itself, so a caller's changes show in the record.
        return this.data;
    }

    public BinaryRecord(StoreKind key, byte[] data) {
        this.key = key;
        this.data = data;
    }
}
