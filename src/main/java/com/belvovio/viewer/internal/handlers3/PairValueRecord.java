/*
 * Replaces the record with a PointRecord holding two floats read in order, X first and then Y.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.records4.PointRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

public class PairValueRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        PointRecord p = new PointRecord(record[0]);
        RecordReader reader = new RecordReader(stream);
        p.setX(reader.readSingle());
        p.setY(reader.readSingle());
        record[0] = p;
        return true;
    }
}
