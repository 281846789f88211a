/*
 * Abstract base that gives each subtype a PackedHeader, created at construction, so getInfo
 * returns non-null until setInfo replaces it.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public abstract class ExtendedRecord extends Entity2 {

    private PackedHeader info = new PackedHeader();

    protected ExtendedRecord() {
    }

    public final PackedHeader getInfo() {
        return this.info;
    }

    public final void setInfo(PackedHeader value) {
        this.info = value;
    }
}
