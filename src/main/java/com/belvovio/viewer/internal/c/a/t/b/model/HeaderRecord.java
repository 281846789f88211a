/*
 * ExtendedRecord subtype pairing an EmptyRecord2 header reference with an int count; both are
 * plain fields, and the count is not tied to the header.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class HeaderRecord extends ExtendedRecord {

    private int count;
    private EmptyRecord2 header;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final EmptyRecord2 getHeader() {
        return this.header;
    }

    public final void setHeader(EmptyRecord2 value) {
        this.header = value;
    }
}
