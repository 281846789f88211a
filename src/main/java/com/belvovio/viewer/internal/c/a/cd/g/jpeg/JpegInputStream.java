/*
 * Reads a Stream through a 4096-byte window for the JPEG decoder, giving single bytes, big-endian
 * words, byte runs, skips and marker scanning. streamOffset is the stream position of the window
 * start and lastRead the window's size, so fillBuffer seeks explicitly to the next window even if
 * another user of the shared stream has moved its position; the seek and read happen under the
 * stream's sync root. A one-byte pendingByte slot lets a caller push back a marker that readMarker
 * returns before scanning again.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.JpegMarker;
import com.belvovio.viewer.internal.c.a.cd.g.resources.ISynchronized;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;

public class JpegInputStream implements ISynchronized {
    protected byte[] buffer;
    protected int bufferPos;
    protected int bytesAvailable;
    private final Stream stream;
    private int pendingByte;
    private int streamOffset;
    private int lastRead;
    private final Object syncLock = new Object();

    public Stream getStream() {
        return this.stream;
    }

    /**
     * The stream's current position, not zero, becomes the base that getPosition and the first
     * refill count from.
     */
    public JpegInputStream(final Stream stream) {
        synchronized (stream.getSyncRoot()) {
            this.stream = stream;
            this.streamOffset = (int) stream.getPosition();
            this.lastRead = 0;
        }
        this.buffer = new byte[4096];
    }

    @Override
    public Object getSyncRoot() {
        return (this.stream != null) ? this.stream.getSyncRoot() : this.syncLock;
    }

    /**
     * Absolute stream position of the next unread byte.
     */
    public int getPosition() {
        return this.streamOffset + this.bufferPos;
    }

    public int getPendingByte() {
        return this.pendingByte;
    }

    public void setPendingByte(final int pendingByte) {
        this.pendingByte = pendingByte;
    }

    /**
     * Counts larger than what is buffered are consumed across refills; if the stream runs out it
     * stops with an empty window. A zero or negative count skips the refill loop and is applied to
     * bufferPos as it is.
     */
    public void skipBytes(int count) {
        if (count > 0) {
            while (count > this.bytesAvailable) {
                count -= this.bytesAvailable;
                if (!this.fillBuffer()) {
                    return;
                }
            }
        }
        this.bufferPos += count;
        this.bytesAvailable -= count;
    }

    public boolean hasMoreBytes() {
        return this.bytesAvailable != 0 || this.fillBuffer();
    }

    /**
     * Steps past the bytes just held, seeks there and refills; a negative read result is clamped
     * to 0, so end of stream gives false with an empty window.
     */
    public boolean fillBuffer() {
        synchronized (this.stream.getSyncRoot()) {
            this.streamOffset += this.lastRead;
            this.stream.setPosition(this.streamOffset);
            this.lastRead = Math.max(this.stream.read(this.buffer, 0, 4096), 0);
        }
        if (this.lastRead <= 0) {
            this.bytesAvailable = 0;
            this.bufferPos = 0;
            return false;
        }
        this.bytesAvailable = this.lastRead;
        this.bufferPos = 0;
        return true;
    }

    /**
     * Combines two bytes high byte first, so 0x12 then 0x34 yields 0x1234. If only one byte is
     * left it returns false with that byte already in the high half of value[0].
     */
    public boolean readWord(final int[] value) {
        if (!this.hasMoreBytes()) {
            value[0] = 0;
            return false;
        }
        --this.bytesAvailable;
        value[0] = (this.buffer[this.bufferPos++] & 0xFF) << 8;
        if (!this.hasMoreBytes()) {
            return false;
        }
        --this.bytesAvailable;
        value[0] |= (this.buffer[this.bufferPos++] & 0xFF);
        return true;
    }

    public boolean readByte(final int[] value) {
        if (!this.hasMoreBytes()) {
            value[0] = 0;
            return false;
        }
        --this.bytesAvailable;
        value[0] = (this.buffer[this.bufferPos++] & 0xFF);
        return true;
    }

    /**
     * Returns the bytes copied: count when all arrived, fewer when the stream ends partway, 0 when
     * nothing was left. Each window is drained before refilling, so 5000 bytes from a fresh
     * 4096-byte window copy 4096 and then 904.
     */
    public int readBytes(final byte[] destination, int offset, final int count) {
        if (this.bytesAvailable == 0 && !this.fillBuffer()) {
            return 0;
        }
        int remaining = count;
        while (remaining > this.bytesAvailable) {
            System.arraycopy(this.buffer, this.bufferPos, destination, offset, this.bytesAvailable);
            offset += this.bytesAvailable;
            remaining -= this.bytesAvailable;
            if (!this.fillBuffer()) {
                return count - remaining;
            }
        }
        System.arraycopy(this.buffer, this.bufferPos, destination, offset, remaining);
        this.bufferPos += remaining;
        this.bytesAvailable -= remaining;
        return count;
    }

    /**
     * Returns, in order: a pushed-back pendingByte, -39 when no input is left, 1 when a read fails
     * or the byte after the 0xFF run is not a defined JpegMarker value, else that byte. Repeated
     * 0xFF bytes act as fill, so FF FF X yields X. A pendingByte of 0 counts as empty.
     */
    public byte readMarker() {
        if (this.pendingByte != 0) {
            final int pending = this.pendingByte;
            this.pendingByte = 0;
            return (byte) pending;
        }
        if (!this.hasMoreBytes()) {
            return -39;
        }
        int index = 0;
        final int[] value = {0};
        int failed = 0;
        if (!this.readByte(value)) {
            failed = 1;
        }
        int current = value[index];
        if (failed != 0) {
            return 1;
        }
        // Skip to the next 0xFF prefix.
        while (current != 255) {
            failed = 0;
            if (!this.readByte(value)) {
                failed = 1;
            }
            current = value[index];
            if (failed != 0) {
                return 1;
            }
        }
        int marker;
        do {
            failed = 0;
            if (!this.readByte(value)) {
                failed = 1;
            }
            marker = value[index];
            if (failed != 0) {
                return 1;
            }
        } while (marker == 255);
        if (EnumBase.isDefined(TypeHelper.toType(JpegMarker.class), (byte) marker)) {
            return (byte) marker;
        }
        return 1;
    }

    /**
     * Restarts at stream position 0, not the position captured by the constructor, and empties the
     * window so the next read refills from there.
     */
    public void rewind() {
        synchronized (this.stream.getSyncRoot()) {
            this.stream.seekBegin();
            this.streamOffset = 0;
            this.lastRead = 0;
        }
        this.bytesAvailable = 0;
        this.bufferPos = 0;
    }
}
