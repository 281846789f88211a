/*
 * Presents a base Stream2 shifted by a fixed offset, with its own cursor kept apart from the base
 * stream's cursor. Each read and write locks a shared sync root, moves the base to position +
 * offset, performs the transfer, and then puts the base position back. Several views and other
 * users of the base therefore keep their own cursors. When the base is not a SyncStream, the
 * constructor obtains one from StreamWriter2, records ownership, and dispose later releases it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stream;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.sync.SyncStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StartNode;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamWriter2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;

public class OffsetStream extends Stream2 implements SyncStream, Disposable {
    private final Stream2 baseStream;
    private final long offset;
    private final Object syncRoot;
    private long position;
    private boolean ownsBaseStream;

    public OffsetStream(Stream2 baseStream) {
        this(baseStream, 0L);
    }

    /**
     * A nested OffsetStream is unwrapped to its base stream, and the new view's offset is
     * baseOffset alone. The lock object comes from the SyncStream when there is one, and otherwise
     * from the stream given.
     */
    public OffsetStream(Stream2 baseStream, long baseOffset) {
        Stream2 baseStream2 = baseStream;
        Object syncRoot = baseStream;
        OffsetStream offsetStream = TypeHelper.safeCast(baseStream2, OffsetStream.class);
        if (offsetStream != null) {
            baseStream2 = offsetStream.baseStream;
            syncRoot = baseStream2;
        }
        SyncStream syncStream = TypeHelper.safeCast(baseStream2, SyncStream.class);
        if (syncStream != null) {
            syncRoot = syncStream.getSyncRoot();
        } else {
            // The base is replaced by the sync stream that StreamWriter2 hands out, and that
            // stream is then read and written through.
            syncStream = (SyncStream)(baseStream2 = StreamWriter2.getInstance().getSyncStream(baseStream2));
            if (syncStream != null) {
                syncRoot = syncStream.getSyncRoot();
            }

            // Marks the sync stream as owned, so dispose releases it back to StreamWriter2.
            this.ownsBaseStream = true;
        }

        this.syncRoot = syncRoot;
        this.baseStream = baseStream2;
        this.offset = baseOffset;
    }

    @Override
    public boolean canRead() {
        synchronized (this.syncRoot) {
            return this.baseStream.canRead();
        }
    }

    @Override
    public boolean canSeek() {
        synchronized (this.syncRoot) {
            return this.baseStream.canSeek();
        }
    }

    @Override
    public boolean canWrite() {
        synchronized (this.syncRoot) {
            return this.baseStream.canWrite();
        }
    }

    /**
     * The view's length is the base length minus the offset, so a base of 1000 bytes with offset
     * 200 gives 800.
     */
    @Override
    public long getLength() {
        synchronized (this.syncRoot) {
            return this.baseStream.getLength() - this.offset;
        }
    }

    /**
     * The position is relative to the offset and is not locked, and setting it never moves the
     * base stream.
     */
    @Override
    public long getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
    }

    public Stream2 getBaseStream() {
        return this.baseStream;
    }

    @Override
    public Object getSyncRoot() {
        return this.syncRoot;
    }

    @Override
    public void flush() {
        synchronized (this.syncRoot) {
            this.baseStream.flush();
        }
    }

    /**
     * Positions are not bounded. For example, with a length of 800, seek(-100, 2) gives 700.
     */
    @Override
    public long seek(long offset, int origin) {
        // origin: 0 = begin, 1 = current, 2 = end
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

    /**
     * The value is passed to the base stream unchanged, so it is a length of the base and not of
     * the view.
     */
    @Override
    public void setLength(long value) {
        synchronized (this.syncRoot) {
            this.baseStream.setLength(value);
        }
    }

    /**
     * For example, with position 50 and offset 200, the base is read from 250. If 10 bytes come
     * back, the position becomes 60 and the base returns to its earlier position.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        int returnValue;
        synchronized (this.syncRoot) {
            long baseStreamOrigin = this.baseStream.getPosition();
            long absoluteOffset = this.position + this.offset;
            if (baseStreamOrigin != absoluteOffset) {
                this.baseStream.setPosition(absoluteOffset);
            }

            returnValue = this.baseStream.read(buffer, offset, count);
            // Restoring the base position keeps this read from moving the cursor of other users of
            // the base.
            this.baseStream.setPosition(baseStreamOrigin);
        }

        // Advances by the bytes actually read, so a short read or a 0 at end of stream moves the
        // position only that far.
        this.position += returnValue;
        return returnValue;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        synchronized (this.syncRoot) {
            long baseStreamOrigin = this.baseStream.getPosition();
            long absoluteOffset = this.position + this.offset;
            if (baseStreamOrigin != absoluteOffset) {
                this.baseStream.setPosition(absoluteOffset);
            }

            this.baseStream.write(buffer, offset, count);
            this.baseStream.setPosition(baseStreamOrigin);
        }

        // Unlike read, this advances by the requested count.
        this.position += count;
    }

    @Override
    public void dispose(boolean disposing) {
        // Only a sync stream this view obtained itself is released, and only when it is a
        // StartNode.
        if (disposing && this.ownsBaseStream) {
            StartNode startNode = TypeHelper.safeCast(this.baseStream, StartNode.class);
            if (startNode != null) {
                StreamWriter2.getInstance().releaseSyncStream(startNode);
            }
        }

        super.dispose(disposing);
    }
}
