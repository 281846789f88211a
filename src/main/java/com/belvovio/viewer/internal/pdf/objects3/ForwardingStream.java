/*
 * Wraps another ByteSource as a write-only view. Bulk writes pass straight to inner, and getLength
 * and getPosition report inner's values. Reading, seeking, setting the position or length, and
 * single-byte writes all throw IllegalStateException. flush and close do nothing, so closing this
 * wrapper leaves inner open for whoever owns it.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class ForwardingStream extends com.belvovio.viewer.internal.core.common.visio.platform.lang.io.ByteSource {
    protected final com.belvovio.viewer.internal.core.common.visio.platform.lang.io.ByteSource inner;

    public ForwardingStream(com.belvovio.viewer.internal.core.common.visio.platform.lang.io.ByteSource inner) {
        this.inner = inner;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() throws Exception {
    }

    @Override
    public long seek(long offset, int from) {
        throw new IllegalStateException();
    }

    @Override
    public void setLength(long position) {
        throw new IllegalStateException();
    }

    @Override
    public int readByte() {
        throw new IllegalStateException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new IllegalStateException();
    }

    @Override
    public void writeByte(byte value) throws Exception {
        throw new IllegalStateException();
    }

    /**
     * Only this bulk write reaches inner; writeByte throws instead of forwarding.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) throws Exception {
        inner.write(buffer, offset, count);
    }

    /**
     * Matches the overrides: every read path throws, while buffer writes succeed.
     */
    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() throws Exception {
        return inner.getLength();
    }

    @Override
    public long getPosition() throws Exception {
        return inner.getPosition();
    }

    @Override
    public void setPosition(long value) {
        throw new IllegalStateException();
    }
}
