/*
 * Writes boundary path data as its declared size followed by the path through TableWriter, then
 * checks that the path fits within that size.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.BoundaryPathBrush;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class StreamWriter2 extends NodeWriter {
    public StreamWriter2() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        BoundaryPathBrush entity = (BoundaryPathBrush) source;
        writer.writeInt(entity.getPathSize());
        // The start position is taken after the size prefix, so only the path bytes are measured.
        long startPosition = writer.getStream().getPosition();
        new TableWriter().write(entity.getPathData(), writer);
        int actualSize = (int) (writer.getStream().getPosition() - startPosition);
        // A path shorter than the declared size passes. Only a longer one throws, and by then its
        // bytes are already in the stream.
        if (actualSize > entity.getPathSize()) {
            throw new MetafileStateException("Stream position is out of object bounds.");
        }
    }

}
