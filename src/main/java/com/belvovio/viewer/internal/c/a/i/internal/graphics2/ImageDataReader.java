/*
 * Serves as the base for reading a PSD image data section from a shared stream. The constructor
 * checks its arguments, records the stream's current position under the stream's lock, and derives
 * the byte size of one channel row from the header's width and bit depth. Subclasses fill buffers
 * through readData, which locks on the same root, throws PsdFormatException on a short read and
 * otherwise refreshes the stored position.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.imaging.api.core.exceptions.fileformats.PsdFormatException;
import com.belvovio.viewer.internal.imaging.api.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.imaging.api.core.internal.threading.SyncStream;

public abstract class ImageDataReader implements DateTime, SyncStream {
    private final Object syncLock;
    private final OffsetStream stream;
    private final PsdHeader header;
    private final long dataOffset;
    private final int rowSize;
    private long position;

    public ImageDataReader(OffsetStream streamContainer, long dataOffset, PsdHeader psdHeader) {
        this.syncLock = new Object();
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        } else if (psdHeader == null) {
            throw new ArgumentNullException("psdHeader");
        } else {
            synchronized(streamContainer.getSyncRoot()) {
                this.stream = streamContainer;
                // Taken under the lock so the position is not read while another user of the
                // stream moves it.
                this.position = this.stream.getPosition();
            }

            this.header = psdHeader;
            this.dataOffset = dataOffset;
            // 1-bit rows are packed into whole bytes
            if (this.header.getBitDepth() == 1) {
                // E.g. width 10 gives (10 + 7) / 8 = 2 bytes.
                this.rowSize = (psdHeader.getWidth() + 7) / 8;
            } else {
                // Width 10 at 16 bits gives 10 * 16 / 8 = 20 bytes; bits past a whole byte are
                // dropped by the integer division.
                this.rowSize = psdHeader.getWidth() * this.header.getBitDepth() / 8;
            }

        }
    }

    @Override
    public long getLength() {
        // Widening to long before multiplying keeps the product from overflowing int; offset 100,
        // row size 20, height 50 and 3 channels give 3100.
        return this.dataOffset + (long)this.rowSize * (long)this.header.getHeight() * (long)this.header.getChannels();
    }

    protected OffsetStream getStream() {
        return this.stream;
    }

    protected PsdHeader getHeader() {
        return this.header;
    }

    protected long getDataOffset() {
        return this.dataOffset;
    }

    protected int getRowSize() {
        return this.rowSize;
    }

    protected long getPosition() {
        return this.position;
    }

    /**
     * Only the stored value changes; the stream is not moved.
     */
    protected void setPosition(long value) {
        this.position = value;
    }

    protected void readData(byte[] data) {
        synchronized(this.stream.getSyncRoot()) {
            // On a short read the stored position is not updated.
            if (this.stream.read(data) != data.length) {
                throw new PsdFormatException("Cannot read image color data. The Image Data section may be corrupted.");
            } else {
                this.position = this.stream.getPosition();
            }
        }
    }

    protected void readData(byte[] data, int offset, int count) {
        synchronized(this.stream.getSyncRoot()) {
            if (this.stream.read(data, offset, count) != count) {
                throw new PsdFormatException("Cannot read image color data. The Image Data section may be corrupted.");
            } else {
                this.position = this.stream.getPosition();
            }
        }
    }

    @Override
    public Object getSyncRoot() {
        return this.stream != null ? this.stream.getSyncRoot() : this.syncLock;
    }
}
