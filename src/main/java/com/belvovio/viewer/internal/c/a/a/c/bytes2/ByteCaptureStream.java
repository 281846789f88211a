/*
 * A RecordParser subclass that keeps a private copy of the last byte span passed to readData and
 * returns its constructor argument from getType.
 */
package com.belvovio.viewer.internal.c.a.a.c.bytes2;

import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

public class ByteCaptureStream extends RecordParser {
    private byte[] buffer;
    private int size;

    public ByteCaptureStream(int size) {
        this.size = size;
        this.buffer = null;
    }

    @Override
    public void readData(byte[] buffer, int startIndex, int length) throws StreamException, IOException {
        // Each call allocates a new array of exactly length bytes, replacing any earlier capture;
        // a length of zero leaves an empty array.
        this.buffer = new byte[length];
        for (int i = 0; i < length; i++) {
            this.buffer[i] = buffer[startIndex + i];
        }
    }

    public int getType() {
        return size;
    }
}
