package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.converted.runtime.system.core.conversion.BitConversion;
import com.belvovio.viewer.internal.converted.runtime.system.core.conversion.NumberFormatter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.converted.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.converted.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.converted.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.converted.runtime.system.exceptions.DivideByZeroException;
import com.belvovio.viewer.internal.converted.runtime.system.exceptions.FormatException;
import com.belvovio.viewer.internal.converted.runtime.system.exceptions.InvalidCastException;
import com.belvovio.viewer.internal.converted.runtime.system.exceptions.OutOfRangeException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

@ReflectedAttribute
public class BigNumber extends AbstractValueProvider
        implements ContextPolicies, ValueConverter, Comparable {

    public static final BigNumber MinValue = new BigNumber("-79228162514264337593543950335");
    public static final BigNumber MaxValue = new BigNumber("79228162514264337593543950335");
    public static final BigNumber MinusOne = BigNumber.fromInt(-1);
    public static final BigNumber One = BigNumber.fromInt(1);
    public static final BigNumber Zero = BigNumber.fromInt(0);

    private static BigNumber maxValueTenth = opDivision(BigNumber.MaxValue, BigNumber.fromInt(10));

    private BigDecimal value;

    public BigNumber() {
        this.value = BigDecimal.ZERO;
    }

    public BigNumber(BigDecimal bigDecimal) {
        if (bigDecimal.compareTo(MaxValue.value) <= 0 && bigDecimal.compareTo(MinValue.value) >= 0) {
            this.value = bigDecimal;
        } else {
            throw new OutOfRangeException();
        }
    }

    public BigNumber(String str) {
        this.value = new BigDecimal(str);
    }

    public static BigNumber fromInt(int i) {
        BigDecimal decimal = new BigDecimal(i);
        if (decimal.scale() > 10) {
            decimal = decimal.setScale(10, RoundingMode.HALF_UP);
        }
        return new BigNumber(decimal);
    }

    public static BigNumber fromLongTen(long value) {
        BigDecimal decimal = new BigDecimal(value & ~0L);
        if (decimal.scale() > 10) {
            decimal = decimal.setScale(10, RoundingMode.HALF_UP);
        }
        return new BigNumber(decimal);
    }

    public static BigNumber fromLong(long value) {
        BigDecimal decimal = new BigDecimal(value);
        if (decimal.scale() > 19) {
            decimal = decimal.setScale(19, RoundingMode.HALF_UP);
        }
        return new BigNumber(decimal);
    }

    public static BigNumber fromULong(long value) {
        BigDecimal decimal = new BigDecimal(Long.toUnsignedString(value));
        if (decimal.scale() > 20) {
            decimal = decimal.setScale(20, RoundingMode.HALF_UP);
        }
        return new BigNumber(decimal);
    }

    public static BigNumber fromSingle(float f) {
        if (f >= Float.MAX_VALUE || f < -3.4028235E38f || Float.isNaN(f) || FloatUtil.isNegativeInfinity(f) || FloatUtil.isPositiveInfinity(f)) {
            throw new OutOfRangeException(StringUtil.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", Float.valueOf(f)));
        }
        BigDecimal bigDecimal = new BigDecimal((double) f);
        if (bigDecimal.scale() > digitCount(bigDecimal)) {
            if (digitCount(bigDecimal) > 7) {
                bigDecimal = bigDecimal.setScale(7 - (digitCount(bigDecimal) - bigDecimal.scale()), RoundingMode.HALF_UP);
                if (bigDecimal.scale() > 28) {
                    bigDecimal = bigDecimal.setScale(28, RoundingMode.HALF_UP);
                }
            }
        } else if (digitCount(bigDecimal) > 7) {
            bigDecimal = bigDecimal.setScale(7 - (digitCount(bigDecimal) - bigDecimal.scale()), RoundingMode.HALF_UP);
        }
        return trimTrailingZeros(new BigNumber(bigDecimal));
    }

    public static BigNumber fromDouble(double d) {
        if (Double.isNaN(d) || DoubleHelper.isNegativeInfinity(d) || DoubleHelper.isPositiveInfinity(d) || d > Double.MAX_VALUE || d < -1.7976931348623157E308d) {
            throw new OutOfRangeException(StringUtil.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", Double.valueOf(d)));
        }
        BigDecimal bigDecimal = new BigDecimal(d);
        if (bigDecimal.scale() > digitCount(bigDecimal)) {
            if (digitCount(bigDecimal) > 29) {
                bigDecimal = bigDecimal.setScale(15 - (digitCount(bigDecimal) - bigDecimal.scale()), RoundingMode.HALF_UP);
                if (bigDecimal.scale() > 28) {
                    bigDecimal = bigDecimal.setScale(28, RoundingMode.HALF_UP);
                }
            }
        } else if (digitCount(bigDecimal) > 15) {
            bigDecimal = bigDecimal.setScale(15 - (digitCount(bigDecimal) - bigDecimal.scale()), RoundingMode.HALF_UP);
        }
        if (bigDecimal.compareTo(MaxValue.value) <= 0 && bigDecimal.compareTo(MinValue.value) >= 0) {
            return trimTrailingZeros(new BigNumber(bigDecimal));
        }
        throw new OutOfRangeException();
    }

    private static int digitCount(BigDecimal bigDecimal) {
        BigInteger unscaledValue = bigDecimal.unscaledValue();
        int i = unscaledValue.signum() == -1 ? 1 : 0;
        int length = unscaledValue.toString().length();
        return i != 0 ? length - 1 : length;
    }

    // Three 32-bit magnitude words followed by a flags word carrying the scale and the sign bit.
    public BigNumber(int[] bits) {
        byte signum;
        if (bits == null) {
            throw new ArgumentNullException3("Bits is a null reference");
        } else if (BarcodeSymbology.getLength(bits, 0) != 4) {
            throw new ArgumentException2("bits does not contain four values");
        } else {
            byte[] magnitude = new byte[12];
            byte[] flagBytes = BinaryConverter.getBytesInt32(bits[3]);
            int sign = (flagBytes[3] & 255) >>> 7;
            byte scale = flagBytes[2];
            if (scale > 28 || (bits[3] & 0x7f00ffffL) != 0) {
                throw new ArgumentException2("Invalid bits[3]");
            }
            byte[] lowBytes = BinaryConverter.getBytesInt32(bits[0]);
            byte[] midBytes = BinaryConverter.getBytesInt32(bits[1]);
            byte[] highBytes = BinaryConverter.getBytesInt32(bits[2]);
            magnitude[11] = lowBytes[0];
            magnitude[10] = lowBytes[1];
            magnitude[9] = lowBytes[2];
            magnitude[8] = lowBytes[3];
            magnitude[7] = midBytes[0];
            magnitude[6] = midBytes[1];
            magnitude[5] = midBytes[2];
            magnitude[4] = midBytes[3];
            magnitude[3] = highBytes[0];
            magnitude[2] = highBytes[1];
            magnitude[1] = highBytes[2];
            magnitude[0] = highBytes[3];
            if (sign == 0) {
                signum = 1;
            } else {
                signum = -1;
            }
            BigInteger bigInteger = new BigInteger(signum, magnitude);
            this.value = new BigDecimal(bigInteger, scale);
        }
    }

    public static int[] toBits(BigNumber number) {
        int[] bits = new int[4];
        int negative = 0;
        if (lessThan(number, Zero)) {
            number = negate(number);
            negative = 1;
        }
        BigDecimal bigDecimal = number.value;
        int scale = bigDecimal.scale();
        if (scale < 0) {
            scale = 0;
            bigDecimal = bigDecimal.setScale(0);
        }
        byte[] unscaledBytes = bigDecimal.unscaledValue().toByteArray();
        byte[] magnitude = new byte[12];
        int source = unscaledBytes.length - 1;
        int target = magnitude.length - 1;
        while (target >= 0) {
            magnitude[target] = unscaledBytes[source];
            source--;
            if (source < 0) {
                break;
            }
            target--;
        }
        byte[] flags = new byte[4];
        if (scale > 0) {
            flags[1] = (byte) scale;
        }
        if (negative != 0) {
            flags[0] = (byte) (((byte) flags[0]) | Byte.MIN_VALUE);
        }
        byte[] lowBytes = new byte[4];
        byte[] midBytes = new byte[4];
        byte[] highBytes = new byte[4];
        lowBytes[3] = magnitude[11];
        lowBytes[2] = magnitude[10];
        lowBytes[1] = magnitude[9];
        lowBytes[0] = magnitude[8];
        midBytes[3] = magnitude[7];
        midBytes[2] = magnitude[6];
        midBytes[1] = magnitude[5];
        midBytes[0] = magnitude[4];
        highBytes[3] = magnitude[3];
        highBytes[2] = magnitude[2];
        highBytes[1] = magnitude[1];
        highBytes[0] = magnitude[0];
        bits[0] = BitConversion.toInt32(lowBytes, 0, false);
        bits[1] = BitConversion.toInt32(midBytes, 0, false);
        bits[2] = BitConversion.toInt32(highBytes, 0, false);
        bits[3] = BitConversion.toInt32(flags, 0, false);
        return bits;
    }

    public static BigNumber trimTrailingZeros(BigNumber number) {
        BigDecimal bigDecimal = number.value;
        String plainString = bigDecimal.toPlainString();
        String decimalSeparator = ".";
        while (plainString.endsWith("0") && plainString.indexOf(decimalSeparator) != -1) {
            bigDecimal = bigDecimal.setScale(bigDecimal.scale() - 1);
            plainString = bigDecimal.toPlainString();
        }
        return new BigNumber(bigDecimal);
    }

    public boolean isZero() {
        return equalsValue(Zero);
    }

    public static BigNumber negate(BigNumber number) {
        return new BigNumber(number.value.negate());
    }

    public static BigNumber add(BigNumber left, BigNumber right) {
        if (left == null || right == null) {
            return null;
        }
        return fromBigDecimal(left.value.add(right.value));
    }

    public static BigNumber subtract(BigNumber left, BigNumber right) {
        if (left == null || right == null) {
            return null;
        }
        return fromBigDecimal(left.value.subtract(right.value));
    }

    @Override
    public int hashCode() {
        return this.value.stripTrailingZeros().hashCode();
    }

    public static BigNumber opAddition(BigNumber left, BigNumber right) {
        return add(left, right);
    }

    public static BigNumber increment(BigNumber number) {
        return fromBigDecimal(number.value.add(BigDecimal.ONE));
    }

    public static BigNumber opSubtraction(BigNumber left, BigNumber right) {
        return subtract(left, right);
    }

    public static BigNumber opMultiply(BigNumber left, BigNumber right) {
        return multiply(left, right);
    }

    public static BigNumber opDivision(BigNumber left, BigNumber right) {
        return divide(left, right);
    }

    private static long toLong(BigNumber number) {
        return number.value.longValue();
    }

    public static char toCharValue(BigNumber number) {
        if (greaterThan(number, fromInt(65535))) {
            throw new OutOfRangeException("Value was either too large or too small for an Char.");
        } else if (lessThan(number, fromLong(0))) {
            throw new OutOfRangeException("Value was either too large or too small for an Char.");
        } else {
            return (char) ((int) toLong(number));
        }
    }

    public static float toFloat(BigNumber number) {
        return number.value.floatValue();
    }

    public static double toDouble(BigNumber number) {
        return number.value.doubleValue();
    }

    public static BigNumber ofByte(byte b) {
        return fromInt(b & 255);
    }

    public static BigNumber ofSByte(byte b) {
        return fromInt(b);
    }

    public static BigNumber ofShort(short s) {
        return fromInt(s);
    }

    public static BigNumber ofUInt16(int i) {
        return fromInt(i & 0xffff);
    }

    public static BigNumber ofChar(char c) {
        return fromInt(c);
    }

    public static BigNumber ofInt(int i) {
        return fromInt(i);
    }

    public static BigNumber ofUInt32(long value) {
        return fromLongTen(value);
    }

    public static BigNumber ofLong(long value) {
        return fromLong(value);
    }

    public static BigNumber ofUInt64(long value) {
        return fromULong(value);
    }

    public static BigNumber ofFloat(float f) {
        return fromSingle(f);
    }

    public static BigNumber ofDouble(double d) {
        return fromDouble(d);
    }

    public static boolean notEquals(BigNumber left, BigNumber right) {
        return !opEquals(left, right);
    }

    public static boolean opEquals(BigNumber left, BigNumber right) {
        if (left == null || right == null) {
            return false;
        }
        return equalValues(left, right);
    }

    public static boolean greaterThan(BigNumber left, BigNumber right) {
        if (left == null || right == null) {
            return false;
        }
        return compare(left, right) > 0;
    }

    public static boolean greaterThanOrEqual(BigNumber left, BigNumber right) {
        if (left == null || right == null) {
            return false;
        }
        return compare(left, right) >= 0;
    }

    public static boolean lessThan(BigNumber left, BigNumber right) {
        if (left == null || right == null) {
            return false;
        }
        return compare(left, right) < 0;
    }

    public static boolean lessThanOrEqual(BigNumber left, BigNumber right) {
        if (left == null || right == null) {
            return false;
        }
        return compare(left, right) <= 0;
    }

    public static boolean equalValues(BigNumber left, BigNumber right) {
        return compare(left, right) == 0 || bitsEqual(left, right);
    }

    private static boolean bitsEqual(BigNumber left, BigNumber right) {
        int[] bits = toBits(left);
        int[] otherBits = toBits(right);
        return bits[0] == otherBits[0] && bits[1] == otherBits[1] && bits[2] == otherBits[2] && bits[3] == otherBits[3];
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BigNumber)) {
            if (obj instanceof Integer) {
                return equalsValue(fromInt(ObjectConverter.objectToInt32(obj)));
            }
            if (obj instanceof Long) {
                return equalsValue(fromLong(ObjectConverter.objectToInt64(obj)));
            }
            if (obj instanceof Double) {
                return equalsValue(fromDouble(ObjectConverter.objectToDouble(obj)));
            }
            return false;
        }
        return equalValues((BigNumber) obj, this);
    }

    public static BigNumber floor(BigNumber number) {
        return new BigNumber(number.value.divide(BigDecimal.valueOf(1), 0, RoundingMode.FLOOR));
    }

    public static BigNumber truncate(BigNumber number) {
        if (greaterThan(number, Zero)) {
            return floor(number);
        }
        return negate(floor(negate(number)));
    }

    public static BigNumber round(BigNumber number, int decimals, short mode) {
        if (mode != 0 && mode != 1) {
            throw new ArgumentException2(StringUtil.concat("The value '", EnumHelper.getName(CompositeMode.class, mode), "' is not valid for this usage of the type MidpointRounding."), "mode");
        } else if (decimals < 0 || decimals > 28) {
            throw new ArgumentOutOfRangeException2("decimals", "[0,28]");
        } else {
            boolean negative = number.value.signum() < 0;
            if (negative) {
                number = negate(number);
            }
            BigNumber pow = fromDouble(MathUtils.pow(10.0d, (double) decimals));
            BigNumber floored = floor(number);
            BigNumber result = opAddition(floored,
                    divide(MathUtils.round(divide(floor(multiply(opSubtraction(number, floored), new BigNumber("10000000000000000000000000000"))),
                            opDivision(new BigNumber("10000000000000000000000000000"), pow)), mode), pow));
            result.value = result.value.setScale(decimals, mode == 1 ? RoundingMode.HALF_UP : RoundingMode.HALF_EVEN);
            if (negative) {
                result = negate(result);
            }
            return result;
        }
    }

    public static BigNumber multiply(BigNumber left, BigNumber right) {
        BigNumber result = null;
        if (left == null || right == null) {
            return null;
        }
        if (left.isZero() || right.isZero()) {
            result = Zero;
        } else {
            BigDecimal product = left.value.multiply(right.value).stripTrailingZeros();
            if (product.scale() < 0) {
                product = product.setScale(0, RoundingMode.HALF_UP);
            }
            result = fromBigDecimal(product);
        }
        return result;
    }

    public static BigNumber divide(BigNumber left, BigNumber right) {
        BigNumber result = null;
        if (left == null || right == null) {
            return null;
        }
        if (right.isZero()) {
            throw new DivideByZeroException();
        } else if (left.isZero()) {
            result = Zero;
        } else {
            BigDecimal quotient = left.value.divide(right.value, 28, RoundingMode.HALF_UP).stripTrailingZeros();
            if (quotient.scale() < 0) {
                quotient = quotient.setScale(0, RoundingMode.HALF_UP);
            }
            result = fromBigDecimal(quotient);
        }
        return result;
    }

    public static int compare(BigNumber left, BigNumber right) {
        return left.value.compareTo(right.value);
    }

    public int compareValue(BigNumber other) {
        return compare(this, other);
    }

    public boolean equalsValue(BigNumber other) {
        return equalValues(other, this);
    }

    public static BigNumber parse(String str) {
        return parse(str, 111, (Converter2) null);
    }

    public static BigNumber parse(String str, Converter2 provider) {
        return parse(str, 111, provider);
    }

    public static BigNumber parse(String str, int style, Converter2 provider) {
        if (str == null) {
            throw new ArgumentNullException3("s");
        }
        if ((style & 0x200) != 0) {
            throw new ArgumentException2("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        }
        BigNumber[] result = new BigNumber[1];
        parseInternal(str, style, provider, result, true);
        return result[0];
    }

    public static boolean tryParse(String str, int style, Converter2 provider, BigNumber[] result) {
        if (str == null || (style & 0x200) != 0) {
            result[0] = Zero;
            return false;
        }
        try {
            return parseInternal(str, style, provider, result, false);
        } catch (Exception e) {
            result[0] = Zero;
            return false;
        }
    }

    static boolean parseInternal(String str, int style, Converter2 provider, BigNumber[] result, boolean throwOnError) {
        NumberFormatInfo2 formatInfo = provider == null ? NumberFormatInfo2.createMutableInstance() : NumberFormatInfo2.getInstance(provider);
        if (StringUtil.contains(str, "\u0000")) {
            str = StringUtil.replace(str, "\u0000", "");
        }
        String text = StringUtil.trim(str);
        switch (style) {
            case 7:
            case 167:
                if (StringUtil.indexOf(text, formatInfo.getNumberGroupSeparator()) != -1) {
                    text = StringUtil.replace(text, formatInfo.getNumberGroupSeparator(), "");
                }
                break;
            case 111:
                if (text.startsWith("(") && text.endsWith(")")) {
                    text = StringUtil.trim(StringUtil.substring(text, 1, text.length() - 2));
                    text = formatInfo.getNegativeSign() + text;
                }
                if (StringUtil.indexOf(text, formatInfo.getNumberGroupSeparator()) != -1
                        && formatInfo.getNumberGroupSeparator() != formatInfo.getNumberDecimalSeparator()) {
                    text = StringUtil.replace(text, formatInfo.getNumberGroupSeparator(), "");
                }
                break;
            case 383:
                if (StringUtil.indexOf(text, formatInfo.getCurrencySymbol()) != -1) {
                    text = StringUtil.trim(StringUtil.replace(text, formatInfo.getCurrencySymbol(), ""));
                }
                if (text.startsWith("(") && text.endsWith(")")) {
                    text = StringUtil.trim(StringUtil.substring(text, 1, text.length() - 2));
                    text = formatInfo.getNegativeSign() + text;
                }
                if (StringUtil.indexOf(text, formatInfo.getNumberGroupSeparator()) != -1) {
                    text = StringUtil.replace(text, formatInfo.getNumberGroupSeparator(), "");
                }
                break;
            default:
                break;
        }
        try {
            String decimalSeparator = (style & 0x20) == 0 ? (style & 0x100) != 0 ? formatInfo.getCurrencyDecimalSeparator() : formatInfo.getNumberDecimalSeparator() : (style & 0x100) != 0 ? formatInfo.getCurrencyDecimalSeparator() : formatInfo.getNumberDecimalSeparator();
            if ((style & 0x20) == 0) {
                if (StringUtil.contains(text, decimalSeparator)) {
                    throw new FormatException();
                }
            } else if (StringUtil.indexOf(text, decimalSeparator) != -1) {
                text = StringUtil.replace(text, decimalSeparator, ".");
            }
            BigDecimal bigDecimal = new BigDecimal(text);
            if (bigDecimal.compareTo(MaxValue.value) > 0 || bigDecimal.compareTo(MinValue.value) < 0) {
                throw new OutOfRangeException();
            }
            result[0] = fromBigDecimal(bigDecimal);
            return true;
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
    }

    public static byte toByteValue(BigNumber number) {
        if (greaterThan(number, fromInt(255)) || lessThan(number, Zero)) {
            throw new OutOfRangeException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
        return (byte) (truncate(number).value.byteValue() & 0xff);
    }

    public static double toDoubleValue(BigNumber number) {
        return number.value.doubleValue();
    }

    public static short toInt16Value(BigNumber number) {
        if (greaterThan(number, fromInt(32767)) || lessThan(number, fromInt(-32768))) {
            throw new OutOfRangeException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }
        return truncate(number).value.shortValue();
    }

    public static int toUInt16Value(BigNumber number) {
        if (greaterThan(number, fromInt(65535)) || lessThan(number, fromInt(0))) {
            throw new OutOfRangeException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }
        return truncate(number).value.shortValue() & 0xffff;
    }

    public static int toInt32Value(BigNumber number) {
        if (greaterThan(number, fromInt(Integer.MAX_VALUE)) || lessThan(number, fromInt(Integer.MIN_VALUE))) {
            throw new OutOfRangeException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return truncate(number).value.intValue();
    }

    public static long toUInt32Value(BigNumber number) {
        if (greaterThan(number, fromLongTen(4294967295L)) || lessThan(number, fromLongTen(0L))) {
            throw new OutOfRangeException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return truncate(number).value.intValue() & 0xffffffffL;
    }

    public static long toInt64Value(BigNumber number) {
        if (greaterThan(number, fromLong(Long.MAX_VALUE)) || lessThan(number, fromLong(Long.MIN_VALUE))) {
            throw new OutOfRangeException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
        return truncate(number).value.longValue();
    }

    public static long toUInt64Value(BigNumber number) {
        if (greaterThan(number, new BigNumber("18446744073709551615")) || lessThan(number, fromULong(0L))) {
            throw new OutOfRangeException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }
        return truncate(number).value.longValue();
    }

    public static float toSingleValue(BigNumber number) {
        return ObjectConverter.decimalToSingle(number);
    }

    @Override
    public boolean toBoolean(Converter2 provider) {
        return ObjectConverter.decimalToBoolean(this);
    }

    @Override
    public byte toByte(Converter2 provider) {
        return ObjectConverter.decimalToByte(this);
    }

    @Override
    public char toChar(Converter2 provider) {
        throw new InvalidCastException();
    }

    @Override
    public DateTimeValue toDateTime(Converter2 provider) {
        throw new InvalidCastException();
    }

    @Override
    public BigNumber toDecimal(Converter2 provider) {
        return this;
    }

    @Override
    public double toDouble(Converter2 provider) {
        return ObjectConverter.decimalToDouble(this);
    }

    @Override
    public short toInt16(Converter2 provider) {
        return ObjectConverter.decimalToInt16(this);
    }

    @Override
    public int toInt32(Converter2 provider) {
        return ObjectConverter.decimalToInt32(this);
    }

    @Override
    public long toInt64(Converter2 provider) {
        return ObjectConverter.decimalToInt64(this);
    }

    @Override
    public byte toSByte(Converter2 provider) {
        return ObjectConverter.decimalToSByte(this);
    }

    @Override
    public float toSingle(Converter2 provider) {
        return ObjectConverter.decimalToSingle(this);
    }

    @Override
    public int toUInt16(Converter2 provider) {
        return ObjectConverter.decimalToUInt16(this);
    }

    @Override
    public long toUInt32(Converter2 provider) {
        return ObjectConverter.decimalToUInt32(this);
    }

    @Override
    public long toUInt64(Converter2 provider) {
        return ObjectConverter.decimalToUInt64(this);
    }

    @Override
    public String toString(String str, Converter2 provider) {
        return NumberFormatter.format(str, this, provider);
    }

    @Override
    public String toString() {
        return toString("G", (Converter2) null);
    }

    @Override
    public String toString(Converter2 provider) {
        return toString("G", provider);
    }

    public void copyTo(BigNumber other) {
        other.value = this.value;
    }

    public BigNumber copy() {
        BigNumber bigNumber = new BigNumber();
        copyTo(bigNumber);
        return bigNumber;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static BigNumber fromBigDecimal(BigDecimal bigDecimal) {
        BigDecimal adjusted;
        if (bigDecimal == null) {
            return new BigNumber();
        }
        if (digitCount(bigDecimal) > 0 && digitCount(bigDecimal) != bigDecimal.scale()) {
            if (digitCount(bigDecimal) <= 29 || bigDecimal.scale() < digitCount(bigDecimal) - 29) {
                adjusted = bigDecimal.scale() > 28 ? bigDecimal.setScale(28, RoundingMode.HALF_UP) : bigDecimal;
            } else {
                adjusted = bigDecimal.setScale(29 - (digitCount(bigDecimal) - bigDecimal.scale()), RoundingMode.HALF_UP);
                if (adjusted.scale() > 28) {
                    adjusted = adjusted.setScale(28, RoundingMode.HALF_UP);
                }
            }
        } else {
            adjusted = bigDecimal.setScale(28, RoundingMode.HALF_UP);
        }
        return new BigNumber(adjusted);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public int compareTo(Object obj) {
        return compareValue((BigNumber) obj);
    }
}
