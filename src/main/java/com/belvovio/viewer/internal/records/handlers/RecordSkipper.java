/*
 * Builds a CodeRecord from the given tag and value, then moves the stream past the rest of the
 * record without decoding it. At most one int is kept.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.binary.CodeRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Class RecordSkipper.
 */
public final class RecordSkipper {

    public static boolean read(Element2[] targetRef, InputStreamReader2 stream, int tag, int value) {
        CodeRecord record = new CodeRecord(targetRef[0]);
        record.setTag(tag);
        record.setValue(value);

        // skip the rest of the record relative to the current position
        if(record.getSize() > 8) {
            record.setMagic(stream.readInt());
            stream.getSink().seek(record.getSize() - 8, 1);
        } else {
            stream.getSink().seek(record.getSize() - 4, 1);
        }

        targetRef[0] = record;
        return true;
    }
}
