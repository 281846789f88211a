/*
 * Abstract RecordHeader base whose second constructor hands an existing header to RecordHeader's
 * own constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

public abstract class AbstractProperty extends RecordHeader {
    public AbstractProperty() {}

    protected AbstractProperty(RecordHeader header) {
        super(header);
    }
}
