/*
 * Replaces records[0] with a GradientFill built from it, fills in two values read with RectReader2
 * and one int read through a reader over the sink, and then reports success.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.drawing.records.GradientFill;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class AOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] recordBases, OutputSink output) {
        GradientFill gradientFill = new GradientFill(recordBases[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        // The fields are read in stream order: start value, end value, then angle. Swapping these
        // calls would shift every field.
        gradientFill.setStartColor(RectReader2.readRect(input).getValue());
        gradientFill.setEndColor(RectReader2.readRect(input).getValue());
        gradientFill.setAngle(input.readInt());
        // The caller gets the parsed record back through records[0], and the method returns true
        // on every path.
        recordBases[0] = gradientFill;
        return true;
    }
}
