/*
 * Builds a Glow from dests[0] and reads its radius and opacity as ints. It then reads a list of
 * quads sized by the opacity value, in the alternate form when isEnabled is true, and stores the
 * wrapped list as the color.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltQuadReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.Glow;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class EllipseRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Glow c = new Glow(dests[0]);
        RecordReader rdr = new RecordReader(source);

        c.setRadius(rdr.readInt());
        // Opacity is reused as the quad count for both readers below, so it must come off the
        // stream before the branch; an opacity of 2 asks for two quads.
        c.setOpacity(rdr.readInt());

        if (c.isEnabled()) {
            c.setColor(BaseArray.wrap(AltQuadReader.readCList(c.getOpacity(), rdr)));
        } else {
            c.setColor(BaseArray.wrap(QuadReader.readQuadList(c.getOpacity(), rdr)));
        }

        dests[0] = c;
        return true;

    }
}
