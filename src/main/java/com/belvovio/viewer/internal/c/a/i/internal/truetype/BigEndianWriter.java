/*
 * Serializes primitive values into a stream as big-endian bytes, most significant byte first,
 * including the fixed-point and date layouts used by TrueType tables. Each writer forwards bytes
 * directly to the wrapped stream, which advances that stream's position. Position, length and
 * seeking also pass through to the stream, so earlier bytes can be overwritten after seeking back.
 * Disposal closes the stream only when this writer owns it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.core.api.impl.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

class BigEndianWriter implements Disposable {
    private Stream2 stream;

    /**
     * When true, dispose closes the wrapped stream; the one-argument constructor sets it to true.
     */
    private boolean ownsStream;

    public BigEndianWriter(Stream2 stream)
    {
        this(stream, true);
    }

    public BigEndianWriter(Stream2 stream, boolean ownsStream)
    {
        this.stream = stream;
        this.ownsStream = ownsStream;
    }

    public Stream2 getStream()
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
        // A position equal to the length counts as the end: with length 10, position 10 exceeds 9,
        // so this returns true.
        return this.getPosition() > (this.getLength() - 1);
    }

    public void seekTo(long position)
    {
        // origin 0: from the beginning of the stream
        stream.seek(position, 0);
    }

    public void writeByte(byte value)
    {
        stream.writeByte(value);
    }

    public void writeInt8(byte value)
    {
        this.writeByte(value);
    }

    public void writeBytes(byte[] data)
    {
        stream.write(data, 0, data.length);
    }

    public void writeBytes(byte[] data, int len)
    {
        stream.write(data, 0, len);
    }

    public int writeString(String str)
    {
        byte[] data = Encoding2.getDefault().getBytes(str);
        // The returned count is in encoded bytes, not characters.
        stream.write(data, 0, data.length);
        return data.length;
    }

    public int writeString(String str, String fontEncoding)
    {
        // For multibyte encodings the returned byte count can differ from the string's length.
        byte[] data = Encoding2.getEncoding(fontEncoding).getBytes(str);
        stream.write(data, 0, data.length);
        return data.length;
    }

    public int writeShort(short value)
    {
        // Shifting right by 8 and casting to byte emits the high byte first, so 0x1234 is written
        // as 0x12 then 0x34.
        stream.writeByte((byte) (value >> 8));
        stream.writeByte((byte) value);

        return 2;
    }

    public int writeUShort(int value)
    {
        // Masking to 16 bits makes out-of-range values wrap, so 65537 becomes 1 and is written as
        // 0x00 0x01.
        value = (int)((value & 0xffff));

        stream.writeByte((byte) (value >> 8));
        stream.writeByte((byte) value);

        return 2;
    }

    public int writeInt(int value)
    {
        // Negative values go out in two's complement, so -1 is written as four 0xFF bytes.
        stream.writeByte((byte) (value >> 24));
        stream.writeByte((byte) (value >> 16));
        stream.writeByte((byte) (value >> 8));
        stream.writeByte((byte) value);

        return 4;
    }

    public int writeUInt32(long value)
    {
        stream.writeByte((byte)(((long)value & 0xffffffff) >> 24));
        stream.writeByte((byte)(((long)value & 0xffffffff) >> 16));
        stream.writeByte((byte)(((long)value & 0xffffffff) >> 8));
        stream.writeByte((byte)((long)value & 0xffffffff));

        return 4;
    }

    public int writeUInt32Alias(long value)
    {
        stream.writeByte((byte)(((long)value & 0xffffffff) >> 24));
        stream.writeByte((byte)(((long)value & 0xffffffff) >> 16));
        stream.writeByte((byte)(((long)value & 0xffffffff) >> 8));
        stream.writeByte((byte)((long)value & 0xffffffff));

        return 4;
    }

    public int writeLong(long value)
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

    // 16.16 fixed-point: integer part, then fraction scaled by 65536
    public int writeFixed(float value)
    {
        // Math.floor rounds toward negative infinity, so 1.5 gives 98304 (0x00018000) and -0.5
        // gives -32768 (0xFFFF8000).
        int fixed = (int) Math.floor(value * 65536.0);
        this.writeInt(fixed);

        return 4;
    }

    public int writeF2Dot14(double value)
    {
        // The value is scaled by 16384 before rounding, so 0.5 becomes 8192 (0x2000); the short
        // cast keeps only the low 16 bits.
        this.writeShort((short)MathHelper.RoundToEven(value * 16384));

        return 2;
    }

    public int writeF26Dot6(double value)
    {
        // The value is scaled by 64 for six fraction bits, so 1.25 becomes 80, which is written as
        // four bytes.
        this.writeInt((int)MathHelper.RoundToEven(value * 64));

        return 1;
    }

    // Writes the offset from 1904-01-01 as a 64-bit value
    int writeMacDate(DateTime date)
    {
        // The cast to long drops any fraction of a second from the total.
        long longValue = (long) DateTime.subtract(date, new DateTime(1904,1,1)).getTotalSeconds();
        this.writeLong(longValue);

        return 8;
    }

    int writeShortCopy(short value)
    {
        return writeShort(value);
    }

    int writeIntCopy(int value)
    {
        return writeUShort(value);
    }

    @Override
    public void dispose()
    {
        // A borrowed stream stays open so that its owner can keep using it.
        if (ownsStream)
        {
            stream.close();
        }
    }
}
