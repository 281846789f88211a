/*
 * Supplies a FlagRecord for ByteRecordReader's inherited parse, which stores one readByte value in
 * it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.FlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class FlagReader extends ByteRecordReader {
    @Override
    public StyleElement createElement() {
        return new FlagRecord();
    }
}
