/*
 * Bundles an object's type code, its bit data, and its position, handle and length, and formats
 * type and handle for display. The public constructor sets all five fields; only length has a
 * public setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.objects;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ObjectRecord {
    private int objectType;
    private BitArray2 data;
    private long position;
    private long handle;
    private long length;

    public ObjectRecord(int objectType, BitArray2 data, long position, long handle, long length) {
        setLength(length);
        this.objectType = objectType;
        this.data = data;
        this.position = position;
        this.handle = handle;
    }

    /**
     * Leaves every field at zero or null.
     */
    protected ObjectRecord() {
    }

    public int getObjectType() {
        return objectType;
    }

    public long getPosition() {
        return position;
    }

    public BitArray2 getData() {
        return data;
    }

    public long getHandle() {
        return handle;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    @Override
    public String toString() {
        // Strings.format fills {0} with the type and {1} with the handle.
        return Strings.format("ObjectType: {0}, Handle: {1}", new Object[]{this.getObjectType(), this.getHandle()});
    }
}
