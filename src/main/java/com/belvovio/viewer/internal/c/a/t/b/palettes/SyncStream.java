package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DeferredTask;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Holder2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.shared.platform.toolkit.core.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.buffering.BufferedStream;
import com.belvovio.viewer.internal.collections7.EqualityComparer2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ValueHolder;
import com.belvovio.viewer.internal.io7.FileHelper;
import com.belvovio.viewer.internal.shared.platform.toolkit.core.io7.FileSource;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shared.platform.toolkit.errors.ArgumentNullException;
import com.belvovio.viewer.internal.shared.platform.toolkit.errors.ObjectDisposedException;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A synchronization stream class.
 * 
 */
public class SyncStream extends Stream2 implements ValueHolder {
    /**
     * Fallback lock, used only when the inner stream exposes no sync root of its own.
     */
    private final Object syncRoot = new Object();
    private Stream2 innerStream;
    /**
     * Starts at one in the constructor. The manager drops it to zero right after creating a
     * wrapper, then adds one per caller.
     */
    private AtomicInteger refCount;
    private boolean disposed;
    /**
     * Position last reached through this wrapper, applied to the inner stream when it is reopened.
     */
    private long position;

    public final int getRefCount() {
        return refCount.get();
    }

    /**
     * Gets the synchronizing root object.
     * 
     * @return to synchronize object
     */
    @Override
    public final Object getValue() {
        // Wrappers over the same ValueHolder inner stream share one lock object. Nested
        // SyncStreams all resolve to the innermost root. Without such an inner stream, this
        // wrapper's own syncRoot is used.
        return getSyncRootOf(this.innerStream, this.syncRoot);
    }

    /**
     * Initializes a new instance of the {@link SyncStream } class.
     * 
     * @param stream Inner stream
     * @exception ArgumentNullException Stream is null.
     */
    public SyncStream(Stream2 stream) {
        refCount = new AtomicInteger(1);
        
        if(stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (stream.canSeek()) {
            position = stream.getPosition();
        }
        
        innerStream = stream;        
    }

    /**
     * Gets the stream position.
     * 
     * @return stream position.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public long getPosition() {
        // Only this wrapper's flag is checked here. If the inner stream was disposed elsewhere,
        // the catch below reopens it and retries.
        checkNotDisposed();
        try {
            long value = 0;
            value = innerStream.getPosition();
            return value;
        } catch (ObjectDisposedException ex) {
            // Recovery pattern shared by every synchronous member. Each retry recurses and may
            // recover again, so it ends only when the call succeeds or recovery fails. Recovery
            // applies the position last reached through this wrapper to the reopened stream.
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return getPosition();
            }
        }
    }

    /**
     * Sets the stream position.
     * 
     * @param value stream position.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public void setPosition(long value) {
        checkNotDisposed();
        try {
            innerStream.setPosition(value);
            position = value;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                // The requested position is applied to the reopened stream.
                setPosition(value);
            }
        }
    }

    /**
     * Gets the stream length.
     * 
     * @return stream length.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public long getLength() {
        checkNotDisposed();
        try {
            long value = 0;
            value = innerStream.getLength();
            return value;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return getLength();
            }
        }
    }

    /**
     * Gets a value indicating whether current stream supports reading.
     * 
     * @return true if current stream supports reading; otherwise, false.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public boolean canRead() {
        checkNotDisposed();
        try {
            boolean value = false;
            value = innerStream.canRead();
            return value;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return canRead();
            }
        }
    }

    /**
     * Gets a value indicating whether current stream supports writing.
     * 
     * @return true if current stream supports writing; otherwise, false.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public boolean canWrite() {
        checkNotDisposed();
        try {
            boolean value = false;
            value = innerStream.canWrite();
            return value;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return canWrite();
            }
        }
    }

    /**
     * Gets a value indicating whether current stream supports seeking.
     * 
     * @return true if current stream supports seeking; otherwise, false.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public boolean canSeek() {
        checkNotDisposed();
        try {
            boolean value = false;
            value = innerStream.canSeek();
            return value;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return canSeek();
            }
        }
    }

    /**
     * Gets the inner stream.
     * 
     * @return The inner stream.
     */
    public Stream2 getInnerStream() {
        return this.innerStream;
    }

    public final boolean isDisposed() {
        return this.disposed;
    }

    /**
     * Returns the new count.
     */
    public int addRef() {
        return refCount.incrementAndGet();
    }

    /**
     * Returns the new count. There is no floor, so it can go below zero.
     */
    public int releaseRef() {
        return refCount.decrementAndGet();
    }

    /**
     * When the stream holds no root, this returns a new Object on each call. Two callers
     * synchronizing on those objects do not exclude each other.
     */
    public static Object getSyncRootOf(Stream2 stream) {
        return getSyncRootOf(stream, new Object());
    }

    public static Object getSyncRootOf(Stream2 stream, Object object) {
        // A stream that is not a ValueHolder falls back to the supplied object.
        ValueHolder syncRootHolder = TypeHelper.coerce(stream, ValueHolder.class);
        return syncRootHolder != null ? syncRootHolder.getValue() : object;
    }

    @Override
    public final void dispose() {
        this.dispose(true);
    }

    /**
     * Hook that runs before releaseResources on every dispose call made while the disposed flag is
     * still false.
     */
    protected void onDispose() {
    }

    protected final void checkNotDisposed() {
        if (isDisposed()) {
            throw new ObjectDisposedException(ObjectUtils.typeOf(this).getName());
        }
    }

    // Reopens the underlying file when the inner stream was disposed elsewhere
    private boolean tryRecoverStream() {
        // Locks on the shared root, so concurrent recoveries of wrappers over one file run one at
        // a time.
        synchronized (this.getValue()) {
            boolean result = false;
            SyncStream syncStream = null;
            SyncStream[] syncStreamStub = new SyncStream[] { syncStream };
            // The walk starts at this wrapper. Any match found here is a SyncStream layer whose
            // inner stream supplies the file path.
            boolean syncStreamStub_res = SyncStream.tryGetSyncStream(this, syncStreamStub);
            syncStream = syncStreamStub[0];
            boolean syncRes = syncStreamStub_res;
            if (syncRes) {
                FileSource fileSource = TypeHelper.coerce(syncStream.getInnerStream(), FileSource.class);
                if (fileSource != null) {
                    String path = fileSource.getFilePath();
                    // The old inner stream is replaced, not disposed, since it was already
                    // disposed when this was reached. The literal arguments are passed through
                    // unchanged.
                    this.innerStream = FileHelper.openWith(path, 3, 1, 1);
                    this.innerStream.setPosition(this.position);
                    result = true;
                } else if (TypeHelper.isInstanceOf(syncStream.getInnerStream(), BufferedStream.class)) {
                    SyncStream[] tmpSyncStreamStub = new SyncStream[] { syncStream };
                    boolean tmpSyncRes = SyncStream.tryGetSyncStream(tmpSyncStreamStub[0].getInnerStream(), tmpSyncStreamStub);
                    syncStream = tmpSyncStreamStub[0];
                    if (tmpSyncRes) {
                        fileSource = TypeHelper.coerce(syncStream.getInnerStream(), FileSource.class);
                        if (fileSource != null) {
                            String path = fileSource.getFilePath();
                            this.innerStream = FileHelper.openWith(path, 3, 1, 1);
                            this.innerStream.setPosition(this.position);
                            result = true;
                        }                        
                    }                    
                }                
            }
            
            // False when no file path was found. The caller then rethrows the original
            // ObjectDisposedException.
            return result;
        }        
    }

    /**
     * Try to get internal instance of SyncStream.
     * 
     * @param object Stream
     * @param syncStreamRef Receives the sync stream, or null
     * @return true if a sync stream was found
     */
    public static boolean tryGetSyncStream(Object object, SyncStream[] syncStreamRef) {
        // Walks down through OffsetStream and BufferedStream layers and stops at the first
        // SyncStream. Any other type, or null, ends the walk with false and stores null.
        // syncStreamRef needs at least one slot.
        boolean result;
        Object current = object;
        // Loop through the inner stream layers
        while (current != null) {
            if (TypeHelper.isInstanceOf(current, OffsetStream.class)) {
                current = TypeHelper.coerce(current, OffsetStream.class).getBaseStream();
            } else if (TypeHelper.isInstanceOf(current, BufferedStream.class)) {
                current = TypeHelper.coerce(current, BufferedStream.class).getSource();
            } else if (TypeHelper.isInstanceOf(current, SyncStream.class)) {
                syncStreamRef[0] = (SyncStream) current;
                result = true;
                return result;
            } else {
                current = null;
            }            
        }
        syncStreamRef[0] = null;
        return false;        
    }

    /**
     * Reads a sequence of bytes from the <see cref="Stream">stream</see>.
     * 
     * @return The count of bytes read from stream.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        checkNotDisposed();
        try {
            int value = 0;
            value = innerStream.read(buffer, offset, count);
            if (value > 0) {
                position += value;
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

    /**
     * Writes to the <see cref="Stream">stream</see> the next byte.
     * 
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public void writeByte(byte value) {
        checkNotDisposed();
        try {
            innerStream.writeByte(value);
            position++;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                writeByte(value);
            }
        }
    }

    /**
     * Reads a byte from the <see cref="Stream">stream</see>.
     * 
     * @return the value read from the inner stream.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public int readByte() {
        checkNotDisposed();
        try {
            int value = 0;
            value = innerStream.readByte();
            if (value >= 0) {
                position++;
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

    /**
     * Sets a stream position to a specific stream location.
     * 
     * @param offset New location within the stream
     * @param origin Reference point
     * @return New stream poistion
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public long seek(long offset, int origin) {
        checkNotDisposed();
        try {
            long value = 0;
            value = innerStream.seek(offset, origin);
            position = value;
            return value;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                return seek(offset, origin);
            }
        }
    }

    /**
     * Sets the stream length.
     * 
     * @param value new stream length
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public void setLength(long value) {
        checkNotDisposed();
        try {
            innerStream.setLength(value);
            position = innerStream.getPosition();
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                setLength(value);
            }
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        checkNotDisposed();
        try {
            innerStream.write(buffer, offset, count);
            position += count;
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                write(buffer, offset, count);
            }
        }
    }

    /**
     * Clears buffers for this stream and causes any buffered data to be
     * written to the underlying device.
     * 
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public void flush() {
        checkNotDisposed();
        try {
            innerStream.flush();
        } catch (ObjectDisposedException ex) {
            if (!tryRecoverStream()) {
                throw ex;
            } else {
                flush();
            }
        }
    }

    /**
     * Starts a number of bytes asynchronous reading from the current <see
     * cref="Stream">stream</see>.
     * 
     * @param buffer An array of bytes. This method copies bytes from current
     *            stream to buffer.
     * @param offset The zero-based byte offset in buffer at which to begin
     *            storing the data read from the current stream.
     * @param count An Integer that specifies the number of bytes to be read.
     * @param callback A callback that is executed when the read completes.
     * @param state A user-provided object that distinguishes this particular
     *            asynchronous read request from other requests.
     * @return An object that references the asynchronous read operation.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public Holder2 beginRead(byte[] buffer, int offset, int count, DeferredTask callback, Object state) {
        checkNotDisposed();
        // The asynchronous members have no recovery path. An ObjectDisposedException from the
        // inner stream reaches the caller directly.
        return innerStream.beginRead(buffer, offset, count, callback, state);
    }

    /**
     * Ends an asynchronous reading, started in the {@link #beginRead(byte[], int, int, DeferredTask, Object) }.
     * 
     * @param asyncResult Represents future value of asynchronous operation.
     * @return The count of bytes read from stream.
     * @exception ObjectDisposedException Stream is disposed.
     */
    @Override
    public int endRead(Holder2 asyncResult) {
        checkNotDisposed();
        return innerStream.endRead(asyncResult);
    }

    @Override
    public Holder2 beginWrite(byte[] buffer, int offset, int count, DeferredTask callback, Object state) {
        checkNotDisposed();
        return innerStream.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public void endWrite(Holder2 asyncResult) {
        checkNotDisposed();
        innerStream.endWrite(asyncResult);
    }

    @Override
    public void close() {
        // Unlike dispose, closing an already disposed wrapper throws.
        checkNotDisposed();
        dispose();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The disposed flag is set only when no references remain. While other holders exist, the
        // wrapper stays usable, and a later dispose runs onDispose and releaseResources again. The
        // finally block recomputes the flag even if onDispose throws.
        synchronized (this.getValue()) {
            if (!this.disposed) {
                try {
                    this.onDispose();
                    if (disposing) {
                        // Release managed resources
                        this.releaseResources();
                    }                    
                } finally {
                    this.disposed = this.refCount.get() <= 0;
                }                
            }            
        }        
    }

    protected void releaseResources() {
        synchronized (this.getValue()) {
            // Runs first, so the manager decrements the cached count before the check below reads
            // it. The inner stream is disposed and cleared only once the count is zero or less.
            SyncStreamManager.getInstance().accept(this);
            if (innerStream != null && !this.isDisposed() && this.refCount.get() <= 0) {
                this.innerStream.dispose();
                this.innerStream = null;
            }
        }
    }

    // Wrapper class to hold stream as key to cache 		
    static class StreamKey extends EqualityComparer2 {
        public StreamKey(Stream2 stream) {
            if (stream == null) {
                throw new ArgumentNullException("stream");
            }
            this.stream = stream;
            FileSource fileSource = TypeHelper.coerce(stream, FileSource.class);
            if (fileSource != null) {
                this.path = fileSource.getFilePath();
            }            
        }

        public final boolean matches(StreamKey other) {
            if (other == null) {
                return false;
            }
            // If either side has no path, the streams themselves are compared.
            if (StringHelper.isNullOrEmpty(this.path) || StringHelper.isNullOrEmpty(other.path)) {
                return this.stream.equals(other.stream);
            } else {
                return StringHelper.areEqual(this.path, other.path);
            }            
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            StreamKey other = TypeHelper.coerce(obj, StreamKey.class);
            return other == null ? false : this.matches(other);            
        }

        @Override
        public int hashCode() {
            // Uses the same path-or-stream rule as matches.
            return !StringHelper.isNullOrEmpty(this.path) ? this.path.hashCode() : this.stream.hashCode();
        }

        public int hashOf(StreamKey obj) {
            return obj == null ? 0 : obj.hashCode();
        }

        public boolean equalKeys(StreamKey left, StreamKey right) {
            // A null key equals only another null key.
            return left == null ? right == null : left.matches(right);            
        }

        @Override
        public boolean compare(Object k1, Object k2) {
            // Arguments that are not StreamKey fail with ClassCastException.
            return this.equalKeys((StreamKey) k1, (StreamKey) k2);
        }

        @Override
        public int getHashCode(Object key) {
            return this.hashOf((StreamKey) key);
        }

        private final Stream2 stream;
        private String path;
    }
}
