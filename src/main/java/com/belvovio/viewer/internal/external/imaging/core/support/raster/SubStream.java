/*
 * Presents an OutputSink as a window that starts wherever the sink was positioned at construction,
 * reporting positions and lengths relative to that start and shifting absolute-origin seeks by it.
 * Reads and writes pass straight to the sink at its current position after each public instance
 * method calls ensureNotDisposed. readRange adds bounds checks and a chunked copy, and disposal
 * closes the sink only when ownsStream was set.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class SubStream extends DisposableBase
{
    private final OutputSink baseStream;
    private final boolean ownsStream;
    /**
     * Captured once and never updated; a start of 100 over a base length of 500 gives getLength
     * 400.
     */
    private final long startPosition;

    public SubStream(OutputSink stream)
    {
        // Without ownership, disposing this wrapper leaves the base stream open.
        this(stream, false);
    }

    public SubStream(OutputSink stream, boolean ownsStream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException2("stream");
        }

        this.baseStream = stream;
        this.ownsStream = ownsStream;
        this.startPosition = this.baseStream.getPosition();
    }

    public long getPosition()
    {
        ensureNotDisposed();
        return baseStream.getPosition() - startPosition;
    }

    public void setPosition(long value)
    {
        ensureNotDisposed();
        // setPosition(10) with a start of 100 moves the base stream to 110.
        baseStream.setPosition(value + startPosition);
    }

    public OutputSink getBaseStream()
    {
        ensureNotDisposed();
        return baseStream;
    }

    public long getLength()
    {
        ensureNotDisposed();
        return baseStream.getLength() - startPosition;
    }

    public void setLength(long value)
    {
        ensureNotDisposed();
        baseStream.setLength(value + startPosition);
    }

    /**
     * Accepts null and skips the disposed check, so it also works on a disposed wrapper.
     */
    public static OutputSink getBaseStreamOf(SubStream subStream)
    {
        OutputSink stream = null;
        if (subStream != null)
        {
            stream = subStream.baseStream;
        }

        return stream;
    }

    public void writeBuffer(byte[] bytes)
    {
        ensureNotDisposed();
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        baseStream.write(bytes, 0, bytes.length);
    }

    public void writeSingleByte(byte value)
    {
        ensureNotDisposed();
        baseStream.writeByte(value);
    }

    public int readBuffer(byte[] buffer)
    {
        ensureNotDisposed();
        if (buffer == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        return baseStream.read(buffer, 0, buffer.length);
    }

    public byte[] readAllBytes()
    {
        ensureNotDisposed();
        // An empty window throws here, since readRange rejects position 0 when it is not below
        // length 0.
        return readRange(0, getLength());
    }

    public byte[] readRange(long position, long bytesCount)
    {
        ensureNotDisposed();
        // Checks run in this order: the start must lie in [0, length), the count must not exceed
        // the whole length, then start plus count must not pass the end, a check that a
        // non-positive count skips.
        if ((position >= getLength()) || (position < 0))
        {
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
        }

        if (bytesCount > getLength())
        {
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
        }

        if (((position + bytesCount) > getLength()) && (bytesCount > 0))
        {
            throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");
        }

        // Without seeking, the read can proceed only when the sink already sits at the requested
        // relative position.
        if (baseStream.canSeek())
        {
            setPosition(position);
        }
        else
        {
            if (getPosition() != position)
            {
                throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");
            }
        }

        byte[] result = new byte[(int) bytesCount];
        long copied = 0;
        byte[] copyBuffer = new byte[4096];
        // Copies through a 4096-byte buffer, so 10000 bytes take reads of 4096, 4096 and 1808, and
        // any short read aborts with an exception instead of returning partial data.
        while (bytesCount > 0)
        {
            int numOfBytesToRead = (int) MathOps.min(copyBuffer.length, bytesCount);
            int numOfBytesRead = baseStream.read(copyBuffer, 0, numOfBytesToRead);
            if (numOfBytesRead != numOfBytesToRead)
            {
                // It is impossible to read that many data from the stream.
                throw new IllegalStateException(Strings.concat(new String[]{"Copy operation cannot complete. Cannot read ", IntFormatter.toText(numOfBytesToRead), " bytes."}));
            }

            System.arraycopy(copyBuffer, 0, result, (int) copied, numOfBytesToRead);
            copied += numOfBytesToRead;
            bytesCount -= numOfBytesToRead;
        }

        return result;
    }

    public int readInto(byte[] buffer, int offset, int count)
    {
        ensureNotDisposed();
        return baseStream.read(buffer, offset, count);
    }

    public int readSingleByte()
    {
        ensureNotDisposed();
        return baseStream.readByte();
    }

    public long seekTo(long offset, int origin)
    {
        ensureNotDisposed();
        // Origin 0 seeks from the beginning, which is shifted by the start position
        if (origin == 0)
        {
            baseStream.seek(offset + startPosition, origin);
        }
        else
        {
            // Other origins pass the offset through unchanged; either way the returned value is
            // relative to the start.
            baseStream.seek(offset, origin);
        }

        return getPosition();
    }

    public void resetPosition()
    {
        ensureNotDisposed();
        // Returns to relative position 0.
        baseStream.seek(startPosition, 0);
    }

    public void writeRange(byte[] data, int offset, int count)
    {
        ensureNotDisposed();
        baseStream.write(data, offset, count);
    }

    protected void onDisposed()
    {
    }

    protected void onDisposing()
    {
    }

    @Override
    protected void releaseResources()
    {
        // The finally block makes base-class cleanup run even when disposing the owned stream
        // throws.
        try
        {
            disposeIfOwned();
        }
        finally
        {
            super.releaseResources();
        }
    }

    private void disposeIfOwned()
    {
        if (ownsStream)
        {
            // The hooks bracket the base dispose only for an owned stream, and onDisposed runs
            // even if dispose throws.
            onDisposing();
            try
            {
                baseStream.dispose();
            }
            finally
            {
                onDisposed();
            }
        }
    }
}
