/*
 * Reads an ArrayRecord: a header, an Int32 count, then one fill record.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.ArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.ElementRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ComplexRecordReader {
    public static ArrayRecord readRecord(BinaryReader binaryReader) {
        ArrayRecord result = new ArrayRecord();
        result.setMeta(HeaderReader2.readHeader(binaryReader));
        result.setCount(binaryReader.readInt32());
        // The items array always holds exactly one fill record, whatever count was just read.
        ElementRecord[] items = new ElementRecord[]{FillRecordReader.readFillRecord(binaryReader)};
        result.setItems(items);
        return result;
    }
}
