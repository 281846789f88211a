/*
 * Stores one typed value as a numeric type code plus a little-endian payload, and converts it to
 * and from a record. The record is a 16-bit type, a 16-bit zero, the payload, then zero padding up
 * to a four-byte boundary. Typed constructors fill the payload for shorts, ints, floats, doubles,
 * times, booleans, strings and prefixed Unicode blobs, and the byte-array constructor parses a
 * record in the getBytes layout. The tryGet methods take one-element arrays as out parameters:
 * each checks the type code, reads the payload on a match, and otherwise stores a default and
 * returns false.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.text.TextEncoding;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class BitWriter implements ByteSource {
    private int type;
    private byte[] data;

    /**
     * Type 2 keeps the 16-bit value in a four-byte payload, so the record is already four-byte
     * aligned.
     */
    public BitWriter(short num) {
        this.type = 2;
        this.data = new byte[4];
        ByteUtils.writeInt16(this.data, num);
    }

    public BitWriter(int num) {
        this.type = 3;
        this.data = new byte[4];
        ByteUtils.writeInt32(this.data, num);
    }

    public BitWriter(float num) {
        this.type = 4;
        this.data = BinaryConverter.getBytesSingle(num);
    }

    public BitWriter(double num) {
        this.type = 5;
        this.data = BinaryConverter.getBytesDouble(num);
    }

    /**
     * Type 64 stores the value as 64-bit ticks in an eight-byte payload, which tryGetTime reads
     * back through tryGetLong.
     */
    public BitWriter(DateTimeValue dateTime) {
        DateTimeValue dateTime2 = DateTimeValue.ofTicks(0L).copy();
        this.type = 64;
        this.data = new byte[8];
        DateTimeValue obj = dateTime.copy();
        if (DateTimeValue.differs(dateTime, dateTime2)) {
            obj.assign(dateTime2);
        }
        ByteUtils.writeInt64(this.data, obj.toTicks());
    }

    /**
     * Type 11 writes 65535 for true and 0 for false; tryGetBoolean treats any nonzero value as
     * true.
     */
    public BitWriter(boolean flag) {
        this.type = 11;
        this.data = new byte[4];
        ByteUtils.writeInt32(this.data, flag ? 65535 : 0);
    }

    public BitWriter(String str) {
        this(str, true);
    }

    /**
     * Type 31 encodes UTF-16 (code page 1200) and type 30 encodes code page 1251. The payload is a
     * uint32 character count that includes a terminator, followed by a zero-filled buffer holding
     * the encoded text. The count is written before len is rounded up to even, so "ab" writes 3;
     * for type 31 it then gets an 8-byte buffer, with 4 bytes of text and 4 zero bytes for the
     * terminator and padding.
     */
    public BitWriter(String str, boolean flag) {
        int len = str.length() + 1;
        BufferStream ms = new BufferStream();
        RecordWriter w = new RecordWriter(ms);
        w.writeUInt32(len & 4294967295L);
        if (len % 2 == 1) {
            len++;
        }
        byte[] buf;
        if (flag) {
            this.type = 31;
            buf = new byte[len * 2];
            byte[] arr2 = TextEncoding.getEncoding(1200).encode(str);
            SystemArray.copyElements(SystemArray.wrap(arr2), SystemArray.wrap(buf), arr2.length);
        } else {
            this.type = 30;
            buf = new byte[len];
            byte[] arr = TextEncoding.getEncoding(1251).encode(str);
            SystemArray.copyElements(SystemArray.wrap(arr), SystemArray.wrap(buf), arr.length);
        }
        w.writeBytes(buf);
        w.flush();
        this.data = ms.toArray();
    }

    /**
     * Wraps raw bytes under any type code and pads the payload with zeros to a multiple of four;
     * the writer and stream are disposed in finally blocks even when writing fails.
     */
    public BitWriter(int num, byte[] bytes) {
        this.type = num;
        BufferStream ms = new BufferStream();
        try {
            RecordWriter w = new RecordWriter(ms);
            try {
                w.writeBytes(bytes);
                writePadding(ms, w);
                this.data = ms.toArray();
            } finally {
                if (w != null) {
                    w.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Parses a record in the getBytes layout: the type comes from the first two bytes, and the
     * payload starts at offset 4, after the reserved word. The input must hold at least those four
     * header bytes.
     */
    public BitWriter(byte[] bytes) {
        this.type = ByteUtils.readUInt16Le(bytes, 0);
        this.data = ByteUtils.copyBytes(bytes, 4, bytes.length - 4);
    }

    /**
     * Type 65 keeps a copy of the prefixed string's bytes, which tryGetBlob turns back into a
     * PrefixedUnicodeString.
     */
    public BitWriter(PrefixedUnicodeString unicodeString) {
        this.type = 65;
        byte[] raw = unicodeString.getBytes();
        this.data = ByteUtils.copyBytes(raw, 0, raw.length);
    }

    @Override
    public final byte[] getBytes() {
        BufferStream ms = new BufferStream();
        try {
            RecordWriter w = new RecordWriter(ms);
            try {
                // The type is masked to 16 bits and followed by a zero word, and padding keeps the
                // whole record a multiple of four bytes; for example, a 6-byte payload gives 4 + 6
                // + 2 = 12 bytes.
                w.writeUInt16(this.type & 65535);
                w.writeUInt16(0);
                w.writeBytes(this.data);
                writePadding(ms, w);
                w.flush();
                return ms.toArray();
            } finally {
                if (w != null) {
                    w.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    // Appends zero bytes up to the next multiple of four.
    private void writePadding(BufferStream bufferStream, RecordWriter binaryWriter) {
        // The outer modulo turns a length already on a boundary into zero padding: a length of 10
        // gives (4 - 2) % 4 = 2 bytes, and a length of 12 gives 0.
        int count = (4 - ((int) bufferStream.getLength()) % 4) % 4;
        if (count > 0) {
            binaryWriter.writeBytes(new byte[count]);
        }
    }

    public final boolean tryGetShort(short[] num) {
        if (this.type == 2) {
            num[0] = ByteUtils.readInt16Le(this.data, 0);
            return true;
        }
        num[0] = 0;
        return false;
    }

    public final boolean tryGetInt(int[] num) {
        if (this.type == 3) {
            num[0] = ByteUtils.readInt32Le(this.data, 0);
            return true;
        }
        num[0] = 0;
        return false;
    }

    /**
     * Accepts a two-byte payload as well as the four-byte one the boolean constructor writes,
     * reading whichever width the payload has.
     */
    public final boolean tryGetBoolean(boolean[] flag) {
        if (this.type != 11) {
            flag[0] = false;
            return false;
        } else if (this.data.length == 2) {
            flag[0] = ByteUtils.readUInt16Le(this.data, 0) != 0;
            return true;
        } else {
            flag[0] = ByteUtils.readUInt32Le(this.data, 0) != 0;
            return true;
        }
    }

    public final boolean tryGetFloat(float[] num) {
        if (this.type == 4) {
            num[0] = BinaryConverter.readSingle(this.data, 0);
            return true;
        }
        num[0] = 0.0f;
        return false;
    }

    public final boolean tryGetDouble(double[] num) {
        if (this.type == 5) {
            num[0] = BinaryConverter.readDouble(this.data, 0);
            return true;
        }
        num[0] = 0.0d;
        return false;
    }

    /**
     * Reads the stored ticks through tryGetLong. It returns false for any type other than 64, and
     * also when building a time from the ticks throws, in which case the exception is caught.
     */
    public final boolean tryGetTime(DateTimeValue[] dateTime) {
        DateTimeValue.ofTicks(0L).assign(dateTime[0]);
        if (this.type != 64) {
            return false;
        }
        long[] num = {0};
        boolean found = tryGetLong(num);
        long ticks = num[0];
        if (!found) {
            return false;
        }
        try {
            DateTimeValue.ofTicks(ticks).assign(dateTime[0]);
            return true;
        } catch (RuntimeException ex) {
            CommonUtil.ignoreException(ex);
            return false;
        }
    }

    public final boolean tryGetLong(long[] num) {
        if (this.type == 64) {
            // The low word is masked to 32 bits so that sign extension cannot set the high bits
            // before the two halves are ORed together.
            long low = ByteUtils.readUInt32Le(this.data, 0) & 4294967295L;
            long high = ByteUtils.readUInt32Le(this.data, 4) << 32;
            num[0] = low | high;
            return true;
        }
        num[0] = 0;
        return false;
    }

    /**
     * Types other than 30 and 31 give false and an empty string. codePage is used only for type
     * 30, because type 31 is always decoded as UTF-16. Decoding skips the 4-byte count prefix and
     * cuts the text at the first NUL, which drops the terminator and padding.
     */
    public final boolean tryGetString(String[] str, int codePage) {
        if (this.type != 30 && this.type != 31) {
            str[0] = StringUtil.EMPTY;
            return false;
        }
        int effectivePage = codePage;
        if (this.type == 31) {
            effectivePage = 1200;
        }
        try {
            String decoded = TextEncoding.getEncoding(effectivePage).decode(this.data, 4, this.data.length - 4);
            int index = StringUtil.indexOfChar(decoded, (char) 0);
            str[0] = index < 0 ? decoded : StringUtil.substring(decoded, 0, index);
            return true;
        } catch (RuntimeException ex) {
            CommonUtil.ignoreException(ex);
            str[0] = StringUtil.EMPTY;
            return false;
        }
    }

    final boolean tryGetBlob(PrefixedUnicodeString[] unicodeString) {
        if (this.type == 65) {
            unicodeString[0] = new PrefixedUnicodeString(this.data);
            return true;
        }
        unicodeString[0] = null;
        return false;
    }

    /**
     * Type 65, and any other code set through the raw-bytes constructor, counts as unsupported
     * here, even though getBytes still writes it.
     */
    public final boolean isSupported() {
        return this.type == 30 || this.type == 31 || this.type == 2 || this.type == 3 || this.type == 64 || this.type == 11 || this.type == 4 || this.type == 5;
    }
}
