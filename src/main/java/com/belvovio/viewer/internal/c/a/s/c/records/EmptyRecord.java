/*
 * Record of type 1002 with no body: reading consumes nothing, writing emits nothing, and the data
 * size is always 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class EmptyRecord extends Record {
    public EmptyRecord() {
        getHeader().setType(1002);
    }

    @Override
    protected void readBody(BinaryReader reader) {
    }

    @Override
    public void writeBody(RecordWriter writer) {
    }

    @Override
    public int getDataSize() {
        return 0;
    }

}
