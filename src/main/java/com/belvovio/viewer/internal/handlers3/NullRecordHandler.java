/*
 * Wraps the current dests[0] in a ShortRange, stores it back and returns true without reading from
 * the source stream.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.ShortRange;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.Stream2;

public class NullRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        dests[0] = new ShortRange(dests[0]);
        return true;
    }
}
