package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;

/// <summary>
/// Writes encoded numbers and operators to the font program stream. 
/// </summary>
abstract class CffNumberEncoder
{
    protected StreamWriter2 writer;

    /// <summary>
    /// Initializes a new instance of the <see cref="CffNumberEncoder"/> class.
    /// </summary>
    /// <param name="writer">The underlying stream writer</param>
    public CffNumberEncoder(StreamWriter2 w)
    {
        writer = w;
    }

    /// <summary>
    /// Writes an <see cref="int64" /> value to the stream.
    /// </summary>
    /// <param name="value">The value being written.</param>
    /// <param name="op">The byte to signal an operator.</param>
    /// <param name="isTwoByteOp">
    /// If true, an additional operator byte is written <see param="op"/>.
    /// </param>
    public void writeLong(long value, byte op, boolean isTwoByteOp)
    {
        emitLong(value);
        writeOperator(op, isTwoByteOp);
    }

    /// <summary>
    /// Writes a <see cref="double"/> value to the stream.
    /// </summary>
    /// <param name="value">The value being written.</param>
    /// <param name="op">The byte to signal an operator.</param>
    /// <param name="isTwoByteOp">
    /// If true, an additional operator byte is written <see param="op"/>.
    /// </param>
    public void writeDouble(double value, byte op, boolean isTwoByteOp)
    {
        emitReal(value);
        writeOperator(op, isTwoByteOp);
    }

    /// <summary>
    /// Writes an array of <see cref="int"/>[] values to the stream.
    /// </summary>
    /// <param name="values">The values being written.</param>
    /// <param name="op">The byte to signal an operator.</param>
    /// <param name="isTwoByteOp">
    /// If true, an additional operator byte is written <see cref="op"/> right after.
    /// </param>
    public void writeIntArray(int[] values, byte op, boolean isTwoByteOp)
    {
        for (int v : values)
            emitLong(v);
        writeOperator(op, isTwoByteOp);
    }

    /// <summary>
    /// Writes an array of <see cref="double"/>[] values to the stream.
    /// </summary>
    /// <param name="values">The values being written.</param>
    /// <param name="op">The byte to signal an operator.</param>
    /// <param name="isTwoByteOp">
    /// If true, an additional operator byte is written <see cref="op"/> right after.
    /// </param>
    public void writeDoubleArray(double[] values, byte op, boolean isTwoByteOp)
    {
        for (double v : values)
            emitReal(v);
        writeOperator(op, isTwoByteOp);
    }

    /// <summary>
    /// Writes the values to the output stream as an array of deltas.
    /// </summary>
    /// <param name="values">The values being written.</param>
    /// <param name="op">The byte to signal an operator.</param>
    /// <param name="isTwoByteOp">
    /// If true, an additional operator byte is written <see cref="op"/> right after.
    /// </param>
    public void writeIntDeltas(int[] values, byte op, boolean isTwoByteOp)
    {
    	int v = values[0];
    	emitLong(v);
        for (int i = 1; i < values.length; ++i)
        {
            int value = values[i];
            emitLong(value - v);
            v = value;
        }
        writeOperator(op, isTwoByteOp);
    }

    /// <summary>
    /// Writes the values to the output stream as an array of deltas.
    /// </summary>
    /// <param name="values">The values being written.</param>
    /// <param name="op">The byte to signal an operator.</param>
    /// <param name="isTwoByteOp">
    /// If true, an additional operator byte is written <see cref="op"/> right after.
    /// </param>
    public void writeDoubleDeltas(double[] values, byte op, boolean isTwoByteOp)
    {
    	double v = values[0];
    	emitReal(v);
        for (int i = 1; i < values.length; ++i)
        {
            double value = values[i];
            emitReal(value - v);
            v = value;
        }
        writeOperator(op, isTwoByteOp);
    }

    /// <summary>
    /// Writes an <see cref="bool"/> value to the stream.
    /// </summary>
    /// <param name="b">The value being written.</param>
    /// <param name="op">The byte to signal an operator.</param>
    /// <param name="isTwoByteOp">
    /// If true, an additional operator byte is written <see cref="op"/> right after.
    /// </param>
    public void writeBool(boolean b, byte op, boolean isTwoByteOp)
    {
        writeLong(b ? 1 : 0, op, isTwoByteOp);
    }

    /// <summary>
    /// Writes an <see cref="int"/> value to the stream.
    /// </summary>
    /// <param name="value">The value being written.</param>
    /// <param name="op">The byte to signal an operator.</param>
    /// <param name="isTwoByteOp">
    /// If true, an additional operator byte is written <see cref="op"/> right after.
    /// </param>
    public void writeInt(int value, byte op, boolean isTwoByteOp)
    {
        writeLong(value, op, isTwoByteOp);
    }

    private void writeOperator(byte code, boolean isTwoByteOp)
    {
        // Two-byte operators are prefixed with the escape byte 12.
        if (isTwoByteOp)
            writer.writeByte((byte)12);

        writer.writeByte(code);
    }

    /**
     * Picks the shortest form. -107..107 takes 1 byte, ±108..1131 take 2 bytes, -32768..32767
     * takes 3 bytes (28 prefix), and anything else takes 5 bytes (29 prefix). Values beyond int
     * range are truncated by the cast.
     */
    private byte[] encodeLong(long value)
    {
        byte[] data = null;

        if (value > -1132 && value < -107)
        {
            // two-bytes negative format
            data = new byte[2];
            // The one-element arrays act as out parameters. Their starting values are the zeros of
            // the new array and are overwritten.
            byte[] b0 = { data[0] };
            byte[] b1 = { data[1] };
            encodeNegative2((int)value, b0, b1);
            data[0] = b0[0];
            data[1] = b1[0];
        }
        else if (value > -108 && value < 108)
        {
            // one-byte format
            data = new byte[1];
            // Example: 0 gives 139, and -107 gives 32.
            data[0] = (byte)(value + 139);
        }
        else if (value > 107 && value < 1132)
        {
            // two-byte positive format
            data = new byte[2];
            byte[] b0 = { data[0] };
            byte[] b1 = { data[1] };
            encodePositive2((int)value, b0, b1);
            data[0] = b0[0];
            data[1] = b1[0];
        }
        else if (value > -32769 && value < -1131 ||
                value > 1131 && value < 32768)
        {
            // short number format
            data = new byte[3];
            // Example: 2000 gives 1C 07 D0.
            data[0] = 28;
            byte[] b0 = { data[1] };
            byte[] b1 = { data[2] };
            encodeShort((int) value, b0, b1);
            data[1] = b0[0];
            data[2] = b1[0];
        }
        else
        {
            // long number format, 5 bytes total
            data = new byte[5];
            data[0] = 29;
            byte[] b0 = { data[1] };
            byte[] b1 = { data[2] };
            byte[] b2 = { data[3] };
            byte[] b3 = { data[4] };
            encodeInt32((int) value, b0, b1, b2, b3);
            data[1] = b0[0];
            data[2] = b1[0];
            data[3] = b2[0];
            data[4] = b3[0];
        }

        return data;
    }

    /**
     * Packs the value's "E" format text into nibbles after a 30 prefix and returns the used length
     * through realLen.
     */
    private byte[] encodeReal(double value, Integer[] realLen)
    {
        byte[] result = null;
        realLen[0] = 0;

        if (value == 0)
        {
            result = new byte[2];
            result[0] = 30;
            result[1] = 15;
            realLen[0] = 2;
            return result;
        }

        final String mantExp = DoubleHelper.format(value, "E");

        int len = mantExp.length();
        // Each character gives at most one nibble ("E+" and "E-" give one for both characters).
        // Add one byte for the prefix and one for the terminator.
        result = new byte[len / 2 + 2];
        result[0] = 30;

        char[] data = mantExp.toCharArray();

        // An odd i means the next nibble is a high nibble. k is advanced inside realNibble when it
        // consumes an exponent sign.
        int i = 1, k = 0, high = 0;
        while (k < mantExp.length())
        {
            Integer[] mutableK = { k };
            byte nibble = realNibble(data, len, mutableK);
            k = mutableK[0];
            if (nibble != -1)
            {
                if (i % 2 == 1)
                    high = nibble & 0xff;
                else
                    result[i / 2] = (byte) (high << 4 | nibble & 0xff);
                i++;
            }
            k++;
        }

        int end;
        // If all nibbles are paired, a full 0xFF byte ends the number. Otherwise the pending high
        // nibble is closed with 0xf. Example: the nibbles e,2,a,2,5 end as 5F, which gives 1E E2
        // A2 5F and a length of 4.
        if (i % 2 == 1)
        {
            end = i / 2 + 1;
            result[end] = (byte)(-1);
        }
        else
        {
            int exp = high << 4 | 0xf;
            end = i / 2;
            result[end] = (byte)exp;
        }

        realLen[0] = end + 1;
        return result;
    }

    private void emitLong(long value)
    {
        byte[] number = encodeLong(value);
        writer.write(number);
    }

    private void emitReal(double value)
    {
        Integer[] outLen = { null };
        byte[] number = encodeReal(value, outLen);
        writer.write(number, 0, outLen[0]);
    }

    /**
     * Lead bytes -9..-6 are 247..250, each covering 256 values. Example: 500 gives 248 and
     * 500-108-256 = 136.
     */
    private void encodePositive2(int value, byte[] op, byte[] b0)
    {
        if (value > 107 && value < 364)
            op[0] = -9;
        else if (value > 363 && value < 620)
            op[0] = -8;
        else if (value > 619 && value < 876)
            op[0] = -7;
        else
            op[0] = -6;

        b0[0] = (byte)(value - 108 - ((op[0] & 0xff) - 247) * 256);
    }

    /**
     * Lead bytes -5..-2 are 251..254. Example: -500 gives 252 and -256-108+500 = 136.
     */
    private void encodeNegative2(int value, byte[] op, byte[] b0)
    {
        if (value < -107 && value > -364)
            op[0] = -5;
        else if (value < -363 && value > -620)
            op[0] = -4;
        else if (value < -619 && value > -876)
            op[0] = -3;
        else
            op[0] = -2;

        b0[0] = (byte)(-((op[0] & 0xff) - 251) * 256 - 108 - value);
    }

    /**
     * Big-endian, high byte first.
     */
    private void encodeShort(int value, byte[] b0, byte[] b1)
    {
    	b1[0] = (byte)(value & 0xff);
        b0[0] = (byte)((value >> 8) & 0xff);
    }

    private void encodeInt32(int value,
                                   byte[] b0, byte[] b1, byte[] b2, byte[] b3)
    {
    	b3[0] = (byte)(value & 0xff);
    	b2[0] = (byte)((value >> 8) & 0xff);
    	b1[0] = (byte)((value >> 16) & 0xff);
    	b0[0] = (byte)((value >> 24) & 0xff);
    }

    /**
     * Returns -1 for characters that produce no nibble. Either ',' or '.' becomes the decimal
     * point.
     */
    private byte realNibble(char[] data, int len, Integer[] k)
    {
        char c = data[k[0]];
        if (c > '0' + -1 && c < '9' + 1)
            return (byte)(c - '0');
        if (c == ',' || c == '.')
            return (byte)0xa;
        if (c == 'E')
        {
            // A trailing 'E' with nothing after it is dropped.
            if (k[0] + 1 == len)
                return (byte)(-1);

            // The sign after 'E' is consumed here, so "E+" becomes 0xb and "E-" becomes 0xc.
            k[0]++;
            if (data[k[0]] == '+')
                return 0xb;
            if (data[k[0]] == '-')
                return 0xc;
            return (byte)(-1);
        }
        if (c == '-')
            return (byte)0xe;
        return (byte)(-1);
    }
}
