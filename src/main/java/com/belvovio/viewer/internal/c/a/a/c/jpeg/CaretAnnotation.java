/*
 * Reads a JPEG byte stream through a 4096-byte window over a StreamWrapper, offering byte,
 * big-endian 16-bit, block, skip and marker reads. bufferStart is the stream offset of the window,
 * and position and available track the cursor inside it. fill slides the window forward, locking
 * on the stream's getValue object and seeking before every read. readMarker hands back a one-shot
 * pushback before reading.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.JpegMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.render.callbacks.ObjectSupplier;

public class CaretAnnotation implements ObjectSupplier {
    protected byte[] buffer;
    protected int position;
    protected int available;
    private final Object lock = new Object();

    public final Object getValue() {
        return (stream != null) ? stream.getValue() : lock;
    }

    public final StreamWrapper stream;
    private int pushback;
    private int bufferStart;
    private int bufferLength;

    public final int getPosition() {
        return bufferStart + position;
    }

    public final int getPushback() {
        return pushback;
    }

    public final void setPushback(int value) {
        pushback = value;
    }

    public CaretAnnotation(StreamWrapper input) {
        synchronized (input.getValue()) {
            stream = input;
            // The window starts at the stream's current offset, not zero, and getPosition adds the
            // cursor to it.
            bufferStart = (int) stream.getPosition();
            bufferLength = 0;
        }

        buffer = new byte[4096];
    }

    public final void skip(int count) {
        if (count > 0) {
            // Whole windows are consumed until the rest fits; if the stream ends first, the skip
            // stops at end of data.
            while (count > available) {
                count -= available;
                if (!fill()) {
                    return;
                }
            }
        }

        position += count;
        available -= count;
    }

    public final boolean hasData() {
        return available != 0 ? true : fill();
    }

    public boolean fill() {
        synchronized (stream.getValue()) {
            // Advancing by the previous length keeps windows contiguous: start 0 and length 4096
            // give a next start of 4096.
            bufferStart += bufferLength;
            stream.seek(bufferStart);
            bufferLength = stream.readInto(buffer, 0, 4096);
        }

        if (bufferLength <= 0) {
            // Always returns false here and clears available, leaving position unchanged.
            return (available = 0) > 0 ? true : false;
        }

        available = bufferLength;
        position = 0;
        return true;
    }

    public final boolean readUInt16(int[] result) {
        if (!hasData()) {
            result[0] = 0;
            return false;
        }

        --available;
        result[0] = (buffer[position++] & 0xff) << 8;

        // If the low byte is missing, result keeps only the shifted high byte and false is
        // returned.
        if (!hasData()) {
            return false;
        }

        --available;
        result[0] += buffer[position++] & 0xff;
        return true;
    }

    public final boolean readByte(int[] result) {
        if (!hasData()) {
            result[0] = 0;
            return false;
        }

        --available;
        result[0] = buffer[position++] & 0xff;
        return true;
    }

    public final int read(byte[] destination, int offset, int count) {
        int len = count;

        if (available == 0) {
            if (!fill()) {
                return 0;
            }
        }

        // Each full window is copied before refilling; a short stream returns the number of bytes
        // copied so far instead of count.
        while (len > available) {
            System.arraycopy(buffer, position, destination, offset, available);
            offset += available;
            len -= available;

            if (!fill()) {
                return count - len;
            }
        }

        System.arraycopy(buffer, position, destination, offset, len);
        position += len;
        available -= len;
        return count;
    }

    public final byte readMarker() {
        // A nonzero pushback is returned once and cleared; zero means none is pending.
        if (pushback != 0) {
            byte r = (byte) pushback;
            pushback = 0;
            return r;
        }

        if (!hasData()) {
            return -39;
        }

        boolean fail = false;
        int[] data = new int[1];
        fail = !readByte(data);
        int b = data[0];
        if (fail) {
            // Returning 1 signals a failed read here and below, and also an unrecognised marker
            // code.
            return 1;
        }

        // skip everything up to the 0xFF prefix
        while (b != 255) {
            data[0] = b;
            fail = !readByte(data);
            b = data[0];
            if (fail) {
                return 1;
            }
        }

        // skip fill bytes
        do {
            data[0] = b;
            fail = !readByte(data);
            b = data[0];
            if (fail) {
                return 1;
            }
        } while (b == 255);

        // The byte after the 0xFF run counts only if it is a declared JpegMarker value.
        if (EnumBase.hasValue(CharFactory.typeOf(JpegMarker.class), (byte) b)) {
            return (byte) b;
        } else {
            return 1;
        }
    }

    public final void reset() {
        synchronized (stream.getValue()) {
            stream.reset();
            // Rewinding puts the window at offset 0 even if the constructor started elsewhere.
            bufferStart = 0;
            bufferLength = 0;
        }

        available = 0;
        position = 0;
    }
}
