/*
 * Base class for readers of an image data section. It binds a stream container and a header,
 * computes the byte width of one row, and keeps a cached stream position that is refreshed after
 * each read. Reads and position updates run under the container's sync root, which getSyncRoot
 * also returns so callers can lock on the same object. Subclasses supply finishRead.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.errors.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;

abstract class ImageDataStream implements PositionTracker, Lockable {
    private final StreamContainer2 stream;
    private final Countable header;
    private final long offset;
    private final int bytesPerRow;
    private final Object syncLock = new Object();
    private long position = 0;

    ImageDataStream(StreamContainer2 streamContainer, long offset, Countable psdHeader) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        if (psdHeader == null) {
            throw new ArgumentNullException("psdHeader");
        }
        // Takes the container's current position under its lock, so no other holder of that lock
        // can move the stream while it is read.
        synchronized (streamContainer.getSyncRoot()) {
            this.stream = streamContainer;
            this.position = streamContainer.getPosition();
        }
        this.header = psdHeader;
        this.offset = offset;
        // 1-bit rows are packed and rounded up to whole bytes
        if (this.header.getBitsPerPixel() == 1) {
            // Example: width 10 gives (10 + 7) / 8 = 2 bytes.
            this.bytesPerRow = (psdHeader.getWidth() + 7) / 8;
        } else {
            // Other depths are taken as whole bytes per row: width 10 at 16 bits gives 20 bytes.
            this.bytesPerRow = (psdHeader.getWidth() * this.header.getBitsPerPixel()) / 8;
        }
    }

    @Override
    public long getEndPosition() {
        // Rows are counted once per channel: offset 100, 10 bytes per row, height 4 and 3 channels
        // end at 220.
        return this.offset + ((long) bytesPerRow * (header.getHeight() * header.getChannels()));
    }

    protected final StreamContainer2 getStream() {
        return this.stream;
    }

    protected final Countable getHeader() {
        return this.header;
    }

    protected final long getOffset() {
        return this.offset;
    }

    protected final int getBytesPerRow() {
        return this.bytesPerRow;
    }

    protected final long getPosition() {
        return this.position;
    }

    protected final void setPosition(long value) {
        this.position = value;
    }

    @Override
    abstract public void finishRead();

    protected final void readFully(byte[] data) {
        synchronized (stream.getSyncRoot()) {
            // A short read is treated as corrupt data and raises ImageLoadException. On success,
            // the cached position is refreshed while the lock is still held.
            if (stream.read(data) != data.length) {
                throw new ImageLoadException("Cannot read image color data. The Image Data section may be corrupt.");
            }
            this.position = getStream().getPosition();
        }
    }

    protected final void readRange(byte[] data, int offset, int length) {
        synchronized (stream.getSyncRoot()) {
            // Same check for a partial buffer: exactly length bytes must arrive at the given
            // offset.
            if (stream.read(data, offset, length) != length) {
                throw new ImageLoadException("Cannot read image color data. The Image Data section may be corrupt.");
            }
            this.position = getStream().getPosition();
        }
    }


    @Override
    public final Object getSyncRoot() {
        // The constructor rejects a null stream, so this normally returns the stream's root;
        // syncLock is only the fallback.
        return stream != null ? stream.getSyncRoot() : syncLock;
    }

}
