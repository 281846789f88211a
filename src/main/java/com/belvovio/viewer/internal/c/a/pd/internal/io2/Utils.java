/*
 * Stateless static helpers used across the package: splitting strings into tokens and separators,
 * character-class tests, little-endian writes, stream copying, peeking and alignment, tick
 * conversion for DateTime, argument checks that throw the System-style exceptions, hex formatting
 * and small geometry tests. Several build on each other: alignStream uses roundUpToMultiple and
 * divideRoundUp, and toByteArray uses copyStream. loadNoImage and readFileBytes use toByteArray,
 * and each disposes the stream it opened in a finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontResources;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.StringComparisons;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Internal utility class.
 */

 public class Utils {
    /**
     * All purpose zero length byte array.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private static final char[] SEMICOLON_SEPARATOR = new char[] { ';' };

    private static final char[] COMMA_SEPARATOR = new char[] { ',' };

    /**
     * Tick offset added by fromTicks and subtracted by toTicks, so the two are inverses for
     * non-negative results.
     */
    private static final long EPOCH_TICKS = 504911232000000000L;

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
        'E', 'F' };

    private Utils() {
        // no-op
    }

    /**
     * Tokenizes s, keeping each non-blank separator as its own token: "a;b" with ';' gives "a",
     * ";", "b". Pieces that trim to empty are dropped, but kept pieces are not trimmed, so " a ;"
     * yields " a " and ";". Null or empty input gives an empty array.
     */
    public static String[] splitString(String s, char... separators) {
        if (!isNotNullOrEmpty(s)) {
            return new String[0];
        }
        GenericList<String> list = new GenericList<String>();
        for (int i = 0; i < s.length(); ) {
            int index = StringHelper.indexOfAny(s, separators, i);
            // A separator sits at the current position, so it is emitted alone and the scan steps
            // one character.
            if (index == i) {
                if (StringHelper.trim(StringHelper.substring(s, i, 1)).length() > 0) {
                    list.addItem(StringHelper.substring(s, i, 1));
                }
                i++;
            } else if (0 <= index) {
                if (StringHelper.trim(StringHelper.substring(s, i, index - i)).length() > 0) {
                    list.addItem(StringHelper.substring(s, i, index - i));
                }
                if (StringHelper.trim(StringHelper.substring(s, index, 1)).length() > 0) {
                    list.addItem(StringHelper.substring(s, index, 1));
                }
                i = index + 1;
            } else {
                // No separator remains, so the rest of the string is the last token.
                if (StringHelper.trim(StringHelper.substringFrom(s, i)).length() > 0) {
                    list.addItem(StringHelper.substringFrom(s, i));
                }
                break;
            }
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Reads the placeholder image into a byte array and disposes the stream even when reading
     * throws; a null stream makes toByteArray throw ArgumentNullException2.
     */
    public static byte[] loadNoImage() {
        Stream noImageStream = openNoImageStream();
        try {
            return toByteArray(noImageStream);
        } finally {
            if (noImageStream != null) {
                noImageStream.dispose();
            }
        }
    }

    public static Stream openNoImageStream() {
        return FontResources.openResource("Aspose.Html.Resources.NoImage.png");
    }

    /**
     * Writes the low byte first: 0x11223344 becomes 44 33 22 11 at offset to offset+3, which must
     * fit in data.
     */
    public static void writeIntLE(int value, byte[] data, int offset) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) value;
            value >>= 8;
        }
    }

    public static void writeUInt32(long value, Stream stream) {
        for (int i = 0; i < 4; i++) {
            stream.writeByte((byte) value);
            // Masking to 32 bits before shifting keeps bits above bit 31 out of the output, so
            // 0x1000000FF writes FF 00 00 00.
            value = (((value & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL);
        }
    }

    public static void writeAscii(String value, Stream stream) {
        for (int i = 0; i < value.length(); i++) {
            stream.writeByte((byte) value.charAt(i));
        }
    }

    public static boolean isOdd(long value) {
        return (value & 1L) != 0;
    }

    /**
     * Ceiling division for non-negative values: 10 and 4 give 2 with remainder 2, so the result is
     * 3. A zero divisor throws ArithmeticException, and the int cast keeps only the low 32 bits of
     * a larger quotient.
     */
    public static int divideRoundUp(long value, int divisor) {
        long result = value / divisor;
        if (value % divisor != 0) {
            result = result + 1;
        }
        return (int) result;
    }

    public static int roundUpToMultiple(long value, int divisor) {
        // E.g. 10 and 4 give 3 * 4 = 12, while 12 stays 12.
        return divideRoundUp(value, divisor) * divisor;
    }

    /**
     * Moves to the next multiple of alignment, growing the stream first if that lies past the end:
     * position 13 with alignment 4 gives 16, and a length of 13 becomes 16.
     */
    public static void alignStream(Stream stream, int alignment) {
        int pos = roundUpToMultiple(stream.getPosition(), alignment);
        if (stream.getLength() < pos) {
            stream.setLength(pos);
        }
        stream.setPosition(pos);
    }

    public static byte[] peekBytes(Stream stream, int count) {
        long savedPos = stream.getPosition();
        byte[] bytes = new byte[count];
        // The count returned by read is ignored, so when fewer bytes are available the tail of the
        // array stays 0.
        stream.read(bytes, 0, bytes.length);
        // Restoring the position lets the next real read see the same bytes.
        stream.setPosition(savedPos);
        return bytes;
    }

    public static void copyStream(Stream srcStream, Stream dstStream) {
        if (srcStream == null) {
            throw new ArgumentNullException2("srcStream");
        }
        if (dstStream == null) {
            throw new ArgumentNullException2("dstStream");
        }

        byte[] buffer = new byte[4096];
        int bytesRead;
        // Copies from each stream's current position in 4096-byte chunks until read returns 0 or
        // less; neither stream is rewound or disposed.
        while ((bytesRead = srcStream.read(buffer, 0, buffer.length)) > 0) {
            dstStream.write(buffer, 0, bytesRead);
        }
    }

    public static MemoryStream2 toMemoryStream(Stream srcStream) {
        // An existing MemoryStream2 is returned as the same instance with its position untouched;
        // otherwise the rest of srcStream is copied into a new one sized to the full source
        // length.
        MemoryStream2 asMemoryStream = TypeHelper.tryCast(srcStream, MemoryStream2.class);
        if (asMemoryStream != null) {
            return asMemoryStream;
        }
        MemoryStream2 memoryStream = new MemoryStream2((int) srcStream.getLength());
        copyStream(srcStream, memoryStream);
        return memoryStream;
    }

    public static byte[] toByteArray(Stream srcStream) {
        if (srcStream == null) {
            throw new ArgumentNullException2("srcStream");
        }
        final byte[] bytes = new byte[(int) srcStream.getLength()];
        // Wrapping the sized array lets copyStream write straight into it, so the array itself is
        // the result; the source must report its length and accept a position of 0.
        MemoryStream2 memoryStream = new MemoryStream2(bytes);
        try {
            // Rewinding reads the whole stream whatever its current position.
            srcStream.setPosition(0);
            copyStream(srcStream, memoryStream);
            return bytes;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static void copyFileToStream(String fileName, Stream stream) {
        // Opens fileName for reading, copies it into stream at that stream's current position, and
        // always disposes the file stream.
        FileStream2 fileStream = File2.openRead(fileName);
        try {
            Utils.copyStream(fileStream, stream);
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    public static byte[] readFileBytes(String filePath) {
        FileStream2 fileStream = File2.openRead(filePath);
        try {
            return toByteArray(fileStream);
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    public static DateTime createDateTimeFromParts(int year, int month, int day, int hour, int minute, int second,
        int millisecond) {
        try {
            // Any RuntimeException thrown by the DateTime constructor yields DateTime.MIN_VALUE
            // instead of propagating.
            return new DateTime(year, month, day, hour, minute, second, millisecond);
        } catch (RuntimeException ignored) {
            return DateTime.MIN_VALUE;
        }
    }

    /**
     * Shifts a tick count measured from EPOCH_TICKS onto DateTime ticks; negative counts throw
     * ArgumentOutOfRangeException2 naming parameterName.
     */
    public static DateTime fromTicks(long timestamp, String parameterName) {
        if (timestamp < 0) {
            throw new ArgumentOutOfRangeException2(parameterName);
        }
        return new DateTime(timestamp + EPOCH_TICKS);
    }

    public static long toTicks(DateTime dateTime, String parameterName) {
        // A DateTime earlier than the offset yields a negative value and throws, keeping the
        // result within what fromTicks accepts.
        long value = dateTime.getTicks() - EPOCH_TICKS;
        if (value < 0) {
            throw new ArgumentOutOfRangeException2(parameterName);
        }
        return value;
    }

    public static String dumpObject(Object obj, String file) {
        final TextBuilder sb = new TextBuilder();
        sb.appendFormat("{0} Start\n", file);
        for (FieldInfo fi : ObjectHelper.getType(obj).getFields()) {
            // One line per field: name, value, then the same value as hexadecimal through the
            // {2:X} format; getValue is read twice per field.
            sb.appendFormat("{0}:{1}, 0x{2:X}\n", fi.getName(), fi.getValue(obj), fi.getValue(obj));
        }
        sb.appendFormat("{0} End", file);
        return sb.toString();
    }

    public static boolean isNotNullOrEmpty(String v) {
        return v != null && v.length() > 0;
    }

    public static boolean isAsciiString(String str) {
        // An empty string returns true; any char above 127 returns false.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Strings longer than both 3 and limit are cut to limit - 3 chars plus "...", so "abcdefghij"
     * with limit 6 becomes "abc..."; null and strings of 3 or fewer chars pass through.
     */
    public static String truncateWithEllipsis(String value, int limit) {
        // limits too small to hold the ellipsis are not handled
        return value != null && value.length() > 3 && value.length() > limit ? StringHelper.format(
            "{0}...", StringHelper.substring(value, 0, limit - 3)) : value;
    }

    public static String nullToEmpty(String str) {
        return str != null ? str : StringHelper.EMPTY;
    }

    public static void requireNotNullOrEmpty(String value, String argumentName) {
        if (!isNotNullOrEmpty(value)) {
            throw new ArgumentException3("The argument cannot be null or empty string.", argumentName);
        }
    }

    public static void requireNotNull(Object value, String argumentName) {
        if (value == null) {
            throw new ArgumentNullException2(argumentName);
        }
    }

    public static void requireInRange(int value, int min, int max, String argumentName) {
        // Both bounds are inclusive: with min 1 and max 10, the values 1 and 10 pass and 0 throws.
        if (value < min || value > max) {
            throw new ArgumentOutOfRangeException2(argumentName, StringHelper.format(
                "Expected a value between {0} and {1}.", min, max));
        }
    }

    public static void requirePositive(int value, String argumentName) {
        // Zero counts as out of range.
        if (value <= 0) {
            throw new ArgumentOutOfRangeException2(argumentName, "Expected a positive value.");
        }
    }

    public static double clampDouble(double value, double minValue, double minReplacementValue, double maxValue,
        double maxReplacementValue, boolean throwIfOutOfRange, String argumentName) {
        // Below min gives minReplacementValue and above max gives maxReplacementValue, neither of
        // which has to equal its bound, unless throwIfOutOfRange is set; NaN fails both
        // comparisons and is returned unchanged.
        if (value < minValue) {
            if (throwIfOutOfRange) {
                throw new ArgumentOutOfRangeException2(argumentName);
            }
            value = minReplacementValue;
        } else if (value > maxValue) {
            if (throwIfOutOfRange) {
                throw new ArgumentOutOfRangeException2(argumentName);
            }
            value = maxReplacementValue;
        }
        return value;
    }

    public static int roundToInt(double value) {
        // Rounds with MathHelper.round before converting, whereas truncateToInt hands the value to
        // TypeHelper.truncate directly.
        return TypeHelper.toInt(MathHelper.round(value), 14);
    }

    public static int truncateToInt(double value) {
        return (int) TypeHelper.truncate(value, 14);
    }

    /**
     * Same test as isAsciiString: true for an empty string, false once a char exceeds 127.
     */
    public static boolean isPlainAscii(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    public static boolean startsWith(String str, String prefix, boolean ignoreCase) {
        // With ignoreCase both strings are lowercased by invariant rules before the ordinary
        // prefix test.
        if (ignoreCase) {
            str = StringHelper.toLowerInvariant(str);
            prefix = StringHelper.toLowerInvariant(prefix);
        }
        return str.startsWith(prefix);
    }

    public static boolean isAllSpaces(String s) {
        final int length = s.length();
        for (int i = 0; i < length; i++) {
            // Only U+0020 counts, so tabs or other whitespace return false; an empty string
            // returns true.
            if (s.charAt(i) != 0x20) {
                return false;
            }
        }
        return true;
    }

    public static char[] toCharArray(TextBuilder sb) {
        final char[] chars = new char[sb.getLength()];
        // Copies exactly getLength chars from index 0, so the array has no spare capacity.
        sb.getChars(0, chars, 0, sb.getLength());
        return chars;
    }

    /**
     * Empty text returns true here, while containsLetter returns false for it.
     */
    public static boolean isAllLetters(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Char.isLetter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsLetter(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Char.isLetter(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static int hexDigitValue(char c) {
        // Expects a valid hex digit, so check with isHexDigit first. Chars above '9' up to 'F'
        // count from 'A' and higher ones from 'a', so 'F' gives 15, 'b' gives 11 and '7' gives 7.
        if (c > '9') {
            return c - (c <= 'F' ? 'A' : 'a') + 10;
        }
        return c - '0';
    }

    public static boolean isHexDigit(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f';
    }

    public static boolean isAllDigits(String str) {
        for (int i = 0; i < str.length(); i++) {
            // isDigit accepts only ASCII 0 to 9; an empty string returns true.
            if (!isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isAllHexDigits(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!isHexDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String toHexStringRange(byte[] bytes, int startIndex, int length, boolean reversed) {
        TextBuilder sb = new TextBuilder(length * 2);
        int index = startIndex;
        int step = reversed ? -1 : 1;
        // Reversed output starts at the last byte of the range and walks back: {0x01, 0xAB} gives
        // "01AB" forward and "AB01" reversed.
        if (reversed) {
            index += length - 1;
        }
        for (int i = 0; i < length; i++) {
            sb.append(byteToHexChars(bytes[index]));
            index += step;
        }
        return sb.toString();
    }

    public static char[] byteToHexChars(byte value) {
        final char[] chars = new char[2];
        // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and maps to "FF"; digits
        // are uppercase.
        chars[0] = HEX_DIGITS[(value & 0xFF) >> 4 & 0xF];
        chars[1] = HEX_DIGITS[value & 0xFF & 0xF];
        return chars;
    }

    public static String bytesToHex(byte[] bytes) {
        return toHexStringRange(bytes, 0, bytes.length, false);
    }

    public static boolean areEqual(String s1, String s2) {
        return StringComparisons.equalsIgnoreCase(s1, s2);
    }

    public static boolean isSimilarSize(SizeF2 sizeA, SizeF2 sizeB, double epsilon) {
        // Also true when one size is the other rotated by 90 degrees: 10x20 and 20x10 match with
        // epsilon 0.
        if (MathHelper.abs(sizeA.getWidth() - sizeB.getWidth()) <= epsilon
            && MathHelper.abs(sizeA.getHeight() - sizeB.getHeight()) <= epsilon) {
            return true;
        } else if (MathHelper.abs(sizeA.getWidth() - sizeB.getHeight()) <= epsilon
            && MathHelper.abs(sizeA.getHeight() - sizeB.getWidth()) <= epsilon) {
            return true;
        }
        return false;
    }

    public static boolean[] byteToBits(byte value) {
        final boolean[] bits = new boolean[8];
        for (int i = 0; i < bits.length; i++) {
            // Index i holds bit i, least significant first: 0x05 gives true, false, true, then
            // five false.
            bits[i] = (value & 0xFF & 1 << i) != 0;
        }
        return bits;
    }

    public static byte[] toGuidBytes(ByteSource source) {
        final byte[] bytes = source.getBytes();
        // Reverses the byte order of the first three GUID fields, 4, 2 and 2 bytes long, in the
        // array from getBytes and returns that same array; bytes 8 onward keep their order.
        ArrayUtil.reverse(ArrayUtil.wrap(bytes), 0, 4);
        ArrayUtil.reverse(ArrayUtil.wrap(bytes), 4, 2);
        ArrayUtil.reverse(ArrayUtil.wrap(bytes), 6, 2);
        return bytes;
    }

    public static char[] getListSeparatorChars() {
        // A comma decimal separator gets a semicolon list separator so the two never clash; any
        // other separator gets a comma. The shared static arrays are returned, not copies.
        switch (FormatUtils.getDecimalSeparator()) {
            case ',':
                return SEMICOLON_SEPARATOR;
            default:
                return COMMA_SEPARATOR;
        }
    }

    public static boolean canReadBytes(BinaryReader reader, int count) {
        // True when count fits in the bytes left after the current position: length 100 at
        // position 96 allows 4, not 5.
        return count <= reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
    }

    public static PointF2[] toCorners(Rectangle2 rect) {
        final PointF2[] points = (PointF2[]) ArrayUtil.toArray(
            ArrayUtil.newArray(TypeHelper.getRuntimeType(PointF2.class), 4));
        // Order is left-top, right-top, right-bottom, left-bottom.
        points[0] = new PointF2(rect.getLeft(), rect.getTop());
        points[1] = new PointF2(rect.getRight(), rect.getTop());
        points[2] = new PointF2(rect.getRight(), rect.getBottom());
        points[3] = new PointF2(rect.getLeft(), rect.getBottom());
        return points;
    }
}
