package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.b.EndOfStreamException3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.encoding6.Encoding3;

/**
 * Binary reader over a font data stream.
 * Provides big-endian reading of integers, fixed-point numbers, signed bytes,
 * and F2Dot14 values used in TrueType/OpenType parsing.
 */
public class FontStreamReader implements Disposable {
    private AsyncStream stream;
    private IndexEntry source;

    /**
     * Initializes a new instance of the {@link FontStreamReader} class.
     * @param source     The index entry providing the stream.
     */
    public FontStreamReader(IndexEntry source) {
        this.stream = source.createSource();
        this.source = source;
    }

    /**
     * Gets the position in the stream.
     */
    public final long getPosition() {
        return stream.getPosition();
    }

    /**
     * Gets the length of the stream.
     */
    public final long getLength() {
        return stream.getLength();
    }

    /**
     * Moves to the given position from the start of the stream.
     * @param position     The target position.
     */
    public final void seek(long position) {
        // The position is absolute, measured from the start of the stream.
        stream.seek(position, 0);
    }

    /**
     * Reads a single byte from the stream.
     */
    public final byte readByte() {
        int value = stream.readByte();
        if (value == -1) {
            throw new EndOfStreamException3();
        }

        return (byte) value;
    }

    /**
     * Reads the specified number of bytes.
     * @param length     The number of bytes.
     */
    public final byte[] readBytes(int length) {
        byte[] ret = new byte[length];
        readBytesInto(length, ret, 0);
        return ret;
    }

    /**
     * Reads bytes from the stream into the specified array.
     * @param length     The number of bytes.
     * @param buffer     The target array.
     * @param offset     The offset in the target array.
     */
    public final void readBytesInto(int length, byte[] buffer, int offset) {
        if (stream.read(buffer, offset, length) < length) {
            throw new EndOfStreamException3();
        }
    }

    /**
     * Reads a string of the specified byte length.
     * @param length     The number of bytes.
     */
    public final String readString(int length) {
        byte[] bytes = new byte[length];
        int code = stream.read(bytes, 0, length);
        if (code == 0 || code < length) {
            throw new EndOfStreamException3();
        }

        return Encoding3.getInstance().decode(bytes);
    }

    /**
     * Reads an encoded string of the specified byte length using an explicit encoding name.
     * @param length     The number of bytes.
     * @param encoding     The encoding name.
     */
    public final String readEncodedString(int length, String encoding) {
        return readEncodedStringOptional(length, encoding, false);
    }

    /**
     * Reads an encoded string; a short read is accepted when {@code isOptional} is set.
     * @param length     The number of bytes.
     * @param encoding     The encoding name.
     * @param isOptional     Whether a short read is accepted.
     */
    public final String readEncodedStringOptional(int length, String encoding, boolean isOptional) {
        byte[] bytes = new byte[length];
        int code;
        // With length 0 nothing is read and an empty array is decoded. In optional mode, bytes a
        // short read leaves unfilled stay zero.
        if (length != 0) {
            code = stream.read(bytes, 0, length);
            if (!isOptional && (code == 0 || code < length)) {
                throw new EndOfStreamException3();
            }
        }

        // For big5, every zero byte is dropped before decoding, not just trailing ones. Only the
        // first srcLength bytes are decoded.
        if ("big5".equals(encoding)) {
            byte[] srcBytes = new byte[length];
            int srcLength = 0;
            for (byte aByte : bytes) {
                if (((int) aByte & 0xff) != 0) {
                    srcBytes[srcLength++] = aByte;
                }
            }

            return ByteMatcher.parseName(encoding).decodeRange(srcBytes, 0, srcLength);
        }

        return ByteMatcher.parseName(encoding).decode(bytes);
    }

    /**
     * Reads a date value relative to 1904-01-01.
     * @param isOptional     Whether an out-of-range value is ignored.
     */
    public final DateTimeValue readDate(boolean isOptional) {
        long dateBits = readInt64();
        DateTimeValue basis = new DateTimeValue(1904, 1, 1);
        try {
            // Ticks are added to 1904-01-01. When the result is out of range and isOptional is
            // set, the basis date is returned unchanged.
            basis.addTicks(dateBits).copyTo(basis);
        } catch (ArgumentOutOfRangeException2 e) {
            if (!isOptional) {
                throw e;
            }
        }

        return basis;
    }

    /**
     * Reads a 16.16 fixed-point value as defined in TrueType fonts.
     */
    public final float readFixed() {
        float result = 0.0f;
        // The integer part is signed and the fraction unsigned. Example: 0x0001_8000 is 1.5 and
        // 0xFFFF_8000 is -0.5.
        return (float) (this.readSignedShort())
                + (this.readUnsignedShort() & 0xffff) / 65536.0f;
    }

    /**
     * Reads an UInt16 value.
     */
    public final int readUShort() {
        return this.readUnsignedShort();
    }

    /**
     * Reads an Int16 value.
     */
    public final short readShort() {
        return this.readSignedShort();
    }

    /**
     * Reads a single signed byte from the stream.
     */
    public final byte readSignedByte() {
        byte value = this.readUnsignedByte();
        return (byte) (((int) value & 0xff) < 127 ? (int) value & 0xff : ((int) value & 0xff) - 256);
    }

    /**
     * Reads an F2Dot14 format also called 2.14 fixed point values.
     * 2: integer part, 14 fractional part
     *
     * F2Dot14  2.14 values
     * 0x4000   1.0
     * 0X0000   0.0
     */
    public final double readF2Dot14() {
        short signedShort = this.readSignedShort();
        // The arithmetic shift keeps the sign of the top two bits. Example: 0x7000 is 1 + 0.75 =
        // 1.75 and 0xC000 is -1.0.
        return (signedShort >> 14)
                + (signedShort & 0x3fff) / 16384.0;
    }

    /**
     * Reads a signed 16-bit integer.
     */
    public final short readSignedShort() {
        // Reinterprets the 16 bits as two's complement. Example: 0xFFFF becomes -1.
        return (short) readUnsignedShort();
    }

    /**
     * Reads a 64-bit signed integer from the stream.
     */
    public final long readInt64() {
        byte[] buffer = new byte[8];
        int code = stream.read(buffer, 0, 8);
        if (code == 0 || code < 8) {
            throw new EndOfStreamException3();
        }

        // Big-endian: buffer[0] is the most significant byte.
        return ((long) ((long) ((int) buffer[0] & 0xff) << 56))
                + ((long) ((long) ((int) buffer[1] & 0xff) << 48))
                + ((long) ((long) ((int) buffer[2] & 0xff) << 40))
                + ((long) ((long) ((int) buffer[3] & 0xff) << 32))
                + ((long) ((long) ((int) buffer[4] & 0xff) << 24))
                + ((long) ((long) ((int) buffer[5] & 0xff) << 16))
                + ((long) ((long) ((int) buffer[6] & 0xff) << 8))
                + ((long) (((long) ((int) buffer[7] & 0xff) << 0) & 0xffffffffL));
    }

    /**
     * Reads a single byte from the stream.
     */
    public final byte readUnsignedByte() {
        // Java bytes are signed, so callers mask the result with 0xff to get 0..255.
        int value = stream.readByte();
        if (value < 0) {
            throw new EndOfStreamException3();
        }

        return (byte) value;
    }

    /**
     * Reads a 16-bit unsigned integer from the stream.
     */
    public final int readUnsignedShort() {
        byte[] buffer = new byte[2];
        int numBytesReaded = stream.read(buffer, 0, 2);
        if (numBytesReaded == 0 || numBytesReaded < 2) {
            throw new EndOfStreamException3();
        }

        // Big-endian. Example: bytes 0x12, 0x34 give 0x1234.
        return ((((int) buffer[0] & 0xff) << 8)
                + ((int) buffer[1] & 0xff)) & 0xffff;
    }

    /**
     * Reads a 32-bit unsigned integer from the stream.
     */
    public final long readUInt32() {
        byte[] buffer = new byte[4];
        int numBytesReaded = stream.read(buffer, 0, 4);
        if (numBytesReaded == 0 || numBytesReaded < 4) {
            throw new EndOfStreamException3();
        }

        // The int sum is masked as a long so the result is never negative. Example: bytes 0xFF, 0,
        // 0, 0 give 4278190080.
        return (((((int) buffer[0] & 0xff) << 24)
                + (((int) buffer[1] & 0xff) << 16)
                + (((int) buffer[2] & 0xff) << 8)
                + (((int) buffer[3] & 0xff) << 0)) & 0xffffffffL);
    }

    /**
     * Closes the stream when the source is indexed.
     */
    @Override
    public final void dispose() {
        // The stream is closed only when the source is indexed. Otherwise it is left open.
        if (source.isIndexed()) {
            stream.close();
        }
    }
}
