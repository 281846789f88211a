/*
 * Reads one int into the value of a Spacing built from dests[0], which then replaces dests[0]; no
 * further reads are made and the method returns true.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.Spacing;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class ColorRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Spacing u = new Spacing(dests[0]);
        u.setValue(new RecordReader(source).readInt());
        dests[0] = u;
        return true;
    }
}
