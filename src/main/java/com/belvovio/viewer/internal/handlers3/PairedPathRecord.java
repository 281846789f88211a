package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltQuadReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.ScaledRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

/**
 * Reads a width and a height as floats, then a bounding quad. When isWide is true the alternate
 * quad layout is read, otherwise the standard one; the quad is copied into a fresh rectangle, and
 * a copy of that rectangle is stored on the ScaledRecord.
 */
public class PairedPathRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        ScaledRecord path = new ScaledRecord(record[0]);
        RecordReader reader = new RecordReader(stream);
        path.setWidth(reader.readSingle());
        path.setHeight(reader.readSingle());
        RectangleF2 bounds = new RectangleF2();
        if (path.isWide())
            AltQuadReader.readAltQuad(reader).copyTo(bounds);
        else
            QuadReader.readQuad(reader).copyTo(bounds);
        path.setBounds(bounds.copy());
        record[0] = path;
        return true;
    }
}
