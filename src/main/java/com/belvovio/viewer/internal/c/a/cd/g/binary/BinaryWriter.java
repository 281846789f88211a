package com.belvovio.viewer.internal.c.a.cd.g.binary;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.core.shared.render.fonts.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Helper class used to write binary data into a stream.
 *
 * All data is written using big-endian order.
 */
public class BinaryWriter implements Disposable {
    private OutputSink stream;
    /**
     * When false, dispose leaves the stream open for the caller to close.
     */
    private boolean ownsStream;

    /**
     * Creates a new instance that closes the stream when disposed.
     * @param file Output stream to write into.
     */
    public BinaryWriter(OutputSink file) {
        this(file, true);
    }

    /**
     * Pass ownStream false when the caller keeps using or closing the stream itself.
     */
    public BinaryWriter(OutputSink file, boolean ownStream) {
        stream = file;
        ownsStream = ownStream;
    }


    /**
     * Gets current write offset.
     * @return Offset of current write position.
     */
    public final long getPosition() {
        return stream.getPosition();
    }

    /**
     * Sets current write offset.
     * @param value New write position offset.
     */
    public final void setPosition(long value) {
        stream.setPosition(value);
    }


    /**
     * Writes single byte.
     * @param value Byte to write.
     */
    public final void writeByte(byte value) {
        stream.writeByte(value);
    }

    /**
     * Writes single byte. Doesn't check byte range.
     * @param value Byte to write.
     */
    public final void writeRawByte(byte value) {
        // Writes exactly what writeByte writes.
        writeByte(value);
    }

    /**
     * Writes an array of bytes.
     * @param value Array of byte to write.
     */
    public final void writeBytes(byte[] value) {
        stream.write(value, 0, value.length);
    }

    /**
     * Writes a string (not null-ended).
     * @param text String to write
     * @return Number of written bytes.
     */
    public final int writeString(String text) {
        byte[] bytes = Charsets.getUtf8().encode(text);
        stream.write(bytes, 0, bytes.length);
        return bytes.length;
    }

    /**
     * Writes a string (not null-ended) encoded using specified encoding.
     * @param text String to write.
     * @param encoding Encoding name.
     * @return Number of written bytes.
     */
    public final int writeEncodedString(String text, String encoding) {
        byte[] bytes = Charsets.getEncoding(encoding).encode(text);
        stream.write(bytes, 0, bytes.length);
        return bytes.length;
    }

    /**
     * Writes double-byte signed number in big-endian order.
     * @param value Double-byte signed number to write.
     * @return Number of written bytes.
     */
    public final int writeShort(short value) {
        // The high byte goes first; each cast keeps only the low eight bits, so -2 is written as
        // FF FE.
        stream.writeByte(((byte)(int)(value >> 8)));
        stream.writeByte(((byte)(int)(value)));
        return 2;
    }

    /**
     * Writes double-byte non-signed number in big-endian order.
     * @param value Double-byte non-signed number to write.
     * @return Number of written bytes.
     */
    public final int writeUnsignedShort(int value) {
        // Bits above 16 are dropped: 0x12345 is written as 23 45.
        stream.writeByte((byte)((value & 0xFFFF) >> 8));
        stream.writeByte((byte)value);
        return 2;
    }

    /**
     * Writes signed four-byte number in big-endian order.
     * @param value Signed four-byte number to write.
     * @return Number of written bytes.
     */
    public final int writeInt(int value) {
        stream.writeByte((byte)(value >> 24));
        stream.writeByte((byte)(value >> 16));
        stream.writeByte((byte)(value >> 8));
        stream.writeByte((byte)value);
        return 4;
    }

    /**
     * Writes non-signed four-byte number in big-endian order.
     * @param value Non-signed four-byte number to write.
     * @return Number of written bytes.
     */
    public final int writeUnsignedInt(long value) {
        // The value is masked to 32 bits: 4294967294 is written as FF FF FF FE.
        stream.writeByte((byte)(int)((value & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL));
        stream.writeByte((byte)(int)((value & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL));
        stream.writeByte((byte)(int)((value & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL));
        stream.writeByte((byte)value);
        return 4;
    }

    /**
     * Writes a value of the specified type to the underlying stream.
     * @param value A value of an unsigned four-byte type to write.
     * @return 4.
     */
    public final int writeUInt32(long value) {
        // Writes the same bytes as writeUnsignedInt.
        stream.writeByte((byte)(long)((value & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL));
        stream.writeByte((byte)(long)((value & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL));
        stream.writeByte((byte)(long)((value & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL));
        stream.writeByte((byte)value);
        return 4;
    }

    /**
     * Writes signed eight-byte number in big-endian order.
     * @param value Signed eight-byte number to write.
     * @return Number of written bytes.
     */
    public final int writeLong(long value) {
        // Most significant byte first, matching BinaryReader.readLong.
        stream.writeByte((byte)(value >> 56));
        stream.writeByte((byte)(value >> 48));
        stream.writeByte((byte)(value >> 40));
        stream.writeByte((byte)(value >> 32));
        stream.writeByte((byte)(value >> 24));
        stream.writeByte((byte)(value >> 16));
        stream.writeByte((byte)(value >> 8));
        stream.writeByte((byte)value);
        return 8;
    }

    /**
     * Writes 16.16-bit fixed-point number.
     * @param value Number to write.
     * @return Number of written bytes.
     */
    public final int writeFixed(float value) {
        // The integer part is written first, then the remainder scaled by 65536: 1.25 gives 0x0001
        // 0x4000.
        int fixed = (int)Math.floor(value * 65536.0);
        writeShort((short)(fixed >> 16));
        writeUnsignedShort(fixed);
        return 4;
    }

    public final int writeF2Dot14(double value) {
        // The value is scaled by 16384 and rounded half-even before the cast: 1.75 gives 0x7000.
        writeShort(TypeHelper.toInt16(MathOps.roundHalfEven(value * 16384.0)));
        return 2;
    }

    public final int writeDate(DateTimeNow value) {
        // Writes the ticks elapsed since 1904-01-01 as eight bytes, which BinaryReader.readDate
        // reads back.
        writeLong(TypeHelper.toInt64(DateTimeNow.subtract(value, new DateTimeNow(1904, 1, 1)).getTicks()));
        return 8;
    }

    public final int writeInt16(short value) {
        return writeShort(value);
    }

    public final int writeUInt16(int value) {
        return writeUnsignedShort(value);
    }

    /**
     * Disposes internal resources.
     */
    @Override
    public final void dispose() {
        if (ownsStream) {
            stream.close();
        }
    }
}
