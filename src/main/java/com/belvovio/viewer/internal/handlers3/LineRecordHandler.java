/*
 * Reads a strength int into a Tint built from dests[0], then one rectangle whose reader isEnabled
 * picks. That rectangle is passed to copyColorTo before the Tint replaces dests[0].
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltQuadReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.records4.Tint;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class LineRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Tint c = new Tint(dests[0]);
        RecordReader rdr = new RecordReader(source);

        c.setStrength(rdr.readInt());

        // Exactly one rectangle is read either way; the flag chooses only which quad reader
        // decodes it.
        if (c.isEnabled()) {
            c.copyColorTo(AltQuadReader.readAltQuad(rdr).toRectangle());
        } else {
            c.copyColorTo(QuadReader.readQuad(rdr).toRectangle());
        }
        dests[0] = c;
        return true;
    }
}
