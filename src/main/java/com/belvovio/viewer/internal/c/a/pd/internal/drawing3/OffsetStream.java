/*
 * Gives a window onto a Stream2 that begins at startPosition and runs to the underlying stream's
 * end; positions and lengths this class reports or accepts are shifted by startPosition before
 * they reach that stream. The base stream is wrapped through ResourceHelper unless it is already a
 * FontSource2, and whether it is disposed on release depends on the flag set at construction,
 * which detach hands over to a new view. Reads, writes and saves all move the one underlying
 * position, so callers mixing them must reposition as needed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RefCountedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.StreamActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;

import java.io.InputStream;
import java.io.OutputStream;

public class OffsetStream extends DisposableObject2 implements FontSource2 {
    /**
     * Lock object resolved from the wrapped and original streams at construction; getSyncRoot
     * combines it again with the current stream.
     */
    private final Object syncRoot;
    private final Stream2 stream;
    public static final int READ_WRITE_BYTES_COUNT = 8192;
    /**
     * Absolute offset in the underlying stream that this view treats as position 0.
     */
    protected final long startPosition;
    /**
     * True when this view disposes the underlying stream on release; detach clears it on the old
     * view.
     */
    private boolean streamDisposedOnClose;
    /**
     * True when construction replaced the base stream with a different object, in which case
     * disposeStream releases the wrapper when the stream is not owned.
     */
    private final boolean wrapped;

    public OffsetStream(InputStream baseStream) {
        this(Stream2.fromJava(baseStream));
    }

    public OffsetStream(Stream2 baseStream) {
        this(baseStream, false);
    }

    public OffsetStream(InputStream baseStream, boolean disposeBaseStream) {
        this(Stream2.fromJava(baseStream), disposeBaseStream, false);
    }

    public OffsetStream(Stream2 baseStream, boolean disposeBaseStream) {
        this(baseStream, disposeBaseStream, false);
    }

    /**
     * Starts the view at the base stream's current position, read before any wrapping; a stream
     * left at offset 512 gives a view whose position 0 is base offset 512.
     */
    OffsetStream(Stream2 baseStream, boolean disposeBaseStream, boolean forceWrap) {
        if (baseStream == null) {
            throw new ArgumentNullException("stream");
        }
        this.streamDisposedOnClose = disposeBaseStream;
        this.startPosition = baseStream.getPosition();
        // A FontSource2 is used as is; anything else goes through ResourceHelper, and wrapped
        // becomes true only if the helper returned a different object.
        this.stream = baseStream instanceof FontSource2 ? baseStream : ResourceHelper.getInstance().wrapStream(baseStream, forceWrap, disposeBaseStream);
        this.wrapped = this.stream != baseStream;
        this.syncRoot = RefCountedStream.syncRootOf(this.stream, baseStream);
    }

    OffsetStream(Stream2 baseStream, long startPosition, boolean disposeBaseStream) {
        this(baseStream, startPosition, disposeBaseStream, false);
    }

    public static OffsetStream create(Stream2 stream2, long position, boolean shouldDisposeStream) {
        return new OffsetStream(stream2, position, shouldDisposeStream);
    }

    OffsetStream(Stream2 baseStream, long startPosition, boolean disposeBaseStream, boolean forceWrap) {
        if (baseStream == null) {
            throw new ArgumentNullException("stream");
        }
        // Zero is always accepted, even on an empty stream; any other start must lie inside the
        // stream, so on a 100-byte stream 99 passes and 100 throws.
        if (startPosition < 0 || (startPosition != 0 && startPosition >= baseStream.getLength())) {
            throw new ArgumentOutOfRangeException("startPosition");
        }
        this.streamDisposedOnClose = disposeBaseStream;
        this.startPosition = startPosition;
        this.stream = baseStream instanceof FontSource2 ? baseStream : ResourceHelper.getInstance().wrapStream(baseStream, forceWrap, disposeBaseStream);
        this.wrapped = this.stream != baseStream;

        this.syncRoot = RefCountedStream.syncRootOf(this.stream, baseStream);
    }

    /**
     * Returns the underlying, possibly wrapped, stream without the disposed check, and null for a
     * null view.
     */
    public static Stream2 to_Stream(OffsetStream offsetStream) {
        return offsetStream != null ? offsetStream.stream : null;
    }

    @Override
    public Object getSyncRoot() {
        verifyNotDisposed();
        return RefCountedStream.syncRootOf(getBaseStream(), this.syncRoot);
    }

    /**
     * Relative position: with startPosition 100 and the underlying stream at 150 this returns 50,
     * and setPosition(50) moves it back to 150.
     */
    public long getPosition() {
        verifyNotDisposed();
        return this.stream.getPosition() - this.startPosition;
    }

    public void setPosition(long value) {
        verifyNotDisposed();
        this.stream.setPosition(value + this.startPosition);
    }

    public InputStream getStream() {
        return Stream2.toJava(getBaseStream());
    }

    public Stream2 getBaseStream() {
        verifyNotDisposed();
        return this.stream;
    }

    /**
     * Moves ownership to a new view: the old view stops disposing the stream, and the new one
     * disposes it only if the old one would have.
     */
    public static OffsetStream detach(OffsetStream offsetStream) {
        if (offsetStream == null) {
            return null;
        }

        boolean isLocalDisposable = offsetStream.streamDisposedOnClose;
        offsetStream.clearStreamDisposedOnClose();
        // The new view starts at the underlying stream's current position, not at the old
        // startPosition, because this constructor reads getPosition.
        return new OffsetStream(offsetStream.stream, isLocalDisposable);
    }

    private void clearStreamDisposedOnClose() {
        this.streamDisposedOnClose = false;
    }

    public boolean isStreamDisposedOnClose() {
        verifyNotDisposed();
        return this.streamDisposedOnClose;
    }

    /**
     * Length of the window: a 1000-byte stream viewed from 100 reports 900, and setLength adds the
     * offset back the same way.
     */
    public long getLength() {
        verifyNotDisposed();
        return this.stream.getLength() - this.startPosition;
    }

    public void setLength(long value) {
        verifyNotDisposed();
        this.stream.setLength(value + this.startPosition);
    }

    public boolean canRead() {
        verifyNotDisposed();
        return this.stream.canRead();
    }

    public boolean canSeek() {
        verifyNotDisposed();
        return this.stream.canSeek();
    }

    public boolean canWrite() {
        verifyNotDisposed();
        return this.stream.canWrite();
    }

    public void flush() {
        verifyNotDisposed();
        this.stream.flush();
    }

    public void write(byte[] bytes) {
        verifyNotDisposed();
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        this.stream.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte value) {
        verifyNotDisposed();
        this.stream.writeByte(value);
    }

    public int read(byte[] buffer) {
        verifyNotDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("bytes");
        }
        return this.stream.read(buffer, 0, buffer.length);
    }

    public byte[] toBytes() {
        verifyNotDisposed();
        return toBytes(0, getLength());
    }

    /**
     * Copies bytesCount bytes from the relative position into a new array, in reads of up to 8192
     * bytes, each of which must be filled completely or a NotInitializedException is thrown.
     */
    public byte[] toBytes(long position, long bytesCount) {
        verifyNotDisposed();
        // Because position must be below the length, an empty view makes even toBytes() throw
        // here.
        if (position >= getLength() || position < 0) {
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
        }

        if (bytesCount > getLength()) {
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
        }

        // Rejects ranges running past the end, such as position 900 with 200 bytes on a 1000-byte
        // view; the bytesCount > 0 test lets a zero-length request through.
        if (position + bytesCount > getLength() && bytesCount > 0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        }

        // Seekable streams jump to the position; other streams are read from where they stand and
        // must already be there.
        if (this.stream.canSeek()) {
            setPosition(position);
        } else if (getPosition() != position) {
            throw new NotInitializedException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        byte[] bytesToReturn = new byte[(int) bytesCount];
        int offset = 0;
        byte[] buffer = new byte[READ_WRITE_BYTES_COUNT];
        // For 20000 bytes this reads 8192, 8192, then 3616, copying each chunk at the running
        // offset.
        while (bytesCount > 0) {
            int bytesToRead = (int) MathUtils.min(buffer.length, bytesCount);
            if (this.stream.read(buffer, 0, bytesToRead) != bytesToRead) {
                throw new NotInitializedException(StringUtils.concat(new String[]{"Copy operation cannot complete. Cannot read ", Int32Helper.toString(bytesToRead), " bytes."}));
            }

            System.arraycopy(buffer, 0, bytesToReturn, offset, bytesToRead);
            offset += bytesToRead;
            bytesCount -= bytesToRead;
        }

        return bytesToReturn;
    }

    public int read(byte[] buffer, int offset, int count) {
        verifyNotDisposed();
        return this.stream.read(buffer, offset, count);
    }

    public int readByte() {
        verifyNotDisposed();
        return this.stream.readByte();
    }

    /**
     * Origin 0 is shifted by startPosition, origins 1 and 2 are passed through unchanged, and any
     * other value moves nothing; the returned position is relative in every case.
     */
    public long seek(long offset, int origin) {
        verifyNotDisposed();
        switch (origin) {
            case 0:
                this.stream.seek(offset + this.startPosition, 0);
                break;
            case 1:
                this.stream.seek(offset, 1);
                break;
            case 2:
                this.stream.seek(offset, 2);
                break;
        }

        return getPosition();
    }

    /**
     * Moves the underlying stream to the window's start, the same place as setPosition(0).
     */
    public void seekBegin() {
        verifyNotDisposed();
        this.stream.seek(this.startPosition, 0);
    }

    public void write(byte[] buffer, int offset, int count) {
        verifyNotDisposed();
        this.stream.write(buffer, offset, count);
    }

    /**
     * A DrawingSettings target is unwrapped to its inner Stream2 and written directly; any other
     * OutputStream goes to StreamActionRunner with a PaintFactory whose apply receives the Stream2
     * to write to. The copy asks for the full view length but starts at the current position.
     */
    public void save(OutputStream targetStream) {
        if (targetStream instanceof DrawingSettings) {
            saveInternal(((DrawingSettings) targetStream).getInnerStream());
            return;
        }

        StreamActionRunner.run(new PaintFactory(targetStream) {
            @Override
            public void apply(Stream2 drawingStream) {
                OffsetStream.this.saveInternal(drawingStream);
            }
        });
    }

    void saveInternal(Stream2 targetStream) {
        saveInternal(targetStream, READ_WRITE_BYTES_COUNT, getLength());
    }

    public void save(OutputStream targetStream, int bufferSize) {
        if (targetStream instanceof DrawingSettings) {
            saveInternal(((DrawingSettings) targetStream).getInnerStream(), bufferSize);
            return;
        }
        final int finalBufferSize = bufferSize;
        StreamActionRunner.run(new PaintFactory(targetStream) {
            @Override
            public void apply(Stream2 drawingStream) {
                OffsetStream.this.saveInternal(drawingStream, finalBufferSize);
            }
        });
    }

    void saveInternal(Stream2 targetStream, int bufferSize) {
        saveInternal(targetStream, bufferSize, getLength());
    }

    public void save(OutputStream targetStream, int bufferSize, long bytesCount) {
        if (targetStream instanceof DrawingSettings) {
            saveInternal(((DrawingSettings) targetStream).getInnerStream(), bufferSize, bytesCount);
            return;
        }
        final int finalBufferSize = bufferSize;
        final long finalBytesCount = bytesCount;
        StreamActionRunner.run(new PaintFactory(targetStream) {
            @Override
            public void apply(Stream2 drawingStream) {
                OffsetStream.this.saveInternal(drawingStream, finalBufferSize, finalBytesCount);
            }
        });
    }

    /**
     * Copies from the underlying stream's current position, not the window start, until bytesCount
     * bytes are written or a read returns nothing; short reads are accepted here, unlike in
     * toBytes.
     */
    void saveInternal(Stream2 targetStream, int bufferSize, long bytesCount) {
        verifyNotDisposed();
        if (targetStream == null) {
            throw new ArgumentNullException("destinationStream");
        }
        if (targetStream == this.stream) {
            throw new NotInitializedException("Saving to the same stream is not allowed.");
        }
        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
        }
        // Runs the pre-save hook on the target before any byte is copied; the base hook does
        // nothing.
        beforeSave(targetStream.toOutputStream());
        int readCount;
        // The buffer is no larger than needed: saving 1000 bytes with bufferSize 8192 allocates
        // 1000, and with bytesCount 0 the buffer is empty and the loop never runs.
        byte[] buffer = new byte[(int) MathUtils.min(bufferSize, bytesCount)];
        while (bytesCount > 0 && (readCount = this.stream.read(buffer, 0, (int) MathUtils.min(buffer.length, bytesCount))) > 0) {
            targetStream.write(buffer, 0, readCount);
            bytesCount -= readCount;
        }
    }

    public void save(String path) {
        save(path, READ_WRITE_BYTES_COUNT, getLength());
    }

    public void save(String path, int bufferSize) {
        save(path, bufferSize, getLength());
    }

    /**
     * Writes to a newly created file that is disposed even if copying fails; unlike the
     * OutputStream overloads it rewinds to the window start first.
     */
    public void save(String path, int bufferSize, long bytesCount) {
        verifyNotDisposed();
        if (path == null) {
            throw new ArgumentNullException("filePath");
        }
        // Sets the base stream to startPosition, the start of this view.
        this.stream.setPosition(this.startPosition);
        FileStream2 resultStream = FileUtils.createFile(path);
        try {
            saveInternal(resultStream, bufferSize, bytesCount);
        } finally {
            resultStream.dispose();
        }
    }

    /**
     * Copies the rest of the window from the current position: with length 100 and position 30 it
     * writes 70 bytes, and nothing when at or past the end.
     */
    public void writeTo(OffsetStream destinationStream) {
        long bytesCount = getLength() - getPosition();
        if (bytesCount > 0) {
            destinationStream.write(toBytes(getPosition(), bytesCount));
        }
    }

    /**
     * Unlike the overload above, this starts at the window start whatever the current position:
     * the whole view is read into memory, then its first bytesCount bytes go out in chunks of up
     * to 8192.
     */
    public void writeTo(OffsetStream destinationStream, long bytesCount) {
        Stream2 sourceStream = new MemoryStream2(toBytes());
        try {
            byte[] buffer = new byte[READ_WRITE_BYTES_COUNT];
            while (bytesCount > 0) {
                int bytesToRead = (int) MathUtils.min(buffer.length, bytesCount);
                // A bytesCount larger than the view runs out of data here and throws.
                if (sourceStream.read(buffer, 0, bytesToRead) != bytesToRead) {
                    throw new NotInitializedException(StringUtils.concat(new String[]{"Copy operation cannot complete. Cannot read ", Int32Helper.toString(bytesToRead), " bytes."}));
                }
                bytesCount -= bytesToRead;
                destinationStream.write(buffer, 0, bytesToRead);
            }
        } finally {
            sourceStream.dispose();
        }
    }

    /**
     * Called before and after an owned stream is disposed; both hooks are empty here.
     */
    protected void afterStreamDisposed() {
    }

    protected void beforeStreamDisposed() {
    }

    /**
     * Target-stream hook reached through beforeSave; empty here.
     */
    void beforeSaveInternal(Stream2 targetStream) {
    }

    /**
     * Same unwrap-or-run dispatch as save, applied to the pre-save hook.
     */
    protected void beforeSave(final OutputStream targetStream) {
        if (targetStream instanceof DrawingSettings) {
            beforeSaveInternal(((DrawingSettings) targetStream).getInnerStream());
            return;
        }
        StreamActionRunner.run(new PaintFactory(targetStream) {
            @Override
            public void apply(Stream2 drawingStream) {
                OffsetStream.this.beforeSaveInternal(drawingStream);
            }
        });
    }

    /**
     * The finally makes the base cleanup run even if disposing the stream throws.
     */
    @Override
    protected void releaseManagedResources() {
        try {
            disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    /**
     * An owned stream is disposed between the two hooks, and afterStreamDisposed still runs on the
     * early return for a reference-counted stream that is already disposed. A stream that is not
     * owned but was wrapped only has its wrapper, if tryFindWrapper finds one, released through
     * ResourceHelper.
     */
    protected void disposeStream() {
        if (this.streamDisposedOnClose) {
            beforeStreamDisposed();
            try {
                RefCountedStream refCounted = TypeHelper.asType(this.stream, RefCountedStream.class);
                if (refCounted != null && refCounted.isDisposed()) {
                    return;
                }

                this.stream.dispose();
            } finally {
                afterStreamDisposed();
            }
        } else if (this.wrapped) {
            // Single-element array that receives the wrapper found by tryFindWrapper for this
            // view.
            RefCountedStream[] wrapper = new RefCountedStream[]{null};
            boolean isRefWrapped = RefCountedStream.tryFindWrapper(this, wrapper);
            RefCountedStream streamWrapper = wrapper[0];
            if (isRefWrapped) {
                ResourceHelper.getInstance().releaseWrapper(streamWrapper);
            }
        }
    }
}
