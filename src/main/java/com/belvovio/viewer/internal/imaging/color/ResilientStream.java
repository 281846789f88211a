/*
 * Wraps a Stream2 so that a wrapped file stream closed underneath it can be reopened. Each
 * synchronous operation checks that the wrapper is not disposed and forwards to the inner stream.
 * On ObjectDisposedException2 it calls tryReopen, which opens a new stream at the file's path and
 * seeks to the saved position, then repeats the same call; if reopening fails, the original
 * exception is rethrown. Reads, writes and seeks keep that saved position current. Disposal is
 * reference counted: the inner stream is released, and the wrapper marked disposed, only once
 * removeRef has brought the count to zero.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.buffer.BufferedStream;
import com.belvovio.viewer.internal.c.a.a.c.misc.ActionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.IValueSource;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.EqualityComparer3;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.io.FileStream2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamFactory;
import com.belvovio.viewer.internal.render.callbacks.ObjectSupplier;

import java.util.concurrent.atomic.AtomicInteger;

public class ResilientStream extends Stream2 implements ObjectSupplier {

    /**
     * Fallback sync root, used when the inner stream does not supply one through ObjectSupplier.
     */
    private final Object lock = new Object();
    private Stream2 inner;
    /**
     * Starts at 1 for the creator; dispose affects the inner stream only after removeRef lowers
     * the count to 0 or below.
     */
    private AtomicInteger refCount = new AtomicInteger(1);
    /**
     * Set only by dispose, and only when the count is no longer positive; once it is true, every
     * checked operation throws ObjectDisposedException2.
     */
    private boolean disposed;
    /**
     * Position last reached through this wrapper, applied to the inner stream when it is reopened.
     */
    private long position;

    /**
     * A null target is rejected. The starting position is read only from a seekable target and
     * otherwise stays 0.
     */
    public ResilientStream(Stream2 target) {
        if (target == null) {
            throw new ArgumentNullException2("stream");
        }
        this.inner = target;
        if (target.canSeek()) {
            this.position = target.position();
        }
    }

    public final int getRefCount() {
        return this.refCount.get();
    }

    /**
     * Lock shared by tryReopen, releaseWrapped and dispose. It is resolved from the current inner
     * stream on each call, so it can differ after tryReopen replaces that stream.
     */
    public final Object getValue() {
        return ResilientStream.resolveSyncRoot(this.inner, this.lock);
    }

    /**
     * Reads the inner position without touching the saved field; after a reopen, the recursive
     * call reads it from the new stream, which tryReopen has already moved to the saved position.
     */
    @Override
    public long position() {
        this.throwIfDisposed();
        try {
            return this.inner.position();
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            return this.position();
        }
    }

    /**
     * The saved position is reread from the inner stream after resizing, in case resizing moved
     * it.
     */
    @Override
    public void setLength(long length) {
        this.throwIfDisposed();
        try {
            this.inner.setLength(length);
            this.position = this.inner.position();
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            this.setLength(length);
        }
    }

    @Override
    public long length2() {
        this.throwIfDisposed();
        try {
            return this.inner.length2();
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            return this.length2();
        }
    }

    /**
     * canRead, canSeek, canWrite and length2 follow the same forward, reopen and retry pattern as
     * the data methods.
     */
    @Override
    public boolean canRead() {
        this.throwIfDisposed();
        try {
            return this.inner.canRead();
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            return this.canRead();
        }
    }

    @Override
    public boolean canSeek() {
        this.throwIfDisposed();
        try {
            return this.inner.canSeek();
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            return this.canSeek();
        }
    }

    @Override
    public boolean canWrite() {
        this.throwIfDisposed();
        try {
            return this.inner.canWrite();
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            return this.canWrite();
        }
    }

    public Stream2 getInnerStream() {
        return this.inner;
    }

    public final boolean isDisposed() {
        return this.disposed;
    }

    public int addRef() {
        return this.refCount.incrementAndGet();
    }

    public int removeRef() {
        return this.refCount.decrementAndGet();
    }

    /**
     * Without an ObjectSupplier the fallback is a fresh Object, so two calls for the same plain
     * stream return different roots.
     */
    public static Object syncRootOf(Stream2 stream) {
        return resolveSyncRoot(stream, new Object());
    }

    /**
     * Returns the supplied object when the stream can be cast to ObjectSupplier, otherwise the
     * given fallback.
     */
    public static Object resolveSyncRoot(Stream2 stream, Object fallback) {
        ObjectSupplier lockProvider = CharFactory.tryCast(stream, ObjectSupplier.class);
        return lockProvider != null ? lockProvider.getValue() : fallback;
    }

    @Override
    public final void run2() {
        this.dispose(true);
    }

    @Override
    public void flush() {
        this.throwIfDisposed();
        try {
            this.inner.flush();
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            this.flush();
        }
    }

    @Override
    public void writeByte(byte value) {
        this.throwIfDisposed();
        try {
            this.inner.writeByte(value);
            // The saved position follows each byte written, so a reopen resumes after it.
            this.position++;
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            this.writeByte(value);
        }
    }

    @Override
    public int read(byte[] buf, int idx, int amount) {
        this.throwIfDisposed();
        try {
            int count = this.inner.read(buf, idx, amount);
            // Only a positive count advances the saved position. Example: reading 4096 bytes from
            // position 100 leaves it at 4196, while 0 or a negative result leaves it unchanged.
            if (count > 0) {
                this.position += count;
            }
            return count;
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            return this.read(buf, idx, amount);
        }
    }

    @Override
    public int readByte() {
        this.throwIfDisposed();
        try {
            int value = this.inner.readByte();
            // A negative result is not a byte, so it does not advance the position.
            if (value >= 0) {
                this.position++;
            }
            return value;
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            return this.readByte();
        }
    }

    @Override
    public long seek(long offset, int origin) {
        this.throwIfDisposed();
        try {
            // Stores the absolute position that the inner seek returns, whatever the origin.
            this.position = this.inner.seek(offset, origin);
            return this.position;
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            return this.seek(offset, origin);
        }
    }

    @Override
    public void setPosition(long value) {
        this.throwIfDisposed();
        try {
            this.inner.setPosition(value);
            this.position = value;
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            this.setPosition(value);
        }
    }

    @Override
    public void write(byte[] buf, int idx, int amount) {
        this.throwIfDisposed();
        try {
            this.inner.write(buf, idx, amount);
            // Adds the full requested amount, since the inner write returns no count.
            this.position += amount;
        } catch (ObjectDisposedException2 ex) {
            if (!this.tryReopen()) {
                throw ex;
            }
            this.write(buf, idx, amount);
        }
    }

    /**
     * The asynchronous begin and end methods only check disposal and forward; they neither retry
     * after a reopen nor update the saved position.
     */
    @Override
    public IValueSource beginRead(byte[] buf, int idx, int amount, ActionBase callback, Object state) {
        this.throwIfDisposed();
        return this.inner.beginRead(buf, idx, amount, callback, state);
    }

    @Override
    public IValueSource beginWrite(byte[] buf, int idx, int amount, ActionBase callback, Object state) {
        this.throwIfDisposed();
        return this.inner.beginWrite(buf, idx, amount, callback, state);
    }

    @Override
    public int endRead(IValueSource asyncResult) {
        this.throwIfDisposed();
        return this.inner.endRead(asyncResult);
    }

    @Override
    public void endWrite(IValueSource asyncResult) {
        this.throwIfDisposed();
        this.inner.endWrite(asyncResult);
    }

    /**
     * Throws if already disposed. Example: on a new wrapper the count is 1, so close runs onClose
     * but leaves the inner stream open and disposed false. After removeRef brings the count to 0,
     * close releases the inner stream and sets disposed, and a further close throws.
     */
    @Override
    public void close() {
        this.throwIfDisposed();
        this.run2();
    }

    // Unwraps stream wrappers and buffered streams until a ResilientStream is found.
    public static boolean findResilientStream(Object stream, ResilientStream[] result) {
        Object current = stream;
        while (current != null) {
            if (CharFactory.isInstance(current, StreamWrapper.class)) {
                current = CharFactory.tryCast(current, StreamWrapper.class).getBaseStream();
                continue;
            }

            if (CharFactory.isInstance(current, BufferedStream.class)) {
                current = CharFactory.tryCast(current, BufferedStream.class).getWrapped();
                continue;
            }

            if (CharFactory.isInstance(current, ResilientStream.class)) {
                result[0] = (ResilientStream) current;
                return true;
            }

            current = null;
        }

        result[0] = null;
        return false;
    }

    // Reopens the underlying file by its path after the wrapped stream was closed.
    private boolean tryReopen() {
        // Holding the sync root keeps two threads from replacing inner at the same time.
        synchronized (this.getValue()) {
            boolean success = false;
            ResilientStream[] found = {null};
            boolean hasWrapper = findResilientStream(this, found);
            ResilientStream wrapper = found[0];
            if (hasWrapper) {
                FileStream2 fs = CharFactory.tryCast(wrapper.getInnerStream(), FileStream2.class);
                if (fs != null) {
                    // Opens a new stream at the file's path and applies the saved position, so the
                    // retried call continues where this wrapper had reached.
                    this.inner = StreamFactory.open(fs.getPath(), 3, 1, 1);
                    this.inner.setPosition(this.position);
                    success = true;
                } else if (CharFactory.isInstance(wrapper.getInnerStream(), BufferedStream.class)) {
                    found[0] = wrapper;
                    boolean hasInnerWrapper = findResilientStream(found[0].getInnerStream(), found);
                    wrapper = found[0];
                    if (hasInnerWrapper) {
                        fs = CharFactory.tryCast(wrapper.getInnerStream(), FileStream2.class);
                        if (fs != null) {
                            this.inner = StreamFactory.open(fs.getPath(), 3, 1, 1);
                            this.inner.setPosition(this.position);
                            success = true;
                        }
                    }
                }
            }
            return success;
        }
    }

    /**
     * Deregisters this wrapper from StreamSyncRegistry on every call, but runs and drops the inner
     * stream only when the count is 0 or below and the wrapper is not yet disposed.
     */
    protected void releaseWrapped() {
        synchronized (this.getValue()) {
            StreamSyncRegistry.getInstance().release(this);
            if (this.inner != null && !this.isDisposed() && this.refCount.get() <= 0) {
                this.inner.run2();
                // Clearing the reference keeps a later release from running the inner stream a
                // second time.
                this.inner = null;
            }
        }
    }

    /**
     * Hook for subclasses, called first on each dispose while the wrapper is not yet disposed.
     */
    protected void onClose() {
    }

    protected final void throwIfDisposed() {
        if (this.isDisposed()) {
            throw new ObjectDisposedException2(ObjectUtils.getTypeOf(this).getFullName());
        }
    }

    /**
     * Each call made before the count reaches 0 repeats onClose and releaseWrapped, and
     * dispose(false) skips releaseWrapped. disposed is computed in finally, so it is set even if
     * onClose throws.
     */
    @Override
    protected void dispose(boolean disposing) {
        synchronized (this.getValue()) {
            if (!disposed) {
                try {
                    this.onClose();
                    if (disposing) {
                        this.releaseWrapped();
                    }
                } finally {
                    this.disposed = this.refCount.get() <= 0;
                }
            }
        }
    }

    /**
     * Equality key for streams: two keys match by file path when both have a non-empty one,
     * otherwise by the streams' own equals. hashCode uses the path when present, else the stream's
     * hash.
     */
    static class ResilientStreamKey extends EqualityComparer3 {
        private final Stream2 stream;
        private String path;

        /**
         * A null stream is rejected; a path is taken only from a FileStream2.
         */
        public ResilientStreamKey(Stream2 key) {
            if (key == null) {
                throw new ArgumentNullException2("stream");
            }
            this.stream = key;
            FileStream2 fs = CharFactory.tryCast(key, FileStream2.class);
            if (fs != null) {
                this.path = fs.getPath();
            }
        }

        // Keys with file paths compare by path, others by the stream itself.
        public final boolean matches(ResilientStreamKey other) {
            if (other == null) {
                return false;
            }
            if (StringUtils.isNullOrEmpty(this.path) || StringUtils.isNullOrEmpty(other.path)) {
                return this.stream.equals(other.stream);
            }
            return StringUtils.areEqual(this.path, other.path);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            ResilientStreamKey other = CharFactory.tryCast(obj, ResilientStreamKey.class);
            if (other == null) {
                return false;
            }
            return this.matches(other);
        }

        @Override
        public int hashCode() {
            if (!StringUtils.isNullOrEmpty(this.path)) {
                return this.path.hashCode();
            }
            return this.stream.hashCode();
        }

        public int hashKey(ResilientStreamKey obj) {
            if (obj == null) {
                return 0;
            }
            return obj.hashCode();
        }

        /**
         * Two nulls are equal; a null is not equal to a key.
         */
        public boolean bothEqual(ResilientStreamKey a, ResilientStreamKey b) {
            if (a == null) {
                return b == null;
            }
            return a.matches(b);
        }

        /**
         * Both arguments must be ResilientStreamKey or null; any other type fails the cast with
         * ClassCastException.
         */
        @Override
        public boolean areEqual(Object a, Object b) {
            return this.bothEqual((ResilientStreamKey) a, (ResilientStreamKey) b);
        }

        @Override
        public int hashOf(Object obj) {
            return this.hashKey((ResilientStreamKey) obj);
        }
    }
}
