/*
 * Writes a tagged object entry as its index int followed by its table entry.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TaggedObjectRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TaggedObjectWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        TaggedObjectRecord tagged = (TaggedObjectRecord) obj;
        writer.writeInt(tagged.getIndex());
        TableWriter tableWriter = new TableWriter();
        tableWriter.write(tagged.getEntry(), writer);
    }
}
