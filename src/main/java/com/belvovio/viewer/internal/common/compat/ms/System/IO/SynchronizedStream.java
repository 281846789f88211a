/*
 * Wraps another Stream and forwards each overridden member to it while holding one lock object, so
 * calls made through the same wrapper run one at a time. Each forwarded call locks on its own, so
 * a sequence such as seek and then read is not atomic as a whole. Calls made directly on the
 * wrapped stream bypass the lock.
 */
package com.belvovio.viewer.internal.common.compat.ms.System.IO;

class SynchronizedStream extends Stream {

    SynchronizedStream(Stream source) {
        this.source = source;
        // The lock object is private and created here, so only this wrapper's own methods contend
        // for it. Two wrappers around the same stream use different locks and do not exclude each
        // other.
        this.slock = new Object();
    }

    @Override
    public boolean canRead() {
        synchronized (this.slock) {
            return this.source.canRead();
        }
    }

    @Override
    public boolean canSeek() {
        synchronized (this.slock) {
            return this.source.canSeek();
        }
    }

    @Override
    public boolean canWrite() {
        synchronized (this.slock) {
            return this.source.canWrite();
        }
    }

    @Override
    public long getLength() {
        synchronized (this.slock) {
            return this.source.getLength();
        }
    }

    @Override
    public long getPosition() {
        synchronized (this.slock) {
            return this.source.getPosition();
        }
    }

    @Override
    public void setPosition(long value) {
        synchronized (this.slock) {
            this.source.setPosition(value);
        }
    }

    @Override
    public void flush() {
        synchronized (this.slock) {
            this.source.flush();
        }
    }

    @Override
    public void close() {
        synchronized (this.slock) {
            // The finally block makes the base close run even when closing the wrapped stream
            // throws; that exception still reaches the caller afterwards.
            try {
                this.source.close();
            } finally {
                super.close();
            }
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        synchronized (this.slock) {
            return this.source.read(buffer, offset, count);
        }
    }

    @Override
    public int readByte() {
        synchronized (this.slock) {
            return this.source.readByte();
        }
    }

    @Override
    public long seek(long offset, int origin) {
        synchronized (this.slock) {
            return this.source.seek(offset, origin);
        }
    }

    @Override
    public void setLength(long value) {
        synchronized (this.slock) {
            this.source.setLength(value);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        synchronized (this.slock) {
            this.source.write(buffer, offset, count);
        }
    }

    @Override
    public void writeByte(byte value) {
        synchronized (this.slock) {
            this.source.writeByte(value);
        }
    }

    private Stream source;
    private Object slock;
}
