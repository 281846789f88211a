package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/**
 * Record writer
 */
class RecordWriter extends ContentWriter<PropertyContainer> {
    /**
     * Initializes a new instance of the {@link RecordWriter} class.
     *
     * @param writer Writer.
     */
    public RecordWriter(ChangeWriter writer) {
        super(writer);
    }

    /**
     * Writes the specified record.
     *
     * @param record The record.
     */
    public void write(PropertyContainer record) {
        List values = new List();
        List list = new List();

        // Insert properties
        list.addItem(SprmFactory.createUInt16(7543, record.getTimestamp().copy()));

        // The string value is written under id 7545 and collected in values. RecordReader resolves
        // it through a queued object reference.
        addPropertyValues(list, values, record.getStringValue(), 7545);

        ((ChangeWriter) this.getWriter()).write(new ObjectSpaceBody(list),
                record.getId(),
                131140L,
                values);

        this.getWriter().write(record.getId(),
                4L);
    }
}
