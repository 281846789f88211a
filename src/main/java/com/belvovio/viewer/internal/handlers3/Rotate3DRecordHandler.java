/*
 * Reads two float angles into a Rotate3D built from dests[0], then one rectangle in the form
 * selected by isEnabled. The rectangle is passed to copyOriginTo and the Rotate3D is stored back
 * in dests[0].
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltQuadReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.Rotate3D;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class Rotate3DRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Rotate3D c = new Rotate3D(dests[0]);
        RecordReader rdr = new RecordReader(source);

        c.setAngleX(rdr.readFloat());
        c.setAngleY(rdr.readFloat());

        // Either branch reads exactly one rectangle after the two angles; only the quad reader
        // differs.
        if (c.isEnabled()) {
            c.copyOriginTo(AltQuadReader.readAltQuad(rdr).toRectangle());
        } else {
            c.copyOriginTo(QuadReader.readQuad(rdr).toRectangle());
        }
        dests[0] = c;
        return true;
    }
}
