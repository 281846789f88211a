/*
 * Wraps a Stream2 so several users can share it and keep working after the inner stream has been
 * disposed elsewhere. Synchronous reads, writes and seeks pass through the wrapper, which mirrors
 * the inner stream's position in its own field so that a reopened file can be set back to the same
 * offset. Locking uses a sync root taken from the inner stream when it provides one. Static
 * helpers find a wrapper by walking down OffsetStream layers or by asking ResourceHelper. Callers
 * pair addRef with releaseRef, and dispose marks the wrapper disposed only once the count has
 * dropped to zero or below.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.interfaces.BaseStreamProvider;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.interfaces.SyncRootProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one Stream2 among several holders through a reference count that starts at 1. Each
 * operation delegates to the base stream. If that throws ObjectDisposedException, a file-backed
 * stream is reopened by path and the operation is called again; for any other stream the exception
 * is rethrown. The base stream is disposed only when ownsStream is set or this wrapper reopened it,
 * and the count has reached zero.
 */
public final class RefCountedStream extends Stream2 implements BaseStreamProvider, SyncRootProvider {
    /**
     * Chunk size for readRange and copyTo; readRange reads 10000 bytes, for example, as 4096 +
     * 4096 + 1808.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Hash key for a stream. A FileStream2 is keyed by its path, so two file stream objects on the
     * same path hash alike; any other stream uses its own hashCode.
     */
    public static class StreamKey {
        public final Stream2 stream;
        String name;
        final int hash;

        StreamKey(Stream2 stream) {
            if (stream == null) {
                throw new ArgumentNullException("stream");
            }

            this.stream = stream;
            if (stream instanceof FileStream2) {
                this.name = ((FileStream2) stream).getPath();
                this.hash = name.hashCode();
            } else {
                this.hash = stream.hashCode();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof StreamKey)) {
                return false;
            }
            final StreamKey other = (StreamKey) o;
            // A key without a name matches only an equal stream; a named key also matches a
            // different stream object opened on the same path.
            return (name != null && name.equals(other.name)) || stream.equals(other.stream);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * Fallback lock used when the base stream provides no sync root of its own.
     */
    private final Object syncRoot;
    /**
     * Starts at 1 for the creator. addRef and releaseRef change it without taking the lock, and
     * dispose compares it against zero.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);
    /**
     * When false, the caller keeps ownership and releaseIfUnused leaves the original stream open.
     */
    private final boolean ownsStream;
    private boolean disposed;
    /**
     * Position last reached through this wrapper, applied to the inner stream when it is reopened.
     */
    private long position;
    /**
     * Not final: tryReopen replaces it with a freshly opened file stream, and releaseIfUnused sets
     * it to null.
     */
    private Stream2 baseStream;
    /**
     * Set when tryReopen opens a new stream; from then on, releasing the wrapper disposes that
     * stream whatever ownsStream says.
     */
    private boolean reopenedStream;

    /**
     * Same as the two-argument constructor with ownsStream false.
     */
    public RefCountedStream(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.baseStream = stream;
        // Read only for seekable streams; otherwise the field starts at 0 and counts bytes moved
        // through the wrapper from there.
        if (stream.canSeek()) {
            this.position = stream.getPosition();
        }
        // If the inner stream is itself a SyncRootProvider, such as another RefCountedStream, its
        // root is reused so that nested wrappers lock on one object.
        this.syncRoot = RefCountedStream.syncRootOf(stream, new Object());
        this.ownsStream = false;
    }

    public RefCountedStream(Stream2 stream, boolean ownsStream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.baseStream = stream;
        if (stream.canSeek()) {
            this.position = stream.getPosition();
        }
        this.syncRoot = RefCountedStream.syncRootOf(stream, new Object());
        this.ownsStream = ownsStream;
    }

    /**
     * Allocates a new fallback Object on each call, so for a stream that is not a SyncRootProvider
     * two calls return two different locks.
     */
    public static Object syncRootOf(Stream2 stream) {
        return RefCountedStream.syncRootOf(stream, new Object());
    }

    /**
     * Returns the stream's own root when the cast yields a non-null provider, and defaultRoot
     * otherwise.
     */
    public static Object syncRootOf(Stream2 stream, Object defaultRoot) {
        final SyncRootProvider refCountedStream = TypeHelper.cast(stream, SyncRootProvider.class);
        return refCountedStream != null ? refCountedStream.getSyncRoot() : defaultRoot;
    }

    public int getRefCount() {
        return refCount.get();
    }

    @Override
    public Object getSyncRoot() {
        // Asked on each call rather than cached, so after tryReopen swaps baseStream the answer
        // follows the new stream and falls back to this wrapper's own root.
        return syncRootOf(baseStream, syncRoot);
    }

    /**
     * The delegating members share one pattern. checkNotDisposed tests only the wrapper's flag; if
     * the inner stream throws ObjectDisposedException, tryReopen swaps in a reopened file and the
     * same call is repeated. A repeat that fails again triggers another reopen, so the recursion
     * stops only when the call succeeds or tryReopen returns false.
     */
    @Override
    public long getPosition() {
        checkNotDisposed();
        try {
            return baseStream.getPosition();
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                return getPosition();
            }
            throw ex;
        }
    }

    @Override
    public void setPosition(long value) {
        checkNotDisposed();
        try {
            baseStream.setPosition(value);
            // Recorded only after the inner seek succeeds, so a failed seek leaves the remembered
            // position unchanged.
            position = value;
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                setPosition(value);
                return;
            }
            throw ex;
        }
    }

    @Override
    public long getLength() {
        checkNotDisposed();
        try {
            return baseStream.getLength();
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                return getLength();
            }
            throw ex;
        }
    }

    @Override
    public void setLength(long value) {
        checkNotDisposed();
        try {
            baseStream.setLength(value);
            // Read back from the inner stream after the length change, so tryReopen restores
            // whatever position the inner stream reports afterwards.
            position = baseStream.getPosition();
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                setLength(value);
                return;
            }
            throw ex;
        }
    }

    @Override
    public boolean canRead() {
        checkNotDisposed();
        try {
            return baseStream.canRead();
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                return canRead();
            }
            throw ex;
        }
    }

    @Override
    public boolean canSeek() {
        checkNotDisposed();
        try {
            return baseStream.canSeek();
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                return canSeek();
            }
            throw ex;
        }
    }

    @Override
    public boolean canWrite() {
        checkNotDisposed();
        try {
            return baseStream.canWrite();
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                return canWrite();
            }
            throw ex;
        }
    }

    @Override
    public Stream2 getBaseStream() {
        // May be a reopened stream, or null once releaseIfUnused has let the stream go.
        return baseStream;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * addRef and releaseRef only move the count. Nothing is released when releaseRef reaches zero
     * until dispose or close is called.
     */
    public int addRef() {
        return refCount.incrementAndGet();
    }

    public int releaseRef() {
        return refCount.decrementAndGet();
    }

    @Override
    public void dispose() {
        dispose(true);
    }

    @Override
    public void flush() {
        checkNotDisposed();
        try {
            baseStream.flush();
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                flush();
                return;
            }
            throw ex;
        }
    }

    /**
     * The null check sits inside the try, but ArgumentNullException passes straight through the
     * catch. position advances by the whole array because the inner write returns no count.
     */
    public void writeBytes(byte[] bytes) {
        checkNotDisposed();
        try {
            if (bytes == null) {
                throw new ArgumentNullException("bytes");
            }

            baseStream.write(bytes, 0, bytes.length);
            position += bytes.length;
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                writeBytes(bytes);
                return;
            }
            throw ex;
        }
    }

    @Override
    public void writeByte(byte value) {
        checkNotDisposed();
        try {
            baseStream.writeByte(value);
            position++;
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                writeByte(value);
                return;
            }
            throw ex;
        }
    }

    public int readBytes(byte[] bytes) {
        checkNotDisposed();
        try {
            if (bytes == null) {
                throw new ArgumentNullException("bytes");
            }

            // Counts of zero or below leave position unchanged.
            int count = baseStream.read(bytes, 0, bytes.length);
            if (count > 0) {
                position += count;
            }
            return count;
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                return readBytes(bytes);
            }
            throw ex;
        }
    }

    /**
     * Reads the whole stream from offset 0 with the length cast to int. An empty stream is
     * rejected by readRange, because 0 >= 0 fails its start check.
     */
    public byte[] toByteArray() {
        checkNotDisposed();
        return readRange(0, (int) getLength());
    }

    public byte[] readRange(int fromPosition, int bytesCount) {
        checkNotDisposed();
        // Kept because the loop counts bytesCount down, and a retry after reopen must ask for the
        // original amount.
        final int requestedCount = bytesCount;
        try {
            // For a 100-byte stream, (90, 10) passes, (90, 11) fails the third check with 101 >
            // 100, and (100, 0) fails here.
            if (fromPosition >= getLength() || fromPosition < 0) {
                throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
            }
            if (bytesCount > getLength()) {
                throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
            }
            if ((bytesCount + fromPosition > getLength()) && bytesCount > 0) {
                throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
            } else {
                // A non-seekable stream is accepted only when it already stands at fromPosition.
                // setPosition goes through the wrapper, so the tracked position follows.
                if (baseStream.canSeek()) {
                    setPosition(fromPosition);
                } else if (getPosition() != fromPosition) {
                    throw new NotInitializedException("Cannot seek to the desired position. The stream does not support seeking.");
                }

                final byte[] readBytes = new byte[bytesCount];
                int copyIndex = 0;
                final byte[] temporaryBuffer = new byte[BUFFER_SIZE];
                while (bytesCount > 0) {
                    final int bytesToRead = Math.min(temporaryBuffer.length, bytesCount);
                    // A short read counts as failure and is not retried, so a stream that hands
                    // back fewer bytes than asked raises NotInitializedException even before its
                    // end.
                    if (baseStream.read(temporaryBuffer, 0, bytesToRead) != bytesToRead) {
                        throw new NotInitializedException("Copy operation cannot complete. Cannot read " + bytesToRead + " bytes.");
                    }
                    position += bytesToRead;

                    System.arraycopy(temporaryBuffer, 0, readBytes, copyIndex, bytesToRead);
                    copyIndex += bytesToRead;
                    bytesCount -= bytesToRead;
                }

                return readBytes;
            }
        } catch (ObjectDisposedException ex) {
            // Retries with the original start and count, not with the partly consumed loop values.
            if (tryReopen()) {
                return readRange(fromPosition, requestedCount);
            }
            throw ex;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) {
        checkNotDisposed();
        try {
            int count = baseStream.read(b, off, len);
            if (count > 0) {
                position += count;
            }
            return count;
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                return read(b, off, len);
            }
            throw ex;
        }
    }

    @Override
    public int readByte() {
        checkNotDisposed();
        try {
            int value = baseStream.readByte();
            // Only non-negative values advance position; by the usual stream convention, a
            // negative value means no byte was read.
            if (value >= 0) {
                position++;
            }
            return value;
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                return readByte();
            }
            throw ex;
        }
    }

    @Override
    public long seek(long offset, int origin) {
        checkNotDisposed();
        try {
            // Takes the new absolute position from the inner seek's return value, so offsets
            // relative to the current position or the end are tracked correctly.
            position = baseStream.seek(offset, origin);
            return position;
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                return seek(offset, origin);
            }
            throw ex;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) {
        checkNotDisposed();
        try {
            baseStream.write(b, off, len);
            // Advances by len, since the inner write returns no count.
            position += len;
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                write(b, off, len);
                return;
            }
            throw ex;
        }
    }

    /**
     * Copies from the current position, not from offset 0, and at most getLength() bytes;
     * copyChunks stops early when a read returns nothing.
     */
    public void copyTo(Stream2 stream) {
        copyChunks(stream, BUFFER_SIZE, (int) getLength());
    }

    /**
     * The async calls go straight to the inner stream: they skip reopen handling and do not update
     * position.
     */
    @Override
    public IAsyncResult beginRead(byte[] b, int off, int len, AsyncCallback callback, Object state) {
        checkNotDisposed();
        return baseStream.beginRead(b, off, len, callback, state);
    }

    @Override
    public IAsyncResult beginWrite(byte[] b, int off, int len, AsyncCallback callback, Object state) {
        checkNotDisposed();
        return baseStream.beginWrite(b, off, len, callback, state);
    }

    @Override
    public int endRead(IAsyncResult iAsyncResult) {
        checkNotDisposed();
        return baseStream.endRead(iAsyncResult);
    }

    @Override
    public void endWrite(IAsyncResult iAsyncResult) {
        checkNotDisposed();
        baseStream.endWrite(iAsyncResult);
    }

    @Override
    public void close() {
        dispose();
    }

    /**
     * Walks down through OffsetStream layers and stops at the first object that is neither an
     * OffsetStream nor a RefCountedStream. wrapper must have at least one slot; it gets the
     * wrapper found, or null. An OffsetStream over a RefCountedStream yields true, and an
     * OffsetStream over a FileStream2 yields false.
     */
    public static boolean tryFindWrapper(Object sourceObject, RefCountedStream[] wrapper) {
        Object obj = sourceObject;
        while (obj != null) {
            if (TypeHelper.isInstance(obj, OffsetStream.class)) {
                obj = TypeHelper.cast(obj, OffsetStream.class).getBaseStream();
                continue;
            }

            if (TypeHelper.isInstance(obj, RefCountedStream.class)) {
                wrapper[0] = (RefCountedStream) obj;
                return true;
            }
            obj = null;
        }

        wrapper[0] = null;
        return false;
    }

    /**
     * Same walk as tryFindWrapper, then falls back to ResourceHelper's lookup when the chain holds
     * no wrapper.
     */
    public static RefCountedStream wrapOf(Stream2 stream) {
        RefCountedStream wrapper = null;
        Object obj = stream;
        while (obj != null) {
            if (TypeHelper.isInstance(obj, OffsetStream.class)) {
                obj = TypeHelper.cast(obj, OffsetStream.class).getBaseStream();
                continue;
            }

            if (TypeHelper.isInstance(obj, RefCountedStream.class)) {
                wrapper = (RefCountedStream) obj;
                break;
            }
            obj = null;
        }

        if (wrapper == null) {
            wrapper = ResourceHelper.getInstance().getWrapper(stream);
        }

        return wrapper;
    }

    // Reopens the underlying file stream when the wrapped stream was disposed elsewhere
    private boolean tryReopen() {
        // Locks the syncRoot field rather than getSyncRoot(), so the lock object stays the same
        // while baseStream is replaced. Passing this makes tryFindWrapper return this wrapper at
        // once. Only a FileStream2 base can be reopened, by its path; for any other type the
        // method returns false and the caller rethrows.
        synchronized (syncRoot) {
            boolean result = false;
            RefCountedStream[] resultArray = new RefCountedStream[1];
            if (RefCountedStream.tryFindWrapper(this, resultArray)) {
                final FileStream2 fileStream = TypeHelper.cast(resultArray[0].baseStream, FileStream2.class);
                if (fileStream != null) {
                    baseStream = FileUtils.open(fileStream.getPath(), 3, 1, 1);
                    reopenedStream = true;
                    // Puts the new stream at the last position tracked by the wrapper, so work
                    // continues where it stopped.
                    baseStream.setPosition(position);
                    result = true;
                }
            }
            return result;
        }
    }

    private void copyChunks(Stream2 destinationStream, int bufferSize, int length) {
        checkNotDisposed();
        if (destinationStream == null) {
            throw new ArgumentNullException("destinationStream");
        }

        final int requestedLength = length;
        long startPosition = -1;
        try {
            // Refuses a destination that is the same inner stream, whether given directly or
            // through another RefCountedStream.
            if (destinationStream == baseStream || (TypeHelper.isInstance(destinationStream, RefCountedStream.class) && ((RefCountedStream) destinationStream).baseStream == baseStream)) {
                throw new NotInitializedException("Saving to the same stream is not allowed.");
            } else if (bufferSize <= 0) {
                throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
            }

            // Saved so a retry can resume. With start 1000 and 5000 requested, a failure after
            // 4096 bytes leaves length 904, and the retry seeks to 1000 + 5000 - 904 = 5096, just
            // past the copied bytes.
            startPosition = baseStream.canSeek() ? baseStream.getPosition() : -1;
            // The buffer size is min(bufferSize, length); with length 0 the array is empty and the
            // loop is skipped.
            final byte[] buf = new byte[MathUtils.min(bufferSize, length)];
            while (length > 0) {
                int bytesRead = baseStream.read(buf, 0, MathUtils.min(buf.length, length));
                if (bytesRead > 0) {
                    destinationStream.write(buf, 0, bytesRead);
                    position += bytesRead;
                    length -= bytesRead;
                } else {
                    break;
                }
            }
        } catch (ObjectDisposedException ex) {
            if (tryReopen()) {
                if (startPosition >= 0) {
                    setPosition(startPosition + requestedLength - length);
                }
                // The retry copies only the remaining length.
                copyChunks(destinationStream, bufferSize, length);
                return;
            }
            throw ex;
        }
    }

    /**
     * Always deregisters from ResourceHelper. The base stream is let go only once the count is
     * zero or below, and disposed only if owned or reopened here. After that baseStream is null.
     */
    protected void releaseIfUnused() {
        synchronized (getSyncRoot()) {
            ResourceHelper.getInstance().release(this);
            if (baseStream != null && !disposed && refCount.get() <= 0) {
                if (ownsStream || reopenedStream) {
                    baseStream.dispose();
                }
                baseStream = null;
            }
        }
    }

    /**
     * Reports only this wrapper's flag; a disposed inner stream shows up instead as the exception
     * that triggers tryReopen.
     */
    protected void checkNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException(ObjectUtils.getType(this).getFullName());
        }
    }

    @Override
    protected void dispose(boolean callFinalizeLater) {
        synchronized (getSyncRoot()) {
            if (!disposed) {
                try {
                    if (callFinalizeLater) {
                        releaseIfUnused();
                    }
                } finally {
                    // Set in finally, so the flag is updated even if releasing the base stream
                    // throws.
                    disposed = refCount.get() <= 0;
                }
            }
        }
    }

    /**
     * Forcing the count to 1 means the base stream is never released here and disposed stays
     * false. If the wrapper is not yet disposed, the only effect is deregistration from
     * ResourceHelper through releaseIfUnused.
     */
    @Override
    protected void finalize() {
        refCount.set(1);
        dispose(!disposed);
    }
}
