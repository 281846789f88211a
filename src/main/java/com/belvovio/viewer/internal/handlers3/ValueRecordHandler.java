/*
 * Reads one rectangle into a FrameRecord built from dests[0] and stores the frame back in
 * dests[0]. No fields are read before the rectangle; isVisible on the new frame alone decides
 * whether the alternate quad reader is used.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltQuadReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.FrameRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class ValueRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        FrameRecord frame = new FrameRecord(dests[0]);
        RecordReader rdr = new RecordReader(source);

        // Exactly one rectangle is read in either branch, and it becomes the frame.
        if (frame.isVisible()) {
            frame.setFrame(AltQuadReader.readAltQuad(rdr).toRectangle());
        } else {
            frame.setFrame(QuadReader.readQuad(rdr).toRectangle());
        }

        dests[0] = frame;
        return true;
    }
}
