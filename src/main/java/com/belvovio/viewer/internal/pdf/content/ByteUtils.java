/*
 * Static helpers for byte-order swaps, little-endian packing, ceiling division and stream
 * alignment, plus small string, hex-digit and size checks used by the content writers. The methods
 * share no state. alignStream builds on roundUpToMultiple, which in turn builds on divideCeil.
 * containsText and sameDimensions are pure comparisons with no side effects.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.engine.render.pdf.port.system.MathUtil;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.StringUtils;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.engine.render.pdf.port.system.io.OutputStream2;

public class ByteUtils {

    /**
     * Masks to an unsigned long first so sign extension cannot leak into the upper bytes, reverses
     * the low four bytes, then narrows back; 0x11223344 becomes 0x44332211.
     */
    public static int swapInt(int value) {
        return (int) swapLong(value & 0xffffffffL);
    }

    /**
     * Only the low 32 bits are read, and bits above byte 3 are dropped from the result.
     */
    public static long swapLong(long value) {
        long b1 = value & 0xff;
        long b2 = (value >> 8) & 0xff;
        long b3 = (value >> 16) & 0xff;
        long b4 = (value >> 24) & 0xff;
        return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
    }

    public static short swapShort(short value) {
        return (short) (swapBytes16(value & 0xffff) & 0xffff);
    }

    /**
     * Swaps the two low bytes of a 16-bit value, so 0x1234 gives 0x3412; any higher bits are
     * discarded.
     */
    public static int swapBytes16(int value) {
        return ((value & 0xff) << 8) | ((value & 0xff00) >> 8);
    }

    /**
     * Writes four bytes from pos onward, least significant first, so 0x01020304 lands as 04 03 02
     * 01; the caller must leave four free slots.
     */
    public static void writeIntLE(int value, byte[] buffer, int pos) {
        for (int i = 0; i < 4; i++) {
            buffer[pos + i] = (byte) value;
            value >>= 8;
        }
    }

    public static boolean isOdd(long value) {
        return (value & 1) != 0;
    }

    /**
     * Rounds the quotient up by adding one whenever a remainder exists: 10 and 4 give 3, while 8
     * and 4 give 2. A y of zero throws ArithmeticException.
     */
    public static int divideCeil(long x, int y) {
        long res = x / y;
        if (x % y != 0) res++;
        return (int) res;
    }

    public static int roundUpToMultiple(long x, int mul) {
        return divideCeil(x, mul) * mul;
    }

    /**
     * When the next aligned position lies past the end, the stream is first lengthened so the seek
     * target exists. A position of 13 with alignment 8 moves to 16.
     */
    public static void alignStream(OutputStream2 srcStream, int alignment) throws Exception {
        int nextPosition = roundUpToMultiple(srcStream.getPosition(), alignment);
        if (srcStream.getLength() < nextPosition) {
            srcStream.setLength(nextPosition);
        }

        srcStream.seek(nextPosition);
    }

    public static void copyStream(OutputStream2 srcStream, OutputStream2 dstStream) throws Exception {
        if (srcStream == null) {
            throw new IllegalArgumentException("srcStream");
        } else if (dstStream == null) {
            throw new IllegalArgumentException("dstStream");
        } else {
            byte[] buffer = new byte[4096];

            int written;
            // Copies in 4096-byte chunks until read reports zero bytes.
            while ((written = srcStream.read(buffer, 0, buffer.length)) != 0) {
                dstStream.write(buffer, 0, written);
            }
        }
    }

    public static boolean isNotNullOrEmpty(String value) {
        return !StringUtils.isNullOrEmpty(value);
    }

    public static void requireNonEmpty(String str, String message) {
        if (!isNotNullOrEmpty(str)) {
            throw new IllegalArgumentException("The argument cannot be null or empty string.\\r\\nParameter name: \"" + message);
        }
    }

    public static int roundToInt(double i) {
        return (int) MathUtil.round(i);
    }

    /**
     * Assumes isHexDigit already holds. Anything above '9' and up to 'F' is treated as uppercase
     * and the rest as lowercase, so both 'B' and 'b' give 11.
     */
    public static int hexDigitValue(char p) {
        return p > '9' ? p <= 'F' ? (p - 'A') + 10 : (p - 'a') + 10 : p - '0';
    }

    public static boolean isHexDigit(char p) {
        return p >= '0' && p <= '9' || p >= 'A' && p <= 'F' || p >= 'a' && p <= 'f';
    }

    /**
     * Sizes match within the tolerance either as given or with one of them turned a quarter (width
     * and height swapped); 100x50 therefore matches 50x100.
     */
    public static boolean sameDimensions(TextSize sz1, TextSize sz2, double max) {
        if (Math.abs(sz1.getWidth() - sz2.getWidth()) <= max && Math.abs(sz1.getHeight() - sz2.getHeight()) <= max) {
            return true;
        } else {
            return Math.abs(sz1.getWidth() - sz2.getHeight()) <= max && Math.abs(sz1.getHeight() - sz2.getWidth()) <= max;
        }
    }

    /**
     * Case-insensitive mode upper-cases both strings with the default locale before searching; a
     * null argument throws.
     */
    public static boolean containsText(String primary, String secondary, boolean ignoreCase) {
        if (ignoreCase) {
            primary = primary.toUpperCase();
            secondary = secondary.toUpperCase();
        }

        return primary.indexOf(secondary) >= 0;
    }
}
