/*
 * Reads a single 32-bit signature into a new packed header. Other readers call it first when a
 * record starts with a header.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.PackedHeader;
import com.belvovio.viewer.internal.io7.RecordReader;

class RecordHeaderReader {

    public static PackedHeader readRecordHeader(RecordReader reader) {
        PackedHeader result = new PackedHeader();
        result.setSignature(reader.readInt32());
        return result;
    }
}
