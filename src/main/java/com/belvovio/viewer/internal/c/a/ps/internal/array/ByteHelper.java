/*
 * Static helpers that treat a Java byte as an unsigned value from 0 to 255. Comparison and
 * equality mask each operand with 255, while parsing and text formatting hand off to ByteParser
 * and Countable. The tryParse overloads wrap parsing so that a failure becomes a false return with
 * zero written to the caller's one-element array, instead of an exception.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.array;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.numbers.ByteParser;
import com.belvovio.viewer.internal.c.a.ps.internal.numbers.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.ArchiveException;

@ArchiveException
public final class ByteHelper {
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 255;

    /**
     * Masking turns the signed byte into 0..255 before comparing, so (byte) -1 compares as 255 and
     * is greater than (byte) 1, the opposite of a signed comparison.
     */
    public static int compare(byte a, byte b) {
        if ((a & 255) < (b & 255)) {
            return -1;
        }
        if ((a & 255) > (b & 255)) {
            return 1;
        }
        return 0;
    }

    /**
     * A null b counts as smaller than any byte, so the result is 1; any non-null value whose
     * runtime class is not exactly Byte throws ArgumentException.
     */
    public static int compare(byte a, Object b) {
        if (b == null) {
            return 1;
        }

        if (b.getClass() != Byte.class) {
            throw new ArgumentException("Object must be of type Byte");
        }

        final byte bValue = AbstractTextWalker.CheckDigitCalculator(b);
        if ((a & 255) < (bValue & 255)) {
            return -1;
        }
        if ((a & 255) > (bValue & 255)) {
            return 1;
        }
        return 0;
    }

    public static boolean areEqual(byte a, byte b) {
        return (a & 255) == (b & 255);
    }

    /**
     * Unlike compare, a null or non-Byte argument gives false instead of throwing.
     */
    public static boolean areEqual(byte a, Object b) {
        if (b == null || !b.getClass().equals(Byte.class)) {
            return false;
        }

        return (a & 255) == (AbstractTextWalker.CheckDigitCalculator(b) & 255);
    }

    public static int toUnsignedInt(byte b) {
        return (b & 255);
    }

    public static int getSize() {
        return 6;
    }

    public static byte parseByte(String s) {
        return ByteParser.parse(s);
    }

    public static byte parseByte(String s, int style) {
        return ByteParser.parse(s, style);
    }

    public static byte parseByte(String s, GradientSpec provider) {
        return ByteParser.parse(s, provider);
    }

    public static byte parseByte(String s, int style, GradientSpec provider) {
        return ByteParser.parse(s, style, provider);
    }

    public static String toText(byte by) {
        return Countable.format(null, by, NumberFormatInfo2.getReadOnlyInstance());
    }

    public static String toText(byte by, GradientSpec info) {
        return Countable.format(null, by, info);
    }

    public static String toText(byte by, String format) {
        return Countable.format(format, by, NumberFormatInfo2.getReadOnlyInstance());
    }

    public static String toText(byte by, String format, GradientSpec info) {
        return Countable.format(format, by, info);
    }

    /**
     * Any exception from parsing is caught, result[0] is set to 0 and false is returned; result
     * must be non-null with at least one slot on both paths.
     */
    public static boolean tryParse(String s, int style, GradientSpec provider, byte[] result) {
        try {
            result[0] = parseByte(s, style, provider);
            return true;
        } catch (Exception ex) {
            result[0] = 0;
            return false;
        }
    }

    /**
     * Passes style 7 and the read-only format info through to the full overload.
     */
    public static boolean tryParse(String s, byte[] result) {
        return tryParse(s, 7, NumberFormatInfo2.getReadOnlyInstance(), result);
    }
}
