/*
 * Behaves as a stream with no content: length, position, read and seek all return 0, and readByte
 * returns -1 as if at end of data. Writes, position and length changes, flushes and disposal do
 * nothing. All three capability checks report true, so callers that test them carry on and simply
 * see no data.
 */
package com.belvovio.viewer.internal.drawing3.streams;

import com.belvovio.viewer.internal.io.stream2.Stream2;

class EmptyStream extends Stream2 {
    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void setPosition(long value) {
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return 0;
    }

    @Override
    public int readByte() {
        return -1;
    }

    @Override
    public long seek(long offset, int origin) {
        return 0;
    }

    @Override
    public void setLength(long value) {
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
    }

    @Override
    public void writeByte(byte value) {
    }

    @Override
    public void dispose() {

    }

    @Override
    protected void dispose(boolean disposing) {
    }
}
