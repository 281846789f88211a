/*
 * Converts boxed primitives, Decimal, DateTime and String values to one target type (boolean,
 * char, byte, short, int, long, float, double or Decimal), throwing typed exceptions for
 * unsupported or out-of-range conversions. Each convertToX entry point returns a fixed default for
 * null, classifies the value with findValueType, then calls the per-source-type overload for that
 * target. Values whose exact class matches no listed type are cast to ValueConvertible and asked
 * to convert themselves with the same provider. Floating and Decimal sources reach the narrower
 * integer targets through toInt32, so they share its half-to-even rounding and its range checks.
 */
package com.belvovio.viewer.internal.conversion.values.types.core.model;

import com.belvovio.viewer.internal.calendar2.Culture;
import com.belvovio.viewer.internal.accessor.Base64Codec;

public class ValueConverter {
    public static byte[] EncodeTable = new byte[]
                                               {
                                                   /* uppercase */
                                                   'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
                                                   'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',

                                                   /* lowercase */
                                                   'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
                                                   'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',

                                                   /* digits, '+', '/' */
                                                   '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
                                               };

    /**
     * Pairs each dispatchable source type with its exact runtime class; ObjectClass is the
     * catch-all that routes to ValueConvertible.
     */
    private enum ValueType
    {
        BooleanClass(Boolean.class),
        CharClass(Character.class),
        ByteClass(Byte.class),
        ShortClass(Short.class),
        IntClass(Integer.class),
        LongClass(Long.class),
        FloatClass(Float.class),
        DoubleClass(Double.class),
        DecimalClass(Decimal.class),
        StringClass(String.class),
        DateTimeClass(DateTime.class),
        ObjectClass(Object.class);

        private final Class<?> runtimeType;

        /**
         * Returns a fresh copy of values() on every call, so callers can never alter the enum's
         * own constant array.
         */
        public static ValueType[] allTypes() {
            return values().clone();
        }

        ValueType(Class<?> runtimeType)
        {
            this.runtimeType = runtimeType;
        }
    }


    /**
     * Matches by exact class equality, so a subclass of a listed type is not matched and falls
     * through to ObjectClass. The caller must pass a non-null value, because getClass() is called
     * on it; every convertToX method checks for null first.
     */
    private static ValueType findValueType(final Object value) {
        for (final ValueType type : ValueType.allTypes()) {
            if (type.runtimeType.equals(value.getClass())) {
                return type;
            }
        }
        // Reached for any unlisted class; because Object.class is also in the list, a plain Object
        // instance ends up here too.
        return ValueType.ObjectClass;
    }

    /** @see ValueConvertible#toBoolean(FormatProvider provider) */
    public static boolean convertToBoolean(final Object value, final FormatProvider provider) {
        // Null converts to false rather than throwing.
        if (value == null) {
            return false;
        }

        switch (findValueType(value)) {
        case BooleanClass:
            return toBoolean((Boolean) value);
        case CharClass:
            return toBoolean((Character) value);
        case ByteClass:
            return toBoolean((Byte) value);
        case ShortClass:
            return toBoolean((Short) value);
        case IntClass:
            return toBoolean((Integer) value);
        case LongClass:
            return toBoolean((Long) value);
        case FloatClass:
            return toBoolean((Float) value);
        case DoubleClass:
            return toBoolean((Double) value);
        case DecimalClass:
            return decimalToBoolean((Decimal) value);
        case DateTimeClass:
            return dateTimeToBoolean((DateTime) value);
        case StringClass:
            return stringToBoolean((String) value, provider);
        default:
            // Unlisted types must implement ValueConvertible; any other class fails this cast with
            // a ClassCastException.
            return ((ValueConvertible) value).toBoolean(provider);
        }
    }

    public static boolean toBoolean(final Boolean value) {
        return value;
    }

    public static boolean toBoolean(final Byte value) {
        // Treats any nonzero byte as true, including negative ones such as (byte) -1.
        return value != 0;
    }

    public static boolean toBoolean(final Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean dateTimeToBoolean(final DateTime dateTime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean toBoolean(final Short value) {
        return value != 0;
    }

    public static boolean toBoolean(final Integer value) {
        return value != 0;
    }

    public static boolean toBoolean(final Long value) {
        return value != 0;
    }

    public static boolean toBoolean(final Float value) {
        // Uses numeric comparison, so -0.0f counts as false while NaN counts as true, because NaN
        // != 0 is true.
        return value != 0;
    }

    public static boolean toBoolean(final Double value) {
        return value != 0;
    }

    public static boolean decimalToBoolean(Decimal value) {
        // Compares by value through isEqual rather than equals, so any zero Decimal gives false.
        return !value.isEqual(Decimal.ZERO);
    }

    /**
     * The provider is not used; parsing depends only on the string itself.
     */
    public static boolean stringToBoolean(final String value, FormatProvider provider) {
        if (value == null) {
            return false;
        }

        return BooleanParser.parse(value);
    }

    /** @see ValueConvertible#toChar(FormatProvider provider) */
    public static char convertToChar(final Object value, final FormatProvider provider) {
        // Null becomes the char with code 0.
        if (value == null) {
            return 0;
        }

        switch (findValueType(value)) {
        case BooleanClass:
            return toChar((Boolean) value);
        case CharClass:
            return toChar((Character) value);
        case ByteClass:
            return toChar((Byte) value);
        case ShortClass:
            return toChar((Short) value);
        case IntClass:
            return toChar((Integer) value);
        case LongClass:
            return toChar((Long) value);
        case FloatClass:
            return toChar((Float) value);
        case DoubleClass:
            return toChar((Double) value);
        case DecimalClass:
            return decimalToChar((Decimal) value);
        case DateTimeClass:
            return dateTimeToChar((DateTime) value);
        case StringClass:
            return stringToChar((String) value, provider);
        default:
            return ((ValueConvertible) value).toChar(provider);
        }
    }

    public static char toChar(final Boolean value) {
        throw new InvalidCastException2("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(final Character value) {
        return value;
    }

    public static char toChar(final Byte value) {
        return (char) (value & 0xFF);
    }

    public static char toChar(final Short value) {
        // Only negative values need rejecting, since Short.MAX_VALUE (32767) already fits in a
        // char.
        if (value < 0) {
            throw new OverflowException2("Value was either too large or too small for a character.");
        }
        return (char) value.shortValue();
    }

    public static char toChar(final Integer value) {
        // Accepts exactly the char range 0..65535; for example 65536 or -1 overflows.
        if (value < 0 || value > 0xFFFF) {
            throw new OverflowException2("Value was either too large or too small for a character.");
        }
        return (char) value.intValue();
    }

    public static char toChar(final Long value) {
        if (value < 0 || value > 0xFFFF) {
            throw new OverflowException2("Value was either too large or too small for a character.");
        }
        return (char) value.longValue();
    }

    public static char toChar(final Float value) {
        throw new InvalidCastException2("Invalid cast from 'Float' to 'Char'.");
    }

    public static char toChar(final Double value) {
        throw new InvalidCastException2("Invalid cast from 'Double' to 'Char'.");
    }

    public static char decimalToChar(Decimal value) {
        throw new InvalidCastException2("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char dateTimeToChar(final DateTime dateTime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Char'.");
    }

    public static char stringToChar(final String value, FormatProvider provider) {
        // Unlike the other string converters, null here throws instead of returning a default;
        // convertToChar never reaches it with null because it returns 0 first.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // Rejects both the empty string and strings with more than one char.
        if (value.length() != 1) {
            throw new FormatException2("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    /** @see ValueConvertible#toByte(FormatProvider provider) */
    public static byte convertToByte(final Object value, final FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (findValueType(value)) {
        case BooleanClass:
            return toByte((Boolean) value);
        case CharClass:
            return toByte((Character) value);
        case ByteClass:
            return toByte((Byte) value);
        case ShortClass:
            return toByte((Short) value);
        case IntClass:
            return toByte((Integer) value);
        case LongClass:
            return toByte((Long) value);
        case FloatClass:
            return toByte((Float) value);
        case DoubleClass:
            return toByte((Double) value);
        case DecimalClass:
            return decimalToByte((Decimal) value);
        case DateTimeClass:
            return dateTimeToByte((DateTime) value);
        case StringClass:
            return stringToByte((String) value, provider);
        default:
            return ((ValueConvertible) value).toByte(provider);
        }
    }

    public static byte toByte(final Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static byte toByte(final Byte value) {
        return value;
    }

    public static byte toByte(final Character value) {
        // A char is never negative, so only the upper bound of 255 needs checking.
        if (value > 0xFF) {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xFF);
    }

    public static byte toByte(final Short value) {
        // Bytes are handled as unsigned 0..255, so any negative input overflows. A value such as
        // 200 passes, and the cast stores it as (byte) -56; toInt32(Byte) masks it back to 200.
        if (value < 0 || value > 0xFF) {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xFF);
    }

    public static byte toByte(final Integer value) {
        if (value < 0 || value > 0xFF) {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xFF);
    }

    public static byte toByte(final Long value) {
        if (value < 0 || value > 0xFF) {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xFF);
    }

    public static byte toByte(final Float value) {
        // Widens to Double so float and double inputs share one rounding path.
        return toByte(Double.valueOf(value));
    }

    public static byte toByte(final Double value) {
        // Rounds half to even through toInt32 and then range-checks as an int. For example 254.5
        // rounds to 254 and succeeds, while 255.5 rounds to 256 and overflows.
        return toByte(toInt32(value));
    }

    public static byte decimalToByte(final Decimal value) {
        return toByte(decimalToInt32(value));
    }

    public static byte stringToByte(final String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        // Masking keeps the low eight bits of the parser's result and stores them in a signed
        // byte.
        return (byte) (ByteParser.parse(value, provider) & 0xFF);
    }

    public static byte dateTimeToByte(final DateTime dateTime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /** @see ValueConvertible#toInt16(FormatProvider provider) */
    public static short convertToInt16(final Object value, final FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (findValueType(value)) {
        case BooleanClass:
            return toInt16((Boolean) value);
        case CharClass:
            return toInt16((Character) value);
        case ByteClass:
            return toInt16((Byte) value);
        case ShortClass:
            return toInt16((Short) value);
        case IntClass:
            return toInt16((Integer) value);
        case LongClass:
            return toInt16((Long) value);
        case FloatClass:
            return toInt16((Float) value);
        case DoubleClass:
            return toInt16((Double) value);
        case DecimalClass:
            return decimalToInt16((Decimal) value);
        case DateTimeClass:
            return dateTimeToInt16((DateTime) value);
        case StringClass:
            return stringToInt16((String) value, provider);
        default:
            return ((ValueConvertible) value).toInt16(provider);
        }

    }

    public static short toInt16(final Boolean value) {
        return (short) (value ? 1 : 0);
    }

    public static short toInt16(final Character value) {
        if (value > 0x7FFF) {
            throw new OverflowException2("Value was either too large or too small for an Int16.");
        }

        return (short) (char) value;
    }

    public static short toInt16(final Byte value) {
        // Reads the byte as unsigned, giving 0..255 rather than -128..127.
        return (short) (value & 0xFF);
    }

    public static short toInt16(final Integer value) {
        // Checks the full signed range -32768..32767 before narrowing, so shortValue never
        // truncates silently.
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException2("Value was either too large or too small for an Int16.");
        }

        return value.shortValue();
    }

    public static short toInt16(final Short value) {
        return value;
    }

    public static short toInt16(final Long value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException2("Value was either too large or too small for an Int16.");
        }

        return value.shortValue();
    }

    public static short toInt16(final Float value) {
        return toInt16(Double.valueOf(value));
    }

    public static short toInt16(final Double value) {
        // Rounds to int first; a double outside the int range overflows there before the short
        // range is checked.
        return toInt16(toInt32(value));
    }

    public static short decimalToInt16(final Decimal value) {
        return toInt16(decimalToInt32(value));
    }

    public static short stringToInt16(final String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return Int16Parser.parse(value, 7, provider);
    }

    public static short dateTimeToInt16(final DateTime dateTime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int16'.");
    }

    /** @see ValueConvertible#toInt32(FormatProvider provider) */
    public static int toInt32(final Object value) {
        // Uses Culture.getDefault() as the provider, which only affects string and
        // ValueConvertible sources.
        return convertToInt32(value, Culture.getDefault());
    }

    /** @see ValueConvertible#toInt32(FormatProvider provider) */
    public static int convertToInt32(final Object value, final FormatProvider provider) {
        // Null converts to 0.
        if (value == null) {
            return 0;
        }

        switch (findValueType(value)) {
        case BooleanClass:
            return toInt32((Boolean) value);
        case CharClass:
            return toInt32((Character) value);
        case ByteClass:
            return toInt32((Byte) value);
        case ShortClass:
            return toInt32((Short) value);
        case IntClass:
            return toInt32((Integer) value);
        case LongClass:
            return toInt32((Long) value);
        case FloatClass:
            return toInt32((Float) value);
        case DoubleClass:
            return toInt32((Double) value);
        case DecimalClass:
            return decimalToInt32((Decimal) value);
        case DateTimeClass:
            return dateTimeToInt32((DateTime) value);
        case StringClass:
            return stringToInt32((String) value, provider);
        default:
            return ((ValueConvertible) value).toInt32(provider);
        }
    }

    public static int toInt32(final Boolean value) {
        return value ? 1 : 0;
    }

    public static int toInt32(final Character value) {
        return value;
    }

    public static int toInt32(final Byte value) {
        // The same unsigned reading as the other byte overloads: (byte) -56 gives 200.
        return value & 0xFF;
    }

    public static int toInt32(final Short value) {
        return value;
    }

    public static int toInt32(final Integer value) {
        return value;
    }

    public static int toInt32(final Long value) {
        // Range-checks before intValue so that out-of-range longs throw rather than wrap.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new OverflowException2("Value was either too large or too small for an Int32.");
        }

        return value.intValue();
    }

    public static int toInt32(final Float value) {
        // Widens a float to double exactly, so both types share one rounding routine.
        return toInt32(Double.valueOf(value));
    }

    /** Rounds half to even; values outside the Int32 range after rounding overflow. */
    public static int toInt32(final Double value) {
        // The bounds are half a unit beyond the int limits: anything that would round past the
        // range is rejected here. NaN fails both comparisons and so also overflows.
        if ((value >= 0 && value < 2147483647.5) ||
               (value < 0 && value >= -2147483648.5))
        {
            // intValue truncates toward zero, so dif keeps the sign of the input and lies strictly
            // between -1 and 1.
            int i = value.intValue();
            double dif = value - i;
            // Adjusts the truncated value away from zero when the fraction is more than one half,
            // and on an exact half only when i is odd. Worked: 2.5 gives i=2, dif=0.5, i even,
            // result 2; 3.5 gives 4; -2.5 gives -2; -3.5 gives i=-3, dif=-0.5, i odd, result -4;
            // 2.7 gives 3.
            if (dif > 0.5 || dif == 0.5 && (i & 1) != 0) {
                i++;
            } else if (dif < -0.5 || dif == -0.5 && (i & 1) != 0) {
                i--;
            }
            return i;
        }

        throw new OverflowException2("Value was either too large or too small for an Int32.");
    }

    public static int decimalToInt32(Decimal value) {
        // Converts to double first, so very precise Decimal values may be rounded to the nearest
        // double before the int rounding.
        return toInt32(Decimal.toDouble(value));
    }

    public static int stringToInt32(final String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return Int32Parser.parse(value, 7, provider);
    }

    public static int dateTimeToInt32(final DateTime dateTime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int32'.");
    }

    /**
     * Uses Culture.getDefault() as the provider, as toInt32(Object) does.
     */
    public static long toInt64(final Object value) {
        return convertToInt64(value, Culture.getDefault());
    }

    public static long convertToInt64(final Object value, final FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (findValueType(value)) {
        case BooleanClass:
            return toInt64((Boolean) value);
        case CharClass:
            return toInt64((Character) value);
        case ByteClass:
            return toInt64((Byte) value);
        case ShortClass:
            return toInt64((Short) value);
        case IntClass:
            return toInt64((Integer) value);
        case LongClass:
            return toInt64((Long) value);
        case FloatClass:
            return toInt64((Float) value);
        case DoubleClass:
            return toInt64((Double) value);
        case DecimalClass:
            return decimalToInt64((Decimal) value);
        case DateTimeClass:
            return dateTimeToInt64((DateTime) value);
        case StringClass:
            return stringToInt64((String) value, provider);
        default:
            return ((ValueConvertible) value).toInt64(provider);
        }
    }

    public static long toInt64(final Boolean value) {
        return value ? 1 : 0;
    }

    public static long toInt64(final Character value) {
        return value;
    }

    public static long toInt64(final Byte value) {
        // Unsigned reading of the byte, as in the other integer targets.
        return value & 0xFF;
    }

    public static long toInt64(final Short value) {
        return value;
    }

    public static long toInt64(final Integer value) {
        return value;
    }

    public static long toInt64(final Long value) {
        return value;
    }

    public static long toInt64(final Float value) {
        return toInt64(Double.valueOf(value));
    }

    public static long toInt64(final Double value) {
        // The positive literal rounds to 2^63 as a double, so the test accepts values below 2^63
        // and at or above -2^63. The negated form also makes NaN throw.
        if (!(value < 9223372036854775807d && value >= -9223372036854775808d)) {
            throw new OverflowException2();
        }

        // Rounding is delegated to MathOps.round, not to the half-to-even routine used by toInt32.
        return Double.valueOf(MathOps.round(value)).longValue();
    }

    public static long decimalToInt64(Decimal value) {
        // Only this Decimal converter handles null directly; it returns 0.
        if (value == null) {
            return 0;
        }

        // Checks the range in Decimal arithmetic before converting to double, where the long
        // bounds can no longer be represented exactly.
        if (Decimal.compare(value, Decimal.fromLong(Long.MAX_VALUE)) > 0 || Decimal.compare(value, Decimal.fromLong(Long.MIN_VALUE)) < 0) {
            throw new OverflowException2();
        }

        return toInt64(Decimal.toDouble(value));
    }

    public static long stringToInt64(final String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        // The string is parsed twice: once into a Decimal, without the provider, for the range
        // check, and again by Int64Parser with the provider to produce the result.
        final Decimal d = Decimal.parse(value);
        if (Decimal.compare(d, Decimal.fromLong(Long.MAX_VALUE)) > 0 || Decimal.compare(d, Decimal.fromLong(Long.MIN_VALUE)) < 0) {
            throw new OverflowException2();
        }

        return Int64Parser.parse(value, 7, provider);
    }

    public static long dateTimeToInt64(final DateTime dateTime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int64'.");
    }

    /** @see ValueConvertible#toSingle(FormatProvider provider) */
    public static float toSingle(final Object value) {
        return convertToSingle(value, Culture.getDefault());
    }

    /** @see ValueConvertible#toSingle(FormatProvider provider) */
    public static float convertToSingle(final Object value, final FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (findValueType(value)) {
        case BooleanClass:
            return toSingle((Boolean) value);
        case CharClass:
            return toSingle((Character) value);
        case ByteClass:
            return toSingle((Byte) value);
        case ShortClass:
            return toSingle((Short) value);
        case IntClass:
            return toSingle((Integer) value);
        case LongClass:
            return toSingle((Long) value);
        case FloatClass:
            return toSingle((Float) value);
        case DoubleClass:
            return toSingle((Double) value);
        case DecimalClass:
            return decimalToSingle((Decimal) value);
        case DateTimeClass:
            return dateTimeToSingle((DateTime) value);
        case StringClass:
            return stringToSingle((String) value, provider);
        default:
            return ((ValueConvertible) value).toSingle(provider);
        }
    }

    public static float toSingle(final Byte value) {
        // Unsigned reading: (byte) -1 gives 255.0f.
        return value & 0xFF;
    }

    public static float toSingle(final Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(final Short value) {
        return value;
    }

    public static float toSingle(final Integer value) {
        return value;
    }

    public static float toSingle(final Long value) {
        // Widening long to float is implicit and can lose precision; for example 16777217L becomes
        // 16777216f.
        return value;

    }

    public static float toSingle(final Float value) {
        return value;
    }

    public static float toSingle(final Double value) {
        // Narrowing to float rounds to the nearest float; doubles beyond the float range become
        // infinity rather than throwing.
        return value.floatValue();
    }

    public static float decimalToSingle(Decimal value) {
        return Decimal.toSingle(value);
    }

    public static float stringToSingle(final String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        // The style value and provider are passed on unchanged to SingleParser.
        return SingleParser.parse(value, /*NumberStyles.Float | NumberStyles.AllowThousands*/231, provider);
    }

    public static float toSingle(final Boolean value) {
        return value ? 1 : 0;
    }

    public static float dateTimeToSingle(final DateTime dateTime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Single'.");
    }

    /** @see ValueConvertible#toDouble(FormatProvider provider) */
    public static double toDouble(final Object value) {
        return convertToDouble(value, Culture.getDefault());
    }

    /** @see ValueConvertible#toDouble(FormatProvider provider) */
    public static double convertToDouble(final Object value, FormatProvider provider) {
        // Null converts to 0.0.
        if (value == null) {
            return 0;
        }

        switch (findValueType(value)) {
        case BooleanClass:
            return toDouble((Boolean) value);
        case CharClass:
            return toDouble((Character) value);
        case ByteClass:
            return toDouble((Byte) value);
        case ShortClass:
            return toDouble((Short) value);
        case IntClass:
            return toDouble((Integer) value);
        case LongClass:
            return toDouble((Long) value);
        case FloatClass:
            return toDouble((Float) value);
        case DoubleClass:
            return toDouble((Double) value);
        case DecimalClass:
            return decimalToDouble((Decimal) value);
        case DateTimeClass:
            return dateTimeToDouble((DateTime) value);
        case StringClass:
            return stringToDouble((String) value, provider);
        default:
            return ((ValueConvertible) value).toDouble(provider);
        }
    }

    public static double toDouble(final Byte value) {
        // Unsigned reading of the byte, consistent with the integer targets.
        return value & 0xFF;
    }

    public static double toDouble(final Short value) {
        return value;
    }

    public static double toDouble(final Character value) {
        // Unlike most numeric targets, a char cannot be converted to double here; it always
        // throws.
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(final Integer value) {
        return value;
    }

    public static double toDouble(final Long value) {
        return value;
    }

    public static double toDouble(final Float value) {
        // Widening a float to double is exact, although it exposes the float's binary value, such
        // as 0.1f becoming 0.10000000149011612.
        return value;
    }

    public static double toDouble(final Double value) {
        return value;
    }

    public static double decimalToDouble(Decimal value) {
        return Decimal.toDouble(value);
    }

    public static double stringToDouble(final String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return DoubleParser.parse(value, /*NumberStyles.Float | NumberStyles.AllowThousands*/231, provider);
    }

    public static double toDouble(final Boolean value) {
        return value ? 1 : 0;
    }

    public static double dateTimeToDouble(final DateTime dateTime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Double'.");
    }

    /** @see ValueConvertible#toDecimal(FormatProvider provider) */
    public static Decimal convertToDecimal(final Object value, final FormatProvider provider) {

        // Null gives Decimal.ZERO, the Decimal counterpart of the 0 default used elsewhere.
        if (value == null) {
            return Decimal.ZERO;
        }

        switch (findValueType(value)) {
        case BooleanClass:
            return decimalFromBoolean((Boolean) value);
        case CharClass:
            return decimalFromChar((Character) value);
        case ByteClass:
            return decimalFromByte((Byte) value);
        case ShortClass:
            return decimalFromInt16((Short) value);
        case IntClass:
            return decimalFromInt32((Integer) value);
        case LongClass:
            return decimalFromInt64((Long) value);
        case FloatClass:
            return decimalFromSingle((Float) value);
        case DoubleClass:
            return decimalFromDouble((Double) value);
        case DecimalClass:
            // Returns the same instance; no copy is made.
            return asDecimal((Decimal) value);
        case DateTimeClass:
            return dateTimeToDecimal((DateTime) value);
        case StringClass:
            return stringToDecimal((String) value, provider);
        default:
            return ((ValueConvertible) value).toDecimal(provider);
        }
    }

    public static Decimal decimalFromBoolean(final Boolean value) {
        // Booleans map to 1 or 0, as they do for the other numeric targets.
        return Decimal.fromInt32(value ? 1 : 0);
    }

    public static Decimal decimalFromByte(final Byte value) {
        // Delegates to Decimal.fromByte without the & 0xFF masking that the other byte overloads
        // apply before conversion.
        return Decimal.fromByte(value);
    }

    public static Decimal decimalFromInt16(final Short value) {
        return Decimal.fromInt16(value);
    }

    public static Decimal decimalFromChar(final Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static Decimal dateTimeToDecimal(final DateTime dateTime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static Decimal decimalFromInt32(final Integer value) {
        return Decimal.fromInt32(value);
    }

    public static Decimal decimalFromInt64(final Long value) {
        return Decimal.fromInt64(value);
    }

    public static Decimal decimalFromSingle(final Float value) {
        return Decimal.fromSingle(value);
    }

    public static Decimal decimalFromDouble(final Double value) {
        return Decimal.fromDouble(value);
    }

    public static Decimal asDecimal(Decimal value) {
        return value;
    }

    public static Decimal toDecimal(final Object value) {
        // Returns ZERO for null before delegating, matching what convertToDecimal would return
        // anyway.
        if (value == null) {
            return Decimal.ZERO;
        }

        return convertToDecimal(value, Culture.getDefault());
    }

    public static Decimal stringToDecimal(final String value, FormatProvider provider) {
        if (value == null) {
            return Decimal.ZERO;
        }
        // Parses with the provider and the style value noted beside it, unlike stringToInt64,
        // which calls Decimal.parse without them.
        return Decimal.parseWithStyles(value, /*NumberStyles.Number*/111, provider);
    }

    public static byte[] fromBase64String(String s) throws FormatException2
    {
        // A null result from the decoder is taken to mean the input could not be decoded.
        byte[] data = Base64Codec.decode(s);
        // Turns that null result into a FormatException2, so callers never receive a null array.
        if (data == null)
            throw new FormatException2("The string contains invalid characters");
        return data;
    }
}
