/*
 * Converts boxed values between the primitive types, SystemDecimal, DateTimeValue and String, and
 * encodes byte arrays as Base64 text. Each toX(Object, Converter2) entry point looks up the exact
 * runtime class through getTypeCode and switches on the TypeCode. It then calls a per-source
 * helper such as intToByte, and values of any other class use their own ValueConverter method. The
 * objectToX wrappers supply the current culture as provider, while convert and convertByTypeCode
 * pick a target type and route through convertTo into the same toX methods. Fractional sources are
 * rounded half to even in doubleToInt32, doubleToUInt32 or doubleToInt64 before narrower range
 * checks. UInt16 and UInt32 results come back in int and long, and unsigned byte results as the
 * bit pattern in a Java byte.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.FormatException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.InvalidCastException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.support.codec.Base64Decoder;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;

/**
 * Every member is static, so there is no instance state; the only shared data is the
 * base64Alphabet table read by the encoders.
 */
public class ObjectConverter {

    /**
     * Matches the exact runtime class with equals, so a class not listed in TypeCode comes back as
     * ObjectClass and takes the ValueConverter path in callers. The value must not be null; every
     * toX caller returns early on null before calling here.
     */
    private static ObjectConverter.TypeCode getTypeCode(Object value) {
        for (ObjectConverter.TypeCode t : ObjectConverter.TypeCode.valuesCopy()) {
            if (t.javaClass.equals(value.getClass())) {
                return t;
            }
        }
        // Reached for any class without an exact match; a plain Object instance also matches
        // ObjectClass inside the loop, with the same result.
        return ObjectConverter.TypeCode.ObjectClass;
    }

    // #ToBoolean

    public static boolean toBoolean(Object value, Converter2 provider) {
        // Null converts to false rather than throwing, in line with the zero defaults of the other
        // toX methods. Numeric sources give true for any non-zero value, Character and
        // DateTimeValue throw InvalidCastException, and strings are judged by
        // ContextFactory.parseBoolean.
        if (value == null) {
            return false;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return unboxBoolean((Boolean) value);
            case CharClass:
                return charToBoolean((Character) value);
            case ByteClass:
                return byteToBoolean((Byte) value);
            case ShortClass:
                return shortToBoolean((Short) value);
            case IntClass:
                return intToBoolean((Integer) value);
            case LongClass:
                return longToBoolean((Long) value);
            case FloatClass:
                return floatToBoolean((Float) value);
            case DoubleClass:
                return doubleToBoolean((Double) value);
            case DecimalClass:
                return decimalToBoolean((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToBoolean((DateTimeValue) value);
            case StringClass:
                return stringToBooleanChecked((String) value, provider);
            default:
                // Any class without its own case must implement ValueConverter; otherwise this
                // cast throws ClassCastException rather than InvalidCastException. The same holds
                // for the default branch of every toX switch except toString.
                return ((ValueConverter) value).toBoolean(provider);
        }
    }

    public static boolean unboxBoolean(Boolean value) {
        return value;
    }

    public static boolean byteToBoolean(Byte value) {
        // Compares the raw signed byte, so both 1 and (byte) 0xFF give true.
        return value.byteValue() != 0;
    }

    public static boolean charToBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean dateTimeToBoolean(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean shortToBoolean(Short value) {
        return value.shortValue() != 0;
    }

    public static boolean intToBoolean(Integer value) {
        return value.intValue() != 0;
    }

    public static boolean longToBoolean(Long value) {
        return value.longValue() != 0;
    }

    public static boolean stringToBoolean(String value) {
        if (value == null) {
            return false;
        }
        // Null is handled here before ContextFactory.parseBoolean sees the string, so a missing
        // string reads as false; the text itself is judged by that parser.
        return ContextFactory.parseBoolean(value);
    }

    public static boolean floatToBoolean(Float value) {
        // Only zero gives false: -0.0F compares equal to 0.0F and so also gives false, while NaN
        // compares unequal and gives true.
        return value.floatValue() != 0.0F;
    }

    public static boolean doubleToBoolean(Double value) {
        return value.doubleValue() != 0.0;
    }

    public static boolean decimalToBoolean(SystemDecimal value) {
        // Relies on SystemDecimal.equalsValue for the comparison with SystemDecimal.Zero; any
        // value it reports as unequal gives true.
        return !value.equalsValue(SystemDecimal.Zero);
    }

    public static boolean objectToBoolean(Object value) {
        // Supplies CultureInfo2.getCurrentCulture() as the Converter2, so callers without a
        // provider get the same dispatch as toBoolean.
        return toBoolean(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Gives the same result as stringToBoolean: null reads as false and other text goes to
     * ContextFactory.parseBoolean, so the provider argument does not change the outcome.
     */
    public static boolean stringToBooleanChecked(String value, Converter2 provider) {
        if (value == null) {
            return false;
        }
        return ContextFactory.parseBoolean(value);
    }

    // #ToChar

    public static char toChar(Object value, Converter2 provider) {
        // Null gives the zero char. Integer sources must lie in 0..0xFFFF, bytes are read
        // unsigned, and Boolean, floating-point, decimal and DateTimeValue sources throw
        // InvalidCastException. A string must be exactly one character.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToChar((Boolean) value);
            case CharClass:
                return unboxChar((Character) value);
            case ByteClass:
                return byteToChar((Byte) value);
            case ShortClass:
                return shortToChar((Short) value);
            case IntClass:
                return intToChar((Integer) value);
            case LongClass:
                return longToChar((Long) value);
            case FloatClass:
                return floatToChar((Float) value);
            case DoubleClass:
                return doubleToChar((Double) value);
            case DecimalClass:
                return decimalToChar((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToChar((DateTimeValue) value);
            case StringClass:
                return stringToChar((String) value, provider);
            default:
                return ((ValueConverter) value).toChar(provider);
        }
    }

    public static char booleanToChar(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char unboxChar(Character value) {
        return value;
    }

    public static char byteToChar(Byte value) {
        // Masks with 0xFF so the byte is read as unsigned: (byte) -56 becomes the char with code
        // 200.
        return (char) (value.byteValue() & 0xFF);
    }

    public static char shortToChar(Short value) {
        // Only the negative side needs checking because Short.MAX_VALUE, 32767, already fits in a
        // char; (short) -1 throws instead of wrapping to 0xFFFF.
        if (value < 0) {
            throw new OutOfRangeException("Value was either too large or too small for a character.");
        }
        return (char) value.shortValue();
    }

    public static char intToChar(Integer value) {
        // Bounds are checked before the cast because (char) keeps only the low 16 bits: 65536
        // would otherwise become 0.
        if (value < 0 || value > 0xFFFF) {
            throw new OutOfRangeException("Value was either too large or too small for a character.");
        }
        return (char) value.intValue();
    }

    public static char longToChar(Long value) {
        // Same 0..0xFFFF window as intToChar; checking the full long stops a value such as 0x10041
        // from becoming the char 0x41.
        if (value < 0 || value > 0xFFFF) {
            throw new OutOfRangeException("Value was either too large or too small for a character.");
        }
        return (char) value.longValue();
    }

    /**
     * Unlike toChar, null here throws ArgumentNullException, and empty or multi-character strings
     * throw FormatException without a message.
     */
    public static char parseChar(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length() != 1) {
            throw new FormatException();
        }

        return value.charAt(0);
    }

    public static char floatToChar(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    public static char doubleToChar(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    public static char decimalToChar(SystemDecimal value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char dateTimeToChar(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    public static char objectToChar(Object value) {
        // This early return gives the same zero char that toChar itself returns for null.
        if (value == null) {
            return 0;
        }
        return toChar(value, CultureInfo2.getCurrentCulture());
    }

    public static char stringToChar(String value, Converter2 provider) {
        // Same rule as parseChar but with a message; the provider plays no part because the single
        // character is returned as it is.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new FormatException("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    // #ToByte

    public static byte objectToByte(Object value) {
        // Shortcut for toByte with the current culture as provider; see toByte for the per-type
        // rules.
        return toByte(value, CultureInfo2.getCurrentCulture());
    }

    // #ToSByte

    public static byte objectToSByte(Object value) {
        // Shortcut for toSByte with the current culture as provider.
        return toSByte(value, CultureInfo2.getCurrentCulture());
    }

    public static byte toSByte(Object value, Converter2 provider) {
        // Returns the signed range -128..127 in a Java byte. A Byte source is returned unchanged
        // because Java's byte is already signed, while other integers are range-checked and
        // fractional values are first rounded half to even through doubleToInt32.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToSByte((Boolean) value);
            case CharClass:
                return charToSByte((Character) value);
            case ByteClass:
                return unboxSByte((Byte) value);
            case ShortClass:
                return shortToSByte((Short) value);
            case IntClass:
                return intToSByte((Integer) value);
            case LongClass:
                return longToSByte((Long) value);
            case FloatClass:
                return floatToSByte((Float) value);
            case DoubleClass:
                return doubleToSByte((Double) value);
            case DecimalClass:
                return decimalToSByte((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToSByte((DateTimeValue) value);
            case StringClass:
                return stringToSByte((String) value, provider);
            default:
                return ((ValueConverter) value).toSByte(provider);
        }
    }

    public static byte booleanToSByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static byte unboxSByte(Byte value) {
        return value;
    }

    public static byte charToSByte(Character value) {
        // A char is never negative, so only the upper limit 0x7F (127) is tested; the char with
        // code 128 throws.
        if (value > 0x7F) {
            throw new OutOfRangeException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value.charValue();

    }

    public static byte shortToSByte(Short value) {
        // Compared with Byte.MIN_VALUE and Byte.MAX_VALUE before byteValue(), which would
        // otherwise keep only the low eight bits: 200 would become -56.
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new OutOfRangeException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte intToSByte(Integer value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new OutOfRangeException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte longToSByte(Long value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new OutOfRangeException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte floatToSByte(Float value) {
        // Widens to double so float input gets the same half-to-even rounding and range checks as
        // doubleToSByte.
        return doubleToSByte((double) value);
    }

    public static byte doubleToSByte(Double value) {
        // Two stages: doubleToInt32 rounds and rejects values outside the int range, then
        // intToSByte applies the -128..127 check. 127.4 gives 127, but 127.5 rounds to 128 because
        // 127 is odd, and then throws.
        return intToSByte(doubleToInt32(value));
    }

    public static byte decimalToSByte(SystemDecimal value) {
        // Goes through a double, so the decimal is rounded by doubleToInt32's rule before the
        // signed-byte range check.
        return intToSByte(decimalToInt32(value));
    }

    public static byte stringToSByte(String value, Converter2 provider) {
        // Unlike most string helpers here, null throws instead of giving 0; parsing, with a fixed
        // style value and the provider, is left to ShortHelperAccess.parseSByte.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return ShortHelperAccess.parseSByte(value, 7, provider);
    }

    public static byte dateTimeToSByte(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }

    // #ToByte

    public static byte toByte(Object value, Converter2 provider) {
        // Returns an unsigned byte 0..255 packed into a Java byte, so results above 127 read as
        // negative in Java and a caller wanting the number must mask with 0xFF. Integer sources
        // are range-checked against 0..0xFF before the cast, and fractional ones are rounded
        // first.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToByte((Boolean) value);
            case CharClass:
                return charToByte((Character) value);
            case ByteClass:
                return unboxByte((Byte) value);
            case ShortClass:
                return shortToByte((Short) value);
            case IntClass:
                return intToByte((Integer) value);
            case LongClass:
                return longToByte((Long) value);
            case FloatClass:
                return floatToByte((Float) value);
            case DoubleClass:
                return doubleToByte((Double) value);
            case DecimalClass:
                return decimalToByte((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToByte((DateTimeValue) value);
            case StringClass:
                return stringToByte((String) value, provider);
            default:
                return ((ValueConverter) value).toByte(provider);
        }
    }

    public static byte booleanToByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static byte unboxByte(Byte value) {
        // The signed Java byte is passed through as the same bit pattern, so (byte) -1 stands for
        // 255 in the unsigned result.
        return value;
    }

    public static byte charToByte(Character value) {
        // Only the upper bound matters because char is unsigned; the char 200 passes and is stored
        // as the byte -56, which is 200 read unsigned.
        if (value > 0xFF) {
            throw new OutOfRangeException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) value.charValue();
    }

    public static byte shortToByte(Short value) {
        // Both ends are checked because the narrowing cast would accept negatives silently; 255
        // passes and becomes (byte) -1, the unsigned 255.
        if (value < 0 || value > 0xFF) {
            throw new OutOfRangeException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) value.shortValue();
    }

    public static byte intToByte(Integer value) {
        if (value < 0 || value > 0xFF) {
            throw new OutOfRangeException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) value.intValue();
    }

    public static byte longToByte(Long value) {
        if (value < 0 || value > 0xFF) {
            throw new OutOfRangeException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) value.longValue();
    }

    public static byte floatToByte(Float value) {
        return doubleToByte((double) value);
    }

    public static byte doubleToByte(Double value) {
        // Rounds half to even through doubleToInt32, then requires 0..255: 254.5 gives 254, 255.5
        // rounds to 256 and throws, and -0.4 truncates to 0 and passes.
        return intToByte(doubleToInt32(value));
    }

    public static byte decimalToByte(SystemDecimal value) {
        return intToByte(decimalToInt32(value));
    }

    public static byte parseByte(String value) {
        // Uses the current culture as provider; a null string gives 0 through stringToByte.
        return stringToByte(value, CultureInfo2.getCurrentCulture());
    }

    public static byte stringToByte(String value, Converter2 provider) {
        // Null gives 0 here, unlike stringToSByte, which throws; other text goes to
        // ByteHelper.parse and its result is narrowed to a byte with a cast.
        if (value == null) {
            return 0;
        }
        return (byte) ByteHelper.parse(value, provider);
    }

    public static byte dateTimeToByte(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    // #ToInt16

    public static short objectToInt16(Object value) {
        return toInt16(value, CultureInfo2.getCurrentCulture());
    }

    public static short toInt16(Object value, Converter2 provider) {
        // Returns -32768..32767. Bytes are read unsigned, so (byte) -1 gives 255; chars above
        // 0x7FFF, ints and longs outside the short range, and rounded fractional values outside it
        // all throw OutOfRangeException.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToInt16((Boolean) value);
            case CharClass:
                return charToInt16((Character) value);
            case ByteClass:
                return byteToInt16((Byte) value);
            case ShortClass:
                return unboxInt16((Short) value);
            case IntClass:
                return intToInt16((Integer) value);
            case LongClass:
                return longToInt16((Long) value);
            case FloatClass:
                return floatToInt16((Float) value);
            case DoubleClass:
                return doubleToInt16((Double) value);
            case DecimalClass:
                return decimalToInt16((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToInt16((DateTimeValue) value);
            case StringClass:
                return stringToInt16((String) value, provider);
            default:
                return ((ValueConverter) value).toInt16(provider);
        }
    }

    public static short booleanToInt16(Boolean value) {
        return (short) (value ? 1 : 0);
    }

    public static short charToInt16(Character value) {
        // Chars from 0x8000 (32768) upward cannot fit a signed short; without this check the cast
        // would turn 32768 into -32768.
        if (value > 0x7FFF) {
            throw new OutOfRangeException("Value was either too large or too small for an Int16.");
        }
        return (short) value.charValue();
    }

    public static short byteToInt16(Byte value) {
        return (short) (value.byteValue() & 0xFF);
    }

    public static short intToInt16(Integer value) {
        // The range is checked on the int before shortValue(), which would otherwise wrap 40000 to
        // -25536.
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OutOfRangeException("Value was either too large or too small for an Int16.");
        }

        return value.shortValue();
    }

    public static short unboxInt16(Short value) {
        return value;
    }

    public static short longToInt16(Long value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OutOfRangeException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short floatToInt16(Float value) {
        // Reuses the double path, so the widened float is rounded half to even.
        return doubleToInt16(value.doubleValue());
    }

    public static short doubleToInt16(Double value) {
        // Rounding happens in doubleToInt32 before the short range check: 32767.4 gives 32767,
        // while 32767.5 rounds up to 32768 because 32767 is odd, and intToInt16 then throws.
        return intToInt16(doubleToInt32(value));
    }

    public static short decimalToInt16(SystemDecimal value) {
        return intToInt16(decimalToInt32(value));
    }

    public static short stringToInt16(String value, Converter2 provider) {
        // Null gives 0; other text is parsed by ShortHelper.parseShort with a fixed style value
        // and the given provider.
        if (value == null) {
            return 0;
        }
        return ShortHelper.parseShort(value, 7, provider);
    }

    public static short dateTimeToInt16(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    // #ToUInt16

    public static int objectToUInt16(Object value) {
        return toUInt16(value, CultureInfo2.getCurrentCulture());
    }

    public static int toUInt16(Object value, Converter2 provider) {
        // The unsigned 16-bit result 0..65535 comes back in a Java int, which holds the whole
        // range without a sign problem; convertTo therefore boxes it as an Integer.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToUInt16((Boolean) value);
            case CharClass:
                return charToUInt16((Character) value);
            case ByteClass:
                return byteToUInt16((Byte) value);
            case ShortClass:
                return shortToUInt16((Short) value);
            case IntClass:
                return intToUInt16((Integer) value);
            case LongClass:
                return longToUInt16((Long) value);
            case FloatClass:
                return floatToUInt16((Float) value);
            case DoubleClass:
                return doubleToUInt16((Double) value);
            case DecimalClass:
                return decimalToUInt16((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToUInt16((DateTimeValue) value);
            case StringClass:
                return stringToUInt16((String) value, provider);
            default:
                return ((ValueConverter) value).toUInt16(provider);
        }
    }

    public static int booleanToUInt16(Boolean value) {
        return value ? 1 : 0;
    }

    public static int charToUInt16(Character value) {
        // Every char value, 0..0xFFFF, is already in range, so no check is needed.
        return (int) value.charValue();
    }

    public static int byteToUInt16(Byte value) {
        // The 0xFF mask reads the byte as unsigned, so (byte) -1 gives 255.
        return (int) (value.byteValue() & 0xFF);
    }

    public static int shortToUInt16(Short value) {
        // Non-negative shorts are at most 32767 and always fit, so only the sign is checked;
        // (short) -5 throws rather than becoming 65531.
        if (value < 0) {
            throw new OutOfRangeException("Value was either too large or too small for a UInt16.");
        }
        return (int) value.shortValue();
    }

    public static int intToUInt16(Integer value) {
        if (value < 0 || value > 0xFFFF) {
            throw new OutOfRangeException("Value was either too large or too small for a UInt16.");
        }
        return (int) value.intValue();
    }

    public static int longToUInt16(Long value) {
        if (value < 0 || value > 0xFFFF) {
            throw new OutOfRangeException("Value was either too large or too small for a UInt16.");
        }
        // The check on the full long comes first, so intValue() only sees values already within
        // 0..65535.
        return value.intValue();
    }

    public static int floatToUInt16(Float value) {
        return doubleToUInt16((double) value);
    }

    public static int doubleToUInt16(Double value) {
        // -0.5 rounds to 0 through doubleToInt32 and is accepted, while 65535.5 rounds to 65536
        // because 65535 is odd, and intToUInt16 throws.
        return intToUInt16(doubleToInt32(value));
    }

    public static int decimalToUInt16(SystemDecimal value) {
        return intToUInt16(decimalToInt32(value));
    }

    public static int stringToUInt16(String value, Converter2 provider) {
        // Null gives 0; other text goes to UInt16Helper.parseUInt16 with a fixed style value and
        // the provider.
        if (value == null) {
            return 0;
        }
        return UInt16Helper.parseUInt16(value, 7, provider);
    }

    public static int dateTimeToUInt16(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    // #ToInt32

    public static int objectToInt32(Object value) {
        return toInt32(value, CultureInfo2.getCurrentCulture());
    }

    public static int toInt32(Object value, Converter2 provider) {
        // Only DateTimeValue throws InvalidCastException. Bytes are read unsigned, chars give
        // their code, longs are range-checked, and floating-point and decimal values are rounded
        // half to even by doubleToInt32.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToInt32((Boolean) value);
            case CharClass:
                return charToInt32((Character) value);
            case ByteClass:
                return byteToInt32((Byte) value);
            case ShortClass:
                return shortToInt32((Short) value);
            case IntClass:
                return unboxInt32((Integer) value);
            case LongClass:
                return longToInt32((Long) value);
            case FloatClass:
                return floatToInt32((Float) value);
            case DoubleClass:
                return doubleToInt32((Double) value);
            case DecimalClass:
                return decimalToInt32((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToInt32((DateTimeValue) value);
            case StringClass:
                return stringToInt32((String) value, provider);
            default:
                return ((ValueConverter) value).toInt32(provider);
        }
    }

    public static int booleanToInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static int charToInt32(Character value) {
        return (int) value.charValue();
    }

    public static int byteToInt32(Byte value) {
        return (int) (value.byteValue() & 0xFF);
    }

    public static int shortToInt32(Short value) {
        // Widening from short is lossless and keeps the sign, unlike the byte helpers, which mask
        // to unsigned.
        return (int) value;
    }

    public static int unboxInt32(Integer value) {
        return value;
    }

    public static int longToInt32(Long value) {
        // Checks before intValue(), which would otherwise keep the low 32 bits: 2147483648L would
        // become Integer.MIN_VALUE.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new OutOfRangeException("Value was either too large or too small for an Int32.");
        }
        return value.intValue();
    }

    public static int floatToInt32(Float value) {
        return doubleToInt32((double) value);
    }

    public static int doubleToInt32(Double value) {
        // Rounds half to even and rejects values whose rounded result would leave the int range.
        // NaN fails both this test and the lower-bound test below, so it reaches the exception, as
        // do both infinities.
        if (value >= 0) {
            // 2147483647.5 is excluded because it would round to 2147483648; anything below it
            // rounds to at most Integer.MAX_VALUE.
            if (value < 2147483647.5) {
                int result = value.intValue();
                // intValue() truncates toward zero, so for a non-negative value dif is the
                // fractional part in [0, 1).
                double dif = value - result;
                // Rounds up past the half, and at exactly one half only when the truncated value
                // is odd: 2.5 stays 2, 3.5 becomes 4.
                if (dif > 0.5 || dif == 0.5 && (result & 1) != 0) {
                    result++;
                }
                return result;
            }
        } else {
            // -2147483648.5 is allowed because half-to-even keeps it at -2147483648, which fits;
            // anything lower would round further down.
            if (value >= -2147483648.5) {
                int result = value.intValue();
                // Truncation toward zero leaves dif in (-1, 0] here, so any adjustment goes
                // downward.
                double dif = value - result;

                // Mirror of the positive case: -2.5 stays -2, while -3.5 becomes -4 because -3 is
                // odd, its low bit being set in two's complement.
                if (dif < -0.5 || dif == -0.5 && (result & 1) != 0) {
                    result--;
                }

                return result;
            }
        }
        throw new OutOfRangeException("Value was either too large or too small for an Int32.");
    }

    public static int decimalToInt32(SystemDecimal value) {
        // Converts through a double, so a decimal with more significant digits than a double holds
        // is first rounded to the nearest double and then rounded half to even.
        return doubleToInt32(SystemDecimal.toDoubleValue(value));
    }

    public static int parseInt32(String value) {
        // Uses the current culture as provider; null gives 0 through stringToInt32.
        return stringToInt32(value, CultureInfo2.getCurrentCulture());
    }

    public static int stringToInt32(String value, Converter2 provider) {
        // Null gives 0; other text goes to IntUtils.parseWithStyle with a fixed style value and
        // the provider.
        if (value == null) {
            return 0;
        }
        return IntUtils.parseWithStyle(value, 7, provider);
    }

    public static int parseInt32WithBase(String value, int fromBase) {
        // Null gives 0 before any base check, so an unsupported base is only reported for non-null
        // input.
        if (value == null) {
            return 0;
        }
        // A one-element array serves as an in/out slot so checkBaseAndTrim can hand back the
        // string with a hexadecimal prefix removed.
        String[] testedValue = new String[1];
        testedValue[0] = value;
        checkBaseAndTrim(testedValue, fromBase);
        String stringNumeric = testedValue[0];
        try {
            // Base 16 goes to IntUtils.parseWithBase with a fixed style value; bases 2, 8 and 10
            // use Integer.parseInt through parseInt32Radix. For example "+101" in base 2 passes
            // the checks unchanged, loses its '+', and gives 5.
            if (fromBase == 16) {
                return IntUtils.parseWithBase(stringNumeric, 515);
            } else {
                return parseInt32Radix(stringNumeric, fromBase);
            }
        } catch (NumberFormatException e) {
            // Java's NumberFormatException is rethrown as FormatException with the same message,
            // so callers see one exception type for malformed digits.
            throw new FormatException(e.getMessage());
        }
    }

    private static void checkBaseAndTrim(String[] strNumber, int fromBase) {
        // The base is validated first, so an empty string with an unsupported base reports
        // "Invalid Base." rather than the empty-value error.
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentException("Invalid Base.");
        }

        // Empty input is refused here; both callers have already returned for null, so
        // strNumber[0] is never null at this point.
        if (strNumber[0].equals("")) {
            throw new ArgumentOutOfRangeException("value");
        }

        // A leading minus is accepted only in base 10; in bases 2, 8 and 16 it throws
        // ArgumentException.
        if (fromBase != 10) {
            if (strNumber[0].startsWith("-")) {
                throw new ArgumentException("value");
            }
        }

        // For hex, a '+' is removed before the 0x or 0X prefix is looked for, so "+0x1A" becomes
        // "1A"; each is stripped at most once.
        if (fromBase == 16) {
            if (strNumber[0].startsWith("+")) {
                strNumber[0] = strNumber[0].substring(1);
            }
            if (strNumber[0].startsWith("0X") || strNumber[0].startsWith("0x")) {
                strNumber[0] = strNumber[0].substring(2);
            }
        }
    }

    public static int dateTimeToInt32(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    // #ToUInt32

    public static long objectToUInt32(Object value) {
        return toUInt32(value, CultureInfo2.getCurrentCulture());
    }

    public static long toUInt32(Object value, Converter2 provider) {
        // The unsigned 32-bit result 0..4294967295 is carried in a long. Negative integers throw,
        // a Long source must lie within 0..0xFFFFFFFF, and fractional sources are rounded half to
        // even.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToUInt32((Boolean) value);
            case CharClass:
                return charToUInt32((Character) value);
            case ByteClass:
                return byteToUInt32((Byte) value);
            case ShortClass:
                return shortToUInt32((Short) value);
            case IntClass:
                return intToUInt32((Integer) value);
            case LongClass:
                return unboxUInt32((Long) value);
            case FloatClass:
                return floatToUInt32((Float) value);
            case DoubleClass:
                return doubleToUInt32((Double) value);
            case DecimalClass:
                return decimalToUInt32((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToUInt32((DateTimeValue) value);
            case StringClass:
                return stringToUInt32((String) value, provider);
            default:
                return ((ValueConverter) value).toUInt32(provider);
        }
    }

    public static long booleanToUInt32(Boolean value) {
        return value ? 1L : 0L;
    }

    public static long charToUInt32(Character value) {
        return value.charValue();
    }

    public static long byteToUInt32(Byte value) {
        return value.byteValue() & 0xFF;
    }

    public static long shortToUInt32(Short value) {
        // After the sign check the short widens to long unchanged, so 32767 is the largest value
        // this path can produce.
        if (value < 0) {
            throw new OutOfRangeException("Value was either too large or too small for a UInt32.");
        }
        return value.shortValue();
    }

    public static long intToUInt32(Integer value) {
        if (value < 0) {
            throw new OutOfRangeException("Value was either too large or too small for a UInt32.");
        }
        return value.intValue();
    }

    public static long unboxUInt32(Long value) {
        // A Long is the only integer source that can exceed 32 bits, so it gets both bounds;
        // 4294967296L throws.
        if (value < 0 || value > 0xFFFFFFFFL) {
            throw new OutOfRangeException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long floatToUInt32(Float value) {
        return doubleToUInt32((double) value);
    }

    public static long doubleToUInt32(Double value) {
        // The negated test also rejects NaN, since every comparison with NaN is false. -0.5 is the
        // lowest accepted value because half-to-even rounds it to 0, and 4294967295.5 is excluded
        // because it would round to 4294967296.
        if (!(value >= -0.5 && value < 4294967295.5)) {
            throw new OutOfRangeException("Value was either too large or too small for a UInt32.");
        }

        // Within the accepted range longValue() truncates toward zero and cannot overflow, so
        // anything between -0.5 and 0 truncates to 0.
        long result = value.longValue();
        // dif is the part cut off by truncation; for -0.3 it is -0.3, which triggers no
        // adjustment, so the result is 0.
        double dif = value - (result & 0xFFFFFFFFL);
        // Rounds half to even: 2.5 gives 2, 3.5 gives 4, and 4294967294.5 stays 4294967294.
        if (dif > 0.5 || dif == 0.5 && (result & 0xFFFFFFFFL & 1) != 0) {
            result += 1;
        }
        return result;
    }

    public static long decimalToUInt32(SystemDecimal value) {
        return doubleToUInt32(SystemDecimal.toDoubleValue(value));
    }

    public static long stringToUInt32(String value, Converter2 provider) {
        // Null gives 0; other text goes to UInt32.parseWithProvider with a fixed style value and
        // the provider.
        if (value == null) {
            return 0;
        }
        return UInt32.parseWithProvider(value, 7, provider);
    }

    public static long dateTimeToUInt32(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    public static long parseUInt32WithBase(String value, int fromBase) {
        // Follows parseInt32WithBase but parses with Long.parseLong, so digits beyond
        // Integer.MAX_VALUE are accepted: "FFFFFFFF" in base 16 gives 4294967295.
        if (value == null) {
            return 0;
        }

        String[] testedValue = new String[1];
        testedValue[0] = value;
        checkBaseAndTrim(testedValue, fromBase);
        String stringNumeric = testedValue[0];
        // Only base 10 can reach this test with a leading minus, since checkBaseAndTrim rejects it
        // in other bases; "-5" in base 10 therefore fails as out of range rather than as a format
        // error.
        if (stringNumeric.startsWith("-")) {
            throw new OutOfRangeException();
        }

        try {
            // A leading '+' remaining in bases 2, 8 and 10 is removed here; for base 16
            // checkBaseAndTrim has already removed it.
            if (stringNumeric.startsWith("+")) {
                stringNumeric = stringNumeric.substring(1);
            }
            return Long.parseLong(stringNumeric, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
    }

    private static int parseInt32Radix(String str, int radix) {
        // Removes a single leading '+' before Integer.parseInt; a minus sign is left for parseInt
        // to read, which only happens in base 10 because other bases reject it earlier.
        if (str.startsWith("+")) {
            str = str.substring(1);
        }
        return Integer.parseInt(str, radix);
    }

    // #ToInt64

    public static long objectToInt64(Object value) {
        return toInt64(value, CultureInfo2.getCurrentCulture());
    }

    public static long toInt64(Object value, Converter2 provider) {
        // Returns the signed 64-bit result. Fractional sources are rounded through
        // MathUtils.roundHalfEven, and strings and decimals are compared as SystemDecimal with
        // Long.MIN_VALUE and Long.MAX_VALUE before conversion.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToInt64((Boolean) value);
            case CharClass:
                return charToInt64((Character) value);
            case ByteClass:
                return byteToInt64((Byte) value);
            case ShortClass:
                return shortToInt64((Short) value);
            case IntClass:
                return intToInt64((Integer) value);
            case LongClass:
                return unboxInt64((Long) value);
            case FloatClass:
                return floatToInt64((Float) value);
            case DoubleClass:
                return doubleToInt64((Double) value);
            case DecimalClass:
                return decimalToInt64((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToInt64((DateTimeValue) value);
            case StringClass:
                return stringToInt64((String) value, provider);
            default:
                return ((ValueConverter) value).toInt64(provider);
        }
    }

    public static long booleanToInt64(Boolean value) {
        return value ? 1L : 0;
    }

    public static long charToInt64(Character value) {
        return (long) value.charValue();
    }

    public static long byteToInt64(Byte value) {
        // The 0xFF mask reads the byte as unsigned, so (byte) -1 gives 255L.
        return (long) (value & 0xFF);
    }

    public static long shortToInt64(Short value) {
        return (long) value;
    }

    public static long intToInt64(Integer value) {
        // Unboxes to int and widens, keeping the sign: -1 gives -1L.
        return (long) (int) value;
    }

    public static long unboxInt64(Long value) {
        return value;
    }

    public static long floatToInt64(Float value) {
        return doubleToInt64(value.doubleValue());
    }

    public static long doubleToInt64(Double value) {
        // Both long constants become a double of magnitude 2^63, so the accepted interval is from
        // -2^63 inclusive to 2^63 exclusive; NaN and both infinities fail and throw
        // OutOfRangeException.
        if (!(value < 9223372036854775807L && value >= -9223372036854775807L))
        {
            throw new OutOfRangeException();
        }
        return (long) MathUtils.roundHalfEven(value);
    }

    public static long decimalToInt64(SystemDecimal value) {
        // Null gives 0. The range test runs on the decimal itself, so the double conversion below
        // only sees values within Long.MIN_VALUE..Long.MAX_VALUE.
        if (value == null) {
            return 0;
        }
        if (SystemDecimal.compare(value, SystemDecimal.fromLong(Long.MAX_VALUE)) <= 0 &&
                SystemDecimal.compare(value, SystemDecimal.fromLong(Long.MIN_VALUE)) >= 0) {
            return doubleToInt64(SystemDecimal.toDoubleValue(value));
        }
        throw new OutOfRangeException();
    }

    public static long parseInt64(String value) {
        // Null gives 0. The text is parsed as SystemDecimal only for the range test, then handed
        // to stringToInt64, which repeats the same test with the current culture as provider.
        if (value == null) {
            return 0;
        }

        SystemDecimal d = SystemDecimal.parse(value);
        if (SystemDecimal.compare(d, SystemDecimal.fromLong(Long.MAX_VALUE)) <= 0 &&
                SystemDecimal.compare(d, SystemDecimal.fromLong(Long.MIN_VALUE)) >= 0) {
            return stringToInt64(value, CultureInfo2.getCurrentCulture());
        }
        throw new OutOfRangeException();
    }

    public static long stringToInt64(String value, Converter2 provider) {
        if (value == null) {
            return 0;
        }

        // SystemDecimal.parse reads the text without the provider, only to compare it with the
        // long limits; the returned number comes from the second parse in
        // Int64Helper.parseWithProvider, which does use the provider.
        SystemDecimal d = SystemDecimal.parse(value);
        if (SystemDecimal.compare(d, SystemDecimal.fromLong(Long.MAX_VALUE)) <= 0 &&
                SystemDecimal.compare(d, SystemDecimal.fromLong(Long.MIN_VALUE)) >= 0) {
            return Int64Helper.parseWithProvider(value, 7, provider);
        }
        throw new OutOfRangeException();
    }

    public static long dateTimeToInt64(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    // #ToUInt64

    public static long objectToUInt64(Object value) {
        return toUInt64(value, CultureInfo2.getCurrentCulture());
    }

    public static long toUInt64(Object value, Converter2 provider) {
        // Returns the unsigned result in a Java long. Boolean, char and byte sources reuse the
        // Int64 helpers, while short, int, long, floating-point and decimal sources throw
        // OutOfRangeException when negative.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToUInt64((Boolean) value);
            case CharClass:
                return charToUInt64((Character) value);
            case ByteClass:
                return byteToUInt64((Byte) value);
            case ShortClass:
                return shortToUInt64((Short) value);
            case IntClass:
                return intToUInt64((Integer) value);
            case LongClass:
                return unboxUInt64((Long) value);
            case FloatClass:
                return floatToUInt64((Float) value);
            case DoubleClass:
                return doubleToUInt64((Double) value);
            case DecimalClass:
                return decimalToUInt64((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToUInt64((DateTimeValue) value);
            case StringClass:
                return stringToUInt64((String) value, provider);
            default:
                return ((ValueConverter) value).toUInt64(provider);
        }
    }

    public static long booleanToUInt64(Boolean value) {
        return booleanToInt64(value);
    }

    public static long charToUInt64(Character value) {
        return charToInt64(value);
    }

    public static long byteToUInt64(Byte value) {
        // Masks first so (byte) -1 becomes 255 before widening.
        return intToInt64(value & 0xFF);
    }

    public static long shortToUInt64(Short value) {
        if (value < 0) {
            throw new OutOfRangeException();
        }
        return shortToInt64(value);
    }

    public static long intToUInt64(Integer value) {
        if (value < 0) {
            throw new OutOfRangeException();
        }
        return intToInt64(value);
    }

    public static long unboxUInt64(Long value) {
        // Only the sign is checked because no Long can exceed Long.MAX_VALUE; this path therefore
        // yields at most Long.MAX_VALUE.
        if (value < 0) {
            throw new OutOfRangeException();
        }

        return unboxInt64(value) & 0xffffffffffffffffL;
    }

    public static long floatToUInt64(Float value) {
        return doubleToUInt64((double) value);
    }

    public static long doubleToUInt64(Double value) {
        // Any negative double throws, including -0.3, which doubleToUInt32 would accept and round
        // to 0; -0.0 is not less than 0 and passes, giving 0.
        if (value < 0) {
            throw new OutOfRangeException();
        }
        return doubleToInt64(value);
    }

    public static long decimalToUInt64(SystemDecimal value) {
        // The sign test runs on the decimal; decimalToInt64 then applies the upper limit of
        // Long.MAX_VALUE.
        if (SystemDecimal.compare(value, SystemDecimal.Zero) < 0) {
            throw new OutOfRangeException();
        }
        return decimalToInt64(value) & 0xffffffffffffffffL;
    }

    public static long stringToUInt64(String value, Converter2 provider) {
        // Null gives 0; other text goes to AbstractTextWalker.AiEntry with a fixed style value and
        // the provider.
        if (value == null) {
            return 0;
        }
        return AbstractTextWalker.AiEntry(value, 7, provider);
    }

    public static long dateTimeToUInt64(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    // #ToSingle

    public static float objectToSingle(Object value) {
        return toSingle(value, CultureInfo2.getCurrentCulture());
    }

    public static float toSingle(Object value, Converter2 provider) {
        // Null gives 0. Integer sources convert to the nearest float, bytes are read unsigned, and
        // Character and DateTimeValue throw InvalidCastException.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToSingle((Boolean) value);
            case CharClass:
                return charToSingle((Character) value);
            case ByteClass:
                return byteToSingle((Byte) value);
            case ShortClass:
                return shortToSingle((Short) value);
            case IntClass:
                return intToSingle((Integer) value);
            case LongClass:
                return longToSingle((Long) value);
            case FloatClass:
                return unboxSingle((Float) value);
            case DoubleClass:
                return doubleToSingle((Double) value);
            case DecimalClass:
                return decimalToSingle((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToSingle((DateTimeValue) value);
            case StringClass:
                return stringToSingle((String) value, provider);
            default:
                return ((ValueConverter) value).toSingle(provider);
        }
    }

    public static float byteToSingle(Byte value) {
        // The masked int 0..255 widens to float implicitly, so (byte) -1 gives 255.0f.
        return  value.byteValue() & 0xFF;
    }

    public static float charToSingle(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    public static float shortToSingle(Short value) {
        return (float) value;
    }

    public static float intToSingle(Integer value) {
        return (float) value;
    }

    public static float longToSingle(Long value) {
        // Longs above 2^24 in magnitude are not always representable and round to the nearest
        // float: 16777217L gives 16777216.0f.
        return (float) (long) value;
    }

    public static float unboxSingle(Float value) {
        return value;
    }

    public static float doubleToSingle(Double value) {
        // Narrowing rounds to the nearest float and turns doubles beyond the float range into
        // infinity instead of throwing.
        return (float) value.floatValue();
    }

    public static float decimalToSingle(SystemDecimal value) {
        return SystemDecimal.toSingleValue(value);
    }

    public static float stringToSingle(String value, Converter2 provider) {
        // Null gives 0; other text goes to FloatUtil.parseWithStyle with a fixed style value and
        // the provider.
        if (value == null) {
            return 0;
        }
        return FloatUtil.parseWithStyle(value, 231, provider);
    }

    public static float booleanToSingle(Boolean value) {
        return value ? 1f : 0;
    }

    public static float dateTimeToSingle(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    // #ToDouble

    public static double objectToDouble(Object value) {
        return toDouble(value, CultureInfo2.getCurrentCulture());
    }

    public static double toDouble(Object value, Converter2 provider) {
        // Null gives 0. Integer and float sources widen to double, bytes are read unsigned, and
        // Character and DateTimeValue throw InvalidCastException.
        if (value == null) {
            return 0;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToDouble((Boolean) value);
            case CharClass:
                return charToDouble((Character) value);
            case ByteClass:
                return byteToDouble((Byte) value);
            case ShortClass:
                return shortToDouble((Short) value);
            case IntClass:
                return intToDouble((Integer) value);
            case LongClass:
                return longToDouble((Long) value);
            case FloatClass:
                return floatToDouble((Float) value);
            case DoubleClass:
                return unboxDouble((Double) value);
            case DecimalClass:
                return decimalToDouble((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToDouble((DateTimeValue) value);
            case StringClass:
                return stringToDouble((String) value, provider);
            default:
                return ((ValueConverter) value).toDouble(provider);
        }
    }

    public static double byteToDouble(Byte value) {
        // The 0xFF mask reads the byte as unsigned, so (byte) -1 gives 255.0.
        return value.byteValue() & 0xFF;
    }

    public static double shortToDouble(Short value) {
        return (double) value;
    }

    public static double charToDouble(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    public static double intToDouble(Integer value) {
        return (double) value;
    }

    public static double longToDouble(Long value) {
        // Longs beyond 2^53 in magnitude round to the nearest double: 9007199254740993L gives
        // 9007199254740992.0.
        return (double) value;
    }

    public static double floatToDouble(Float value) {
        // Widening is exact, so 0.1f becomes 0.10000000149011612; floatToString takes its own
        // route through the float's text.
        return (double) value;
    }

    public static double unboxDouble(Double value) {
        return value;
    }

    public static double decimalToDouble(SystemDecimal value) {
        return SystemDecimal.toDoubleValue(value);
    }

    public static double parseDouble(String value) {
        // Null gives 0; other text goes to DoubleHelper.parseWithProvider with the current
        // culture, whereas stringToDouble passes a fixed style value with its provider.
        if (value == null) {
            return 0;
        }
        return DoubleHelper.parseWithProvider(value, CultureInfo2.getCurrentCulture());
    }

    public static double stringToDouble(String value, Converter2 provider) {
        if (value == null) {
            return 0;
        }
        return DoubleHelper.parseWithStyle(value, 231, provider);
    }

    public static double booleanToDouble(Boolean value) {
        return value ? 1 : 0;
    }

    public static double dateTimeToDouble(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    // #ToDecimal

    public static SystemDecimal toDecimal(Object value, Converter2 provider) {
        // Null gives SystemDecimal.Zero. Booleans become 0 or 1, integer and floating sources go
        // through the matching SystemDecimal factory, and Character and DateTimeValue throw
        // InvalidCastException.
        if (value == null) {
            return SystemDecimal.Zero;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToDecimal((Boolean) value);
            case CharClass:
                return charToDecimal((Character) value);
            case ByteClass:
                return byteToDecimal((Byte) value);
            case ShortClass:
                return shortToDecimal((Short) value);
            case IntClass:
                return intToDecimal((Integer) value);
            case LongClass:
                return longToDecimal((Long) value);
            case FloatClass:
                return floatToDecimal((Float) value);
            case DoubleClass:
                return doubleToDecimal((Double) value);
            case DecimalClass:
                return unboxDecimal((SystemDecimal) value);
            case DateTimeClass:
                return dateTimeToDecimal((DateTimeValue) value);
            case StringClass:
                return stringToDecimal((String) value, provider);
            default:
                return ((ValueConverter) value).toDecimal(provider);
        }
    }

    public static SystemDecimal booleanToDecimal(Boolean value) {
        return SystemDecimal.fromInt(value ? 1 : 0);
    }

    public static SystemDecimal byteToDecimal(Byte value) {
        // Passes the signed Byte straight to SystemDecimal.fromByte; no 0xFF mask is applied here,
        // so the reading of the sign is up to fromByte.
        return SystemDecimal.fromByte(value);
    }

    public static SystemDecimal shortToDecimal(Short value) {
        return SystemDecimal.fromShort(value);
    }

    public static SystemDecimal charToDecimal(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static SystemDecimal dateTimeToDecimal(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static SystemDecimal intToDecimal(Integer value) {
        return SystemDecimal.fromInt(value);
    }

    public static SystemDecimal longToDecimal(Long value) {
        return SystemDecimal.fromLongValue(value);
    }

    public static SystemDecimal floatToDecimal(Float value) {
        return SystemDecimal.fromFloat(value);
    }

    public static SystemDecimal doubleToDecimal(Double value) {
        return SystemDecimal.fromDouble(value);
    }

    public static SystemDecimal unboxDecimal(SystemDecimal value) {
        return value;
    }

    public static SystemDecimal stringToDecimal(String value, Converter2 provider) {
        // Null gives SystemDecimal.Zero; other text goes to SystemDecimal.parseWithStyle with a
        // fixed style value and the provider.
        if (value == null) {
            return SystemDecimal.Zero;
        }
        return SystemDecimal.parseWithStyle(value, 111, provider);
    }

    public static DateTimeValue unboxDateTime(DateTimeValue value) {
        return value;
    }

    public static DateTimeValue toDateTime(Object value, Converter2 provider) {
        // Null gives DateTimeValue.MinValue through copy(), whereas parseDateTime maps a null
        // string to new DateTimeValue(0L). Every numeric, Boolean and Character source throws
        // InvalidCastException.
        if (value == null) {
            DateTimeValue dt = DateTimeValue.MinValue;
            return dt.copy();
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToDateTime((Boolean) value);
            case CharClass:
                return charToDateTime((Character) value);
            case ByteClass:
                return byteToDateTime((Byte) value);
            case ShortClass:
                return shortToDateTime((Short) value);
            case IntClass:
                return intToDateTime((Integer) value);
            case LongClass:
                return longToDateTime((Long) value);
            case FloatClass:
                return floatToDateTime((Float) value);
            case DoubleClass:
                return doubleToDateTime((Double) value);
            case DecimalClass:
                return decimalToDateTime((SystemDecimal) value);
            case DateTimeClass:
                return unboxDateTime((DateTimeValue) value);
            case StringClass:
                // The String branch does not pass the provider on; parseDateTime always parses
                // with the current culture.
                return parseDateTime((String) value);
            default:
                return ((ValueConverter) value).toDateTime(provider);
        }
    }

    public static DateTimeValue parseDateTime(String value) {
        // Null becomes a DateTimeValue built from 0L; other text goes to DateTimeValue.parse with
        // the current culture.
        if (value == null) {
            return new DateTimeValue(0L);
        }
        return DateTimeValue.parse(value, CultureInfo2.getCurrentCulture());
    }

    public static DateTimeValue byteToDateTime(Byte value) {
        throw new InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateTimeValue shortToDateTime(Short value) {
        throw new InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateTimeValue intToDateTime(Integer value) {
        throw new InvalidCastException("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static DateTimeValue longToDateTime(Long value) {
        throw new InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateTimeValue booleanToDateTime(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static DateTimeValue charToDateTime(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static DateTimeValue floatToDateTime(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateTimeValue doubleToDateTime(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateTimeValue decimalToDateTime(SystemDecimal value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    // #ToString

    public static String toString(Object value, Converter2 provider) {
        if (value == null) {
            // Null gives StringUtil.DEFAULT_FONT. Known classes go to their per-type formatter
            // with the provider, and a String is returned as it is.
            return StringUtil.DEFAULT_FONT;
        }

        switch (getTypeCode(value)) {
            case BooleanClass:
                return booleanToString((Boolean) value, provider);
            case CharClass:
                return charToString((Character) value, provider);
            case ByteClass:
                return byteToString((Byte) value, provider);
            case ShortClass:
                return shortToString((Short) value, provider);
            case IntClass:
                return intToString((Integer) value, provider);
            case LongClass:
                return longToString((Long) value, provider);
            case FloatClass:
                return floatToString((Float) value, provider);
            case DoubleClass:
                return doubleToString((Double) value, provider);
            case DecimalClass:
                return decimalToString((SystemDecimal) value, provider);
            case DateTimeClass:
                return dateTimeToString((DateTimeValue) value, provider);
            case StringClass:
                return unboxString((String) value, provider);
            default:
                // This fallback avoids a blind cast by checking TypeUtil.cast results for null in
                // turn: a ValueConverter formats itself with the provider, otherwise a
                // ContextPolicies formats with a null format string, otherwise Object.toString()
                // is used.
                ValueConverter convertible = TypeUtil.cast(value, ValueConverter.class);
                if (convertible != null) {
                    return convertible.toString(provider);
                }
                ContextPolicies fmt = TypeUtil.cast(value, ContextPolicies.class);
                if (fmt != null) {
                    return fmt.format(null, provider);
                }
                return value != null ? value.toString() : StringUtil.DEFAULT_FONT;
        }
    }

    /**
     * Only bases 2, 8, 10 and 16 are allowed. Non-decimal bases write the value as unsigned two's
     * complement, so -255 in base 16 gives "ffffff01".
     */
    public static String toString(int value, int fromBase) {
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        // Base 10 keeps the sign through Integer.toString, so -255 gives "-255"; in every base,
        // digits above 9 come out as lowercase letters.
        String tempStr = fromBase == 10 ? Integer.toString(value, fromBase) : Integer.toUnsignedString(value, fromBase);
        if (fromBase != 10) {
            if (tempStr.startsWith("-")) {
                tempStr = tempStr.substring(1);
            }
        }
        return tempStr;
    }

    public static String booleanToString(Boolean value, Converter2 provider) {
        // Formatting is left to ContextFactory.formatBoolean; the provider does not affect the
        // text.
        return ContextFactory.formatBoolean(value);
    }

    public static String charToString(Character value, Converter2 provider) {
        // A char formats to itself, whatever the provider.
        return Character.toString(value);
    }

    public static String byteToString(Byte value, Converter2 provider) {
        return ByteHelper.format(value, provider);
    }

    public static String shortToString(Short value, Converter2 provider) {
        return ShortHelper.formatShort(value, provider);
    }

    public static String intToString(Integer value, Converter2 provider) {
        return IntUtils.toStringWith(value, provider);
    }

    public static String longToString(Long value, Converter2 provider) {
        return Int64Helper.toStringWithProvider(value, provider);
    }

    public static String floatToString(Float value, Converter2 provider) {
        // The float's own shortest text is read back as a double, so 0.1f gives 0.1.
        return doubleToString(Double.valueOf(Float.toString(value)), provider);
    }

    public static String doubleToString(Double value, Converter2 provider) {
        return DoubleHelper.toStringWithProvider(value, provider);
    }

    public static String decimalToString(SystemDecimal value, Converter2 provider) {
        return value.format(null, provider);
    }

    public static String dateTimeToString(DateTimeValue value, Converter2 provider) {
        // The (String) cast selects the format overload that takes a String when passing null.
        return value.format((String) null, provider);
    }

    public static String unboxString(String value, Converter2 provider) {
        return value;
    }

    // #ToBase64

    public static byte[] base64Alphabet = new byte[] {
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,
            97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122,
            48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47
    };

    public static byte[] decodeBase64(String str) throws FormatException {
        // Base64Decoder.tryDecode signals failure with null, which is turned into FormatException
        // here, so callers never receive null.
        byte[] result = Base64Decoder.tryDecode(str);

        if (result == null) {
            throw new FormatException("The string contains invalid characters");
        }

        return result;
    }

    public static int toCharsUnsupported(byte[] inArray, int offsetIn, int length, char[] outArray, int offsetOut) {
        // Throws NotSupportedException for any arguments.
        throw new NotSupportedException();
    }

    public static String toBase64String(byte[] inArray) {
        // The null test must come here because inArray.length is read in the call below and would
        // otherwise fail with NullPointerException.
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }

        return toBase64Range(inArray, 0, inArray.length);
    }

    public static String toBase64Range(byte[] inArray, int offset, int length) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        // Negative offset or length is rejected first so the next test can subtract without going
        // wrong.
        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }

        // Written as a subtraction so offset + length is never computed and cannot overflow int;
        // an array of 10 bytes with offset 8 and length 3 fails because 8 > 7.
        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }

        byte[] base64 = encodeBase64(inArray, offset, length);

        return Encoding3.getAscii().getString(base64);
    }

    static void encodeBase64Block(byte[] input, int inOff, int inLen, byte[] output, int outOff) {
        // Packs three input bytes big-endian into a 24-bit int and emits four alphabet entries,
        // one per 6-bit group from the top down. For bytes 0x01, 0x02 and 0x03, n is 0x010203 and
        // the indices are 0, 16, 8 and 3. Masking each byte with 0xFF stops sign extension from
        // setting high bits.
        int n;
        byte[] alph = base64Alphabet;
        n = (input[inOff] & 0xFF) << 16;
        n |= (input[inOff + 1] & 0xFF) << 8;
        n |= (input[inOff + 2] & 0xFF);

        // n is below 2^24, so n >> 18 is already within 0..63 and needs no mask.
        output[outOff] = alph[(n >> 18)];
        output[outOff + 1] = alph[(n >> 12) & 0x3F];
        output[outOff + 2] = alph[(n >> 6) & 0x3F];
        output[outOff + 3] = alph[(n) & 0x3F];
    }

    public static byte[] encodeBase64(byte[] input, int off, int len) {
        byte[] outBuf;
        int read3 = 3;
        int write4 = 4;

        // Full three-byte groups go through encodeBase64Block; the last one or two bytes are
        // encoded below and padded with '='.
        int fullPackets = len / read3;
        int reminder = len % read3;
        // The size is ((len + 2) / 3) * 4, rounding the group count up: five bytes give one full
        // group, remainder 2, and 8 output bytes.
        outBuf = new byte[len != 0 ? ((len + 2) / read3) * write4 : 0];

        int outIndex = 0;
        for (int i = 0; i < fullPackets; i++) {
            encodeBase64Block(input, off, read3, outBuf, outIndex);
            // off advances in place, so after the loop it points at the leftover bytes handled by
            // the switch.
            off += read3;
            outIndex += write4;
        }

        byte[] alph = base64Alphabet;

        // A remainder of 0 matches no case and adds nothing, since every byte has already been
        // encoded.
        switch (reminder) {
            case 2:
                // Two leftover bytes fill 16 of the 24 bits, giving three encoded characters, the
                // third carrying two zero bits; a single '=' pads the group to four.
                int n = (input[off] & 0xFF) << 16
                        | (input[off + 1] & 0xFF) << 8;

                outBuf[outIndex] = alph[(n >> 18)];
                outBuf[outIndex + 1] = alph[(n >> 12) & 0x3F];
                outBuf[outIndex + 2] = alph[(n >> 6) & 0x3F];
                outBuf[outIndex + 3] = '=';
                break;
            case 1:
                // A single leftover byte gives two characters, its 8 bits plus four zero bits,
                // then two '=' signs.
                int n1 = (input[off] & 0xFF) << 16;

                outBuf[outIndex] = alph[(n1 >> 18)];
                outBuf[outIndex + 1] = alph[(n1 >> 12) & 0x3F];
                outBuf[outIndex + 2] = '=';
                outBuf[outIndex + 3] = '=';
                break;
        }

        return outBuf;
    }

    /**
     * Maps each supported boxed class to a switch label; getTypeCode scans the constants in
     * declaration order and stops at the first whose javaClass equals the value's class, with
     * ObjectClass as the fallback.
     */
    private enum TypeCode {

        BooleanClass(Boolean.class),
        CharClass(Character.class),
        ByteClass(Byte.class),
        ShortClass(Short.class),
        IntClass(Integer.class),
        LongClass(Long.class),
        FloatClass(Float.class),
        DoubleClass(Double.class),
        DecimalClass(SystemDecimal.class),
        StringClass(String.class),
        DateTimeClass(DateTimeValue.class),
        ObjectClass(Object.class);

        /**
         * Compared with equals against value.getClass(), so it must be the exact concrete class.
         */
        private final Class<?> javaClass;

        /**
         * Returns a cloned array of the constants in declaration order, which getTypeCode scans on
         * every call.
         */
        public static TypeCode[] valuesCopy() {
            return (TypeCode[]) values().clone();
        }

        private TypeCode(Class<?> type) {
            this.javaClass = type;
        }
    }

    /**
     * A null target is rejected only when there is a value, so convert(null, null) returns null. A
     * DateTimeValue target is converted with the invariant converter and any other target with the
     * current one; a target type outside the table gives the value back unchanged.
     */
    public static Object convert(Object value, ClrType targetType)
    {
        if(value != null && targetType == null)
            throw new ArgumentNullException("conversionType");

        CultureInfo2 ci = CultureInfo2.getCurrentCulture();
        Converter2 provider;
        if(targetType == TypeUtil.typeOf(DateTimeValue.class))
            provider = ci.getInvariantConverter();
        else
            provider = ci.getCurrentConverter();

        return convertTo(value, targetType, provider, true);
    }

    /**
     * Maps the numeric code to a target type and reuses convertTo. Codes 0 and 17 map to no type,
     * so a non-null value then fails with InvalidCastException, and codes outside 0..18 throw
     * ArgumentException.
     */
    public static Object convertByTypeCode(Object value, int typeCode, Converter2 provider)
    {
        return convertTo(value, typeCodeToType(typeCode), provider, true);
    }

    private static ClrType typeCodeToType(int typeCode)
    {
        // Codes pair up on the Java side: 5 and 6 both give Byte, 7 and 8 Short, 9 and 10 Integer,
        // and 11 and 12 Long.
        switch (typeCode)
        {
        case 1:
            return TypeUtil.typeOf(Object.class);

        case 2:
            return TypeUtil.typeOf(SharedInstance.class);

        case 3:
            return TypeUtil.typeOf(Boolean.class);

        case 4:
            return TypeUtil.typeOf(CharUtils.class);

        case 5:
        case 6:
            return TypeUtil.typeOf(Byte.class);

        case 7:
        case 8:
            return TypeUtil.typeOf(Short.class);

        case 9:
        case 10:
            return TypeUtil.typeOf(Integer.class);

        case 11:
        case 12:
            return TypeUtil.typeOf(Long.class);

        case 13:
            return TypeUtil.typeOf(Float.class);

        case 14:
            return TypeUtil.typeOf(Double.class);

        case 15:
            return TypeUtil.typeOf(SystemDecimal.class);

        case 16:
            return TypeUtil.typeOf(DateTimeValue.class);

        case 0:
        case 17:
            return null;

        case 18:
            return TypeUtil.typeOf(String.class);
        }
        throw new ArgumentException("typeCode");
    }

    private static Object convertTo(Object value, ClrType targetType, Converter2 provider, boolean returnIfUnknown)
    {
        // Null can only come back for a target that is not a value type, or for no target at all;
        // a value-type target throws instead.
        if(value == null)
        {
            if(targetType != null && targetType.isValueType())
                throw new InvalidCastException("Null object can not be converted to a value type.");
            else
                return null;
        }
        if(targetType == null)
            throw new InvalidCastException("Cannot cast to destination type.");
        // When TypeUtil.typeOf of the value's class is the target itself, the value is returned as
        // it is, without passing through a toX method.
        if(TypeUtil.typeOf(value.getClass()) == targetType)
            return value;
        if(targetType == null)
            throw new ArgumentNullException();
        // Code 1 is Object, so any value converts to an Object target unchanged.
        if(targetType == typeCodeToType(1))
            return value;
        // Code 2 maps to SharedInstance; converting a non-null value to it always fails.
        if(targetType == typeCodeToType(2))
            throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        if(targetType == typeCodeToType(3))
            return toBoolean(value,provider);
        if(targetType == typeCodeToType(4))
            return toChar(value,provider);
        // Targets are tested in ascending code order, so when two codes map to the same type the
        // lower code's test is reached first. Each toX returns a primitive, which is autoboxed
        // into the Object result.
        if(targetType == typeCodeToType(5))
            return toSByte(value,provider);
        if(targetType == typeCodeToType(6))
            return toByte(value,provider);
        if(targetType == typeCodeToType(7))
            return toInt16(value,provider);
        if(targetType == typeCodeToType(8))
            return toUInt16(value,provider);
        if(targetType == typeCodeToType(9))
            return toInt32(value,provider);
        if(targetType == typeCodeToType(10))
            return toUInt32(value,provider);
        if(targetType == typeCodeToType(11))
            return toInt64(value,provider);
        if(targetType == typeCodeToType(12))
            return toUInt64(value,provider);
        if(targetType == typeCodeToType(13))
            return toSingle(value,provider);
        if(targetType == typeCodeToType(14))
            return toDouble(value,provider);
        if(targetType == typeCodeToType(15))
            return toDecimal(value,provider);
        if(targetType == typeCodeToType(16))
            return toDateTime(value,provider);
        // Code 17 has no type and is not tested; String is code 18.
        if(targetType == typeCodeToType(18))
            return toString(value,provider);
        // Both public entry points pass true, so a target outside the table gives the value back
        // unchanged.
        if(returnIfUnknown)
            return value;
        else
            throw new InvalidCastException("Value is not a convertible object: " + TypeUtil.typeOf(value.getClass()).toString() + " to " + targetType.getName());
    }
}
