/*
 * Abstract RecordHeader base with a no-argument constructor and one that passes an existing header
 * to RecordHeader's constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

public abstract class AbstractAttribute extends RecordHeader {
    public AbstractAttribute() {}

    protected AbstractAttribute(RecordHeader header) {
        super(header);
    }
}
