/*
 * Reads and writes an ArrayRecord whose entries are nested records, decoded and encoded by the
 * EmfPlus reader and writer. read builds the record, asks the reader for as many entries as the
 * record's count, and stores them. write hands the stored entries and the page cursor's writer to
 * the EmfPlus writer.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordReader;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordWriter;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.binary.ArrayRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Class ObjectListRecordHandler.
 */
public final class ObjectListRecordHandler {

    public static boolean read(Element2[] targetRef, InputStreamReader2 stream, int tag, int value, RasterizationState state) {
        ArrayRecord record = new ArrayRecord(targetRef[0]);
        record.setTag(tag);
        record.setValue(value);

        EmfPlusRecordReader factory = new EmfPlusRecordReader(state, stream);

        // The number of entries requested comes from getCount on the record after its tag and
        // value are set.
        BaseRecord[] entries = factory.readRecords(record.getCount());
        // A null result becomes an empty array, so the stored entries are never null when write
        // passes them on.
        if (entries == null) {
            entries = new BaseRecord[0];
        }

        record.setEntries(entries);
        targetRef[0] = record;

        // The slot is replaced even when no entries were read. In that case false tells the caller
        // the list came back empty.
        return record.getEntries().length > 0;
    }

    public static void write(Element2 el, BinaryWriter output, PageCursor cursor) {
        ArrayRecord record = TypeHelper.cast(el, ArrayRecord.class);

        EmfPlusRecordWriter factory = new EmfPlusRecordWriter(output, cursor);
        factory.writeRecords(record.getEntries());
    }
}
