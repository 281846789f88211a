/*
 * Wraps an AsyncStream so several owners can share it under one reference count and one lock
 * object. Each synchronous read, write, seek, flush or capability query first fails once this
 * instance is disposed, then forwards to the inner stream. If the inner stream throws
 * ObjectDisposedException, tryRecoverStream searches through SubRangeStream and StreamWrapper
 * layers for a SharedStream over a FileStream2, reopens that file path as the new inner stream and
 * repeats the call, while begin/end asynchronous calls forward without that recovery. Disposal
 * closes the inner stream and marks this instance disposed only once the reference count is 0 or
 * below, so addReference and releaseReference have to be balanced before dispose takes effect.
 * StreamKey supplies equality and hashing under which streams over the same file path count as the
 * same key.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.connector.collections.EqualityComparer2;
import com.belvovio.viewer.internal.engine.imaging.core.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.engine.imaging.core.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.engine.imaging.core.model.contracts.ValueHolder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.engine.imaging.core.model.streams.StreamWrapper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.AsyncInvoker;
import com.belvovio.viewer.internal.arrays2.Equatable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.ValueSource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @skip
 */
public class SharedStream extends AsyncStream implements ValueHolder {


    /**
     * @skip
     */
    static class StreamKey extends EqualityComparer2 implements Equatable<StreamKey> {

        /**
         * The wrapped stream, compared by its own equals when the two keys do not both have a file
         * path.
         */
        private final AsyncStream stream;
        private String uri;

        public StreamKey(AsyncStream stream) {
            if (stream == null) {
                throw new ArgumentNullException3("stream");
            } else {
                this.stream = stream;
                // Only a stream that casts to FileStream2 supplies a path; for any other stream
                // uri stays null and the key relies on the stream's equals and hashCode.
                FileStream2 fileStream = TypeUtil.cast(stream, FileStream2.class);
                if (fileStream != null) {
                    this.uri = fileStream.getPath();
                }
            }
        }

        public final boolean matches(StreamKey other) {
            if (other == null) {
                return false;
            } else {
                // Paths decide only when both keys have one: keys over two distinct FileStream2
                // objects opened on the same path are equal, while a key with a path and a key
                // without one fall back to comparing the streams.
                return !StringUtil.isEmpty(this.uri) && !StringUtil.isEmpty(other.uri) ? StringUtil.equals(this.uri, other.uri) : this.stream.equals(other.stream);
            }
        }

        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            } else {
                StreamKey otherKey = TypeUtil.cast(other, StreamKey.class);
                if (otherKey == null) {
                    return false;
                } else {
                    return this.matches(otherKey);
                }
            }
        }

        @Override
        public int hashCode() {
            // Makes the same path-first choice as matches, so two keys that are equal by path also
            // have equal hashes.
            return !StringUtil.isEmpty(this.uri) ? this.uri.hashCode() : this.stream.hashCode();
        }

        /**
         * Comparer form of hashCode, in which a null key hashes to 0.
         */
        public int hashOf(StreamKey streamKey) {
            if (streamKey == null)
                return 0;
            return streamKey.hashCode();
        }

        /**
         * Two null keys are equal; a null first key never equals a non-null second one, and
         * matches returns false for a null second key.
         */
        public boolean sameKey(StreamKey key1, StreamKey key2) {
            if (key1 == null)
                return key2 == null;
            return key1.matches(key2);
        }

        /**
         * Both arguments are cast to StreamKey, so an argument of any other type raises
         * ClassCastException.
         */
        @Override
        public boolean equalsT(Object first, Object second) {
            return this.sameKey((StreamKey) first, (StreamKey) second);
        }

        @Override
        public int hashCodeT(Object obj) {
            return this.hashOf((StreamKey) obj);
        }
    }

    /**
     * Shared stream wrapper object
     */
    private AsyncStream innerStream;
    /**
     * Becomes true only inside dispose(boolean), and only when no references remain.
     */
    private boolean disposed;

    /**
     * The inner stream is required; a null argument is rejected at once.
     */
    public SharedStream(AsyncStream stream) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        } else {
            this.innerStream = stream;
        }
    }

    private final Object syncLock = new Object();
    /**
     * Starts at 1 for the creator; dispose takes effect only once this count has dropped to 0 or
     * below.
     */
    private AtomicInteger refCount = new AtomicInteger(1);

    /**
     * Gets reference count for this instancs
     * @return reference count
     */
    public final int getRefCount() {
        return this.refCount.get();
    }

    /**
     * Returns value from {@link ValueHolder#getValue()}
     */
    @Override
    public final Object getValue() {
        // When the inner stream is itself a ValueHolder, such as another SharedStream, its value
        // is used, so nested shared streams all synchronize on the lock at the bottom of the
        // chain; otherwise this instance's syncLock is returned.
        return findLock(this.innerStream, this.syncLock);
    }

    /**
     * Gets the stream position.
     */
    @Override
    public long getPosition() {
        this.checkNotDisposed();
        long result = 0L;

        // When the inner stream was disposed underneath this wrapper, a successful recovery swaps
        // in a reopened stream and the same call is repeated on it; if recovery fails, the
        // original exception propagates. The other forwarding methods follow the same pattern.
        try {
            return this.innerStream.getPosition();
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                return this.getPosition();
            } else {
                throw e;
            }
        }
    }

    /**
     * Sets the stream position.
     * @param value The position.
     */
    @Override
    public void setPosition(long value) {
        this.checkNotDisposed();

        try {
            this.innerStream.setPosition(value);
        } catch (ObjectDisposedException e) {
            if (!this.tryRecoverStream()) {
                throw e;
            }

            // The requested position is applied again, this time to the reopened stream.
            this.setPosition(value);
        }

    }

    /**
     * Gets the stream length.
     */
    @Override
    public long getLength() {
        this.checkNotDisposed();
        long result = 0L;

        try {
            return this.innerStream.getLength();
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                return this.getLength();
            } else {
                throw e;
            }
        }
    }

    /**
     * Determines if we are able to read the stream.
     */
    @Override
    public boolean canRead() {
        this.checkNotDisposed();
        int result = 0;

        try {
            return this.innerStream.canRead();
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                return this.canRead();
            } else {
                throw e;
            }
        }
    }

    /**
     * Determines if we are able to seek content of the stream.
     */
    @Override
    public boolean canSeek() {
        this.checkNotDisposed();
        int result = 0;

        try {
            return this.innerStream.canSeek();
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                return this.canSeek();
            } else {
                throw e;
            }
        }
    }

    /**
     * Determines if we are able to write to the stream.
     */
    @Override
    public boolean canWrite() {
        this.checkNotDisposed();
        int result = 0;

        try {
            return this.innerStream.canWrite();
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                return this.canWrite();
            } else {
                throw e;
            }
        }
    }


    /**
     * Returns inner stream.
     */
    public AsyncStream getInnerStream() {
        return this.innerStream;
    }

    /**
     * Determines whether this instance is disposed.
     * @return true if disposed; otherwise, false.
     */
    public final boolean isDisposed() {
        return disposed;
    }

    /**
     * Adds the reference and returns new ref-cunt.
     */
    public int addReference() {
        // Atomic, so owners on different threads can add and release references without taking the
        // lock.
        return this.refCount.incrementAndGet();
    }

    /**
     * Releases the reference and returns next ref-count.
     *
     * @return The ref-count.
     */
    public int releaseReference() {
        // Reaching 0 does not dispose anything by itself; dispose still has to be called
        // afterwards.
        return this.refCount.decrementAndGet();
    }

    /**
     * Gets the lock object.
     * @param stream The stream.
     */
    public static Object getLockObject(AsyncStream stream) {
        // For a stream that is not a ValueHolder, each call returns a new object, so two such
        // calls return different locks.
        return findLock(stream, new Object());
    }

    /**
     * Finds lock instance.
     * @param stream The stream.
     * @param lockObject Current lock object.
     * @return Detected or default lock object.
     */
    public static Object findLock(AsyncStream stream, Object lockObject) {
        // A null cast result means the stream is not a ValueHolder, and the supplied fallback lock
        // is returned.
        ValueHolder valueHolder = TypeUtil.cast(stream, ValueHolder.class);
        return valueHolder != null ? valueHolder.getValue() : lockObject;
    }
    
    /**
     * Passes true, so releaseIfUnused runs as part of disposal.
     */
    @Override
    public final void dispose() {
        this.dispose(true);
    }

    @Override
    public void flush() {
        this.checkNotDisposed();

        try {
            this.innerStream.flush();
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                this.flush();
            } else {
                throw e;
            }
        }

    }

    @Override
    public void writeByte(byte value) {
        this.checkNotDisposed();

        try {
            this.innerStream.writeByte(value);
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                this.writeByte(value);
            } else {
                throw e;
            }
        }

    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        this.checkNotDisposed();
        int result = 0;

        try {
            return this.innerStream.read(buffer, offset, count);
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                return this.read(buffer, offset, count);
            } else {
                throw e;
            }
        }
    }

    @Override
    public int readByte() {
        this.checkNotDisposed();
        int result = 0;

        try {
            return this.innerStream.readByte();
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                return this.readByte();
            } else {
                throw e;
            }
        }
    }

    @Override
    public long seek(long offset, int origin) {
        this.checkNotDisposed();
        long result = 0L;

        try {
            return this.innerStream.seek(offset, origin);
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                return this.seek(offset, origin);
            } else {
                throw e;
            }
        }
    }

    @Override
    public void setLength(long value) {
        this.checkNotDisposed();

        try {
            this.innerStream.setLength(value);
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                this.setLength(value);
            } else {
                throw e;
            }
        }

    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        this.checkNotDisposed();

        try {
            this.innerStream.write(buffer, offset, count);
        } catch (ObjectDisposedException e) {
            if (this.tryRecoverStream()) {
                this.write(buffer, offset, count);
            } else {
                throw e;
            }
        }

    }

    /**
     * Asynchronous calls only check this instance's disposal; an ObjectDisposedException from the
     * inner stream is not recovered here.
     */
    @Override
    public ValueSource beginRead(byte[] buffer, int offset, int count, AsyncInvoker callback, Object state) {
        this.checkNotDisposed();
        return this.innerStream.beginRead(buffer, offset, count, callback, state);
    }

    @Override
    public ValueSource beginWrite(byte[] buffer, int offset, int count, AsyncInvoker callback, Object state) {
        this.checkNotDisposed();
        return this.innerStream.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(ValueSource ar) {
        this.checkNotDisposed();
        return this.innerStream.endRead(ar);
    }

    @Override
    public void endWrite(ValueSource ar) {
        this.checkNotDisposed();
        this.innerStream.endWrite(ar);
    }

    /**
     * Closes the stream.
     */
    @Override
    public void close() {
        // Closing an already disposed instance throws rather than doing nothing.
        this.checkNotDisposed();
        this.dispose();
    }

    /**
     * Walks inward through SubRangeStream and StreamWrapper layers until it reaches a
     * SharedStream, which is returned through the one-element array with true. Any other object
     * ends the walk with null and false. For example, a SubRangeStream over a StreamWrapper over a
     * SharedStream yields that SharedStream.
     */
    public static boolean findSharedStream(Object input, SharedStream[] sharedStream) {
        Object inputStream = input;

        while (inputStream != null) {
            if (TypeUtil.isInstance(inputStream, SubRangeStream.class)) {
                inputStream = TypeUtil.cast(inputStream, SubRangeStream.class).getStream();
            } else if (TypeUtil.isInstance(inputStream, StreamWrapper.class)) {
                inputStream = TypeUtil.cast(inputStream, StreamWrapper.class).getWrappedStream();
            } else if (TypeUtil.isInstance(inputStream, SharedStream.class)) {
                sharedStream[0] = (SharedStream) inputStream;
                return true;
            } else {
                inputStream = null;
            }
        }

        sharedStream[0] = null;
        return false;
    }

    private boolean tryRecoverStream() {
        // Runs under the shared lock, so recovery does not overlap with releaseIfUnused, dispose
        // or another recovery that uses the same lock.
        synchronized (this.getValue()) {
            boolean isRecovered = false;
            SharedStream[] sharedStack = new SharedStream[]{null};
            // Unless this instance is also a SubRangeStream or StreamWrapper, the walk stops at
            // this instance itself, so fs is this and the path comes from its current inner
            // stream.
            boolean found = findSharedStream(this, sharedStack);
            SharedStream fs = sharedStack[0];
            if (found) {
                FileStream2 fileStream = TypeUtil.cast(fs.getInnerStream(), FileStream2.class);
                if (fileStream != null) {
                    // The same path is reopened and replaces innerStream, so the retried call and
                    // all later calls go to the new stream.
                    this.innerStream = FileUtils.openFileStream(fileStream.getPath(), 3, 1, 1);
                    isRecovered = true;
                } else if (TypeUtil.isInstance(fs.getInnerStream(), StreamWrapper.class)) {
                    sharedStack[0] = fs;
                    boolean foundInner = findSharedStream(sharedStack[0].getInnerStream(), sharedStack);
                    SharedStream innerShared = sharedStack[0];
                    if (foundInner) {
                        FileStream2 innerFileStream = TypeUtil.cast(innerShared.getInnerStream(), FileStream2.class);
                        if (innerFileStream != null) {
                            this.innerStream = FileUtils.openFileStream(innerFileStream.getPath(), 3, 1, 1);
                            isRecovered = true;
                        }
                    }
                }
            }

            // False leaves innerStream unchanged, and the calling method then rethrows its
            // original exception.
            return isRecovered;
        }
    }

    /**
     * Calls release on StreamCacheRegistry for this instance every time. It disposes and drops the
     * inner stream only when no references remain and this instance is not yet disposed, after
     * which innerStream is null.
     */
    protected void releaseIfUnused() {
        synchronized (this.getValue()) {
            (StreamCacheRegistry.getInstance()).release(this);
            if (this.innerStream != null && !this.isDisposed()) {
                if (this.refCount.get() <= 0) {
                    this.innerStream.dispose();
                    this.innerStream = null;
                }
            }

        }
    }

    /**
     * Occurs when this instance is being disposing.
     */
    protected void onDisposing() {
    }

    /**
     * Guard used by the forwarding methods; the exception carries the runtime type's name.
     */
    protected final void checkNotDisposed() {
        if (this.isDisposed()) {
            throw new ObjectDisposedException(ObjectUtils.getTypeHandle(this).getName());
        }
    }

    /**
     * Disposes this instance.
     *
     * @param disposing If true the object is being disposing.
     */
    @Override
    protected void dispose(boolean disposing) {
        // Example: a new instance has count 1, and addReference raises it to 2. Dispose then finds
        // the count still at 2, so the inner stream stays open and disposed stays false. After two
        // releaseReference calls bring it to 0, a second dispose closes the inner stream and sets
        // disposed to true.
        synchronized (this.getValue()) {
            if (!this.disposed) {
                try {
                    // The hook runs on every dispose call before any release, even while
                    // references remain.
                    this.onDisposing();
                    if (disposing) {
                        this.releaseIfUnused();
                    }
                } finally {
                    // Set in finally, so the flag follows the reference count even if the hook or
                    // the release throws.
                    this.disposed = this.refCount.get() <= 0;
                }

            }
        }
    }
}
