/*
 * Parses a TextRecordAc from the sink: three ints, one RectReader2 value and a string, then
 * whatever bytes are left of the record's declared length. The result is stored in records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.c.a.cd.g.cM.ArrayReader;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.TextRecordAc;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class AcOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] records, OutputSink output) {
        TextRecordAc textRecordAc = new TextRecordAc(records[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        // The position is captured before any read, so the bytes consumed by the fixed fields and
        // the string can be measured afterwards.
        long start = output.getPosition();
        textRecordAc.setX(input.readInt());
        textRecordAc.setY(input.readInt());
        textRecordAc.setSize(input.readInt());
        textRecordAc.setMatrix(RectReader2.readRect(input).getValue());
        // getSize5() gives the length passed to ArrayReader.readString.
        textRecordAc.setText(ArrayReader.readString(textRecordAc.getSize5(), input));
        // the rest of the record after the fields read above is kept as raw bytes
        long remaining = textRecordAc.getLength() - (output.getPosition() - start);
        // If the fields consumed getLength() bytes or more, remaining is zero or negative and no
        // bytes are read. For example, a length of 40 with 28 bytes consumed reads 12 bytes.
        textRecordAc.setData(input.readBytes(remaining > 0 ? (int) remaining : 0));
        records[0] = textRecordAc;
        return true;
    }
}
