/*
 * Collects static helpers for splitting strings, little-endian and hex encoding, stream copying
 * and alignment, tick-to-date conversion, argument checks and small character tests. The stream
 * helpers build on one another: readFileBytes and getNoImageBytes open a stream, pass it to
 * readAllBytes and dispose it in a finally block, while writeFileToStream and toMemoryStream go
 * through copyStream. dateToTicks and ticksToDate shift by the same TICKS_OFFSET in opposite
 * directions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontLoader;
import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.c.a.i.internal.archive.StringComparer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.HyperlinkField;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

import java.util.Date;

public final class ByteArrayUtil {

    /**
     * getListSeparators returns these arrays as they are, so they are shared and a caller that
     * writes into the result changes what every later call sees.
     */
    private static final char[] SEMICOLON_CHARS = new char[]{';'};
    private static final char[] COMMA_CHARS = new char[]{','};

    /**
     * Added when exposed ticks become a DateTime and subtracted on the way back, so exposed tick 0
     * is a DateTime whose tick count equals this constant, and anything earlier is rejected as
     * negative.
     */
    private static final long TICKS_OFFSET = 504911232000000000L;

    /**
     * Upper-case digits, so output from byteToHexChars and toHexString is always upper case; for
     * example 0xAB gives "AB".
     */
    private static final char[] HEX_DIGITS = new char[]
            {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'A', 'B', 'C', 'D', 'E', 'F'
            };

    public static final byte[] EMPTY_BYTES = new byte[0];

    private ByteArrayUtil() {
        // Prevent instantiation
    }

    /**
     * Each separator found is kept as its own one-character token between the text pieces. Any
     * token that is empty or whitespace after trimming is dropped, and kept tokens are not
     * trimmed. Example split("a; b", ';'): the first pass finds ';' at 1 and adds "a" and ";"; the
     * next finds none and adds " b", giving ["a", ";", " b"]. A null or empty s gives an empty
     * array.
     */
    public static String[] split(String s, char... chars) {
        if (!isNotEmpty(s)) {
            return new String [] {};
        }
        int idx = 0;
        ObjectList<String> parts = new ObjectList<String>();
        while (idx < s.length()) {
            int nextIdx = StringHelper.indexOfAny(s, chars, idx);
            // A separator right at idx, such as the second ';' in "a;;b", yields only that
            // character and advances by one.
            if (nextIdx == idx) {
                String ss = StringHelper.substring(s, idx, 1);
                if (StringHelper.trim(ss).length() > 0) {
                    parts.addItem(ss);
                }
                ++idx;
            } else if (0 <= nextIdx) {
                String ss = StringHelper.substring(s, idx, nextIdx - idx);
                if (StringHelper.trim(ss).length() > 0) {
                    parts.addItem(ss);
                }
                ss = StringHelper.substring(s, nextIdx, 1);
                if (StringHelper.trim(ss).length() > 0) {
                    parts.addItem(ss);
                }
                idx = nextIdx + 1;

            } else {
                // No separator remains, so the rest of the string is the last token.
                String ss = StringHelper.substringFrom(s, idx);
                if (StringHelper.trim(ss).length() > 0) {
                    parts.addItem(ss);
                }
                break;
            }
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Writes the lowest byte first, so 0x12345678 at offset 0 becomes 78 56 34 12; buffer needs
     * room for offset through offset + 3.
     */
    public static void writeIntLE(int value, byte[] buffer, int offset) {
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) value;
            value = value >> 8;
        }
    }

    public static void writeString(String val, Stream2 stream) {
        int len = val.length();
        for (int i = 0; i < len; i++) {
            // Only the low eight bits of each char are written, and no length or terminator is
            // added.
            stream.writeByte((byte) val.charAt(i));
        }
    }

    public static boolean isOdd(long offset) {
        return (offset & 1) != 0;
    }

    /**
     * The quotient is rounded up whenever there is a remainder: 10 and 4 give 2 remainder 2, so 3.
     * A zero divisor throws ArithmeticException, and the long result is narrowed to int.
     */
    public static int divideRoundUp(long dividend, int divisor) {
        long result = (dividend / divisor);
        if (dividend % divisor != 0) {
            result += 1;
        }
        return (int) result;
    }

    /**
     * roundUpToMultiple(10, 4) is divideRoundUp's 3 times 4, which is 12; a value that is already
     * a multiple, such as 8, stays 8.
     */
    public static int roundUpToMultiple(long value, int multiple) {
        return divideRoundUp(value, multiple) * multiple;
    }

    /**
     * The stream is grown first so the aligned position exists, then the position is moved there.
     * From position 13 with alignment 4, the length becomes at least 16 and the position 16. A
     * position that is already aligned stays where it is.
     */
    public static void alignStream(Stream2 stream, int alignment) {
        long alignedPosition = roundUpToMultiple(stream.getPosition(), alignment);

        // Ensure stream size
        if (stream.getLength() < alignedPosition) {
            stream.setLength((int) alignedPosition);
        }

        // Set stream position
        stream.setPosition(alignedPosition);
    }

    /**
     * The saved position is restored, so the next read sees the same bytes; if fewer than length
     * bytes are read, the rest of the returned array stays zero.
     */
    public static byte[] peekBytes(Stream2 stream, int length) {
        long currentPosition = stream.getPosition();
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        stream.setPosition(currentPosition);
        return buffer;
    }

    public static byte[] readAllBytes(Stream2 srcStream) {
        if (srcStream == null) throw new ArgumentNullException("srcStream");

        // The buffer is sized from the whole stream length and the stream is rewound to 0, so the
        // result covers the entire content whatever the starting position.
        byte[] data = new byte[(int)srcStream.getLength()];
        srcStream.setPosition(0);
        int readOffset = 0;
        // Reads repeat because one call may return fewer bytes than requested; the loop ends when
        // a read yields no bytes.
        while (true) {
            int readLen = srcStream.read(data, readOffset, data.length - readOffset);
            if (readLen <= 0) break;
            readOffset += readLen;
        }
        return data;
    }

    /**
     * Copies from the source's current position in 8192-byte chunks; neither stream is rewound or
     * disposed.
     */
    public static void copyStream(Stream2 srcStream, Stream2 dstStream) {
        if (srcStream == null) throw new ArgumentNullException("srcStream");
        if (dstStream == null) throw new ArgumentNullException("dstStream");

        byte[] buffer = new byte[8192];
        while (true) {
            int readLen = srcStream.read(buffer, 0, buffer.length);
            if (readLen <= 0) break;
            dstStream.write(buffer, 0, readLen);
        }
    }

    public static MemoryStream2 toMemoryStream(Stream2 stream) {
        // A stream that is already a MemoryStream2 is returned itself, not copied, so the caller
        // shares that instance and its position.
        MemoryStream2 memStream = TypeHelper.tryCast(stream, MemoryStream2.class);
        if (memStream != null) return memStream;

        // The capacity is presized from the source length, but the copy starts at the source's
        // current position.
        memStream = new MemoryStream2((int)stream.getLength());
        copyStream(stream, memStream);
        return memStream;
    }

    /**
     * The file stream is disposed even if the copy throws, while the target stream stays open for
     * the caller.
     */
    public static void writeFileToStream(String filePath, Stream2 stream) {
        Stream2 fileStream = FileUtil.openRead(filePath);
        try {
            copyStream(fileStream, stream);
        } finally {
            fileStream.dispose();
        }
    }

    public static byte[] readFileBytes(String filePath) {
        Stream2 fileStream = FileUtil.openRead(filePath);
        try {
            return readAllBytes(fileStream);
        } finally {
            fileStream.dispose();
        }
    }

    public static Stream2 getNoImageStream() {
        return FontLoader.loadResource("Aspose.Resources.NoImage.png");
    }

    public static byte[] getNoImageBytes() {
        Stream2 stream = getNoImageStream();
        try {
            return ByteArrayUtil.readAllBytes(stream);
        } finally {
            stream.dispose();
        }
    }

    // Attempts to create a DateTime object with the given parameters.
    // In case of invalid arguments returns DateTime.MinValue.
    public static DateTime createDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        // Any Throwable from the constructor yields MIN_VALUE, so callers detect bad input by
        // comparing against it.
        try {
            return new DateTime(year, month, day, hour, minute, second, millisecond);
        } catch (Throwable ex) {
            return DateTime.MIN_VALUE;
        }
    }

    /**
     * Negative ticks throw ArgumentOutOfRangeException naming argumentName; otherwise toDateTime
     * shifts the ticks by TICKS_OFFSET and the result is converted to a Date.
     */
    public static Date ticksToDate(long ticks, String argumentName) {
        return DateTime.toDate(toDateTime(ticks, argumentName));
    }

    static DateTime toDateTime(long ticks, String argumentName) {
        if (ticks < 0) {
            throw new ArgumentOutOfRangeException(argumentName);
        }
        return new DateTime(ticks + TICKS_OFFSET);
    }

    // Converts Date to ticks relative to TICKS_OFFSET.
    public static long dateToTicks(Date date, String paramName) {
        return dateTimeToTicks(DateTime.fromDate(date), paramName);
    }

    /**
     * Subtracts TICKS_OFFSET, so any DateTime earlier than the offset throws instead of giving
     * negative ticks.
     */
    static long dateTimeToTicks(DateTime date, String paramName) {
        long ticks = date.getTicks() - TICKS_OFFSET;
        if (ticks < 0) {
            throw new ArgumentOutOfRangeException(paramName);
        }
        return ticks;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isAscii(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Longer strings are cut to maxLen - 3 characters plus "...", exactly maxLen in total; a
     * 10-character string with maxLen 8 keeps 5 characters. Null and strings of three characters
     * or fewer are returned unchanged.
     */
    public static String truncateWithEllipsis(String s, int maxLen) {
        if (s != null && s.length() > 3 && s.length() > maxLen) {
            return StringHelper.format("{0}...", new Object[]{StringHelper.substring(s, 0, maxLen - 3)});
        }
        return s;
    }

    public static String nullToEmpty(String s) {
        return s != null ? s : StringHelper.EMPTY;
    }

    /**
     * Both null and "" fail, while a whitespace-only string passes.
     */
    public static void requireNotEmpty(String s, String paramName) {
        if (!isNotEmpty(s)) {
            throw new ArgumentException("The argument cannot be null or empty string.", paramName);
        }
    }

    public static void requireNonNull(Object obj, String paramName) {
        if (obj == null) {
            throw new ArgumentNullException(paramName);
        }
    }

    // Checks whether parameter value within two bounds values
    public static void requireInRange(int value, int startBound, int endBound, String paramName) {
        if (value < startBound || value > endBound) {
            throw new ArgumentOutOfRangeException(paramName,
                    StringHelper.format("Expected a value between {0} and {1}.",
                            new Object[]{Integer.valueOf(startBound), Integer.valueOf(endBound)}));
        }
    }

    public static void requirePositive(int value, String paramName) {
        if (value <= 0) {
            throw new ArgumentOutOfRangeException(paramName, "Expected a positive value.");
        }
    }

    public static int roundToInt(double value) {
        return (int)MathHelper.RoundToEven(value);
    }

    /**
     * Passing through long drops the fraction toward zero, so -2.7 gives -2; the long is then
     * narrowed to int.
     */
    public static int truncateToInt(double value) {
        return (int) (long) value;
    }

    /**
     * With ignoreCase set, both strings are upper-cased with String.toUpperCase in the default
     * locale; otherwise the match is exact.
     */
    public static boolean containsIgnoreCase(String text, String searchText, boolean ignoreCase) {
        if (ignoreCase) {
            text = text.toUpperCase();
            searchText = searchText.toUpperCase();
        }
        return text.contains(searchText);
    }

    /**
     * Only the plain space counts, so a tab returns false; an empty string returns true.
     */
    public static boolean isAllSpaces(String s) {
        int len = s.length();
        for (int i = 0; i < len; i++) {
            if (s.charAt(i) != ' ') return false;
        }
        return true;
    }

    public static char[] toCharArray(TextBuilder sb) {
        char[] arr = new char[sb.length()];
        sb.getChars(0, arr, 0, sb.length());
        return arr;
    }

    /**
     * True when every character is whitespace as CharHelper.isWhiteSpace decides, and also for an
     * empty string.
     */
    public static boolean allCharsMatch(String s)
    {
        for (int i = 0; i < s.length(); i++) {
            if (!CharHelper.isWhiteSpace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first whitespace character; an empty string returns false.
     */
    public static boolean anyCharMatches(String s)
    {
        for (int i = 0; i < s.length(); i++) {
            if (CharHelper.isWhiteSpace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a hex digit, as isHexDigit checks. The ranges are tried digit, then upper case, then
     * lower case, so 'c' reaches the last return and gives 12.
     */
    public static int hexDigitValue(char ch) {
        if (ch <= '9'){
            return ch - '0';
        }
        if (ch <= 'F') {
            return ch - 'A' + 10;
        }
        return ch - 'a' + 10;
    }

    public static boolean isHexDigit(char ch) {
        return ('0' <= ch && ch <= '9')
                || ('A' <= ch && ch <= 'F')
                || ('a' <= ch && ch <= 'f');
    }

    public static boolean isAllDecimalDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!isDecimalDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllHexDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!isHexDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDecimalDigit(char ch) {
        return '0' <= ch && ch <= '9';
    }

    /**
     * With reversed set, the walk starts at the last byte of the range and steps back, so bytes 01
     * 02 give "0201" rather than "0102". Every byte becomes two characters.
     */
    public static String toHexString(byte[] bytes, int startIndex, int length, boolean reversed) {
        TextBuilder sb = new TextBuilder(length * 2);
        int step, endIndex;
        if (reversed) {
            step = -1;
            endIndex = startIndex + length - 1;
        } else {
            step = 1;
            endIndex = startIndex;
        }

        int index = endIndex;
        for (int i = 0; i < length; i++){
            sb.append(byteToHexChars(bytes[index]));
            index += step;
        }

        return sb.toString();
    }

    /**
     * Masking with 255 reads the byte as unsigned, so -1 becomes "FF".
     */
    public static char[] byteToHexChars(byte b) {
        char[] digits = new char[2];
        digits[0] = HEX_DIGITS[((b & 255) >> 4) & 0x0F];
        digits[1] = HEX_DIGITS[(b & 255) & 0x0F];
        return digits;
    }

    public static String toHexString(byte[] data) {
        return toHexString(data, 0, data.length, false);
    }

    public static boolean stringEquals(String a, String b) {
        return StringComparer.equalsIgnoreCase(a, b);
    }

    /**
     * The points match when both coordinate differences are within delta, or when they match with
     * X and Y swapped, so (1, 2) and (2, 1) are equal even with delta 0.
     */
    public static boolean pointsEqualWithin(RenderState p1, RenderState p2, double delta) {
        // check straight match
        if (MathHelper.Abs(p1.getX() - p2.getX()) <= delta
            && MathHelper.Abs(p1.getY() - p2.getY()) <= delta) {
            return true;
        }

        // check inverse (X <-> Y) match
        return MathHelper.Abs(p1.getX() - p2.getY()) <= delta
            && MathHelper.Abs(p1.getY() - p2.getX()) <= delta;
    }

    /**
     * Element i holds bit i counted from the least significant bit, so 5 gives true, false, true
     * and then five false.
     */
    public static boolean[] toBitArray(byte value) {
        boolean[] bits = new boolean[8];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = ((value & 255) & (1 << i)) != 0;
        }
        return bits;
    }

    /**
     * Reverses bytes 0-3, 4-5 and 6-7 in place in the array from getBytes and returns that same
     * array, so at least eight bytes are needed.
     */
    public static byte[] swapByteOrder(BufferSource wrapper) {
        byte[] data = wrapper.getBytes();
        HyperlinkField.reverseBytes(data, 0, 4);
        HyperlinkField.reverseBytes(data, 4, 2);
        HyperlinkField.reverseBytes(data, 6, 2);
        return data;
    }

    /**
     * Returns a semicolon when HexUtils reports a comma, and a comma in every other case.
     */
    public static char[] getListSeparators() {
        switch (HexUtils.getListSeparator()) {
            case ',':
                return SEMICOLON_CHARS;
            default:
                return COMMA_CHARS;
        }

    }

    /**
     * The corners come in the order left-top, right-top, right-bottom, left-bottom.
     */
    public static FloatPoint[] getCorners(RectF rect) {
        return new FloatPoint[] {
                new FloatPoint(rect.getLeft(), rect.getTop()),
                new FloatPoint(rect.getRight(), rect.getTop()),
                new FloatPoint(rect.getRight(), rect.getBottom()),
                new FloatPoint(rect.getLeft(), rect.getBottom()),
        };
    }
}
