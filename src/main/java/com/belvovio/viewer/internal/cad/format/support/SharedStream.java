package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.core.imaging.cad.StreamWrapper;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.resources.ISynchronized;
import com.belvovio.viewer.internal.c.a.cd.g.resources.SourceProvider;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.AsyncResult;
import com.belvovio.viewer.internal.delegates.DelegateAction;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A reference-counted stream wrapper that reopens the underlying file stream by name
 * when it turns out to have been disposed.
 */
public final class SharedStream extends OutputSink implements SourceProvider, ISynchronized {
    /**
     * Starts at 1 for the creator. addRef and release adjust the count, and dispose marks the
     * instance disposed only once the count is at zero or below.
     */
    private final AtomicInteger refCount;
    private final Object syncRoot;
    private boolean disposed;
    /**
     * Position last reached through this wrapper, applied to the inner stream when it is reopened.
     */
    private long position;
    private final boolean ownsInner;
    private OutputSink inner;
    private boolean reopenedInner;

    /**
     * Initializes a new SharedStream for a stream.
     *
     * @param stream The stream.
     * @param ownsInner Whether the stream is disposed together with this wrapper.
     */
    public SharedStream(OutputSink stream, boolean ownsInner) {
        refCount = new AtomicInteger(1);
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        inner = stream;
        if (stream.canSeek()) {
            position = stream.getPosition();
        }
        // If the wrapped stream implements ISynchronized, its lock is used, so wrappers of the
        // same source share one monitor. Otherwise the stream object itself is the lock.
        syncRoot = syncRootOf(inner, inner);
        this.ownsInner = ownsInner;
    }

    public static Object syncRootFor(OutputSink stream) {
        // With a null stream, a fresh Object becomes the lock, and nobody else holds it.
        return syncRootOf(stream, stream != null ? stream : new Object());
    }

    public static Object syncRootOf(OutputSink stream, Object fallback) {
        ISynchronized synchronizedSource = TypeHelper.tryCast(stream, ISynchronized.class);
        return synchronizedSource != null ? synchronizedSource.getSyncRoot() : fallback;
    }

    /**
     * Gets the reference count.
     *
     * @return The reference count.
     */
    public int getRefCount() {
        return refCount.get();
    }

    @Override
    public Object getSyncRoot() {
        // Evaluated on every call because reopenStream may replace inner. The construction-time
        // lock is the fallback.
        return syncRootOf(inner, syncRoot);
    }

    /**
     * Gets the position within the underlying stream.
     *
     * @return The current position within the stream.
     */
    @Override
    public long getPosition() {
        // On ObjectDisposedException2 the file is reopened and the same call is repeated on the
        // new stream. If it cannot be reopened, the original exception propagates. The other
        // members below follow the same pattern.
        checkNotDisposed();
        try {
            return inner.getPosition();
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                return getPosition();
            }
            throw ex;
        }
    }

    @Override
    public void setPosition(long value) {
        checkNotDisposed();
        try {
            inner.setPosition(value);
            position = value;
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                setPosition(value);
            } else {
                throw ex;
            }
        }

    }

    /**
     * Gets the length in bytes of the underlying stream.
     *
     * @return A long value representing the length of the stream in bytes.
     */
    @Override
    public long getLength() {
        checkNotDisposed();
        try {
            return inner.getLength();
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                return getLength();
            }
            throw ex;
        }
    }

    @Override
    public void setLength(long value) {
        checkNotDisposed();
        try {
            inner.setLength(value);
            position = inner.getPosition();
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                setLength(value);
            } else {
                throw ex;
            }
        }
    }

    /**
     * Gets a value indicating whether the underlying stream supports reading.
     *
     * @return true if the stream supports reading; otherwise, false.
     */
    @Override
    public boolean canRead() {
        checkNotDisposed();
        try {
            return inner.canRead();
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                return canRead();
            }
            throw ex;
        }
    }

    /**
     * Gets a value indicating whether the underlying stream supports seeking.
     *
     * @return true if the stream supports seeking; otherwise, false.
     */
    @Override
    public boolean canSeek() {
        checkNotDisposed();
        try {
            return inner.canSeek();
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                return canSeek();
            }
            throw ex;
        }
    }

    /**
     * Gets a value indicating whether the underlying stream supports writing.
     *
     * @return true if the stream supports writing; otherwise, false.
     */
    @Override
    public boolean canWrite() {
        checkNotDisposed();
        try {
            return inner.canWrite();
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                return canWrite();
            }
            throw ex;
        }
    }

    /**
     * Gets the source stream.
     *
     * @return The source stream.
     */
    @Override
    public OutputSink getSource() {
        return inner;
    }

    /**
     * Gets a value indicating whether the current stream instance is disposed.
     *
     * @return true if the stream instance is disposed, false otherwise.
     */
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Thread-safely increments the reference count and returns the new value.
     *
     * @return The new reference count.
     */
    public int addRef() {
        return refCount.incrementAndGet();
    }

    /**
     * Thread-safely decrements the reference count and returns the new value.
     *
     * @return The new reference count.
     */
    public int release() {
        return refCount.decrementAndGet();
    }

    /**
     * Releases the resources used by the current instance of the {@link SharedStream} class.
     */
    @Override
    public void dispose() {
        dispose(true);
    }

    /**
     * Clears all buffers of the underlying stream and causes any buffered data to be
     * written to the underlying device.
     */
    @Override
    public void flush() {
        checkNotDisposed();
        try {
            inner.flush();
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                flush();
            } else {
                throw ex;
            }
        }
    }

    /**
     * Writes a byte to the current position in the stream and advances the position within the stream by one byte.
     *
     * @param value The byte to write to the stream.
     */
    @Override
    public void writeByte(byte value) {
        checkNotDisposed();
        try {
            inner.writeByte(value);
            position++;
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                writeByte(value);
            } else {
                throw ex;
            }
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        checkNotDisposed();
        try {
            int value = inner.read(buffer, offset, count);
            if (value > 0) {
                position += value;
            }
            return value;
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                return read(buffer, offset, count);
            }
            throw ex;
        }
    }

    @Override
    public int readByte() {
        checkNotDisposed();
        try {
            int value = inner.readByte();
            if (value >= 0) {
                position++;
            }
            return value;
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                return readByte();
            }
            throw ex;
        }
    }

    @Override
    public long seek(long offset, int origin) {
        checkNotDisposed();
        try {
            position = inner.seek(offset, origin);
            return position;
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                return seek(offset, origin);
            }
            throw ex;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        checkNotDisposed();
        try {
            inner.write(buffer, offset, count);
            position += count;
        } catch (ObjectDisposedException2 ex) {
            if (reopenStream()) {
                write(buffer, offset, count);
            } else {
                throw ex;
            }
        }
    }

    @Override
    public AsyncResult beginRead(byte[] buffer, int offset, int count, DelegateAction callback, Object state) {
        checkNotDisposed();
        // The asynchronous members have no reopen retry, so a disposed inner stream's exception
        // reaches the caller directly.
        return inner.beginRead(buffer, offset, count, callback, state);
    }

    @Override
    public AsyncResult beginWrite(byte[] buffer, int offset, int count, DelegateAction callback, Object state) {
        checkNotDisposed();
        return inner.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        checkNotDisposed();
        return inner.endRead(asyncResult);
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        checkNotDisposed();
        inner.endWrite(asyncResult);
    }

    @Override
    public void close() {
        dispose();
    }

    /**
     * Finds the nearest shared stream.
     *
     * @param instance The instance.
     * @param result Receives the found shared stream, or null.
     * @return true if a shared stream was found; otherwise, false.
     */
    public static boolean findSharedStream(Object instance, SharedStream[] result) {
        // Follows StreamWrapper inner streams until it reaches a SharedStream or some other type.
        // result[0] is assigned on every path, and it is null when nothing is found.
        Object currentInstance = instance;
        while (currentInstance != null) {
            if (TypeHelper.isInstance(currentInstance, StreamWrapper.class)) {
                currentInstance = TypeHelper.tryCast(currentInstance, StreamWrapper.class).getInnerStream();
            } else if (TypeHelper.isInstance(currentInstance, SharedStream.class)) {
                result[0] = ((SharedStream) currentInstance);
                return true;
            } else {
                currentInstance = null;
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Gets an existing shared stream if present in the stream chain, or obtains one for the passed in
     * stream from the stream cache.
     *
     * @param stream The stream.
     * @return A shared stream instance for the passed in stream.
     */
    public static SharedStream getOrWrap(OutputSink stream) {
        OutputSink currentStream = stream;
        SharedStream sharedStream = null;
        while (currentStream != null) {
            if (TypeHelper.isInstance(currentStream, StreamWrapper.class)) {
                currentStream = TypeHelper.tryCast(currentStream, StreamWrapper.class).getInnerStream();
            } else if (TypeHelper.isInstance(currentStream, SharedStream.class)) {
                sharedStream = ((SharedStream) currentStream);
                break;
            } else {
                currentStream = null;
            }
        }
        if (sharedStream == null) {
            // Nothing in the chain is shared, so a shared stream for the stream as passed is
            // obtained from StreamCache2.
            sharedStream = StreamCache2.getInstance().createDefaultResource(stream);
        }
        return sharedStream;
    }

    // Reopens the underlying file by its name; returns whether that succeeded.
    private boolean reopenStream() {
        synchronized (syncRoot) {
            boolean reopened = false;
            SharedStream[] found = new SharedStream[1];
            // Called with this, the search stops at once, so found[0] is this instance.
            if (findSharedStream(this, found)) {
                // Only a FileStream2 carries a name to reopen from. For any other stream this
                // returns false and the caller rethrows.
                FileStream2 fileStream = TypeHelper.tryCast(found[0].inner, FileStream2.class);
                if (fileStream != null) {
                    // Replaces inner for all later calls on this wrapper.
                    inner = FileOperations.openFileWithFlags(fileStream.getName(), 3, 1, 1);
                    reopenedInner = true;
                    inner.setPosition(position);
                    reopened = true;
                }
            }
            return reopened;
        }
    }

    protected void releaseResources() {
        synchronized (getSyncRoot()) {
            // Unregisters from the cache on every call. The inner stream is released only when no
            // references remain and the wrapper is not yet disposed.
            StreamCache2.getInstance().disposeResource(this);
            if (inner != null && !disposed && refCount.get() <= 0) {
                // The inner stream is disposed only if this wrapper owns it or opened it itself.
                // Either way the reference is cleared.
                if (ownsInner || reopenedInner) {
                    inner.dispose();
                }
                inner = null;
            }
        }
    }

    protected void checkNotDisposed() {
        if (disposed) {
            // The exception message is this type's name.
            throw new ObjectDisposedException2(DelegateUtils.getTypeInfo((this)).getName());
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        synchronized (getSyncRoot()) {
            if (!disposed) {
                try {
                    if (disposing) {
                        releaseResources();
                    }
                } finally {
                    // Set in finally so the flag is updated even if releasing throws. If
                    // references remain, the instance stays usable. For example, after one addRef
                    // the count is 2, and dispose takes effect only after two release calls bring
                    // it to 0.
                    disposed = refCount.get() <= 0;
                }
            }
        }
    }

    @Override
    protected void finalize() {
        // If the instance is not yet disposed, this runs the full release path. If it is already
        // disposed, the guard in dispose makes this a no-op.
        dispose(!disposed);
    }

    /**
     * Key that identifies a stream. Two FileStream2 keys are equal when their file names match;
     * other keys are equal when their streams are equal.
     */
    public static class StreamKey {
        final int hash;
        public final OutputSink stream;
        public String name;

        StreamKey(OutputSink stream) {
            if (stream == null) {
                throw new ArgumentNullException2("stream");
            }
            this.stream = stream;
            if (stream instanceof FileStream2) {
                this.name = ((FileStream2) stream).getName();
                // Hashing by name keeps equal-named file streams in the same bucket, which matches
                // equals.
                this.hash = name.hashCode();
            } else {
                this.hash = stream.hashCode();
            }
        }

        public static StreamKey of(OutputSink stream) {
            return new StreamKey(stream);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof StreamKey)) return false;
            StreamKey rhs = (StreamKey) obj;
            return (name != null && name.equals(rhs.name)) || stream.equals(rhs.stream);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
}
