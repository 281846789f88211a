/*
 * Wraps objects[0] in an IndexRecord and fills its index from one int32 read from the stream. The
 * caller gets the result through the same array slot, which is overwritten, and the return value
 * is always true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.IndexRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class NameRefFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        IndexRecord record = new IndexRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        record.setIndex(source.readInt32());
        objects[0] = record;
        return true;
    }
}
