/*
 * Builds a FloatPairRecord from records[0] and fills its x and y from two consecutive floats read
 * through one reader over the sink. The result is stored back in records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records.FloatPairRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class KOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        FloatPairRecord floatPairRecord = new FloatPairRecord(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        // Both reads go through one reader, so x is taken from the stream before y.
        floatPairRecord.setX(input.readFloat());
        floatPairRecord.setY(input.readFloat());
        r[0] = floatPairRecord;
        return true;
    }
}
