/*
 * Reads a mode int into an Anchor built from dests[0], then a list of quads whose count is the
 * mode value. The list uses the alternate form when isAnchored is true, and it is set as the
 * target before the Anchor replaces dests[0].
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltQuadReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.Anchor;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class TextRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Anchor c = new Anchor(dests[0]);
        RecordReader rdr = new RecordReader(source);

        // The mode value doubles as the quad count, so a mode of 2 reads two quads in either
        // branch.
        c.setMode(rdr.readInt());

        if (c.isAnchored()) {
            c.setTarget(BaseArray.wrap(AltQuadReader.readCList(c.getMode(), rdr)));
        } else {
            c.setTarget(BaseArray.wrap(QuadReader.readQuadList(c.getMode(), rdr)));
        }

        dests[0] = c;
        return true;
    }
}
