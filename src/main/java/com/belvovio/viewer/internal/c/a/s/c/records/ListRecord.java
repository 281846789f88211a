/*
 * Container of type 61441 that, before each write, stores its current child count, cast to short,
 * in the header instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ListRecord extends EscherContainer {
    public ListRecord() {
        super(61441);
    }

    @Override
    public void writeBody(RecordWriter writer) {
        super.getHeader().setInstance((short) this.getChildren().size());
        super.writeBody(writer);
    }
}
