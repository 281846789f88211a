/*
 * Static helpers with no shared state, grouped into number arithmetic, AsyncStream positioning and
 * copying, string checks, hex formatting and small array conversions. readAllBytes relies on
 * copyStream, and loadFileBytes relies on readAllBytes. Each helper that opens or wraps a stream
 * disposes of it in a finally block.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.common.platform.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.platform.runtime.exceptions.ArgumentNullException3;

public class PdfStrings {

    private static final char[] SEMICOLON = {';'};
    private static final char[] COMMA = {','};
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Writes the low byte first. For example, 0x01020304 becomes 04 03 02 01. Each cast keeps only
     * the low 8 bits, so the sign carried in by the shift never matters.
     */
    public static void writeInt32LE(int value, byte[] buffer, int offset) {
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) value;
            value >>= 8;
        }
    }

    public static boolean isOdd(long value) {
        // Tests bit 0 only, so negative values work too: -3 is odd.
        return (value & 0x1) != 0;
    }

    /**
     * Rounds the quotient up when a remainder is left. For example, value 10 with divisor 4 gives
     * 2 remainder 2, so the result is 3.
     */
    public static int divideRoundUp(long value, int divisor) {
        long quotient = value / divisor;
        long remainder = value % divisor;
        return (int) (remainder == 0 ? quotient : quotient + 1);
    }

    public static int roundUpToMultiple(long value, int multiple) {
        // For example, 10 with multiple 4 gives 3 times 4, which is 12; an exact multiple such as
        // 8 stays 8.
        return divideRoundUp(value, multiple) * multiple;
    }

    public static void alignStream(AsyncStream stream, int alignment) {
        int alignedPosition = roundUpToMultiple(stream.getPosition(), alignment);
        // The stream is lengthened first so the aligned position is inside it before seeking. For
        // example, at position 10 with alignment 4, the stream becomes at least 12 long and ends
        // at position 12.
        if (stream.getLength() < alignedPosition) {
            stream.setLength(alignedPosition);
        }
        stream.setPosition(alignedPosition);
    }

    public static byte[] readBytesKeepPosition(AsyncStream stream, long count) {
        long originalPosition = stream.getPosition();
        byte[] buffer = new byte[(int) count];
        stream.read(buffer, 0, buffer.length);
        // Puts the stream back where it was, so the caller reads the same bytes again next.
        stream.setPosition(originalPosition);
        return buffer;
    }

    public static void copyStream(AsyncStream source, AsyncStream destination) {
        if (source == null) {
            throw new ArgumentNullException3("srcStream");
        } else if (destination == null) {
            throw new ArgumentNullException3("dstStream");
        }

        byte[] buffer = new byte[4096];
        int count;
        // Copies in 4096-byte chunks until read returns 0 or less.
        while ((count = source.read(buffer, 0, buffer.length)) > 0) {
            destination.write(buffer, 0, count);
        }
    }

    public static byte[] readAllBytes(AsyncStream srcStream) {
        if (srcStream == null) {
            throw new ArgumentNullException3("srcStream");
        }

        // The buffer is sized to the stream's full length, and the stream is rewound to 0 before
        // copying. Because the BufferStream writes into that same array, the returned buffer holds
        // the copied bytes.
        byte[] buffer = new byte[(int) srcStream.getLength()];
        BufferStream dstStream = new BufferStream(buffer);
        try {
            srcStream.setPosition(0);
            copyStream(srcStream, dstStream);
            return buffer;
        } finally {
            if (dstStream != null) {
                dstStream.dispose();
            }
        }
    }

    public static byte[] loadFileBytes(String name) {
        FileStream2 stream = FileUtils.openReadStream(name);
        try {
            return readAllBytes(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isAscii(String value) {
        // An empty string counts as ASCII, and a null string fails on value.length().
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    public static void checkNotEmpty(String value, String paramName) {
        if (!isNotEmpty(value)) {
            throw new ArgumentException2("The argument cannot be null or empty string.", paramName);
        }
    }

    public static int toRoundedInt(double value) {
        return TypeUtil.toInt(MathUtils.roundHalfEven(value), 14);
    }

    public static boolean compareStrings(String value1, String value2, boolean ignoreCase) {
        if (ignoreCase) {
            value1 = StringUtil.toLower(value1);
            value2 = StringUtil.toLower(value2);
        }

        // Returns true when value1 sorts at or after value2, not only when they are equal. With
        // ignoreCase both strings are lowercased first.
        return StringUtil.compare(value1, value2) >= 0;
    }

    public static boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
    }

    public static String bytesToHex(byte[] ba, int offset, int length, boolean reverseOrder) {
        MutableString hex = new MutableString(length * 2);

        int i;
        int step;
        // With reverseOrder the walk starts at the last byte of the range and steps backward. For
        // example, bytes 12 AB give "12AB", or "AB12" reversed.
        if (reverseOrder) {
            i = offset + length - 1;
            step = -1;
        } else {
            i = offset;
            step = 1;
        }

        for (int j = 0; j < length; j++) {
            // get hex representation of the byte
            char[] hexs = byteToHexChars(ba[i]);
            hex.append(hexs);

            i += step;
        }

        return hex.toString();
    }

    public static char[] byteToHexChars(byte b) {
        char[] hexs = new char[2];
        // Masking with 0xFF stops a negative byte from sign-extending. For example, byte -1
        // becomes 0xFF, which gives "FF"; the digits are always uppercase.
        hexs[0] = HEX_DIGITS[((b & 0xFF) >> 4) & 0x0F];
        hexs[1] = HEX_DIGITS[(b & 0xFF) & 0x0F];
        return hexs;
    }

    public static String toHexString(byte[] ba) {
        return bytesToHex(ba, 0, ba.length, false);
    }

    public static boolean equalsIgnoreCase(String string1, String string2) {
        return string1.equalsIgnoreCase(string2);
    }

    public static boolean isWithinTolerance(SizeF2 size1, SizeF2 size2, double delta) {
        if ((MathUtils.abs(size1.getWidth() - size2.getWidth()) <= delta
                && MathUtils.abs(size1.getHeight() - size2.getHeight()) <= delta)) {
            return true;
        }

        // The second test compares each size with the other's sides swapped, so a 100x50 size
        // matches 50x100 even when delta is 0.
        if (MathUtils.abs(size1.getWidth() - size2.getHeight()) <= delta
                && MathUtils.abs(size1.getHeight() - size2.getWidth()) <= delta) {
            return true;
        }

        return false;
    }

    public static boolean[] byteToBits(byte number) {
        boolean[] result = new boolean[8];
        for (int i = 0; i < result.length; i++) {
            // Index 0 holds the least significant bit. For example, 5 gives true, false, true,
            // then five false values.
            result[i] = ((number & 0xFF) & (1 << i)) != 0;
        }

        return result;
    }

    public static Byte[] boxBytes(byte[] data) {
        Byte[] result = new Byte[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = data[i];
        }

        return result;
    }

    public static long[] toLongArray(ItemList<Long> items) {
        long[] result = new long[items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = items.get_Item(i);
        }

        return result;
    }

    public static byte[] normalizeImageHeader(StyleGuid image) {
        byte[] data = image.toByteArray();
        // reverse the byte order of the leading 4-, 2- and 2-byte fields
        SystemArray.reverse(SystemArray.wrap(data), 0, 4);
        // The data needs at least 8 bytes. For example, bytes 00 01 02 03 04 05 06 07 become 03 02
        // 01 00 05 04 07 06, and later bytes are left unchanged.
        SystemArray.reverse(SystemArray.wrap(data), 4, 2);
        SystemArray.reverse(SystemArray.wrap(data), 6, 2);
        return data;
    }

    public static boolean hasRemaining(BinaryReader stream, int length) {
        // Compares length with the bytes between the base stream's position and its end.
        return length <= stream.getBaseStream().getLength() - stream.getBaseStream().getPosition();
    }
}
