/*
 * Supplies a ShortRecord for ByteRecordReader's inherited parse, so its stored value comes from a
 * single readByte call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ShortRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class ShortRecordReader extends ByteRecordReader {
    @Override
    public StyleElement createElement() {
        return new ShortRecord();
    }
}
