/*
 * Converts values between booleans, chars, signed and unsigned integers of several widths, float,
 * double, DecimalValue, DateTimeNow and String, throwing range or cast exceptions instead of
 * wrapping silently; it also parses integers in bases 2, 8, 10 and 16 and encodes bytes as Base64.
 * Each toX(Object, FormatProvider) entry point returns a default for null, classifies the runtime
 * class through kindOf and the ObjectKind table, casts, and dispatches to a typed overload,
 * handing any other class to IConvertible. Unsigned 16- and 32-bit results travel in the next
 * wider Java type (int, long), while toByte and toUInt64 return Java's signed byte and long.
 * changeType sits on top: it matches a TypeDescriptor against typeForCode results and calls the
 * matching toX dispatcher. The class keeps no instance state, and its only static field is the
 * ALPHABET table used by the Base64 encoder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.core.shared.cad.system.codec.CellType;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.exceptions2.InvalidCastException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Every member is static, so the converters can be called in any order without setup.
 */
public class HandleConverter {
    /**
     * Matching uses equals on getClass, not instanceof, so a subclass of DecimalValue or
     * DateTimeNow is reported as ObjectClass and later cast to IConvertible. A null argument would
     * fail on getClass, which is why each caller tests for null first.
     */
    private static ObjectKind kindOf(Object o) {
        for (ObjectKind objectKind : ObjectKind.allKinds()) {
            if (objectKind.type.equals(o.getClass())) return objectKind;
        }
        return ObjectKind.ObjectClass;
    }

    /**
     * Null gives false, numbers give true when nonzero, strings go to BooleanConverter, and
     * Character or DateTimeNow inputs throw InvalidCastException2.
     */
    public static boolean toBoolean(Object o, FormatProvider formatProvider) {
        if (o == null)
            return false;

        switch (kindOf(o)) {
            case BooleanClass:
                return toBoolean((Boolean) o);
            case CharClass:
                return toBoolean((Character) o);
            case ByteClass:
                return toBoolean((Byte) o);
            case ShortClass:
                return toBoolean((Short) o);
            case IntClass:
                return toBoolean((Integer) o);
            case LongClass:
                return toBoolean((Long) o);
            case FloatClass:
                return toBoolean((Float) o);
            case DoubleClass:
                return toBoolean((Double) o);
            case DecimalClass:
                return toBoolean((DecimalValue) o);
            case DateTimeClass:
                return toBoolean((DateTimeNow) o);
            case StringClass:
                return toBoolean((String) o, formatProvider);
            case ObjectClass:
            default:
                // The cast is plain Java, so an object that does not implement IConvertible fails
                // here with ClassCastException rather than a converter exception.
                return ((IConvertible) o).toBoolean(formatProvider);
        }
    }

    /**
     * Unboxing a null Boolean throws NullPointerException; the boxed numeric overloads behave the
     * same way, unlike the Object and String overloads, which test for null first.
     */
    public static boolean toBoolean(Boolean value) {
        return value;
    }

    /**
     * Any nonzero byte, including negative ones such as -1, gives true.
     */
    public static boolean toBoolean(Byte value) {
        return value != 0;
    }

    public static boolean toBoolean(Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean toBoolean(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean toBoolean(Short value) {
        return value != 0;
    }

    public static boolean toBoolean(Integer value) {
        return value != 0;
    }

    public static boolean toBoolean(Long value) {
        return value != 0;
    }

    /**
     * NaN compares unequal to 0, so NaN gives true, while -0.0 equals 0 and gives false.
     */
    public static boolean toBoolean(Float value) {
        return value != 0;
    }

    public static boolean toBoolean(Double value) {
        return value != 0;
    }

    /**
     * The test goes through DecimalValue.isEqual against the shared Zero constant, so scale or
     * trailing zeros only matter as far as isEqual treats them.
     */
    public static boolean toBoolean(DecimalValue value) {
        return !value.isEqual(DecimalValue.Zero);
    }

    /**
     * The format provider is not used; a null string gives false instead of throwing, and every
     * other string is handed to BooleanConverter.parseBoolean.
     */
    public static boolean toBoolean(String value, FormatProvider formatProvider) {
        if (value == null)
            return false;

        return BooleanConverter.parseBoolean(value);
    }

    /**
     * Null gives the zero character; Boolean, Float, Double, DecimalValue and DateTimeNow inputs
     * throw InvalidCastException2 in their overloads.
     */
    public static char toChar(Object o, FormatProvider formatProvider) {
        if (o == null)
            return (char) 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toChar((Boolean) o);
            case CharClass:
                return toChar((Character) o);
            case ByteClass:
                return toChar((Byte) o);
            case ShortClass:
                return toChar((Short) o);
            case IntClass:
                return toChar((Integer) o);
            case LongClass:
                return toChar((Long) o);
            case FloatClass:
                return toChar((Float) o);
            case DoubleClass:
                return toChar((Double) o);
            case DecimalClass:
                return toChar((DecimalValue) o);
            case DateTimeClass:
                return toChar((DateTimeNow) o);
            case StringClass:
                return toChar((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toChar(formatProvider);
        }
    }

    public static char toChar(Boolean value) {
        throw new InvalidCastException2("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(Character value) {
        return value;
    }

    /**
     * Masking treats the byte as unsigned, so -1 becomes character 255; every byte maps into
     * 0..255, so no range check is needed.
     */
    public static char toChar(Byte value) {
        return (char) (value & 0xFF);
    }

    /**
     * Only the lower bound is checked because the largest short, 32767, already fits in a char.
     */
    public static char toChar(Short value) {
        if (value < 0)
            throw new OverflowException2("Value was either too large or too small for a character.");
        return (char) value.shortValue();
    }

    /**
     * Accepts 0..65535; 65536 or -1 throw OverflowException2 instead of wrapping.
     */
    public static char toChar(Integer value) {
        if (value < 0 || value > 0xFFFF)
            throw new OverflowException2("Value was either too large or too small for a character.");
        return (char) (int) value;
    }

    public static char toChar(Long value) {
        if (value < 0 || value > 0xFFFF)
            throw new OverflowException2("Value was either too large or too small for a character.");
        return (char) (long) value;
    }

    /**
     * Same rule as the provider overload below; the Object dispatcher uses that one, which adds a
     * message to the FormatException2.
     */
    public static char toChar(String value) {
        if (value == null)
            throw new ArgumentNullException2("value");
        if (value.length() != 1)
            throw new FormatException2();

        return value.charAt(0);
    }

    public static char toChar(Float value) {
        throw new InvalidCastException2("Invalid cast from 'Float' to 'Char'.");
    }

    public static char toChar(Double value) {
        throw new InvalidCastException2("Invalid cast from 'Double' to 'Char'.");
    }

    public static char toChar(DecimalValue value) {
        throw new InvalidCastException2("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char toChar(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Char'.");
    }

    /**
     * The provider is ignored; "" and "ab" both throw FormatException2, and only a one-character
     * string yields its character.
     */
    public static char toChar(String value, FormatProvider formatProvider) {
        if (value == null)
            throw new ArgumentNullException2("value");
        if (value.length() != 1)
            throw new FormatException2("String must be exactly one character long.");

        return value.charAt(0);
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static byte toSByte(Object o) {
        return toSByte(o, Binder.getCurrent());
    }

    /**
     * The result range is -128..127; null gives 0.
     */
    public static byte toSByte(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toSByte((Boolean) o);
            case CharClass:
                return toSByte((Character) o);
            case ByteClass:
                return toSByte((Byte) o);
            case ShortClass:
                return toSByte((Short) o);
            case IntClass:
                return toSByte((Integer) o);
            case LongClass:
                return toSByte((Long) o);
            case FloatClass:
                return toSByte((Float) o);
            case DoubleClass:
                return toSByte((Double) o);
            case DecimalClass:
                return toSByte((DecimalValue) o);
            case DateTimeClass:
                return toSByte((DateTimeNow) o);
            case StringClass:
                return toSByte((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toSByte(formatProvider);
        }
    }

    public static byte toSByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static byte toSByte(Byte value) {
        return value;
    }

    public static byte toSByte(Character value) {
        if (value > 0x7F)
            throw new OverflowException2("Value was either too large or too small for a signed byte.");
        return (byte) (char) value;
    }

    /**
     * The check must precede the cast because Java narrowing wraps silently, for example (byte)
     * 200 is -56.
     */
    public static byte toSByte(Short value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
            throw new OverflowException2("Value was either too large or too small for a signed byte.");
        return (byte) (short) value;
    }

    public static byte toSByte(Integer value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
            throw new OverflowException2("Value was either too large or too small for a signed byte.");
        return (byte) (int) value;
    }

    public static byte toSByte(Long value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
            throw new OverflowException2("Value was either too large or too small for a signed byte.");
        return (byte) (long) value;
    }

    /**
     * Widening float to double is exact, so the float takes the same rounding path as an equal
     * double.
     */
    public static byte toSByte(Float value) {
        return toSByte(Double.valueOf(value.floatValue()));
    }

    /**
     * The value is first rounded half to even by toInt32(Double) and only then range-checked:
     * 127.5 rounds to 128 and overflows, while -128.5 rounds to the even -128 and is accepted.
     */
    public static byte toSByte(Double value) {
        return toSByte(Integer.valueOf(toInt32(value)));
    }

    /**
     * Goes through toInt32(DecimalValue), so the decimal is converted to double and rounded before
     * the signed byte range test.
     */
    public static byte toSByte(DecimalValue value) {
        return toSByte(Integer.valueOf(toInt32(value)));
    }

    /**
     * Unlike toByte(String, FormatProvider), a null string throws ArgumentNullException2 here
     * rather than returning 0; the 0x7 flag is passed through to ByteUtils.parseByte as the other
     * string parsers do.
     */
    public static byte toSByte(String value, FormatProvider formatProvider) {
        if (value == null)
            throw new ArgumentNullException2("value");

        return ByteUtils.parseByte(value, 0x7, formatProvider);
    }

    public static byte toSByte(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'SByte'.");
    }

    /**
     * Results 0..255 are packed into a signed Java byte, so 200 comes back as -56; callers must
     * mask with 0xFF to read the unsigned value.
     */
    public static byte toByte(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toByte((Boolean) o);
            case CharClass:
                return toByte((Character) o);
            case ByteClass:
                return toByte((Byte) o);
            case ShortClass:
                return toByte((Short) o);
            case IntClass:
                return toByte((Integer) o);
            case LongClass:
                return toByte((Long) o);
            case FloatClass:
                return toByte((Float) o);
            case DoubleClass:
                return toByte((Double) o);
            case DecimalClass:
                return toByte((DecimalValue) o);
            case DateTimeClass:
                return toByte((DateTimeNow) o);
            case StringClass:
                return toByte((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toByte(formatProvider);
        }
    }

    public static byte toByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static byte toByte(Byte value) {
        return value;
    }

    public static byte toByte(Character value) {
        if (value > 0xFF)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) (value & 0xFF);
    }

    public static byte toByte(Short value) {
        if (value < 0 || value > 0xFF)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) (value & 0xFF);
    }

    public static byte toByte(Integer value) {
        if (value < 0 || value > 0xFF)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        // After the range check the mask changes nothing; the narrowing cast is what packs
        // 128..255 into negative bytes.
        return (byte) (int) (value & 0xFF);
    }

    /**
     * toByte(Double) and toByte(DecimalValue) land on this overload, because toInt32 returns a
     * primitive int and Java prefers an exact primitive match over boxing to Integer.
     */
    public static byte toByte(int value) {
        if (value < 0 || value > 0xFF)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) (value & 0xFF);
    }

    public static byte toByte(Long value) {
        if (value < 0 || value > 0xFF)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) (long) (value & 0xFF);
    }

    /**
     * Same 0..255 contract as the int overload, for primitive long arguments.
     */
    public static byte toByte(long value) {
        if (value < 0 || value > 0xFF)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) (value & 0xFF);
    }

    public static byte toByte(Float value) {
        return toByte(Double.valueOf(value.floatValue()));
    }

    /**
     * Rounding comes first: 254.5 rounds to 254, while 255.5 rounds to the even 256 and then fails
     * the 0..255 check.
     */
    public static byte toByte(Double value) {
        return toByte(toInt32(value));
    }

    public static byte toByte(DecimalValue value) {
        return toByte(toInt32(value));
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static byte toByte(String value) {
        return toByte(value, Binder.getCurrent());
    }

    /**
     * Null gives 0; only the low eight bits of the ByteHelper.parse result are kept.
     */
    public static byte toByte(String value, FormatProvider formatProvider) {
        if (value == null)
            return 0;

        return (byte) (ByteHelper.parse(value, formatProvider) & 0xFF);
    }

    public static byte toByte(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /**
     * Parses in base 2, 8, 10 or 16 and requires the result to be within 0..255, returned in a
     * signed byte as in toByte(Integer).
     */
    public static byte toByte(String value, int fromBase) {
        if (value == null)
            return 0;

        // The one-element array lets validateBase hand back the string with a hex "+" or "0x"
        // prefix removed.
        String[] s = {value};

        validateBase(s, fromBase);
        value = s[0];

        int val;
        try {
            // For example, "0xFF" in base 16 becomes "FF", parses to 255 and is returned as (byte)
            // -1; "100" in base 16 is 256 and overflows; "11111111" in base 2 is 255.
            val = parseSigned(value, fromBase);
        } catch (NumberFormatException e) {
            // Parse failures surface as FormatException2 carrying the NumberFormatException
            // message.
            throw new FormatException2(e.getMessage());
        }

        if (val < 0 || val > 0xFF)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");

        return (byte) val;
    }

    /**
     * The result range is -32768..32767; null gives 0.
     */
    public static short toInt16(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toInt16((Boolean) o);
            case CharClass:
                return toInt16((Character) o);
            case ByteClass:
                return toInt16((Byte) o);
            case ShortClass:
                return toInt16((Short) o);
            case IntClass:
                return toInt16((Integer) o);
            case LongClass:
                return toInt16((Long) o);
            case FloatClass:
                return toInt16((Float) o);
            case DoubleClass:
                return toInt16((Double) o);
            case DecimalClass:
                return toInt16((DecimalValue) o);
            case DateTimeClass:
                return toInt16((DateTimeNow) o);
            case StringClass:
                return toInt16((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toInt16(formatProvider);
        }
    }

    public static short toInt16(Boolean value) {
        return (short) (value ? 1 : 0);
    }

    public static short toInt16(Character value) {
        if (value > Short.MAX_VALUE)
            throw new OverflowException2("Value was either too large or too small for an Int16.");
        return (short) (char) value;
    }

    /**
     * The byte is read as unsigned, so -1 becomes 255 here, unlike toSByte, which keeps -1.
     */
    public static short toInt16(Byte value) {
        return (short) (value & 0xFF);
    }

    public static short toInt16(Integer value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
            throw new OverflowException2("Value was either too large or too small for an Int16.");
        return (short) (int) value;
    }

    public static short toInt16(Short value) {
        return value;
    }

    public static short toInt16(Long value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
            throw new OverflowException2("Value was either too large or too small for an Int16.");
        return (short) (long) value;
    }

    public static short toInt16(Float value) {
        return toInt16(Double.valueOf(value.floatValue()));
    }

    /**
     * Rounds half to even before the range test: 32767.5 becomes 32768 and overflows.
     */
    public static short toInt16(Double value) {
        return toInt16(Integer.valueOf(toInt32(value)));
    }

    public static short toInt16(DecimalValue value) {
        return toInt16(Integer.valueOf(toInt32(value)));
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static short toInt16(String value) {
        return toInt16(value, Binder.getCurrent());
    }

    /**
     * Null gives 0; parsing is left to Int16Helper.parseInt16 with the same 0x7 flag as the other
     * string parsers.
     */
    public static short toInt16(String value, FormatProvider formatProvider) {
        if (value == null)
            return 0;

        return Int16Helper.parseInt16(value, 0x7, formatProvider);
    }

    /**
     * Parses in base 2, 8, 10 or 16; validateBase rejects a leading minus outside base 10.
     */
    public static short toInt16(String value, int fromBase) {
        if (value == null)
            return 0;

        String[] s = {value};

        validateBase(s, fromBase);
        value = s[0];

        int val;
        try {
            val = parseSigned(value, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException2(e.getMessage());
        }

        // Non-decimal bases accept the full unsigned 16-bit range
        if ((fromBase == 10 || val > 0xFFFF) && (val < Short.MIN_VALUE || val > Short.MAX_VALUE))
            throw new OverflowException2("Value was either too large or too small for an Int16.");

        // In base 16 "FFFF" parses to 65535, skips the range test because the base is not 10 and
        // the value is not above 0xFFFF, and narrows to -1; "10000" is 65536 and overflows, and
        // decimal "40000" overflows as well.
        return (short) val;
    }

    public static short toInt16(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int16'.");
    }

    /**
     * Unsigned 16-bit values are carried in an int, range 0..65535; null gives 0.
     */
    public static int toUInt16(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toUInt16((Boolean) o);
            case CharClass:
                return toUInt16((Character) o);
            case ByteClass:
                return toUInt16((Byte) o);
            case ShortClass:
                return toUInt16((Short) o);
            case IntClass:
                return toUInt16((Integer) o);
            case LongClass:
                return toUInt16((Long) o);
            case FloatClass:
                return toUInt16((Float) o);
            case DoubleClass:
                return toUInt16((Double) o);
            case DecimalClass:
                return toUInt16((DecimalValue) o);
            case DateTimeClass:
                return toUInt16((DateTimeNow) o);
            case StringClass:
                return toUInt16((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toUInt16(formatProvider);
        }
    }

    public static int toUInt16(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * A char always lies in 0..65535, so it is returned unchanged.
     */
    public static int toUInt16(Character value) {
        return value;
    }

    public static int toUInt16(Byte value) {
        return value & 0xFF;
    }

    /**
     * Only negatives need rejecting, since every nonnegative short fits.
     */
    public static int toUInt16(Short value) {
        if (value < 0)
            throw new OverflowException2("Value was either too large or too small for a UInt16.");
        return (int) (short) value;
    }

    public static int toUInt16(Integer value) {
        if (value < 0 || value > 0xFFFF)
            throw new OverflowException2("Value was either too large or too small for a UInt16.");
        return value;
    }

    public static int toUInt16(Long value) {
        if (value < 0 || value > 0xFFFF)
            throw new OverflowException2("Value was either too large or too small for a UInt16.");
        return (int) (long) value;
    }

    public static int toUInt16(Float value) {
        return toUInt16(Double.valueOf(value.floatValue()));
    }

    /**
     * Rounded half to even by toInt32(Double) first, so 65535.5 becomes 65536 and overflows.
     */
    public static int toUInt16(Double value) {
        return toUInt16(Integer.valueOf(toInt32(value)));
    }

    public static int toUInt16(DecimalValue value) {
        return toUInt16(Integer.valueOf(toInt32(value)));
    }

    /**
     * Null gives 0; parsing is left to UInt16Helper.parseUInt16 with the 0x7 flag.
     */
    public static int toUInt16(String value, FormatProvider formatProvider) {
        if (value == null)
            return 0;

        return UInt16Helper.parseUInt16(value, 0x7, formatProvider);
    }

    public static int toUInt16(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static int toInt32(Object o) {
        return toInt32(o, Binder.getCurrent());
    }

    /**
     * Null gives 0; all in-range integral inputs widen unchanged except Byte, which is read as
     * unsigned.
     */
    public static int toInt32(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toInt32((Boolean) o);
            case CharClass:
                return toInt32((Character) o);
            case ByteClass:
                return toInt32((Byte) o);
            case ShortClass:
                return toInt32((Short) o);
            case IntClass:
                return toInt32((Integer) o);
            case LongClass:
                return toInt32((Long) o);
            case FloatClass:
                return toInt32((Float) o);
            case DoubleClass:
                return toInt32((Double) o);
            case DecimalClass:
                return toInt32((DecimalValue) o);
            case DateTimeClass:
                return toInt32((DateTimeNow) o);
            case StringClass:
                return toInt32((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toInt32(formatProvider);
        }
    }

    public static int toInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static int toInt32(Character value) {
        return value;
    }

    /**
     * The byte is read as unsigned: -1 gives 255.
     */
    public static int toInt32(Byte value) {
        return value & 0xFF;
    }

    public static int toInt32(Short value) {
        return value;
    }

    public static int toInt32(Integer value) {
        return value;
    }

    /**
     * Values outside -2147483648..2147483647 throw rather than being truncated by the cast.
     */
    public static int toInt32(Long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
            throw new OverflowException2("Value was either too large or too small for an Int32.");
        return (int) (long) value;
    }

    /**
     * Float widens exactly to double and shares its rounding path.
     */
    public static int toInt32(Float value) {
        return toInt32(Double.valueOf(value.floatValue()));
    }

    /**
     * Examples: 2.5 gives 2, 3.5 gives 4, -2.5 gives -2, -3.5 gives -4, and 2.7 gives 3.
     */
    public static int toInt32(Double value) {
        // Rounds half to even
        if (value >= 0.0) {
            // The bound is exclusive because 2147483647.5 would round to 2147483648, which an int
            // cannot hold; 2147483647.4 still gives 2147483647.
            if (value < 2147483647.5) {
                int result = value.intValue();
                // intValue truncates toward zero, so dif is the fractional part in the range [0,
                // 1).
                double dif = value - result;
                // A fraction above one half always rounds up; exactly one half rounds up only when
                // the truncated result is odd, so 2.5 stays 2 and 3.5 becomes 4.
                if (dif > 0.5 || dif == 0.5 && (result & 1) != 0) {
                    result++;
                }
                return result;
            }
        } else {
            // The bound is inclusive because -2147483648.5 rounds to the even -2147483648, which
            // fits.
            if (value >= -2147483648.5) {
                int result = value.intValue();
                // For negatives, truncation toward zero leaves dif in (-1, 0].
                double dif = value - result;
                // -2.7 gives -3, -2.5 stays at the even -2, and -3.5 moves to -4.
                if (dif < -0.5 || dif == -0.5 && (result & 1) != 0) {
                    result--;
                }
                return result;
            }
        }
        // NaN fails both the nonnegative test and the lower bound and reaches this throw, as do
        // both infinities and every out-of-range value.
        throw new OverflowException2("Value was either too large or too small for an Int32.");
    }

    /**
     * The decimal goes through double, so it is rounded half to even at double precision.
     */
    public static int toInt32(DecimalValue value) {
        return toInt32(Double.valueOf(DecimalValue.toDouble(value)));
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static int toInt32(String value) {
        return toInt32(value, Binder.getCurrent());
    }

    /**
     * Null gives 0; parsing is left to IntFormatter.parse with the 0x7 flag.
     */
    public static int toInt32(String value, FormatProvider formatProvider) {
        if (value == null)
            return 0;

        return IntFormatter.parse(value, 0x7, formatProvider);
    }

    /**
     * Base 16 goes through IntFormatter.parseWithStyles with the 515 flag, while other bases use
     * parseSigned; for example "1010" in base 2 gives 10 and "-12" in base 10 gives -12.
     */
    public static int toInt32(String value, int fromBase) {
        if (value == null)
            return 0;

        String[] s = {value};

        validateBase(s, fromBase);
        value = s[0];

        int val;
        try {
            val = fromBase == 16
                    ? IntFormatter.parseWithStyles(value, 515)
                    : parseSigned(value, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException2(e.getMessage());
        }

        return val;
    }

    /**
     * Shared by every base-N parser: it checks the base, rejects empty input and non-decimal minus
     * signs, and writes a trimmed hex string back into value[0].
     */
    private static void validateBase(String[] value, int fromBase) {
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16)
            throw new ArgumentException2("Invalid Base.");

        // Emptiness is tested before prefixes are stripped, so "0x" in base 16 passes here and
        // reaches the parser as an empty string.
        if (value[0].equals(""))
            throw new ArgumentOutOfRangeException2("value");

        // A minus sign is accepted only in base 10; "-1F" in base 16 throws ArgumentException2.
        if (fromBase != 10 && value[0].startsWith("-"))
            throw new ArgumentException2("value");

        // At most one "+" is removed, then one "0x" or "0X"; "+0x1F" becomes "1F", while "0x+1F"
        // becomes "+1F".
        if (fromBase == 16) {
            if (value[0].startsWith("+"))
                value[0] = value[0].substring(1);
            if (value[0].startsWith("0X") || value[0].startsWith("0x"))
                value[0] = value[0].substring(2);
        }
    }

    public static int toInt32(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int32'.");
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static long toUInt32(Object o) {
        return toUInt32(o, Binder.getCurrent());
    }

    /**
     * Unsigned 32-bit values are carried in a long, range 0..4294967295; null gives 0.
     */
    public static long toUInt32(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toUInt32((Boolean) o);
            case CharClass:
                return toUInt32((Character) o);
            case ByteClass:
                return toUInt32((Byte) o);
            case ShortClass:
                return toUInt32((Short) o);
            case IntClass:
                return toUInt32((Integer) o);
            case LongClass:
                return toUInt32((Long) o);
            case FloatClass:
                return toUInt32((Float) o);
            case DoubleClass:
                return toUInt32((Double) o);
            case DecimalClass:
                return toUInt32((DecimalValue) o);
            case DateTimeClass:
                return toUInt32((DateTimeNow) o);
            case StringClass:
                return toUInt32((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toUInt32(formatProvider);
        }
    }

    public static long toUInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static long toUInt32(Character value) {
        return value;
    }

    /**
     * The byte is read as unsigned, so -1 gives 255.
     */
    public static long toUInt32(Byte value) {
        return value & 0xFF;
    }

    /**
     * Every nonnegative short fits, so only the sign is checked.
     */
    public static long toUInt32(Short value) {
        if (value < 0)
            throw new OverflowException2("Value was either too large or too small for a UInt32.");
        return (long) (short) value;
    }

    /**
     * Every nonnegative int fits below 4294967296, so only the sign is checked.
     */
    public static long toUInt32(Integer value) {
        if (value < 0)
            throw new OverflowException2("Value was either too large or too small for a UInt32.");
        return (long) (int) value;
    }

    /**
     * The upper bound is 4294967295; 4294967296L throws.
     */
    public static long toUInt32(Long value) {
        if (value < 0 || value > 0xFFFFFFFFL)
            throw new OverflowException2("Value was either too large or too small for a UInt32.");
        return (long) value;
    }

    public static long toUInt32(Float value) {
        return toUInt32(Double.valueOf(value.floatValue()));
    }

    /**
     * The accepted range is [-0.5, 4294967295.5): -0.5 truncates to 0 and its dif of -0.5 is not
     * above one half, so it gives 0, while -0.6 throws; 2.5 gives 2, 3.5 gives 4, and 4294967295.4
     * gives 4294967295.
     */
    public static long toUInt32(Double value) {
        // Rounds half to even
        if (value >= -0.5 && value < 4294967295.5) {
            long result = value.longValue();
            // Within the accepted range the truncated result lies in 0..4294967295, so the mask
            // leaves it unchanged.
            double dif = value - (result & 0xFFFFFFFFL);
            if (dif > 0.5 || dif == 0.5 && (result & 0xFFFFFFFFL & 1) != 0) {
                result++;
            }
            return result;
        }
        throw new OverflowException2("Value was either too large or too small for a UInt32.");
    }

    /**
     * Converted through double and then rounded as in toUInt32(Double).
     */
    public static long toUInt32(DecimalValue value) {
        return toUInt32(Double.valueOf(DecimalValue.toDouble(value)));
    }

    /**
     * Null gives 0; parsing is left to UInt32Helper.parseWith with the 0x7 flag.
     */
    public static long toUInt32(String value, FormatProvider formatProvider) {
        if (value == null)
            return 0;

        return UInt32Helper.parseWith(value, 0x7, formatProvider);
    }

    public static long toUInt32(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * Any NumberFormatException from Integer.parseInt propagates to the caller, which turns it
     * into FormatException2.
     */
    private static int parseSigned(String s, int fromBase) {
        // Drop a leading plus sign before parsing
        if (s.startsWith("+"))
            s = s.substring(1);

        return Integer.parseInt(s, fromBase);
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static long toInt64(Object o) {
        return toInt64(o, Binder.getCurrent());
    }

    /**
     * Null gives 0; integral inputs widen unchanged except Byte, which is read as unsigned.
     */
    public static long toInt64(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toInt64((Boolean) o);
            case CharClass:
                return toInt64((Character) o);
            case ByteClass:
                return toInt64((Byte) o);
            case ShortClass:
                return toInt64((Short) o);
            case IntClass:
                return toInt64((Integer) o);
            case LongClass:
                return toInt64((Long) o);
            case FloatClass:
                return toInt64((Float) o);
            case DoubleClass:
                return toInt64((Double) o);
            case DecimalClass:
                return toInt64((DecimalValue) o);
            case DateTimeClass:
                return toInt64((DateTimeNow) o);
            case StringClass:
                return toInt64((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toInt64(formatProvider);
        }
    }

    public static long toInt64(Boolean value) {
        return value ? 1 : 0;
    }

    public static long toInt64(Character value) {
        return value;
    }

    /**
     * The byte is read as unsigned, so -1 gives 255.
     */
    public static long toInt64(Byte value) {
        return value & 0xFF;
    }

    public static long toInt64(Short value) {
        return value;
    }

    public static long toInt64(Integer value) {
        return value;
    }

    public static long toInt64(Long value) {
        return value;
    }

    public static long toInt64(Float value) {
        return toInt64(Double.valueOf(value.floatValue()));
    }

    /**
     * The literal 9.223372036854775807e18 rounds to the double 2^63, so the range is [-2^63,
     * 2^63); the negated form also sends NaN to the throw, since both comparisons fail for NaN.
     */
    public static long toInt64(Double value) {
        if (!(value < 9.223372036854775807e18 && value >= -9.223372036854775807e18))
            throw new OverflowException2();

        // The value is rounded by MathOps.roundHalfEven, then longValue drops any remaining
        // fraction.
        return Double.valueOf(MathOps.roundHalfEven(value.doubleValue())).longValue();
    }

    /**
     * Unlike the other DecimalValue overloads, a null decimal gives 0; the range is compared in
     * decimal before the value passes through double.
     */
    public static long toInt64(DecimalValue value) {
        if (value == null)
            return 0;

        if (DecimalValue.compare(value, DecimalValue.ofInt64(Long.MAX_VALUE)) > 0
                || DecimalValue.compare(value, DecimalValue.ofInt64(Long.MIN_VALUE)) < 0)
            throw new OverflowException2();

        return toInt64(Double.valueOf(DecimalValue.toDouble(value)));
    }

    /**
     * The string is range-checked in decimal here and then parsed again by the provider overload
     * with the current Binder, which repeats the same check.
     */
    public static long toInt64(String value) {
        if (value == null)
            return 0;

        // DecimalValue.parse receives no format provider, so this range check parses the text
        // without the caller's formatting.
        DecimalValue val = DecimalValue.parse(value);
        if (DecimalValue.compare(val, DecimalValue.ofInt64(Long.MAX_VALUE)) > 0
                || DecimalValue.compare(val, DecimalValue.ofInt64(Long.MIN_VALUE)) < 0)
            throw new OverflowException2();

        return toInt64(value, Binder.getCurrent());
    }

    /**
     * Null gives 0; after the decimal range check, the actual value comes from
     * CadHandleFactory.parse with the 0x7 flag.
     */
    public static long toInt64(String value, FormatProvider formatProvider) {
        if (value == null)
            return 0;

        DecimalValue val = DecimalValue.parse(value);
        if (DecimalValue.compare(val, DecimalValue.ofInt64(Long.MAX_VALUE)) > 0
                || DecimalValue.compare(val, DecimalValue.ofInt64(Long.MIN_VALUE)) < 0)
            throw new OverflowException2();

        return CadHandleFactory.parse(value, 0x7, formatProvider);
    }

    public static long toInt64(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int64'.");
    }

    /**
     * Base 16 goes through parseHex, which accepts up to 16 digits and lets the top bit become the
     * sign, so "FFFFFFFFFFFFFFFF" gives -1; other bases use Long.parseLong with normal signed
     * limits.
     */
    public static long toInt64(String value, int fromBase) {
        if (value == null)
            return 0;

        String[] s = {value};

        validateBase(s, fromBase);
        value = s[0];

        long val;
        try {
            val = fromBase == 16 ? parseHex(value) : Long.parseLong(value, fromBase);
        } catch (NumberFormatException e) {
            // In base 16 this string is the bit pattern of Long.MIN_VALUE, the digit 8 shifted
            // left 60 places.
            if (value.equals("8000000000000000") && fromBase == 16)
                return Long.MIN_VALUE;
            else
                throw new FormatException2(e.getMessage());
        }

        return val;
    }

    /**
     * Reads hex digits from the right, placing each in its own four-bit slot; for example "1F" is
     * 15 plus 1 shifted by 4, which gives 31.
     */
    private static long parseHex(String s) {
        int length = s.length();
        // An input of "0x" reaches here as "" after validateBase and is rejected, as is any string
        // of 17 or more digits.
        if (length > 16 || length == 0)
            throw new FormatException2("Incorrect length: " + length);

        long result = 0;
        // shl is four times the digit's distance from the end, so the last digit lands in bits
        // 0..3 and the sixteenth from the end lands in bits 60..63.
        for (int i = length - 1, shl = 0; i >= 0; i--, shl += 4) {
            char c = s.charAt(i);
            long l;
            // Digits and both letter cases map to 0..15, so 'c' and 'C' both give 12; any other
            // character throws FormatException2.
            if (c >= '0' && c <= '9') l = c - '0';
            else if (c >= 'A' && c <= 'F') l = 0xA + c - 'A';
            else if (c >= 'a' && c <= 'f') l = 0xA + c - 'a';
            else throw new FormatException2(String.format("%c - incorrect symbol!", c));

            // OR is enough because each digit fills its own bits; a sixteenth digit of 8 or more
            // sets the sign bit.
            l <<= shl;
            result |= l;
        }
        return result;
    }

    /**
     * The unsigned result is carried in a signed long; null gives 0.
     */
    public static long toUInt64(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toUInt64((Boolean) o);
            case CharClass:
                return toUInt64((Character) o);
            case ByteClass:
                return toUInt64((Byte) o);
            case ShortClass:
                return toUInt64((Short) o);
            case IntClass:
                return toUInt64((Integer) o);
            case LongClass:
                return toUInt64((Long) o);
            case FloatClass:
                return toUInt64((Float) o);
            case DoubleClass:
                return toUInt64((Double) o);
            case DecimalClass:
                return toUInt64((DecimalValue) o);
            case DateTimeClass:
                return toUInt64((DateTimeNow) o);
            case StringClass:
                return toUInt64((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toUInt64(formatProvider);
        }
    }

    /**
     * Delegates to toInt64(Boolean), so true gives 1 and false gives 0.
     */
    public static long toUInt64(Boolean value) {
        return toInt64(value);
    }

    /**
     * Delegates to toInt64(Character); the char widens without sign.
     */
    public static long toUInt64(Character value) {
        return toInt64(value);
    }

    /**
     * The byte is masked to 0..255 and boxed as an Integer, so -1 gives 255.
     */
    public static long toUInt64(Byte value) {
        return toInt64(Integer.valueOf(value & 0xFF));
    }

    public static long toUInt64(Short value) {
        if (value < 0)
            throw new OverflowException2();

        return toInt64(value);
    }

    public static long toUInt64(Integer value) {
        if (value < 0)
            throw new OverflowException2();

        return toInt64(value);
    }

    /**
     * Negative longs are rejected, so the mask leaves the nonnegative result unchanged.
     */
    public static long toUInt64(Long value) {
        if (value < 0)
            throw new OverflowException2();

        return toInt64(value) & 0x7FFFFFFFFFFFFFFFL;
    }

    public static long toUInt64(Float value) {
        return toUInt64(Double.valueOf(value.floatValue()));
    }

    /**
     * Unlike toUInt32(Double), which accepts down to -0.5, any negative such as -0.3 throws here;
     * -0.0 is not below 0 and gives 0, and NaN passes this test only to be rejected by
     * toInt64(Double).
     */
    public static long toUInt64(Double value) {
        if (value < 0)
            throw new OverflowException2();

        return toInt64(value);
    }

    /**
     * The sign is tested in decimal; toInt64(DecimalValue) then applies the long range check, so
     * the mask leaves the nonnegative result unchanged.
     */
    public static long toUInt64(DecimalValue value) {
        if (DecimalValue.compare(value, DecimalValue.Zero) < 0)
            throw new OverflowException2();
        return toInt64(value) & 0x7FFFFFFFFFFFFFFFL;
    }

    /**
     * Null gives 0; parsing is left to UInt64Helper.parseStyled with the 0x7 flag.
     */
    public static long toUInt64(String value, FormatProvider formatProvider) {
        if (value == null)
            return 0;

        return UInt64Helper.parseStyled(value, 0x7, formatProvider);
    }

    public static long toUInt64(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    /**
     * Parses in base 2, 8, 10 or 16 into a long, with a UInt64Helper fallback for inputs that
     * Long.parseLong rejects.
     */
    public static long toUInt64(String value, int fromBase) {
        if (value == null)
            return 0;

        String[] s = {value};

        validateBase(s, fromBase);
        value = s[0];

        long val;
        try {
            // For example "FF" in base 16 gives 255 and "+42" in base 10 gives 42.
            val = Long.parseLong(value, fromBase);
            // Only a minus sign gives a negative result here, as in toByte(String, int).
            if (val < 0)
                throw new OverflowException2("Value was either too large or too small for a UInt64.");
        } catch (NumberFormatException e) {
            // Reached for text Long.parseLong cannot take, such as "FFFFFFFFFFFFFFFF", which
            // exceeds Long.MAX_VALUE; if the fallback also fails, the message comes from the first
            // NumberFormatException, not from the fallback.
            if (fromBase == 16) {
                try {
                    val = UInt64Helper.parseRadix(value, 515);
                } catch (RuntimeException ex) {
                    throw new FormatException2(e.getMessage());
                }
            } else if (fromBase == 10) {
                try {
                    val = UInt64Helper.parse(value);
                } catch (RuntimeException ex) {
                    throw new FormatException2(e.getMessage());
                }
            } else
                throw new FormatException2(e.getMessage());
        }

        return val;
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static float toSingle(Object o) {
        return toSingle(o, Binder.getCurrent());
    }

    /**
     * Null gives 0; Character and DateTimeNow inputs throw InvalidCastException2 in their
     * overloads.
     */
    public static float toSingle(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toSingle((Boolean) o);
            case CharClass:
                return toSingle((Character) o);
            case ByteClass:
                return toSingle((Byte) o);
            case ShortClass:
                return toSingle((Short) o);
            case IntClass:
                return toSingle((Integer) o);
            case LongClass:
                return toSingle((Long) o);
            case FloatClass:
                return toSingle((Float) o);
            case DoubleClass:
                return toSingle((Double) o);
            case DecimalClass:
                return toSingle((DecimalValue) o);
            case DateTimeClass:
                return toSingle((DateTimeNow) o);
            case StringClass:
                return toSingle((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toSingle(formatProvider);
        }
    }

    /**
     * The byte is read as unsigned, so -1 gives 255.0f.
     */
    public static float toSingle(Byte value) {
        return value & 0xFF;
    }

    public static float toSingle(Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short value) {
        return value;
    }

    /**
     * The int-to-float conversion rounds to the nearest float, so 16777217 becomes 16777216.0f.
     */
    public static float toSingle(Integer value) {
        return (float) (int) value;
    }

    /**
     * The long is rounded to the nearest float, so large values lose their low bits.
     */
    public static float toSingle(Long value) {
        return (float) (long) value;
    }

    public static float toSingle(Float value) {
        return value;
    }

    /**
     * Narrowing rounds to the nearest float, and magnitudes beyond the float range become
     * infinity.
     */
    public static float toSingle(Double value) {
        return value.floatValue();
    }

    public static float toSingle(DecimalValue value) {
        return DecimalValue.toSingle(value);
    }

    /**
     * Null gives 0; parsing is left to FloatUtils.parseFloat with the 231 flag.
     */
    public static float toSingle(String value, FormatProvider formatProvider) {
        if (value == null)
            return 0;

        return FloatUtils.parseFloat(value, 231, formatProvider);
    }

    public static float toSingle(Boolean value) {
        return (float) (value ? 1 : 0);
    }

    public static float toSingle(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Single'.");
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static double toDouble(Object o) {
        return toDouble(o, Binder.getCurrent());
    }

    /**
     * Null gives 0; Character and DateTimeNow inputs throw InvalidCastException2 in their
     * overloads.
     */
    public static double toDouble(Object o, FormatProvider formatProvider) {
        if (o == null)
            return 0;

        switch (kindOf(o)) {
            case BooleanClass:
                return toDouble((Boolean) o);
            case CharClass:
                return toDouble((Character) o);
            case ByteClass:
                return toDouble((Byte) o);
            case ShortClass:
                return toDouble((Short) o);
            case IntClass:
                return toDouble((Integer) o);
            case LongClass:
                return toDouble((Long) o);
            case FloatClass:
                return toDouble((Float) o);
            case DoubleClass:
                return toDouble((Double) o);
            case DecimalClass:
                return toDouble((DecimalValue) o);
            case DateTimeClass:
                return toDouble((DateTimeNow) o);
            case StringClass:
                return toDouble((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toDouble(formatProvider);
        }
    }

    /**
     * The byte is read as unsigned, so -1 gives 255.0.
     */
    public static double toDouble(Byte value) {
        return value & 0xFF;
    }

    public static double toDouble(Short value) {
        return value;
    }

    public static double toDouble(Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(Integer value) {
        return (double) (int) value;
    }

    /**
     * Longs beyond 2^53 round to the nearest double, so 9007199254740993L becomes
     * 9007199254740992.0.
     */
    public static double toDouble(Long value) {
        return (double) (long) value;
    }

    public static double toDouble(Float value) {
        return value;
    }

    public static double toDouble(Double value) {
        return value;
    }

    public static double toDouble(DecimalValue value) {
        return DecimalValue.toDouble(value);
    }

    /**
     * Null gives 0; this overload calls DoubleUtils.parse with the current Binder, a different
     * parser entry from the 231-flag parseDouble used by the provider overload.
     */
    public static double toDouble(String value) {
        if (value == null)
            return 0;

        return DoubleUtils.parse(value, Binder.getCurrent());
    }

    public static double toDouble(String value, FormatProvider formatProvider) {
        if (value == null)
            return 0;

        return DoubleUtils.parseDouble(value, 231, formatProvider);
    }

    public static double toDouble(Boolean value) {
        return value ? 1 : 0;
    }

    public static double toDouble(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Double'.");
    }

    /**
     * Null gives DecimalValue.Zero; Character and DateTimeNow inputs throw InvalidCastException2
     * in their overloads.
     */
    public static DecimalValue toDecimal(Object o, FormatProvider formatProvider) {
        if (o == null)
            return DecimalValue.Zero;

        switch (kindOf(o)) {
            case BooleanClass:
                return toDecimal((Boolean) o);
            case CharClass:
                return toDecimal((Character) o);
            case ByteClass:
                return toDecimal((Byte) o);
            case ShortClass:
                return toDecimal((Short) o);
            case IntClass:
                return toDecimal((Integer) o);
            case LongClass:
                return toDecimal((Long) o);
            case FloatClass:
                return toDecimal((Float) o);
            case DoubleClass:
                return toDecimal((Double) o);
            case DecimalClass:
                return toDecimal((DecimalValue) o);
            case DateTimeClass:
                return toDecimal((DateTimeNow) o);
            case StringClass:
                return toDecimal((String) o, formatProvider);
            case ObjectClass:
            default:
                return ((IConvertible) o).toDecimal(formatProvider);
        }
    }

    public static DecimalValue toDecimal(Boolean value) {
        return DecimalValue.fromInt32(value ? 1 : 0);
    }

    /**
     * The byte is handed to DecimalValue.ofUByte without masking here.
     */
    public static DecimalValue toDecimal(Byte value) {
        return DecimalValue.ofUByte(value);
    }

    public static DecimalValue toDecimal(Short value) {
        return DecimalValue.ofShort(value);
    }

    public static DecimalValue toDecimal(Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static DecimalValue toDecimal(DateTimeNow value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static DecimalValue toDecimal(Integer value) {
        return DecimalValue.fromInt32(value);
    }

    public static DecimalValue toDecimal(Long value) {
        return DecimalValue.fromInt64(value);
    }

    public static DecimalValue toDecimal(Float value) {
        return DecimalValue.fromFloat(value);
    }

    public static DecimalValue toDecimal(Double value) {
        return DecimalValue.fromDouble(value);
    }

    public static DecimalValue toDecimal(DecimalValue value) {
        return value;
    }

    /**
     * Null gives DecimalValue.Zero; otherwise the current Binder serves as the format provider.
     */
    public static DecimalValue toDecimal(Object value) {
        if (value != null)
            return toDecimal(value, Binder.getCurrent());
        return DecimalValue.Zero;
    }

    public static DecimalValue toDecimal(String value, FormatProvider formatProvider) {
        if (value == null)
            return DecimalValue.Zero;

        // Null gives Zero; parsing is left to DecimalValue.parseNumber with the 111 flag.
        return DecimalValue.parseNumber(value, 111, formatProvider);
    }

    public static DateTimeNow toDateTime(DateTimeNow value) {
        return value;
    }

    /**
     * Null gives the result of DateTimeNow.MinValue.copy(); only DateTimeNow, String and
     * IConvertible inputs can succeed, since every other typed overload throws.
     */
    public static DateTimeNow toDateTime(Object o, FormatProvider formatProvider) {
        if (o == null)
            return DateTimeNow.MinValue.copy();

        switch (kindOf(o)) {
            case BooleanClass:
                return toDateTime((Boolean) o);
            case CharClass:
                return toDateTime((Character) o);
            case ByteClass:
                return toDateTime((Byte) o);
            case ShortClass:
                return toDateTime((Short) o);
            case IntClass:
                return toDateTime((Integer) o);
            case LongClass:
                return toDateTime((Long) o);
            case FloatClass:
                return toDateTime((Float) o);
            case DoubleClass:
                return toDateTime((Double) o);
            case DecimalClass:
                return toDateTime((DecimalValue) o);
            case DateTimeClass:
                return toDateTime((DateTimeNow) o);
            case StringClass:
                // The caller's formatProvider is not passed on; the string overload parses with
                // the current Binder.
                return toDateTime((String) o);
            case ObjectClass:
            default:
                return ((IConvertible) o).toDateTime(formatProvider);
        }
    }

    /**
     * A null string gives a DateTimeNow built from 0L, not the MinValue copy the Object overload
     * returns for null.
     */
    public static DateTimeNow toDateTime(String value) {
        if (value == null)
            return new DateTimeNow(0L);

        return DateTimeNow.parse(value, Binder.getCurrent());
    }

    public static DateTimeNow toDateTime(Byte value) {
        throw new InvalidCastException2("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateTimeNow toDateTime(Short value) {
        throw new InvalidCastException2("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateTimeNow toDateTime(Integer value) {
        throw new InvalidCastException2("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static DateTimeNow toDateTime(Long value) {
        throw new InvalidCastException2("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateTimeNow toDateTime(Boolean value) {
        throw new InvalidCastException2("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static DateTimeNow toDateTime(Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static DateTimeNow toDateTime(Float value) {
        throw new InvalidCastException2("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateTimeNow toDateTime(Double value) {
        throw new InvalidCastException2("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateTimeNow toDateTime(DecimalValue value) {
        throw new InvalidCastException2("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    /**
     * String Converter
     */

    public static String toString(Object o) {
        // Passes a null provider, so each typed overload and any IConvertible receive null.
        return toString(o, null);
    }

    /**
     * Null gives Strings.EMPTY.
     */
    public static String toString(Object o, FormatProvider formatProvider) {
        if (o == null)
            return Strings.EMPTY;

        switch (kindOf(o)) {
            case BooleanClass:
                return toString((Boolean) o, formatProvider);
            case CharClass:
                return toString((Character) o, formatProvider);
            case ByteClass:
                return toString((Byte) o, formatProvider);
            case ShortClass:
                return toString((Short) o, formatProvider);
            case IntClass:
                return toString((Integer) o, formatProvider);
            case LongClass:
                return toString((Long) o, formatProvider);
            case FloatClass:
                return toString((Float) o, formatProvider);
            case DoubleClass:
                return toString((Double) o, formatProvider);
            case DecimalClass:
                return toString((DecimalValue) o, formatProvider);
            case DateTimeClass:
                return toString((DateTimeNow) o, formatProvider);
            case StringClass:
                return toString((String) o, formatProvider);
            case ObjectClass:
            default:
                // Other objects try IConvertible, then IDecimalConvertible with a null format, and
                // finally Object.toString.
                IConvertible iconv = TypeHelper.tryCast(o, IConvertible.class);
                if (iconv != null)
                    return iconv.toString(formatProvider);
                IDecimalConvertible idcon = TypeHelper.tryCast(o, IDecimalConvertible.class);
                if (idcon != null)
                    return idcon.toString(null, formatProvider);
                return o != null ? o.toString() : Strings.EMPTY;
        }
    }

    /**
     * Formats an int in base 2, 8, 10 or 16; any other base throws ArgumentException2.
     */
    public static String toString(int value, int toBase) {
        if (toBase != 2 && toBase != 8 && toBase != 10 && toBase != 16)
            throw new ArgumentException2("Invalid Base.");

        // Base 10 keeps the sign, so -255 gives "-255"; other bases use the unsigned
        // two's-complement form, so 10 in base 2 gives "1010".
        String val = toBase == 10 ? Integer.toString(value, toBase) : Integer.toUnsignedString(value, toBase);

        // Non-decimal output is unsigned two's complement. -255 in base 16 gives "ffffff01".
        if (toBase != 10 && val.startsWith("-"))
            val = val.substring(1);

        return val;
    }

    public static String toString(Boolean value) {
        return BooleanConverter.booleanToString(value);
    }

    /**
     * The provider is ignored; the text comes from BooleanConverter.booleanToString.
     */
    public static String toString(Boolean value, FormatProvider formatProvider) {
        return toString(value);
    }

    public static String toString(Character value) {
        return Character.toString(value);
    }

    /**
     * The provider is ignored; the result is the one-character string.
     */
    public static String toString(Character value, FormatProvider formatProvider) {
        return toString(value);
    }

    public static String toString(Byte value, FormatProvider formatProvider) {
        return ByteHelper.formatByteIn(value, formatProvider);
    }

    public static String toString(Short value, FormatProvider formatProvider) {
        return Int16Helper.formatWithProvider(value, formatProvider);
    }

    /**
     * Uses the current Binder as the format provider.
     */
    public static String toString(Integer value) {
        return toString(value, Binder.getCurrent());
    }

    public static String toString(Integer value, FormatProvider formatProvider) {
        return IntFormatter.format(value, formatProvider);
    }

    public static String toString(Long value, FormatProvider formatProvider) {
        return CadHandleFactory.format(value, formatProvider);
    }

    public static String toString(Float value, FormatProvider formatProvider) {
        return FloatUtils.toString(value, formatProvider);
    }

    public static String toString(Double value, FormatProvider formatProvider) {
        return DoubleUtils.toString(value.doubleValue(), formatProvider);
    }

    public static String toString(DecimalValue value, FormatProvider formatProvider) {
        return value.toString(null, formatProvider);
    }

    /**
     * The cast selects the String overload of DateTimeNow.toString, passing a null format.
     */
    public static String toString(DateTimeNow value, FormatProvider formatProvider) {
        return value.toString((String) null, formatProvider);
    }

    public static String toString(String value, FormatProvider formatProvider) {
        return value;
    }

    /**
     * CellType.decode signals invalid input by returning null, which becomes FormatException2
     * here.
     */
    public static byte[] decodeBase64(String s) throws FormatException2 {
        byte[] result = CellType.decode(s);

        if (result == null)
            throw new FormatException2("The string contains invalid characters");

        return result;
    }

    /**
     * Encodes the whole array; null throws before the array length is read.
     */
    public static String toBase64String(byte[] inArray) {
        if (inArray == null)
            throw new ArgumentNullException2("inArray");

        return toBase64String(inArray, 0, inArray.length);
    }

    public static String toBase64String(byte[] inArray, int offset, int length) {
        if (inArray == null)
            throw new ArgumentNullException2("inArray");

        // Negative offset or length is rejected before the end bound is checked.
        if (offset < 0 || length < 0)
            throw new ArgumentOutOfRangeException2("offset < 0 || length < 0");

        // Comparing against inArray.length - length keeps offset + length from overflowing int;
        // with a 10-byte array, offset 7 and length 3 pass, while offset 8 and length 3 throw.
        if (offset > (inArray.length - length))
            throw new ArgumentOutOfRangeException2("offset + length > array.Length");

        byte[] result = encodeBase64(inArray, offset, length);
        // The encoder emits only table symbols and '=', which are turned into a String through
        // Charsets.getDefault().
        return Charsets.getDefault().getString(result);
    }

    /**
     * Sixty-four symbols indexed by a six-bit group, with '+' at index 62 and '/' at 63; the '='
     * padding is not in the table and is written directly by encodeBase64.
     */
    public static byte[] ALPHABET = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};

    /**
     * Reads three bytes from offset and writes four symbols at outOffset, splitting 24 bits into
     * four six-bit indices; the bytes "Man" (77, 97, 110) give indices 19, 22, 5 and 46, which
     * spell "TWFu".
     */
    static void encodeBlock(byte[] input, int offset, int len, byte[] output, int outOffset) {
        byte[] table = ALPHABET;

        // Masking with 0xFF keeps bytes of 128 and above positive, so the right shifts below
        // cannot drag in sign bits.
        int b0 = input[offset++] & 0xFF;
        int b1 = input[offset++] & 0xFF;
        int b2 = input[offset++] & 0xFF;

        output[outOffset++] = table[b0 >> 2];
        output[outOffset++] = table[((b0 << 4) & 0x30) | (b1 >> 4)];
        output[outOffset++] = table[((b1 << 2) & 0x3C) | (b2 >> 6)];
        output[outOffset++] = table[(b2 & 0x3F)];
    }

    /**
     * Output length is four symbols per started group of three bytes; a zero length gives an empty
     * array; offset and length must stay within input, or array indexing throws.
     */
    public static byte[] encodeBase64(byte[] input, int offset, int length) {
        int lengthDataBytes = 3;
        int lengthEncode = 4;

        int numberTriplets = length / lengthDataBytes;
        int numberTripletsLeftover = length % lengthDataBytes;

        // For 5 input bytes, (5 + 2) / 3 * 4 gives 8 symbols: one full group and one padded group.
        int encodedDataLength =
                length != 0
                        ? ((length + (lengthDataBytes - 1)) / lengthDataBytes) *
                        lengthEncode : 0;

        byte[] output = new byte[encodedDataLength];

        int j = 0;

        // Full three-byte groups are encoded first; the leftover bytes are handled below with '='
        // padding.
        for (int i = 0; i < numberTriplets; i++) {
            encodeBlock(input, offset, lengthDataBytes, output, j);
            offset += lengthDataBytes;
            j += lengthEncode;
        }

        byte[] table = ALPHABET;

        switch (numberTripletsLeftover) {
            case 0:
                break;

            // One leftover byte fills two symbols and two '=' signs; the byte 77 ("M") gives
            // "TQ==".
            case 1:
                int b0 = input[offset] & 0xFF;

                output[j] = table[b0 >> 2];
                output[j + 1] = table[((b0 << 4) & 0x30)];
                output[j + 2] = '=';
                output[j + 3] = '=';
                break;

            // Two leftover bytes fill three symbols and one '='; "Ma" gives "TWE=".
            case 2:
                b0 = input[offset] & 0xFF;
                int b1 = input[offset + 1] & 0xFF;

                output[j] = table[b0 >> 2];
                output[j + 1] = table[((b0 << 4) & 0x30) | (b1 >> 4)];
                output[j + 2] = table[((b1 << 2) & 0x3C)];
                output[j + 3] = '=';
                break;
        }

        return output;
    }

    /**
     * A null value is allowed with a null conversionType and later returns null; a DateTimeNow
     * target gets the Binder's date-time format and every other target its number format.
     */
    public static Object changeType(Object value, TypeDescriptor conversionType) {
        if (value != null && conversionType == null)
            throw new ArgumentNullException2("conversionType");

        Binder binder = Binder.getCurrent();

        FormatProvider formatProvider;
        // Descriptors are compared by reference, as they are throughout changeType.
        if (conversionType == TypeHelper.typeOf(DateTimeNow.class))
            formatProvider = binder.getDateTimeFormat();
        else
            formatProvider = binder.getNumberFormat();

        return changeType(value, conversionType, formatProvider, true);
    }

    /**
     * Same as the two-argument overload, but with the caller's format provider.
     */
    public static Object changeType(Object value, TypeDescriptor conversionType, FormatProvider formatProvider) {
        if (value != null && conversionType == null)
            throw new ArgumentNullException2("conversionType");

        return changeType(value, conversionType, formatProvider, true);
    }

    // Maps a numeric type code to the descriptor of its target type
    private static TypeDescriptor typeForCode(int code) {
        // Codes 0 and 17 give null; pairs 5/6, 7/8, 9/10 and 11/12 resolve to the same Java class;
        // any code outside 0..18 throws ArgumentException2. A fresh lookup through
        // TypeHelper.typeOf is made on each call.
        switch (code) {
            case 0:
            case 17:
                return null;
            case 1:
                return TypeHelper.typeOf(Object.class);
            case 2:
                return TypeHelper.typeOf(Singleton.class);
            case 3:
                return TypeHelper.typeOf(Boolean.class);
            case 4:
                return TypeHelper.typeOf(CharHelper.class);
            case 5:
            case 6:
                return TypeHelper.typeOf(Byte.class);
            case 7:
            case 8:
                return TypeHelper.typeOf(Short.class);
            case 9:
            case 10:
                return TypeHelper.typeOf(Integer.class);
            case 11:
            case 12:
                return TypeHelper.typeOf(Long.class);
            case 13:
                return TypeHelper.typeOf(Float.class);
            case 14:
                return TypeHelper.typeOf(Double.class);
            case 15:
                return TypeHelper.typeOf(DecimalValue.class);
            case 16:
                return TypeHelper.typeOf(DateTimeNow.class);
            case 18:
                return TypeHelper.typeOf(String.class);
            default:
                throw new ArgumentException2("typeCode");
        }
    }

    /**
     * Order of tests: null handling, missing type, identical type, Object, then each typeForCode
     * target in ascending code order; the first match picks the converter.
     */
    private static Object changeType(Object value, TypeDescriptor conversionType, FormatProvider formatProvider, boolean passThrough) {
        if (value == null) {
            // A null value cannot become a value type; for reference targets, or when no target is
            // given, null is returned.
            if (conversionType != null && conversionType.isValueType())
                throw new InvalidCastException2("Null object can not be converted to a value type.");
            return null;
        }

        if (conversionType == null)
            throw new InvalidCastException2("Cannot cast to destination type.");

        // When the value's own descriptor is the target, the same object is returned without
        // conversion.
        if (TypeHelper.typeOf(value.getClass()) == conversionType)
            return value;

        if (conversionType == null)
            throw new ArgumentNullException2();

        // An Object target returns the value unchanged.
        if (conversionType == typeForCode(1))
            return value;

        if (conversionType == typeForCode(2))
            throw new InvalidCastException2("Cannot cast to DBNull, it's not IConvertible");

        // Because the first matching test wins, when two codes resolve to the same descriptor, the
        // branch for the lower code is the one that runs.
        if (conversionType == typeForCode(3))
            return toBoolean(value, formatProvider);

        if (conversionType == typeForCode(4))
            return toChar(value, formatProvider);

        if (conversionType == typeForCode(5))
            return toSByte(value, formatProvider);

        if (conversionType == typeForCode(6))
            return toByte(value, formatProvider);

        if (conversionType == typeForCode(7))
            return toInt16(value, formatProvider);

        if (conversionType == typeForCode(8))
            return toUInt16(value, formatProvider);

        if (conversionType == typeForCode(9))
            return toInt32(value, formatProvider);

        if (conversionType == typeForCode(10))
            return toUInt32(value, formatProvider);

        if (conversionType == typeForCode(11))
            return toInt64(value, formatProvider);

        if (conversionType == typeForCode(12))
            return toUInt64(value, formatProvider);

        if (conversionType == typeForCode(13))
            return toSingle(value, formatProvider);

        if (conversionType == typeForCode(14))
            return toDouble(value, formatProvider);

        if (conversionType == typeForCode(15))
            return toDecimal(value, formatProvider);

        if (conversionType == typeForCode(16))
            return toDateTime(value, formatProvider);

        if (conversionType == typeForCode(18))
            return toString(value, formatProvider);

        // Targets matching none of the codes get the value back unconverted when passThrough is
        // true, as it is from both public overloads.
        if (passThrough)
            return value;

        throw new InvalidCastException2("Value is not a convertible object: " +
                TypeHelper.typeOf(value.getClass()).toString() +
                " to " + conversionType.getName21());
    }

    /**
     * Lists the classes kindOf recognises by exact runtime class; the dispatchers switch on the
     * result.
     */
    private enum ObjectKind {
        BooleanClass(java.lang.Boolean.class),
        CharClass(java.lang.Character.class),
        ByteClass(java.lang.Byte.class),
        ShortClass(java.lang.Short.class),
        IntClass(java.lang.Integer.class),
        LongClass(java.lang.Long.class),
        FloatClass(java.lang.Float.class),
        DoubleClass(java.lang.Double.class),
        DecimalClass(DecimalValue.class),
        StringClass(java.lang.String.class),
        DateTimeClass(DateTimeNow.class),
        /**
         * Object.class only matches a bare Object instance, but kindOf also returns ObjectClass
         * for every unlisted class.
         */
        ObjectClass(java.lang.Object.class);

        /**
         * Returns a copy of the constants, so callers cannot alter the enum's own array.
         */
        public static ObjectKind[] allKinds() {
            return values().clone();
        }

        /**
         * The exact runtime class compared with equals against getClass in kindOf.
         */
        private final Class<?> type;

        ObjectKind(Class<?> type) {
            this.type = type;
        }
    }
}
