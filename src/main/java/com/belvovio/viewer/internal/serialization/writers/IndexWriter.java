/*
 * Writes a region node path as its length, a signed int, followed by the path data through
 * TableWriter. The code does not check that the two agree.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.RegionNodePath;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class IndexWriter extends NodeWriter {
    public IndexWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        RegionNodePath entity = (RegionNodePath) source;
        writer.writeInt(entity.getLength());
        new TableWriter().write(entity.getRegionNodePath(), writer);
    }

}
