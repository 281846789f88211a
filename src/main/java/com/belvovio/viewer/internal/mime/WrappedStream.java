/*
 * Passes each stream operation straight to an inner SeekableStream and keeps no buffer or state of
 * its own, so position, length and capabilities are those of the inner stream.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.io.SeekableStream;

class WrappedStream extends StreamUtils
{
    /**
     * Leaves inner null. Only close checks for that; every other member dereferences inner
     * directly.
     */
    WrappedStream()
    {

    }

    WrappedStream(SeekableStream inner)
    {
        this.inner = inner;
    }

    private SeekableStream inner;

    final SeekableStream getInner()
    {
        return inner;
    }

    @Override
    public boolean canRead()
    {
        return inner.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return inner.canSeek();
    }

    @Override
    public boolean canWrite()
    {
        return inner.canWrite();
    }

    @Override
    public long getLength()
    {
        return inner.getLength();
    }

    @Override
    public long getPosition()
    {
        return inner.getPosition();
    }

    @Override
    public void setPosition(long value)
    {
        inner.setPosition(value);
    }

    /**
     * Closing the wrapper also closes the inner stream, so the inner stream cannot be used
     * afterwards.
     */
    @Override
    public void close()
    {
        if (inner != null)
        {
            inner.close();
        }
    }

    /**
     * Adds nothing of its own; the inner stream is closed in close.
     */
    @Override
    protected void dispose(boolean disposing)
    {
        super.dispose(disposing);
    }

    @Override
    public void flush()
    {
        inner.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        return inner.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin)
    {
        return inner.seek(offset, origin);
    }

    @Override
    public void setLength(long value)
    {
        inner.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        inner.write(buffer, offset, count);
    }
}
