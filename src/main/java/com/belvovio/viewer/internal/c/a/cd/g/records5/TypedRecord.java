/*
 * Abstract base for records that carry a size, a version and a kind and serialize themselves
 * through write. Subclasses write these inherited fields in their own order, so each record's
 * layout lives entirely in its write method.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io2.BinaryWriter;

public abstract class TypedRecord extends CopyableObject {
    private short kind;
    private int size;
    private short version;

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public short getVersion() {
        return this.version;
    }

    /**
     * Accepts only 1. Any other value throws ArgumentOutOfRangeException2 and leaves the field
     * unchanged. The field starts at 0, so a record never passed through this setter reports and
     * writes version 0.
     */
    public void setVersion(short value) {
        if (value != 1)
            throw new ArgumentOutOfRangeException2("value", "This value MUST be 0x0001");

        this.version = value;
    }

    public short getKind() {
        return this.kind;
    }

    public void setKind(short value) {
        this.kind = value;
    }

    public abstract void write(BinaryWriter writer);
}
