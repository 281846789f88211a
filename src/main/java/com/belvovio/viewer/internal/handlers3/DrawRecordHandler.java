/*
 * Reads four ints into a Transform2 built from dests[0]. The first goes into a fresh PackedHeader
 * set as its matrix, and the rest become scale x, scale y and rotation, in that stream order.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.PackedHeader;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.records4.Transform2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public final class DrawRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Transform2 t = new Transform2(dests[0]);
        RecordReader rdr = new RecordReader(source);

        // The new header is installed before getMatrix is called, so setValue below writes into
        // this header.
        t.setMatrix(new PackedHeader());
        t.getMatrix().setValue(rdr.readInt());
        t.setScaleX(rdr.readInt());
        t.setScaleY(rdr.readInt());
        t.setRotation(rdr.readInt());
        dests[0] = t;
        return true;
    }
}
