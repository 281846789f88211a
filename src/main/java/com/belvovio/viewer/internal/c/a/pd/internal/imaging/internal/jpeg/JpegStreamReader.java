/*
 * Reads a shared OffsetStream through a 4 KB buffer and decodes big-endian words, single bytes,
 * byte runs and marker codes from it. streamPos is the stream offset of buffer[0] and lastRead is
 * the length of the current chunk, so getPosition adds bufferPos to streamPos. Each refill seeks
 * to streamPos plus lastRead under the stream's sync root, because other users of the same stream
 * may have moved its position. pushedBack holds one marker that readMarker hands back before it
 * reads any further.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.imaging.internal.jpeg.JpegMarkers2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class JpegStreamReader implements com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.SyncRootHolder {
    private static final int BUFFER_SIZE = 1024 * 4;

    private final OffsetStream stream;

    protected byte[] buffer;
    private final Object lock = new Object();

    protected int bufferPos;
    protected int bufferRemaining;
    private int streamPos;
    private int lastRead;
    private boolean endReached;
    private int pushedBack;

    public OffsetStream getStream() {
        return this.stream;
    }

    /**
     * The start offset is read under the stream's lock so that it matches the position other users
     * left.
     */
    public JpegStreamReader(OffsetStream image) {
        synchronized (image.getSyncRoot()) {
            this.stream = image;
            this.streamPos = (int) image.getPosition();
            this.lastRead = 0;
        }
        this.buffer = new byte[BUFFER_SIZE];
    }

    @Override
    public Object getSyncRoot() {
        return this.stream != null ? this.stream.getSyncRoot() : this.lock;
    }

    public int getPosition() {
        return this.streamPos + this.bufferPos;
    }

    public boolean isEndReached() {
        return this.endReached;
    }

    public void setEndReached(boolean value) {
        this.endReached = value;
    }

    public int getPushedBack() {
        return this.pushedBack;
    }

    public void setPushedBack(int value) {
        this.pushedBack = value;
    }

    /**
     * Refills across chunk boundaries; if the stream ends first, it returns with the buffer empty.
     * A zero or negative count only moves bufferPos within the current chunk.
     */
    public void skip(int count) {
        if (count > 0) {
            while (count > this.bufferRemaining) {
                count -= this.bufferRemaining;
                if (!this.fillBuffer()) {
                    return;
                }
            }
        }

        this.bufferPos += count;
        this.bufferRemaining -= count;
    }

    public boolean hasData() {
        return this.bufferRemaining != 0 || this.fillBuffer();
    }

    /**
     * A negative read result is clamped to 0. At end of data both counters are zeroed and false is
     * returned, so callers see an empty buffer rather than stale bytes.
     */
    public boolean fillBuffer() {
        synchronized (this.stream.getSyncRoot()) {
            this.streamPos += this.lastRead;
            this.stream.setPosition(this.streamPos);
            this.lastRead = Math.max(this.stream.read(this.buffer, 0, BUFFER_SIZE), 0);
        }

        if (this.lastRead <= 0) {
            this.bufferRemaining = 0;
            this.bufferPos = 0;
            return false;
        }

        this.bufferRemaining = this.lastRead;
        this.bufferPos = 0;
        return true;
    }

    /**
     * Reads high byte first. If only one byte remains, it returns false with that byte already
     * shifted into value[0].
     */
    public boolean readUInt16(int[] value) {
        if (!this.hasData()) {
            value[0] = 0;
            return false;
        }

        this.bufferRemaining--;
        value[0] = ((this.buffer[this.bufferPos++]) & 0xFF) << 8;

        if (!this.hasData())
            return false;

        this.bufferRemaining--;
        value[0] = (value[0] | ((this.buffer[this.bufferPos++]) & 0xFF));
        return true;
    }

    public boolean readByte(int[] value) {
        if (!this.hasData()) {
            value[0] = 0;
            return false;
        }

        this.bufferRemaining--;
        value[0] = ((this.buffer[this.bufferPos++]) & 0xFF);
        return true;
    }

    /**
     * Returns the number of bytes copied: 0 when nothing is buffered and the stream is empty, and
     * fewer than count when the stream ends mid-copy. Each refill resets bufferPos to 0, so
     * copying resumes at the start of the new chunk.
     */
    public int readBytes(byte[] buffer, int offset, int count) {
        if (this.bufferRemaining == 0) {
            if (!this.fillBuffer()) {
                return 0;
            }
        }

        int left = count;

        while (left > this.bufferRemaining) {

            System.arraycopy(this.buffer, this.bufferPos, buffer, offset, this.bufferRemaining);
            offset += this.bufferRemaining;
            left -= this.bufferRemaining;

            if (!this.fillBuffer()) {
                return count - left;
            }
        }

        System.arraycopy(this.buffer, this.bufferPos, buffer, offset, left);
        this.bufferPos += left;
        this.bufferRemaining -= left;

        return count;
    }

    /**
     * Skips bytes up to a 0xFF, then any further 0xFF fill bytes, and returns the next code if
     * JpegMarkers2 defines it, otherwise 1; 1 also signals a failed read. Example: the bytes 12 FF
     * FF D8 return D8, which is the byte -40.
     */
    public byte readMarker() {
        if (this.pushedBack != 0) {
            byte marker = (byte) this.pushedBack;
            this.pushedBack = 0;
            return marker;
        }

        // 0xD9: end-of-image marker
        if (!this.hasData()) return -39;

        boolean anyFails = false;
        int c = 0;
        int[] value = new int[1];

        anyFails |= !this.readByte(value);
        c = value[0];

        if (anyFails) return 1;

        while (c != 0xFF) {

            anyFails |= !this.readByte(value);
            c = value[0];

            if (anyFails) return 1;
        }

        do {
            anyFails |= !this.readByte(value);
            c = value[0];
            if (anyFails) return 1;
        } while (c == 0xFF);

        if (EnumBase.isDefined(TypeHelper.typeOf(JpegMarkers2.class), (byte) c)) {
            return (byte) c;
        }
        return 1;
    }

    /**
     * Seeks the stream to its start and empties the buffer, so the next read refills from offset
     * 0.
     */
    public void reset() {
        synchronized (this.stream.getSyncRoot()) {
            this.stream.seekBegin();
            this.streamPos = 0;
            this.lastRead = 0;
        }
        this.bufferRemaining = 0;
        this.bufferPos = 0;
    }

}
