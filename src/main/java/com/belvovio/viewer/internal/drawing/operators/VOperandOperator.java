/*
 * Builds a PathRecordV from records[0] and reads only its matrix, using Rect16Reader when
 * isClosed() is true and RectReader2 otherwise. The record is then stored back.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.Rect16Reader;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.drawing.records.PathRecordV;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class VOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        PathRecordV pathRecordV = new PathRecordV(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        // isClosed() is checked before any read from the sink, so no value read in this handler
        // affects which reader is used.
        if (pathRecordV.isClosed()) {
            pathRecordV.setMatrix(Rect16Reader.readRect16(input).getValue());
        } else {
            pathRecordV.setMatrix(RectReader2.readRect(input).getValue());
        }
        r[0] = pathRecordV;
        return true;
    }
}
