/*
 * Encodes a string into hex text and bytes by combining each character with per-instance buffers
 * and the first two CipherTables rows. The constructor sizes three buffers to the ASCII length of
 * its argument. xorCharAt, orCharAt and tableCharAt read those buffers and the table rows at the
 * same position, so every index passed to them must be below both the buffer length and the row
 * length. encode also sets length and groupSize, which callers read after it returns.
 */
package com.belvovio.viewer.internal.encoding.keys;

import com.belvovio.viewer.internal.core.runtime.ms.System.StringExtensions;
import com.belvovio.viewer.internal.core.runtime.ms.System.Text.Encoding;

public class ProductEncoder {

    public ProductEncoder(String str)
    {
        byte[] buffer = Encoding.getASCII().getBytes(str);
        setXorBuffer(new byte[buffer.length]);
        setOrBuffer(new byte[buffer.length]);
        setExtraBuffer(new byte[buffer.length]);

        setLength(0);
        setGroupSize(0);
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    public final int getGroupSize() {
        return groupSize;
    }

    public final void setGroupSize(int value) {
        groupSize = value;
    }

    public final byte[] getXorBuffer() {
        return xorBuffer;
    }

    public final void setXorBuffer(byte[] value) {
        xorBuffer = value;
    }

    public final byte[] getOrBuffer() {
        return orBuffer;
    }

    public final void setOrBuffer(byte[] value) {
        orBuffer = value;
    }

    public final byte[] getExtraBuffer() {
        return extraBuffer;
    }

    public final void setExtraBuffer(byte[] value) {
        extraBuffer = value;
    }

    /**
     * XORs the buffer byte at index with the string's character at the same position.
     */
    public char xorCharAt(String str, int index)
    {
        char result = str.charAt(index);
        return (char)(getXorBuffer()[index] & 0xFF ^ result);
    }

    /**
     * Ignores str and ORs the buffer byte with the unsigned row-0 table byte at index.
     */
    public char orCharAt(String str, int index)
    {
        char result = (char)(CipherTables.tables[0][index] & 0xFF);
        return (char)(getOrBuffer()[index] & 0xFF | result);
    }

    /**
     * Positions divisible by 3 take row 1 and the rest take row 0, so index 3 uses row 1 and index
     * 4 uses row 0.
     */
    public char tableCharAt(String str, int index)
    {
        char result;
        if (index % 3 == 0)
        {
            result = (char)(CipherTables.tables[1][index] & 0xFF);
        }
        else
        {
            result = (char)(CipherTables.tables[0][index] & 0xFF);
        }

        return (char)(getOrBuffer()[index] & 0xFF | result);
    }

    public String encode(String str) {
        String result = StringExtensions.Empty;
        for (int j = 0; j < str.length(); j++)
        {
            // indexOf returns the first occurrence, so a repeated character is encoded from its
            // first position, and that position's remainder mod 3 picks the case.
            int idx = StringExtensions.indexOf(str, str.charAt(j));
            switch (idx % 3)
            {
                case 0:
                    result = StringExtensions.plusEqOperator(result, StringExtensions.format("{0:X2}", Integer.valueOf(xorCharAt(str, idx)), Integer.valueOf(orCharAt(str, idx)), Integer.valueOf(tableCharAt(str, idx))));
                    break;
                case 1:
                    result = StringExtensions.plusEqOperator(result, StringExtensions.format("{0:X2}", Integer.valueOf(orCharAt(str, idx)), Integer.valueOf(orCharAt(str, idx)), Integer.valueOf(tableCharAt(str, idx))));
                    break;
                case 2:
                    result = StringExtensions.plusEqOperator(result, StringExtensions.format("{0:X2}{1:X2}", Integer.valueOf(tableCharAt(str, idx)), Integer.valueOf(orCharAt(str, idx)), Integer.valueOf(tableCharAt(str, idx))));
                    break;
            }
        }

        // groupSize becomes the smallest value of at least 3 that divides the output length: 20
        // gives 4, 21 gives 3, and an empty result keeps 3.
        setLength(result.length());
        setGroupSize(3);
        while (getLength() % getGroupSize() != 0)
        {
            setGroupSize(getGroupSize() + 1);
        }

        return result;
    }

    /**
     * Compares the three derived values as unsigned bytes. If arg1 is above arg2, it returns
     * arg2^arg3 when arg2 exceeds arg3, else arg1|arg2. Otherwise arg1 above arg3 gives arg3^arg1,
     * and anything else gives arg1&arg2.
     */
    public byte mixByte(String str, int index) {
        byte arg1 = (byte)xorCharAt(str, index);
        byte arg2 = (byte)orCharAt(str, index);
        byte arg3 = (byte)tableCharAt(str, index);
        byte temp = 0;
        if ((arg1 & 0xFF) > (arg2 & 0xFF))
        {
            temp = (arg2 & 0xFF) > (arg3 & 0xFF) ? (byte)((arg2 & 0xFF) ^ (arg3 & 0xFF)) : (byte)((arg1 & 0xFF) | (arg2 & 0xFF));
        }
        else if ((arg1 & 0xFF) > (arg3 & 0xFF))
        {
            temp = (byte)((arg3 & 0xFF) ^ (arg1 & 0xFF));
        }
        else
        {
            temp = (byte)((arg1 & 0xFF) & (arg2 & 0xFF));
        }

        return temp;
    }

    public byte combineByte(String str, int index) {
        byte arg1 = (byte)xorCharAt(str, index);
        byte arg2 = (byte)orCharAt(str, index);
        // The shifted arg2 lands above the low byte, so the cast leaves temp equal to arg1.
        byte temp = (byte)(arg1 | arg2 << 8);
        // Every AND term is limited to arg2's bits and is then ORed with them, so the returned
        // value equals arg2.
        return (byte)((byte)temp & (arg1 & 0xFF) & (arg2 & 0xFF) & ((byte)tableCharAt(str, index) & 0xFF) | (arg2 & 0xFF));
    }

    /**
     * Builds a fresh encoder from str; KeyGenerator2 calls this on each chosen product.
     */
    public ProductEncoder createEncoder(String str) {
        return new ProductEncoder(str);
    }

    private int length;
    private int groupSize;
    private byte[] xorBuffer;
    private byte[] orBuffer;
    private byte[] extraBuffer;
}
