/*
 * Parses a Border from two ints, weight then min width, followed by a list whose encoding
 * isEnabled selects. The wrapped list becomes the color before the Border replaces dests[0].
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltPairListReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PointReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.Border;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class CurveRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Border c = new Border(dests[0]);
        RecordReader rdr = new RecordReader(source);

        c.setWeight(rdr.readInt());
        // getMinWidth is the element count passed to whichever list reader runs below, so it has
        // to be read before the branch. For example, a value of 3 asks either reader for three
        // items.
        c.setMinWidth(rdr.readInt());

        if (c.isEnabled()) {
            c.setColor(BaseArray.wrap(AltPairListReader.readAltPairList(c.getMinWidth(), rdr)));
        } else {
            c.setColor(BaseArray.wrap(PointReader.readPoints(c.getMinWidth(), rdr)));
        }

        dests[0] = c;
        return true;
    }
}
