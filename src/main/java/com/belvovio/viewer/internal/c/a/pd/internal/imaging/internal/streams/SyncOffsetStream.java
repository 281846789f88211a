/*
 * A view onto a base stream that starts at a fixed offset and keeps its own position, so several
 * views can share one stream. Each read or write locks a shared sync root, moves the base position
 * to offset plus the view's position, does the I/O, restores the base position and then advances
 * the view's own position. The constructor unwraps a nested view, then uses an existing sync root
 * holder or wraps the stream through ResourceHelper and records that it owns that wrapper, which
 * dispose later releases.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RefCountedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sync.SyncRootHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class SyncOffsetStream extends Stream2 implements SyncRootHolder, Disposable {

    /**
     * Relative to offset; it belongs to this view only and is read and written without the lock.
     */
    private long position;
    /**
     * Added to the position on every base access and subtracted from the base length.
     */
    private final long offset;
    /**
     * Shared by all views over the same base, so their save-move-restore steps cannot interleave.
     */
    private final Object syncRoot;
    private final Stream2 baseStream;
    /**
     * True only when this constructor created the wrapper, making dispose responsible for
     * releasing it.
     */
    private boolean ownsWrapper;

    public SyncOffsetStream(Stream2 baseStream) {
        this(baseStream, 0L);
    }

    public SyncOffsetStream(Stream2 baseStream, long offset) {
        // HACK: In case SyncOffsetStream is created over another SyncOffsetStream - remove the latter.
            SyncOffsetStream nested = (SyncOffsetStream)TypeHelper.findOfType(baseStream, SyncOffsetStream.class);
            Object syncRoot = baseStream;
            // The new view reads the nested view's base stream directly and applies only the
            // offset passed here.
            if (nested != null) {
                baseStream = nested.baseStream;
                syncRoot = baseStream;
            }

            // A found holder's root is used and nothing is wrapped, so ownsWrapper stays false.
            SyncRootHolder h = (SyncRootHolder)TypeHelper.findOfType(baseStream, SyncRootHolder.class);
            if (h != null) {
                syncRoot = h.getSyncRoot();
            } else {
                // The wrapper is cast to a holder so its root becomes the lock for every later
                // view built over it.
                baseStream = (Stream2)ResourceHelper.getInstance().wrap(baseStream);
                h = (SyncRootHolder)baseStream;
                if (h != null) {
                    syncRoot = h.getSyncRoot();
                }

                this.ownsWrapper = true;
            }

        this.syncRoot = syncRoot;
        this.baseStream = baseStream;
        this.offset = offset;
    }

    public boolean canRead() {
        synchronized(this.syncRoot) {
            return this.baseStream.canRead();
        }
    }

    public boolean canSeek() {
        synchronized(this.syncRoot) {
            return this.baseStream.canSeek();
        }
    }

    public boolean canWrite() {
        synchronized(this.syncRoot) {
            return this.baseStream.canWrite();
        }
    }

    /**
     * Can be negative if the base is shorter than offset.
     */
    public long getLength() {
        synchronized(this.syncRoot) {
            return this.baseStream.getLength() - this.offset;
        }
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long val) {
        this.position = val;
    }

    public Stream2 getBaseStream() {
        return this.baseStream;
    }

    public Object getSyncRoot() {
        return this.syncRoot;
    }

    public void flush() {
        synchronized(this.syncRoot) {
            this.baseStream.flush();
        }
    }

    /**
     * Origin 0 is the start of the view, 1 the current position and 2 its end; e.g. base length
     * 1000 and offset 200 give a view length of 800, so seek(-50, 2) sets 750. No bounds are
     * checked.
     */
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0:
                this.position = offset;
                break;
            case 1:
                this.position += offset;
                break;
            case 2:
                this.position = this.getLength() + offset;
                break;
            default:
                throw new ArgumentOutOfRangeException("origin");
        }

        return this.position;
    }

    public void setLength(long value) {
        synchronized(this.syncRoot) {
            // The value goes to the base unchanged, so the view's length becomes value minus
            // offset.
            this.baseStream.setLength(value);
        }
    }

    public int read(byte[] buffer, int offset, int count) {
        long pos;
        int redBytes;
        synchronized(this.syncRoot) {
            // Saving and restoring the base position leaves it unchanged for other users of the
            // base stream.
            pos = this.baseStream.getPosition();
            this.baseStream.setPosition(this.position + this.offset);
            redBytes = this.baseStream.read(buffer, offset, count);
            this.baseStream.setPosition(pos);
        }
        // Advances by the count the base actually returned.
        this.position += redBytes;
        return redBytes;
    }

    public void write(byte[] buffer, int offset, int count) {
        long pos;
        synchronized(this.syncRoot) {
            pos = this.baseStream.getPosition();
            this.baseStream.setPosition(this.position + this.offset);
            this.baseStream.write(buffer, offset, count);
            this.baseStream.setPosition(pos);
        }
        // Advances by the requested count.
        this.position += count;
    }

    @Override
    public void dispose(boolean disposing) {
        if (disposing) {
            // Releases only a wrapper this view created; a base it did not wrap is left open.
            if (this.ownsWrapper) {
                RefCountedStream refCountedStream = (RefCountedStream) TypeHelper.findOfType(this.baseStream, RefCountedStream.class);
                if (refCountedStream != null) {
                    ResourceHelper.getInstance().release(refCountedStream);
                }
            }
        }

        super.dispose(disposing);
    }
}
