/*
 * Parses an ArcRecord from records[0]: two floats for the radii, then a center value whose
 * encoding is chosen by isCircular(). The record is stored back before the method returns true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.Rect16Reader;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.drawing.records.ArcRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class QOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        ArcRecord arcRecord = new ArcRecord(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        arcRecord.setRadiusX(input.readFloat());
        arcRecord.setRadiusY(input.readFloat());
        // The Cursor receives the reader's result through readInto, so both branches leave the
        // center in the same place for getValue.
        Cursor ref = new Cursor();
        // When isCircular() is true the center is read with Rect16Reader, otherwise with
        // RectReader2. The radii are read before this check either way.
        if (arcRecord.isCircular()) {
            Rect16Reader.readRect16(input).readInto(ref);
        } else {
            RectReader2.readRect(input).readInto(ref);
        }
        arcRecord.setCenter(ref.getValue());
        r[0] = arcRecord;
        return true;
    }
}
