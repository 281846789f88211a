package com.belvovio.viewer.internal.c.a.ps.internal.streaming;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PooledStream;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

/**
 * A view over a shared base stream that keeps its own position, applies an offset
 * and serializes all access to the base stream on a common sync root.
 */
public class SynchronizedStream extends ImageSource implements Disposable, Lockable {
    private final ImageSource baseStream;
    private final Object syncRoot;
    private final long offset;
    private long position;
    private boolean ownsStream;

    public SynchronizedStream(ImageSource stream) {
        this(stream, 0);
    }

    /**
     * A SynchronizedStream argument is unwrapped to its base stream, so views never nest. The
     * given offset is then measured from the start of that base stream, not from the inner view's
     * offset.
     */
    public SynchronizedStream(ImageSource stream, long offset) {
        ImageSource wrappedStream = stream;
        Object sync = stream;

        SynchronizedStream synchronizedStream = TypeHelper.tryCast(wrappedStream, SynchronizedStream.class);
        if (synchronizedStream != null) {
            wrappedStream = synchronizedStream.baseStream;
            sync = wrappedStream;
        }

        // A Lockable base supplies the shared sync root and stays owned by its creator. Any other
        // stream is swapped for a pooled one that this view owns.
        Lockable lockable = TypeHelper.tryCast(wrappedStream, Lockable.class);
        if (lockable != null) {
            sync = lockable.getSyncRoot();
        } else {
            wrappedStream = StreamPool.getInstance().tryGet(wrappedStream);

            lockable = (Lockable) wrappedStream;
            if (lockable != null) {
                sync = lockable.getSyncRoot();
            }

            // Ownership makes dispose return the pooled stream to the pool.
            ownsStream = true;
        }

        this.syncRoot = sync;
        this.baseStream = wrappedStream;
        this.offset = offset;
    }

    /**
     * Gets a value indicating whether this instance can read.
     */
    @Override
    public boolean canRead() {
        synchronized (syncRoot) {
            return baseStream.canRead();
        }
    }

    /**
     * Gets a value indicating whether this instance can seek.
     */
    @Override
    public boolean canSeek() {
        synchronized (syncRoot) {
            return baseStream.canSeek();
        }
    }

    /**
     * Gets a value indicating whether this instance can write.
     */
    @Override
    public boolean canWrite() {
        synchronized (syncRoot) {
            return baseStream.canWrite();
        }
    }

    /**
     * Gets the length.
     */
    @Override
    public long getLength() {
        synchronized (syncRoot) {
            // Length is seen from the offset onward. For example, a base of 100 with offset 30
            // reports 70.
            return baseStream.getLength() - offset;
        }
    }

    @Override
    public long getPosition() {
        // Position is held per view and never touches the base stream, so several views over one
        // base can move independently.
        return this.position;
    }

    @Override
    public void setPosition(long value) {
        this.position = value;
    }

    public ImageSource getBaseStream() {
        return baseStream;
    }

    @Override
    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Clears all buffers for the current writer and causes any buffered data to be written to the underlying stream.
     */
    @Override
    public void flush() {
        synchronized (syncRoot) {
            baseStream.flush();
        }
    }

    /**
     * When overridden in a derived class, sets the position within the current stream.
     *
     * @param offset A byte offset relative to the origin parameter.
     * @param origin A value indicating the reference point used to obtain the new position.
     */
    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0: // begin
                this.position = offset;
                break;
            case 1: // current
                this.position = this.position + offset;
                break;
            case 2: // end
                // Here offset is relative to the view's end. For example, length 70 with
                // offset -10 gives 60.
                this.position = getLength() + offset;
                break;
            default:
                throw new ArgumentOutOfRangeException("origin");
        }
        return position;
    }

    /**
     * Sets the length.
     *
     * @param value the Value.
     */
    @Override
    public void setLength(long value) {
        synchronized (syncRoot) {
            baseStream.setLength(value);
        }
    }

    /**
     * When overridden in a derived class, reads a sequence of bytes from the current stream and advances the position within the stream by the number of bytes read.
     *
     * @param buffer The buffer.
     * @param offset The offset.
     * @param count  The count.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        int result;
        synchronized (syncRoot) {
            // The base position is saved and restored under the lock, so other views and direct
            // users of the base stream see it unchanged.
            long position = baseStream.getPosition();
            baseStream.setPosition(this.position + this.offset);
            result = baseStream.read(buffer, offset, count);
            baseStream.setPosition(position);
        }
        // Only the bytes actually read advance this view.
        this.position += result;
        return result;
    }

    /**
     * When overridden in a derived class, writes a sequence of bytes to the current stream and advances the current position within this stream by the number of bytes written.
     *
     * @param buffer The buffer.
     * @param offset The offset.
     * @param count  The count.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        synchronized (syncRoot) {
            long position = baseStream.getPosition();
            baseStream.setPosition(this.position + this.offset);
            baseStream.write(buffer, offset, count);
            baseStream.setPosition(position);
        }
        // Advances by the requested count, since the base write returns no byte count.
        this.position += count;
    }

    /**
     * Releases the unmanaged resources used by the Stream and optionally releases the managed resources.
     *
     * @param disposing true to release both managed and unmanaged resources; false to release only unmanaged resources.
     */
    @Override
    public void dispose(boolean disposing) {
        // Only a pooled stream acquired by this view is released. Streams that came in as Lockable
        // are left to their owner.
        if (disposing && ownsStream) {
            PooledStream stream = TypeHelper.tryCast(baseStream, PooledStream.class);
            if (stream != null) {
                StreamPool.getInstance().releaseStream(stream);
            }
        }
        super.dispose(disposing);
    }
}
