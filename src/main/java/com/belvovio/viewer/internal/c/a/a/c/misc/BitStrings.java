/*
 * Converts boxed primitives, strings, DateTimeType and DateTimeTicks values into one another, and
 * encodes byte arrays as Base64 text. Every target type has an (Object, FormatProvider)
 * dispatcher. It classifies the runtime class with kindOf, casts the value to the matching typed
 * overload, and hands any unlisted class to the ValueReader interface. Narrowing overloads check
 * ranges and throw OverflowException2, and pairings with no conversion throw
 * InvalidCastException2. Floating inputs to Int32 and narrower types round half to even through
 * toInt32(Double). convert picks the current Culture's date or number format and walks the
 * typeForCode chain in convertTo; the only static state is the METADATA_PATH table read by the
 * Base64 encoders.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.runtime.lang.system.base64.Base64Decoder;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.core.runtime.lang.system.encoding.codec.text.TextEncoding;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.runtime.lang.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.exceptions.InvalidCastException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.OverflowException2;

/**
 * All members are static, so callers use the class without an instance, and its methods call one
 * another by class name.
 */
public class BitStrings {
    // Base64 alphabet
    public static byte METADATA_PATH[] = new byte[]
            {
                    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',  //  0
                    'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',  //  8
                    'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',  // 16
                    'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',  // 24
                    'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',  // 32
                    'o', 'p', 'q', 'r', 's', 't', 'u', 'v',  // 40
                    'w', 'x', 'y', 'z', '0', '1', '2', '3',  // 48
                    '4', '5', '6', '7', '8', '9', '+', '/'   // 56
            };

    /**
     * The match uses exact getClass() equality, not instanceof. An instance of a subclass of
     * DateTimeType or DateTimeTicks therefore matches no listed kind and falls through to
     * ObjectClass. obj must be non-null, because getClass() on null throws NullPointerException.
     * Every dispatcher in this class returns early on null before calling this.
     */
    private static TypeKind kindOf(Object obj) {
        for (TypeKind kind : TypeKind.all()) {
            if (kind.type.equals(obj.getClass()))
                return kind;
        }

        // Unmatched classes report ObjectClass. Each dispatcher's default branch then casts the
        // value to ValueReader, and a class that does not implement it fails that cast with
        // ClassCastException.
        return TypeKind.ObjectClass;
    }

    /**
     * Pairs each kind with the exact Class that kindOf compares against. The scan follows
     * declaration order, but because the match is exact equality, at most one entry can match any
     * given class.
     */
    private enum TypeKind {
        BooleanClass(Boolean.class),
        CharClass(Character.class),
        ByteClass(Byte.class),
        ShortClass(Short.class),
        IntClass(Integer.class),
        LongClass(Long.class),
        FloatClass(Float.class),
        DoubleClass(Double.class),
        DecimalClass(DateTimeType.class),
        StringClass(String.class),
        DateTimeClass(DateTimeTicks.class),
        ObjectClass(Object.class);

        private final Class<?> type;

        /**
         * Returns an array the caller owns, so kindOf iterates a private array and nothing it does
         * can affect the enum itself.
         */
        public static TypeKind[] all() {
            return TypeKind.values().clone();
        }

        private TypeKind(Class<?> type) {
            this.type = type;
        }
    }

    /**
     * Returns false for null. Numeric kinds are true when nonzero; for example, Integer 5 gives
     * true and Byte 0 gives false. Strings go to BooleanHelper, and Character and DateTimeTicks
     * always throw InvalidCastException2. Every other class must implement ValueReader.
     */
    public static boolean toBoolean(Object value, FormatProvider provider) {
        if (value == null) return false;
        switch (kindOf(value)) {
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
                return toBoolean((DateTimeType) value);
            case StringClass:
                return toBoolean((String) value, provider);
            case DateTimeClass:
                return toBoolean((DateTimeTicks) value);
            default:
        }
        // Reached by the empty default branch and only for ObjectClass, because every other case
        // returns from inside the switch.
        ValueReader convertible = (ValueReader) value;
        return convertible.readBoolean(provider);
    }

    public static boolean toBoolean(Boolean value) {
        return value;
    }

    public static boolean toBoolean(Byte value) {
        // Compares after unboxing, so any nonzero bit pattern is true, including (byte) -1.
        return (value != 0);
    }

    public static boolean toBoolean(Character value) {
        // Throws for every argument, including null, so there is no character-to-boolean mapping.
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean toBoolean(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean toBoolean(Short value) {
        return (value != 0);
    }

    public static boolean toBoolean(Integer value) {
        return (value != 0);
    }

    public static boolean toBoolean(Long value) {
        return (value != 0l);
    }

    public static boolean toBoolean(Float value) {
        // Under Java float comparison, -0.0f equals 0.0f and gives false, while NaN is unequal to
        // everything and gives true.
        return (value != 0.0f);
    }

    public static boolean toBoolean(Double value) {
        return (value != 0.0);
    }

    public static boolean toBoolean(DateTimeType value) {
        // Uses valueEquals against ZERO rather than reference equality, so any DateTimeType
        // instance that compares equal to ZERO gives false.
        return (!value.valueEquals(DateTimeType.ZERO));
    }

    public static boolean toBoolean(Object value) {
        // Fills in the current Culture as the provider before dispatching.
        return BitStrings.toBoolean(value, Culture.current());
    }

    /**
     * Null gives false before any parsing. The accepted spellings and the failure behaviour for
     * other text are decided entirely by BooleanHelper.parseBoolean.
     */
    public static boolean toBoolean(String value, FormatProvider provider) {
        if (value == null)
            return false;
        return BooleanHelper.parseBoolean(value);
    }

    /**
     * Null gives char 0. Boolean, Float, Double, DateTimeType and DateTimeTicks always throw
     * InvalidCastException2, and integer kinds must fall within 0 to 65535.
     */
    public static char toChar(Object value, FormatProvider provider) {
        if (value == null) return (char) 0;

        switch (kindOf(value)) {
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
                return toChar((DateTimeType) value);
            case DateTimeClass:
                return toChar((DateTimeTicks) value);
            case StringClass:
                return toChar((String) value, provider);
            default:
        }

        ValueReader convertible = (ValueReader) value;
        return convertible.readChar(provider);
    }

    public static char toChar(Boolean value) {
        throw new InvalidCastException2("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(Character value) {
        return value;
    }

    public static char toChar(Byte value) {
        // The mask reads the byte as unsigned, so (byte) -56 becomes char 200 rather than failing.
        return (char) (value & 0xff);
    }

    public static char toChar(Short value) {
        // Only the lower bound needs a check: a non-negative short is at most 32767, which always
        // fits in a char.
        if (value < 0) throw new OverflowException2("Value was either too large or too small for a character.");
        return (char) value.shortValue();
    }

    public static char toChar(Integer value) {
        // Accepts 0 to 65535. For example, 65 gives 'A', while 65536 and -1 both throw.
        if (value < 0 || value > 65535)
            throw new OverflowException2("Value was either too large or too small for a character.");
        return (char) value.intValue();
    }

    public static char toChar(Long value) {
        // Uses the same 0 to 65535 window as the Integer overload, applied to the long value
        // before the narrowing cast.
        if (value < 0 || value > 65535)
            throw new OverflowException2("Value was either too large or too small for a character.");
        return (char) value.longValue();
    }

    public static char toChar(Float value) {
        throw new InvalidCastException2("Invalid cast from 'Float' to 'Char'.");
    }

    public static char toChar(Double value) {
        throw new InvalidCastException2("Invalid cast from 'Double' to 'Char'.");
    }

    public static char toChar(DateTimeType value) {
        throw new InvalidCastException2("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char toChar(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Char'.");
    }

    public static char toChar(Object value) {
        // Returns char 0 for null here, whereas the String overload below throws on null.
        if (value == null) {
            return (char) 0;
        }
        return BitStrings.toChar(value, Culture.current());
    }

    /**
     * Null throws ArgumentNullException2. Both "" and "ab" throw FormatException2, since only a
     * string of exactly one character converts. The provider is not consulted.
     */
    public static char toChar(String value, FormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (value.length() != 1) {
            throw new FormatException2("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    public static byte toSByte(Object value) {
        return BitStrings.toSByte(value, Culture.current());
    }

    public static byte toByte(Object value) {
        return BitStrings.toByte(value, Culture.current());
    }

    /**
     * Returns a signed byte in -128 to 127. Boolean maps to 1 or 0, and DateTimeTicks always
     * throws.
     */
    public static byte toSByte(Object value, FormatProvider provider) {
        if (value == null) return 0;

        switch (kindOf(value)) {
            case BooleanClass:
                return toSByte((Boolean) value);
            case CharClass:
                return toSByte((Character) value);
            case ByteClass:
                return toSByte((Byte) value);
            case ShortClass:
                return toSByte((Short) value);
            case IntClass:
                return toSByte((Integer) value);
            case LongClass:
                return toSByte((Long) value);
            case FloatClass:
                return toSByte((Float) value);
            case DoubleClass:
                return toSByte((Double) value);
            case DecimalClass:
                return toSByte((DateTimeType) value);
            case DateTimeClass:
                return toSByte((DateTimeTicks) value);
            case StringClass:
                return toSByte((String) value, provider);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readSByte(provider);
        }
    }

    public static byte toSByte(Boolean value) {
        // true gives 1 and false gives 0.
        return (byte) (value ? 1 : 0);
    }

    public static byte toSByte(Byte value) {
        return value;
    }

    public static byte toSByte(Character value) {
        if (value > 127) throw new OverflowException2("Value was either too large or too small for a signed byte.");
        return (byte) value.charValue();
    }

    public static byte toSByte(Short value) {
        // Accepts -128 to 127. For example, -129 and 128 both throw OverflowException2.
        if (value < -128 || value > 127)
            throw new OverflowException2("Value was either too large or too small for a signed byte.");
        return (byte) (short) value;
    }

    public static byte toSByte(Integer value) {
        if (value < -128 || value > 127)
            throw new OverflowException2("Value was either too large or too small for a signed byte.");
        return (byte) (int) value;
    }

    public static byte toSByte(Long value) {
        if (value < -128 || value > 127)
            throw new OverflowException2("Value was either too large or too small for a signed byte.");
        return (byte) (long) value;
    }

    public static byte toSByte(Float value) {
        // Widens the float to double so it shares the half-to-even rounding of toInt32(Double).
        return BitStrings.toSByte(Double.valueOf(value.floatValue()));
    }

    public static byte toSByte(Double value) {
        // Rounds to int first, then range-checks via toSByte(Integer). For example, 126.5 gives
        // 126 and 127.4 gives 127, but 127.5 rounds to 128 and throws. Values outside the Int32
        // range throw with the Int32 message before the signed-byte check.
        return BitStrings.toSByte(BitStrings.toInt32(value));
    }

    public static byte toSByte(DateTimeType value) {
        // Goes through toInt32(DateTimeType), which converts through double, so the same rounding
        // and the two-stage overflow apply.
        return BitStrings.toSByte(BitStrings.toInt32(value));
    }

    /**
     * Unlike toByte(String, FormatProvider), null throws here instead of giving 0. All parsing and
     * its range handling are done by SignedByteUtils.
     */
    public static byte toSByte(String value, FormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        return SignedByteUtils.parseSignedByte(value, 7, provider);
    }

    public static byte toSByte(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'SByte'.");
    }

    /**
     * Results are raw byte bit patterns for 0 to 255. For example, 200 comes back as (byte) -56,
     * and callers must mask with & 0xff to read it as unsigned.
     */
    public static byte toByte(Object value, FormatProvider provider) {
        if (value == null) return 0;

        switch (kindOf(value)) {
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
                return toByte((DateTimeType) value);
            case DateTimeClass:
                return toByte((DateTimeTicks) value);
            case StringClass:
                return toByte((String) value, provider);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readByte(provider);
        }
    }

    public static byte toByte(Boolean value) {
        // true gives 1 and false gives 0.
        return (byte) (value ? 1 : 0);
    }

    public static byte toByte(Byte value) {
        return value;
    }

    public static byte toByte(Character value) {
        if (value > 255) throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) value.charValue();
    }

    public static byte toByte(Short value) {
        // Accepts 0 to 255. For example, -1 throws, and 255 returns the bit pattern (byte) -1.
        if (value < 0 || value > 255)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) (short) value;
    }

    public static byte toByte(Integer value) {
        if (value < 0 || value > 255)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) (int) value;
    }

    /**
     * Primitive overload that is picked when the argument is already an int, such as the result of
     * toInt32 in toByte(Double). It applies the same 0 to 255 rule as the boxed form.
     */
    public static byte toByte(int value) {
        if (value < 0 || value > 255)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) value;
    }

    public static byte toByte(Long value) {
        if (value < 0 || value > 255)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) (long) value;
    }

    /**
     * Primitive long counterpart with the same 0 to 255 rule.
     */
    public static byte toByte(long value) {
        if (value < 0 || value > 255)
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        return (byte) value;
    }


    public static byte toByte(Float value) {
        // Widens the float to double so rounding matches toByte(Double).
        return BitStrings.toByte(Double.valueOf(value.floatValue()));
    }

    public static byte toByte(Double value) {
        // toInt32 returns a primitive int, so overload resolution picks toByte(int). For example,
        // 254.5 rounds to 254, while 255.5 rounds to 256 and throws.
        return BitStrings.toByte(BitStrings.toInt32(value));
    }

    public static byte toByte(DateTimeType value) {
        // Converts through toInt32(DateTimeType), and so through double, before the 0 to 255
        // check.
        return BitStrings.toByte(BitStrings.toInt32(value));
    }

    public static byte toByte(String value) {
        return BitStrings.toByte(value, Culture.current());
    }

    public static byte toByte(String value, FormatProvider provider) {
        // Null gives 0 here, unlike toSByte(String, FormatProvider), which throws.
        if (value == null) return 0;
        // Keeps the low eight bits of the parsed value, so the returned byte is a bit pattern just
        // like the other toByte results.
        return (byte) (ByteUtils.parseByte(value, provider) & 0xff);
    }

    public static byte toByte(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /**
     * Parses digits in base 2, 8, 10 or 16 into 0 to 255. For example, "0xFF" in base 16 becomes
     * "FF", then 255, then (byte) -1. "100000000" in base 2 is 256 and throws OverflowException2,
     * and "-1" in base 10 parses to -1 and also throws.
     */
    public static byte toByte(String value, int b) {
        if (value == null) {
            return 0;
        }
        // A single-element array lets normalizeBaseDigits hand back the string with its sign or
        // prefix stripped.
        String[] value_ref = new String[]{value};
        normalizeBaseDigits(value_ref, b);
        value = value_ref[0];
        int num = 0;

        try
        {
            // Integer.parseInt rejects digits invalid for the base, and values beyond the int
            // range, with NumberFormatException. For example, "12" in base 2 is rejected.
            num = parseWithRadix(value, b);
        }
        catch (NumberFormatException e)
        {
            // Turns the parser's exception into FormatException2 with the same message, so callers
            // see one exception family for bad text.
            FormatException2 e2 = new FormatException2(e.getMessage());
            throw e2;
        }
        // The range check runs only after a successful parse, so bad digits report a format error
        // rather than an overflow.
        if (num < 0 || num > 255)
        {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) num;
    }

    public static short toInt16(Object value) {
        return BitStrings.toInt16(value, Culture.current());
    }

    /**
     * Returns a short. Null gives 0, DateTimeTicks always throws, and other classes fall back to
     * ValueReader.readShort.
     */
    public static short toInt16(Object value, FormatProvider provider) {
        if (value == null) return 0;

        switch (kindOf(value)) {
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
                return toInt16((DateTimeType) value);
            case DateTimeClass:
                return toInt16((DateTimeTicks) value);
            case StringClass:
                return toInt16((String) value, provider);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readShort(provider);
        }
    }

    public static short toInt16(Boolean value) {
        return (short) (value ? 1 : 0);
    }

    public static short toInt16(Character value) {
        // Only chars above 32767 overflow, since chars are never negative.
        if (value > 32767) throw new OverflowException2("Value was either too large or too small for an Int16.");
        return (short) value.charValue();
    }

    public static short toInt16(Byte value) {
        // Reads the byte as unsigned, so (byte) -1 gives 255, not -1.
        return (short) (value & 0xff);
    }

    public static short toInt16(Integer value) {
        // Accepts -32768 to 32767. For example, 32768 throws OverflowException2.
        if (value >= -32768 && value <= 32767) return (short) (int) value;
        throw new OverflowException2("Value was either too large or too small for an Int16.");
    }

    public static short toInt16(Short value) {
        return value;
    }

    public static short toInt16(Long value) {
        if (value >= -32768 && value <= 32767) {
            return (short) (long) value;
        }
        throw new OverflowException2("Value was either too large or too small for an Int16.");
    }

    public static short toInt16(Float value) {
        return BitStrings.toInt16(Double.valueOf(value.floatValue()));
    }

    public static short toInt16(Double value) {
        // Rounds half to even through toInt32(Double), then checks the Int16 range. For example,
        // 32767.5 rounds to 32768 and throws.
        return BitStrings.toInt16(Integer.valueOf(BitStrings.toInt32(value)));
    }

    public static short toInt16(DateTimeType value) {
        return BitStrings.toInt16(Integer.valueOf(BitStrings.toInt32(value)));
    }

    public static short toInt16(String value, FormatProvider provider) {
        // Null gives 0. Parsing and its range enforcement belong to ShortHelper.
        if (value == null) return 0;
        return ShortHelper.parseShort(value, 7, provider);
    }

    /**
     * Base-aware parse into a short, after the same validation and stripping as toByte(String,
     * int).
     */
    public static short toInt16(String value, int b) {
        if (value == null) {
            return 0;
        }
        String[] value_ref = new String[]{value};
        normalizeBaseDigits(value_ref, b);
        value = value_ref[0];
        int num = 0;

        try
        {
            num = parseWithRadix(value, b);
        }
        catch (NumberFormatException e)
        {
            FormatException2 e2 = new FormatException2(e.getMessage());
            throw e2;
        }
        // For bases 2, 8 and 16, any value up to 65535 is accepted and its low 16 bits are
        // reinterpreted. For example, "FFFF" in base 16 gives -1 and "8000" gives -32768, while
        // "10000" (65536) throws. In base 10 the text must lie in -32768 to 32767, so "40000"
        // throws. Non-decimal input is never negative, because the '-' sign is rejected earlier.
        if ((b != 10 && (num <= 65535)) || (num >= -32768 && num <= 32767))
        {
            return (short) num;
        }

        throw new OverflowException2("Value was either too large or too small for an Int16.");
    }

    public static short toInt16(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int16'.");
    }

   public static int toUInt16(Object value) {
       return BitStrings.toUInt16(value, Culture.current());
   }

   /**
    * Returns the unsigned 16-bit result widened to int, so valid results lie in 0 to 65535. Null
    * gives 0.
    */
   public static int toUInt16(Object value, FormatProvider provider) {
       if (value == null) return 0;

       switch (kindOf(value)) {
           case BooleanClass:
               return toUInt16((Boolean) value);
           case CharClass:
               return toUInt16((Character) value);
           case ByteClass:
               return toUInt16((Byte) value);
           case ShortClass:
               return toUInt16((Short) value);
           case IntClass:
               return toUInt16((Integer) value);
           case LongClass:
               return toUInt16((Long) value);
           case FloatClass:
               return toUInt16((Float) value);
           case DoubleClass:
               return toUInt16((Double) value);
           case DecimalClass:
               return toUInt16((DateTimeType) value);
           case DateTimeClass:
               return toUInt16((DateTimeTicks) value);
           case StringClass:
               return toUInt16((String) value, provider);
           default:
               ValueReader convertible = (ValueReader) value;
               return convertible.readUInt32(provider);
       }
   }

   public static int toUInt16(Boolean value) {
       return value ? 1 : 0;
   }

   public static int toUInt16(Character value) {
       // Every char value already lies in 0 to 65535, so no check is needed.
       return value;
   }

   public static int toUInt16(Byte value) {
       // The mask gives 0 to 255. For example, (byte) -1 becomes 255.
       return value & 255;
   }

   public static int toUInt16(Short value) {
       // A short can be at most 32767, so only negative values need rejecting.
       if (value < 0) {
           throw new OverflowException2("Value was either too large or too small for a UInt16.");
       }
       return value;
   }

   public static int toUInt16(Integer value) {
       // Accepts 0 to 65535. For example, 65536 and -1 both throw OverflowException2.
       if (value >= 0 &&  value <= 65535)
           return value.intValue();

       throw new OverflowException2("Value was either too large or too small for a UInt16.");
   }

   public static int toUInt16(Long value) {
       if (value >= 0 && value <= 65535) return value.intValue();
       throw new OverflowException2("Value was either too large or too small for a UInt16.");
   }

   public static int toUInt16(Float value) {
       return BitStrings.toUInt16(Double.valueOf(value.floatValue()));
   }

   public static int toUInt16(Double value) {
       // Rounds half to even to int first, then applies the 0 to 65535 check. For example, 65535.5
       // rounds to 65536 and throws.
       return BitStrings.toUInt16(Integer.valueOf(BitStrings.toInt32(value)));
   }

   public static int toUInt16(DateTimeType value) {
       return BitStrings.toUInt16(Integer.valueOf(BitStrings.toInt32(value)));
   }

    public static int toUInt16(String value, FormatProvider provider) {
        // Null gives 0. Int16Utils.parse does the parsing.
        if (value == null)
            return 0;
        return Int16Utils.parse(value, 7, provider);
    }

    public static int toUInt16(DateTimeTicks value) {
       throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt16'.");
   }

    public static int toInt32(Object value) {
        return BitStrings.toInt32(value, Culture.current());
    }

    /**
     * Returns an int. Null gives 0, DateTimeTicks always throws, and other classes fall back to
     * ValueReader.readInt32.
     */
    public static int toInt32(Object value, FormatProvider provider) {
        if (value == null) return 0;

        switch (kindOf(value)) {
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
                return toInt32((DateTimeType) value);
            case DateTimeClass:
                return toInt32((DateTimeTicks) value);
            case StringClass:
                return toInt32((String) value, provider);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readInt32(provider);
        }
    }

    public static int toInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static int toInt32(Character value) {
        // Widens the char to its code point. For example, 'A' gives 65.
        return value;
    }

    public static int toInt32(Byte value) {
        // The mask gives 0 to 255 instead of a negative value for bytes above 127.
        return value & 0xFF;
    }

    public static int toInt32(Short value) {
        return value;
    }

    public static int toInt32(Integer value) {
        return value;
    }

    public static int toInt32(Long value) {
        // Accepts Integer.MIN_VALUE to Integer.MAX_VALUE. For example, 2147483648L throws.
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE)
            return value.intValue();

        throw new OverflowException2("Value was either too large or too small for an Int32.");
    }

    public static int toInt32(Float value) {
        // Widening a float to double is exact, so for example 2.5f rounds to 2, exactly as 2.5
        // does.
        return BitStrings.toInt32(Double.valueOf(value.floatValue()));
    }

    // Rounds half to even, as the conversion to Int32 requires.
    public static int toInt32(Double value) {
        // Non-negative values, including +0.0, take this branch. NaN fails both this test and the
        // negative-branch test.
        if (value >= 0) {
            // Values just under the bound still round to MAX_VALUE. For example, 2147483647.4
            // gives 2147483647. But 2147483647.5 would round up to 2^31, since 2147483647 is odd,
            // so it is rejected.
            if (value < 2147483647.5) {
                // intValue truncates toward zero, so delta lies in [0, 1).
                int roundedValue = value.intValue();
                double delta = value - roundedValue;
                // For example, 2.5 stays 2 because 2 is even, 3.5 becomes 4 because 3 is odd, and
                // 2.6 becomes 3 because delta exceeds 0.5.
                if ((delta > 0.5) || (delta == 0.5 && (roundedValue & 0x1) != 0))
                    ++roundedValue;
                return roundedValue;
            }
        }
        else if (value >= -2147483648.5) {
            // For negative input, truncation toward zero gives a delta in (-1, 0].
            int roundedValue = value.intValue();
            double delta = value - roundedValue;
            // For example, -2.5 stays -2, -3.5 becomes -4, and -2.6 becomes -3.
            if ((delta < -0.5) || (delta == -0.5 && (roundedValue & 0x1) != 0))
                --roundedValue;
            return roundedValue;
        }

        // Reached for NaN and for values beyond either bound. Infinities land here too.
        throw new OverflowException2("Value was either too large or too small for an Int32.");
    }

    public static int toInt32(DateTimeType value) {
        return BitStrings.toInt32(Double.valueOf(DateTimeType.toDouble(value)));
    }

    public static int toInt32(String value) {
        return BitStrings.toInt32(value, Culture.current());
    }

    public static int toInt32(String value, FormatProvider provider) {
        // Null gives 0. Int32Utils.parse does the parsing.
        if (value == null) return 0;
        return Int32Utils.parse(value, 7, provider);
    }

    /**
     * Parses in base 2, 8, 10 or 16. For example, "0x1A" in base 16 becomes "1A", "-101" in base 2
     * is rejected during normalisation, and null gives 0. Parse failures, including base-10 text
     * beyond the int range such as "2147483648", surface as FormatException2, not
     * OverflowException2.
     */
    public static int toInt32(String value, int fromBase) {
        if (value == null) return 0;
        String[] str = new String[]{value};
        normalizeBaseDigits(str, fromBase);
        value = str[0];

        try {
            // Base-16 text goes to Int32Utils.parseInt32Radix. Every other base goes through
            // parseWithRadix and Integer.parseInt.
            if (fromBase == 16)
                return Int32Utils.parseInt32Radix(value, 515);
            else return parseWithRadix(value, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException2(e.getMessage());
        }
    }

    // Validates the base and strips a leading '+' and "0x" prefix for base 16.
    private static void normalizeBaseDigits(String[] value, int fromBase) {
        // Checks the base first, so an unsupported base is reported even for empty text. The three
        // base-parsing callers rely on this to reject bases such as 3 or 36.
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16)
            throw new ArgumentException2("Invalid Base.");

        // Emptiness is checked before stripping, so "0x" in base 16 passes here and becomes an
        // empty string for the caller's parser to deal with.
        if (value[0].equals(""))
            throw new ArgumentOutOfRangeException("value");

        // Only base 10 may carry a minus sign. For example, "-1" in base 16 throws
        // ArgumentException2, while "-1" in base 10 is passed on.
        if (fromBase != 10 &&  value[0].startsWith("-"))
            throw new ArgumentException2("value");

        if (fromBase == 16) {
            // The '+' is removed before the hex prefix, so "+0x1F" becomes "1F", while "0x+1F"
            // keeps "+1F" after the prefix is stripped.
            if (value[0].startsWith("+")) {
                value[0] = value[0].substring(1);
            }
            if (value[0].startsWith("0X") || value[0].startsWith("0x")) {
                value[0] = value[0].substring(2);
            }
        }
    }

    public static int toInt32(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int32'.");
    }

    public static long toUInt32(Object value) {
        return BitStrings.toUInt32(value, Culture.current());
    }

    /**
     * Returns an unsigned 32-bit result widened to long, so valid results lie in 0 to 4294967295.
     * Null gives 0.
     */
    public static long toUInt32(Object value, FormatProvider provider) {
        if (value == null) return 0;

        switch (kindOf(value)) {
            case BooleanClass:
                return toUInt32((Boolean) value);
            case CharClass:
                return toUInt32((Character) value);
            case ByteClass:
                return toUInt32((Byte) value);
            case ShortClass:
                return toUInt32((Short) value);
            case IntClass:
                return toUInt32((Integer) value);
            case LongClass:
                return toUInt32((Long) value);
            case FloatClass:
                return toUInt32((Float) value);
            case DoubleClass:
                return toUInt32((Double) value);
            case DecimalClass:
                return toUInt32((DateTimeType) value);
            case DateTimeClass:
                return toUInt32((DateTimeTicks) value);
            case StringClass:
                return toUInt32((String) value, provider);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readUInt64(provider);
        }
    }

    public static long toUInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static long toUInt32(Character value) {
        return value;
    }

    public static long toUInt32(Byte value) {
        // The mask yields 0 to 255 rather than a negative long.
        return value & 0xFF;
    }

    public static long toUInt32(Short value) {
        // Only negatives need rejecting, since every non-negative short fits.
        if (value < 0)
            throw new OverflowException2("Value was either too large or too small for a UInt32.");
        return value;
    }

    public static long toUInt32(Integer value) {
        // Any non-negative int fits below 4294967295, so only negatives throw.
        if (value < 0)
            throw new OverflowException2("Value was either too large or too small for a UInt32.");
        return value;
    }

    public static long toUInt32(Long value) {
        // Accepts 0 to 4294967295. For example, 4294967296L and -1L both throw.
        if (value >= 0 && value <= 4294967295L)
            return value;

        throw new OverflowException2("Value was either too large or too small for a UInt32.");
    }

    public static long toUInt32(Float value) {
        // The widened double gets the same half-to-even rounding as toUInt32(Double).
        return BitStrings.toUInt32(Double.valueOf((double) value.floatValue()));
    }

    public static long toUInt32(Double value) {
        // Values from -0.5 up to, but not including, 4294967295.5 can round into range. For
        // example, -0.5 gives 0, and 4294967295.4 gives 4294967295. NaN fails the comparison and
        // throws.
        if (value >= -0.5 && value < 4294967295.5) {
            // longValue truncates toward zero, so -0.4 gives 0 with a delta of -0.4 and no
            // increment.
            long roundedValue = value.longValue();
            double delta = value - (roundedValue & 0xFFFFFFFFL);
            // Half-to-even: 4.5 stays 4 and 5.5 becomes 6, while 4.6 becomes 5 because delta
            // exceeds 0.5.
            if ((delta > 0.5) || (delta == 0.5 && (roundedValue & 0xFFFFFFFFL & 0x1) != 0))
                roundedValue++;
            return roundedValue;
        }

        throw new OverflowException2("Value was either too large or too small for a UInt32.");
    }

    public static long toUInt32(DateTimeType value) {
        return BitStrings.toUInt32(Double.valueOf(DateTimeType.toDouble(value)));
    }

    public static long toUInt32(String value, FormatProvider provider) {
        if (value == null) return 0;
        // Null gives 0. ContextFactory.parse does the parsing.
        return ContextFactory.parse(value, 7, provider);
    }

    public static long toUInt32(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * Shared by toByte(String, int), toInt16(String, int) and toInt32(String, int) for non-hex
     * bases. It drops one leading '+' and lets Integer.parseInt do the rest. Invalid digits, or a
     * magnitude beyond int, throw NumberFormatException, which each caller rethrows as
     * FormatException2.
     */
    private static int parseWithRadix(String value, int radix)
    {
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Integer.parseInt(value, radix);
    }

    public static long toInt64(Object value) {
        return BitStrings.toInt64(value, Culture.current());
    }

    /**
     * Returns a long. Null gives 0, DateTimeTicks always throws, and unlisted classes reach
     * ValueReader.readInt64 after the switch.
     */
    public static long toInt64(Object value, FormatProvider provider) {
        if (value == null) return 0;

        switch (kindOf(value)) {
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
                return toInt64((DateTimeType) value);
            case DateTimeClass:
                return toInt64((DateTimeTicks) value);
            case StringClass:
                return toInt64((String) value, provider);
            default:

        }
        // Reached only from the empty default branch, because every listed kind returns inside the
        // switch.
        ValueReader convertible = (ValueReader) value;
        return convertible.readInt64(provider);
    }

    public static long toInt64(Boolean value) {
        return value ? 1 : 0;
    }

    public static long toInt64(Character value) {
        return value;
    }

    public static long toInt64(Byte value) {
        // The mask yields 0 to 255 for bytes above 127.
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
        return BitStrings.toInt64(Double.valueOf(value.floatValue()));
    }

    public static long toInt64(Double value) {
        // The negated form makes NaN throw as well, because every comparison with NaN is false. As
        // double literals, both bounds round to plus and minus 2^63. So 2^63 itself is rejected,
        // while -2^63 is accepted.
        if (!(value < 9223372036854775807.0 && value >= -9223372036854775807.0))
            throw new OverflowException2();

        // Rounding is left to DoubleMath.round, and longValue then drops any remaining fraction.
        value = DoubleMath.round(value);
        return value.longValue();
    }

    public static long toInt64(DateTimeType value) {
        // This is the only typed numeric overload here that maps null to 0 itself.
        if (value == null) return 0;

        if ((DateTimeType.compare(value, DateTimeType.ofLong(Long.MAX_VALUE)) <= 0) &&
                DateTimeType.compare(value, DateTimeType.ofLong(Long.MIN_VALUE)) >= 0)
            return BitStrings.toInt64(Double.valueOf(DateTimeType.toDouble(value)));

        throw new OverflowException2();
    }

    /**
     * Null gives 0. The text is parsed as a DateTimeType only to test it against the long range.
     * It is then converted with the current Culture by the provider overload, which repeats the
     * same range test before Int64Helper parses it.
     */
    public static long toInt64(String value) {
        if (value == null) {
            return 0;
        }
        DateTimeType r = DateTimeType.parse(value);
        if (DateTimeType.compare(r, DateTimeType.ofLong(Long.MAX_VALUE)) <= 0 && DateTimeType.compare(r, DateTimeType.ofLong(Long.MIN_VALUE)) >= 0)
        {
            return BitStrings.toInt64(value, Culture.current());
        }
        throw new OverflowException2();
    }

    public static long toInt64(String value, FormatProvider provider) {
        if (value == null) return 0;
        // DateTimeType.parse is called without the provider, so the range test and the final
        // Int64Helper parse may read the text under different formats.
        DateTimeType r = DateTimeType.parse(value);
        if (DateTimeType.compare(r, DateTimeType.ofLong(Long.MAX_VALUE)) <= 0 && DateTimeType.compare(r, DateTimeType.ofLong(Long.MIN_VALUE)) >= 0)
            return Int64Helper.parseWithStyle(value, 7, provider);

        throw new OverflowException2();
    }

    public static long toInt64(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int64'.");
    }

    public static long toUInt64(Object value) {
        return BitStrings.toUInt64(value, Culture.current());
    }

    /**
     * Returns a long for the unsigned 64-bit target. Null gives 0, and unlisted classes use
     * ValueReader.readUInt64Raw.
     */
    public static long toUInt64(Object value, FormatProvider provider) {
        if (value == null) return 0;

        switch (kindOf(value)) {
            case BooleanClass:
                return toUInt64((Boolean) value);
            case CharClass:
                return toUInt64((Character) value);
            case ByteClass:
                return toUInt64((Byte) value);
            case ShortClass:
                return toUInt64((Short) value);
            case IntClass:
                return toUInt64((Integer) value);
            case LongClass:
                return toUInt64((Long) value);
            case FloatClass:
                return toUInt64((Float) value);
            case DoubleClass:
                return toUInt64((Double) value);
            case DecimalClass:
                return toUInt64((DateTimeType) value);
            case DateTimeClass:
                return toUInt64((DateTimeTicks) value);
            case StringClass:
                return toUInt64((String) value, provider);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readUInt64Raw(provider);
        }
    }
    
    public static long toUInt64(Boolean value) {
        // Delegates to toInt64(Boolean), giving 1 or 0.
        return BitStrings.toInt64(value);
    }

    public static long toUInt64(Character value) {
        return BitStrings.toInt64(value);
    }

    public static long toUInt64(Byte value) {
        // Masks the byte and boxes it as an Integer, so toInt64(Integer) is chosen. For example,
        // (byte) -1 gives 255.
        return BitStrings.toInt64(Integer.valueOf(value.byteValue() & 0xff));
    }

    public static long toUInt64(Short value) {
        // Negative shorts throw, and non-negative ones widen unchanged.
        if (value < 0)
            throw new OverflowException2();
        return BitStrings.toInt64(value);
    }

    public static long toUInt64(Integer value) {
        if (value < 0)
            throw new OverflowException2();
        return BitStrings.toInt64(value);
    }

    public static long toUInt64(Long value) {
        // Negative longs throw, so results here lie in 0 to Long.MAX_VALUE.
        if (value < 0)
            throw new OverflowException2();
        return (BitStrings.toInt64(value) & (long) 0xffffffffffffffffL);
    }

    public static long toUInt64(Float value) {
        return BitStrings.toUInt64(Double.valueOf(value.floatValue()));
    }

    public static long toUInt64(Double value) {
        // Checks the sign before rounding. So -0.4 throws here even though it would round to 0,
        // while -0.0 passes because it is not less than 0.0. NaN also passes this check and is
        // rejected by toInt64(Double).
        if (value < 0.0)
            throw new OverflowException2();
        return BitStrings.toInt64(value);
    }

    public static long toUInt64(DateTimeType value) {
        // Negative values throw before the signed conversion, which then applies the long range
        // check.
        if (DateTimeType.compare(value, DateTimeType.ZERO) < 0) throw new OverflowException2();
        return BitStrings.toInt64(value) & (long) 0xffffffffffffffffL;
    }

    public static long toUInt64(String value, FormatProvider provider) {
        if (value == null) return 0;
        // Null gives 0. AbstractTextWalker.parse does the parsing.
        return AbstractTextWalker.parse(value, 7, provider);
    }

    public static long toUInt64(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    public static float toSingle(Object value) {
        return BitStrings.toSingle(value, Culture.current());
    }

    /**
     * Returns a float. Null gives 0, and Character and DateTimeTicks always throw.
     */
    public static float toSingle(Object value, FormatProvider provider) {
        if (value == null) return 0;

        switch (kindOf(value)) {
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
                return toSingle((DateTimeType) value);
            case DateTimeClass:
                return toSingle((DateTimeTicks) value);
            case StringClass:
                return toSingle((String) value, provider);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readSingle(provider);
        }
    }

    public static float toSingle(Byte value) {
        // Reads the byte as unsigned. For example, (byte) -56 gives 200.0f.
        return value.byteValue() & (int) 0xff;
    }

    public static float toSingle(Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short value) {
        return value;
    }

    public static float toSingle(Integer value) {
        return value;
    }

    public static float toSingle(Long value) {
        // Long to float keeps only 24 bits of precision. For example, 16777217L becomes
        // 16777216.0f.
        return value;
    }

    public static float toSingle(Float value) {
        return value;
    }

    public static float toSingle(Double value) {
        // Narrowing double to float loses precision. Magnitudes beyond the float range become
        // infinity; for example, 1e39 gives Infinity.
        return value.floatValue();
    }

    public static float toSingle(DateTimeType value) {
        return DateTimeType.toFloat(value);
    }

    public static float toSingle(String value, FormatProvider provider) {
        // Null gives 0. SingleHelper does the parsing.
        if (value == null) return 0;
        return SingleHelper.parseWithStyle(value, 231, provider);
    }

    public static float toSingle(Boolean value) {
        return value ? 1 : 0;
    }

    public static float toSingle(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Single'.");
    }

    public static double toDouble(Object value) {
        return BitStrings.toDouble(value, Culture.current());
    }

    /**
     * Returns a double. Null gives 0, and Character and DateTimeTicks always throw.
     */
    public static double toDouble(Object value, FormatProvider provider) {
        if (value == null) return 0;

        switch (kindOf(value)) {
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
                return toDouble((DateTimeType) value);
            case DateTimeClass:
                return toDouble((DateTimeTicks) value);
            case StringClass:
                return toDouble((String) value, provider);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readDouble(provider);
        }
    }

    public static double toDouble(Byte value) {
        // Reads the byte as unsigned. For example, (byte) -1 gives 255.0.
        return value.byteValue() & (int) 0xff;
    }

    public static double toDouble(Short value) {
        return value;
    }

    public static double toDouble(Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(Integer value) {
        return value;
    }

    public static double toDouble(Long value) {
        // Longs above 2^53 may round. For example, 9007199254740993L becomes 9007199254740992.0.
        return value;
    }

    public static double toDouble(Float value) {
        return value;
    }

    public static double toDouble(Double value) {
        return value;
    }

    public static double toDouble(DateTimeType value) {
        return DateTimeType.toDouble(value);
    }

    public static double toDouble(String value) {
        // Null gives 0. This overload parses with the current Culture through
        // DoubleHelper.parseDouble.
        if (value == null) return 0;
        return DoubleHelper.parseDouble(value, Culture.current());
    }

    public static double toDouble(String value, FormatProvider provider) {
        // Null gives 0. Unlike the single-argument overload, this one calls
        // DoubleHelper.parseDoubleAt with the given provider.
        if (value == null) return 0;
        return DoubleHelper.parseDoubleAt(value, 231, provider);
    }

    public static double toDouble(Boolean value) {
        return value ? 1 : 0;
    }

    public static double toDouble(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Double'.");
    }

    /**
     * Returns a DateTimeType. Null gives DateTimeType.ZERO, Character and DateTimeTicks always
     * throw, and unlisted classes use ValueReader.readDecimal.
     */
    public static DateTimeType toDecimal(Object value, FormatProvider provider) {
        if (value == null) {
            return DateTimeType.ZERO;
        }

        switch (kindOf(value)) {
            case BooleanClass:
                return toDecimal((Boolean) value);
            case CharClass:
                return toDecimal((Character) value);
            case ByteClass:
                return toDecimal((Byte) value);
            case ShortClass:
                return toDecimal((Short) value);
            case IntClass:
                return toDecimal((Integer) value);
            case LongClass:
                return toDecimal((Long) value);
            case FloatClass:
                return toDecimal((Float) value);
            case DoubleClass:
                return toDecimal((Double) value);
            case DecimalClass:
                return toDecimal((DateTimeType) value);
            case DateTimeClass:
                return toDecimal((DateTimeTicks) value);
            case StringClass:
                return toDecimal((String) value, provider);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readDecimal(provider);
        }
    }

    public static DateTimeType toDecimal(Boolean value) {
        // true gives fromInt(1) and false gives fromInt(0).
        return DateTimeType.fromInt(value ? 1 : 0);
    }

    public static DateTimeType toDecimal(Byte value) {
        return DateTimeType.fromByte(value);
    }

    public static DateTimeType toDecimal(Short value) {
        return DateTimeType.fromShort(value);
    }

    public static DateTimeType toDecimal(Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static DateTimeType toDecimal(DateTimeTicks value) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static DateTimeType toDecimal(Integer value) {
        return DateTimeType.fromInt(value);
    }

    public static DateTimeType toDecimal(Long value) {
        return DateTimeType.fromLong(value);
    }

    public static DateTimeType toDecimal(Float value) {
        return DateTimeType.fromFloat(value);
    }

    public static DateTimeType toDecimal(Double value) {
        return DateTimeType.fromDouble(value.doubleValue());
    }

    public static DateTimeType toDecimal(DateTimeType value) {
        return value;
    }

    public static DateTimeType toDecimal(String value, FormatProvider provider) {
        if (value == null) {
            // Null gives ZERO. The parsing itself is done by DateTimeType.parseWithStyle.
            return DateTimeType.ZERO;
        }
        return DateTimeType.parseWithStyle(value, 111, provider);
    }

    public static DateTimeTicks toDateTime(DateTimeTicks value) {
        return value;
    }

    /**
     * Only String and DateTimeTicks convert. Every other listed kind throws InvalidCastException2.
     * Null returns a copy rather than the shared MIN_VALUE instance itself.
     */
    public static DateTimeTicks toDateTime(Object value, FormatProvider provider) {
        if (value == null)
            return DateTimeTicks.MIN_VALUE.copy();

        switch (kindOf(value)) {
            case BooleanClass:
                return toDateTime((Boolean) value);
            case CharClass:
                return toDateTime((Character) value);
            case ByteClass:
                return toDateTime((Byte) value);
            case ShortClass:
                return toDateTime((Short) value);
            case IntClass:
                return toDateTime((Integer) value);
            case LongClass:
                return toDateTime((Long) value);
            case FloatClass:
                return toDateTime((Float) value);
            case DoubleClass:
                return toDateTime((Double) value);
            case DecimalClass:
                return toDateTime((DateTimeType) value);
            case DateTimeClass:
                return toDateTime((DateTimeTicks) value);
            case StringClass:
                // The string branch calls the single-argument overload, so it parses with the
                // current Culture rather than the provider passed in.
                return toDateTime((String) value);
            default:
                ValueReader convertible = (ValueReader) value;
                return convertible.readDateTime(provider);
        }
    }

    public static DateTimeTicks toDateTime(String value) {
        if (value == null) {
            // Null gives a DateTimeTicks built from 0L. The Object dispatcher maps null to a copy
            // of MIN_VALUE instead.
            return new DateTimeTicks(0L);
        }
        return DateTimeTicks.parse(value, Culture.current());
    }

    public static DateTimeTicks toDateTime(Byte value) {
        throw new InvalidCastException2("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateTimeTicks toDateTime(Short value) {
        throw new InvalidCastException2("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateTimeTicks toDateTime(Integer value) {
        throw new InvalidCastException2("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static DateTimeTicks toDateTime(Long value) {
        throw new InvalidCastException2("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateTimeTicks toDateTime(Boolean value) {
        throw new InvalidCastException2("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static DateTimeTicks toDateTime(Character value) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static DateTimeTicks toDateTime(Float value) {
        throw new InvalidCastException2("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateTimeTicks toDateTime(Double value) {
        throw new InvalidCastException2("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateTimeTicks toDateTime(DateTimeType value) {
        throw new InvalidCastException2("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    /**
     * Null gives StringUtils.EMPTY. Listed kinds use their typed overloads. Any other value tries
     * ValueReader first, then TextFormatter, and finally toString().
     */
    public static String toText(Object value, FormatProvider provider) {
        if (value == null) {
            return StringUtils.EMPTY;
        }

        switch (kindOf(value)) {
            case BooleanClass:
                return toText((Boolean) value, provider);
            case CharClass:
                return toText((Character) value, provider);
            case ByteClass:
                return toText((Byte) value, provider);
            case ShortClass:
                return toText((Short) value, provider);
            case IntClass:
                return toText((Integer) value, provider);
            case LongClass:
                return toText((Long) value, provider);
            case FloatClass:
                return toText((Float) value, provider);
            case DoubleClass:
                return toText((Double) value, provider);
            case DecimalClass:
                return toText((DateTimeType) value, provider);
            case DateTimeClass:
                return toText((DateTimeTicks) value, provider);
            case StringClass:
                return toText((String) value, provider);
            default:
        }

        // Each later fallback runs only when the previous tryCast returned null.
        ValueReader cv = CharFactory.tryCast(value, ValueReader.class);
        if (cv != null) return cv.readString(provider);

        TextFormatter textFormat = CharFactory.tryCast(value, TextFormatter.class);
        if (textFormat != null)
            return textFormat.format(null, provider);
        return value != null ? value.toString() : StringUtils.EMPTY;
    }

    /**
     * Base 10 keeps the sign. Other bases print the two's-complement bits as unsigned. For
     * example, -1 in base 16 gives "ffffffff", 255 in base 8 gives "377", and -5 in base 10 gives
     * "-5". Only bases 2, 8, 10 and 16 are accepted.
     */
    public static String toRadixString(int value, int toBase) {
        if (toBase != 2 && toBase != 8 && toBase != 10 && toBase != 16) {
            throw new ArgumentException2("Invalid Base.");
        }
        String result = toBase == 10 ? Integer.toString(value, toBase) : Integer.toUnsignedString(value, toBase);
        if (toBase != 10 && result.startsWith("-")) {
            result = result.substring(1);
        }
        return result;
    }

    public static String toText(Boolean value, FormatProvider provider) {
        return BooleanHelper.toBooleanString(value);
    }

    public static String toText(Character value, FormatProvider provider) {
        return Character.toString(value);
    }

    public static String toRadixString(byte value, int toBase) {
        if (toBase != 2 && toBase != 8 && toBase != 10 && toBase != 16) {
            throw new ArgumentException2("Invalid Base.");
        }
        // Masks the byte to 0 to 255 first. For example, (byte) -1 gives "ff" in base 16 and "255"
        // in base 10.
        String result = Integer.toString(value & (int) 0xff, toBase);
        if (toBase != 10 && result.startsWith("-")) {
            result = result.substring(1);
        }
        return result;
    }

    public static String toText(Byte value, FormatProvider provider) {
        // Formatting for each boxed type below is delegated to its helper, together with the
        // provider.
        return ByteUtils.formatByte(value, provider);
    }

    public static String toText(Short value, FormatProvider provider) {
        return ShortHelper.formatShort(value, provider);
    }

    public static String toText(Integer value, FormatProvider provider) {
        return Int32Utils.format(value, provider);
    }

    public static String toText(Long value, FormatProvider provider) {
        return Int64Helper.toCultureString(value, provider);
    }

    public static String toText(Float value, FormatProvider provider) {
        return SingleHelper.toCultureString(value, provider);
    }

    public static String toText(Double value, FormatProvider provider) {
        return DoubleHelper.formatDouble(value, provider);
    }

    public static String toText(DateTimeType value, FormatProvider provider) {
        return value.format(null, provider);
    }

    public static String toText(DateTimeTicks value, FormatProvider provider) {
        return value.format((String) null, provider);
    }

    public static String toText(String value, FormatProvider provider) {
        return value;
    }

    public static byte[] fromBase64(String str) throws FormatException2 {
        // A null result from Base64Decoder.decode becomes FormatException2. Any other array is
        // returned as is.
        byte[] bytes = Base64Decoder.decode(str);
        if (bytes == null)
            throw new FormatException2("The string contains invalid characters");
        else
            return bytes;
    }

    public static int toBase64Chars(byte[] input, int offset, int length, char[] output, int outOffset) {
        throw new NotImplementedException2();
    }

    public static String toBase64String(byte[] inArray) {
        if (inArray == null) {
            throw new ArgumentNullException2("inArray");
        }
        // Encodes the whole array. Null throws before the length is read.
        return BitStrings.toBase64String(inArray, 0, inArray.length);
    }

    public static String toBase64String(byte[] inArray, int offset, int length) {
        if (inArray == null) {
            throw new ArgumentNullException2("inArray");
        }
        // Zero is allowed for both values. A zero length yields an empty string.
        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }
        // Written as offset > length - length so that no sum can overflow int. For example, with
        // an array of 10, offset 8 and length 3 throws because 8 > 7, while offset 7 and length 3
        // passes.
        if (offset > (inArray.length - length)) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }
        byte[] result = encodeBase64(inArray, offset, length);
        // The output holds only table characters and '=', so decoding it as ASCII maps each byte
        // to one character.
        return TextEncoding.getAscii().getString(result);
    }

    // Encodes three input bytes as four Base64 characters.
    static void encodeTriplet(byte[] input, int offset, int length, byte[] output, int outIndex)
    {
        // Reads input[offset] through input[offset + 2] without bounds checks, so the caller must
        // guarantee three bytes. For example, "Man" (77, 97, 110) encodes as "TWFu".
        byte[] table = METADATA_PATH;

        // The masks stop sign extension. Without them, (byte) -1 >> 2 would stay -1 and produce a
        // negative table index.
        int d = input[offset] & (int) 0xff;
        int e = input[offset + 1] & (int) 0xff;
        int f = input[offset + 2] & (int) 0xff;

        // The first character takes the top six bits of d. For example, 77 >> 2 gives 19, which is
        // 'T'.
        output[outIndex + 0] = table[d >> 2];
        // The second character combines the low two bits of d with the top four bits of e. For
        // example, 16 | 6 gives 22, which is 'W'.
        output[outIndex + 1] = table[((d << 4) & 0x30) | (e >> 4)];
        // The third character combines the low four bits of e with the top two bits of f. For
        // example, 4 | 1 gives 5, which is 'F'.
        output[outIndex + 2] = table[((e << 2) & 0x3c) | (f >> 6)];
        // The fourth character takes the low six bits of f. For example, 110 & 63 gives 46, which
        // is 'u'.
        output[outIndex + 3] = table[f & 0x3f];
    }

    public static byte[] encodeBase64(byte[] src, int offset, int length)
    {
        int INPUT_BLOCK_SIZE = 3, OUTPUT_BLOCK_SIZE = 4;
        int numGroups    = length / INPUT_BLOCK_SIZE;
        int numUngrouped = length % INPUT_BLOCK_SIZE;

        // Every started group of three bytes yields four characters, so the length is rounded up.
        // For example, lengths 1 and 3 give 4, length 4 gives 8, and 0 gives 0.
        byte[] dst = new byte[length != 0 ?  ((length + 2)/ INPUT_BLOCK_SIZE) * OUTPUT_BLOCK_SIZE  : 0];

        int dstIndex = 0;
        // Each pass consumes three input bytes and fills four output slots. After the loop, offset
        // points at the one or two leftover bytes.
        for (int i = 0; i < numGroups; ++i)
        {
            encodeTriplet(src, offset, INPUT_BLOCK_SIZE, dst, dstIndex);
            offset += INPUT_BLOCK_SIZE;
            dstIndex += OUTPUT_BLOCK_SIZE;
        }

        // Remaining one or two bytes, padded with '='
        byte[] table = METADATA_PATH;
        switch (numUngrouped) {
            case 1:
                {
                    // One leftover byte yields two characters and two '=' signs. For example, "M"
                    // (77) encodes as "TQ==", because (77 << 4) & 0x30 gives 16, which is 'Q'.
                    int d = src[offset] & (int) 0xff;
                    dst[dstIndex    ] = table[d >> 2];
                    dst[dstIndex + 1] = table[(d << 4) & 0x30];
                    dst[dstIndex + 2] = (byte) '=';
                    dst[dstIndex + 3] = (byte) '=';
                    break;
                }
            case 2:
                {
                    // Two leftover bytes yield three characters and one '='. For example, "Ma"
                    // encodes as "TWE=", because the low four bits of 97, shifted left by two,
                    // give 4, which is 'E'.
                    int d = src[offset] & (int) 0xff;
                    int e = src[offset + 1] & (int) 0xff;
                    dst[dstIndex    ] = table[d >> 2];
                    dst[dstIndex + 1] = table[((d << 4) & 0x30) | (e >> 4)];
                    dst[dstIndex + 2] = table[(e << 2 & 60)];
                    dst[dstIndex + 3] = (byte) '=';
                    break;
                }
            // When no bytes are left over, the loop has already filled the whole array.
            default:
                break;
        }

        return dst;
    }

    /**
     * A non-null value with a null type throws ArgumentNullException2. A null value with a null
     * type reaches convertTo and returns null. DateTimeTicks targets get the date-time format and
     * all others the number format. Passing true means target types with no converter return the
     * value unchanged.
     */
    public static Object convert(Object value, SystemType type) {
        if (value != null && type == null)
            throw new ArgumentNullException2("conversionType");

        Culture ci = Culture.current();

        FormatProvider provider = null;
        if (type == CharFactory.typeOf(DateTimeTicks.class))
            provider = ci.dateTimeFormat();
        else provider = ci.numberFormat();

        return BitStrings.convertTo(value, type, provider, true);
    }
    /**
     * Maps codes 1 to 18 to SystemType objects through CharFactory.typeOf. Codes 0 and 17 give
     * null, and any other code outside 0 to 18 throws ArgumentException2. Several codes share a
     * type: 5 and 6 give Byte, 7 and 8 give Short, 9 and 10 give Integer, and 11 and 12 give Long.
     */
    private static SystemType typeForCode(int typeCode) {
        SystemType conversionType = null;
        switch (typeCode)
        {
            // no target type for these codes
            case 0:
            case 17:
                return null;

            case 1:
                conversionType = (SystemType)CharFactory
                        .typeOf(Object.class);
                break;

            case 2:
                conversionType = (SystemType)CharFactory
                        .typeOf(ByteRecord.class);
                break;

            case 3:
                conversionType = (SystemType)CharFactory
                        .typeOf(Boolean.class);
                break;

            case 4:
                conversionType = (SystemType)CharFactory
                        .typeOf(CharHelper.class);
                break;

            case 5:
            case 6:
                conversionType = (SystemType)CharFactory
                        .typeOf(Byte.class);
                break;

            case 7:
            case 8:
                conversionType = (SystemType)CharFactory
                        .typeOf(Short.class);
                break;

            case 9:
            case 10:
                conversionType = (SystemType)CharFactory
                        .typeOf(Integer.class);
                break;

            case 11:
            case 12:
                conversionType = (SystemType)CharFactory
                        .typeOf(Long.class);
                break;

            case 13:
                conversionType = (SystemType)CharFactory
                        .typeOf(Float.class);
                break;

            case 14:
                conversionType = (SystemType)CharFactory
                        .typeOf(Double.class);
                break;

            case 15:
                conversionType = (SystemType)CharFactory
                        .typeOf(DateTimeType.class);
                break;

            case 16:
                conversionType = (SystemType)CharFactory
                        .typeOf(DateTimeTicks.class);
                break;

            case 18:
                conversionType = (SystemType)CharFactory
                        .typeOf(String.class);
                break;

            default:
                throw new ArgumentException2("typeCode");
        }
        return conversionType;
    }

    /**
     * Tests the target against typeForCode results in code order and runs the first matching
     * converter. Every test uses ==, so a match depends on CharFactory.typeOf returning the
     * identical SystemType object for a class each time it is called.
     */
    private static Object convertTo(Object value, SystemType conversionType, FormatProvider provider, boolean try_Conversion) {
        Object result = null;
        // A null value is refused only for value-type targets. Otherwise null passes through,
        // including when the target itself is null.
        if (value == null) {
            if (conversionType != null && conversionType.isValueType())
                throw new InvalidCastException2("Null object can not be converted to a value type.");
            return null;
        }
        if (conversionType == null) throw new InvalidCastException2("Cannot cast to destination type.");

        SystemType type = CharFactory.typeOf(value.getClass());
        // A value whose runtime type is already the target is returned without conversion.
        if (type == conversionType) return value;
        if (conversionType == null) throw new ArgumentNullException2();

        // An Object target keeps the value as it is.
        if (conversionType == BitStrings.typeForCode(1))
        {
            result = value;
        }
        else
        {
            if (conversionType == BitStrings.typeForCode(2))
            {
                // The code-2 target always throws InvalidCastException2.
                throw new InvalidCastException2("Cannot cast to DBNull, it's not IConvertible");
            }
            if (conversionType == BitStrings.typeForCode(3))
            {
                result = BitStrings.toBoolean(value, provider);
            }
            else
            {
                if (conversionType == BitStrings.typeForCode(4))
                {
                    result = BitStrings.toChar(value, provider);
                }
                else
                {
                    // Codes 5 and 6 resolve to the same Byte type, so a Byte target matches here
                    // first and is converted by toSByte. In the same way, Short targets match code
                    // 7 before 8, Integer targets code 9 before 10, and Long targets code 11
                    // before 12.
                    if (conversionType == BitStrings.typeForCode(5))
                    {
                        result = BitStrings.toSByte(value, provider);
                    }
                    else
                    {
                        if (conversionType == BitStrings.typeForCode(6))
                        {
                            result = BitStrings.toByte(value, provider);
                        }
                        else
                        {
                            if (conversionType == BitStrings.typeForCode(7))
                            {
                                result = BitStrings.toInt16(value, provider);
                            }
                            else
                            {
                                if (conversionType == BitStrings.typeForCode(8))
                                {
                                    result = BitStrings.toUInt16(value, provider);
                                }
                                else
                                {
                                    if (conversionType == BitStrings.typeForCode(9))
                                    {
                                        result = BitStrings.toInt32(value, provider);
                                    }
                                    else
                                    {
                                        if (conversionType == BitStrings.typeForCode(10))
                                        {
                                            result = BitStrings.toUInt32(value, provider);
                                        }
                                        else
                                        {
                                            if (conversionType == BitStrings.typeForCode(11))
                                            {
                                                result = BitStrings.toInt64(value, provider);
                                            }
                                            else
                                            {
                                                if (conversionType == BitStrings.typeForCode(12))
                                                {
                                                    result = BitStrings.toUInt64(value, provider);
                                                }
                                                else
                                                {
                                                    if (conversionType == BitStrings.typeForCode(13))
                                                    {
                                                        result = BitStrings.toSingle(value, provider);
                                                    }
                                                    else
                                                    {
                                                        if (conversionType == BitStrings.typeForCode(14))
                                                        {
                                                            result = BitStrings.toDouble(value, provider);
                                                        }
                                                        else
                                                        {
                                                            if (conversionType == BitStrings.typeForCode(15))
                                                            {
                                                                result = BitStrings.toDecimal(value, provider);
                                                            }
                                                            else
                                                            {
                                                                if (conversionType == BitStrings.typeForCode(16))
                                                                {
                                                                    // The DateTimeTicks target uses the provider from
                                                                    // convert, which is the date-time format.
                                                                    result = BitStrings.toDateTime(value, provider);
                                                                }
                                                                else
                                                                {
                                                                    if (conversionType == BitStrings.typeForCode(18))
                                                                    {
                                                                        result = BitStrings.toText(value, provider);
                                                                    }
                                                                    else
                                                                    {
                                                                        // When set, an unmatched target type returns the
                                                                        // value itself instead of throwing
                                                                        // InvalidCastException2. convert always passes true.
                                                                        if (try_Conversion)
                                                                        {
                                                                            result = value;
                                                                        }
                                                                        else
                                                                        {
                                                                            throw new InvalidCastException2(
                                                                                    "Value is not a convertible object: " + type.toString() + " to " + conversionType.getFullName()
                                                                            );
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

}
