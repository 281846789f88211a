package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.StringComparison;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.FileOperations;

/**
 * Provides utility methods for stream I/O, byte manipulation,
 * hex conversion, and alignment.
 */
public final class StreamUtils {

    private static final char[] SEMICOLON_CHARS = new char[]{';'};
    private static final char[] COMMA_CHARS = new char[]{','};
    private static final char[] HEX_DIGITS = new char[]{
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * A shared zero-length array, so callers can hand it out without allocating.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Writes a signed 32-bit integer to a byte array in little-endian format.
     *
     * @param value The 32-bit value.
     * @param dst The destination byte array.
     * @param dstOffset The offset in the array.
     */
    public static void writeInt32LittleEndian(int value, byte[] dst, int dstOffset) {
        // Writes the lowest byte first, so 0x12345678 becomes 78 56 34 12. dstOffset + 3 must be
        // within dst.
        for (int i = 0; i < 4; i++) {
            dst[dstOffset + i] = (byte)value;
            value >>= 8;
        }
    }

    /**
     * Checks if a value is odd.
     *
     * @param value The value to check.
     * @return true if the value is odd.
     */
    public static boolean isOdd(long value) {
        // Testing the low bit also works for negatives, so -3 counts as odd.
        return (value & 1) != 0;
    }

    /**
     * Divides and rounds up: ceil(src / div).
     *
     * @param src The dividend.
     * @param div The divisor.
     * @return The quotient rounded up.
     */
    public static int divideRoundUp(long src, int div) {
        // This is the true ceiling only for non-negative src and positive div; for example, 10 / 4
        // gives 3. A div of 0 throws ArithmeticException.
        long result = src / div;
        if (src % div != 0) result++;
        return (int) result;
    }

    /**
     * Rounds up a number to the next multiple.
     *
     * @param src The value to round up.
     * @param align The alignment boundary.
     * @return The aligned value.
     */
    public static int roundUpToMultiple(long src, int align) {
        // Exact multiples stay as they are, so 8 with align 4 gives 8 and 10 gives 12.
        return divideRoundUp(src, align) * align;
    }

    /**
     * Aligns a stream position to a specified boundary.
     *
     * @param stream The output sink.
     * @param align The alignment boundary in bytes.
     */
    public static void alignStreamPosition(OutputSink stream, int align) {
        int pos = (int) roundUpToMultiple(stream.getPosition(), align);

        // The stream is extended first so that the new position lies inside it; for example,
        // position 13 with align 8 moves to 16.
        if (stream.getLength() < pos) {
            stream.setLength(pos);
        }

        stream.setPosition(pos);
    }

    /**
     * Peeks bytes from a stream without advancing the position.
     *
     * @param stream The output sink.
     * @param nextBytesCount The number of bytes to read.
     * @return The bytes read.
     */
    public static byte[] peekBytes(OutputSink stream, int nextBytesCount) {
        long currentPos = stream.getPosition();
        // The count returned by read is ignored; if fewer bytes are available, the tail stays
        // zero. The position is restored either way.
        byte[] bytes = new byte[nextBytesCount];
        stream.read(bytes, 0, bytes.length);

        stream.setPosition(currentPos);
        return bytes;
    }

    /**
     * Copies the contents of source stream to destination stream.
     *
     * @param src Source stream
     * @param dst Destination stream
     */
    public static void copyStream(OutputSink src, OutputSink dst) {
        if (src == null) {
            throw new ArgumentNullException2("srcStream");
        }
        if (dst == null) {
            throw new ArgumentNullException2("dstStream");
        }

        // Copies in 4096-byte chunks from the current source position until read returns 0 or
        // less; neither stream is rewound.
        byte[] buffer = new byte[4096];
        int count;
        while (true) {
            count = src.read(buffer, 0, buffer.length);
            if (count <= 0) {
                break;
            }
            dst.write(buffer, 0, count);
        }
    }

    /**
     * Gets the byte array representing the stream. Should be used only for small streams.
     *
     * @param srcStream Source stream
     * @return Reads and returns bytes array
     */
    public static byte[] readStreamFully(OutputSink srcStream) {
        if (srcStream == null) {
            throw new ArgumentNullException2("srcStream");
        }

        // The array is sized from the length, and the source is rewound to 0, so the whole stream
        // is read whatever its prior position.
        int length = (int) srcStream.getLength();
        byte[] bytes = new byte[length];
        ByteStream dstStream = new ByteStream(bytes);
        try {
            srcStream.setPosition(0);
            copyStream(srcStream, dstStream);
        } finally {
            dstStream.dispose();
        }

        return bytes;
    }

    /**
     * Reads entire file as byte array.
     *
     * @param fileName File path
     * @return Reads and returns bytes array
     */
    public static byte[] readFileBytes(String fileName) {
        // The file stream is disposed even when reading throws.
        OutputSink fileStream = FileOperations.openFileReader(fileName);
        try {
            return readStreamFully(fileStream);
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    /**
     * The caller owns the returned stream and must dispose it.
     */
    public static OutputSink openNoImagePng() {
        return FontDirectories.openResource("Aspose.Resources.NoImage.png");
    }

    public static byte[] getNoImageBytes() {
        OutputSink imageStream = openNoImagePng();
        try {
            return readStreamFully(imageStream);
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }
    }

    /**
     * Returns true if the string is neither null nor empty.
     *
     * @param val string
     * @return true if the string is neither null nor empty
     */
    public static boolean isNotEmpty(String val) {
        return val != null && val.length() > 0;
    }

    /**
     * Any char above 127 fails the check; an empty string passes, and null throws
     * NullPointerException.
     */
    public static boolean isAscii(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 127)
                return false;
        }
        return true;
    }

    /**
     * Rounds the value to the nearest integer.
     *
     * @param value A number to be rounded.
     */
    public static int toIntTruncated(double value) {
        // Rounds half to even, so 2.5 gives 2, 3.5 gives 4, and -2.5 gives -2.
        return (int) MathOps.roundHalfEven(value);
    }

    /// <summary>
    /// Determines whether value starts with the characters in a specified string.
    /// </summary>
    /// <param name="value">String to seek.</param>
    /// <param name="subString">String to compare.</param>
    /// <param name="ignoreCase">
    /// true to ignore case during the comparison; otherwise, false.
    /// </param>
    public static boolean startsWith(String value, String subString, boolean ignoreCase) {
        if (ignoreCase) {
            value = Strings.toLower(value);
            subString = Strings.toLower(subString);
        }

        return Strings.indexOf(value, subString) == 0;
    }

    /// <summary>
    /// Gets the hex string from bytes.
    /// </summary>
    /// <param name="arr">The bytes array.</param>
    /// <param name="fromIndex">The start index from bytes array.</param>
    /// <param name="count">Specifies length of bytes that will be converting to hex value.</param>
    /// <returns>Hex string from bytes.</returns>
    public static String toHexString(byte[] arr, int fromIndex, int count, boolean reverseOrder) {
        StringBuilderWrapper sb = new StringBuilderWrapper(count * 2);
        // With reverseOrder, reading starts at the last byte and walks backward, so {0x12, 0x34}
        // gives "3412". The range fromIndex to fromIndex + count - 1 must be within arr, and a
        // count of 0 gives "".
        int step = reverseOrder ? -1 : 1;
        if (reverseOrder)
            fromIndex += count - 1;

        for (int i = 0; i < count; i++) {
            int index = arr[fromIndex];
            sb.append(toHexChars((byte) index));
            fromIndex += step;
        }

        return sb.toString();
    }

    public static char[] toHexChars(byte b) {
        char[] chars = new char[2];
        // Masking with 0xFF stops a negative byte from sign-extending, so (byte) 0xAB gives "AB"
        // in uppercase.
        chars[0] = HEX_DIGITS[((int) b & 0xFF) >> 4 & 0x0F];
        chars[1] = HEX_DIGITS[(int) b & 0xFF & 0x0F];
        return chars;
    }

    public static String toHexString(byte[] arr) {
        return toHexString(arr, 0, arr.length, false);
    }

    /// <summary>
    /// Compares two strings without sensitive to case.
    /// </summary>
    public static boolean stringEquals(String s1, String s2) {
        return StringComparison.equalsIgnoreCase(s1, s2);
    }

    /// <summary>
    /// Creates boolean array from a byte.
    /// </summary>
    public static boolean[] toBitArray(byte b) {
        boolean[] arr = new boolean[8];
        for (int i = 0; i < arr.length; i++) {
            int x = b & 0xFF;
            // Element 0 holds the least significant bit, so 0x05 gives true, false, true, followed
            // by false for the rest.
            arr[i] = (x & (1 << i)) != 0;
        }
        return arr;
    }
}
