/*
 * Buffers reads from a shared OffsetStream in 4096-byte blocks and decodes big-endian 16-bit
 * values, single bytes and JPEG markers from it. fillBuffer is the only method that reads the
 * source: under the source's sync root it moves streamStart past the block just consumed, seeks
 * there and reads. Because of that seek, the reader keeps its place even if other users of the
 * same stream move it between refills. skip, read and the byte readers consume bufferPos and
 * bufferRemaining and call fillBuffer when the block runs dry. savedByte holds one pushed-back
 * marker that readMarker hands out first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.JpegMarker;
import com.belvovio.viewer.internal.c.a.i.internal.threading.SyncStream;
import com.belvovio.viewer.internal.sync.EnumBase;

public class JpegStreamReader implements SyncStream {
    private static final int BUFFER_SIZE = 4096;

    public OffsetStream getStream() {
        return this.source;
    }

    private final Object lock;
    private final OffsetStream source;
    private boolean endOfStream;
    /**
     * A non-zero value is a pushed-back marker, which readMarker returns and clears before it
     * touches the stream.
     */
    private int savedByte;
    /**
     * Absolute source offset of buffer[0]; lastReadCount is how many bytes that block held, so the
     * next block starts at streamStart + lastReadCount.
     */
    private int streamStart;
    private int lastReadCount;
    protected byte[] buffer;
    protected int bufferPos;
    protected int bufferRemaining;

    public JpegStreamReader(OffsetStream stream) {
        lock = new Object();
        synchronized (stream.getSyncRoot()) {
            this.source = stream;
            this.streamStart = (int) stream.getPosition();
            this.lastReadCount = 0;
        }
        //Preallocate memory
        this.buffer = new byte[BUFFER_SIZE];
    }

    @Override
    public Object getSyncRoot() {
        // Locking on the source's root makes this reader share one lock with every other user of
        // that stream.
        return source != null ? source.getSyncRoot() : lock;
    }

    public int getPosition() {
        // Absolute offset of the next unread byte, e.g. a block starting at 8192 with bufferPos 10
        // gives 8202.
        return streamStart + bufferPos;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public void setEndOfStream(boolean value) {
        endOfStream = value;
    }

    public int getSavedByte() {
        return savedByte;
    }

    public void setSavedByte(int value) {
        savedByte = value;
    }

    public void skip(int count) {
        if (count > 0) {
            // Whole blocks are consumed until the rest fits in the current one, e.g. 10 bytes left
            // and count 4100 refills with count 4090, leaving bufferPos 4090 and 6 bytes
            // remaining; if the stream ends first, the method returns with the buffer emptied.
            while (count > bufferRemaining) {
                count -= bufferRemaining;
                if (!fillBuffer())
                    return;
            }
        }
        bufferPos += count;
        bufferRemaining -= count;
    }

    public boolean hasMoreBytes() {
        return bufferRemaining != 0 || fillBuffer();
    }

    public boolean fillBuffer() {
        synchronized (this.source.getSyncRoot()) {
            this.streamStart += lastReadCount;
            this.source.setPosition(streamStart);
            // A negative read result is clamped to 0, so the next refill adds nothing to
            // streamStart.
            lastReadCount = Math.max(this.source.read(this.buffer, 0, BUFFER_SIZE), 0);
        }
        if (lastReadCount <= 0) {
            this.bufferRemaining = 0;
            this.bufferPos = 0;
            return false;
        }

        this.bufferRemaining = lastReadCount;
        this.bufferPos = 0;
        return true;
    }

    public boolean readUInt16(int[] value) {
        if (!hasMoreBytes()) {
            value[0] = 0;
            return false;
        } else {
            --this.bufferRemaining;
            value[0] = ((this.buffer[this.bufferPos++]) & 255) << 8;
            // If the stream ends after the first byte, false is returned and value[0] keeps only
            // the high byte.
            if (!hasMoreBytes()) {
                return false;
            } else {
                --this.bufferRemaining;
                value[0] |= this.buffer[this.bufferPos++] & 255;
                return true;
            }
        }
    }

    public boolean readUByte(int[] value) {
        if (!hasMoreBytes()) {
            value[0] = 0;
            return false;
        } else {
            --this.bufferRemaining;
            value[0] = this.buffer[this.bufferPos++] & 255;
            return true;
        }
    }

    public int read(byte[] readBuffer, int offset, int count) {
        // Returns how many bytes were copied: 0 when nothing is left, fewer than count when the
        // stream ends mid-copy.
        if (this.bufferRemaining == 0 && !fillBuffer())
            return 0;

        int remaining = count;

        while (remaining > this.bufferRemaining) {
            System.arraycopy(this.buffer, this.bufferPos, readBuffer, offset, this.bufferRemaining);
            offset += this.bufferRemaining;
            remaining -= this.bufferRemaining;
            if (!fillBuffer()) {
                return count - remaining;
            }
        }

        System.arraycopy(this.buffer, this.bufferPos, readBuffer, offset, remaining);
        this.bufferPos += remaining;
        this.bufferRemaining -= remaining;
        return count;
    }

    public byte readMarker() {
        if (this.savedByte != 0) {
            byte marker = (byte) this.savedByte;
            this.savedByte = 0;
            return marker;
        } else if (!hasMoreBytes()) {
            // end of image (0xD9)
            return -39;
        } else {
            boolean failed = false;
            int byteValue = 0;
            int[] byteArgument = new int[] { byteValue };
            if (!readUByte(byteArgument)) {
                failed = true;
            }
            byteValue = byteArgument[0];

            if (failed)
                return 1;

            // Bytes before the first 0xFF are skipped; a failed read at any point yields 1.
            while (byteValue != 255) {
                failed = false;
                byteArgument = new int[] { byteValue };
                if (!readUByte(byteArgument)) {
                    failed = true;
                }
                byteValue = byteArgument[0];
                if (failed)
                    return 1;
            }

            // Repeated 0xFF bytes are fill, so reading continues until a byte other than 0xFF,
            // which is the marker code.
            do {
                failed = false;
                byteArgument = new int[] { byteValue };
                if (!readUByte(byteArgument)) {
                    failed = true;
                }
                byteValue = byteArgument[0];
                if (failed)
                    return 1;
            } while (byteValue == 255);

            // Codes that JpegMarker does not define are reported as 1, the same value returned for
            // a truncated stream.
            return (byte) (EnumBase.isDefined(TypeHelper.enumTypeOf(JpegMarker.class),
                    (byte) byteValue) ? byteValue : (byte) 1);
        }
    }

    public void reset() {
        synchronized (this.source.getSyncRoot()) {
            // Rewinds to offset 0 of the source, not to the position the reader was constructed
            // at; lastReadCount 0 makes the next fillBuffer read from offset 0.
            this.source.seekBegin();
            this.streamStart = 0;
            this.lastReadCount = 0;
        }
        this.bufferRemaining = 0;
        this.bufferPos = 0;
    }
}
