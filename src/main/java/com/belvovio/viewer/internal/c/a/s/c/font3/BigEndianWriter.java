/*
 * Writes bytes and multi-byte integers to an AsyncStream with the most significant byte first. On
 * dispose it closes that stream only when it owns it, and the one-argument constructor takes
 * ownership.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class BigEndianWriter implements Disposable {
    private AsyncStream stream;
    /**
     * When false, dispose leaves the stream open for the caller to close.
     */
    private boolean ownsStream;

    public BigEndianWriter(AsyncStream stream) {
        this(stream, true);
    }

    public BigEndianWriter(AsyncStream stream, boolean ownsStream) {
        this.stream = stream;
        this.ownsStream = ownsStream;
    }

    public final void seek(long offset) {
        stream.seek(offset, 0);
    }

    public final void writeByte(byte value) {
        stream.writeByte(value);
    }

    public final void writeUInt16(int value) {
        stream.writeByte((byte) (TypeUtil.toUnsigned(value, 8) >> 8));
        stream.writeByte(TypeUtil.toByte(value, 8));
    }

    public final void writeRawByte(byte value) {
        stream.writeByte(value);
    }

    /**
     * Writes the low length bytes of value, high byte first: length 2 with 0x1234 emits 0x12 then
     * 0x34, and length 0 writes nothing.
     */
    public final void writeIntBytes(int length, int value) {
        int i = length;

        while (i-- > 0) {
            stream.writeByte((byte) (value >> 8 * i));
        }

    }

    public final void writeBytes(byte[] bytes) {
        stream.write(bytes, 0, bytes.length);
    }

    @Override
    public final void dispose() {
        if (ownsStream) {
            stream.close();
        }

    }
}
