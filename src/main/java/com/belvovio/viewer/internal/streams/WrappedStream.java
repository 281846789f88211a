/*
 * Buffers everything written into an inner Stream2 and delivers it to an OutputStream only when
 * the stream is disposed. Every read, write, seek, length and position call goes straight to the
 * inner stream, so the output sees nothing before disposal. Disposal copies the buffered content
 * once and then disposes the inner stream; later disposals do nothing.
 */
package com.belvovio.viewer.internal.streams;

import com.belvovio.viewer.internal.c.a.i.internal.streams.StreamUtils;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import java.io.Closeable;
import java.io.OutputStream;
import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

/**
 * Stream that wraps an output stream.
 * An inner stream is used to store the content of the stream
 * until it is disposed; then the content is copied to the output stream.
 */
public final class WrappedStream extends Stream2 implements Closeable
{
    private final Stream2 innerStream;
    private final OutputStream output;
    /**
     * Cleared after the first disposal, so the copy to output happens at most once.
     */
    private boolean isOpen = true;

    private static final ReferenceQueue<WrappedStream> referenceQueue;

    static
    {
        referenceQueue = new ReferenceQueue<>();
    }

    public WrappedStream(OutputStream outputStream)
    {
        this.output = outputStream;
        // The default inner stream is a MemoryStream2 created with 1 << 20, that is 1048576.
        this.innerStream = new MemoryStream2(1 << 20);
        new PhantomReference<>(this, referenceQueue);
    }

    public WrappedStream(OutputStream outputStream, Stream2 innerStream)
    {
        this.output = outputStream;
        // A caller-supplied inner stream is disposed by this class when it is disposed, so it must
        // not be used afterwards.
        this.innerStream = innerStream;
        new PhantomReference<>(this, referenceQueue);
    }

    @Override
    public boolean canRead()
    {
        return innerStream.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return innerStream.canSeek();
    }

    @Override
    public boolean canWrite()
    {
        return innerStream.canWrite();
    }

    @Override
    public long getLength()
    {
        return innerStream.getLength();
    }

    @Override
    public long getPosition()
    {
        return innerStream.getPosition();
    }

    @Override
    public void setPosition(long value)
    {
        innerStream.setPosition(value);
    }

    @Override
    public void flush()
    {
        innerStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        return innerStream.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin)
    {
        return innerStream.seek(offset, origin);
    }

    @Override
    public void setLength(long value)
    {
        innerStream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        innerStream.write(buffer, offset, count);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing && isOpen)
        {
            super.dispose(true);
            // The copy must come before the inner stream is disposed, because it reads the
            // buffered content from that stream; the output stream itself is not closed here.
            StreamUtils.copyTo(innerStream, output, 0L);
            innerStream.dispose();
            this.isOpen = false;
        }
    }
}
