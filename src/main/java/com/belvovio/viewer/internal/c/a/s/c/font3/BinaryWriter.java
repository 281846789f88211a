/*
 * Writes font data to an AsyncStream in big-endian order, most significant byte first. Each
 * numeric writer returns the number of bytes it wrote, 2, 4 or 8. The position methods read or
 * move the underlying stream. With the one-argument constructor the writer owns the stream, and
 * dispose closes it; with takeOwnership false the caller keeps it open.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class BinaryWriter implements Disposable {
    private AsyncStream stream;
    private boolean ownsStream;

    public final long getPosition() {
        return this.stream.getPosition();
    }

    public final void setPosition(long value) {
        this.stream.setPosition(value);
    }

    public BinaryWriter(AsyncStream stream) {
        this(stream, true);
    }

    public BinaryWriter(AsyncStream stream, boolean takeOwnership) {
        this.stream = stream;
        this.ownsStream = takeOwnership;
    }

    public final void writeByte(byte b) {
        this.stream.writeByte(b);
    }

    public final void writeRawByte(byte b) {
        this.writeByte(b);
    }

    public final void writeBytes(byte[] data) {
        this.stream.write(data, 0, data.length);
    }

    public final void writeBytes(byte[] data, int count) {
        this.stream.write(data, 0, count);
    }

    /**
     * Returns the number of encoded bytes written, not the number of characters.
     */
    public final int writeString(String s) {
        byte[] data = Encoding3.getInstance().getBytes(s);
        this.stream.write(data, 0, data.length);
        return data.length;
    }

    public final int writeEncodedString(String s, String name) {
        // The encoding is looked up by name through ByteMatcher.parseName on every call.
        byte[] data = ByteMatcher.parseName(name).getBytes(s);
        this.stream.write(data, 0, data.length);
        return data.length;
    }

    public final int writeInt16(short value) {
        this.stream.writeByte((byte) (value >> 8));
        this.stream.writeByte((byte) value);
        return 2;
    }

    public final int writeUInt16(int rawValue) {
        // Masks to the low 16 bits first, so 70000 (0x11170) is written as the bytes 0x11, 0x70.
        int value = rawValue & '\uffff';
        this.stream.writeByte((byte) (value >> 8));
        this.stream.writeByte((byte) value);
        return 2;
    }

    public final int writeInt32(int value) {
        this.stream.writeByte((byte) (value >> 24));
        this.stream.writeByte((byte) (value >> 16));
        this.stream.writeByte((byte) (value >> 8));
        this.stream.writeByte((byte) value);
        return 4;
    }

    public final int writeUInt32(long value) {
        // Masks to the low 32 bits before shifting, so higher bits of value are dropped;
        // 0xFFFFFFFF writes four 0xFF bytes.
        this.stream.writeByte((byte) ((int) (value & 4294967295L) >> 24 & 255));
        this.stream.writeByte((byte) ((int) (value & 4294967295L) >> 16 & 255));
        this.stream.writeByte((byte) ((int) (value & 4294967295L) >> 8 & 255));
        this.stream.writeByte((byte) ((int) value));
        return 4;
    }

    public final int writeUInt32Copy(long value) {
        this.stream.writeByte((byte) ((int) (value & 4294967295L) >> 24 & 255));
        this.stream.writeByte((byte) ((int) (value & 4294967295L) >> 16 & 255));
        this.stream.writeByte((byte) ((int) (value & 4294967295L) >> 8 & 255));
        this.stream.writeByte((byte) ((int) value));
        return 4;
    }

    public final int writeInt64(long value) {
        this.stream.writeByte((byte) ((int) (value >> 56)));
        this.stream.writeByte((byte) ((int) (value >> 48)));
        this.stream.writeByte((byte) ((int) (value >> 40)));
        this.stream.writeByte((byte) ((int) (value >> 32)));
        this.stream.writeByte((byte) ((int) (value >> 24)));
        this.stream.writeByte((byte) ((int) (value >> 16)));
        this.stream.writeByte((byte) ((int) (value >> 8)));
        this.stream.writeByte((byte) ((int) value));
        return 8;
    }

    public final int writeFixed(float value) {
        // Writes a 16.16 fixed-point number by scaling by 65536 and rounding down: 1.5 becomes
        // 0x00018000, and -0.5 becomes -32768, written as 0xFFFF8000.
        this.writeInt32((int) Math.floor(value * 65536.0));
        return 4;
    }

    public final int writeF2Dot14(double value) {
        // Writes a 2.14 number, rounding the scaled value half-to-even: 1.0 becomes 16384
        // (0x4000), and -0.5 becomes -8192 (0xE000).
        this.writeInt16(TypeUtil.castToShort(MathUtils.roundHalfEven(value * 16384.0D), 14));
        return 2;
    }

    /**
     * Writes seconds elapsed since 1904-01-01 as a signed 64-bit value.
     */
    public final int writeDate(DateTimeValue value) {
        // Multiplies the day difference by 86400 to get seconds and rounds half-to-even; a value
        // exactly two days after the epoch writes 172800.
        this.writeInt64(TypeUtil.castToLong(MathUtils.roundHalfEven(
                DateTimeValue.subtract(value, new DateTimeValue(1904, 1, 1)).toDays() * 86400.0D), 14));
        return 8;
    }

    public final int writeShort(short value) {
        return this.writeInt16(value);
    }

    public final int writeUShort(int value) {
        return this.writeUInt16(value);
    }

    @Override
    public final void dispose() {
        // Only an owned stream is closed; a borrowed stream stays open for its caller.
        if (this.ownsStream) {
            this.stream.close();
        }

    }
}
