/*
 * Builds a Gradient from dests[0] by reading a type int, a float stop and an int count. It then
 * reads count items of a list and sets the wrapped list as the start color. The reader is chosen
 * by isFilled, then isRadial, and otherwise plain points are read.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltPairListReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PairListReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PointReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.Gradient;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

public class PolygonRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        Gradient r = new Gradient(dests[0]);
        RecordReader rdr = new RecordReader(source);

        r.setType(rdr.readInt());
        r.setStop(rdr.readFloat());
        // The count is read before the branch because every one of the three readers uses it as
        // its item count.
        r.setCount(rdr.readInt());

        // isFilled is checked before isRadial, so a record reporting both takes the pair-list
        // branch.
        if (r.isFilled()) {
            r.setStartColor(BaseArray.wrap(PairListReader.readPairList(r.getCount(), rdr)));
        } else if (r.isRadial()) {
            r.setStartColor(BaseArray.wrap(AltPairListReader.readAltPairList(r.getCount(), rdr)));
        } else {
            r.setStartColor(BaseArray.wrap(PointReader.readPoints(r.getCount(), rdr)));
        }

        dests[0] = r;
        return true;
    }
}
