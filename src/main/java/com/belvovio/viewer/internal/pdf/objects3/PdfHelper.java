/*
 * Static helpers used by the PDF writer classes. They swap and pack bytes, do rounding arithmetic,
 * move and align stream positions, copy streams and read them fully into arrays, and load an
 * embedded placeholder image. They also check strings, turn bytes into uppercase hex, compare
 * sizes, validate and parse numbers culture-aware, and format numbers with the invariant culture.
 * None of the methods keeps state between calls; the only fields are constant lookup tables and a
 * shared empty array.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.shaded.modules.visio.core.ProductInfo;
import com.belvovio.viewer.internal.shaded.modules.visio.core.common.ResourceLoader;
import com.belvovio.viewer.internal.shaded.modules.visio.core.common.StringMatcher;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.ArrayUtil;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.EncodedStringSource;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.HexFormatter;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.IntFormatter;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.MessageFormatter;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.NumberFormatter;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.NumberRounder;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.StringBuilderHelper;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.VersionPartParser;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.globalization.CultureSettings;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.io.ByteBuffer2;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.io.ByteSource;

public class PdfHelper {

    private static final char[] semicolonChars = new char[]{';'};

    private static final char[] commaChars = new char[]{','};

    /**
     * Indexed by a nibble value 0-15, which gives uppercase hex output.
     */
    private static final char[] hexDigits = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    private static final byte[] emptyBytes = new byte[0];

    // Swaps the two bytes of a 16-bit value.
    public static int swapUInt16(int value) {
        // Bits above 16 are discarded; for example, 0x1234 becomes 0x3412.
        return (value & 0xFFFF & 0xFF) << 8 | (value & 0xFFFF & 0xFF00) >> 8;
    }

    // Reverses the byte order of a 32-bit unsigned value.
    public static long swapUInt32(long value) {
        // The input is masked to its low 32 bits first; for example, 0x11223344 becomes
        // 0x44332211.
        return (value & 0xFFFFFFFFL & 255L) << 24 | (value & 0xFFFFFFFFL & 65280L) << 8 | (value & 0xFFFFFFFFL & 16711680L) >> 8 | (value & 0xFFFFFFFFL & 4278190080L) >> 24;
    }

    // Writes the value in little-endian order.
    public static void writeInt32(int value, byte[] buffer, int offset) {
        // The buffer needs four bytes starting at offset; for example, 0x01020304 is stored as 04
        // 03 02 01.
        for (int i = 0; i < 4; ++i) {
            buffer[offset + i] = (byte) value;
            value >>= 8;
        }
    }

    public static boolean isOdd(long value) {
        return (value & 1L) != 0L;
    }

    public static int divideRoundingUp(long value, int divisor) {
        long quotient = value / divisor;
        // Any remainder bumps the truncated quotient up by one; for example, value 10 and divisor
        // 4 give quotient 2 with remainder 2, so the result is 3.
        if (value % divisor != 0L) {
            ++quotient;
        }

        return (int) quotient;
    }

    public static int roundUpToMultiple(long value, int divisor) {
        // For example, value 10 and divisor 4 round up to 3 × 4 = 12.
        return divideRoundingUp(value, divisor) * divisor;
    }

    public static void alignPosition(ByteSource stream, int alignment) throws Exception {
        // For example, position 10 with alignment 4 moves to 12; the stream is first lengthened to
        // 12 if it is shorter, so the new position is never past the end.
        int alignedPosition = roundUpToMultiple(stream.getPosition(), alignment);
        if (stream.getLength() < alignedPosition) {
            stream.setLength(alignedPosition);
        }

        stream.setPosition(alignedPosition);
    }

    public static byte[] peekBytes(ByteSource stream, int count) throws Exception {
        long position = stream.getPosition();
        byte[] bytes = new byte[count];
        // Slots the read does not fill stay zero; the position is then restored, so the caller
        // sees no change in position.
        stream.read(bytes, 0, bytes.length);
        stream.setPosition(position);
        return bytes;
    }

    public static void copyStream(ByteSource source, ByteSource destination) throws Exception {
        if (source == null) {
            throw new IllegalArgumentException("srcStream");
        } else if (destination == null) {
            throw new IllegalArgumentException("dstStream");
        } else {
            byte[] buffer = new byte[4096];

            while (true) {
                int read;
                // Copies from the current source position in 4096-byte chunks and stops at the
                // first read that returns zero or less.
                if ((read = source.read(buffer, 0, buffer.length)) <= 0) {
                    return;
                }

                destination.write(buffer, 0, read);
            }
        }
    }

    public static void copyStreamAndRewind(ByteSource source, ByteSource destination) throws Exception {
        long position = source.getPosition();
        byte[] buffer = new byte[4096];

        int read;
        while ((read = source.read(buffer, 0, buffer.length)) > 0) {
            destination.write(buffer, 0, read);
        }

        // After copying, the destination is sought back to offset 0 and the source back to where
        // it started, so both can be read again right away.
        destination.seek(0L, 0);
        source.seek(position, 0);
    }

    public static ByteBuffer2 toByteBuffer(ByteSource stream) throws Exception {
        // A ByteBuffer2 is returned as the same instance without copying; any other stream is
        // copied from its current position into a new buffer sized to the stream's length.
        if (stream instanceof ByteBuffer2) {
            return (ByteBuffer2) stream;
        } else {
            ByteBuffer2 buffer = new ByteBuffer2((int) stream.getLength());
            copyStream(stream, buffer);
            return buffer;
        }
    }

    public static byte[] readAllBytes(ByteSource stream) throws Exception {
        if (stream == null) {
            throw new IllegalArgumentException("srcStream");
        } else {
            byte[] bytes = new byte[(int) stream.getLength()];
            ByteBuffer2 buffer = new ByteBuffer2(bytes);

            byte[] result;
            try {
                // The source is rewound first, so the whole stream is read no matter where its
                // position was; the returned array is the one the buffer was built on.
                stream.setPosition(0L);
                copyStream(stream, buffer);
                result = bytes;
            } finally {
                if (buffer != null) {
                    buffer.close();
                }

            }

            return result;
        }
    }

    public static ByteSource getNoImageStream() throws Exception {
        return ResourceLoader.openResource("Aspose.Diagram.NoImage.png");
    }

    public static byte[] getNoImageBytes() throws Exception {
        ByteSource stream = getNoImageStream();

        byte[] result;
        try {
            // The resource stream is closed in the finally block even when reading it fails.
            result = readAllBytes(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }

        }

        return result;
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static void checkNotEmpty(String value, String parameterName) {
        if (!isNotEmpty(value)) {
            // Used for required arguments: null and "" both fail, with the parameter name in the
            // message.
            throw new IllegalArgumentException("The argument cannot be null or empty string.\\r\\nParameter name: \"" + parameterName);
        }
    }

    public static int roundToInt(double value) {
        return (int) NumberRounder.round(value);
    }

    public static boolean contains(String text, String value, boolean ignoreCase) {
        String source;
        String target;
        if (ignoreCase) {
            // Case-insensitive matching uppercases both strings and then does a plain substring
            // search.
            source = text.toUpperCase();
            target = value.toUpperCase();
        } else {
            source = text;
            target = value;
        }

        return source.indexOf(target) >= 0;
    }

    public static boolean isHexDigit(char ch) {
        return ch >= '0' && ch <= '9' || ch >= 'A' && ch <= 'F' || ch >= 'a' && ch <= 'f';
    }

    public static String toHexString(byte[] bytes, int offset, int count, boolean reverse) {
        StringBuilder builder = new StringBuilder(count * 2);
        int step;
        // In reverse mode the walk starts at the last byte of the range and steps backwards; for
        // example, bytes 0A FF give "0AFF" forwards and "FF0A" reversed.
        if (reverse) {
            step = -1;
            offset += count - 1;
        } else {
            step = 1;
        }

        for (int i = 0; i < count; ++i) {
            builder.append(toHexChars(bytes[offset]));
            offset += step;
        }

        return StringBuilderHelper.asString(builder);
    }

    public static char[] toHexChars(byte value) {
        // The high nibble comes first; masking with 255 stops a negative byte from sign-extending,
        // so -1 gives 'F','F'.
        char[] chars = new char[]{hexDigits[(value & 255) >> 4 & 15], hexDigits[value & 255 & 15]};
        return chars;
    }

    public static String bytesToHex(byte[] bytes) {
        return toHexString(bytes, 0, bytes.length, false);
    }

    public static boolean stringsMatch(String first, String second) {
        return StringMatcher.matches(first, second);
    }

    // Compares two sizes within a tolerance, also accepting swapped width and height.
    public static boolean sizesMatch(SizeF2 first, SizeF2 second, double tolerance) {
        // The first check compares the sizes as given; the second compares them with width and
        // height swapped. For example, 10×20 and 20×10 match with tolerance 0 through the second
        // check.
        if (Math.abs(first.getWidth() - second.getWidth()) <= tolerance && Math.abs(first.getHeight() - second.getHeight()) <= tolerance) {
            return true;
        } else {
            return Math.abs(first.getWidth() - second.getHeight()) <= tolerance && Math.abs(first.getHeight() - second.getWidth()) <= tolerance;
        }
    }

    public static boolean isFiniteValue(double value) {
        // Besides NaN and the infinities, this also rejects exactly Double.MAX_VALUE and its
        // negative.
        return value != Double.MAX_VALUE && value != -1.7976931348623157E308D && !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public static double parseInvariantDouble(String value) {
        return NumberFormatter.parse(value, CultureSettings.getInvariantCulture());
    }

    /**
     * result acts as an out parameter and must have at least one slot; it holds NaN whenever false
     * is returned, including when parsing throws.
     */
    public static boolean tryParseDouble(String value, double[] result) {
        CultureSettings provider = CultureSettings.getInvariantCulture();

        boolean parsed;
        try {
            if (!isValidNumber(value)) {
                result[0] = Double.NaN;
                return false;
            }

            value = value.trim();
            // The current culture's group separator is dropped first, unless it is a dot or the
            // decimal separator.
            String groupSeparator = CultureSettings.getCurrentCulture().getNumberFormat().getGroupSeparator();
            String decimalSeparator = CultureSettings.getCurrentCulture().getNumberFormat().getDecimalSeparator();
            if (groupSeparator.length() > 0 && groupSeparator.charAt(0) != '.' && groupSeparator.charAt(0) != decimalSeparator.charAt(0)) {
                value = MessageFormatter.replace(value, String.valueOf(groupSeparator.charAt(0)), "");
            }
            // Any comma left after group-separator removal is treated as a decimal point. For
            // example, with group ',' and decimal '.', "1,234.5" becomes "1234.5" before it is
            // parsed with the invariant culture.
            value = MessageFormatter.replace(value, ",", ".");
            result[0] = NumberFormatter.parseWithStyles(value, 164, provider);
            parsed = true;
        } catch (Exception e) {
            result[0] = Double.NaN;
            return false;
        }

        return parsed;
    }

    // Checks for digits with an optional leading sign, one decimal separator,
    // one exponent and group separators followed by three digits.
    public static boolean isValidNumber(String value) {
        if (value != null && !"".equals(value)) {
            value = value.trim();
            if (value.length() == 0) {
                return false;
            } else {
                int separatorCount = 0;
                int exponentCount = 0;
                boolean hasDigits = false;
                String decimalSeparator = CultureSettings.getCurrentCulture().getNumberFormat().getDecimalSeparator();
                // The decimal separator can be the current culture's character or '.', and only
                // one may appear.
                char decimalChar = decimalSeparator.charAt(0);

                for (int i = 0; i < value.length(); ++i) {
                    if (value.charAt(i) >= '0' && value.charAt(i) <= '9') {
                        hasDigits = true;
                    } else if (value.charAt(i) != decimalChar && value.charAt(i) != '.') {
                        switch (value.charAt(i)) {
                            case '+':
                            case '-':
                                // A sign is allowed only as the first character and not on its
                                // own, so "+" and "1-2" both fail.
                                if (i != 0 || value.length() == 1) {
                                    return false;
                                }
                                break;
                            case 'E':
                            case 'e':
                                // An exponent mark cannot be first or last and must be followed by
                                // a digit, or by a sign and then a digit; only one exponent is
                                // allowed, and the character after the mark is skipped. For
                                // example, "1e5" and "2E-3" pass, while "1e" and "e5" fail.
                                if (value.length() != 1 && i != 0 && i + 1 < value.length()) {
                                    switch (value.charAt(i + 1)) {
                                        case '+':
                                        case '-':
                                            if (i + 2 >= value.length()) {
                                                return false;
                                            }

                                            if (!Character.isDigit(value.charAt(i + 2))) {
                                                return false;
                                            }
                                        case '0':
                                        case '1':
                                        case '2':
                                        case '3':
                                        case '4':
                                        case '5':
                                        case '6':
                                        case '7':
                                        case '8':
                                        case '9':
                                            ++exponentCount;
                                            if (exponentCount > 1) {
                                                return false;
                                            }

                                            ++i;
                                            break;
                                        default:
                                            return false;
                                    }
                                } else {
                                    return false;
                                }
                                break;
                            default:
                                // A group separator is rejected once a decimal separator has been
                                // seen; only the first character of the culture's group separator
                                // is compared. For example, with group ',' and decimal '.',
                                // "1,234.5" passes and "1.5,000" fails.
                                if (separatorCount != 0) {
                                    return false;
                                }

                                if (value.charAt(i) != CultureSettings.getCurrentCulture().getNumberFormat().getGroupSeparator().charAt(0)) {
                                    return false;
                                }

                                if (i + 3 >= value.length()) {
                                    return false;
                                }

                                for (int j = 0; j < 3; ++j) {
                                    if (!Character.isDigit(value.charAt(i + 1 + j))) {
                                        return false;
                                    }
                                }

                                i += 3;
                        }
                    } else {
                        ++separatorCount;
                        if (separatorCount > 1) {
                            return false;
                        }

                        // A lone separator such as "." fails here; otherwise the final result
                        // depends on whether any digit was seen, so "+." also fails.
                        if (value.length() == 1) {
                            return false;
                        }
                    }
                }

                return hasDigits;
            }
        } else {
            return false;
        }
    }

    public static byte[] getReorderedBytes(EncodedStringSource source) {
        byte[] bytes = source.toByteArray();
        // Reverses the first four-byte run and the two two-byte runs after it, leaving the rest as
        // they are; for example, 00 01 02 03 04 05 06 07 becomes 03 02 01 00 05 04 07 06.
        ArrayUtil.reverse(bytes, 0, 4);
        ArrayUtil.reverse(bytes, 4, 2);
        ArrayUtil.reverse(bytes, 6, 2);
        return bytes;
    }

    public static String byteToString(byte value) {
        // The formatting helpers all use the invariant culture, so their output does not depend on
        // the machine's locale.
        return HexFormatter.format(value, CultureSettings.getInvariantCulture());
    }

    public static String longToString(long value) {
        return VersionPartParser.format(value, CultureSettings.getInvariantCulture());
    }

    public static String intToString(int value) {
        return IntFormatter.format(value, CultureSettings.getInvariantCulture());
    }

    public static String doubleToString(double value) {
        return NumberFormatter.format(value, CultureSettings.getInvariantCulture());
    }

    public static String getProductName() {
        return ProductInfo.productName;
    }

    public static String getProductNameAndVersion() {
        return ProductInfo.productName + " v" + ProductInfo.productVersion;
    }

    public static byte[] getEmptyBytes() {
        // The same zero-length array is returned on every call.
        return emptyBytes;
    }
}
