/*
 * Abstract record base that adds nothing to the header beyond its two constructors.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

public abstract class AttributeRecord extends RecordHeader {
    public AttributeRecord() {
    }

    protected AttributeRecord(RecordHeader header) {
        super(header);
    }
}
