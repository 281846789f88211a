/*
 * Rebuilds objects[0] as a CounterRecord whose total is one int32 read from the stream. The new
 * record replaces the input in the array, which is the only way the caller receives it.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.CounterRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SimpleValueFilter extends RecordHandler {

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        CounterRecord record = new CounterRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        record.setTotal(source.readInt32());
        objects[0] = record;
        return true;
    }

}
