/*
 * Writes a line cap as a version, a cap type int, and then a body that depends on that type.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.LineCap;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class LineCapWriter extends NodeWriter {

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        LineCap capType = (LineCap) obj;
        RecordArrayWriters.writeIndexRecord(capType.getVersion(), writer);
        writer.writeInt(capType.getCapType());
        // Type 0 goes to the custom line cap writer and type 1 to the gradient writer. Any other
        // type writes only the version and the type.
        switch (capType.getCapType()) {
            case 0:
                new CustomLineCapWriter().write(capType.getCustomData(), writer);
                break;
            case 1:
                new GradientBrushWriter().write(capType.getCustomData(), writer);
                break;
            default:
                break;
        }
    }
}
