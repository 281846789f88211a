/*
 * Record type 16 that reads one int into the package-visible value field; it defines no
 * parseRecord of its own.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import java.io.IOException;

public final class IntTag extends RecordParser {
    int value;

    @Override
    public void readData(byte[] dataBuffer, int dataSize, int offset) throws StreamException, IOException {
        this.value = ByteReader.readInt(dataBuffer, dataSize);
    }

    public int getType() {
        return 16;
    }
}
