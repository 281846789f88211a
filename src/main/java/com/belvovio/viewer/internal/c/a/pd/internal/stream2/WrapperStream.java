/*
 * Base for streams that decorate another Stream. Each overridden capability check, length,
 * position, timeout, seek, read, write and flush is passed unchanged to the inner stream, so a
 * subclass overrides only the members whose behaviour it changes. The wrapper owns its inner
 * stream, which is disposed along with it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stream2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Contracts;

public abstract class WrapperStream extends Stream
{
    /**
     * Assigned only in the constructor, so every forwarding method works on the same stream for
     * the wrapper's lifetime.
     */
    private Stream innerStream;

    protected WrapperStream(Stream innerStream)
    {
        // Checks the argument up front, so the forwarding methods carry no null checks of their
        // own.
        Contracts.requires(innerStream != null);
        this.innerStream = innerStream;
    }

    @Override
    public boolean canRead()
    {
        return this.innerStream.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return this.innerStream.canSeek();
    }

    @Override
    public boolean canWrite()
    {
        return this.innerStream.canWrite();
    }

    @Override
    public long getLength()
    {
        return this.innerStream.getLength();
    }

    @Override
    public void setLength(long value)
    {
        this.innerStream.setLength(value);
    }

    @Override
    public long getPosition()
    {
        return this.innerStream.getPosition();
    }

    @Override
    public void setPosition(long value)
    {
        this.innerStream.setPosition(value);
    }

    @Override
    public int getReadTimeout()
    {
        return this.innerStream.getReadTimeout();
    }

    @Override
    public void setReadTimeout(int value)
    {
        this.innerStream.setReadTimeout(value);
    }

    @Override
    public boolean canTimeout()
    {
        return this.innerStream.canTimeout();
    }

    @Override
    public int getWriteTimeout()
    {
        return this.innerStream.getWriteTimeout();
    }

    @Override
    public void setWriteTimeout(int value)
    {
        this.innerStream.setWriteTimeout(value);
    }

    @Override
    public long seek(long offset, int origin)
    {
        return this.innerStream.seek(offset, origin);
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        // The byte count comes straight from the inner stream, including any short read.
        return this.innerStream.read(buffer, offset, count);
    }

    @Override
    public int readByte()
    {
        return this.innerStream.readByte();
    }

    @Override
    public void flush()
    {
        this.innerStream.flush();
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        this.innerStream.write(buffer, offset, count);
    }

    @Override
    public void writeByte(byte value)
    {
        this.innerStream.writeByte(value);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // The inner stream is disposed only on explicit disposal (disposing true). The base
        // cleanup runs in either case, after the inner stream.
        if (disposing)
        {
            this.innerStream.dispose();
        }
        super.dispose(disposing);
    }
}
