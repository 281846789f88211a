/*
 * Reads a single int at offset into value and ignores length; getType reports 48.
 */
package com.belvovio.viewer.internal.icc.tag;

import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;

import java.io.IOException;

public final class IntTagReader extends RecordParser {
    
    int value;
    
    @Override
    public void readData(byte[] data, int offset, int length) throws StreamException, IOException {
        // Only the four bytes at offset are read; the rest of the record is not examined.
        this.value = ByteReader.readInt(data, offset);
    }
 
    public int getType() {
        return 48;
    }
    
}
