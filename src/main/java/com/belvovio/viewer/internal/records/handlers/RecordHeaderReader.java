/*
 * Builds a ShortRecord from the given size and records values plus 16 bytes of header fields, then
 * seeks by the padding value read last, with origin 1.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ShortRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class RecordHeaderReader {
    public static ShortRecord readHeader(Element2 element, InputStreamReader2 reader, int size, long records) {
        ShortRecord shortRecord = new ShortRecord(element);
        shortRecord.setValue(size);
        shortRecord.setTimestamp(records);
        shortRecord.setShortValue(reader.readInt16());
        // This 16-bit field only advances the stream and is not stored.
        reader.readInt16();
        shortRecord.setWidth(reader.readInt32());
        shortRecord.setReserved(reader.readInt32());
        shortRecord.setPadding(reader.readInt32());
        reader.getBaseStream().seek(shortRecord.getPadding(), 1);
        return shortRecord;
    }

}
