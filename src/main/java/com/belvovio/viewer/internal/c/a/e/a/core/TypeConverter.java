/*
 * Converts boxed values among Boolean, Character, the integer and floating types, Decimal,
 * DateTime and String, and encodes byte arrays as base64 text. Each toX(Object, provider) entry
 * point returns a false, zero or Decimal.ZERO default for null. Otherwise it classifies the value
 * by its exact runtime class through TypeKind and dispatches to an overload for that source type,
 * handing any unlisted class to Convertible. Those overloads widen, range-check and throw
 * OverflowException2, round floating values to the nearest integer before narrowing, or throw
 * InvalidCastException2 for pairs with no conversion. Strings go to provider-aware parsers, or
 * through checkBase and parseInt when an explicit base is given. The base64 half validates the
 * range, packs three bytes into four characters with '=' padding, and can wrap output every 57
 * input bytes.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.common.dotnet.system.lang.codec.Base64Decoder;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.common.dotnet.system.types.DateTime;
import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.common.dotnet.system.types.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.dotnet.system.types.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.common.dotnet.system.types.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.common.dotnet.system.types.exceptions.FormatException2;
import com.belvovio.viewer.internal.common.dotnet.system.types.exceptions.InvalidCastException2;
import com.belvovio.viewer.internal.common.dotnet.system.types.exceptions.OverflowException2;

/**
 * Holds no instance state: every member is static, and the only shared field is the base64Chars
 * table.
 */
public class TypeConverter {

    /**
     * Matches on the exact runtime class, so a subclass of a listed type is not recognised. Any
     * class not in the enum falls back to ObjectClass, which the dispatch switches send to their
     * default Convertible branch. getClass() is called directly, so every caller rules out null
     * first.
     */
    private static TypeKind getTypeKind(Object value) {
        for (TypeKind kind : TypeKind.all()) {
            if (kind.type.equals(value.getClass())) {
                return kind;
            }
        }
        return TypeKind.ObjectClass;
    }

    public static boolean toBoolean(Object obj, IFormatProvider2 iFormatProvider) {
        if (obj == null) {
            return false;
        }
        // The switch has no ObjectClass case, so ObjectClass and every unlisted class go to the
        // default branch.
        switch (getTypeKind(obj)) {
            case BooleanClass:
                return TypeConverter.toBoolean((Boolean) obj);
            case CharClass:
                return TypeConverter.toBoolean((Character) obj);
            case ByteClass:
                return TypeConverter.toBoolean((Byte) obj);
            case ShortClass:
                return TypeConverter.toBoolean((Short) obj);
            case IntClass:
                return TypeConverter.toBoolean((Integer) obj);
            case LongClass:
                return TypeConverter.toBoolean((Long) obj);
            case FloatClass:
                return TypeConverter.toBoolean((Float) obj);
            case DoubleClass:
                return TypeConverter.toBoolean((Double) obj);
            case DecimalClass:
                return TypeConverter.toBoolean((Decimal) obj);
            case DateTimeClass:
                return TypeConverter.toBoolean((DateTime) obj);
            case StringClass:
                // The provider is passed along, but the String overload parses with
                // BooleanUtils.parse alone, so culture does not change the result.
                return TypeConverter.toBoolean((String) obj, iFormatProvider);
            default:
                // Any object outside the listed classes is cast to Convertible. An object that
                // does not implement it makes this cast throw ClassCastException, and the same
                // holds in every dispatcher below.
                return ((Convertible) obj).toBoolean(iFormatProvider);
        }
    }

    public static boolean toBoolean(Boolean bool) {
        return bool;
    }

    /**
     * Any nonzero byte is true, including negative Java bytes such as -1.
     */
    public static boolean toBoolean(Byte b) {
        return b != 0;
    }

    /**
     * Pairs with no defined conversion throw InvalidCastException2 whatever the value. The same
     * pattern covers DateTime sources and Character sources for the floating and Decimal targets.
     */
    public static boolean toBoolean(Character ch) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean toBoolean(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean toBoolean(Short s) {
        return s != 0;
    }

    public static boolean toBoolean(Integer n) {
        return n != 0;
    }

    public static boolean toBoolean(Long n) {
        return n != 0;
    }

    /**
     * A null string yields false rather than throwing.
     */
    public static boolean toBoolean(String string) {
        if (string == null) {
            return false;
        }
        return BooleanUtils.parse(string);
    }

    /**
     * Java compares NaN as unequal to 0, so NaN converts to true, while -0.0f equals 0 and
     * converts to false.
     */
    public static boolean toBoolean(Float n) {
        return n != 0;
    }

    /**
     * The double rules match the float ones: NaN gives true and -0.0 gives false.
     */
    public static boolean toBoolean(Double n) {
        return n != 0;
    }

    public static boolean toBoolean(Decimal decimal) {
        // Only a value that equalsValue reports as equal to Decimal.ZERO gives false.
        return !decimal.equalsValue(Decimal.ZERO);
    }

    public static boolean toBoolean(Object value) {
        // value is typed Object here, so the call resolves to the dispatching two-argument
        // overload and not to the String one.
        return toBoolean(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * The provider is accepted but never consulted. Parsing is the same as the one-argument String
     * overload.
     */
    public static boolean toBoolean(String string, IFormatProvider2 iFormatProvider) {
        if (string == null) {
            return false;
        }
        return BooleanUtils.parse(string);
    }

    public static char toChar(Object value, IFormatProvider2 iFormatProvider) {
        // Null yields the char with code 0.
        if (value == null) {
            return 0;
        }
        switch (getTypeKind(value)) {
            case BooleanClass:
                return TypeConverter.toChar((Boolean) value);
            case CharClass:
                return TypeConverter.toChar((Character) value);
            case ByteClass:
                return TypeConverter.toChar((Byte) value);
            case ShortClass:
                return TypeConverter.toChar((Short) value);
            case IntClass:
                return TypeConverter.toChar((Integer) value);
            case LongClass:
                return TypeConverter.toChar((Long) value);
            case FloatClass:
                return TypeConverter.toChar((Float) value);
            case DoubleClass:
                return TypeConverter.toChar((Double) value);
            case DecimalClass:
                return TypeConverter.toChar((Decimal) value);
            case DateTimeClass:
                return TypeConverter.toChar((DateTime) value);
            case StringClass:
                return TypeConverter.toChar((String) value, iFormatProvider);
            default:
                return ((Convertible) value).toChar(iFormatProvider);
        }
    }

    public static char toChar(Boolean bool) {
        throw new InvalidCastException2("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(Character ch) {
        return ch;
    }

    public static char toChar(Byte b) {
        // Masking reads the byte as unsigned, so (byte) -1 becomes the char with code 255.
        return (char) (b & 0xFF);
    }

    public static char toChar(Short s) {
        // Only negative shorts are rejected, because every value from 0 to 32767 fits in a char.
        if (s < 0) {
            throw new OverflowException2("Value was either too large or too small for a character.");
        }
        return (char) s.shortValue();
    }

    public static char toChar(Integer n) {
        // The accepted range is 0 to 65535: 65 gives 'A', while 65536 or -1 throws
        // OverflowException2.
        if (n < 0 || n > 65535) {
            throw new OverflowException2("Value was either too large or too small for a character.");
        }
        return (char) n.intValue();
    }

    public static char toChar(Long n) {
        // Same 0 to 65535 window as the Integer overload. The check runs on the long before
        // narrowing, so large longs cannot wrap into range.
        if (n < 0 || n > 65535) {
            throw new OverflowException2("Value was either too large or too small for a character.");
        }
        return (char) n.longValue();
    }

    public static char toChar(Float n) {
        throw new InvalidCastException2("Invalid cast from 'Float' to 'Char'.");
    }

    public static char toChar(Double n) {
        throw new InvalidCastException2("Invalid cast from 'Double' to 'Char'.");
    }

    public static char toChar(Decimal decimal) {
        throw new InvalidCastException2("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char toChar(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Char'.");
    }

    /**
     * Unlike the other String overloads, a null string throws ArgumentNullException2 instead of
     * returning a default. The provider is unused. "" and "ab" both throw FormatException2.
     */
    public static char toChar(String string, IFormatProvider2 iFormatProvider) {
        if (string == null) {
            throw new ArgumentNullException2("value");
        }
        if (string.length() != 1) {
            throw new FormatException2("String must be exactly one character long.");
        }
        return string.charAt(0);
    }

    /**
     * Results are unsigned values from 0 to 255 stored in a signed Java byte, so 200 comes back as
     * -56 and callers mask with 0xFF to recover it. Null gives 0.
     */
    public static byte toByte(Object value, IFormatProvider2 iFormatProvider) {
        if (value == null) {
            return 0;
        }
        switch (getTypeKind(value)) {
            case BooleanClass:
                return TypeConverter.toByte((Boolean) value);
            case CharClass:
                return TypeConverter.toByte((Character) value);
            case ByteClass:
                return TypeConverter.toByte((Byte) value);
            case ShortClass:
                return TypeConverter.toByte((Short) value);
            case IntClass:
                return TypeConverter.toByte((Integer) value);
            case LongClass:
                return TypeConverter.toByte((Long) value);
            case FloatClass:
                return TypeConverter.toByte((Float) value);
            case DoubleClass:
                return TypeConverter.toByte((Double) value);
            case DecimalClass:
                return TypeConverter.toByte((Decimal) value);
            case DateTimeClass:
                return TypeConverter.toByte((DateTime) value);
            case StringClass:
                return TypeConverter.toByte((String) value, iFormatProvider);
            default:
                return ((Convertible) value).toByte(iFormatProvider);
        }
    }

    public static byte toByte(Boolean bool) {
        return (byte) (bool ? 1 : 0);
    }

    public static byte toByte(Byte b) {
        return b;
    }

    public static byte toByte(Character ch) {
        // A char is never negative, so only the upper bound needs checking. Code 255 passes and
        // becomes (byte) -1.
        if (ch > 255) {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (ch & 0xFF);
    }

    public static byte toByte(Short s) {
        // Accepts 0 to 255. The mask keeps the low eight bits before narrowing, so 200 is returned
        // as (byte) -56.
        if (s < 0 || s > 255) {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (s.shortValue() & 0xFF);
    }

    public static byte toByte(Integer n) {
        if (n < 0 || n > 255) {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (n.intValue() & 0xFF);
    }

    public static byte toByte(Long n) {
        if (n < 0 || n > 255) {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (n.longValue() & 0xFF);
    }

    public static byte toByte(Float n) {
        // The float widens to double exactly, so it follows the Double path's rounding and range
        // rules.
        return toByte((double) n);
    }

    public static byte toByte(Double n) {
        // Rounds to an int, halves to even, before the 0 to 255 check. 254.5 becomes 254, while
        // 255.5 rounds to 256 and throws OverflowException2. Values outside int range already
        // throw inside toInt32.
        return toByte(toInt32(n));
    }

    public static byte toByte(Decimal decimal) {
        // The Decimal goes through double and int rounding, so the same half-to-even rule and
        // range check apply.
        return toByte(toInt32(decimal));
    }

    public static byte toByte(String string) {
        return toByte(string, CultureInfo2.getCurrentCulture());
    }

    public static byte toByte(String string, IFormatProvider2 iFormatProvider) {
        // Null gives 0. The parsed result is masked to its low eight bits before narrowing.
        if (string == null) {
            return 0;
        }
        return (byte) (ByteConverter2.parseByteWith(string, iFormatProvider) & 0xFF);
    }

    public static byte toByte(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /**
     * Parses in base x, which must be 2, 8, 10 or 16. The one-element array lets checkBase hand
     * back a string with its sign and hex prefix stripped. Example: "0x1F" in base 16 becomes
     * "1F", then 31. "-1" in base 10 passes checkBase, parses to -1 and throws OverflowException2.
     * In any other base the leading "-" makes checkBase throw ArgumentException2.
     */
    public static byte toByte(String string, int x) {
        if (string == null) {
            return 0;
        }
        String[] array = {string};
        checkBase(array, x);
        String s = array[0];
        int i;
        try {
            i = parseInt(s, x);
        } catch (java.lang.NumberFormatException e) {
            throw new FormatException2(e.getMessage());
        }
        if (i < 0 || i > 255) {
            throw new OverflowException2("Value was either too large or too small for an unsigned byte.");
        }
        // 255 passes the check and narrows to (byte) -1 here.
        return (byte) i;
    }

    public static short toInt16(Object obj) {
        return toInt16(obj, CultureInfo2.getCurrentCulture());
    }

    public static short toInt16(Object obj, IFormatProvider2 iFormatProvider) {
        // Null gives 0.
        if (obj == null) {
            return 0;
        }
        switch (getTypeKind(obj)) {
            case BooleanClass:
                return TypeConverter.toInt16((Boolean) obj);
            case CharClass:
                return TypeConverter.toInt16((Character) obj);
            case ByteClass:
                return TypeConverter.toInt16((Byte) obj);
            case ShortClass:
                return TypeConverter.toInt16((Short) obj);
            case IntClass:
                return TypeConverter.toInt16((Integer) obj);
            case LongClass:
                return TypeConverter.toInt16((Long) obj);
            case FloatClass:
                return TypeConverter.toInt16((Float) obj);
            case DoubleClass:
                return TypeConverter.toInt16((Double) obj);
            case DecimalClass:
                return TypeConverter.toInt16((Decimal) obj);
            case DateTimeClass:
                return TypeConverter.toInt16((DateTime) obj);
            case StringClass:
                return TypeConverter.toInt16((String) obj, iFormatProvider);
            default:
                return ((Convertible) obj).toInt16(iFormatProvider);
        }
    }

    public static short toInt16(Boolean bool) {
        return (short) (bool ? 1 : 0);
    }

    public static short toInt16(Character ch) {
        // Characters above 32767 overflow; lower ones keep their code value.
        if (ch > Short.MAX_VALUE) {
            throw new OverflowException2("Value was either too large or too small for an Int16.");
        }
        return (short) ch.charValue();
    }

    public static short toInt16(Byte b) {
        // Read as unsigned, so the result is always 0 to 255.
        return (short) (b & 0xFF);
    }

    public static short toInt16(Integer paramInt) {
        // Accepts -32768 to 32767 inclusive, checked before narrowing.
        if (paramInt < Short.MIN_VALUE || paramInt > Short.MAX_VALUE) {
            throw new OverflowException2("Value was either too large or too small for an Int16.");
        }
        return paramInt.shortValue();
    }

    public static short toInt16(Short s) {
        return s;
    }

    public static short toInt16(Long paramLong) {
        if (paramLong < Short.MIN_VALUE || paramLong > Short.MAX_VALUE) {
            throw new OverflowException2("Value was either too large or too small for an Int16.");
        }
        return paramLong.shortValue();
    }

    public static short toInt16(Float n) {
        // Widened to double, so the Double path's rounding and range check apply.
        return (short) toInt16((double) n);
    }

    public static short toInt16(Double n) {
        // Rounding to the nearest int happens before the Int16 range check. 32767.4 gives 32767,
        // but 32767.5 rounds to 32768 and throws OverflowException2.
        return (short) toInt16(toInt32(n));
    }

    public static short toInt16(Decimal decimal) {
        return (short) toInt16(toInt32(decimal));
    }

    /**
     * Null gives 0. Otherwise LongHash.parseInt16 parses the text with the provider.
     */
    public static short toInt16(String string, IFormatProvider2 iFormatProvider) {
        if (string == null) {
            return 0;
        }
        return LongHash.parseInt16(string, 7, iFormatProvider);
    }

    public static short toInt16(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int16'.");
    }

    public static int toUInt16(Long paramLong) {
        // Returns int because the unsigned 16-bit range, 0 to 65535, does not fit in a short.
        if (paramLong < 0 || paramLong > 65535) {
            throw new OverflowException2("Value was either too large or too small for a UInt16.");
        }
        return paramLong.intValue();
    }

    public static int toInt32(Object obj) {
        return toInt32(obj, CultureInfo2.getCurrentCulture());
    }

    public static int toInt32(Object obj, IFormatProvider2 iFormatProvider) {
        // Null gives 0.
        if (obj == null) {
            return 0;
        }
        switch (getTypeKind(obj)) {
            case BooleanClass:
                return TypeConverter.toInt32((Boolean) obj);
            case CharClass:
                return TypeConverter.toInt32((Character) obj);
            case ByteClass:
                return TypeConverter.toInt32((Byte) obj);
            case ShortClass:
                return TypeConverter.toInt32((Short) obj);
            case IntClass:
                return TypeConverter.toInt32((Integer) obj);
            case LongClass:
                return TypeConverter.toInt32((Long) obj);
            case FloatClass:
                return TypeConverter.toInt32((Float) obj);
            case DoubleClass:
                return TypeConverter.toInt32((Double) obj);
            case DecimalClass:
                return TypeConverter.toInt32((Decimal) obj);
            case DateTimeClass:
                return TypeConverter.toInt32((DateTime) obj);
            case StringClass:
                return TypeConverter.toInt32((String) obj, iFormatProvider);
            default:
                return ((Convertible) obj).toInt32(iFormatProvider);
        }
    }

    public static int toInt32(Boolean bool) {
        return bool ? 1 : 0;
    }

    public static int toInt32(Character ch) {
        // The char code widens unchanged, from 0 to 65535.
        return ch;
    }

    public static int toInt32(Byte b) {
        // Masked so bytes read as 0 to 255.
        return b & 0xFF;
    }

    public static int toInt32(Short s) {
        // Widens with the sign kept, so -5 stays -5.
        return s.shortValue();
    }

    public static int toInt32(Integer n) {
        return n;
    }

    public static int toInt32(Long n) {
        // The check runs on the long before intValue, so values outside int range throw instead of
        // wrapping.
        if (n < Integer.MIN_VALUE || n > Integer.MAX_VALUE) {
            throw new OverflowException2("Value was either too large or too small for an Int32.");
        }
        return n.intValue();
    }

    public static int toInt32(Float n) {
        // Float to double is exact, so the Double overload's rounding and bounds decide the
        // result.
        return toInt32((double) n);
    }

    // Rounds to the nearest integer, halves to the even neighbour.
    public static int toInt32(Double n) {
        // The bounds admit every double that rounds into int range: 2147483647.4 passes,
        // 2147483647.5 does not. NaN fails both comparisons and reaches the OverflowException2.
        if ((n >= 0) ? (n < 2147483647.5D) : (n >= -2147483648.5D)) {
            // intValue truncates toward zero, so d keeps the sign of n and lies strictly between
            // -1 and 1.
            int i = n.intValue();
            double d = n - i;
            // Positive fractions: 2.6 gives 3. 2.5 has i = 2 and d = 0.5, and i is even, so it
            // stays 2. 3.5 has odd i = 3, so it becomes 4.
            if (d > 0.5D || (d == 0.5D && (i & 0x1) != 0)) {
                ++i;
            } else if (d < -0.5D || (d == -0.5D && (i & 0x1) != 0)) {
                --i;
            }
            return i;
        }
        throw new OverflowException2("Value was either too large or too small for an Int32.");
    }

    public static int toInt32(Decimal decimal) {
        // Goes through double, so Decimal values round half to even like doubles and lose any
        // precision double cannot hold.
        return toInt32(Decimal.toDouble(decimal));
    }

    public static int toInt32(String string) {
        return toInt32(string, CultureInfo2.getCurrentCulture());
    }

    public static int toInt32(String string, IFormatProvider2 iFormatProvider) {
        // Null gives 0. Otherwise the text goes to Int32.parseWithRadixAndProvider with the
        // provider.
        if (string == null) {
            return 0;
        }
        return Int32.parseWithRadixAndProvider(string, 7, iFormatProvider);
    }

    /**
     * Base handling matches toByte(String, int): checkBase validates the base and strips signs and
     * prefixes. Base 16 then uses Int32.parseWithRadix; bases 2, 8 and 10 use parseInt.
     */
    public static int toInt32(String string, int x) {
        if (string == null) {
            return 0;
        }
        String[] array = {string};
        checkBase(array, x);
        String s = array[0];
        try {
            if (x == 16) {
                return Int32.parseWithRadix(s, 515);
            }
            return parseInt(s, x);
        } catch (java.lang.NumberFormatException e) {
            // Parse failures from either branch, including out-of-range values, are rethrown as
            // FormatException2.
            throw new FormatException2(e.getMessage());
        }
    }

    // Validates the base and strips a leading "+" and "0x" prefix for base 16.
    private static void checkBase(String[] array, int base) {
        // The base is checked first, so an invalid base is reported even for an empty string.
        // Callers handle null before this point, because array[0] is dereferenced without a check.
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException2("Invalid Base.");
        }
        // An empty string throws ArgumentOutOfRangeException2 rather than a format error.
        if (array[0].equals("")) {
            throw new ArgumentOutOfRangeException2("value");
        }
        // A minus sign is allowed only in base 10. In base 2, 8 or 16, "-1" throws
        // ArgumentException2 before any parsing.
        if (base != 10 && array[0].startsWith("-")) {
            throw new ArgumentException2("value");
        }
        // The plus sign is removed before the prefix, so "+0x10" reduces to "10". At most one of
        // each is removed, and "0x" without a leading "+" is stripped too.
        if (base == 16) {
            if (array[0].startsWith("+")) {
                array[0] = array[0].substring(1);
            }
            if (array[0].startsWith("0X") || array[0].startsWith("0x")) {
                array[0] = array[0].substring(2);
            }
        }
    }

    public static int toInt32(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int32'.");
    }

    public static long toUInt32(Object obj) {
        return toUInt32(obj, CultureInfo2.getCurrentCulture());
    }

    /**
     * Returns a long so the unsigned 32-bit range, 0 to 4294967295, fits. Null gives 0.
     */
    public static long toUInt32(Object obj, IFormatProvider2 iFormatProvider) {
        if (obj == null) {
            return 0;
        }
        switch (getTypeKind(obj)) {
            case BooleanClass:
                return TypeConverter.toUInt32((Boolean) obj);
            case CharClass:
                return TypeConverter.toUInt32((Character) obj);
            case ByteClass:
                return TypeConverter.toUInt32((Byte) obj);
            case ShortClass:
                return TypeConverter.toUInt32((Short) obj);
            case IntClass:
                return TypeConverter.toUInt32((Integer) obj);
            case LongClass:
                return TypeConverter.toUInt32((Long) obj);
            case FloatClass:
                return TypeConverter.toUInt32((Float) obj);
            case DoubleClass:
                return TypeConverter.toUInt32((Double) obj);
            case DecimalClass:
                return TypeConverter.toUInt32((Decimal) obj);
            case DateTimeClass:
                return TypeConverter.toUInt32((DateTime) obj);
            case StringClass:
                return TypeConverter.toUInt32((String) obj, iFormatProvider);
            default:
                return ((Convertible) obj).toUInt32(iFormatProvider);
        }
    }

    public static long toUInt32(Boolean paramBoolean) {
        return paramBoolean ? 1 : 0;
    }

    public static long toUInt32(Character paramChar) {
        // Every char code, 0 to 65535, fits without checks.
        return paramChar;
    }

    public static long toUInt32(Byte paramByte) {
        // Masked to 0 to 255.
        return paramByte & 0xFF;
    }

    public static long toUInt32(Short paramShort) {
        // Only negatives are rejected; every non-negative short fits.
        if (paramShort < 0) {
            throw new OverflowException2("Value was either too large or too small for a UInt32.");
        }
        return paramShort;
    }

    public static long toUInt32(Integer x) {
        // Only negatives are rejected; every non-negative int is below 4294967295.
        if (x < 0) {
            throw new OverflowException2("Value was either too large or too small for a UInt32.");
        }
        return x.intValue();
    }

    public static long toUInt32(Long paramLong) {
        // Accepts 0 to 4294967295 inclusive.
        if (paramLong < 0 || paramLong > 4294967295L) {
            throw new OverflowException2("Value was either too large or too small for a UInt32.");
        }
        return paramLong.longValue();
    }

    public static long toUInt32(Float n) {
        // Widened to double, so the Double overload's window and rounding apply.
        return toUInt32((double) n);
    }

    public static long toUInt32(Double n) {
        // The window is [-0.5, 4294967295.5), so small negatives round to 0 and 4294967295.4 still
        // fits. NaN fails the comparison and throws OverflowException2.
        if (!(n >= -0.5D && n < 4294967295.5D)) {
            throw new OverflowException2("Value was either too large or too small for a UInt32.");
        }
        // longValue truncates toward zero. For -0.3 this gives l = 0 and d = -0.3, which is left
        // at 0.
        long l = n.longValue();
        // After the window check, l already lies in 0 to 4294967295, so the mask leaves it
        // unchanged.
        double d = n - (l & 0xFFFFFFFFL);
        // Rounds halves to even: 2.5 stays 2, 3.5 becomes 4, and 2.7 becomes 3. Negative d is
        // never rounded down, so the result stays non-negative.
        if (d > 0.5D || (d == 0.5D && (l & 0xFFFFFFFFL & 0x1) != 0)) {
            ++l;
        }
        return l;
    }

    public static long toUInt32(Decimal decimal) {
        // The Decimal goes through double, so it obeys the Double overload's window and rounding.
        double d = Decimal.toDouble(decimal);
        return toUInt32(d);
    }

    public static long toUInt32(String string, IFormatProvider2 iFormatProvider) {
        // Null gives 0. Otherwise UInt32Utils.parseRadix parses the text with the provider.
        if (string == null) {
            return 0;
        }
        return UInt32Utils.parseRadix(string, 7, iFormatProvider);
    }

    public static long toUInt32(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * Drops one leading "+" before Integer.parseInt. A leading "-" is left in place for
     * Integer.parseInt to read as a sign.
     */
    private static int parseInt(String string, int base) {
        String s = string;
        if (string.startsWith("+")) {
            s = string.substring(1);
        }
        return Integer.parseInt(s, base);
    }

    public static long toInt64(Object obj) {
        return toInt64(obj, CultureInfo2.getCurrentCulture());
    }

    public static long toInt64(Object obj, IFormatProvider2 iFormatProvider) {
        // Null gives 0L.
        if (obj == null) {
            return 0L;
        }
        switch (getTypeKind(obj)) {
            case BooleanClass:
                return TypeConverter.toInt64((Boolean) obj);
            case CharClass:
                return TypeConverter.toInt64((Character) obj);
            case ByteClass:
                return TypeConverter.toInt64((Byte) obj);
            case ShortClass:
                return TypeConverter.toInt64((Short) obj);
            case IntClass:
                return TypeConverter.toInt64((Integer) obj);
            case LongClass:
                return TypeConverter.toInt64((Long) obj);
            case FloatClass:
                return TypeConverter.toInt64((Float) obj);
            case DoubleClass:
                return TypeConverter.toInt64((Double) obj);
            case DecimalClass:
                return TypeConverter.toInt64((Decimal) obj);
            case DateTimeClass:
                return TypeConverter.toInt64((DateTime) obj);
            case StringClass:
                return TypeConverter.toInt64((String) obj, iFormatProvider);
            default:
                return ((Convertible) obj).toInt64(iFormatProvider);
        }
    }

    public static long toInt64(Boolean bool) {
        return bool ? 1L : 0L;
    }

    public static long toInt64(Character ch) {
        // The char code widens unchanged.
        return ch;
    }

    public static long toInt64(Byte b) {
        // Read unsigned, so 0 to 255.
        return b & 0xFF;
    }

    public static long toInt64(Short s) {
        return s;
    }

    public static long toInt64(Integer n) {
        return n;
    }

    public static long toInt64(Long n) {
        return n;
    }

    public static long toInt64(Float n) {
        return toInt64((double) n);
    }

    public static long toInt64(Double num) {
        // The upper bound, 9.223372036854776E18, is 2^63, the double nearest Long.MAX_VALUE, so it
        // is excluded; the lower bound, -2^63, is admitted. NaN fails the test and throws an
        // OverflowException2 with no message.
        if (!(num < 9.223372036854776E18D && num >= -9.223372036854776E18D)) {
            throw new OverflowException2();
        }
        // Rounds with MathUtils.roundHalfEven, then boxes the double and truncates it with
        // longValue.
        return Double.valueOf(MathUtils.roundHalfEven(num.doubleValue())).longValue();
    }

    public static long toInt64(Decimal d) {
        // Null returns 0L. The range is then checked on the exact Decimal against Long.MAX_VALUE
        // and Long.MIN_VALUE, and an in-range value is converted through double and the Double
        // overload.
        if (d == null) {
            return 0L;
        }
        if (Decimal.compare(d, Decimal
                .fromInt64(Long.MAX_VALUE)) <= 0 && Decimal.compare(d, Decimal
                .fromInt64(Long.MIN_VALUE)) >= 0) {
            return toInt64(Decimal.toDouble(d));
        }
        throw new OverflowException2();
    }

    public static long toInt64(String string) {
        if (string == null) {
            return 0L;
        }
        // The string is parsed once with Decimal.parse only to check its range. It is then parsed
        // again by the provider overload with the current culture, which repeats the same range
        // check.
        Decimal d = Decimal.parse(string);
        if (Decimal.compare(d, Decimal
                .fromInt64(Long.MAX_VALUE)) <= 0 && Decimal.compare(d, Decimal
                .fromInt64(Long.MIN_VALUE)) >= 0) {
            return toInt64(string, CultureInfo2.getCurrentCulture());
        }
        throw new OverflowException2();
    }

    public static long toInt64(String string, IFormatProvider2 iFormatProvider) {
        if (string == null) {
            return 0L;
        }
        // The range check uses Decimal.parse without the provider, while the returned value comes
        // from Int64.parseWithRadixAndProvider with it, so the text passes through both parsers.
        Decimal d = Decimal.parse(string);
        if (Decimal.compare(d, Decimal
                .fromInt64(Long.MAX_VALUE)) <= 0 && Decimal.compare(d, Decimal
                .fromInt64(Long.MIN_VALUE)) >= 0) {
            return Int64.parseWithRadixAndProvider(string, 7, iFormatProvider);
        }
        throw new OverflowException2();
    }

    public static long toInt64(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Int64'.");
    }

    public static float toSingle(Object obj) {
        return toSingle(obj, CultureInfo2.getCurrentCulture());
    }

    public static float toSingle(Object obj, IFormatProvider2 iFormatProvider) {
        // Null gives 0.
        if (obj == null) {
            return 0;
        }
        switch (getTypeKind(obj)) {
            case BooleanClass:
                return TypeConverter.toSingle((Boolean) obj);
            case CharClass:
                return TypeConverter.toSingle((Character) obj);
            case ByteClass:
                return TypeConverter.toSingle((Byte) obj);
            case ShortClass:
                return TypeConverter.toSingle((Short) obj);
            case IntClass:
                return TypeConverter.toSingle((Integer) obj);
            case LongClass:
                return TypeConverter.toSingle((Long) obj);
            case FloatClass:
                return TypeConverter.toSingle((Float) obj);
            case DoubleClass:
                return TypeConverter.toSingle((Double) obj);
            case DecimalClass:
                return TypeConverter.toSingle((Decimal) obj);
            case DateTimeClass:
                return TypeConverter.toSingle((DateTime) obj);
            case StringClass:
                return TypeConverter.toSingle((String) obj, iFormatProvider);
            default:
                return ((Convertible) obj).toSingle(iFormatProvider);
        }
    }

    public static float toSingle(Byte b) {
        // Read unsigned, so the result is 0 to 255.
        return b & 0xFF;
    }

    public static float toSingle(Character ch) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short s) {
        return s;
    }

    public static float toSingle(Integer n) {
        return n;
    }

    public static float toSingle(Long n) {
        // Long to float rounds to float's 24-bit significand, so 16777217 becomes 16777216.0f.
        return n;
    }

    public static float toSingle(Float n) {
        return n;
    }

    public static float toSingle(Double n) {
        // floatValue rounds to the nearest float. Magnitudes beyond float's range become infinity
        // rather than throwing.
        return n.floatValue();
    }

    public static float toSingle(Decimal d) {
        return Decimal.toSingle(d);
    }

    public static float toSingle(String string, IFormatProvider2 iFormatProvider) {
        // Null gives 0.0F. Otherwise SingleHelper.parseFloatWithRadix parses the text with the
        // provider.
        if (string == null) {
            return 0.0F;
        }
        return SingleHelper.parseFloatWithRadix(string, 231, iFormatProvider);
    }

    public static float toSingle(Boolean bool) {
        return bool ? 1.0F : 0.0F;
    }

    public static float toSingle(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Single'.");
    }

    public static double toDouble(Object obj) {
        return toDouble(obj, CultureInfo2.getCurrentCulture());
    }

    public static double toDouble(Object obj, IFormatProvider2 iFormatProvider) {
        // Null gives 0.0.
        if (obj == null) {
            return 0.0D;
        }
        switch (getTypeKind(obj)) {
            case BooleanClass:
                return TypeConverter.toDouble((Boolean) obj);
            case CharClass:
                return TypeConverter.toDouble((Character) obj);
            case ByteClass:
                return TypeConverter.toDouble((Byte) obj);
            case ShortClass:
                return TypeConverter.toDouble((Short) obj);
            case IntClass:
                return TypeConverter.toDouble((Integer) obj);
            case LongClass:
                return TypeConverter.toDouble((Long) obj);
            case FloatClass:
                return TypeConverter.toDouble((Float) obj);
            case DoubleClass:
                return TypeConverter.toDouble((Double) obj);
            case DecimalClass:
                return TypeConverter.toDouble((Decimal) obj);
            case DateTimeClass:
                return TypeConverter.toDouble((DateTime) obj);
            case StringClass:
                return TypeConverter.toDouble((String) obj, iFormatProvider);
            default:
                return ((Convertible) obj).toDouble(iFormatProvider);
        }
    }

    public static double toDouble(Byte b) {
        // Read unsigned, so 0 to 255.
        return b & 0xFF;
    }

    public static double toDouble(Short s) {
        return s;
    }

    /**
     * Characters convert to every integer target but throw for double, single and Decimal.
     */
    public static double toDouble(Character ch) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(Integer n) {
        return n;
    }

    public static double toDouble(Long n) {
        // Long to double can round above 2^53, so 9007199254740993 becomes 9007199254740992.0.
        return n;
    }

    public static double toDouble(Float n) {
        return n;
    }

    public static double toDouble(Double n) {
        return n;
    }

    public static double toDouble(Decimal d) {
        return Decimal.toDouble(d);
    }

    public static double toDouble(String string) {
        if (string == null) {
            return 0.0D;
        }
        // Uses the two-argument NumberFormatter.parseDouble with the current culture, not the
        // three-argument form the provider overload calls. Null gives 0.0.
        return NumberFormatter.parseDouble(string,
                CultureInfo2.getCurrentCulture());
    }

    public static double toDouble(String string, IFormatProvider2 iFormatProvider) {
        // Null gives 0.0. Otherwise NumberFormatter.parseDouble parses the text with the provider.
        if (string == null) {
            return 0.0D;
        }
        return NumberFormatter.parseDouble(string, 231, iFormatProvider);
    }

    public static double toDouble(Boolean bool) {
        return bool ? 1 : 0;
    }

    public static double toDouble(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Double'.");
    }

    public static Decimal toDecimal(Object obj, IFormatProvider2 iFormatProvider) {
        // Null gives Decimal.ZERO.
        if (obj == null) {
            return Decimal.ZERO;
        }
        switch (getTypeKind(obj)) {
            case BooleanClass:
                return TypeConverter.toDecimal((Boolean) obj);
            case CharClass:
                return TypeConverter.toDecimal((Character) obj);
            case ByteClass:
                return TypeConverter.toDecimal((Byte) obj);
            case ShortClass:
                return TypeConverter.toDecimal((Short) obj);
            case IntClass:
                return TypeConverter.toDecimal((Integer) obj);
            case LongClass:
                return TypeConverter.toDecimal((Long) obj);
            case FloatClass:
                return TypeConverter.toDecimal((Float) obj);
            case DoubleClass:
                return TypeConverter.toDecimal((Double) obj);
            case DecimalClass:
                return TypeConverter.toDecimal((Decimal) obj);
            case DateTimeClass:
                return TypeConverter.toDecimal((DateTime) obj);
            case StringClass:
                return TypeConverter.toDecimal((String) obj, iFormatProvider);
            default:
                return ((Convertible) obj).toDecimal(iFormatProvider);
        }
    }

    public static Decimal toDecimal(Boolean bool) {
        return Decimal.fromInt32Value(bool ? 1 : 0);
    }

    public static Decimal toDecimal(Byte b) {
        return Decimal.fromUByte(b);
    }

    public static Decimal toDecimal(Short s) {
        return Decimal.fromInt16(s);
    }

    public static Decimal toDecimal(Character ch) {
        throw new InvalidCastException2("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static Decimal toDecimal(DateTime datetime) {
        throw new InvalidCastException2("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static Decimal toDecimal(Integer n) {
        return Decimal.fromInt32Value(n);
    }

    public static Decimal toDecimal(Long n) {
        return Decimal.fromInt64Value(n);
    }

    public static Decimal toDecimal(Float n) {
        return Decimal.fromSingleValue(n);
    }

    public static Decimal toDecimal(Double n) {
        return Decimal.fromDoubleValue(n);
    }

    public static Decimal toDecimal(Decimal decimal) {
        // Returns the same Decimal instance it was given.
        return decimal;
    }

    public static Decimal toDecimalOrZero(Object value) {
        // Behaves like toDecimal(Object, provider), which already returns Decimal.ZERO for null,
        // with the provider fixed to the current culture.
        if (value != null) {
            return toDecimal(value, CultureInfo2.getCurrentCulture());
        }
        return Decimal.ZERO;
    }

    public static Decimal toDecimal(String string, IFormatProvider2 iFormatProvider) {
        // Null gives Decimal.ZERO. Otherwise Decimal.parseInternal parses the text with the
        // provider.
        if (string == null) {
            return Decimal.ZERO;
        }
        return Decimal.parseInternal(string, 111, iFormatProvider);
    }

    public static String toString3(Integer n) {
        // Formats with the current culture through toString6.
        return toString6(n, CultureInfo2.getCurrentCulture());
    }

    public static String toString6(Integer n, IFormatProvider2 iFormatProvider) {
        // n.intValue() unboxes the argument, so a null Integer throws NullPointerException.
        return Int32.toStringWithProvider(n.intValue(), iFormatProvider);
    }

    public static String toString7(Long n) {
        // Formats with the current culture through toString5.
        return toString5(n, CultureInfo2.getCurrentCulture());
    }

    public static String toString5(Long n, IFormatProvider2 iFormatProvider) {
        // n.longValue() unboxes the argument, so a null Long throws NullPointerException.
        return Int64.toStringWithProvider(n.longValue(), iFormatProvider);
    }

    public static String toString2(Decimal d) {
        // Formats with the current culture through toString4.
        return toString4(d, CultureInfo2.getCurrentCulture());
    }

    public static String toString4(Decimal d, IFormatProvider2 iFormatProvider) {
        // Passes a null format string, together with the provider, to Decimal.toString.
        return d.toString(null, iFormatProvider);
    }

    public static byte[] decodeBase64(String string) throws FormatException2 {
        // Base64Decoder.decode signals bad input by returning null, which becomes
        // FormatException2. Any non-null result is returned as is.
        byte[] bytes = Base64Decoder.decode(string);
        if (bytes == null) {
            throw new FormatException2("The string contains invalid characters");
        }
        return bytes;
    }

    public static String encodeBase64(byte[] inArray) {
        // Encodes the whole array with the three-argument overload.
        if (inArray == null) {
            throw new ArgumentNullException2("inArray");
        }
        return encodeBase64(inArray, 0, inArray.length);
    }

    public static String encodeBase64(byte[] inArray, int offset, int length) {
        if (inArray == null) {
            throw new ArgumentNullException2("inArray");
        }
        // Negative offset or length is rejected before the combined range check.
        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException2("offset < 0 || length < 0");
        }
        // Writing the check as offset > length of array minus length avoids the int overflow that
        // offset + length could hit, for example with offset Integer.MAX_VALUE and length 1. If
        // length exceeds the array, the right side is negative and any offset throws.
        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException2("offset + length > array.Length");
        }

        // A zero length yields an empty array here, so the returned string is empty.
        byte[] buffer = encodeBase64Blocks(inArray, offset, length);
        // The encoder emits only alphabet bytes and '=', all ASCII, so ASCII decoding gives one
        // character per byte.
        return Encoding2.getAsciiEncoding().getString(buffer);
    }

    // Encodes three input bytes into four base64 characters.
    static void encodeBase64Group(byte[] bytes, int bytesOffset, int bytesLength, byte[] encoded, int encodedOffset) {
        byte[] base64Chars = TypeConverter.base64Chars;
        // Masking reads each byte as 0 to 255, so the right shifts below do not pull in sign bits.
        // Exactly three bytes are read from bytesOffset.
        int b1 = bytes[bytesOffset] & 0xFF;
        int b2 = bytes[bytesOffset + 1] & 0xFF;
        int b3 = bytes[bytesOffset + 2] & 0xFF;
        // The 24 bits are cut into four 6-bit indexes, high bits first. Example: 'M', 'a', 'n'
        // (77, 97, 110) give indexes 19, 22, 5 and 46, which encode as "TWFu".
        encoded[encodedOffset] = base64Chars[b1 >> 2];
        encoded[encodedOffset + 1] = base64Chars[((b1 << 4) & 0x30) | (b2 >> 4)];
        encoded[encodedOffset + 2] = base64Chars[((b2 << 2) & 0x3C) | (b3 >> 6)];
        encoded[encodedOffset + 3] = base64Chars[b3 & 0x3F];
    }

    /**
     * A 64-entry alphabet indexed by a 6-bit value: 0 to 25 are 'A' to 'Z', 26 to 51 are 'a' to
     * 'z', 52 to 61 are the digits, 62 is '+' and 63 is '/'. It is public and static, so every
     * caller shares this one array.
     */
    public static byte base64Chars[] = new byte[]{
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
            (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
            (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
            (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
            (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
            (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/'};

    /**
     * Performs no bounds checks of its own. offset and length must already describe a valid range,
     * which the public encodeBase64 overloads check before calling it. Each started 3-byte group
     * yields exactly four output bytes.
     */
    public static byte[] encodeBase64Blocks(byte[] bytes, int offset, int length) {
        int blockSize = 3;
        int encodedBlockSize = 4;
        int blocks = length / blockSize;
        int tail = length % blockSize;
        // Rounds up to whole groups: length 3 gives 4 bytes, length 4 gives (6 / 3) * 4 = 8, and
        // length 0 gives an empty array.
        byte[] encoded = new byte[length != 0 ? ((length + 2) / blockSize) * encodedBlockSize : 0];
        int bytesOffset = offset;
        int encodedOffset = 0;
        // Encodes each full 3-byte group, advancing input by 3 and output by 4.
        for (int i = 0; i < blocks; ++i) {
            encodeBase64Group(bytes, bytesOffset, blockSize, encoded, encodedOffset);
            bytesOffset += blockSize;
            encodedOffset += encodedBlockSize;
        }
        int b1, b2;
        byte[] base64Chars = TypeConverter.base64Chars;
        // remaining one or two bytes are padded with '='
        switch (tail) {
            // With one byte left, 'M' (77) gives indexes 19 and 16, producing "TQ==". When tail is
            // 0 neither case runs and the output is already full.
            case 1:
                b1 = bytes[bytesOffset] & 0xFF;
                encoded[encodedOffset] = base64Chars[b1 >> 2];
                encoded[encodedOffset + 1] = base64Chars[(b1 << 4) & 0x30];
                // 61 is the ASCII code of '=', the padding byte.
                encoded[encodedOffset + 2] = 61;
                encoded[encodedOffset + 3] = 61;
                break;
            // With two bytes left, 'M' and 'a' give "TWE=". The third index uses only b2's low
            // four bits, shifted left by two.
            case 2:
                b1 = bytes[bytesOffset] & 0xFF;
                b2 = bytes[bytesOffset + 1] & 0xFF;
                encoded[encodedOffset] = base64Chars[b1 >> 2];
                encoded[encodedOffset + 1] = base64Chars[((b1 << 4) & 0x30)
                        | (b2 >> 4)];
                encoded[encodedOffset + 2] = base64Chars[(b2 << 2) & 0x3C];
                encoded[encodedOffset + 3] = 61;
                break;
        }
        return encoded;
    }

    public static String encodeBase64(byte[] inArray, int options) {
        // The options value passes through unchanged to the four-argument overload.
        if (inArray == null) {
            throw new ArgumentNullException2("inArray");
        }

        return encodeBase64(inArray, 0, inArray.length, options);
    }

    public static String encodeBase64(byte[] inArray, int offset, int length, int options) {
        if (inArray == null) {
            throw new ArgumentNullException2("inArray");
        }

        // Runs the same range checks as the three-argument overload.
        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException2("offset < 0 || length < 0");
        }

        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException2("offset + length > array.Length");
        }

        // An empty range returns StringHelper.empty here, so encodeBase64Lines is never given zero
        // bytes.
        if (length == 0) {
            return StringHelper.empty;
        }

        // Only the value 1 selects line-wrapped output; any other value produces one unbroken
        // string.
        if (options == 1) {
            StringBuilder sb = encodeBase64Lines(inArray, offset, length);
            return sb.toString();
        } else {
            byte[] buffer = encodeBase64Blocks(inArray, offset, length);
            return Encoding2.getAsciiEncoding().getString(buffer);
        }
    }

    // Encodes 57 input bytes per line, separating lines with CR LF.
    static StringBuilder encodeBase64Lines(byte[] bytes, int offset, int length) {
        // 57 bytes encode to exactly 76 characters with no padding, so only the final line can
        // carry '='. Example: 120 bytes give two 76-character lines, each followed by CR LF, then
        // 6 remaining bytes as 8 characters.
        StringBuilder sb = new StringBuilder();
        int lines = length / 57;
        int leftOverLineLength = length % 57;
        int currentOffset = offset;
        for (int i = 0; i < lines; ++i) {
            byte[] buffer = encodeBase64Blocks(bytes, currentOffset, 57);
            sb.append(Encoding2.getAsciiEncoding().getString(buffer));
            sb.append("\r\n");
            currentOffset += 57;
        }

        // When length is an exact multiple of 57, the last loop pass left a trailing separator,
        // which is trimmed by LineSeparators.newLine's length. Example: 114 bytes give two lines
        // with one separator between them.
        if (leftOverLineLength == 0) {
            sb.delete(sb.length() - LineSeparators.newLine.length(), sb.length());
            return sb;
        }

        byte[] buffer = encodeBase64Blocks(bytes, currentOffset, leftOverLineLength);
        sb.append(Encoding2.getAsciiEncoding().getString(buffer));
        return sb;
    }

    /**
     * Maps each class the dispatchers recognise to a constant. ObjectClass doubles as the fallback
     * for every unmatched class.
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
        DecimalClass(Decimal.class),
        StringClass(String.class),
        DateTimeClass(DateTime.class),
        ObjectClass(Object.class);

        /**
         * The class a value's getClass() must equal for this constant to match.
         */
        private final Class<?> type;

        public static TypeKind[] all() {
            // Returns a clone, so callers cannot alter the enum's own ordering. Each class appears
            // once and lookups stop at the first exact match, so the order of constants does not
            // change what getTypeKind returns.
            return values().clone();
        }

        TypeKind(Class<?> type) {
            this.type = type;
        }
    }
}
