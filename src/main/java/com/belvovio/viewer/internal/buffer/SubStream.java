/*
 * Exposes a BytePixelBuffer as a seekable stream that keeps its own position. read and write walk
 * a range view of the buffer from that position, copying between the caller's array and each
 * handle's bytes, then advance the position. seek and setPosition only move the position. readFrom
 * and writeTo hand bulk transfers with another ImageSource to the buffer. The private sync root is
 * what ValueAccessor.lockObject locks on for this stream.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;
import com.belvovio.viewer.internal.vendor.engine.ps.framework.io.ImageSource;

import java.util.Iterator;

public class SubStream extends ImageSource implements Lockable {
    private final Object syncRoot = new Object();
    private final BytePixelBuffer buffer;
    private long position;

    @Override
    public final Object getSyncRoot() {
        return syncRoot;
    }

    public SubStream(BytePixelBuffer bufferProxy)
    {
        if (bufferProxy == null)
        {
            throw new ArgumentNullException("bufferProxy");
        }

        this.buffer = bufferProxy;
    }

    /** Gets a value indicating that a stream can be read. */
    @Override
    public boolean canRead()
    {
        return true;
    }

    /** Gets a value indicating that a stream supports seeking. */
    @Override
    public boolean canSeek()
    {
        return true;
    }

    /** Gets a value indicating that a stream can be written. */
    @Override
    public boolean canWrite()
    {
        return true;
    }

    /** Gets buffer length. */
    @Override
    public long getLength()
    {
        return buffer.getLongLength();
    }

    /** Not supported. */
    @Override
    public void setLength(long value)
    {
        // Length always comes from the underlying buffer, so it cannot be set through the stream.
        throw new NotSupportedException();
    }

    /** Gets current position. */
    @Override
    public long getPosition()
    {
        return this.position;
    }

    @Override
    public void setPosition(long value)
    {
        // The value is stored as given, with no range check.
        this.position = value;
    }

    /** Reads sequence of bytes from the current stream. */
    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        // Clamps the request to what remains; for example, length 100, position 90 and count 20
        // read 10 bytes. The position is narrowed to int, so it must fit in int range.
        int actualCount = MathUtils.min(count, this.buffer.getIntLength() - (int) position);

        Iterator iterator = this.buffer.createRangeView((int) position, actualCount, true, false).iterator();
        try
        {
            while (iterator.hasNext())
            {
                ArrayHandle region = (ArrayHandle) iterator.next();
                int copied = (int) MathUtils.min(count, region.length);
                System.arraycopy(region.getBytes(), (int) region.offset, buffer, offset, copied);
                offset += copied;
            }
        }
        finally
        {
            // Runs in finally, so a disposable iterator is released even if a copy throws.
            if (TypeHelper.isOfType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        this.position += actualCount;
        return actualCount;
    }

    /** Writes a sequence of bytes to the current stream. */
    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        // Writes the full count starting at the current position, and the position then advances
        // by that same count.
        Iterator iterator = this.buffer.createRangeView((int) position, count, false, false).iterator();
        try
        {
            while (iterator.hasNext())
            {
                ArrayHandle region = (ArrayHandle) iterator.next();
                int copied = (int) MathUtils.min(count, region.length);
                System.arraycopy(buffer, offset, region.getBytes(), (int) region.offset, copied);
                offset += copied;
            }
        }
        finally
        {
            if (TypeHelper.isOfType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        this.position += count;
    }

    /** Sets the position within the current stream. */
    @Override
    public long seek(long offset, int origin)
    {
        switch (origin)
        {
            // Origin 0 is absolute, 1 is relative and 2 counts from the end; for example, length
            // 100 with seek(-10, 2) gives 90. The result is not clamped.
            case 0 /*SeekOrigin.Begin*/:
                this.position = offset;
                break;
            case 1 /*SeekOrigin.Current*/:
                this.position += offset;
                break;
            case 2 /*SeekOrigin.End*/:
                this.position = this.getLength() + offset;
                break;
            default:
                throw new ArgumentOutOfRangeException("origin");
        }

        return this.position;
    }

    /** Nothing to flush. */
    @Override
    public void flush()
    {
    }

    public final int readFrom(ImageSource source, int count)
    {
        // The position moves by the requested count, while the return value is whatever the buffer
        // reports as read.
        int bytesRead = this.buffer.readFrom(source, (int) position, count);

        this.position += count;
        return bytesRead;
    }

    public final void writeTo(ImageSource destination, int count)
    {
        this.buffer.copyFrom(destination, (int) position, count);
        this.position += count;

        // The stream disposes itself after the transfer, so it must not be used afterwards.
        this.dispose();
    }
}
