/*
 * Parses a PathRecordW: a mode int, a count int, an end matrix always read with RectReader2, and a
 * start matrix whose reader depends on isClosed(). The record is saved back into records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.Rect16Reader;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.drawing.records.PathRecordW;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class WOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        PathRecordW pathRecordW = new PathRecordW(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        pathRecordW.setMode(input.readInt());
        pathRecordW.setCount(input.readInt());
        // The end matrix comes before the start matrix in the stream and does not depend on
        // isClosed().
        pathRecordW.setEndMatrix(RectReader2.readRect(input).getValue());
        // When isClosed() holds, the start matrix is read with Rect16Reader, otherwise with
        // RectReader2.
        if (pathRecordW.isClosed()) {
            pathRecordW.setStartMatrix(Rect16Reader.readRect16(input).getValue());
        } else {
            pathRecordW.setStartMatrix(RectReader2.readRect(input).getValue());
        }
        r[0] = pathRecordW;
        return true;
    }
}
