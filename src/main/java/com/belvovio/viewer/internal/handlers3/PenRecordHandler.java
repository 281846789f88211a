/*
 * Reads one int as the depth of a Depth record built from dests[0], stores the Depth back in
 * dests[0] and returns true.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class PenRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        com.belvovio.viewer.internal.c.a.t.b.records4.Depth u = new com.belvovio.viewer.internal.c.a.t.b.records4.Depth(dests[0]);
        u.setDepth(new RecordReader(source).readInt());
        dests[0] = u;
        return true;
    }
}
