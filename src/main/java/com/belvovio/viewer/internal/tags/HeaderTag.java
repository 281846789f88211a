/*
 * Record type 23 that decodes a TagHeader from the buffer and keeps it in header; it defines no
 * parseRecord of its own.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.imaging.core.engine.common.structs.TagHeader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import java.io.IOException;

public final class HeaderTag extends RecordParser {
    TagHeader header;

    @Override
    public void readData(byte[] dataBuffer, int dataSize, int offset) throws StreamException, IOException {
        // Each call makes a new TagHeader, replacing any earlier one.
        this.header = new TagHeader();
        // offset past the header; not used any further
        int nextOffset = dataSize + this.header.read(dataBuffer, dataSize);
    }

    public int getType() {
        return 23;
    }
}
