/*
 * Reads one tuple with FontReader into the font of a TextRun built from dests[0], then stores the
 * TextRun back in dests[0] and returns true; nothing else is read from the source.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.FontReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.records4.TextRun;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class TransformRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        TextRun r = new TextRun(dests[0]);
        r.setFont(FontReader.readTuple(new RecordReader(source)));
        dests[0] = r;
        return true;
    }
}
