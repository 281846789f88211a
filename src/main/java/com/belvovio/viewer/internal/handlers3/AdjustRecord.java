/*
 * Replaces the record with a DataRecord whose data is the raw body, read as getOrder bytes
 * straight from the stream.
 */
package com.belvovio.viewer.internal.handlers3;

import com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus.RecordHandler;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.records4.DataRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;

public class AdjustRecord extends RecordHandler {
    @Override
    public boolean process(StyleBase[] record, Stream2 stream) {
        DataRecord array = new DataRecord(record[0]);
        array
                .setData(new RecordReader(stream).readBytes(array.getOrder()));
        record[0] = array;
        return true;
    }
}
