/*
 * A stream that holds no data: it claims read, write and seek support, discards every write,
 * reports position and length 0, and returns no data from reads.
 */
package com.belvovio.viewer.internal.core.compat.runtime.system.io;

import com.belvovio.viewer.internal.core.compat.runtime.exceptions.NotSupportedException2;

class PairOperandsB extends Stream2 {
    public PairOperandsB() {
    }

    @Override
    public void writeByte(byte value) {

    }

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
    public long getPosition() {
        return 0L;
    }

    @Override
    public long getLength() {
        return 0L;
    }

    @Override
    public void setPosition(long value) {
        // The only member that throws; seek, by contrast, ignores its arguments and returns 0.
        throw new NotSupportedException2("The NullStream does not support setPosition operation.");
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
        // Returns -1 to mean no byte, while the array read reports 0 bytes.
        return -1;
    }

    @Override
    public long seek(long offset, int origin) {
        return 0L;
    }

    @Override
    public void setLength(long length) {
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
    }
}
