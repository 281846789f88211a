/*
 * Wraps another Stream2 and runs each overridden call on it inside one private lock object, so
 * calls made through the wrapper from several threads never overlap on the inner stream. Each
 * method holds the lock only for its own call, so a sequence such as seek followed by read can
 * still be interleaved with other threads' calls. Because the lock is a private object,
 * synchronizing on the wrapper itself does not exclude its methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles;

class SynchronizedStream extends Stream2 {
    /**
     * One lock shared by every method, created per wrapper.
     */
    private final Object lock;
    private final Stream2 inner;

    SynchronizedStream(Stream2 stream) {
        this.inner = stream;
        this.lock = new Object();
    }

    @Override
    public boolean canRead() {
        synchronized (this.lock) {
            return this.inner.canRead();
        }
    }

    @Override
    public boolean canSeek() {
        synchronized (this.lock) {
            return this.inner.canSeek();
        }
    }

    @Override
    public boolean canWrite() {
        synchronized (this.lock) {
            return this.inner.canWrite();
        }
    }

    @Override
    public long getLength() {
        synchronized (this.lock) {
            return this.inner.getLength();
        }
    }

    @Override
    public long getPosition() {
        synchronized (this.lock) {
            return this.inner.getPosition();
        }
    }

    @Override
    public void setPosition(long position) {
        synchronized (this.lock) {
            this.inner.setPosition(position);
        }
    }

    @Override
    public void flush() {
        synchronized (this.lock) {
            this.inner.flush();
        }
    }

    @Override
    public void close() {
        synchronized (this.lock) {
            // The inner stream is closed under the lock, and the base close runs in finally, so
            // the wrapper is closed even if the inner close throws.
            try {
                this.inner.close();
            } finally {
                super.close();
            }
        }
    }

    @Override
    public int read(byte[] array, int offset, int count) {
        synchronized (this.lock) {
            return this.inner.read(array, offset, count);
        }
    }

    @Override
    public int readByte() {
        synchronized (this.lock) {
            return this.inner.readByte();
        }
    }

    @Override
    public long seek(long offset, int origin) {
        synchronized (this.lock) {
            return this.inner.seek(offset, origin);
        }
    }

    @Override
    public void setLength(long value) {
        synchronized (this.lock) {
            this.inner.setLength(value);
        }
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        synchronized (this.lock) {
            this.inner.write(array, offset, count);
        }
    }

    @Override
    public void writeByte(byte value) {
        synchronized (this.lock) {
            this.inner.writeByte(value);
        }
    }
}
