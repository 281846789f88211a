/*
 * Wraps a BigDecimal and keeps it within ±79228162514264337593543950335 with at most 28 fraction
 * digits. Most results, from arithmetic, parsing and the float and double conversions, are built
 * through fromBigDecimal or the public BigDecimal constructor, which round half-up to fit and
 * throw OverflowException outside that range. The int[] constructor and toBits convert to and from
 * four 32-bit words: three for the unscaled magnitude and one holding scale and sign. Comparison,
 * equality and hashing go by numeric value and ignore scale, so 1.0 and 1.00 match. The static
 * constants must stay in declaration order, because later initialisers and the range check read
 * MaxValue.value.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.compat.dotnet.exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.compat.dotnet.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.compat.dotnet.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.compat.dotnet.exceptions.DivideByZeroException;
import com.belvovio.viewer.internal.common.compat.dotnet.exceptions.FormatException;
import com.belvovio.viewer.internal.common.compat.dotnet.exceptions.InvalidCastException;
import com.belvovio.viewer.internal.common.compat.dotnet.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.compat.dotnet.exceptions.OverflowException;
import com.belvovio.viewer.internal.calendar3.NumberFormatInfo2;
import com.belvovio.viewer.internal.common.compat.dotnet.system.conversion.IntegerBitConverter;
import com.belvovio.viewer.internal.common.compat.dotnet.system.conversion.NumberFormatter;
import com.belvovio.viewer.internal.common.compat.dotnet.system.reflection4.Container2;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

@ConnectionFilter
public class Decimal extends Container2 implements Bounds, BigNumber, Comparable {

    /**
     * The bounds use the private constructor because the public one compares against
     * MaxValue.value, which is still null while these fields are being built. The read-only flag
     * makes copyFrom refuse to write into them.
     */
    public static final Decimal MinValue = new Decimal("-79228162514264337593543950335", true);
    public static final Decimal MaxValue = new Decimal("79228162514264337593543950335", true);
    /**
     * These shared instances are handed out directly by some methods (multiplyChecked returns Zero
     * for a zero operand), so callers receive the read-only object itself.
     */
    public static final Decimal NegativeOne = createFromInt(-1, true);
    public static final Decimal One = createFromInt(1, true);
    public static final Decimal Zero = createFromInt(0, true);
    private static Decimal TenthOfMax = divide(MaxValue, fromInt(10));

    /**
     * Not final, because copyFrom, copy and roundWithMode assign it after construction. Sharing
     * one BigDecimal between instances is harmless since BigDecimal is immutable.
     */
    private BigDecimal value;
    /**
     * True only for the static constants, and only copyFrom checks it.
     */
    private final boolean readOnly;

    /**
     * Skips the range check, so callers must pass a value already known to fit.
     */
    private Decimal(BigDecimal value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
    }

    private Decimal(String value, boolean readOnly) {
        this(new BigDecimal(value), readOnly);
    }

    /**
     * A mutable zero, also used by copy and roundWithMode as a blank whose value is then
     * overwritten.
     */
    public Decimal() {
        this(BigDecimal.ZERO, false);
    }

    public Decimal(BigDecimal value) {
        // compareTo ignores scale, so 1E+28 and the same number written with a scale are judged
        // alike. A null argument fails here with a NullPointerException.
        if (value.compareTo(MaxValue.value) > 0 || value.compareTo(MinValue.value) < 0) {
            throw new OverflowException();
        }
        this.value = value;
        readOnly = false;
    }

    /**
     * Accepts any BigDecimal literal, including exponent forms, without a range check. Malformed
     * text raises BigDecimal's NumberFormatException.
     */
    public Decimal(String value) {
        this(value, false);
    }

    /**
     * Every int fits the range, so the unchecked private constructor is enough. The result is
     * mutable.
     */
    public static Decimal fromInt(int number) {
        return createFromInt(number, false);
    }

    private static Decimal createFromInt(int number, boolean readOnly) {
        BigDecimal bigDecimal = new BigDecimal(number);
        if (bigDecimal.scale() > 10) {
            bigDecimal = bigDecimal.setScale(10, 4);
        }
        return new Decimal(bigDecimal, readOnly);
    }

    public static Decimal fromLong(long number) {
        BigDecimal bigDecimal = new BigDecimal(number & 0xFFFFFFFF);
        if (bigDecimal.scale() > 10) {
            bigDecimal = bigDecimal.setScale(10, 4);
        }
        return new Decimal(bigDecimal);
    }

    /**
     * new BigDecimal(long) is exact with scale 0, so any signed long, for example Long.MIN_VALUE,
     * maps to the same integer.
     */
    public static Decimal fromLongScale19(long number) {
        BigDecimal bigDecimal = new BigDecimal(number);
        if (bigDecimal.scale() > 19) {
            bigDecimal = bigDecimal.setScale(19, 4);
        }
        return new Decimal(bigDecimal);
    }

    /**
     * Reads the long as unsigned: -1 becomes 18446744073709551615 and 0 stays 0.
     */
    public static Decimal fromLongScale20(long number) {
        BigDecimal bigDecimal = new BigDecimal(Long.toUnsignedString(number));
        if (bigDecimal.scale() > 20) {
            bigDecimal = bigDecimal.setScale(20, 4);
        }
        return new Decimal(bigDecimal);
    }

    /**
     * Rejects NaN, the infinities and values outside the tested float bounds before any BigDecimal
     * is created.
     */
    public static Decimal fromFloatChecked(float floatValue) {
        if (floatValue >= Float.MAX_VALUE || floatValue < -Float.MAX_VALUE ||
                Float.isNaN(floatValue) || SingleUtils.isNegativeInfinity(floatValue) || SingleUtils.isPositiveInfinity(floatValue)) {
            throw new OverflowException(
                    StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{floatValue})
            );
        }
        // new BigDecimal(float) widens to double and keeps the exact binary value, so 0.1f becomes
        // 0.100000001490116119384765625 (27 digits, scale 27).
        BigDecimal bigDecimal = new BigDecimal(floatValue);

        // A scale above the digit count means the value lies below 0.1. Such values are rounded
        // once they carry more than 7 digits, and then to at most scale 28.
        if (bigDecimal.scale() > digitCount(bigDecimal)) {
            if (digitCount(bigDecimal) > 7) {
                // The new scale keeps 7 significant digits: 7 minus the count of integer digits,
                // which is digits minus scale. For 0.01f, stored as
                // 0.00999999977648258209228515625 (27 digits, scale 29), the new scale is 7 - (27
                // - 29) = 9. Half-up rounding then gives 0.010000000.
                bigDecimal = bigDecimal.setScale(7 - (digitCount(bigDecimal) - bigDecimal.scale()), 4);
                if (bigDecimal.scale() > 28) {
                    bigDecimal = bigDecimal.setScale(28, 4);
                }
            }
        } else if (digitCount(bigDecimal) > 7) {
            // For 0.1f, digits and scale are both 27, so the new scale is 7 - 0 = 7 and the value
            // becomes 0.1000000.
            bigDecimal = bigDecimal.setScale(7 - (digitCount(bigDecimal) - bigDecimal.scale()), 4);
        }

        // normalize drops the zeros that rounding left behind, so 0.1000000 comes back as 0.1.
        return normalize(new Decimal(bigDecimal));
    }

    /**
     * Same scheme as fromFloatChecked, but with 15 significant digits. Small values are left alone
     * unless they carry more than 29 digits.
     */
    public static Decimal fromDoubleChecked(double doubleValue) {
        if (Double.isNaN(doubleValue) || DoubleUtils.isNegativeInfinity(doubleValue)
                || DoubleUtils.isPositiveInfinity(doubleValue) || doubleValue > Double.MAX_VALUE
                || doubleValue < -Double.MAX_VALUE) {
            throw new OverflowException(StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{doubleValue}));
        }

        // 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625, with 55 digits
        // and scale 55. That takes the else branch and is rounded to scale 15, then normalized to
        // 0.1.
        BigDecimal bigDecimal = new BigDecimal(doubleValue);
        if (bigDecimal.scale() > digitCount(bigDecimal)) {
            if (digitCount(bigDecimal) > 29) {
                bigDecimal = bigDecimal.setScale(15 - (digitCount(bigDecimal) - bigDecimal.scale()), 4);
                if (bigDecimal.scale() > 28) {
                    bigDecimal = bigDecimal.setScale(28, 4);
                }
            }
        } else if (digitCount(bigDecimal) > 15) {
            bigDecimal = bigDecimal.setScale(15 - (digitCount(bigDecimal) - bigDecimal.scale()), 4);
        }

        // The first check only rules out non-finite doubles. A finite double such as 1e30 reaches
        // this point and is rejected here.
        if (bigDecimal.compareTo(MaxValue.value) > 0 || bigDecimal.compareTo(MinValue.value) < 0) {
            throw new OverflowException();
        }
        return normalize(new Decimal(bigDecimal));
    }

    /**
     * Counts the decimal digits of the unscaled value and ignores the minus sign: -12.34 has
     * unscaled value -1234, whose string has length 5, so the result is 4. Zero counts as 1 digit.
     */
    private static int digitCount(BigDecimal bigDecimal) {
        BigInteger bigDecimalIntegerPart = bigDecimal.unscaledValue();
        int sign = bigDecimalIntegerPart.signum();
        int negativeOffset = 0;
        if (sign == -1) {
            negativeOffset = 1;
        }
        int totalDigits = bigDecimalIntegerPart.toString().length();
        if (negativeOffset == 1) {
            totalDigits--;
        }
        return totalDigits;
    }

    // bits[0..2] hold the 96-bit unscaled value, bits[3] holds the scale and the sign.
    public Decimal(int[] bits) {
        if (bits == null) {
            throw new ArgumentNullException("Bits is a null reference");
        }
        if (ArrayHelper2.getLength(bits, 0) != 4) {
            throw new ArgumentException("bits does not contain four values");
        }

        // BigInteger reads its magnitude big-endian, so the most significant byte goes at index 0.
        byte[] byteArray = new byte[12];

        // flags word: sign in the top byte, scale in the third byte
        byte[] iArr4 = ByteConverter2.getBytesInt32(bits[3]);
        // The byte is sign-extended to an int before the shift, so the result is 1 exactly when
        // that byte's top bit is set.
        int sign = iArr4[3] >>> 31;
        int scale = iArr4[2];

        // The scale may not exceed 28, and any bit set under the tested mask is rejected.
        if (scale > 28 || (bits[3] & 2130771967) != 0)
            throw new ArgumentException("Invalid bits[3]");

        // get 3 other arrays:
        byte[] iArr1 = ByteConverter2.getBytesInt32(bits[0]);
        byte[] iArr2 = ByteConverter2.getBytesInt32(bits[1]);
        byte[] iArr3 = ByteConverter2.getBytesInt32(bits[2]);

        // bits[0] supplies the four lowest-order bytes (indexes 8 to 11) and bits[2] the highest
        // (0 to 3), each word's bytes taken in reverse of getBytesInt32's order.
        byteArray[11] = iArr1[0];
        byteArray[10] = iArr1[1];
        byteArray[9] = iArr1[2];
        byteArray[8] = iArr1[3];
        byteArray[7] = iArr2[0];
        byteArray[6] = iArr2[1];
        byteArray[5] = iArr2[2];
        byteArray[4] = iArr2[3];
        byteArray[3] = iArr3[0];
        byteArray[2] = iArr3[1];
        byteArray[1] = iArr3[2];
        byteArray[0] = iArr3[3];

        // The sign comes only from the flags word, and the magnitude is always read as
        // non-negative. A zero magnitude gives zero whatever the sign flag is.
        BigInteger unscaledValue = new BigInteger(sign == 0 ? 1 : -1, byteArray);

        value = new BigDecimal(unscaledValue, scale);
        readOnly = false;
    }

    // Splits the value into three 32-bit words of the unscaled value and a flags word with scale and sign.
    public static int[] toBits(Decimal d) {
        final int len = 4;
        int[] ret = new int[len];

        int sign4 = 0;
        Decimal d1 = d;
        // Negative values are negated so that the magnitude bytes are non-negative, and the sign
        // travels separately in the flags word.
        if (lessThan(d, Zero)) {
            d1 = negate(d);
            sign4 = 1;
        }

        BigDecimal bigDecimal = d1.value;
        int leastSignificant = bigDecimal.scale();

        // A negative scale can come from stripTrailingZeros (100 as 1E+2). setScale(0) turns it
        // back into 100 exactly, because the flags word only carries a scale of 0 or more.
        if (leastSignificant < 0) {
            bigDecimal = bigDecimal.setScale(0);
            leastSignificant = 0;
        }

        BigInteger bigDecimalIntegerPart = bigDecimal.unscaledValue();
        // toByteArray gives big-endian two's complement, which can include a leading zero sign
        // byte.
        byte[] bb = bigDecimalIntegerPart.toByteArray();
        final int maxBytes = 12;
        byte[] byteArray = new byte[maxBytes];

        // Copies from the end so that the bytes are right-aligned, keeping at most the 12
        // lowest-order bytes. Shorter arrays leave leading zeros: the value 1 gives bb = [1] and
        // only byteArray[11] = 1.
        for (int i = bb.length - 1, x = byteArray.length - 1; x >= 0; x--) {
            byteArray[x] = bb[i--];
            if (i < 0) {
                break;
            }
        }

        final int intByteSize = 4;

        byte[] sign4bytearr = new byte[intByteSize];
        // The scale goes in byte 1 and the sign as 0x80 in byte 0 of the array handed to toInt32.
        // A zero scale or a positive value leaves those bytes at 0.
        if (leastSignificant > 0) {
            sign4bytearr[1] = (byte) leastSignificant;
        }
        if (sign4 != 0) {
            sign4bytearr[0] = -128;
        }

        int bitCount = 0;
        byte[] aaa = new byte[intByteSize];
        byte[] bbb = new byte[intByteSize];
        byte[] ccc = new byte[intByteSize];

        // The regrouping mirrors the int[] constructor: aaa gets the lowest-order bytes 8 to 11
        // and becomes ret[0], and ccc gets bytes 0 to 3 and becomes ret[2].
        aaa[3] = byteArray[11];
        aaa[2] = byteArray[10];
        aaa[1] = byteArray[9];
        aaa[0] = byteArray[8];
        bbb[3] = byteArray[7];
        bbb[2] = byteArray[6];
        bbb[1] = byteArray[5];
        bbb[0] = byteArray[4];
        ccc[3] = byteArray[3];
        ccc[2] = byteArray[2];
        ccc[1] = byteArray[1];
        ccc[0] = byteArray[0];

        ret[0] = IntegerBitConverter.toInt32(aaa, bitCount, false);
        ret[1] = IntegerBitConverter.toInt32(bbb, bitCount, false);
        ret[2] = IntegerBitConverter.toInt32(ccc, bitCount, false);
        ret[3] = IntegerBitConverter.toInt32(sign4bytearr, bitCount, false);

        return ret;
    }

    /**
     * Removes trailing zeros from the fraction only. 1.500 goes to 1.50 and then to 1.5, while 10
     * stays 10, where stripTrailingZeros would give 1E+1.
     */
    public static Decimal normalize(Decimal decimal) {
        BigDecimal bigDecimal = decimal.value;
        String unscaledVal = bigDecimal.toPlainString();
        String decimalSeparator = ".";
        // toPlainString always uses '.', whatever the locale, so the literal separator is right.
        // Once no point is left, the loop stops and integer zeros survive.
        while (unscaledVal.endsWith("0") && unscaledVal.indexOf(decimalSeparator) != -1) {
            // Calling setScale without a rounding mode is exact here because the dropped digit is
            // 0. It would throw ArithmeticException for any other digit.
            bigDecimal = bigDecimal.setScale(bigDecimal.scale() - 1);
            unscaledVal = bigDecimal.toPlainString();
        }
        // The result goes through the range-checking constructor and is always a new, mutable
        // instance.
        return new Decimal(bigDecimal);
    }

    /**
     * The comparison ignores scale, so 0.00 counts as zero.
     */
    public boolean isZero() {
        return equalsDecimal(Zero);
    }

    /**
     * The range is symmetric, so negating an in-range value never triggers the constructor's
     * OverflowException.
     */
    public static Decimal negate(Decimal decimal) {
        return new Decimal(decimal.value.negate());
    }

    /**
     * A null operand makes the result null instead of throwing. The sum is rounded and
     * range-checked by fromBigDecimal.
     */
    public static Decimal add(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return null;
        }
        return fromBigDecimal(d1.value.add(d2.value));
    }

    public static Decimal subtract(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return null;
        }
        return fromBigDecimal(d1.value.subtract(d2.value));
    }

    @Override
    public int hashCode() {
        // Stripping zeros first makes 1.0 and 1.00 hash alike, matching equals, which compares by
        // value.
        return value.stripTrailingZeros().hashCode();
    }

    public static Decimal addAlias(Decimal d1, Decimal d2) {
        return add(d1, d2);
    }

    /**
     * Adds one to the Decimal value.
     */

    public static Decimal increment(Decimal d) {
        // d itself is left unchanged.
        return fromBigDecimal(d.value.add(BigDecimal.ONE));
    }

    public static Decimal subtractAlias(Decimal d1, Decimal d2) {
        return subtract(d1, d2);
    }

    /**
     * Negates the given value.
     */

    public static Decimal negateAlias(Decimal d) {
        return negate(d);
    }

    /**
     * Same null, zero and rounding rules as multiplyChecked.
     */
    public static Decimal multiply(Decimal d1, Decimal d2) {
        return multiplyChecked(d1, d2);
    }

    /**
     * Same rules as divideChecked, including DivideByZeroException.
     */
    public static Decimal divide(Decimal d1, Decimal d2) {
        return divideChecked(d1, d2);
    }

    /**
     * BigDecimal.longValue drops any fraction, so 7.9 gives 7.
     */
    private static long toLong(Decimal d) {
        return d.value.longValue();
    }

    /**
     * The bounds 0 and 65535 are inclusive and the fraction is dropped, so 65.9 gives 'A' (code
     * 65), while -0.5 is rejected as below 0.
     */
    public static char toChar(Decimal decimal) {
        if (!(greaterThan(decimal, fromInt(65535)) || lessThan(decimal, fromLongScale19((long) 0)))) {
            return (char) toLong(decimal);
        } else {
            throw new OverflowException("Value was either too large or too small for an Char.");
        }
    }

    /**
     * Converts the Decimal value to an equivalent single-precision floating-point value.
     */

    public static float toFloat(Decimal decimal) {
        return decimal.value.floatValue();
    }

    /**
     * BigDecimal.doubleValue returns the nearest double, so digits beyond double precision are
     * lost.
     */
    public static double toDouble(Decimal decimal) {
        return decimal.value.doubleValue();
    }

    /**
     * Masking reads the byte as unsigned: (byte) -1 gives 255. fromSignedByte gives -1 instead.
     */
    public static Decimal fromUnsignedByte(byte b) {
        return fromInt(b & 0xFF);
    }

    public static Decimal fromSignedByte(byte b) {
        return fromInt(b);
    }

    public static Decimal fromShort(short i) {
        return fromInt(i);
    }

    /**
     * Only the low 16 bits are kept, so -1 becomes 65535.
     */
    public static Decimal fromUnsignedShort(int i) {
        return fromInt(i & 0xFFFF);
    }

    public static Decimal fromChar(char c) {
        return fromInt(c);
    }

    public static Decimal fromInt32(int value) {
        return fromInt(value);
    }

    public static Decimal fromInt64(long value) {
        return fromLong(value);
    }

    public static Decimal fromInt64Scale19(long value) {
        return fromLongScale19(value);
    }

    public static Decimal fromInt64Scale20(long value) {
        return fromLongScale20(value);
    }

    /**
     * Same checks and rounding as fromFloatChecked.
     */
    public static Decimal fromFloat(float value) {
        return fromFloatChecked(value);
    }

    public static Decimal fromDouble(double value) {
        return fromDoubleChecked(value);
    }

    /**
     * If either operand is null, equalsValue is false, so this returns true.
     */
    public static boolean notEquals(Decimal d1, Decimal d2) {
        return !equalsValue(d1, d2);
    }

    /**
     * Two nulls also compare as unequal here.
     */
    public static boolean equalsValue(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return valueEquals(d1, d2);
    }

    /**
     * With a null operand, every ordering test returns false, so greaterThan and lessOrEqual can
     * both be false.
     */
    public static boolean greaterThan(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compareValues(d1, d2) > 0;
    }

    public static boolean greaterOrEqual(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compareValues(d1, d2) >= 0;
    }

    public static boolean lessThan(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compareValues(d1, d2) < 0;
    }

    public static boolean lessOrEqual(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compareValues(d1, d2) <= 0;
    }

    /**
     * compareTo ignores scale, so 2.50 and 2.5 are equal. The word comparison is only reached when
     * the numeric comparison differs. A null argument throws a NullPointerException.
     */
    public static boolean valueEquals(Decimal x, Decimal y) {
        int compareValue = compareValues(x, y);
        return compareValue == 0 || bitsEqual(x, y);
    }

    /**
     * Compares the four words produced by toBits for each operand.
     */
    private static boolean bitsEqual(Decimal x, Decimal y) {
        int[] xB = toBits(x);
        int[] yB = toBits(y);
        return xB[0] == yB[0] && xB[1] == yB[1] && xB[2] == yB[2] && xB[3] == yB[3];
    }


    /**
     * Besides Decimal, only a boxed Integer, Long or Double can match, and they are compared by
     * numeric value. A null or any other type gives false. A NaN or infinite Double makes
     * fromDoubleChecked throw OverflowException instead of returning false.
     */
    @Override
    public boolean equals(Object value) {
        boolean res = false;
        if (!(value instanceof Decimal)) {
            if (value instanceof Integer) {
                int n = ValueConverter.toInt32(value);
                Decimal n2 = fromInt(n);
                res = equalsDecimal(n2);
            } else if (value instanceof Long) {
                long n = ValueConverter.toInt64(value);
                Decimal n2 = fromLongScale19(n);
                res = equalsDecimal(n2);
            } else if (value instanceof Double) {
                double n = ValueConverter.toDouble(value);
                Decimal n2 = fromDoubleChecked(n);
                res = equalsDecimal(n2);
            }
            return res;
        }
        return valueEquals((Decimal) value, this);
    }

    /**
     * Rounds toward negative infinity at 0 decimals: -2.5 becomes -3 and 2.5 becomes 2.
     */
    public static Decimal floor(Decimal decimal) {
        return roundWithMode(decimal, 0, (short) 3);
    }

    /**
     * Rounds toward zero: -2.7 is negated to 2.7, floored to 2 and negated back to -2.
     */
    public static Decimal truncate(Decimal decimal) {
        if (greaterOrEqual(decimal, Zero)) {
            return floor(decimal);
        } else {
            return negate(floor(negate(decimal)));
        }
    }

    /**
     * decimals must lie in 0 to 28. mode chooses the RoundingMode, and any other value throws
     * ArgumentException.
     */
    public static Decimal roundWithMode(Decimal decimal, int decimals, short mode) {
        if (decimals < 0)
            throw new ArgumentOutOfRangeException("decimals");

        if (decimals > 28)
            throw new ArgumentOutOfRangeException("decimals");

        RoundingMode roundingMode;
        switch (mode) {
            case 0:
                roundingMode = RoundingMode.HALF_EVEN;
                break;

            case 1:
                roundingMode = RoundingMode.HALF_UP;
                break;

            case 2:
                roundingMode = RoundingMode.HALF_DOWN;
                break;

            case 3:
                roundingMode = RoundingMode.FLOOR;
                break;

            case 4:
                roundingMode = RoundingMode.CEILING;
                break;

            default:
                throw new ArgumentException(StringHelper.concatStrings(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        // The rounded value is assigned straight to a fresh mutable instance, so the constructor's
        // range check does not run.
        Decimal newDecimal = new Decimal();
        // Stripping zeros keeps results short: 12.50 at 1 decimal gives 12.5. A round number such
        // as 100 turns into 1E+2, with scale -2.
        newDecimal.value = decimal.value.setScale(decimals, roundingMode).stripTrailingZeros();
        // The negative scale is reset to 0, so 1E+2 is stored as 100 again.
        if (newDecimal.value.scale() < 0) {
            newDecimal.value = newDecimal.value.setScale(0);
        }
        return newDecimal;
    }

    /**
     * Half-even at the given decimals: 2.5 becomes 2 and 3.5 becomes 4 at 0 decimals.
     */
    public static Decimal round(Decimal decimal, int decimals) {
        return roundWithMode(decimal, decimals, (short) 0);
    }

    public static Decimal multiplyChecked(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return null;
        }
        // A zero operand returns the shared read-only Zero constant, not a new instance.
        if (d1.isZero() || d2.isZero()) {
            return Zero;
        }

        // For example, 2.5 × 4 = 10.0, which strips to 1E+2-style 1E+1 with scale -1, and the next
        // step restores it as 10 at scale 0.
        BigDecimal bigDecimal = d1.value.multiply(d2.value).stripTrailingZeros();
        if (bigDecimal.scale() < 0) {
            bigDecimal = bigDecimal.setScale(0, 4);
        }
        // An oversized product is rounded and range-checked in fromBigDecimal, which throws
        // OverflowException beyond MaxValue.
        return fromBigDecimal(bigDecimal);
    }

    public static Decimal divideChecked(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return null;
        }

        // The divisor is tested first, so 0 / 0 also throws DivideByZeroException.
        if (d2.isZero()) {
            throw new DivideByZeroException();
        }
        if (d1.isZero()) {
            return Zero;
        }

        // The quotient is fixed at 28 decimals, half-up: 1 / 3 gives
        // 0.3333333333333333333333333333 and 2 / 3 ends in ...6667. Exact quotients such as 1 / 4
        // strip down to 0.25.
        BigDecimal bigDecimal = d1.value.divide(d2.value, 28, RoundingMode.HALF_UP).stripTrailingZeros();
        if (bigDecimal.scale() < 0) {
            bigDecimal = bigDecimal.setScale(0, 4);
        }
        return fromBigDecimal(bigDecimal);
    }

    /**
     * Compares by numeric value regardless of scale. A null operand throws a NullPointerException.
     */
    public static int compareValues(Decimal d1, Decimal d2) {
        return d1.value.compareTo(d2.value);
    }

    public int compareValue(Decimal d) {
        return compareValues(this, d);
    }

    public boolean equalsDecimal(Decimal d) {
        return valueEquals(d, this);
    }

    /**
     * Style 111 is also the default used by tryParse, and parseCore handles it in its own branch.
     */
    public static Decimal parse(String s) {
        return parseWithStyle(s, 111, null);
    }

    public static Decimal parseWithProvider(String s, ConversionContext provider) {
        return parseWithStyle(s, 111, provider);
    }

    public static Decimal parseWithStyle(String s, int style, ConversionContext provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        // Only this flag bit is checked here. The style value is otherwise passed on unchanged.
        if ((style & 0x200) != 0) {
            throw new ArgumentException("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        }

        // A one-element array serves as the output slot that parseCore fills.
        Decimal[] result = new Decimal[]{null};
        parseCore(s, style, provider, result, true);
        return result[0];
    }

    /**
     * Any exception from parsing, including FormatException and OverflowException, gives false
     * with Zero stored. result must be non-null and have at least one element.
     */
    public static boolean tryParse(String string, Decimal[] result) {
        if (string == null) {
            result[0] = Decimal.Zero;
            return false;
        }
        try {
            return parseCore(string, 111, null, result, false);
        } catch (java.lang.Exception e) {
            result[0] = Decimal.Zero;
            return false;
        }
    }

    public static boolean tryParseWithStyle(String string, int nS, ConversionContext provider, Decimal[] result) {
        if (string == null) {
            result[0] = Decimal.Zero;
            return false;
        }
        // Unlike parseWithStyle, this reports the rejected flag as false instead of throwing.
        if ((nS & 0x200) != 0) {
            result[0] = Decimal.Zero;
            return false;
        }
        try {
            return parseCore(string, nS, provider, result, false);
        } catch (java.lang.Exception e) {
            result[0] = Decimal.Zero;
            return false;
        }
    }

    /**
     * The steps run in order: pick the format info, strip NUL characters, trim, then pre-clean by
     * style. After that the decimal separator is checked or converted, the text is parsed as
     * BigDecimal and range-checked, and the result is rounded through fromBigDecimal.
     */
    static boolean parseCore(String s, int style, ConversionContext provider, Decimal[] result, boolean throwException) {
        NumberFormatInfo2 nfi;
        if (provider == null) {
            // With no provider, the invariant format info supplies the separators, signs and
            // currency symbol.
            nfi = NumberFormatInfo2.createInvariantInfo();
        } else {
            nfi = NumberFormatInfo2.getInstance(provider);
        }
        if (StringHelper.contains(s, "\0")) {
            s = StringHelper.replaceString(s, "\0", "");
        }

        s = StringHelper.trim(s);
        // Only styles 7, 167, 383 and 111 get pre-cleaning. Any other style goes straight to
        // separator handling.
        switch (style) {
            case 7:
            case 167: {
                if (StringHelper.indexOfString(s, nfi.getNumberGroupSeparator()) != -1) {
                    s = StringHelper.replaceString(s, nfi.getNumberGroupSeparator(), "");
                }
                break;
            }
            case 383: {
                if (StringHelper.indexOfString(s, nfi.getCurrencySymbol()) != -1) {
                    s = StringHelper.replaceString(s, nfi.getCurrencySymbol(), "");
                    s = StringHelper.trim(s);
                }
                // Accounting-style parentheses are removed and the negative sign is put in front.
                // If the group separator is ',' and the decimal separator '.', "(1,234.5)" comes
                // out as "-1234.5".
                if (s.startsWith("(") && s.endsWith(")")) {
                    s = StringHelper.substring(s, 1, s.length() - 2);
                    s = StringHelper.trim(s);
                    s = nfi.getNegativeSign() + s;
                }

                if (StringHelper.indexOfString(s, nfi.getNumberGroupSeparator()) != -1) {
                    s = StringHelper.replaceString(s, nfi.getNumberGroupSeparator(), "");
                }
                break;
            }
            case 111: {
                if (s.startsWith("(") && s.endsWith(")")) {
                    s = StringHelper.substring(s, 1, s.length() - 2);
                    s = StringHelper.trim(s);
                    s = nfi.getNegativeSign() + s;
                }
                // The group separator is only removed when it differs from the decimal separator.
                // Otherwise removing it would also delete the decimal point.
                if (StringHelper.indexOfString(s, nfi.getNumberGroupSeparator()) != -1 &&
                        !nfi.getNumberGroupSeparator().equals(nfi.getNumberDecimalSeparator())) {
                    s = StringHelper.replaceString(s, nfi.getNumberGroupSeparator(), "");
                }
                break;
            }
        }

        try {
            String decimalSeparator;
            // With bit 0x20 clear, any decimal separator in the text is a FormatException.
            if ((style & 0x20) == 0) {
                decimalSeparator = null;
                // Bit 0x100 selects the currency decimal separator instead of the number one.
                if ((style & 0x100) != 0)
                    decimalSeparator = nfi.getCurrencyDecimalSeparator();
                else
                    decimalSeparator = nfi.getNumberDecimalSeparator();

                if (StringHelper.contains(s, decimalSeparator)) {
                    throw new FormatException();
                }
            } else {
                decimalSeparator = null;
                if ((style & 0x100) != 0)
                    decimalSeparator = nfi.getCurrencyDecimalSeparator();
                else
                    decimalSeparator = nfi.getNumberDecimalSeparator();

                // BigDecimal only accepts '.', so a locale separator such as ',' is rewritten
                // first.
                if (StringHelper.indexOfString(s, decimalSeparator) != -1)
                    s = StringHelper.replaceString(s, decimalSeparator, ".");
            }

            // Whatever remains must be valid BigDecimal syntax. Exponent forms such as "1E3" are
            // accepted.
            BigDecimal bigDecimal = new BigDecimal(s);
            if (bigDecimal.compareTo(MaxValue.value) > 0 || bigDecimal.compareTo(MinValue.value) < 0) {
                throw new OverflowException();
            }
            // Extra fraction digits are rounded half-up to 28: "0.12345678901234567890123456789"
            // has 29 decimals and comes back as 0.1234567890123456789012345679.
            result[0] = fromBigDecimal(bigDecimal);
            return true;
        } catch (java.lang.NumberFormatException nfe) {
            throw new FormatException(nfe.getMessage());
        }
    }

    public static byte toByteChecked(Decimal decimal) {
        // The bounds test uses the value before truncation, so 255.5 and -0.5 are rejected even
        // though truncating them would give 255 and 0.
        if (greaterThan(decimal, fromInt(255)) || lessThan(decimal, Decimal.Zero)) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }

        // Java bytes are signed, so 200 comes back as -56. Callers mask with 0xFF to get 200
        // again.
        return (byte) (truncate(decimal).value.byteValue() & 0xFF);
    }

    public static double toDoubleUnchecked(Decimal decimal) {
        return decimal.value.doubleValue();
    }

    public static short toShortChecked(Decimal decimal) {
        if (greaterThan(decimal, fromInt(Short.MAX_VALUE)) || lessThan(decimal, fromInt(Short.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }

        // The fraction is dropped toward zero: -3.9 gives -3.
        return truncate(decimal).value.shortValue();
    }

    public static int toUInt16Checked(Decimal decimal) {
        if (greaterThan(decimal, fromInt(65535)) || lessThan(decimal, fromInt(0))) {
            throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }

        // The cast wraps and the mask restores the unsigned value: 40000 becomes short -25536, and
        // masking gives 40000 again.
        return truncate(decimal).value.shortValue() & 0xFFFF;
    }

    public static int toInt32Checked(Decimal decimal) {
        if (greaterThan(decimal, fromInt(Integer.MAX_VALUE)) || lessThan(decimal, fromInt(Integer.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }

        return truncate(decimal).value.intValue();
    }

    public static long toUInt32Checked(Decimal decimal) {
        if (greaterThan(decimal, fromLong(0xFFFFFFFFL)) || lessThan(decimal, fromLong(0))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        // Masking restores the unsigned value: 4294967295 has intValue -1, and -1 & 0xFFFFFFFFL
        // gives 4294967295.
        return truncate(decimal).value.intValue() & 0xFFFFFFFFL;
    }

    public static long toInt64Checked(Decimal decimal) {
        if (greaterThan(decimal, fromLongScale19(Long.MAX_VALUE)) || lessThan(decimal, fromLongScale19(Long.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
        return truncate(decimal).value.longValue();
    }

    public static long toUInt64Checked(Decimal decimal) {
        if (greaterThan(decimal, new Decimal("18446744073709551615")) || lessThan(decimal, fromLongScale20(0))) {
            throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }
        // Values above Long.MAX_VALUE wrap to negative longs that carry the unsigned bit pattern:
        // 2^63 comes back as Long.MIN_VALUE.
        return truncate(decimal).value.longValue();
    }

    public static float toSingle(Decimal decimal) {
        return ValueConverter.decimalToSingle(decimal);
    }

    @Override
    public boolean toBoolean(ConversionContext provider) {
        return ValueConverter.decimalToBoolean(this);
    }

    @Override
    public byte toByte(ConversionContext provider) {
        return ValueConverter.decimalToByte(this);
    }

    /**
     * Unlike the static toChar(Decimal), this conversion always throws.
     */
    @Override
    public char toChar(ConversionContext provider) {
        throw new InvalidCastException();
    }

    @Override
    public DateValue toDateValue(ConversionContext provider) {
        throw new InvalidCastException();
    }

    @Override
    public Decimal toDecimal(ConversionContext provider) {
        // Returns this instance, not a copy.
        return this;
    }

    @Override
    public double toDouble(ConversionContext provider) {
        return ValueConverter.decimalToDouble(this);
    }

    @Override
    public short toInt16(ConversionContext provider) {
        return ValueConverter.decimalToInt16(this);
    }

    @Override
    public int toInt32(ConversionContext provider) {
        return ValueConverter.decimalToInt32(this);
    }

    @Override
    public long toInt64(ConversionContext provider) {
        return ValueConverter.decimalToInt64(this);
    }

    @Override
    public byte toSByte(ConversionContext provider) {
        return ValueConverter.decimalToSByte(this);
    }

    @Override
    public float toSingle(ConversionContext provider) {
        return ValueConverter.decimalToSingle(this);
    }

    @Override
    public int toUInt16(ConversionContext provider) {
        return ValueConverter.decimalToUInt16(this);
    }

    @Override
    public long toUInt32(ConversionContext provider) {
        return ValueConverter.decimalToUInt32(this);
    }

    @Override
    public long toUInt64(ConversionContext provider) {
        return ValueConverter.decimalToUInt64(this);
    }

    @Override
    public String format(String format, ConversionContext provider) {
        // toString and toString(provider) both route here with the "G" format. A null provider is
        // passed through unchanged.
        return NumberFormatter.format(format, this, provider);
    }

    @Override
    public String toString() {
        return format("G", null);
    }

    @Override
    public String toString(ConversionContext provider) {
        return format("G", provider);
    }

    /**
     * Writes this instance's value into the argument, not the other way round. Targeting a
     * read-only constant throws InvalidOperationException.
     */
    public void copyFrom(Decimal decimal) {
        if (decimal.readOnly) throw new InvalidOperationException("Cannot clone into read-only value");
        decimal.value = this.value;
    }

    /**
     * The copy is always mutable, even when taken from a read-only constant, and shares the
     * immutable BigDecimal.
     */
    public Decimal copy() {
        Decimal dc = new Decimal();
        dc.value = this.value;
        return dc;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Limits the total to 29 significant digits by cutting fraction digits, then caps the scale at
     * 28, always rounding half-up. For example, 31 digits with scale 3 (28 integer digits) gets
     * scale 29 - 28 = 1. Null yields a new zero, and the public constructor then throws
     * OverflowException for out-of-range results.
     */
    public static Decimal fromBigDecimal(BigDecimal bd) {
        if (bd == null) {
            return new Decimal();
        }
        // A value whose digit count equals its scale, such as 0.333 (3 digits, scale 3), skips the
        // digit limit and is handled by the scale cap alone.
        if (digitCount(bd) > 0 && digitCount(bd) != bd.scale()) {
            if (digitCount(bd) > 29) {
                if (bd.scale() >= digitCount(bd) - 29) {
                    bd = bd.setScale(29 - (digitCount(bd) - bd.scale()), 4);
                }
            }
        }
        if (bd.scale() > 28) {
            bd = bd.setScale(28, 4);
        }
        return new Decimal(bd);
    }

    /**
     * Returns the stored BigDecimal itself, which is fine to share because it is immutable.
     */
    public static BigDecimal toBigDecimal(Decimal d) {
        if (d == null) {
            return null;
        }
        return d.value;
    }

    /**
     * Behaves exactly like clone(): a mutable copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Anything other than a Decimal fails the cast with ClassCastException. The comparison ignores
     * scale.
     */
    @Override
    public int compareTo(Object other) {
        return this.compareValue((Decimal) other);
    }
}
