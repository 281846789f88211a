/*
 * Base for records that carry a BitfieldHeader. It creates a default header at construction, so
 * getHeader returns non-null until setHeader replaces it.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public abstract class HeaderedRecord extends RecordBase {
    private BitfieldHeader header;

    protected HeaderedRecord() {
        this.header = new BitfieldHeader();
    }

    public final BitfieldHeader getHeader() {
        return this.header;
    }

    public final void setHeader(BitfieldHeader value) {
        this.header = value;
    }
}
