/*
 * Wraps an ImageSource so several holders share it through a reference count, tracking the
 * position separately from the inner stream. Synchronous reads, writes, seeks and length calls
 * check the disposed flag, forward to the inner stream and update the tracked position; when the
 * inner stream throws ObjectDisposedException and it is a file stream, tryRecoverStream reopens
 * the file by name at that position and the call is retried. dispose releases one reference
 * through StreamPool and marks the wrapper disposed only once the count reaches zero. Static
 * helpers find an existing wrapper beneath containers and stream wrappers, or get one from the
 * pool.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.ps.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.files.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.OwnedStream;
import com.belvovio.viewer.internal.c.a.ps.internal.wrappers.StreamWrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.ValueSupplier;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ManagedFileStream;

import java.util.concurrent.atomic.AtomicInteger;

public final class SynchronizedStream extends ImageSource implements ValueSupplier, Lockable {
    /**
     * Fallback lock, taken from the stream at construction when it is Lockable and otherwise a
     * private object.
     */
    private final Object syncRoot;
    /**
     * Replaced by tryRecoverStream after a successful reopen and set to null by releaseIfUnused
     * once the count reaches zero.
     */
    private ImageSource innerStream;
    /**
     * Starts at one for the holder that created the wrapper; StreamPool adds one for each further
     * create with an equal key and subtracts one for each release.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);
    /**
     * Becomes true only when dispose runs while the count is zero or below; after that
     * checkNotDisposed throws before the try block, so no recovery is attempted.
     */
    private boolean disposed;
    /**
     * Position last reached through this wrapper, applied to the inner stream when it is reopened.
     */
    private long position;
    /**
     * When true, or when the inner stream is an OwnedStream, dropping the last reference also
     * disposes the inner stream.
     */
    private final boolean ownsStream;

    /**
     * The position is captured only for seekable streams; otherwise the tracked position starts at
     * 0 and then counts the bytes moved through this wrapper.
     */
    public SynchronizedStream(ImageSource stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            this.innerStream = stream;
            if (stream.canSeek()) {
                this.position = stream.getPosition();
            }
            this.syncRoot = syncRootOrDefault(stream, new Object());
            this.ownsStream = false;
        }
    }

    /**
     * Same as the other constructor, but records whether this wrapper owns the stream.
     */
    public SynchronizedStream(ImageSource stream, boolean ownsStream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            this.innerStream = stream;
            if (stream.canSeek()) {
                this.position = stream.getPosition();
            }
            this.syncRoot = syncRootOrDefault(stream, new Object());
            this.ownsStream = ownsStream;
        }
    }

    /**
     * For a stream that is not Lockable this returns a new Object on each call, so two calls give
     * two different locks.
     */
    public static Object syncRootOf(ImageSource stream) {
        return syncRootOrDefault(stream, new Object());
    }

    public static Object syncRootOrDefault(ImageSource stream, Object defaultRoot) {
        Lockable lockable = TypeHelper.tryCast(stream, Lockable.class);
        return lockable != null ? lockable.getSyncRoot() : defaultRoot;
    }

    public int getRefCount() {
        return refCount.get();
    }

    @Override
    public Object getSyncRoot() {
        // The inner stream's lock is looked up on each call, so after recovery a Lockable
        // replacement stream changes the returned root.
        return syncRootOrDefault(this.innerStream, this.syncRoot);
    }

    @Override
    public long getPosition() {
        checkNotDisposed();

        // On ObjectDisposedException from the inner stream, tryRecoverStream reopens it and the
        // whole call is repeated on the new stream; if recovery fails, the original exception is
        // rethrown. The synchronous operations below follow the same pattern.
        try {
            // Reports the inner stream's position, not the tracked field.
            return this.innerStream.getPosition();
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return getPosition();
            }
        }
    }

    @Override
    public void setPosition(long value) {
        checkNotDisposed();

        try {
            this.innerStream.setPosition(value);
            // Recorded only after the inner seek succeeds, so a failed set keeps the old value for
            // recovery.
            this.position = value;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                setPosition(value);
            }
        }
    }

    @Override
    public long getLength() {
        checkNotDisposed();

        try {
            return this.innerStream.getLength();
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return getLength();
            }
        }
    }

    @Override
    public void setLength(long value) {
        checkNotDisposed();

        try {
            this.innerStream.setLength(value);
            // Re-read rather than kept, so the tracked value follows whatever position the inner
            // stream has after its length changes.
            this.position = this.innerStream.getPosition();
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                setLength(value);
            }
        }
    }

    @Override
    public boolean canRead() {
        checkNotDisposed();

        try {
            return this.innerStream.canRead();
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return canRead();
            }
        }
    }

    @Override
    public boolean canSeek() {
        checkNotDisposed();

        try {
            return this.innerStream.canSeek();
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return canSeek();
            }
        }
    }

    @Override
    public boolean canWrite() {
        checkNotDisposed();

        try {
            return this.innerStream.canWrite();
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return canWrite();
            }
        }
    }

    @Override
    public ImageSource getValue() {
        // Returns the inner stream directly, or null after releaseIfUnused has cleared it;
        // StreamPool builds its keys from this value.
        return this.innerStream;
    }

    public boolean isDisposed() {
        return this.disposed;
    }

    public int addRef() {
        // Called by StreamPool when an equal key is requested again; returns the new count.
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
            this.innerStream.flush();
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                flush();
            }
        }
    }

    public void writeBytes(byte[] bs) {
        checkNotDisposed();

        try {
            if (bs == null) {
                throw new ArgumentNullException("bytes");
            } else {
                this.innerStream.write(bs, 0, bs.length);
                // The tracked position advances by the whole array length once the write returns.
                this.position += bs.length;
            }
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                writeBytes(bs);
            }
        }
    }

    @Override
    public void writeByte(byte value) {
        checkNotDisposed();

        try {
            this.innerStream.writeByte(value);
            this.position++;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                writeByte(value);
            }
        }

    }

    public int readBytes(byte[] bs) {
        checkNotDisposed();

        try {
            if (bs == null) {
                throw new ArgumentNullException("bytes");
            } else {
                int count = this.innerStream.read(bs, 0, bs.length);
                // A result of zero or less, such as at end of stream, leaves the tracked position
                // unchanged.
                if (count > 0) {
                    this.position += count;
                }
                return count;
            }
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return readBytes(bs);
            }
        }
    }

    public byte[] readAll() {
        checkNotDisposed();
        // The length is cast to int; on an empty stream readRange throws, because position 0 is
        // not below length 0.
        return readRange(0, (int) getLength());
    }

    /**
     * The position parameter shadows the field and is the absolute offset to start reading from.
     */
    public byte[] readRange(int position, int bytesCount) {
        checkNotDisposed();
        final int requestedCount = bytesCount;

        try {
            // With length 100: position 100 or -1 fails here; bytesCount 120 fails as larger than
            // the length; position 90 with bytesCount 20 fails as passing the end; position 90
            // with bytesCount 10 passes.
            if (position < getLength() && position >= 0) {
                if (bytesCount > getLength()) {
                    throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
                } else if (bytesCount + position > getLength() && bytesCount > 0) {
                    throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
                } else {
                    // A non-seekable stream is accepted only when it already sits at the requested
                    // position.
                    if (this.innerStream.canSeek()) {
                        setPosition(position);
                    } else if (getPosition() != position) {
                        throw new ImageException2("Cannot seek to the desired position. The stream does not support seeking.");
                    }

                    byte[] ret = new byte[bytesCount];
                    int retPos = 0;
                    byte[] buffer = new byte[4096];

                    int count;
                    // Reads in 4096-byte chunks and needs each chunk filled by one call; e.g.
                    // 10000 bytes are read as 4096, 4096 and 1808, and any short read throws.
                    for (; bytesCount > 0; bytesCount -= count) {
                        count = Math.min(buffer.length, bytesCount);
                        int bytesRead = this.innerStream.read(buffer, 0, count);
                        if (bytesRead > 0) {
                            // Bytes that were read still advance the tracked position before a
                            // short read throws.
                            this.position += bytesRead;
                        }
                        if (bytesRead != count) {
                            throw new ImageException2("Copy operation cannot complete. Cannot read " + count + " bytes.");
                        }

                        System.arraycopy(buffer, 0, ret, retPos, count);
                        retPos += count;
                    }

                    return ret;
                }
            } else {
                throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
            }
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            }
        }

        // Reached only after a successful recovery; restarts with the original count, because
        // bytesCount has already been reduced by the loop.
        return readRange(position, requestedCount);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        checkNotDisposed();

        try {
            int value = this.innerStream.read(buffer, offset, count);
            if (value > 0) {
                this.position += value;
            }
            return value;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return read(buffer, offset, count);
            }
        }
    }

    @Override
    public int readByte() {
        checkNotDisposed();

        try {
            int value = this.innerStream.readByte();
            // A negative result marks end of stream and does not move the position.
            if (value >= 0) {
                this.position++;
            }
            return value;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return readByte();
            }
        }
    }

    @Override
    public long seek(long offset, int origin) {
        checkNotDisposed();

        try {
            // The position returned by the inner seek becomes the tracked one.
            this.position = this.innerStream.seek(offset, origin);
            return this.position;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return seek(offset, origin);
            }
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        checkNotDisposed();

        try {
            this.innerStream.write(buffer, offset, count);
            // Advanced by count, since the inner write returns no byte total.
            this.position += count;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                write(buffer, offset, count);
            }
        }
    }

    public void copyTo(ImageSource destinationStream) {
        // Asks for the full stream length in bytes starting at the current position; the copy loop
        // stops early when a read returns nothing, so from position p at most length minus p bytes
        // arrive.
        copyBuffered(destinationStream, 4096, (int) getLength());
    }

    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
        checkNotDisposed();
        // The asynchronous calls forward without recovery or position tracking, so they never
        // advance the tracked position.
        return this.innerStream.beginRead(buffer, offset, count, callback, state);
    }

    @Override
    public AsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
        checkNotDisposed();
        return this.innerStream.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        checkNotDisposed();
        return this.innerStream.endRead(asyncResult);
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        checkNotDisposed();
        this.innerStream.endWrite(asyncResult);
    }

    @Override
    public void close() {
        // Closing is the same as dispose, so it too releases only one reference.
        dispose();
    }

    private static final int BUFFER_SIZE = 4096;

    // Walks through containers and wrappers until a synchronized stream is found.
    public static boolean findWrapper(Object o, SynchronizedStream[] w) {
        Object current = o;

        // Containers are unwrapped through getInnerStream and stream wrappers through
        // getBaseStream; the walk ends at the first SynchronizedStream or at any other kind of
        // object, and w[0] receives the wrapper or null.
        while (current != null) {
            if (TypeHelper.isInstance(current, StreamContainer2.class)) {
                current = TypeHelper.tryCast(current, StreamContainer2.class).getInnerStream();
            } else {
                if (TypeHelper.isInstance(current, SynchronizedStream.class)) {
                    w[0] = (SynchronizedStream) current;
                    return true;
                }

                if (current instanceof StreamWrapper) {
                    current = ((StreamWrapper) current).getBaseStream();
                } else {
                    current = null;
                }
            }
        }

        w[0] = null;
        return false;
    }

    public static SynchronizedStream wrapStream(ImageSource stream) {
        SynchronizedStream wrapper = null;
        // A wrapper found beneath the stream is returned without changing its count, while one
        // obtained from StreamPool.create has gained a reference.
        ImageSource current = stream;

        while (current != null) {
            if (TypeHelper.isInstance(current, StreamContainer2.class)) {
                current = TypeHelper.tryCast(current, StreamContainer2.class).getInnerStream();
            } else {
                if (TypeHelper.isInstance(current, SynchronizedStream.class)) {
                    wrapper = (SynchronizedStream) current;
                    break;
                }

                if (current instanceof StreamWrapper) {
                    current = ((StreamWrapper) current).getBaseStream();
                } else {
                    current = null;
                }
            }
        }

        if (wrapper == null) {
            // The pool is keyed by the stream passed in, not by the innermost stream reached in
            // the walk.
            wrapper = StreamPool.getInstance().create(stream);
        }

        return wrapper;
    }

    // Reopens the underlying file by its name when the wrapped stream was disposed elsewhere.
    private boolean tryRecoverStream() {
        // Runs under this wrapper's own lock rather than getSyncRoot, so recoveries on one wrapper
        // run one at a time.
        synchronized (this.syncRoot) {
            boolean result = false;
            SynchronizedStream[] w = new SynchronizedStream[1];

            if (findWrapper(this, w)) {
                // The inner stream of the first wrapper reached from this object is inspected;
                // only a ManagedFileStream, directly or beneath a StreamWrapper, can be reopened,
                // by its name and at the tracked position.
                ImageSource managedStream = w[0].innerStream;
                ManagedFileStream fileStream = TypeHelper.tryCast(managedStream, ManagedFileStream.class);
                if (fileStream != null) {
                    this.innerStream = PathUtils2.open(fileStream.getName(), 3, 1, 1);
                    this.innerStream.setPosition(this.position);
                    result = true;
                } else if (managedStream instanceof StreamWrapper && findWrapper(managedStream, w)) {
                    fileStream = TypeHelper.tryCast(w[0].getValue(), ManagedFileStream.class);
                    if (fileStream != null) {
                        this.innerStream = PathUtils2.open(fileStream.getName(), 3, 1, 1);
                        this.innerStream.setPosition(this.position);
                        result = true;
                    }
                }
            }

            return result;
        }
    }

    private void copyBuffered(ImageSource destinationStream, int bufferSize, int bytesCount) {
        checkNotDisposed();

        final int requestedCount = bytesCount;
        // Stays -1 when the inner stream cannot seek or the failure came before it was read, and
        // then the retry does not reposition.
        long startPosition = -1;
        try {
            if (destinationStream == null) {
                throw new ArgumentNullException("destinationStream");
            } else if (destinationStream != this.innerStream && (!TypeHelper.isInstance(destinationStream, SynchronizedStream.class) || ((SynchronizedStream) destinationStream).innerStream != this.innerStream)) {
                if (bufferSize <= 0) {
                    throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
                } else {
                    startPosition = this.innerStream.canSeek() ? this.innerStream.getPosition() : -1;
                    // The buffer is never larger than the count; a count of 0 gives an empty
                    // buffer and no iterations.
                    byte[] buffer = new byte[MathUtils.min(bufferSize, bytesCount)];

                    int bytesRead;
                    // Stops when the count is used up or a read returns 0 or less; each chunk is
                    // written before the tracked position moves.
                    for (; bytesCount > 0 && (bytesRead = this.innerStream.read(buffer, 0, MathUtils.min(buffer.length, bytesCount))) > 0; bytesCount -= bytesRead) {
                        destinationStream.write(buffer, 0, bytesRead);
                        this.position += bytesRead;
                    }

                }
            } else {
                throw new ImageException2("Saving to the same stream is not allowed.");
            }
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                // bytesCount was already reduced by the loop, so the retry copies only what
                // remains, starting where the copy stopped.
                if (startPosition >= 0) {
                    // E.g. start 1000, requested 10000, 4096 already copied: bytesCount is 5904,
                    // so the stream is set to 5096 and the retry copies 5904 bytes.
                    setPosition(startPosition + requestedCount - bytesCount);
                }
                copyBuffered(destinationStream, bufferSize, bytesCount);
            }
        }
    }

    protected void releaseIfUnused() {
        // The pool release comes first, so the count checked next already includes it.
        synchronized (this.getSyncRoot()) {
            StreamPool.getInstance().release(this);
            if (this.innerStream != null && !this.disposed && this.refCount.get() <= 0) {
                // Otherwise the inner stream stays open for its owner, and only the reference held
                // here is cleared.
                if (this.ownsStream || this.innerStream instanceof OwnedStream) {
                    this.innerStream.dispose();
                }

                this.innerStream = null;
            }
        }
    }

    protected void checkNotDisposed() {
        if (this.disposed) {
            throw new ObjectDisposedException(ObjectUtil.getType(this).getName());
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        synchronized (getSyncRoot()) {
            if (!this.disposed) {
                try {
                    if (disposing) {
                        releaseIfUnused();
                    }
                } finally {
                    // Set in finally, so the flag is updated even if releasing throws; for a
                    // pooled wrapper with count 2, the first dispose lowers it to 1 and leaves the
                    // wrapper usable, and the second brings it to 0 and marks it disposed.
                    this.disposed = this.refCount.get() <= 0;
                }
            }
        }
    }

    @Override
    protected void finalize() {
        // Forcing the count to 1 sends an undisposed wrapper through dispose(true) one release
        // above zero; an already disposed wrapper does nothing, as dispose checks the flag first.
        this.refCount.set(1);
        dispose(!this.disposed);
    }


    /**
     * Pool key: file streams match by name, so two streams on one file share an entry; other
     * streams match by their own equals and hashCode.
     */
    public static class StreamKey {
        public final ImageSource stream;
        String name;
        final int hash;

        StreamKey(ImageSource stream) {
            if (stream == null) {
                throw new ArgumentNullException("stream");
            } else {
                this.stream = stream;
                if (stream instanceof ManagedFileStream) {
                    this.name = ((ManagedFileStream) stream).getName();
                    this.hash = this.name.hashCode();
                } else {
                    this.hash = stream.hashCode();
                }

            }
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof StreamKey)) {
                return false;
            } else {
                StreamKey other = (StreamKey) obj;
                // Matches on name when this key has one, else on stream equality; e.g. two
                // ManagedFileStream objects with the same name are equal even when the streams
                // differ.
                return this.name != null && this.name.equals(other.name) || this.stream.equals(other.stream);
            }
        }

        @Override
        public int hashCode() {
            return this.hash;
        }
    }
}
