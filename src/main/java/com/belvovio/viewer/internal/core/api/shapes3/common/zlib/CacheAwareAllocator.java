/*
 * Wraps another AsyncStream, hands every byte read or written to a BasicAllocator through process,
 * and reports that allocator's processed length as the stream position. An optional length caps
 * how many bytes read will return; writes are not capped. Seeking, setting the position and
 * setting the length are refused.
 */
package com.belvovio.viewer.internal.core.api.shapes3.common.zlib;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.api.shapes3.errors.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.shapes3.errors.NotSupportedException;
import com.belvovio.viewer.internal.core.api.shapes3.runtime.arrays2.GarbageCollector;

public class CacheAwareAllocator extends AsyncStream {
    private AsyncStream innerStream;
    private BasicAllocator counter;
    // -99 means the wrapped stream is read without a length limit
    private long length = -99;
    /**
     * Both public constructors pass true, so close never closes the wrapped stream.
     */
    private boolean leaveOpen;

    public final long getProcessedLength() {
        return counter.getProcessedLength();
    }

    public CacheAwareAllocator(AsyncStream toWrap)
    {
        this(true, -99, toWrap);
    }

    public CacheAwareAllocator(AsyncStream toWrap, long length)
    {
        // The delegation must come first, so a negative length, including -99, is stored before
        // the check throws.
        this(true, length, toWrap);
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length");
        }
    }

    private CacheAwareAllocator(boolean leaveOpen, long length, AsyncStream toWrap)
    {
        innerStream = toWrap;
        counter = new BasicAllocator();
        this.length = length;
        this.leaveOpen = leaveOpen;
    }

    public final int getProcessedCount() {
        return counter.getProcessedCount();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        int tcount = count;
        if (length != -99)
        {
            if (counter.getProcessedLength() >= length)
            {
                // Once the cap is reached, read returns 0 without calling the inner stream.
                return 0;
            }
            long remaining = length - counter.getProcessedLength();
            if (remaining < count)
            {
                // The request is trimmed to what the cap allows: with length 100, 90 bytes
                // processed and count 64, only 10 are requested. remaining is smaller than count
                // here, so it fits in an int.
                tcount = (int) remaining;
            }
        }
        int result = innerStream.read(buffer, offset, tcount);
        // Only positive results are passed on, so end-of-stream or empty reads leave the position
        // unchanged.
        if (result > 0)
        {
            counter.process(buffer, offset, result);
        }
        return result;
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        if (count > 0)
        {
            counter.process(buffer, offset, count);
        }
        innerStream.write(buffer, offset, count);
    }

    @Override
    public boolean canRead()
    {
        return innerStream.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return false;
    }

    @Override
    public boolean canWrite()
    {
        return innerStream.canWrite();
    }

    @Override
    public void flush()
    {
        innerStream.flush();
    }

    @Override
    public long getLength()
    {
        // With no cap the inner stream's length is reported; otherwise the cap, even if the inner
        // stream is shorter.
        return (length == -99)?innerStream.getLength():length;
    }

    @Override
    public long getPosition()
    {
        return counter.getProcessedLength();
    }

    @Override
    public void setPosition(long value)
    {
        throw new NotSupportedException();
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
    public final void dispose() {
        close();
        dispose(true);
        GarbageCollector.suppressFinalize(this);
    }

    @Override
    public void close() {
        super.close();
        if (!leaveOpen) {
            innerStream.close();
        }
    }
}
