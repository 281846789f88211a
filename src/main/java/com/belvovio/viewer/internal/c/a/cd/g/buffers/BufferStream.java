/*
 * Exposes a ByteRegionBuffer as a readable, writable, seekable stream that keeps its own position.
 * Reads and writes ask the buffer for chunk segments starting at the position and copy bytes
 * between those segments and the caller's array. They dispose the chunk iterator when it is
 * Disposable and then move the position forward. The length always comes from the buffer and
 * cannot be set, and the position is never checked against it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.resources.ISynchronized;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.core.imaging.engine.common.Disposable;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class BufferStream extends OutputSink implements ISynchronized
{
    /**
     * Lock object for callers that need exclusive use of this stream; StreamByteBuffer locks on it
     * while it repositions and accesses a stream of this type.
     */
    private final Object syncRoot = new Object();
    private final ByteRegionBuffer bufferProxy;
    private long position;

    @Override
    public final Object getSyncRoot()
    {
        return this.syncRoot;
    }

    public BufferStream(ByteRegionBuffer bufferProxy)
    {
        if (bufferProxy == null)
            throw new ArgumentNullException2("bufferProxy");
        this.bufferProxy = bufferProxy;
    }

    @Override
    public boolean canRead()
    {
        return true;
    }

    @Override
    public boolean canSeek()
    {
        return true;
    }

    @Override
    public boolean canWrite()
    {
        return true;
    }

    @Override
    public long getLength()
    {
        return bufferProxy.longSize();
    }

    @Override
    public void setLength(long value)
    {
        throw new NotSupportedException2();
    }

    @Override
    public long getPosition()
    {
        return position;
    }

    /**
     * Any value is accepted, even one past the end; read then returns 0 until the position moves
     * back.
     */
    @Override
    public void setPosition(long value)
    {
        position = value;
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        // Bounded by the bytes left after the position: size 10, position 8 and count 5 give 2. A
        // position at or past the end yields 0 and leaves the position unchanged.
        int readCount = MathOps.min(count, bufferProxy.size() - (int) position);
        if (readCount <= 0)
            return 0;
        Iterator iterator = bufferProxy.readRange((int)position, readCount, true, false).iterator();
        try
        {
            while (iterator.hasNext())
            {
                ArraySegment chunk = (ArraySegment) iterator.next();
                int blockSize = (int)MathOps.min(count, chunk.length);
                System.arraycopy(chunk.getBytes(), (int)chunk.offset, buffer, offset, blockSize);
                offset += blockSize;
            }
        }
        finally
        {
            // Disposed in finally so the iterator is released even if a copy throws.
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        position += readCount;
        return readCount;
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        Iterator iterator = bufferProxy.readRange((int)position, count, false, false).iterator();
        try
        {
            while (iterator.hasNext())
            {
                ArraySegment chunk = (ArraySegment) iterator.next();
                int blockSize = (int)MathOps.min(count, chunk.length);
                System.arraycopy(buffer, offset, chunk.getBytes(), (int)chunk.offset, blockSize);
                offset += blockSize;
            }
        }
        finally
        {
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Unlike read, the position advances by the full requested count.
        position += count;
    }

    @Override
    public long seek(long offset, int origin)
    {
        // origin: 0 = from the beginning, 1 = from the current position, 2 = from the end
        switch (origin)
        {
            case 0:
                position = offset;
                break;
            case 1:
                position += offset;
                break;
            case 2:
                // From the end: length 10 with offset -4 gives position 6.
                position = getLength() + offset;
                break;
            default:
                throw new ArgumentOutOfRangeException2("origin");
        }
        return position;
    }

    @Override
    public void flush()
    {
    }

    /**
     * Copies up to numItems bytes from srcStream into the buffer at the current position and
     * returns the buffer's copy count; the position advances by numItems even when fewer bytes
     * were copied.
     */
    public final int writeFrom(OutputSink srcStream, int numItems)
    {
        int result = bufferProxy.copyFrom(srcStream, (int) position, numItems);
        position += numItems;
        return result;
    }
}
