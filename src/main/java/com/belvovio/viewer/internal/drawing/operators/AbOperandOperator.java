/*
 * Wraps records[0] in a PictureRecordAb and reads an int that serves as the element count. It then
 * reads that many elements with one of two readers chosen by isFilled(), and puts the result back
 * into records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.Rect16Reader;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.drawing.records.PictureRecordAb;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class AbOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] recordBases, OutputSink output) {
        PictureRecordAb pictureRecordAb = new PictureRecordAb(recordBases[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        // The index must be set before the array is read, because getIndex() supplies the number
        // of elements to read.
        pictureRecordAb.setIndex(input.readInt());
        // isFilled() is evaluated on the new record after the index is set. True selects
        // Rect16Reader and false selects RectReader2, and either result is wrapped with
        // ArrayUtils2.wrap.
        if (pictureRecordAb.isFilled()) {
            pictureRecordAb.setPicture(ArrayUtils2.wrap(Rect16Reader.readRect16Array(pictureRecordAb.getIndex(), input)));
        } else {
            pictureRecordAb.setPicture(ArrayUtils2.wrap(RectReader2.readRectArray(pictureRecordAb.getIndex(), input)));
        }
        recordBases[0] = pictureRecordAb;
        return true;
    }
}
