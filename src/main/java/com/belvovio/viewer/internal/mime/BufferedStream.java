package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.array.errors.InvalidStateException;
import com.belvovio.viewer.internal.array.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.AbstractTextReader;
import com.belvovio.viewer.internal.fileio.AbstractTextWriter;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.runtime.reflection.TypeHelper;

/// <summary>
/// BufferedStream hands whole read and write requests over to a pump instead
/// of reading or writing the base stream itself. Read, Write and Flush wait
/// until the pump has done the work, and Finish marks the end of the stream.
/// A ChunkException is thrown when the pump stops signaling progress for too
/// long. Seeking, length and position are not supported.
/// </summary>
class BufferedStream extends SeekableStream implements Executable
{
    private Switchable writeSink;
    private Object target;
    // Number of spins without a signal from the pump after which a request
    // is given up.
    private final int spinLimit;
    private boolean signaled;
    private boolean finished;
    private byte[] readBuffer;
    private int readOffset;
    private int readCount;
    private byte[] writeBuffer;
    private int writeOffset;
    private int writeCount;
    // Set while a read, write or flush request is waiting on the pump; close
    // does not flush again while it is set.
    private boolean flushing;
    private FontResolver reader;
    private Switchable readSink;

    BufferedStream(SeekableStream stream, AbstractStreamCopier bridge)
    {
        this.readSink = bridge.createWriter(stream, this);
        target = stream;
        spinLimit = 100000 + bridge.getBufferSize() + bridge.getChunkSize();
    }

    /// <summary>
    /// Flush any pending writes, then close the underlying stream.
    /// </summary>
    @Override
    public void close()
    {
        // if we're already closed, don't close again.
        if (target != null)
        {
            // Make sure any delayed writes have been pushed
            if (writeSink != null && !this.flushing)
            {
                this.flush();
            }

            SeekableStream stream = TypeHelper.asType(target, SeekableStream.class);
            if (stream != null)
            {
                stream.close();
            }
            else
            {
                if (target instanceof AbstractTextReader)
                {
                    ((AbstractTextReader)target).close();
                }
                else
                {
                    ((AbstractTextWriter)target).close();
                }

            }
        }

        writeSink = null;
        readSink = null;
        target = null;
        writeBuffer = null;
        readBuffer = null;
        reader = null;

        super.close();
    }

    /// <summary>
    /// Flush all pending writes to the stream and Flush the underlying stream.
    /// </summary>
    @Override
    public void flush()
    {
        // Mark as finished, so that the pump sees the end of the stream.
        finished = true;

        // flush any pending writes
        if (!flushing)
        {
            long spins = 0;
            flushing = true;

            while (!writeSink.isReady())
            {
                if (signaled)
                {
                    spins = 0;
                    signaled = false;
                    continue;
                }
                spins++;

                if (spinLimit == spins)
                {
                    throw new ChunkException(EncodedStrings.decode(new byte[]{}));
                }
            }
            flushing = false;
        }

        SeekableStream stream = TypeHelper.asType(target, SeekableStream.class);
        if (stream != null)
        {
            stream.flush();
        }
        else if (target instanceof AbstractTextWriter)
        {
            ((AbstractTextWriter) target).flush();
        }
    }

    /// <summary>
    /// Checks for a pending write and sets up pointers for the stream pump
    /// handler. This does *not* update counters. Callers should use
    /// consumeWrite to report written bytes.
    /// </summary>
    /// <param name="writeChunkBuffer">The buffer to write</param>
    /// <param name="start">index to start at</param>
    /// <param name="size">number of bytes to write</param>
    /// <param name="isEnd">True if this is the end of the stream</param>
    /// <returns>True if a write is pending or the stream is finished</returns>
    final boolean fetchWrite(byte[][] writeChunkBuffer, int[] start,
            int[] size, boolean[] isEnd)
    {
        writeChunkBuffer[0] = writeBuffer;
        start[0] = writeOffset;
        size[0] = writeCount;
        isEnd[0] = finished && 0 == writeCount;

        // while writeCount is non-zero, return it
        if (writeCount == 0)
        {
            return finished;
        }

        return true;
    }

    /// <summary>
    /// Gets the pending Read state, which is set *before* a read request.
    /// </summary>
    /// <param name="buffer">an array of bytes to contain data</param>
    /// <param name="offset">offset to start at</param>
    /// <param name="size">number of bytes to Read</param>
    final void fetchRead(byte[][] buffer, int[] offset,
            int[] size)
    {
        buffer[0] = readBuffer;
        offset[0] = readOffset;
        size[0] = readCount;
    }

    /// <summary>
    /// Signals that the pump has made progress.
    /// </summary>
    @Override
	public final void execute()
    {
        signaled = true;
    }

    /// <summary>
    /// Reads first from the reader, if one is set, then hands the rest of the
    /// request to the pump and waits until it is filled or the stream is
    /// finished.
    /// </summary>
    /// <param name="buffer">an array of bytes to contain data</param>
    /// <param name="offset">offset to start at</param>
    /// <param name="count">number of bytes to Read</param>
    /// <returns>The number of bytes read</returns>
    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        int requested = count;

        if (reader != null)
        {
            byte[] chunk = null;
            int chunkOffset = 0;
            int chunkSize = 0;

            while (true)
            {
                byte[][] chunkRef = { chunk };
                int[] chunkOffsetRef = { chunkOffset };
                int[] chunkSizeRef = { chunkSize };
                boolean done = !(count != 0 && reader.tryGetChunk(chunkRef, chunkOffsetRef, chunkSizeRef));
                chunk = chunkRef[0];
                chunkOffset = chunkOffsetRef[0];
                chunkSize = chunkSizeRef[0];

                if (done)
                {
                    break;
                }

                int copied = MathUtils.min(chunkSize, count);
                ArrayCopy.copy(SystemArray.wrap(chunk), chunkOffset,
                        SystemArray.wrap(buffer), offset, copied);
                offset += copied;
                count -= copied;
                reader.consume(copied);
            }
        }

        if (count == 0)
        {
            return requested - count;
        }

        long spins = 0;
        this.readBuffer = buffer;
        this.readOffset = offset;
        this.readCount = count;
        this.flushing = true;
        // wait until the pump has filled the request or the stream is finished
        while (readCount != 0 && !finished)
        {
            readSink.prepare();

            if (signaled)
            {
                spins = 0;
                signaled = false;
            }
            else
            {
                spins++;
                if (spinLimit == spins)
                {
                    throw new ChunkException(EncodedStrings.decode(new byte[]{}));
                }
            }
        }

        count = this.readCount;
        this.readBuffer = null;
        this.readOffset = 0;
        this.readCount = 0;
        this.flushing = false;
        return requested - count;
    }

    /// <summary>
    /// Marks the stream as finished; pending reads stop waiting for more data.
    /// </summary>
    final void finish()
    {
        finished = true;
    }

    /// <summary>
    /// This represents data having been read into the read byte[]
    /// </summary>
    /// <param name="readCount">The number of bytes that have been read</param>
    final void consumeRead(int readCount)
    {
        if (readCount != 0)
        {
            this.signaled = true;

            this.readCount -= readCount;
            this.readOffset += readCount;
        }
    }

    /// <summary>
    /// This represents data having been written from the write byte[]
    /// </summary>
    /// <param name="writeCount">The number of bytes that have been written</param>
    final void consumeWrite(int writeCount)
    {
        if (writeCount != 0)
        {
            this.signaled = true;

            this.writeCount -= writeCount;
            this.writeOffset += writeCount;

            // release the writeBuffer once it has been fully written
            if (this.writeCount == 0)
            {
                this.writeBuffer = null;
                this.writeOffset = 0;
            }
        }
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public long seek(long offset, int origin)
    {
        throw new InvalidStateException(EncodedStrings.decode(new byte[]{}));
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public void setLength(long value)
    {
        throw new InvalidStateException(EncodedStrings.decode(new byte[]{}));
    }

    /// <summary>
    /// Sets the reader whose data every Read call serves before handing the
    /// request to the pump.
    /// </summary>
    /// <param name="reader">The reader that should handle reads</param>
    final void setReader(FontResolver reader)
    {
        this.reader = reader;
    }

    /// <summary>
    /// </summary>
    /// <param name="buffer">an array of bytes to write</param>
    /// <param name="offset">offset to read from</param>
    /// <param name="size">number of bytes to write</param>
    @Override
    public void write(byte[] buffer, int offset, int size)
    {
        // Hand 'buffer' to the pump, then wait for 'writeCount' to go to 0
        // (indicating success). The pump has to keep signaling in the middle,
        // otherwise we give up after the spin limit.

        this.writeBuffer = buffer;
        this.writeOffset = offset;
        this.writeCount = size;

        long spins = 0;
        this.flushing = true;
        // while writeCount is non-zero, keep pumping.
        while (writeCount != 0)
        {
            writeSink.prepare();

            if (signaled)
            {
                spins = 0;
                signaled = false;
            }
            else
            {
                spins++;
                if (spinLimit == spins)
                {
                    throw new ChunkException(EncodedStrings.decode(new byte[]{}));
                }
            }
        }

        this.flushing = false;
        this.writeBuffer = null;
    }

    /// <summary>
    /// True while a read sink is attached.
    /// </summary>
    @Override
    public boolean canRead()
    {
        return readSink != null;
    }

    /// <summary>
    /// Always false.
    /// </summary>
    @Override
    public boolean canSeek()
    {
        return false;
    }

    /// <summary>
    /// True while a write sink is attached.
    /// </summary>
    @Override
    public boolean canWrite()
    {
        return writeSink != null;
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public long getLength()
    {
        throw new InvalidStateException(EncodedStrings.decode(new byte[]{}));
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public long getPosition()
    {
        throw new InvalidStateException(EncodedStrings.decode(new byte[]{}));
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public void setPosition(long value)
    {
        throw new InvalidStateException(EncodedStrings.decode(new byte[]{}));
    }


}
