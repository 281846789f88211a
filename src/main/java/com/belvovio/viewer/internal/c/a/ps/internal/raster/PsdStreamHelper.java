/*
 * Static helpers for PSD-style binary fields on a StreamContainer2. They cover Pascal strings with
 * one length byte, blocks and UTF-16 strings prefixed by a 4-byte big-endian count, fixed-width
 * ASCII or Latin-1 fields, and row and sample size arithmetic. Stream reads go through readBytes,
 * which rejects negative or oversized lengths before allocating and requires one read call to
 * return every byte. UTF-16 text is stored big-endian, so the helpers reverse each two-byte unit
 * around the "utf-16" encoding.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.text.Encodings;

public class PsdStreamHelper {

    /**
     * The longest string whose length still fits in the single length byte.
     */
    static final int MAX_PASCAL_LENGTH = 255;
    public static final int DEFAULT_BUFFER_SIZE = 512;
    private static final EncodingBase LATIN1_ENCODING = Encodings.getEncoding("Latin1");

    /**
     * A null value passes; only strings longer than 255 chars are rejected.
     */
    public static void validatePascalString(String value) {
        if (value != null && value.length() > MAX_PASCAL_LENGTH) {
            throw new ImageException(StringFormatter.format("The pascal string cannot exceed {0} characters",
                    new Object[]{MAX_PASCAL_LENGTH}));
        }
    }

    /**
     * Size + 2 byte char data
     */
    public static int getUtf16StringSize(String s) {
        // The 4 bytes hold the char-count prefix that precedes the encoded text.
        int result = 4;
        if (s != null) {
            result += Encodings.getEncoding("utf-16").getByteCount(s);
        }
        return result;
    }

    public static byte[] readBytes(StreamContainer2 streamContainer, long length) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        // The length is validated before the cast to int, so a negative or too-large value throws
        // instead of being silently truncated.
        validateArrayLength(length);
        byte[] bytes = new byte[(int) length];
        // A single read call must return every byte; a short read is an error.
        if (streamContainer.read(bytes) != length) {
            throw new ImageException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return bytes;
    }

    public static String decodeLatin1(byte[] bytes, int offset, int length) {
        return LATIN1_ENCODING.getString(bytes, offset, length);
    }

    /**
     * Always writes exactly len bytes, truncating or padding with spaces; "ab" with len 4 gives
     * 'a', 'b', ' ', ' '. An empty string skips the fill and writes len zero bytes.
     */
    public static void writeFixedString(StreamContainer2 container, String s, int len) {
        int count = MathUtils.min(s.length(), len);
        byte[] bytes = new byte[len];
        if (!StringFormatter.isNullOrEmpty(s)) {
            byte[] s_bytes = LATIN1_ENCODING.getBytes(s);
            for (int i = 0; i < len; i++) {
                bytes[i] = i < count ? s_bytes[i] : (byte) ' ';
            }
        }
        container.write(bytes);
    }

    public static String readFixedString(StreamContainer2 container, int len) {
        byte[] bytes = new byte[len];
        if (container.read(bytes) != len) {
            throw new ImageException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return Encodings.getEncoding("us-ascii").getString(bytes, 0, len);
    }

    public static String readPascalString(StreamContainer2 container) {
        // A negative result from readByte is taken as the end of the stream.
        int len = container.readByte();
        if (len < 0) {
            throw new ImageException("Cannot load data. There is not enough bytes to read from stream.");
        }
        int paddedLen = len;
        // The text is padded so that the length byte plus text is a multiple of 4. len 5 reads 7
        // bytes (8 in total); len 3 reads exactly 3.
        if ((len + 1) % 4 != 0) {
            paddedLen += 4 - (len + 1) % 4;
        }
        byte[] bytes = new byte[paddedLen];
        if (container.read(bytes) != paddedLen) {
            throw new ImageException("Cannot load data. There is not enough bytes to read from stream.");
        }
        // Only the first len bytes are decoded; padding is dropped.
        return Encodings.getEncoding("us-ascii").getString(bytes, 0, len);
    }

    public static String readPascalStringPadToEven(StreamContainer2 container) {
        // For example, a 4-char string occupies 5 bytes, so one more byte is read and discarded.
        String s = readPascalStringRaw(container);

        // The string should be padded so that its total length (including the length byte) is even; a null string occupies two bytes.
        if (s.length() % 2 == 0) {
            container.readByte();
        }

        return s;
    }

    /**
     * Reads the length byte and exactly that many bytes, with no padding.
     */
    public static String readPascalStringRaw(StreamContainer2 container) {
        int len = container.readByte();
        if (len < 0) {
            throw new ImageException("Cannot load data. There is not enough bytes to read from stream.");
        }
        byte[] bytes = new byte[len];
        if (container.read(bytes) != len) {
            throw new ImageException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return Encodings.getEncoding("us-ascii").getString(bytes, 0, len);
    }

    public static int getPascalStringSize(String s) {
        // One length byte plus one byte per char, with no padding.
        return 1 + s.length();
    }

    /**
     * Writes the pascal string (one byte length [x] and x number of bytes).
     *
     * @return number of bytes written
     */
    public static int writePascalString(StreamContainer2 container, String s) {
        if (s == null) {
            s = StringFormatter.EMPTY;
        }
        byte[] bytes = Encodings.getEncoding("us-ascii").getBytes(s);

        // Output is capped at 255 bytes. A 300-char string writes 0xFF followed by 255 bytes and
        // returns 256.
        int utf8lengthLimited = bytes.length;
        utf8lengthLimited = MathUtils.min(MAX_PASCAL_LENGTH, utf8lengthLimited);
        container.writeByte((byte) utf8lengthLimited);
        container.write(bytes, 0, utf8lengthLimited);

        return utf8lengthLimited + 1;
    }

    /**
     * Writes the pascal bytes (one byte length [x] and x number of bytes).
     *
     * @return number of bytes written
     */
    public static int writePascalBytes(StreamContainer2 container, byte[] data) {
        if (data == null) {
            data = new byte[0];
        }
        int utf8lengthLimited = data.length;
        // Same 255-byte cap as writePascalString, applied to raw bytes.
        utf8lengthLimited = MathUtils.min(MAX_PASCAL_LENGTH, utf8lengthLimited);
        container.writeByte((byte) utf8lengthLimited);
        container.write(data, 0, utf8lengthLimited);

        return utf8lengthLimited + 1;
    }

    /**
     * Reads a 4-byte big-endian length. A zero length sets longLength[0] and returns the next 4
     * bytes; otherwise it returns len bytes. A negative len fails in readBytes.
     */
    public static byte[] readBytesWithFlag(StreamContainer2 container, boolean longLength[]) {
        byte[] bytes = PsdStreamHelper.readBytes(container, 4);
        int len = BigEndianBytes.readInt(bytes, 0);
        longLength[0] = len == 0;
        if (longLength[0]) {
            bytes = PsdStreamHelper.readBytes(container, 4);
        } else {
            bytes = PsdStreamHelper.readBytes(container, len);
        }
        return bytes;
    }

    /**
     * Same zero-length rule as readBytesWithFlag, without reporting which branch was taken.
     */
    public static byte[] readSizedBytes(StreamContainer2 container) {
        byte[] bytes;
        int len = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
        if (len == 0) {
            bytes = PsdStreamHelper.readBytes(container, 4);
        } else {
            bytes = PsdStreamHelper.readBytes(container, len);
        }
        return bytes;
    }

    public static String readSizedAsciiString(StreamContainer2 container) {
        byte[] bytes = readSizedBytes(container);
        return Encodings.getEncoding("us-ascii").getString(bytes, 0, bytes.length);
    }

    public static String readUtf16StringFromStream(StreamContainer2 container) {
        // The prefix counts chars, so twice that many bytes are read; a negative count fails
        // validation in readBytes.
        long len = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
        byte[] bytes = PsdStreamHelper.readBytes(container, len * 2);

        // swap endianness
        for (int i = 0; i < len; i++) {
            byte b1 = bytes[i * 2];
            bytes[i * 2] = bytes[i * 2 + 1];
            bytes[i * 2 + 1] = b1;
        }
        return Encodings.getEncoding("utf-16").getString(bytes, 0, bytes.length);
    }

    public static String readUtf16StringAt(byte[] value, int offset) {
        int len = BigEndianBytes.readInt(value, offset);
        // The char count must fit in the bytes after the 4-byte prefix. With a 10-byte array at
        // offset 0, at most (10 - 0 - 4) / 2 = 3 chars are allowed.
        if (len < 0 || len > (value.length - offset - 4) / 2) {
            throw new ImageException("Cannot load data. There is not enough bytes to read from stream.");
        }
        byte[] bytes = new byte[len * 2];
        Array2.copy(value, offset + 4, bytes, 0, bytes.length);

        // swap endianness
        for (int i = 0; i < len; i++) {
            byte b1 = bytes[i * 2];
            bytes[i * 2] = bytes[i * 2 + 1];
            bytes[i * 2 + 1] = b1;
        }
        return Encodings.getEncoding("utf-16").getString(bytes, 0, bytes.length);
    }

    public static String readAsciiStringAt(byte[] value, int offset) {
        int len = BigEndianBytes.readShort(value, offset);
        // The 2-byte count must fit in the bytes that follow it.
        if (len < 0 || len > value.length - offset - 2) {
            throw new ImageException("Cannot load data. There is not enough bytes to read from stream.");
        }
        byte[] bytes = new byte[len];
        Array2.copy(value, offset + 2, bytes, 0, bytes.length);
        return Encodings.getEncoding("us-ascii").getString(bytes, 0, bytes.length);
    }

    public static String readUtf16String(byte[] value) {
        return readUtf16StringAt(value, 0);
    }

    /**
     * Used by readBytes to reject negative lengths and lengths above the stated cap before an
     * array is created.
     */
    public static void validateArrayLength(long len) {
        if (len < 0) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Byte array cannot have a negative length.");
        } else if (len > 2147483591L) {
            throw new OutOfMemoryException("Byte array cannot exceed 2,147,483,591 in length.");
        }
    }

    public static int getRowByteCount(Size2 imageSize, int bitsPerSample) {
        switch (bitsPerSample) {
            case 1:
                // One-bit rows pack 8 pixels per byte and round up; width 10 gives 2 bytes.
                return (imageSize.getWidth() + 7) / 8;
            default: {
                // Other depths use width times bytes per sample, for one channel; width 10 at 16
                // bits gives 20. Unsupported depths throw from getBytesPerSample.
                int bytesPerSample = PsdStreamHelper.getBytesPerSample(bitsPerSample);
                return imageSize.getWidth() * bytesPerSample;
            }
        }
    }

    public static int getBytesPerSample(int bits) {
        switch (bits) {
            // One-bit data is counted as one byte per sample here, unlike the packed row size in
            // getRowByteCount.
            case 1:
            case 8:
                return 1;
            case 16:
                return 2;
            case 24:
                return 3;
            case 32:
                return 4;
            default:
                throw new ArgumentException("Invalid bit depth.");
        }
    }

    public static byte[] toBigEndianUtf16(String s) {
        byte[] bytes = new byte[s.length() * 2];
        // Each char is encoded separately and its two output bytes are stored in swapped order, so
        // the result always has two bytes per char.
        for (int i = 0; i < s.length(); i++) {
            byte[] b = Encodings.getEncoding("utf-16").getBytes(new char[]{s.charAt(i)});
            bytes[i * 2] = b[1];
            bytes[i * 2 + 1] = b[0];
        }
        return bytes;
    }

    public static byte[] toPascalUtf16(String s) {
        if (s == null) {
            s = StringFormatter.EMPTY;
        }
        byte[] bytes = toBigEndianUtf16(s);

        // Two zero bytes pad an odd char count so the total is a multiple of 4: "abc" gives 4 + 6
        // + 2 = 12 bytes and "ab" gives 4 + 4 = 8.
        boolean isEvenLength = s.length() % 2 == 0;
        byte[] data = new byte[4 + bytes.length + (isEvenLength ? 0 : 2)];
        // The prefix is the char count, not the byte count.
        System.arraycopy(BigEndianBytes.intToBytes(s.length()), 0, data, 0, 4);
        System.arraycopy(bytes, 0, data, 4, bytes.length);
        return data;
    }

    public static byte[] toUtf16WithBom(String s) {
        byte[] bytes = toBigEndianUtf16(s);
        byte[] data = new byte[2 + bytes.length];
        // FE FF is the big-endian UTF-16 byte order mark.
        data[0] = (byte) 0xFE;
        data[1] = (byte) 0xFF;
        Array2.copy(bytes, 0, data, 2, bytes.length);
        return data;
    }

    /**
     * Writes the char-count prefix and the swapped UTF-16 bytes, with no padding, unlike
     * toPascalUtf16.
     */
    public static void writeUtf16String(StreamContainer2 container, String s) {
        if (s == null) {
            s = StringFormatter.EMPTY;
        }

        container.write(BigEndianBytes.intToBytes(s.length()));

        byte[] bytes = new byte[s.length() * 2];
        for (int i = 0; i < s.length(); i++) {
            byte[] b = Encodings.getEncoding("utf-16").getBytes(new char[]{s.charAt(i)});
            bytes[i * 2] = b[1];
            bytes[i * 2 + 1] = b[0];
        }

        container.write(bytes);
    }

    // clamps the value into the [min, max] range
    public static double clamp(double value, double min, double max) {
        // If min exceeds max, the result is max; clamp(5, 0, 3) returns 3.
        return MathUtils.min(MathUtils.max(value, min), max);
    }

    public static byte[] toAsciiBytes(String s) {
        if (s == null) {
            s = StringFormatter.EMPTY;
        }
        return Encodings.getEncoding("us-ascii").getBytes(s);
    }

    /**
     * Format 1 reads a 4-byte big-endian length and format 2 an 8-byte one; any other format
     * throws.
     */
    public static long readLengthByFormat(StreamContainer2 container, int format) {
        long len;
        switch (format) {
            case 1:
                len = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
                break;
            case 2:
                len = BigEndianBytes.readLong(PsdStreamHelper.readBytes(container, 8), 0);
                break;
            default:
                throw new ImageException("Unsupported format");
        }
        return len;
    }
}
