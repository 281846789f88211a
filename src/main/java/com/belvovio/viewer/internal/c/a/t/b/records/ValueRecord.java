/*
 * Reads one int from the body under record type 0x0010 and keeps it. With no renderRecord
 * override, rendering is left to Record.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import java.io.IOException;

/**
 * The value record.
 */
public final class ValueRecord extends Record {
    /**
     * Package-private, so code in the same package can read it after readBody.
     */
    int value;

    @Override
    public void readBody(byte[] recordBytes, int offset, int dataSize) throws ImageException, IOException {
        this.value = BinaryUtils.readInt(recordBytes, offset);
    }

    @Override
    public int getRecordType() {
        return 0x0010;
    }
}
