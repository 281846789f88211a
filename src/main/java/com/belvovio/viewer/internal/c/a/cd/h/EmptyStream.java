/*
 * Stands in as a stream that holds no data. It reports that it can read, write and seek, yet its
 * length and position stay 0 and anything written is discarded, so callers can use it like any
 * other OutputSink. ProviderStreamSource keeps one shared instance as its default provider.
 */
package com.belvovio.viewer.internal.c.a.cd.h;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Empty stream implementation.
 
 */
class EmptyStream extends OutputSink {

    @Override
    protected void dispose(boolean b) {
        // Do nothing
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canRead() {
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
    public void setPosition(long l) {
        // Do nothing
    }

    @Override
    public void flush() {
        // Do nothing
    }

    @Override
    public long seek(long off, int origin) {
        return 0;
    }

    @Override
    public void setLength(long length) {
        // Do nothing
    }

    @Override
    public int readByte() {
        // -1 signals end of stream, since no byte is ever available.
        return -1;
    }

    @Override
    public void writeByte(byte b) {
        // Do nothing
    }

    @Override
    public int read(byte[] buf, int ofs, int size) {
        // Reports zero bytes read for any request and leaves buf untouched.
        return 0;
    }

    @Override
    public void write(byte[] buf, int ofs, int size) {
        // Do nothing
    }

    @Override
    public void dispose() {
        // Do nothing
    }
}
