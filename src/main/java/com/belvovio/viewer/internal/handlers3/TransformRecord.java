/*
 * Reads two quads and copies them into the foreground and then the background of a CellFill, then
 * reads an unsigned 16-bit pattern value.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.CellFill;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

public class TransformRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        CellFill fill = new CellFill(record[0]);
        RecordReader reader = new RecordReader(stream);
        fill.setForeground(QuadReader.readQuad(reader).copy());
        fill.setBackground(QuadReader.readQuad(reader).copy());
        fill.setPattern(reader.readUInt16());
        record[0] = fill;
        return true;
    }
}
