/*
 * Mutable holder for a stored resource: an ObjectId key, a name and raw bytes.
 * ContentWriter.addStream passes all three to its owner, and PageTreeReader.getStyle returns
 * entries from the store.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class ResourceEntry {
    private ObjectId key;
    private String name;
    private byte[] data;

    public ObjectId getKey() {
        return this.key;
    }

    public void setKey(ObjectId value) {
        this.key = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
}
