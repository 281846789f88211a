/*
 * Reads a JPEG byte stream through a 4096-byte buffer over an OffsetStream, offering unsigned
 * bytes, big-endian shorts, block reads, skips and marker scanning. streamPosition is the stream
 * offset of the buffer's first byte, while offset and available mark the unread part. Every fill
 * seeks the stream explicitly while holding the stream's lock, so other code may move the stream
 * between fills. One marker code can be pushed back through pendingByte for the next readMarker.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.jpeg.markers.JpegMarker;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ValueHolder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class SegmentReader implements ValueHolder {

    protected byte buffer[];
    protected int offset;
    protected int available;
    public final OffsetStream stream;
    /**
     * Zero means nothing is pushed back; any other value is returned by the next readMarker
     * without reading.
     */
    private int pendingByte;

    public final int getPendingByte() {
        return this.pendingByte;
    }

    public final void setPendingByte(int pendingByte) {
        this.pendingByte = pendingByte;
    }

    private int streamPosition;
    private int lastReadCount;
    private final Object syncRoot = new Object();

    @Override
    public final Object getValue() {
        // Lock object shared with the stream, so every reader of one stream synchronizes on the
        // same object.
        return this.stream != null ? this.stream.getValue() : this.syncRoot;
    }

    public SegmentReader(OffsetStream offsetStream) {
        synchronized (offsetStream.getValue()) {
            this.stream = offsetStream;
            this.streamPosition = (int) offsetStream.getPosition();
            this.lastReadCount = 0;
        }
        this.buffer = new byte[4096];
    }

    public final int getPosition() {
        // With the buffer loaded from offset 8192 and 100 bytes consumed, the position is 8292.
        return this.streamPosition + this.offset;
    }

    public final void skip(int count) {
        if (count > 0) {
            // Whole buffers are consumed until the rest fits; if the stream ends first, the skip
            // stops with an empty buffer.
            while (count > this.available) {
                count -= this.available;
                if (!fill()) {
                    return;
                }
            }
        }
        this.offset += count;
        this.available -= count;
    }

    public final boolean hasMore()
    {
        return this.available != 0 || fill();
    }

    public boolean fill() {
        synchronized (this.stream.getValue()) {
            // Moves past the bytes read last time, so a second fill after a 4096-byte read starts
            // at streamPosition + 4096.
            this.streamPosition += this.lastReadCount;
            this.stream.setPosition(this.streamPosition);
            this.lastReadCount = this.stream.read(this.buffer, 0, 4096);
        }
        // A read of zero or fewer bytes counts as end of stream and leaves the buffer empty.
        if (this.lastReadCount <= 0) {
            this.available = 0;
            this.offset = 0;
            return false;
        }
        this.available = this.lastReadCount;
        this.offset = 0;
        return true;
    }

    public final boolean readUnsignedShort(int[] result) {
        if (!hasMore()) {
            result[0] = 0;
            return false;
        }
        this.available--;
        result[0] = (this.buffer[this.offset++] & 255) << 8;
        // If only one byte remains, the result holds just the high byte and false is returned.
        if (!hasMore()) {
            return false;
        }
        this.available--;
        result[0] = result[0] + (this.buffer[this.offset++] & 255);
        return true;
    }

    public final boolean readUnsignedByte(int[] result) {
        if (!hasMore()) {
            result[0] = 0;
            return false;
        }
        this.available--;
        result[0] = this.buffer[this.offset++] & 255;
        return true;
    }

    public final int read(byte[] target, int targetOffset, int count) {
        // Returns 0 when nothing is left, and a smaller count than requested when the stream ends
        // partway.
        if (this.available == 0 && !fill()) {
            return 0;
        }
        int remaining = count;
        while (remaining > this.available) {
            System.arraycopy(this.buffer, this.offset, target, targetOffset, this.available);
            targetOffset += this.available;
            remaining -= this.available;
            if (!fill()) {
                return count - remaining;
            }
        }
        System.arraycopy(this.buffer, this.offset, target, targetOffset, remaining);
        this.offset += remaining;
        this.available -= remaining;
        return count;
    }

    public final byte readMarker() {
        if (this.pendingByte != 0) {
            byte b = (byte) this.pendingByte;
            this.pendingByte = 0;
            return b;
        } else if (!hasMore()) {
            // 0xD9, the end-of-image marker
            return -39;
        } else {
            // Skip to the next 0xFF prefix, then past any 0xFF fill bytes
            int[] value = {0};
            // Running out of data while scanning returns 1.
            boolean failed = !readUnsignedByte(value);
            int current = value[0];
            if (failed) {
                return 1;
            }
            while (current != 255) {
                value[0] = current;
                failed = !readUnsignedByte(value);
                current = value[0];
                if (failed) {
                    return 1;
                }
            }
            do {
                value[0] = current;
                failed = !readUnsignedByte(value);
                current = value[0];
                if (failed) {
                    return 1;
                }
            }
            while (current == 255);
            // For bytes 12 FF FF C4 the scan skips 12, passes both FF bytes and returns C4 if
            // JpegMarker defines it; otherwise it returns 1.
            return EnumBase.isDefinedValue(TypeHelper.getTypeInfo(JpegMarker.class), (byte) current) ? (byte) current : 1;
        }
    }

    /**
     * Rewinds to stream offset 0, not to the position seen by the constructor, and empties the
     * buffer so the next read refills it.
     */
    public final void reset() {
        synchronized (this.stream.getValue()) {
            this.stream.rewind();
            this.streamPosition = 0;
            this.lastReadCount = 0;
        }
        this.available = 0;
        this.offset = 0;
    }
}
