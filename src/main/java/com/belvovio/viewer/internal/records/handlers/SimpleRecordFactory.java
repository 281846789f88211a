/*
 * Builds a FillRecord2 holding only the given tag and value. It reads nothing from the stream, so
 * the stream position is unchanged.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.FillRecord2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Class SimpleRecordFactory.
 */
public final class SimpleRecordFactory {
    public static FillRecord2 create(Element2 targetRecord, InputStreamReader2 inputStream, int tag, long value) {
        FillRecord2 record = new FillRecord2(targetRecord);
        record.setValue(tag);
        record.setTimestamp(value);

        return record;
    }
}
