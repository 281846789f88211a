/*
 * Writes font data to a wrapped Stream as big-endian integers, fixed-point numbers, encoded
 * strings and Mac timestamps, and also exposes the stream's position, length and seeking. Wider
 * values are split into bytes, high byte first, and each byte is passed to the stream on its own.
 * The fixed-point and date methods first reduce their input to an integer and then hand it to the
 * integer writers. The writer and its caller share the stream's position, and dispose closes the
 * stream only when the writer was told it owns it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

class FontDataWriter implements Disposable {
    private Stream stream;
    /**
     * When true, dispose closes the stream; the one-argument constructor sets it to true.
     */
    private boolean ownsStream;

    public FontDataWriter(Stream stream)
    {
        this(stream, true);
    }

    public FontDataWriter(Stream stream, boolean takeOwnership)
    {
        this.stream = stream;
        ownsStream = takeOwnership;
    }

    public Stream getStream()
    {
        return stream;
    }

    public long getPosition()
    {
        return stream.getPosition();
    }

    public void setPosition(long value)
    {
        stream.setPosition(value);
    }

    public long getLength()
    {
        return stream.getLength();
    }

    public boolean isAtEnd()
    {
        // True once the position has reached or passed the length: for a 10-byte stream, position
        // 10 gives 10 > 9, and an empty stream is at its end at position 0.
        return getPosition() > getLength() - 1;
    }

    public void seekFromStart(long offset)
    {
        stream.seek(offset, 0);
    }

    public void writeByte(byte value)
    {
        stream.writeByte(value);
    }

    public void writeSignedByte(byte value)
    {
        // Java bytes are already signed, so the same eight bits are written as by writeByte.
        writeByte(value);
    }

    public void writeBytes(byte[] value)
    {
        // Writes the whole array from index 0; a null array throws NullPointerException on
        // value.length.
        stream.write(value, 0, value.length);
    }

    public void writeBytesCount(byte[] value, int count)
    {
        stream.write(value, 0, count);
    }

    public int writeString(String value)
    {
        byte[] bytes = Encoding2.getDefaultEncoding().getBytes(value);
        stream.write(bytes, 0, bytes.length);
        // Returns the encoded byte count, which can exceed the character count under a multi-byte
        // encoding.
        return bytes.length;
    }

    public int writeStringWithEncoding(String value, String encoding)
    {
        byte[] bytes = Encoding2.getEncoding(encoding).getBytes(value);
        stream.write(bytes, 0, bytes.length);
        return bytes.length;
    }

    public int writeInt16(short value)
    {
        // High byte first: 0x1234 is written as 0x12 then 0x34, and each cast keeps only the low 8
        // bits.
        stream.writeByte((byte)(value >> 8));
        stream.writeByte((byte)value);
        return 2;
    }

    public int writeUInt16(int value)
    {
        // Bits above 16 are masked off first, so 0x1ABCD is written as 0xAB, 0xCD.
        stream.writeByte((byte)((value & 0xFFFF) >> 8));
        stream.writeByte((byte)(value & 0xFFFF));
        return 2;
    }

    public int writeInt32(int value)
    {
        stream.writeByte((byte)(value >> 24));
        stream.writeByte((byte)(value >> 16));
        stream.writeByte((byte)(value >> 8));
        stream.writeByte((byte)value);
        return 4;
    }

    public int writeUInt32(long value)
    {
        // The mask keeps the low 32 bits of the long, so 0x100000001L is written as 00 00 00 01.
        stream.writeByte((byte)((value & 0xFFFFFFFFL) >> 24));
        stream.writeByte((byte)((value & 0xFFFFFFFFL) >> 16));
        stream.writeByte((byte)((value & 0xFFFFFFFFL) >> 8));
        stream.writeByte((byte)(value & 0xFFFFFFFFL));
        return 4;
    }

    public int writeOffset32(long value)
    {
        stream.writeByte((byte)((value & 0xFFFFFFFFL) >> 24));
        stream.writeByte((byte)((value & 0xFFFFFFFFL) >> 16));
        stream.writeByte((byte)((value & 0xFFFFFFFFL) >> 8));
        stream.writeByte((byte)(value & 0xFFFFFFFFL));
        return 4;
    }

    public int writeInt64(long value)
    {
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

    public int writeFixed(float value)
    {
        // 16.16 fixed point: 1.5 times 65536 is 98304, written as 00 01 80 00. Floor moves
        // negatives downward, so -0.00001 becomes -1.
        writeInt32((int)Math.floor(value * 65536.0));
        return 4;
    }

    public int writeF2Dot14(double value)
    {
        // 2.14 fixed point rounded to nearest: 0.5 times 16384 gives 8192, written as 0x20 0x00.
        writeInt16((short)MathHelper.round(value * 16384));
        return 2;
    }

    public int writeF26Dot6(double value)
    {
        // 26.6 fixed point rounded to nearest: 1.25 times 64 gives 80, which writeInt32 writes as
        // four bytes.
        writeInt32((int)MathHelper.round(value * 64));
        return 1;
    }

    int writeMacDate(DateTime date)
    {
        // Mac dates are counted from 1904-01-01
        DateTime macDateStart = new DateTime(1904, 1, 1);
        // The elapsed span is taken in seconds, and the long cast drops any fraction before
        // writeInt64 emits it as eight big-endian bytes.
        long macDate = (long) DateTime.subtract(date, macDateStart).getTotalSeconds();

        writeInt64(macDate);
        return 8;
    }

    int writeShort(short value)
    {
        return writeInt16(value);
    }

    int writeInt(int value)
    {
        // Writes only the low 16 bits, in two bytes rather than four: 70000 (0x11170) is written
        // as 0x11, 0x70.
        return writeUInt16(value);
    }

    @Override
    public void dispose()
    {
        // A writer built with takeOwnership false leaves the stream open for its caller.
        if (ownsStream)
        {
            stream.close();
        }
    }
}
