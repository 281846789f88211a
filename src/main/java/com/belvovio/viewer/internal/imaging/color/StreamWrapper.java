package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.buffer.BufferedStream;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.lib.core.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.render.callbacks.ObjectSupplier;

/**
 * Wraps an underlying stream and exposes it relative to a start offset.
 */
public class StreamWrapper extends DisposableBase implements ObjectSupplier {

    /**
     * Wrapped in BufferedStream at construction. Positions and lengths are reported relative to
     * startOffset.
     */
    private final Stream2 baseStream;
    /**
     * The start offset.
     */
    protected final long startOffset;

    private final Object lock = new Object();
    /**
     * This lock is static, so the construction of all wrappers is serialized, including the
     * reading of the base position and the registration with StreamSyncRegistry.
     */
    private static Object constructionLock = new Object();

    private boolean ownsBaseStream;

    public StreamWrapper(Stream2 stream) {
        this(stream, false);
    }

    public StreamWrapper(Stream2 stream, boolean ownsBaseStream) {
        this(stream, ownsBaseStream, false);
    }

    protected StreamWrapper(Stream2 stream, boolean ownsBaseStream, boolean leaveOpen) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        synchronized (constructionLock) {
            this.ownsBaseStream = ownsBaseStream;
            // The base stream's current position becomes offset zero for this wrapper.
            startOffset = stream.position();
            // A stream that already implements ObjectSupplier is wrapped as is. Any other stream
            // is first registered with StreamSyncRegistry, which also receives leaveOpen.
            baseStream = BufferedStream.wrap(
                    (CharFactory.isInstance(stream, ObjectSupplier.class)
                            ? stream
                            : StreamSyncRegistry.getInstance().create(stream, leaveOpen)));
        }
    }

    /**
     * Initializes a new instance of the class starting at the given position of the base stream.
     *
     * @param baseStream    The base stream.
     * @param startPosition Start position.
     * @param ownsBaseStream if set to <c>true</c> this wrapper disposes the base stream.
     */
    public StreamWrapper(Stream2 baseStream, long startPosition, boolean ownsBaseStream) {
        this(baseStream, startPosition, ownsBaseStream, false);
    }

    /**
     * Initializes a new instance of the class starting at the given position of the base stream.
     *
     * @param baseStream    The base stream.
     * @param startOffset1   Start position.
     * @param ownsBaseStream if set to <c>true</c> this wrapper disposes the base stream.
     * @param leaveOpen     if set to <c>true</c> leave the underlying stream open.
     */
    StreamWrapper(Stream2 baseStream, long startOffset1, boolean ownsBaseStream, boolean leaveOpen) {
        if (baseStream == null) {
            throw new ArgumentNullException2("stream");
        }

        synchronized (constructionLock) {
            // Zero is always accepted, even for an empty stream. Any other start must be below the
            // base length, so a length of 100 accepts 0 to 99.
            if (startOffset1 < 0 || startOffset1 != 0 && startOffset1 >= baseStream.length2()) {
                throw new ArgumentOutOfRangeException2("startPosition");
            }

            this.ownsBaseStream = ownsBaseStream;
            startOffset = startOffset1;

            this.baseStream = BufferedStream.wrap(
                    (CharFactory.isInstance(baseStream, ObjectSupplier.class)
                            ? baseStream
                            : StreamSyncRegistry.getInstance().create(baseStream, leaveOpen)));
        }
    }

    @Override
    public Object getValue() {
        checkNotDisposed();

        // lock is passed as the fallback sync object when the base stream does not supply one.
        return ResilientStream.resolveSyncRoot(this.getBaseStream(), lock);
    }

    /**
     * Gets the current offset with regards to the start.
     *
     * @return The position.
     */
    public long getPosition() {
        checkNotDisposed();

        // With a start of 50 and the base at 80, this returns 30.
        return baseStream.position() - startOffset;
    }

    /**
     * Seeks the stream to the given offset from the start
     *
     * @param offset The offset.
     */
    public void seek(long offset) {
        checkNotDisposed();

        // The offset is relative to startOffset: seek(10) with a start of 50 passes 60 to the base
        // stream.
        baseStream.setPosition(offset + startOffset);
    }

    /**
     * Gets the base stream.
     *
     * @return The stream to be wrapped.
     */
    public Stream2 getBaseStream() {
        checkNotDisposed();

        return baseStream;
    }

    /**
   * Gets a value indicating whether this stream owns the base stream, i.e. takes the responsibility to dispose it.
   *
   * @return <c>true</c> if this instance is owner of the base stream to be wrapped; otherwise, <c>false</c>.
   */
    public boolean isOwnsBaseStream() {
        checkNotDisposed();

        return ownsBaseStream;
    }

    /**
     * Gets the length in bytes of the stream offset from the start of the stream.
     *
     * @return A long value representing the length of the stream in bytes.
     */
    public long getLength() {
        checkNotDisposed();

        // A base length of 100 and a start of 40 give 60.
        return baseStream.length2() - startOffset;
    }

    /**
     * Gets a value indicating whether the base stream supports seeking.
     *
     * @return <c>true</c> if [can seek]; otherwise, <c>false</c>.
     */
    public boolean canSeek() {
        checkNotDisposed();

        return baseStream.canSeek();
    }

    /**
     * Writes such count of bytes from the byte array argument to the current stream.
     *
     * @param bytes The array of bytes to be written.
     */
    public void write(byte[] bytes) {
        checkNotDisposed();

        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        baseStream.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte b) {
        checkNotDisposed();

        baseStream.writeByte(b);
    }

    public int read(byte[] bytes) {
        checkNotDisposed();

        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        return baseStream.read(bytes, 0, bytes.length);
    }

    /**
     * Returns the wrapped data as an array of bytes.
     *
     * @return A byte array containing the wrapped data.
     */
    public byte[] toArray() {
        checkNotDisposed();

        return CharFactory.asType(baseStream, BufferedStream.class).readAllBytes();
    }

    /**
     * Reads the given number of bytes starting at the given position.
     *
     * @param startPosition2 The start position.
     * @param bytesCount     The bytes count.
     * @return The bytes read from the given position.
     */
    public byte[] readBytes(long startPosition2, long bytesCount) {
        checkNotDisposed();

        // The start must lie in [0, length), and bytesCount may not run past the end. With a
        // length of 100 and a start of 90, at most 10 bytes are allowed.
        if (startPosition2 >= getLength() || startPosition2 < 0) {
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
        } else if (bytesCount > getLength()) {
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
        } else if (bytesCount + startPosition2 > this.getLength() && bytesCount > 0) {
            throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");
        } else {

            // A non-seekable stream works only when it is already positioned at startPosition2.
            if (baseStream.canSeek()) {
                this.seek(startPosition2);
            } else if (this.getPosition() != startPosition2) {
                throw new XmpBaseException("Cannot seek to the desired position. The stream does not support seeking.");
            }


            byte[] bytes = new byte[(int) bytesCount];

            long totalBytesRead = 0;
            long totalBytesToRead = bytesCount;

            // The data is read in 4096-byte chunks. Any short read throws instead of retrying, so
            // the base stream must deliver each chunk in full.
            byte[] buffer = new byte[4096];
            while (totalBytesToRead > 0) {
                final int bytesToRead = (int) DoubleMath.min(buffer.length, totalBytesToRead);
                final int read = baseStream.read(buffer, 0, bytesToRead);
                if (read != bytesToRead) {
                    throw new XmpBaseException("Copy operation cannot complete. Cannot read " + Int32Utils.toString(bytesToRead) + " bytes.");
                }

                System.arraycopy(buffer, 0, bytes, (int) totalBytesRead, read);
                totalBytesRead += read;
                totalBytesToRead -= read;
            }

            return bytes;
        }
    }

    public int readInto(byte[] bytes, int offset, int count) {
        checkNotDisposed();

        return baseStream.read(bytes, offset, count);
    }

    public int readByte() {
        checkNotDisposed();

        return baseStream.readByte();
    }

    public long seekFrom(long offset, int origin) {
        checkNotDisposed();

        // Only seeks relative to the start are shifted by the start offset.
        switch (origin) {
            case 0:
                baseStream.seek(offset + startOffset, 0);
                break;
            case 1:
                baseStream.seek(offset, 1);
                break;
            case 2:
                baseStream.seek(offset, 2);
                break;
        }
        // The result is relative to startOffset for every origin. An origin other than 0, 1 or 2
        // seeks nothing and only reports the position.
        return getPosition();
    }

    /**
     * Resets the input stream to the beginning of the stream.
     */
    public void reset() {
        checkNotDisposed();

        // This goes to startOffset, which is relative position zero, not the start of the base
        // stream.
        baseStream.seek(startOffset, 0);
    }

    public void writeRange(byte[] bytes, int offset, int byteCount) {
        checkNotDisposed();

        baseStream.write(bytes, offset, byteCount);
    }

    /**
     * Sets the indication if the wrapper owns the base stream, i.e. takes the responsibility to dispose it.
     *
     * @param value The value.
     */
    public void setOwnsBaseStream(boolean value) {
        // Unlike the getter, this does not check for disposal.
        this.ownsBaseStream = value;
    }

    protected void afterDispose() {
    }

    protected void beforeDispose() {
    }

    @Override
    protected void onDispose() {
        // super.onDispose runs even when disposing the base stream throws.
        try {
            disposeInternal();
        } finally {
            super.onDispose();
        }
    }

    protected void disposeInternal() {
        // The base stream is disposed only when it is owned. afterDispose runs even if disposal
        // throws.
        if (this.ownsBaseStream) {
            beforeDispose();
            try {
                final ResilientStream resilientStream = CharFactory.asType(baseStream, ResilientStream.class);

                // An already disposed ResilientStream is skipped. Streams of any other type always
                // reach run2.
                if (resilientStream == null || !resilientStream.isDisposed()) {
                    baseStream.run2();
                }
            } finally {
                afterDispose();
            }
        }
    }
}
