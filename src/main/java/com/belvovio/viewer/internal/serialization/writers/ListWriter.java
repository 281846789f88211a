/*
 * Writes a ConnectionState as a version record and an unsigned item count, then each
 * RegionNodeData item in order through ItemCollection3.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.core.engine.shared.graphics.brush.ConnectionState;
import com.belvovio.viewer.internal.brush.RegionNodeData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ListWriter extends NodeWriter {
    public ListWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        ConnectionState entity = (ConnectionState) source;
        RecordArrayWriters.writeIndexRecord(entity.getVersion(), writer);
        writer.writeUInt(entity.getCount() & 0xffffffffL);
        // Each item gets a fresh ItemCollection3 and is written in iteration order. With no items,
        // only the version and count are written. The count comes from the record, not from the
        // items.
        for (RegionNodeData node : entity.getItems()) {
            new ItemCollection3().write(node, writer);
        }

    }

}
