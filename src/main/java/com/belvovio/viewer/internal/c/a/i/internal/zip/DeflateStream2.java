/*
 * Stream2 wrapper that forwards reads, writes, flushes and settings to a ChartCategoryData engine
 * created in the constructor. Every public I/O method and most setters refuse to run once the
 * stream is disposed. Seeking, length changes and positioning are not supported, and length and
 * position are read from the engine's inner counters according to its direction. The static
 * helpers give ChartCategoryData a factory that wraps the streams it supplies in DeflateStream2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.zip;

import com.belvovio.viewer.internal.io.stream2.Stream2;

public class DeflateStream2 extends Stream2 implements com.belvovio.viewer.internal.sync.Disposable
{

    private static final String STREAM_NAME = "DeflateStream";
    /**
     * Owns the wrapped stream, buffer, level and counters; every operation goes through it.
     */
    ChartCategoryData _engine;
    /**
     * Set once by releaseResources; later calls to guarded methods throw ObjectDisposedException.
     */
    private boolean disposed;

    public DeflateStream2(Stream2 stream, int bufferSize)
    {
        // Level 6 is the default used by the constructors that take no level.
        this(stream, bufferSize, 6, false);
    }

    public DeflateStream2(Stream2 stream, int bufferSize, int level)
    {
        this(stream, bufferSize, level, false);
    }

    public DeflateStream2(Stream2 stream, int bufferSize, boolean leaveOpen)
    {
        this(stream, bufferSize, 6, leaveOpen);
    }


    public DeflateStream2(Stream2 stream, int bufferSize, int level,
                          boolean leaveOpen)
    {
        // The engine receives leaveOpen, which decides whether closing it also closes the wrapped
        // stream.
        this._engine = new ChartCategoryData(stream, bufferSize, level, 1951, leaveOpen);
    }

    /**
     * The factory builds each stream with the level ChartCategoryData passes in.
     */
    public static byte[] compress(String text)
    {
        return ChartCategoryData.run(text,
                new ChartCategoryData.StreamFactory()
                {
                    @Override
                    public Stream2 create(Stream2 stream,
                                          int bufferSize, int level)
                    {
                        return new DeflateStream2(stream, bufferSize, level);
                    }
                });
    }

    public static byte[] compress(byte[] data)
    {
        return ChartCategoryData.run(data,
                new ChartCategoryData.StreamFactory()
                {
                    @Override
                    public Stream2 create(Stream2 stream,
                                          int bufferSize, int level)
                    {
                        return new DeflateStream2(stream, bufferSize, level);
                    }
                });
    }

    /**
     * This helper goes through run and the byte-returning decompress through runDirect; both build
     * streams with the default level.
     */
    public static String decompressToString(byte[] data)
    {
        return ChartCategoryData.run(data,
                new ChartCategoryData.StreamFactory2()
                {
                    @Override
                    public Stream2 create(Stream2 stream,
                                          int bufferSize)
                    {
                        return new DeflateStream2(stream, bufferSize);
                    }
                });
    }

    public static byte[] decompress(byte[] data)
    {
        return ChartCategoryData.runDirect(data,
                new ChartCategoryData.StreamFactory2()
                {
                    @Override
                    public Stream2 create(Stream2 stream,
                                          int bufferSize)
                    {
                        return new DeflateStream2(stream, bufferSize);
                    }
                });
    }

    /**
     * The getters here read engine fields without checking disposed, unlike the setters.
     */
    public int getLevel()
    {
        return this._engine.level;
    }

    public void setLevel(int level)
    {
        if (disposed)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException(STREAM_NAME);
        }
        this._engine.level = level;
    }

    public final int getBufferSize()
    {
        return this._engine.bufferSize;
    }

    public final void setBufferSize(int bufferSize)
    {
        if (disposed)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException(STREAM_NAME);
        }
        // The buffer size can only change before the engine has allocated its working buffer.
        if (this._engine.workBuffer != null)
        {
            throw new NodeWriter(
                    "The working buffer is already set.");
        }
        // Sizes under 128 are rejected, so 127 throws while 128 is accepted.
        if (bufferSize < 128)
        {
            throw new NodeWriter(
                    com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.format(
                            "Don't be silly. {0} bytes?? Use a bigger buffer.", new Object[]{bufferSize}));
        }
        this._engine.bufferSize = bufferSize;
    }

    /**
     * Returns the engine's resourceLoaded field, which is the value stored by setFlushMode.
     */
    public final int getFlushMode()
    {
        return this._engine.resourceLoaded;
    }

    public final void setFlushMode(int value)
    {
        if (disposed)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException(STREAM_NAME);
        }
        this._engine.resourceLoaded = value;
    }


    public long getTotalIn()
    {
        return this._engine.inner.getTotalIn();
    }


    public long getTotalOut()
    {
        return this._engine.inner.getTotalOut();
    }


    @Override
    public void close()
    {
        // Same release path as dispose; a second call does nothing because disposed is already
        // set.
        this.releaseResources(true);
        // Keeps this object reachable until release has finished.
        com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper.keepAlive(this);
    }


    protected void releaseResources(boolean disposing)
    {
        if (!this.disposed)
        {
            // With disposing false, only the flag is set and the engine is not closed.
            if (disposing && this._engine != null)
            {
                this._engine.close();
            }
            this.disposed = true;
        }
    }


    @Override
    public boolean canRead()
    {
        if (disposed)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException(STREAM_NAME);
        }
        return this._engine.stream.canRead();
    }


    @Override
    public boolean canSeek()
    {
        // Always false, matching the seek and setPosition overrides, which throw.
        return false;
    }


    @Override
    public boolean canWrite()
    {
        if (disposed)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException(STREAM_NAME);
        }
        return this._engine.stream.canWrite();
    }


    @Override
    public void flush()
    {
        if (disposed)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException(STREAM_NAME);
        }
        this._engine.flush();
    }


    @Override
    public long getLength()
    {
        // Only direction 1 reports a length, the inner total length; any other direction gives 0.
        if (this._engine.direction == 1)
        {
            return this._engine.inner.getTotalLength();
        }
        else
        {
            return 0;
        }
    }


    @Override
    public void setLength(long value)
    {
        throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException();
    }


    @Override
    public long getPosition()
    {
        // Before the engine has an inner object the position is 0; direction 0 reports bytes out,
        // direction 1 bytes in.
        if (this._engine.inner == null)
        {
            return 0;
        }
        if (this._engine.direction == 0)
        {
            return this._engine.inner.getTotalOut();
        }
        if (this._engine.direction == 1)
        {
            return this._engine.inner.getTotalIn();
        }
        return 0;
    }


    @Override
    public void setPosition(long value)
    {
        throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException();
    }


    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        if (disposed)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException(STREAM_NAME);
        }
        // Forwards to the engine, which returns the count of bytes it placed in buffer.
        return this._engine.read(buffer, offset, count);
    }


    @Override
    public long seek(long offset, int origin)
    {
        throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException();
    }


    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        if (disposed)
        {
            throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException(STREAM_NAME);
        }
        // Forwards to the engine, which writes through to the wrapped stream.
        this._engine.write(buffer, offset, count);
    }

    @Override
    public final void dispose()
    {
        releaseResources(true);
        com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper.keepAlive(this);
    }
}
