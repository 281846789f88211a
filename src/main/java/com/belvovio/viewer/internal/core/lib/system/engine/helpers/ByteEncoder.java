package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.engine.arrays.StringExtensions;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.drawing.support.PlatformFonts;
import com.belvovio.viewer.internal.drawing.support.StringComparer;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentNullException3;

public class ByteEncoder {
    private static final char[] semicolons = {';'};
    private static final char[] commas = {','};
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Writes {@code v} into four bytes of {@code b}, least significant byte first.
     * 
     * @param v
     *            the value to convert
     * @param b
     *            the destination byte array
     * @param offset
     *            the index in the destination array at which conversion begins
     */
    public static void writeIntLittleEndian(int v, byte[] b, int offset) {
        // Each pass writes the low 8 bits and then shifts the next byte down. 0x12345678 becomes
        // 78 56 34 12, and b needs room at offset through offset + 3.
        for (int i = 0; i < 4; i++, v >>= 8) b[offset + i] = (byte) v;
    }

    /**
     * Returns {@code true} if {@code value} is odd and low bit is set to "1". Otherwise, returns {@code false}
     * if value is even.
     */
    public static boolean isOdd(long value) {
        // This works for negatives too: -3 & 1 is 1, whereas -3 % 2 would be -1.
        return (value & 1) != 0;
    }

    /**
     * Divides until quotient will be rounded up. So, 5/2 = 3
     */
    public static int divideRoundUp(long value, int divisione) {
        // A divisor of zero throws ArithmeticException. Quotients beyond int range wrap at the
        // final cast.
        long result = value / divisione;

        // If we have the value "5", dividing it by 4 will give us a result of 1,
        // but as the remainder will not be 0 we round the result up to 2.
        if (value % divisione != 0)
            result++;

        return (int) result;
    }

    /**
     * Rounds {@code value} to nearest up multiple.
     *
     * @param value
     *            the value to round
     * @param multiple
     *            the multiple to round up to
     */
    public static int roundUpToMultiple(long value, int multiple) {
        // For example, 10 with multiple 4 gives divideRoundUp 3, times 4 is 12. An exact multiple
        // like 8 stays 8.
        return divideRoundUp(value, multiple) * multiple;
    }

    /**
     * Moves the position of the stream up to the next multiple of {@code alignUpTo}. If the stream is shorter
     * than that position, its length is first set to it.
     * 
     * @param streamToPad
     *            the stream to pad
     * @param alignUpTo
     *            the multiple the position is aligned to
     */
    public static void alignStream(Stream2 streamToPad, int alignUpTo) {
        // For example, position 13 aligned to 8 becomes 16.
        int paddedPos = roundUpToMultiple(streamToPad.getPosition(), alignUpTo);
        // The stream is lengthened only when needed. A stream already longer than the padded
        // position keeps its length.
        if (streamToPad.getLength() < paddedPos) {
            streamToPad.setLength(paddedPos);
        }
        streamToPad.setPosition(paddedPos);
    }

    /**
     * Reads up to the number of bytes requested from the current position of the given stream into a new array
     * of that size, then restores the stream position.
     * 
     * @param stream
     *            the Stream to read from
     * @param bytesNeeded
     *            the number of bytes needed to return
     */
    public static byte[] peekBytes(Stream2 stream, int bytesNeeded) {
        long saved = stream.getPosition();
        byte[] tempBuffer = new byte[bytesNeeded];
        // A single read is made. Any array bytes it does not fill stay 0 when the stream has fewer
        // bytes left.
        stream.read(tempBuffer, 0, tempBuffer.length);
        // Restoring the saved position makes this a peek, so the stream must support seeking.
        stream.setPosition(saved);
        return tempBuffer;
    }

    /**
     * Copy as much as possible of one stream to another stream. The destination stream is not zeroed or reset to 0 before the copy.
     * 
     * @param srcStream
     *            The stream to copy from
     * @param dstStream
     *            The stream to copy to
     */
    public static void copyStream(Stream2 srcStream, Stream2 dstStream) {
        if (srcStream == null) {
            throw new ArgumentNullException3("srcStream");
        }
        if (dstStream == null) {
            throw new ArgumentNullException3("dstStream");
        }

        // Copying starts at the source's current position and stops when read returns 0 or less.
        byte[] buffer = new byte[4096];
        for (int bytes; (bytes = srcStream.read(buffer, 0, buffer.length)) > 0; )
            dstStream.write(buffer, 0, bytes);
    }

    /**
     * Reads the whole stream from its start into a new byte array of the stream's length.
     *
     * @param srcStream
     *           The stream to read from
     * @return the read byte array
     */
    public static byte[] toByteArray(Stream2 srcStream) {
        if (srcStream == null) {
            throw new ArgumentNullException3("srcStream");
        }

        byte[] result = new byte[(int)srcStream.getLength()];

        // The memory stream wraps result, so copyStream writes straight into the returned array.
        MemoryStream2 dstMemoryStream = new MemoryStream2(result);

        try {
            // Rewinding first copies the whole stream, wherever its position was.
            srcStream.setPosition(0L);
            copyStream(srcStream, dstMemoryStream);
            return result;
        } finally {
            if (dstMemoryStream != null) {
                dstMemoryStream.dispose();
            }
        }
    }

    public static Stream2 openNoImage() {
        // The caller owns the returned stream and must dispose it, as readNoImageBytes does.
        return PlatformFonts.loadResource("/com/belvovio/viewer/internal/c/a/t/private_/foundation/NoImage.png");
    }

    public static byte[] readNoImageBytes() {
        Stream2 stream = openNoImage();
        try {
            return toByteArray(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Indicates whether the specified string is neither null nor an empty string.
     *
     * @param value String value.
     *
     * @return Returns false if the value parameter is null or an empty string (""); otherwise, true.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isAscii(String value) {
        // A null value throws NullPointerException, and an empty string returns true.
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rounds argument to nearest int using round-to-even approach.
     */
    public static int roundToInt(double value) {
        return (int) MathHelper.roundToEven(value);
    }

    /**
     * Gets a value indicating whether {@code searchValue} occurs in {@code value}.
     * @param value The string to search in.
     * @param searchValue The string to search for.
     * @param ignoreCase Whether to ignore letter case.
     * @return {@code true} if {@code searchValue} was found.
     */
    public static boolean isAtLeast(String value, String searchValue, boolean ignoreCase) {
        if (ignoreCase) {
            value = StringExtensions.toUpper(value);
            searchValue = StringExtensions.toUpper(searchValue);
        }
        return StringExtensions.indexOfString(value, searchValue)>=0;
    }

    /**
     * Formats {@code bytes[offset:offset+count]} into hex.
     * If {@code reverse} is {@code true}, bytes are formatted from {@code offset+count-1} to {@code offset}, inclusive.
     */
    public static String formatHex(byte[] bytes, int offset, int count, boolean reverse) {
        // Each byte yields two hex characters, so count * 2 is the exact final length.
        TextBuilder sb = new TextBuilder(count * 2);

        int i = 0;
        int step = 1;
        if (reverse) {
            // For example, with offset 2 and count 3 in reverse, the bytes are read at 4, 3 and
            // then 2.
            offset += count - 1; // set to last item
            step = -1;
        }

        while (i < count) {
            char[] chars = toHexChars(bytes[offset]);
            sb.appendChars(chars);
            offset += step;
            i++;
        }

        return sb.toString();
    }

    public static char[] toHexChars(byte value) {
        char[] result = new char[2];
        // The mask stops sign extension. Byte 0xAB is -85, but (value & 0xFF) >> 4 gives 0xA, so
        // the result is "AB".
        result[0] = hexDigits[((value & 0xFF) >> 4) & 0xF];
        result[1] = hexDigits[value & 0xFF & 0xF];
        return result;
    }

    public static String toHexString(byte[] bytes) {
        return formatHex(bytes, 0, bytes.length, false);
    }

    /**
     * Compares two strings with {@code StringComparer.equalsIgnoreCase}.
     * @param x The first string.
     * @param y The second string.
     * @return the result of the comparison.
     */
    public static boolean stringEquals(String x, String y) {
        return StringComparer.equalsIgnoreCase(x, y);
    }

    public static boolean[] toBitArray(byte value) {
        boolean[] booleans = new boolean[8];
        for (int i = 0; i < booleans.length; i++)
            booleans[i] = ((value & 0xFF) & (1 << i)) != 0;

        return booleans;
    }
}
