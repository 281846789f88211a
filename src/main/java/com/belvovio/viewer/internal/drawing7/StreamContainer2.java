/*
 * Wraps an ImageSource as a window that begins at a fixed offset, so positions, lengths and seeks
 * from the beginning are all relative to that offset. Construction either uses a Lockable source
 * as is or takes a wrapper from StreamPool, and records which it did. Disposal then either
 * disposes the stream, when the container owns it, or hands the pooled wrapper back to the pool.
 * Reading into arrays, copying to other containers and saving to streams or files all use the same
 * inner stream, in chunks of READ_WRITE_BYTES_COUNT bytes by default. getSyncRoot gives callers
 * the object to lock around position-sensitive steps, such as seekBegin followed by reads.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.files.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.ImageSourceOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.OutputStreamAction;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.OutputStreamActionRunner;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SynchronizedStream;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ManagedFileStream;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamContainer2 extends DisposableResource implements Lockable {
    /**
     * Absolute offset in the inner stream that counts as position 0; with startPosition 100, an
     * inner position of 150 reads back as 50.
     */
    protected final long startPosition;
    /**
     * Either the caller's stream, when it is Lockable, or a pooled wrapper around it.
     */
    private final ImageSource stream;
    private final Object syncRoot;
    /**
     * Ownership flag: when true, disposal disposes the stream; detach clears it to move ownership
     * to a new container.
     */
    private boolean disposeOnClose;
    /**
     * True when StreamPool supplied a different object, which disposal must release back to the
     * pool when the container does not own the stream.
     */
    private boolean streamWrapped = false;

    public StreamContainer2(InputStream stream) {
        this(ImageSource.fromJava(stream));
    }

    public StreamContainer2(ImageSource stream) {
        this(stream, false);
    }

    public StreamContainer2(InputStream stream, boolean disposeOnClose) {
        this(ImageSource.fromJava(stream), disposeOnClose, false);
    }

    public StreamContainer2(ImageSource stream, boolean disposeOnClose) {
        this(stream, disposeOnClose, false);
    }

    /**
     * Takes the start offset from the stream's current position, so a stream already advanced by
     * 20 bytes gives a container whose position 0 is byte 20.
     */
    StreamContainer2(ImageSource stream, boolean disposeOnClose, boolean allowSynchronizeUsageFromMultipleThreads) {
        if (stream == null) throw new ArgumentNullException("stream");
        this.disposeOnClose = disposeOnClose;
        this.startPosition = stream.getPosition();
        ImageSource wrappedContainerStream = (stream instanceof Lockable) ?
                /*synchronized image streams can be used as is*/
                stream :
                /*provide streams wrapped from pool for other*/
                StreamPool.getInstance().acquireStream(stream, allowSynchronizeUsageFromMultipleThreads, disposeOnClose);


        this.stream = wrappedContainerStream;
        this.streamWrapped = wrappedContainerStream != stream;
        // Resolved once here from the wrapper, with the original stream as the second argument;
        // getSyncRoot resolves again from the current inner stream.
        this.syncRoot = SynchronizedStream.resolveSyncRoot(wrappedContainerStream, stream);
    }

    StreamContainer2(ImageSource stream, long startPosition, boolean disposeOnClose) {
        this(stream, startPosition, disposeOnClose, false);
    }


    public static StreamContainer2 create(ImageSource stream, long startPosition, boolean disposeOnClose) {
        return new StreamContainer2(stream, startPosition, disposeOnClose);
    }

    /**
     * Rejects a negative start, and any nonzero start that is not below the length: for a 10-byte
     * stream, 9 is accepted and 10 is not, while 0 is accepted even for an empty stream.
     */
    StreamContainer2(ImageSource stream, long startPosition, boolean disposeOnClose, boolean allowSynchronizeUsageFromMultipleThreads) {
        if (stream == null) throw new ArgumentNullException("stream");
        if (startPosition < 0 || (startPosition != 0 && startPosition >= stream.getLength()))
            throw new ArgumentOutOfRangeException("startPosition");
        this.disposeOnClose = disposeOnClose;
        this.startPosition = startPosition;
        ImageSource wrappedContainerStream = (stream instanceof Lockable) ?
                /*synchronized image streams can be used as is*/
                stream :
                /*provide streams wrapped from pool for other*/
                StreamPool.getInstance().acquireStream(stream, allowSynchronizeUsageFromMultipleThreads, disposeOnClose);


        this.stream = wrappedContainerStream;
        this.streamWrapped = wrappedContainerStream != stream;
        this.syncRoot = SynchronizedStream.resolveSyncRoot(wrappedContainerStream, stream);
    }

    /**
     * Returns the inner stream without the disposed check that getInnerStream applies, and returns
     * null for a null container.
     */
    public static ImageSource to_Stream(StreamContainer2 container) {
        ImageSource stream = null;
        if (container != null) {
            stream = container.stream;
        }
        return stream;
    }

    @Override
    public Object getSyncRoot() {
        verifyNotDisposed();
        // Resolved on each call from the current inner stream, with the stored syncRoot as the
        // fallback argument; throws once the container is disposed.
        return SynchronizedStream.resolveSyncRoot(getInnerStream(), syncRoot);
    }

    public long getPosition() {
        verifyNotDisposed();
        return stream.getPosition() - startPosition;
    }

    public void setPosition(long position) {
        verifyNotDisposed();
        // Positions are relative: with startPosition 100, setPosition(10) moves the inner stream
        // to 110.
        stream.setPosition(position + startPosition);
    }

    public InputStream getStream() {
        return ImageSource.toJava(getInnerStream());
    }

    public ImageSource getInnerStream() {
        verifyNotDisposed();
        return stream;
    }

    /**
     * The new container gets the old disposeOnClose value and the old container loses it, so at
     * most one of them disposes the stream. The new start offset is the stream's current position,
     * not the old startPosition, and a non-Lockable inner stream is wrapped from the pool again.
     */
    public static StreamContainer2 detach(StreamContainer2 container) {
        if (container == null) return null;
        boolean disposeOnClose = container.disposeOnClose;
        container.disableDisposeOnClose();
        return new StreamContainer2(container.stream, disposeOnClose);
    }

    private void disableDisposeOnClose() {
        disposeOnClose = false;
    }

    public boolean isStreamDisposedOnClose() {
        verifyNotDisposed();
        return disposeOnClose;
    }

    public long getLength() {
        verifyNotDisposed();
        // Relative length: a 1000-byte stream with startPosition 100 reports 900; setLength adds
        // the offset back.
        return stream.getLength() - startPosition;
    }

    public void setLength(long value) {
        verifyNotDisposed();
        stream.setLength(value + startPosition);
    }

    public boolean canRead() {
        verifyNotDisposed();
        return stream.canRead();
    }

    public boolean canSeek() {
        verifyNotDisposed();
        return stream.canSeek();
    }

    public boolean canWrite() {
        verifyNotDisposed();
        return stream.canWrite();
    }

    public void flush() {
        verifyNotDisposed();
        stream.flush();
    }

    public void write(byte[] bytes) {
        verifyNotDisposed();
        if (bytes == null) throw new ArgumentNullException("bytes");

        stream.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte value) {
        verifyNotDisposed();
        stream.writeByte(value);
    }

    public int read(byte[] bytes) {
        verifyNotDisposed();
        if (bytes == null) throw new ArgumentNullException("bytes");

        return stream.read(bytes, 0, bytes.length);
    }


    public byte[] toBytes() {
        verifyNotDisposed();
        // An empty container throws here, because toBytes rejects a start equal to the length.
        return toBytes(0, getLength());
    }

    /**
     * Both startPosition and count are relative to the container. For a 10-byte container, (8, 5)
     * fails because 13 passes the end, while (3, 0) returns an empty array.
     */
    public byte[] toBytes(long startPosition, long count) {
        verifyNotDisposed();
        if (startPosition >= getLength() || startPosition < 0)
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
        if (count > getLength())
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
        if (count + startPosition > getLength() && count > 0)
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");

        // prepare stream
        if (stream.canSeek()) {
            // A seekable stream is moved to the requested start; a non-seekable one must already
            // be there or the call fails.
            setPosition(startPosition);
        } else if (getPosition() != startPosition) {
            throw new ImageException2("Cannot seek to the desired position. The stream does not support seeking.");
        }

        // copy to byte array using buffer and read/write operations
        byte[] buffer = new byte[READ_WRITE_BYTES_COUNT];
        byte[] result = new byte[(int) count];
        int readBytesCount = 0;
        long remainedBytes = count;
        // Each chunk must be filled exactly or the copy fails; 10000 bytes are read as 4096, 4096
        // and 1808.
        while (remainedBytes > 0) {
            int currentChunkSize = (int) MathUtils.min(buffer.length, remainedBytes);
            int bytesRead = stream.read(buffer, 0, currentChunkSize);
            if (bytesRead != currentChunkSize) {
                throw new ImageException2(StringFormatter.concat(new String[]{"Copy operation cannot complete. Cannot read ", IntFormatter.format(currentChunkSize), " bytes."}));
            }
            // copy to the output buffer
            System.arraycopy(buffer, 0, result, readBytesCount, currentChunkSize);

            readBytesCount += currentChunkSize;
            remainedBytes -= currentChunkSize;
        }
        return result;
    }

    public int read(byte[] buffer, int offset, int count) {
        verifyNotDisposed();
        return stream.read(buffer, offset, count);
    }

    public int readByte() {
        verifyNotDisposed();
        return stream.readByte();
    }

    /**
     * Origins other than 0, 1 and 2 leave the stream where it is. The return value is the relative
     * position after the seek: with startPosition 100, seek(5, 0) puts the inner stream at 105 and
     * returns 5.
     */
    public long seek(long offset, int origin) {
        verifyNotDisposed();

        // only a seek from the beginning is shifted by the start position
        switch (origin) {
            case 0:
                stream.seek(offset + startPosition, 0);
                break;
            case 1:
                stream.seek(offset, 1);
                break;
            case 2:
                stream.seek(offset, 2);
                break;
        }

        return getPosition();
    }

    public void seekBegin() {
        verifyNotDisposed();

        // Seeks absolutely to startPosition, which is relative position 0.
        stream.seek(startPosition, 0);
    }


    public void write(byte[] buffer, int offset, int count) {
        verifyNotDisposed();
        stream.write(buffer, offset, count);
    }

    public void save(OutputStream destinationStream) {
        // An ImageSourceOutputStream is unwrapped to its ImageSource; any other OutputStream is
        // adapted by OutputStreamActionRunner, which calls saveInternal with the converted stream.
        if (destinationStream instanceof ImageSourceOutputStream) {
            saveInternal(((ImageSourceOutputStream) destinationStream).getSource());
        } else {
            OutputStreamActionRunner.execute(
                    new OutputStreamAction(destinationStream) {
                        @Override
                        public void run(ImageSource convertedStream) {
                            StreamContainer2.this.saveInternal(convertedStream);
                        }
                    }
            );
        }
    }

    void saveInternal(ImageSource destinationStream) {
        // Copies getLength() bytes from the current position, not from the container start;
        // callers that need the whole content must seek first, as save(String) does.
        saveInternal(destinationStream, READ_WRITE_BYTES_COUNT, getLength());
    }

    public void save(OutputStream destinationStream, int bufferSize) {
        if (destinationStream instanceof ImageSourceOutputStream) {
            saveInternal(((ImageSourceOutputStream) destinationStream).getSource(), bufferSize);
        } else {
            OutputStreamActionRunner.execute(
                    new OutputStreamAction(destinationStream) {
                        @Override
                        public void run(ImageSource convertedStream) {
                            StreamContainer2.this.saveInternal(convertedStream, bufferSize);
                        }
                    }
            );
        }
    }


    void saveInternal(ImageSource destinationStream, int bufferSize) {
        saveInternal(destinationStream, bufferSize, getLength());
    }

    public void save(final OutputStream destinationStream, final int bufferSize, final long length) {
        if (destinationStream instanceof ImageSourceOutputStream) {
            saveInternal(((ImageSourceOutputStream) destinationStream).getSource(), bufferSize, length);
        } else {
            OutputStreamActionRunner.execute(new OutputStreamAction(destinationStream) {
                        @Override
                        public void run(ImageSource convertedStream) {
                            StreamContainer2.this.saveInternal(convertedStream, bufferSize, length);
                        }
                    }
            );
        }
    }

    /**
     * Copying starts at the inner stream's current position. Unlike toBytes, it stops early
     * without error if the source runs dry. Saving into the container's own inner stream is
     * refused.
     */
    void saveInternal(ImageSource destinationStream, int bufferSize, long length) {
        verifyNotDisposed();
        if (destinationStream == null) throw new ArgumentNullException("destinationStream");
        if (destinationStream == stream)
            throw new ImageException2("Saving to the same stream is not allowed.");
        if (bufferSize <= 0) throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");

        // The beforeSave hook sees the destination before any byte is copied.
        beforeSave(destinationStream.toOutputStream());

        // The buffer never exceeds length: with bufferSize 4096 and length 10000 the reads are
        // 4096, 4096 and 1808; a length of 0 gives an empty buffer and no reads.
        byte[] buffer = new byte[(int) MathUtils.min(bufferSize, length)];
        long bytesToReadCount = length;

        while (bytesToReadCount > 0) {
            int bytesRead = stream.read(buffer, 0, (int) MathUtils.min(buffer.length, bytesToReadCount));
            if (bytesRead <= 0) break;
            destinationStream.write(buffer, 0, bytesRead);
            bytesToReadCount -= bytesRead;
        }
    }

    public void save(String outputPath) {
        save(outputPath, READ_WRITE_BYTES_COUNT, getLength());
    }

    public void save(String outputPath, int bufferSize) {
        save(outputPath, bufferSize, getLength());
    }

    public void save(String outputPath, int bufferSize, long length) {
        verifyNotDisposed();

        if (outputPath == null) throw new ArgumentNullException("filePath");

        // Moves the source to startPosition, the start of this container.
        stream.setPosition(startPosition);

        // The file stream is disposed in the finally block even when the copy throws.
        ManagedFileStream diskStream = PathUtils2.create(outputPath);
        try {
            saveInternal(diskStream, bufferSize, length);
        } finally {
            diskStream.dispose();
        }
    }

    public void writeTo(StreamContainer2 outputStream) {
        // Copies the bytes from the current relative position to the end.
        long length = getLength() - getPosition();
        // At position 30 of a 100-byte container, toBytes(30, 70) is copied; at the end nothing is
        // written. toBytes reseeks the stream itself.
        if (length > 0) {
            outputStream.write(toBytes(getPosition(), length));
        }
    }

    /**
     * Copies from the container start whatever the current position is, buffering the whole
     * content in memory first. A length of 5000 is written as 4096 then 904, and a length above
     * the content size fails when a chunk comes back short.
     */
    public void writeTo(StreamContainer2 outputStream, long length) {
        ByteArrayStream remaining = new ByteArrayStream(this.toBytes());
        try {
            byte[] buffer = new byte[READ_WRITE_BYTES_COUNT];
            long remainedBytes = length;
            while (remainedBytes > 0) {
                int currentChunkSize = (int) MathUtils.min(buffer.length, remainedBytes);
                int bytesRead = remaining.read(buffer, 0, currentChunkSize);
                if (bytesRead != currentChunkSize) {
                    throw new ImageException2(StringFormatter.concat(new String[]{"Copy operation cannot complete. Cannot read ", IntFormatter.format(currentChunkSize), " bytes."}));
                }
                remainedBytes -= currentChunkSize;
                outputStream.write(buffer, 0, currentChunkSize);
            }
        } finally {
            remaining.dispose();
        }
    }

    /**
     * Empty hooks around stream disposal, called only when the container owns the stream;
     * afterStreamDisposed runs even if disposal throws or is skipped.
     */
    protected void beforeStreamDisposed() {
    }

    protected void afterStreamDisposed() {
    }

    /**
     * Empty package-level hook that beforeSave reaches with the destination as an ImageSource.
     */
    void beforeSaveInternal(ImageSource destinationStream) {
    }

    protected void beforeSave(OutputStream destinationStream) {
        if (destinationStream instanceof ImageSourceOutputStream) {
            beforeSaveInternal(((ImageSourceOutputStream) destinationStream).getSource());
        } else {
            OutputStreamActionRunner.execute(new OutputStreamAction(destinationStream) {
                @Override
                public void run(ImageSource destinationStream) {
                    StreamContainer2.this.beforeSaveInternal(destinationStream);
                }
            });
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The base class releases its resources even if disposing the stream throws.
        try {
            disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    /**
     * There are three outcomes. An owned stream is disposed unless it is a SynchronizedStream that
     * is already disposed. A pooled wrapper that is not owned goes back to StreamPool. A caller's
     * Lockable stream that is not owned is left untouched.
     */
    protected void disposeStream() {
        if (disposeOnClose) {
            beforeStreamDisposed();
            try {
                SynchronizedStream synchronizedStream = TypeHelper.asType(stream, SynchronizedStream.class);
                // if sync stream exists and it was already disposed - return
                if (synchronizedStream != null && synchronizedStream.isDisposed()) return;
                // in other cases Dispose explicitly
                stream.dispose();
            } finally {
                afterStreamDisposed();
            }
        } else {
            if (streamWrapped) {
                // if container stream was wrapped - return to pool
                SynchronizedStream[] foundSynchronizedStreamRef = new SynchronizedStream[]{null};
                boolean found = SynchronizedStream.findWrapper(this, foundSynchronizedStreamRef);
                SynchronizedStream foundSynchronizedStream = foundSynchronizedStreamRef[0];
                if (found) StreamPool.getInstance().releaseStream(foundSynchronizedStream);
            }

        }
    }

    /**
     * Default chunk size for toBytes, writeTo and the save overloads that take no buffer size.
     */
    public static final int READ_WRITE_BYTES_COUNT = 4096;

}
