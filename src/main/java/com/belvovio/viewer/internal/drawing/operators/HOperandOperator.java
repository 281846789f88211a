/*
 * Turns records[0] into a FontFaceRecord whose font face is the value returned by
 * ColorReader.readColor over a reader on the sink, then returns true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.ColorReader;
import com.belvovio.viewer.internal.drawing.records.FontFaceRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class HOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        FontFaceRecord fontFaceRecord = new FontFaceRecord(r[0]);
        // setFontFace stores whatever ColorReader.readColor returns, and no other field is read
        // here.
        fontFaceRecord.setFontFace(ColorReader.readColor(new InputStreamReader2(output)));
        r[0] = fontFaceRecord;
        return true;
    }
}
