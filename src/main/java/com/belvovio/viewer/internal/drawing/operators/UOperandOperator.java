/*
 * Parses a TextRecordU from the sink: four ints, an array of shorts, optional decoded text, a run
 * array and an optional trailing value. Bits of getY() and the value of getCount() decide which
 * optional parts are present.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.c.a.cd.g.cM.ArrayReader;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.ColorReader;
import com.belvovio.viewer.internal.format.readers.SizeArrayReader;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.TextRecordU;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class UOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        TextRecordU textRecordU = new TextRecordU(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        textRecordU.setX(input.readInt());
        textRecordU.setY(input.readInt());
        textRecordU.setCount(input.readInt());
        textRecordU.setSize(input.readInt());
        // getSize4() gives the number of shorts read into the codes.
        textRecordU.setCodes(ArrayReader.readShorts(textRecordU.getSize4(), input));
        // When mask 1 is set in y, the codes already read are converted to text without reading
        // any more bytes. For example, y = 5 decodes text and y = 2 does not.
        if ((textRecordU.getY() & 1) == 1) {
            textRecordU.setText(ArrayReader.shortsToString(textRecordU.getCodes()));
        }
        int runCount = 1;
        // When mask 4 is set in y only one run is read, otherwise getSize4() runs are read. So y =
        // 5 reads 1 run and y = 2 reads getSize4() runs.
        if ((textRecordU.getY() & 4) != 4) {
            runCount = textRecordU.getSize4();
        }
        textRecordU.setRuns(SizeArrayReader.readSizeArray(runCount, input));
        // The trailing value is read with ColorReader only when count is exactly 1. It must stay
        // last, because it follows the runs in the stream.
        if (textRecordU.getCount() == 1) {
            textRecordU.setFont(ColorReader.readColor(input));
        }
        r[0] = textRecordU;
        return true;
    }
}
