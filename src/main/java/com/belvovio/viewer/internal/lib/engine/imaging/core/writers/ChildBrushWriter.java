/*
 * Writes a child brush entry: its index as an int, then its child object through the table writer.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.ChildBrush;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ChildBrushWriter extends NodeWriter {
    public void write(SizedRecord obj, RecordWriter reader) {
        ChildBrush brush = (ChildBrush) obj;
        reader.writeInt(brush.getIndex());
        TableWriter w = new TableWriter();
        w.write(brush.getChild(), reader);
    }
}
