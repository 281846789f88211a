/*
 * Wraps another Stream so that each overridden operation, covering reads, writes, seeks, flush,
 * and the length and position accessors, runs while holding one private monitor per wrapper. Calls
 * from different threads through the same wrapper are therefore serialized. Each call takes the
 * lock on its own, so a seek followed by a read is two separate lock holds, and another thread's
 * call can run between them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO;

class SynchronizedStream extends Stream {
    private Stream stream;
    /**
     * Private monitor guarding every delegated call; since outside code cannot reach it, callers
     * cannot hold it across several calls to group them.
     */
    private Object lock;

    /**
     * Each wrapper creates its own lock, so two wrappers built around the same stream do not
     * exclude each other.
     */
    SynchronizedStream(Stream stream) {
        this.stream = stream;
        this.lock = new Object();
    }

    @Override
    public boolean canRead() {
        synchronized (lock) {
            return stream.canRead();
        }
    }

    @Override
    public boolean canSeek() {
        synchronized (lock) {
            return stream.canSeek();
        }
    }

    @Override
    public boolean canWrite() {
        synchronized (lock) {
            return stream.canWrite();
        }
    }

    @Override
    public long getLength() {
        synchronized (lock) {
            return stream.getLength();
        }
    }

    @Override
    public long getPosition() {
        synchronized (lock) {
            return stream.getPosition();
        }
    }

    @Override
    public void setPosition(long value) {
        synchronized (lock) {
            stream.setPosition(value);
        }
    }

    @Override
    public void flush() {
        synchronized (lock) {
            stream.flush();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        synchronized (lock) {
            return stream.read(buffer, offset, count);
        }
    }

    @Override
    public int readByte() {
        synchronized (lock) {
            return stream.readByte();
        }
    }

    @Override
    public long seek(long offset, int origin) {
        synchronized (lock) {
            return stream.seek(offset, origin);
        }
    }

    @Override
    public void setLength(long value) {
        synchronized (lock) {
            stream.setLength(value);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        synchronized (lock) {
            stream.write(buffer, offset, count);
        }
    }

    @Override
    public void writeByte(byte value) {
        synchronized (lock) {
            stream.writeByte(value);
        }
    }
}
