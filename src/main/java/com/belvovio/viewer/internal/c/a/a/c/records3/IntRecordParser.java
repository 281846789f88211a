/*
 * Base for records whose data is one int, read at the given offset into value; size is not used.
 */
package com.belvovio.viewer.internal.c.a.a.c.records3;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

public abstract class IntRecordParser extends RecordParser {
    protected int value;

    @Override
    public void readData(byte[] recordView, int offset, int size) throws StreamException, IOException {
        this.value = ByteReader.readInt(recordView, offset);
    }
}
