/*
 * Fills a ListRecord with the item collection returned by the parser's releaseResources() object;
 * nothing is read from the stream, and recordLength is not used.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.ListRecord;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

public class ListRecordHandler extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int recordLength) {
        // Records of any other type are left untouched.
        ListRecord record = TypeHelper.cast(unknownRecord, ListRecord.class);
        if (record == null) {
            return;
        }
        record.setItems(parser.releaseResources().getItems());
    }
}
