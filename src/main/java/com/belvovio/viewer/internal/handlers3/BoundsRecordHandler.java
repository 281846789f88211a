/*
 * Parses a PairRecord from two ints and two rectangles, then stores it back into dests[0]. The
 * first rectangle is read only after the flag check, and isEnabled decides whether it uses the
 * alternate quad reader.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltQuadReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.PairRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class BoundsRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        PairRecord c = new PairRecord(dests[0]);
        RecordReader rdr = new RecordReader(source);

        c.setCount(rdr.readInt());
        c.setDepth(rdr.readInt());
        // The second rectangle always uses QuadReader and comes off the stream before the branch.
        // The stream order is therefore count, depth, second, first.
        c.setSecond(QuadReader.readQuad(rdr).toRectangle());

        if (c.isEnabled()) {
            c.setFirst(AltQuadReader.readAltQuad(rdr).toRectangle());
        } else {
            c.setFirst(QuadReader.readQuad(rdr).toRectangle());
        }

        dests[0] = c;
        return true;
    }
}
