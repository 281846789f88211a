/*
 * Reads one int into a WidthRecord built from the current dests[0], puts that record back in
 * dests[0] and returns true; nothing else is read from the source.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.records4.WidthRecord;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class BrushRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        WidthRecord u = new WidthRecord(dests[0]);
        u.setWidth(new RecordReader(source).readInt());
        dests[0] = u;
        return true;
    }
}
