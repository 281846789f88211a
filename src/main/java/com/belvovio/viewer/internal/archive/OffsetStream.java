/*
 * Presents a read-only view of another stream whose position 0 is wherever that stream stood when
 * the view was built. Reads and length pass straight through, while position, setPosition and seek
 * shift by the captured base offset in each direction. Writing or resizing throws, and both close
 * and dispose dispose the inner stream.
 */
package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.core.libs.ported.runtime.system.Drawable;
import com.belvovio.viewer.internal.core.libs.ported.runtime.system.io.OutputStream2;

public class OffsetStream extends OutputStream2 implements Drawable {
    private long baseOffset;
    private OutputStream2 inner;

    public OffsetStream(OutputStream2 inner)
            throws Exception {
        // Captured once, e.g. a view created at inner position 512 reports an inner position of
        // 600 as 88.
        this.baseOffset = inner.position();

        this.inner = inner;
    }

    @Override
    public int readByte()
            throws Exception {
        return this.inner.readByte();
    }

    @Override
    public void writeByte(byte value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] buffer, int offset, int len)
            throws Exception {
        return this.inner.read(buffer, offset, len);
    }

    @Override
    public void write(byte[] buffer, int offset, int len)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canRead()
            throws Exception {
        return this.inner.canRead();
    }

    @Override
    public boolean canSeek()
            throws Exception {
        return this.inner.canSeek();
    }

    @Override
    public boolean canWrite()
    {
        return false;
    }

    @Override
    public void flush()
            throws Exception {
        this.inner.flush();
    }

    @Override
    public long length()
            throws Exception {
        return this.inner.length();
    }

    @Override
    public long position()
            throws Exception {
        return this.inner.position() - this.baseOffset;
    }

    @Override
    public void setPosition(long pos)
            throws Exception {
        // setPosition(0) moves the inner stream back to where it stood when the view was built.
        this.inner.setPosition(this.baseOffset + pos);
    }

    @Override
    public long seek(long offset, int origin)
            throws Exception {
        long newPos = this.inner.seek(this.baseOffset + offset, origin);
        return newPos - this.baseOffset;
    }

    @Override
    public void setLength(long length)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispose() {
        // Exceptions from the inner dispose are dropped here, while close lets them propagate.
        try {
            this.inner.dispose();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void close()
            throws Exception {
        this.inner.dispose();
    }
}
