/*
 * Writes single bytes, big-endian 16-bit values, variable-width integers and byte ranges into a
 * wrapped Stream. dispose closes that stream only when the writer owns it, which the one-argument
 * constructor grants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

class StreamWriter2 implements Disposable {
    private Stream stream;
    private boolean ownsStream;

    public StreamWriter2(Stream stream) {
        this(stream, true);
    }

    public StreamWriter2(Stream stream, boolean ownsStream) {
        this.stream = stream;
        this.ownsStream = ownsStream;
    }

    public long getPosition() {
        return stream.getPosition();
    }

    public long getLength() {
        return stream.getLength();
    }

    public boolean isEndOfStream() {
        // True once the position reaches the length: with length 10, position 10 is the end.
        return getPosition() > getLength() - 1;
    }

    public void setPosition(long value) {
        stream.seek(value, 0);
    }

    public void writeByte(byte value) {
        stream.writeByte(value);
    }

    public void writeUnsignedShort(int value) {
        // High byte first: 0x1234 goes out as 0x12 then 0x34; bits above 16 are dropped.
        stream.writeByte((byte) (((int) value & 0xffff) >> 8));
        stream.writeByte((byte) (value & 0xffff));
    }

    public void writeShort(int value) {
        // Same bytes as writeUnsignedShort; -2 goes out as 0xFF 0xFE.
        stream.writeByte((byte) (((int) value & 0xffff) >> 8));
        stream.writeByte((byte) (value & 0xffff));
    }

    public void writeRawByte(byte value) {
        stream.writeByte(value);
    }

    // Writes the lowest "length" bytes of value, most significant first.
    public void writeValue(int length, int value) {
        int l = length;
        while (l-- > 0) {
            // Length 3 with value 0x0A0B0C writes 0x0A, 0x0B, 0x0C; length 0 writes nothing.
            stream.writeByte((byte) (value >> (8 * l)));
        }
    }

    public void writeBytes(byte[] data) {
        stream.write(data, 0, data.length);
    }

    public void writeBytes(byte[] data, int offset, int length) {
        stream.write(data, offset, length);
    }

    @Override
    public void dispose() {
        if (ownsStream) {
            stream.close();
        }
    }
}
