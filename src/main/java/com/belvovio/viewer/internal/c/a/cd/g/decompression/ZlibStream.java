/*
 * Exposes a GzipStream as an OutputSink that can only be read or written in sequence. The
 * constructors build the GzipStream around the caller's sink, and read, write and flush pass
 * straight through to it, while CanRead and CanWrite ask the GzipStream's underlying stream.
 * Length, setting Position, seeking and resizing all throw NotSupportedException, and Position is
 * read from the codec's byte totals. One disposed flag backs every check: once close or dispose
 * has run, the checked members throw ObjectDisposedException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.decompression;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.c.a.cd.core.support.MemberName;
import com.belvovio.viewer.internal.io.file.OutputSink;

class ZlibStream extends OutputSink {
    private boolean disposed;
    private GzipStream baseStream;

    /**
     * Forwards to the full constructor with memory 6 and leaveOpen false.
     */
    ZlibStream(OutputSink stream, int compress, ZlibCallback callback)
    {
        this(stream, compress, 6, false, callback);
    }

    ZlibStream(OutputSink stream, int compressionLevel, int memory, boolean leaveOpen, ZlibCallback callback) {
        // The fixed 1950 is passed to GzipStream unchanged; the base stream is set only here and
        // never replaced afterwards.
        setBaseStream(new GzipStream(stream, compressionLevel, memory, 1950, leaveOpen, callback));
    }

    @Override
    @MemberName(text = "CanRead")
    public boolean canRead() {
        if (disposed) {
            throw new ObjectDisposedException("ZlibStream");
        }
        return getBaseStream().getUnderlyingStream().canRead();
    }

    @Override
    @MemberName(text = "CanSeek")
    public boolean canSeek() {
        return false;
    }

    @Override
    @MemberName(text = "CanWrite")
    public boolean canWrite() {
        if (disposed) {
            throw new ObjectDisposedException("ZlibStream");
        }
        return getBaseStream().getUnderlyingStream().canWrite();
    }

    @Override
    @MemberName(text = "Length")
    public long getLength()
    {
        throw new NotSupportedException();
    }

    @Override
    @MemberName(text = "Position")
    public long getPosition() {
        // Mode 0 reports the codec's output total and mode 1 its input total; any other mode
        // reports 0.
        if (getBaseStream().getStreamMode() == 0) {
            return getBaseStream().getCodec().getTotalBytesOut();
        }
        else if (getBaseStream().getStreamMode() == 1) {
            return getBaseStream().getCodec().getTotalBytesIn();
        }
        return 0;
    }

    @Override
    @MemberName(text = "Position")
    public void setPosition(long value)
    {
        throw new NotSupportedException();
    };

    @MemberName(text = "BaseStream")
    final GzipStream getBaseStream() {
        return this.baseStream;
    }

    @MemberName(text = "BaseStream")
    private void setBaseStream(GzipStream value) {
        baseStream = value;
    }

    @Override
    public void close() {
        // releaseResources runs its body once, so a second close or dispose does not close the
        // base stream again.
        releaseResources(true);
        Sink.consume(this);
    }

    @Override
    public void flush() {
        if (disposed) {
            throw new ObjectDisposedException("ZlibStream");
        }

        getBaseStream().flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException("ZlibStream");
        }

        return getBaseStream().read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin)
    {
        throw new NotSupportedException();
    }

    @Override
    public void setLength(long value)
    {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException("ZlibStream");
        }

        getBaseStream().write(buffer, offset, count);
    }

    @Override
    public final void dispose() {
        releaseResources(true);
        Sink.consume(this);
    }

    protected void releaseResources(boolean disposing) {
        // The flag guard means the base stream is closed at most once; with disposing false only
        // the flag is set.
        if (!this.disposed) {
            if (disposing && getBaseStream() != null) {
                getBaseStream().close();
            }

            this.disposed = true;
        }
    }
}
