/*
 * Parses one record body into a LineStyle that replaces dests[0]. An int is read as the width, and
 * that width is then used as the item count for a list read in one of three encodings. The list is
 * wrapped in a BaseArray and stored as the color.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.readers.AltPairListReader;
import com.belvovio.viewer.internal.c.a.t.b.readers.PointReader;
import com.belvovio.viewer.internal.c.a.t.b.records4.LineStyle;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.readers.PairListReader;

public class ArcRecordHandler extends RecordHandler
{
    @Override
    public boolean process(StyleBase[] dests, Stream2 source)
    {
        LineStyle c = new LineStyle(dests[0]);
        RecordReader rdr = new RecordReader(source);
        c.setWidth(rdr.readInt());
        // The flags are read from c, which was built from the incoming dests[0], so they pick the
        // encoding. isSolid is tested before isDashed, so a style reporting both takes the
        // pair-list reader.
        if (c.isSolid())
            c.setColor(BaseArray.wrap(PairListReader.readPairList(c.getWidth(), rdr)));
        else if (c.isDashed())
            c.setColor(BaseArray.wrap(AltPairListReader.readAltPairList(c.getWidth(), rdr)));
        else c.setColor(BaseArray.wrap(PointReader.readPoints(c.getWidth(), rdr)));
        dests[0] = c;
        return true;
    }

}
