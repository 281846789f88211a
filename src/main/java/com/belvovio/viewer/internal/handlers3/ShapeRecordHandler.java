/*
 * Parses a BoxFrame from left and top ints, a margin rectangle and a right int, followed by a
 * border list with one item per unit of right. The list reader is chosen by isLocked, then
 * isActive, and otherwise plain points are read. The wrapped list is set as the border before the
 * frame replaces dests[0].
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltPairListReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PairListReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PointReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.QuadReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.BoxFrame;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;

public class ShapeRecordHandler extends RecordHandler {
    @Override
    public boolean process(StyleBase[] dests, Stream2 source) {
        BoxFrame c = new BoxFrame(dests[0]);
        RecordReader rdr = new RecordReader(source);
        c.setLeft(rdr.readInt());
        c.setTop(rdr.readInt());
        c.setMargin(QuadReader.readQuad(rdr).toRectangle());
        // Right is read after the margin rectangle rather than next to left and top. It also
        // serves as the border item count, so a value of 4 requests four items in whichever
        // encoding applies.
        c.setRight(rdr.readInt());

        // isLocked takes precedence, so a frame that is both locked and active uses the pair-list
        // reader.
        if (c.isLocked()) {
            c.setBorder(BaseArray.wrap(PairListReader.readPairList(c.getRight(), rdr)));
        } else if (c.isActive()) {
            c.setBorder(BaseArray.wrap(AltPairListReader.readAltPairList(c.getRight(), rdr)));
        } else {
            c.setBorder(BaseArray.wrap(PointReader.readPoints(c.getRight(), rdr)));
        }
        dests[0] = c;
        return true;
    }
}
