/*
 * Wraps a Stream2 so that it appears to begin at a fixed start offset. Position, length and
 * begin-relative seeks are shifted by startPosition, while reads, writes and flushes pass straight
 * to the base stream at its current position. Each constructor keeps a stream that already
 * implements SyncStream and otherwise asks the StreamWriter2 singleton for an adapted one,
 * recording whether it did so. Most members call verifyNotDisposed first. On disposal the dispose
 * flag and the adapter ownership together decide whether the base stream is disposed, the adapter
 * is handed back, or nothing happens.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.common.drawing.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.resampling.StartNode;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.resampling.StreamWriter2;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.streaming.SyncStream;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.streams.StreamOutputStream;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.streams.StreamAction;
import com.belvovio.viewer.internal.c.a.i.internal.streams.StreamUtils;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;
import java.io.OutputStream;

public class OffsetStream extends DisposableObject2 implements SyncStream {
    /**
     * Default chunk size used by toBytes, writeTo and the save overloads that take no explicit
     * buffer size.
     */
    public static final int READ_WRITE_BYTES_COUNT = 8192;

    /**
     * Offset in the base stream that this wrapper reports as position zero; it is fixed once
     * construction ends.
     */
    protected final long startPosition;
    private final Stream2 baseStream;
    /**
     * Not final because detach clears it to hand the disposal duty to a new wrapper.
     */
    private boolean disposeStreamOnClose;
    private final Object syncRoot;
    /**
     * True when the constructor replaced the given stream with an adapter; disposeStream uses it
     * to release that adapter when the base stream itself is not to be disposed.
     */
    private final boolean ownsAdapter;

    public OffsetStream(InputStream stream) {
        this(Stream2.fromJava(stream));
    }

    public OffsetStream(Stream2 stream) {
        this(stream, false);
    }

    public OffsetStream(InputStream stream, boolean disposeStream) {
        this(Stream2.fromJava(stream), disposeStream, false);
    }

    public OffsetStream(Stream2 stream, boolean disposeStream) {
        this(stream, disposeStream, false);
    }

    OffsetStream(Stream2 stream, boolean disposeStream, boolean writeOnly) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        disposeStreamOnClose = disposeStream;
            // The start is whatever position the stream has at this moment, so a stream already
            // advanced to 100 yields a wrapper whose position 0 is base position 100.
            startPosition = stream.getPosition();
            Stream2 adapted = stream instanceof SyncStream
                ? stream
                : StreamWriter2.getInstance().getSyncStream(stream, writeOnly, disposeStream);
        baseStream = adapted;
            // Compared by reference: a SyncStream argument is used unchanged, so ownsAdapter is
            // false for it.
            ownsAdapter = adapted != stream;
            syncRoot = StartNode.syncRootOf(adapted, stream);
    }

        OffsetStream(Stream2 stream, long startPosition, boolean disposeStream) {
            this(stream, startPosition, disposeStream, false);
        }

        public static OffsetStream createSlice(Stream2 stream, long startPosition, boolean disposeStream) {
            return new OffsetStream(stream, startPosition, disposeStream);
        }

        OffsetStream(Stream2 stream, long startPosition, boolean disposeStream, boolean writeOnly) {
            if (stream == null) {
                throw new ArgumentNullException("stream");
            }
            // Zero is always accepted, even for an empty stream; any other start must lie inside
            // the stream, so for a length of 100 the allowed values are 0 to 99.
            if (startPosition < 0 || (startPosition != 0 && startPosition >= stream.getLength())) {
                throw new ArgumentOutOfRangeException("startPosition");
            } else {
            disposeStreamOnClose = disposeStream;
                this.startPosition = startPosition;
                Stream2 adapted = stream instanceof SyncStream
                    ? stream
                : StreamWriter2.getInstance().getSyncStream(stream, writeOnly, disposeStream);
            baseStream = adapted;
                ownsAdapter = adapted != stream;
                syncRoot = StartNode.syncRootOf(adapted, stream);
            }
    }

        /**
         * Returns the stored base stream, which may be the adapter rather than the stream passed
         * in; it gives null for null input and does not check disposal.
         */
        public static Stream2 to_Stream(OffsetStream stream) {
        Stream2 result = null;
            if (stream != null) {
            result = stream.baseStream;
        }
        return result;
    }

    @Override
    public Object getSyncRoot() {
        verifyNotDisposed();
        // The root is looked up again from the current base stream on each call, with the root
        // captured at construction passed as the second argument.
        return StartNode.syncRootOf(getBaseStream(), syncRoot);
    }

    public long getPosition() {
        verifyNotDisposed();
        // Relative position: with a start of 100 and a base position of 150 this returns 50.
        return baseStream.getPosition() - startPosition;
    }

    public void setPosition(long position) {
        verifyNotDisposed();
        // The inverse of getPosition, so setPosition(0) places the base stream at startPosition.
        baseStream.setPosition(position + startPosition);
    }

    public InputStream getStream() {
        return Stream2.toJava(getBaseStream());
    }

    public Stream2 getBaseStream() {
        verifyNotDisposed();
        return baseStream;
    }

    /**
     * Moves the dispose duty to a new wrapper over the same base stream: the old wrapper's flag is
     * cleared so only the new one disposes it. The new wrapper takes its start from the base
     * stream's current position, not from the old startPosition.
     */
    public static OffsetStream detach(OffsetStream stream) {
        if (stream == null) {
            return null;
        }

        boolean disposeStreamOnClose = stream.disposeStreamOnClose;
        stream.disposeStreamOnClose = false;
        return new OffsetStream(stream.baseStream, disposeStreamOnClose);
    }


    public boolean isStreamDisposedOnClose() {
        verifyNotDisposed();
        return disposeStreamOnClose;
    }

    public long getLength() {
        verifyNotDisposed();
        // With a base length of 500 and a start of 100 the visible length is 400.
        return baseStream.getLength() - startPosition;
    }

    public void setLength(long value) {
        verifyNotDisposed();
        // The requested length counts from startPosition, so setLength(50) with a start of 100
        // makes the base stream 150 bytes long.
        baseStream.setLength(value + startPosition);
    }

    public boolean canRead() {
        verifyNotDisposed();
        return baseStream.canRead();
    }

    public boolean canSeek() {
        verifyNotDisposed();
        return baseStream.canSeek();
    }

    public boolean canWrite() {
        verifyNotDisposed();
        return baseStream.canWrite();
    }

    public void flush() {
        verifyNotDisposed();
        baseStream.flush();
    }

    public void write(byte[] bytes) {
        verifyNotDisposed();
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Writes the whole array at the base stream's current position, which is not moved to the
        // slice start first.
        baseStream.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte value) {
        verifyNotDisposed();
        baseStream.writeByte(value);
    }

    public int read(byte[] bytes) {
        verifyNotDisposed();
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return baseStream.read(bytes, 0, bytes.length);
    }

    public byte[] toBytes() {
        verifyNotDisposed();
        // On an empty stream this throws, because position 0 is not below length 0.
        return toBytes(0, getLength());
    }

    public byte[] toBytes(long position, long bytesCount) {
        verifyNotDisposed();

        // The position must be a valid byte index, so a position equal to the length is rejected
        // even when bytesCount is zero.
        if (position >= getLength() || position < 0) {
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
        }

        if (bytesCount > getLength()) {
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
        }

        // Example: with length 400, position 300 and bytesCount 200 the sum 500 passes the end and
        // is rejected.
        if (bytesCount + position > getLength() && bytesCount > 0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        }

        // A seekable base stream is moved to the requested spot; a non-seekable one is accepted
        // only if it already stands there.
        if (baseStream.canSeek()) {
            setPosition(position);
        } else {
            if (getPosition() != position) {
                throw new ImagingException("Cannot seek to the desired position. The stream does not support seeking.");
            }
        }

        // The count is cast to int, so the result array is limited to the int range.
        byte[] result = new byte[(int) bytesCount];

        int resultPosition = 0;
        byte[] buffer = new byte[READ_WRITE_BYTES_COUNT];
        while (bytesCount > 0) {
            // Reads in chunks of at most 8192 bytes, so 20000 bytes are read as 8192, 8192 and
            // 3616; any short read aborts with ImagingException rather than retrying.
            int toRead = (int) MathHelper.min(buffer.length, bytesCount);
            if (baseStream.read(buffer, 0, toRead) != toRead) {
                throw new ImagingException(StringHelper.concat(new String[]{"Copy operation cannot complete. Cannot read ", IntFormatter.format(toRead), " bytes."}));
            }
            System.arraycopy(buffer, 0, result, resultPosition, toRead);
            resultPosition += toRead;
            bytesCount -= toRead;
        }

        return result;
    }

    public int read(byte[] buffer, int offset, int count) {
        verifyNotDisposed();
        return baseStream.read(buffer, offset, count);
    }

    public int readByte() {
        verifyNotDisposed();
        return baseStream.readByte();
    }

    public long seek(long offset, int origin) {
        verifyNotDisposed();

        // origin: 0 = begin, 1 = current, 2 = end
        switch (origin) {
            // Only the begin-relative case adds startPosition; current and end-relative offsets
            // pass unchanged, and the returned value is the new position relative to the start.
            case 0:
                baseStream.seek(offset + startPosition, 0);
                break;
            case 1:
                baseStream.seek(offset, 1);
                break;
            case 2:
                baseStream.seek(offset, 2);
                break;
            default:
                throw new ArgumentException("origin");
        }

        return getPosition();
    }

    public void seekBegin() {
        verifyNotDisposed();
        // Same effect as seeking to relative position 0.
        baseStream.seek(startPosition, 0);
    }

    public void write(byte[] buffer, int offset, int count) {
        verifyNotDisposed();
        baseStream.write(buffer, offset, count);
    }

    /**
     * A StreamOutputStream is unwrapped to its Stream2 directly; any other OutputStream is given
     * to StreamUtils.invoke with an action that runs saveInternal on the Stream2 it receives. The
     * other save overloads and beforeSave use the same pattern.
     */
    public void save(OutputStream outputStream) {
        if (outputStream instanceof StreamOutputStream) {
            StreamOutputStream adapter = (StreamOutputStream) outputStream;
            saveInternal(adapter.getStream());
        } else {
            StreamUtils.invoke(new StreamAction(outputStream) {
                @Override
                public void run(Stream2 stream) {
                    OffsetStream.this.saveInternal(stream);
                }
            });
        }
    }

        void saveInternal(Stream2 stream) {
        // Copies up to the visible length starting at the base stream's current position; no seek
        // is done here.
        saveInternal(stream, READ_WRITE_BYTES_COUNT, getLength());
    }

    public void save(OutputStream outputStream, int bufferSize) {
        if (outputStream instanceof StreamOutputStream) {
            StreamOutputStream adapter = (StreamOutputStream) outputStream;
            saveInternal(adapter.getStream(), bufferSize);
        } else {
            StreamUtils.invoke(new StreamAction(outputStream) {
                @Override
                public void run(Stream2 stream) {
                    OffsetStream.this.saveInternal(stream, bufferSize);
                }
            });
        }
    }

        void saveInternal(Stream2 stream, int bufferSize) {
        saveInternal(stream, bufferSize, getLength());
    }

    public void save(OutputStream outputStream, int bufferSize, long bytesCount) {
        if (outputStream instanceof StreamOutputStream) {
            StreamOutputStream adapter = (StreamOutputStream) outputStream;
            saveInternal(adapter.getStream(), bufferSize, bytesCount);
        } else {
            StreamUtils.invoke(new StreamAction(outputStream) {
                @Override
                public void run(Stream2 stream) {
                    OffsetStream.this.saveInternal(stream, bufferSize, bytesCount);
                }
            });
        }
    }

        /**
         * Shared worker for every save path. It copies from the base stream's current position,
         * not from startPosition, so callers that want the whole slice must position it first, as
         * save(String, ...) does.
         */
        void saveInternal(Stream2 destinationStream, int bufferSize, long bytesCount) {
        verifyNotDisposed();

        if (destinationStream == null) {
            throw new ArgumentNullException("destinationStream");
        }

        if (destinationStream == baseStream) {
            throw new ImagingException("Saving to the same stream is not allowed.");
        }

        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
        }

        // The hook runs before any byte is copied; in this class beforeSaveInternal does nothing,
        // so only subclasses add work here.
        beforeSave(destinationStream.toOutputStream());
        // The buffer is no larger than needed: bufferSize 8192 with 3000 bytes to copy allocates
        // 3000 bytes.
        byte[] buffer = new byte[(int) MathHelper.min(bufferSize, bytesCount)];
        int read;
        // The loop ends when the count is used up or the base stream reports no more data, so a
        // short source leaves the copy shorter than bytesCount without an error.
        while (bytesCount > 0 && (read = baseStream.read(buffer, 0, (int) MathHelper.min(buffer.length, bytesCount))) > 0) {
            destinationStream.write(buffer, 0, read);
            bytesCount -= read;
        }
    }

    public void save(String fileName) {
        save(fileName, READ_WRITE_BYTES_COUNT, getLength());
    }

    public void save(String fileName, int bufferSize) {
        save(fileName, bufferSize, getLength());
    }

    public void save(String fileName, int bufferSize, long bytesCount) {
        verifyNotDisposed();

        if (fileName == null) {
            throw new ArgumentNullException("filePath");
        }

        // Moves the base stream to the slice start so the file receives the slice from its first
        // byte, which the OutputStream overloads do not do.
        baseStream.setPosition(startPosition);

        FileStream2 stream = FileUtil.create(fileName);
        try {
            saveInternal(stream, bufferSize, bytesCount);
        } finally {
            // Disposed in finally, so the file stream is closed even when the copy throws.
            stream.dispose();
        }
    }

    public void writeTo(OffsetStream destination) {
        // Copies the rest of the slice from the current position to the end; toBytes is asked for
        // that same position, so a non-seekable stream passes its position check.
        long bytesCount = getLength() - getPosition();
        if (bytesCount > 0) {
            destination.write(toBytes(getPosition(), bytesCount));
        }
    }

    public void writeTo(OffsetStream destination, long bytesCount) {
        // Buffers the whole slice from relative position 0 in memory, moving this stream's
        // position as a side effect, then copies only its first bytesCount bytes; any read
        // returning fewer bytes than asked throws ImagingException.
        Stream2 memoryBaseStream = new MemoryStream2(toBytes());
        try {
            byte[] buffer = new byte[READ_WRITE_BYTES_COUNT];
            long bytesLeft = bytesCount;
            while (bytesLeft > 0) {
                int toRead = (int) MathHelper.min(buffer.length, bytesLeft);
                int read = memoryBaseStream.read(buffer, 0, toRead);
                if (read == toRead) {
                    bytesLeft -= read;
                    destination.write(buffer, 0, read);
                } else {
                    throw new ImagingException(StringHelper.concat(new String[]{"Copy operation cannot complete. Cannot read ", IntFormatter.format(toRead), " bytes."}));
                }
            }
        } finally {
            memoryBaseStream.dispose();
        }
    }

    /**
     * Hooks, empty here, that disposeStream runs around disposing the base stream;
     * afterStreamDisposed runs even if the disposal throws.
     */
    protected void afterStreamDisposed() {
    }

    protected void beforeStreamDisposed() {
    }

    void beforeSaveInternal(Stream2 streamToSave) {
    }

    protected void beforeSave(OutputStream outputStream) {
        if (outputStream instanceof StreamOutputStream) {
            StreamOutputStream streamAdapterOutputStream = (StreamOutputStream) outputStream;
            beforeSaveInternal(streamAdapterOutputStream.getStream());
        } else {
            StreamUtils.invoke(new StreamAction(outputStream) {
                @Override
                public void run(Stream2 stream) {
                    OffsetStream.this.beforeSaveInternal(stream);
                }
            });
        }
    }

    /**
     * The base class cleanup runs in finally so it still happens when disposing the stream fails.
     */
    @Override
    protected void releaseManagedResources() {
        try {
            disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    protected void disposeStream() {
        // When this wrapper holds the dispose duty, the base stream is disposed unless it is a
        // StartNode marked shared, in which case it is left for its other users.
        if (disposeStreamOnClose) {
            beforeStreamDisposed();
            try {
                StartNode sharedNode = TypeHelper.tryCast(baseStream, StartNode.class);
                if (sharedNode == null || !sharedNode.isShared()) {
                    baseStream.dispose();
                }
            } finally {
                afterStreamDisposed();
            }
        } else {
            // Without the dispose duty, only an adapter this wrapper created is given back to
            // StreamWriter2, and only when StartNode.tryAcquire fills the node slot for this
            // wrapper.
            if (ownsAdapter) {
                // Single-element array used as an out parameter for tryAcquire.
                StartNode[] syncNodeRef = new StartNode[1];
                if (StartNode.tryAcquire(this, syncNodeRef)) {
                    StreamWriter2.getInstance().releaseSyncStream(syncNodeRef[0]);
                }
            }
        }
    }
}
