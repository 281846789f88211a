/*
 * Builds a NameRecord from the stream in a fixed order: a rectangle, a character count, then that
 * many two-byte characters, which are decoded with the Unicode charset into the name.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.NameRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.encoding2.Charsets;

/**
 * Class CompressedRecordFactory.
 */
public final class CompressedRecordFactory {
    public static NameRecord create(Element2 targetRecord, InputStreamReader2 inputStream, int tag, long value) {
        NameRecord record = new NameRecord(targetRecord);
        record.setKind(tag);
        record.setValue(value);
        record.copyBoundsTo(RectIo.readRect(inputStream));
        // The count stored as the index also sizes the text read, so it counts characters, not
        // bytes. A count of 5 reads 10 bytes.
        record.setIndex(inputStream.readInt());

        // two bytes per character
        byte[] bytes = inputStream.readBytes(record.getIndex() * 2);
        String description = Charsets.getUnicode().getString(bytes);

        record.setName(description);
        return record;
    }
}
