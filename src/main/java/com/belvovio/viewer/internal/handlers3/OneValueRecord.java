/*
 * Replaces the record with an IndexRecord holding one integer read from the body.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.readers.StreamHelpers;
import com.belvovio.viewer.internal.c.a.t.b.records4.IndexRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

public class OneValueRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        IndexRecord indexed = new IndexRecord(record[0]);
        indexed
                .setIndex(StreamHelpers.readInt(new RecordReader(stream)));
        record[0] = indexed;
        return true;
    }
}
