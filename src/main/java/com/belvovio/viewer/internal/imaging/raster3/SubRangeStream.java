package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.imaging.pipeline.ValueHolder;
import com.belvovio.viewer.internal.streamwrappers.StreamWrapper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Class allows to work with sub-streams inside a stream. 
 */
public class SubRangeStream extends DisposableObject2 implements ValueHolder
{

    /** The lock object */
    private final Object lockObject = new Object();
    /** Indicates whether the {@link SubRangeStream} instance owns the stream. If {@literal true} the stream is disposed with current object. */
    private boolean ownsStream;
    /** The start position */
    protected final long startPosition;
    /** The base stream */
    private final AsyncStream baseStream;
    /**
     * Shared by all instances, so construction, including reading the source stream and opening
     * the cache reader, is serialised across instances.
     */
    private static Object staticLock = new Object();

    /**
     * Initializes a new instance of the {@link SubRangeStream} class.
     * 
     * @param stream
     *          AsyncStream. Cannot be <c>null</c>
     */
    public SubRangeStream(AsyncStream stream)
    {
        this(stream, false);
    }

    /**
     * Initializes a new instance of the {@link SubRangeStream} class.
     * 
     * @param stream
     *          AsyncStream. Cannot be <c>null</c>.
     * @param ownsStream
     *          If set to <c>true</c> the stream instance is owned by {@link SubRangeStream} and automatically disposed.
     */
    public SubRangeStream(AsyncStream stream, boolean ownsStream)
    {
        this(stream, ownsStream, false);
    }

    /**
     * Initializes a new instance of the {@link SubRangeStream} class.
     * 
     * @param stream
     *          AsyncStream. Cannot be <c>null</c>.
     * @param ownsStream
     *          If set to <c>true</c> the stream instance is owned by {@link SubRangeStream} and automatically disposed.
     * @param cacheData
     *          If <c>true</c> stream data is cached.
     */
    protected SubRangeStream(AsyncStream stream, boolean ownsStream, boolean cacheData)
    {
        if (stream == null)
        {
            throw new ArgumentNullException3("stream");
        }

        // The start is the source stream's current position at construction. All later positions
        // are relative to it.
        synchronized (staticLock) {
    this.ownsStream = ownsStream;
     
            // The position must be read from the original stream before it is replaced by the
            // wrapped one.
            this.startPosition = stream.getPosition();
            // A stream that is already a ValueHolder is wrapped directly. Any other stream is
            // first opened through StreamCacheRegistry with the cacheData flag.
            this.baseStream = StreamWrapper
            .wrap(TypeUtil.isInstance(stream, ValueHolder.class) ? stream : StreamCacheRegistry.getInstance()
                    .openReader(stream, cacheData));
      
            }
    }

    /**
     * Initializes a new instance of the {@link SubRangeStream} class.
     * 
     * @param stream
     *          AsyncStream. Cannot be <c>null</c>.
     * @param startPosition
     *          The position at which the {@link SubRangeStream} should start.
     * @param ownsStream
     *          If set to <c>true</c> the stream instance is owned by {@link SubRangeStream} and automatically disposed.
     */
    public SubRangeStream(AsyncStream stream, long startPosition, boolean ownsStream)
    {
        this(stream, startPosition, ownsStream, false);
    }

    /**
     * Initializes a new instance of the {@link SubRangeStream} class.
     * 
     * @param stream
     *          AsyncStream. Cannot be <c>null</c>.
     * @param startPosition
     *          The position at which the {@link SubRangeStream} should start.
     * @param ownsStream
     *          If set to <c>true</c> the stream instance is owned by {@link SubRangeStream} and automatically disposed.
     * @param cacheData
     *          If <c>true</c> stream data is cached.
     */
    SubRangeStream(AsyncStream stream, long startPosition, boolean ownsStream, boolean cacheData)
    {
        if (stream == null)
        {
            throw new ArgumentNullException3("stream");
        }

        synchronized (staticLock) {
        // Zero is always allowed, even on an empty stream. Any other start must lie inside the
        // stream. For example, with length 10, 0..9 pass and 10 throws.
        if (startPosition < 0 || (startPosition != 0 && startPosition >= stream.getLength()))
        {
            throw new ArgumentOutOfRangeException2("startPosition");
        }

        this.ownsStream = ownsStream;

        this.startPosition = startPosition;
        this.baseStream = StreamWrapper
            .wrap(TypeUtil.isInstance(stream, ValueHolder.class) ? stream : StreamCacheRegistry.getInstance()
                .openReader(stream, cacheData));
            }
    }

    /**
     * Gets the value for current instance.
     * 
     * @return The value.
     */
    @Override
    public Object getValue()
    {
        ensureNotDisposed();
        // SharedStream.findLock receives the wrapped stream and this instance's own lock object.
        return SharedStream.findLock(this.getStream(), this.lockObject);
    }

    /**
     * Gets or sets the current position within the stream.
     * 
     * @return The stream position.
     */
    public long getPosition()
    {
        ensureNotDisposed();
        // Positions are relative to the start. For example, start 100 with the base at 150 reads
        // as 50.
        return this.baseStream.getPosition() - this.startPosition;
    }

    /**
     * Gets or sets the current position within the stream.
     * 
     * @param value Stream position.
     */
    public void setPosition( long value)
    {
        ensureNotDisposed();
        // No range check here. Setting 0 moves the base stream to startPosition.
        this.baseStream.setPosition(value + this.startPosition);
    }

    /**
     * Gets the current sub-stream wrapped into current object.
     * 
     * @return the current sub-stream wrapped into current object
     */
    public AsyncStream getStream()
    {
        ensureNotDisposed();
        return this.baseStream;
    }

    /**
     * Gets a value indicating if this instance owns stream object.
     * 
     * @return <c>true</c> if the object is stream object; otherwise, <c>false</c>. 
     */
    public boolean isOwnsStream()
    {
        ensureNotDisposed();
        return this.ownsStream;
    }

    /**
     * Gets the length in bytes of the stream, counted from the start position.
     * 
     * @return A long value representing the length of the stream in bytes.
     */
    public long getLength()
    {
        ensureNotDisposed();
        // Length counts from the start. For example, a base length of 1000 with start 100 gives
        // 900.
        return this.baseStream.getLength() - this.startPosition;
    }

    /**
     * Gets a value indicating whether the current stream supports seeking.
     * 
     * true if the stream supports seeking; otherwise, false.
     * 
     */
    public boolean canSeek()
    {
        ensureNotDisposed();
        return this.baseStream.canSeek();
    }

    public void writeBytes( byte[] value)
    {
        ensureNotDisposed();
        if (value == null)
        {
            throw new ArgumentNullException3("bytes");
        }

        this.baseStream.write(value, 0, value.length);
    }

    /**
     * Writes a byte to the current position in the stream and advances the position within the stream by one byte.
     * 
     * @param value
     *          The byte to write to the stream.
     */
    public void writeByte( byte value)
    {
        ensureNotDisposed();
        this.baseStream.writeByte(value);
    }

    /**
     * The length of bytes read if operation is succeeded.
     * 
     * @return Length of bytes read.
     */
    public int readBytes( byte[] buffer)
    {
        ensureNotDisposed();
        if (buffer == null)
        {
            throw new ArgumentNullException3("bytes");
        }

        // The return value is what the base stream reports and may be less than buffer.length.
        return this.baseStream.read(buffer, 0, buffer.length);
    }

    /**
     * Gets the data of the underlying stream as a bytes array.
     * 
     * @return Bytes array specified.
     */
    public   byte[] toArray()
    {
        ensureNotDisposed();
        return ((StreamWrapper) TypeUtil.cast(this.baseStream, StreamWrapper.class)).toByteArray();
    }

    /**
     * Reads a specified region from the stream into a new byte array.
     * 
     * @param position
     *          The position at which the data is to be read.
     * @param bytesCount
     *          The number of bytes to read.
     * @return The data regions that have been read.
     */
    public   byte[] readRange( long position,  long bytesCount)
    {
        ensureNotDisposed();
        // The position is relative to the start and must be in 0..length-1, so an empty sub-stream
        // always throws here.
        if ((position >= this.getLength()) || (position < 0))
        {
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
        }

        if (bytesCount > this.getLength())
        {
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
        }
        // A zero-byte request skips this end-of-stream check.
        if ((bytesCount + position > this.getLength()) && (bytesCount > 0))
        {
            throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");
        }

        // Seekable streams are moved to the position. Non-seekable ones must already stand there,
        // or the read fails.
        if (baseStream.canSeek())
        {
            setPosition(position);
        }
        else if (getPosition() != position)
        {
            throw new XmpRuntimeException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        // Reads go through a 4096-byte buffer. For example, 10000 bytes are read as 4096, 4096 and
        // 1808.
        byte[] res = new byte[(int)bytesCount];
        long    writtenBytes = 0;
        byte[] buf = new byte[4096];
        while (bytesCount > 0)
        {
            int currentBytesCount = (int)MathUtils.minLong(buf.length, bytesCount);
            // Any short read throws at once. There is no retry for partial reads.
            if (baseStream.read(
                    buf, 0, currentBytesCount) != currentBytesCount)
            {
                throw new XmpRuntimeException(StringUtil.concat("Copy operation cannot complete. Cannot read ", IntUtils.toStringInvariant(currentBytesCount), " bytes."));
            }

            System.arraycopy(buf, 0, res, (int)writtenBytes, currentBytesCount);
            writtenBytes += currentBytesCount;
            bytesCount -= currentBytesCount;
        }

        return res;
    }

    /**
     * Reads a sequence of bytes from the current stream and advances the position within the stream by the number of bytes read.
     * 
     * @param buffer
     *          The buffer.
     * @param offset
     *          The offset.
     * @param count
     *          The count.
     * @return The number of bytes read.
     */
    public int read(byte[] buffer, int offset, int count)
    {

        ensureNotDisposed();
        return this.baseStream.read(buffer, offset, count);
    }

    public int readByte()
    {
        ensureNotDisposed();
        
        return this.baseStream.readByte();
    }

    /**
     * Sets the position within the current stream.
     * 
     * @param offset
     *          A byte offset relative to the origin parameter.
     * @param origin
     *          The seek origin indicating the reference point used to obtain the new position.
     * @return The new position within the current stream, calculated by combining the initial reference point and the offset.
     */
    public long seek(long offset, int origin)
    {
        ensureNotDisposed();
        // Only Begin is shifted by the start. Current and End offsets go to the base stream as
        // given. Any other origin moves nothing but still returns the position.
        switch (origin)
        {
            case 0 /*SeekOrigin.Begin*/:
                {
                    baseStream.seek(offset + this.startPosition, 0 /*SeekOrigin.Begin*/);
                    break;
                }

            case 1 /*SeekOrigin.Current*/:
                {
                    baseStream.seek(offset, 1 /*SeekOrigin.Current*/);
                    break;
                }

            case 2 /*SeekOrigin.End*/:
                {
                    baseStream.seek(offset, 2 /*SeekOrigin.End*/);
                    break;
                }
        }

        return getPosition();
    }

    /**
     * Rewinds stream to begin.
     */
    public void rewind()
    {
        ensureNotDisposed();
        // Rewinding goes to startPosition, not to offset 0 of the base stream.
        baseStream.seek(this.startPosition, 0 /*SeekOrigin.Begin*/);
    }

    /**
     * Writes a sequence of bytes to the current stream and advances the current position within this stream by the number of bytes written.
     * 
     * @param buffer
     *          The buffer.
     * @param offset
     *          The offset.
     * @param count
     *          The count.
     */
    public void write( byte[] buffer, int offset, int count)
    {

        ensureNotDisposed();
        baseStream.write(buffer, offset, count);
    }

    /**
     * Indicates whether the {@link SubRangeStream} instance owns the stream. If {@literal true} the stream is disposed with current object.
     * 
     * @param value
     *          Indicates whether the {@link SubRangeStream} instance owns the stream.
     */
    public void setOwnsStream(boolean value)
    {
        // Unlike the getters, this does not check disposal, so ownership can still change after
        // dispose.
        this.ownsStream = value;
    }

    /**
     * Does something on disposing.
     */
    protected void onDisposing()
    {
    }

    /**
     * Does something on disposed.
     */
    protected void onDisposed()
    {
    }

    /**
     * Releases unmanaged and managed resources.
     * Managed and unmanaged resources disposal.
     */
    @Override
    protected void releaseManagedResources()
    {
        // Base cleanup runs even when disposing the stream throws.
        try
        {
            this.disposeStream();
        }
        finally
        {
            super.releaseManagedResources();
        }
    }

    /**
     * Disposes stream.
     */
    protected void disposeStream()
    {
        // Only an owned stream is disposed. onDisposed runs even if disposal throws.
        if (this.ownsStream)
        {
            this.onDisposing();
            try
            {
                // A stream that is not a SharedStream, where the cast yields null, is disposed
                // directly. A SharedStream that is already disposed is left alone.
                SharedStream sharedStream = TypeUtil.cast(baseStream, SharedStream.class);
                if (sharedStream == null || !sharedStream.isDisposed())
                {
                    baseStream.dispose();
                }
            }
            finally
            {
                this.onDisposed();
            }
        }
    }
}
