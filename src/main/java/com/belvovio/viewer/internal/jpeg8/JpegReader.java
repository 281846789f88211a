/*
 * Reads a JPEG byte stream through a 4096-byte window over a SubRangeStream. fillBuffer moves
 * streamStart past the previous window, repositions the stream and refills; the skip, read and
 * marker methods then consume from that window. Stream access is synchronized on the stream's
 * getValue() object, and each fill sets the position itself instead of relying on where the stream
 * was left. readMarker returns a byte stored with setPushback before it reads anything from the
 * stream.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.shaded.lib.core.imaging.interfaces.ValueHolder;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.JpegMarkers2;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumHelper;

public class JpegReader implements ValueHolder {

    /**
     * After each fill, bufferPos + bufferRemaining equals bufferLength, and every consuming method
     * updates the two together.
     */
    protected byte[] buffer;
    protected int bufferPos;
    protected int bufferRemaining;
    public final SubRangeStream stream;
    private int pushback;
    /**
     * Stream offset of buffer[0]; getPosition adds bufferPos to it.
     */
    private int streamStart;
    /**
     * Byte count of the current window, added to streamStart on the next fill.
     */
    private int bufferLength;

    public JpegReader(SubRangeStream stream) {
        synchronized (stream.getValue()) {
            this.stream = stream;
            streamStart = (int) stream.getPosition();
            bufferLength = 0;
        }
        buffer = new byte[4096];
    }

    private final Object lock = new Object();

    @Override
    public final Object getValue() {
        return stream != null ? stream.getValue() : lock;
    }

    public final int getPosition() {
        return streamStart + bufferPos;
    }

    public final int getPushback() {
        return pushback;
    }

    public final void setPushback(int value) {
        pushback = value;
    }

    /**
     * Refills as needed; the bytes left in the window are counted as skipped before each refill.
     * Example: with 10 bytes left, skip(4100) refills and then moves 4090 into the new window. If
     * data ends, the window stays empty.
     */
    public final void skip(int count) {
        if (count > 0) {
            while (count > bufferRemaining) {
                count -= bufferRemaining;
                if (!fillBuffer()) {
                    return;
                }
            }
        }

        bufferPos += count;
        bufferRemaining -= count;
    }

    public final boolean ensureData() {
        return bufferRemaining != 0 || fillBuffer();
    }

    public boolean fillBuffer() {
        synchronized (stream.getValue()) {
            streamStart += bufferLength;
            stream.setPosition(streamStart);
            // Negative read results are clamped to 0, so the next fill never moves streamStart
            // backwards.
            bufferLength = Math.max(stream.read(buffer, 0, 4096), 0);
        }
        // A read count of zero or less means end of data.
        if (bufferLength <= 0) {
            bufferRemaining = 0;
            bufferPos = 0;
            return false;
        }

        bufferRemaining = bufferLength;
        bufferPos = 0;
        return true;
    }

    /**
     * Big-endian: the first byte is the high byte. If data ends after the first byte, the result
     * holds only that byte shifted left by 8, and false is returned.
     */
    public final boolean readUint16(int[] result) {
        if (!ensureData()) {
            result[0] = 0;
            return false;
        }

        bufferRemaining--;
        result[0] = (buffer[bufferPos++] & 255) << 8;
        if (!ensureData()) {
            return false;
        }

        bufferRemaining--;
        result[0] += buffer[bufferPos++] & 255;
        return true;
    }

    public final boolean readUint8(int[] result) {
        if (!ensureData()) {
            result[0] = 0;
            return false;
        }

        bufferRemaining--;
        result[0] = buffer[bufferPos++] & 255;
        return true;
    }

    /**
     * Returns count, or the smaller number of bytes copied before the stream ended, or 0 when no
     * data is available. Each refill resets bufferPos, so the loop does not advance it.
     */
    public final int readBytes(byte[] data, int offset, int count) {

        if ((bufferRemaining == 0) && !fillBuffer()) {
            return 0;
        }

        int remaining = count;
        while (remaining > bufferRemaining) {

            System.arraycopy(buffer, bufferPos, data, offset, bufferRemaining);
            offset += bufferRemaining;
            remaining -= bufferRemaining;

            if (!fillBuffer()) {
                return count - remaining;
            }
        }

        System.arraycopy(buffer, bufferPos, data, offset, remaining);
        bufferPos += remaining;
        bufferRemaining -= remaining;
        return count;
    }

    /**
     * Skips bytes up to a 0xFF, then any repeated 0xFF fill bytes, and returns the next byte if it
     * is defined in JpegMarkers2. It returns 1 when that byte is undefined or data runs out
     * mid-search. Marker bytes above 127 come back as negative values.
     */
    public final byte readMarker() {
        if (pushback != 0) {
            byte result = (byte) pushback;
            pushback = 0;
            return result;
        }

        if (!ensureData()) {
            // 0xD9, end of image
            return -39;
        }

        boolean errored = false;

        int[] data = new int[]{0};
        if (!readUint8(data)) {
            errored = true;
        }

        int b = data[0];
        if (errored) {
            return 1;
        }

        while (b != 255) {
            data[0] = b;
            if (!readUint8(data)) {
                errored = true;
            }
            b = data[0];
            if (errored) {
                return 1;
            }
        }

        do {
            data[0] = b;
            if (!readUint8(data)) {
                errored = true;
            }
            b = data[0];
            if (errored) {
                return 1;
            }
        } while (b == 255);

        if (EnumHelper.isDefinedValue(TypeUtil.getType(JpegMarkers2.class), (byte) b)) {
            return (byte) b;
        } else {
            return 1;
        }
    }

    /**
     * streamStart becomes 0 instead of the offset recorded at construction, so the next read
     * refills from the start of the rewound stream.
     */
    public final void reset() {

        synchronized (stream.getValue()) {
            stream.rewind();
            streamStart = 0;
            bufferLength = 0;
        }

        bufferRemaining = 0;
        bufferPos = 0;
    }
}
