/*
 * Supplies a ByteOffsetRecord as the element that ByteRecordReader's inherited single-byte parse
 * then fills.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ByteOffsetRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class ByteOffsetReader extends ByteRecordReader {
    @Override
    public StyleElement createElement() {
        return new ByteOffsetRecord();
    }
}
