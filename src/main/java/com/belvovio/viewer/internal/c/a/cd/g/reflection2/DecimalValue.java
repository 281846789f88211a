/*
 * Implements a signed decimal number stored in a BigDecimal and bounded by MinValue and MaxValue.
 * Integer and floating-point factories, the parser and the arithmetic operators build BigDecimal
 * results, and most of them pass through ofBigDecimal or the range-checked constructor, which cap
 * or pad the scale and reject out-of-range magnitudes. getBits and the int[] constructor convert
 * to and from a four-int layout: three words of 96-bit magnitude plus a flags word holding the
 * scale and sign. Equality, ordering and hashing compare by numeric value, so 1.5 and 1.50
 * compare, equal and hash alike. The five shared constants are kept in an identity set so that
 * copyTo cannot overwrite them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.ported.dotnet.runtime.system.converters.ByteOrderConverter;
import com.belvovio.viewer.internal.ported.dotnet.runtime.system.converters.Countable;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.DivideByZeroException2;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.exceptions2.InvalidCastException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Represents a 128-bit decimal number.
 */
@PathOperation
public class DecimalValue extends TypedBase implements IConvertible, IDecimalConvertible, Comparable {

    /**
     * Identity set of the five shared constants; copyTo refuses to write into any member. It is
     * filled in the static block below, which runs after the constants have been created because
     * static initializers run in textual order.
     */
    private static final Set<DecimalValue> readOnlyInstances;

    /**
     * Represents the smallest possible value of Decimal.
     */
    public static final DecimalValue MinValue = new DecimalValue("-79228162514264337593543950335");
    /**
     * Represents the largest possible value of Decimal.
     */
    public static final DecimalValue MaxValue = new DecimalValue("79228162514264337593543950335");
    /**
     * Represents the value -1.
     */
    public static final DecimalValue MinusOne = DecimalValue.ofInt32(-1);
    /**
     * Represents the value  one.
     */
    public static final DecimalValue One = DecimalValue.ofInt32(1);
    /**
     * Represents the value  zero.
     */
    public static final DecimalValue Zero = DecimalValue.ofInt32(0);
    /**
     * Its scale is the count of fractional digits and depends on how the value was made, e.g. 3
     * from ofInt32 keeps scale 0, while 0.25 from divide is padded to scale 28 by ofBigDecimal.
     */
    private BigDecimal value;

    static {
        // An identity-based set matches the constant objects themselves, not equal values, so a
        // separate instance equal to One can still be a copy target.
        readOnlyInstances = Collections.newSetFromMap(new IdentityHashMap<DecimalValue, Boolean>());
        readOnlyInstances.addAll(Arrays.asList(MinValue, MaxValue, MinusOne, One, Zero));
    }

    public DecimalValue() {
        value = BigDecimal.ZERO;
    }

    public DecimalValue(BigDecimal value) {
        // Rejects anything outside [MinValue, MaxValue] but leaves the scale untouched, so any
        // precision limit comes from the caller.
        if (value.compareTo(MaxValue.value) > 0 || value.compareTo(MinValue.value) < 0)
            throw new OverflowException2();
        this.value = value;
    }

    /**
     * Initializes a new instance of Decimal to a decimal number represented in a specified binary format.
     *
     * @param low  Low bits.
     * @param mid  Middle bits.
     * @param high High bits.
     * @param sign Sign bit.
     * @param exp  Exponent.
     */
    public DecimalValue(int low, int mid, int high, boolean sign, byte exp) {
        if (exp > 28) throw new ArgumentOutOfRangeException2("scale", "Scale out of range");
        byte[] array = new byte[12];

        byte[] arrLow = BitConverter2.getBytesInt32(low);
        byte[] arrMid = BitConverter2.getBytesInt32(mid);
        byte[] arrHigh = BitConverter2.getBytesInt32(high);

        // BigInteger reads array as a big-endian magnitude, so each int's byte 0 goes into the
        // last slot of its 4-byte group: low fills the least significant group, mid the middle one
        // and high the top one.
        array[11] = arrLow[0];
        array[10] = arrLow[1];
        array[9] = arrLow[2];
        array[8] = arrLow[3];

        array[7] = arrMid[0];
        array[6] = arrMid[1];
        array[5] = arrMid[2];
        array[4] = arrMid[3];

        array[3] = arrHigh[0];
        array[2] = arrHigh[1];
        array[1] = arrHigh[2];
        array[0] = arrHigh[3];

        // Sign and magnitude are kept separate, so the three ints act as unsigned bits; the value
        // is unscaled / 10^exp, e.g. low 15, exp 1 and sign true give -1.5.
        BigInteger unscaledValue = new BigInteger(sign ? -1 : 1, array);
        value = new BigDecimal(unscaledValue, exp);
    }

    public DecimalValue(String value) {
        // Uses BigDecimal's own syntax with no range or scale adjustment; malformed text throws
        // NumberFormatException.
        this.value = new BigDecimal(value);
    }

    public static DecimalValue ofInt32(int value) {
        BigDecimal result = new BigDecimal(value);
        if (result.scale() > 10) {
            // This setScale overload takes an int mode, and the ordinal of RoundingMode.HALF_UP
            // equals the legacy BigDecimal.ROUND_HALF_UP constant; the same holds for FLOOR
            // further down.
            result = result.setScale(10, RoundingMode.HALF_UP.ordinal());
        }
        return new DecimalValue(result);
    }

    public static DecimalValue ofUInt32(long value) {
        // Masking keeps only the low 32 bits as an unsigned amount, e.g. -1L becomes 4294967295.
        BigDecimal result = new BigDecimal(value & 0xFFFFFFFFl);
        if (result.scale() > 10) {
            result = result.setScale(10, RoundingMode.HALF_UP.ordinal());
        }
        return new DecimalValue(result);
    }

    public static DecimalValue ofInt64(long value) {
        BigDecimal result = new BigDecimal(value);
        if (result.scale() > 19) {
            result = result.setScale(19, RoundingMode.HALF_UP.ordinal());
        }
        return new DecimalValue(result);
    }

    public static DecimalValue ofUInt64(long value) {
        // Parsing the unsigned decimal text keeps values above Long.MAX_VALUE positive, e.g. -1L
        // gives 18446744073709551615.
        BigDecimal result = new BigDecimal(Long.toUnsignedString(value));
        if (result.scale() > 20) {
            result = result.setScale(20, RoundingMode.HALF_UP.ordinal());
        }
        return new DecimalValue(result);
    }


    public static DecimalValue ofFloat(float value) {
        // NaN, both infinities and the extreme float magnitudes are rejected before the BigDecimal
        // is built.
        if (value >= Float.MAX_VALUE ||
                value < -Float.MAX_VALUE ||
                Float.isNaN(value) ||
                FloatUtils.isNegativeInfinity(value) ||
                FloatUtils.isPositiveInfinity(value))
            throw new OverflowException2(Strings.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
        // The float widens to its exact binary expansion, e.g. 0.1f becomes
        // 0.100000001490116119384765625, which has 27 unscaled digits at scale 27.
        BigDecimal result = new BigDecimal(value);
        // digitCount minus scale is the number of integer digits, so setting the scale to 7 minus
        // that count keeps about seven significant digits. This branch covers magnitudes below
        // 0.1, where leading fractional zeros make the scale exceed the digit count.
        if (result.scale() > digitCount(result)) {

            if (digitCount(result) > 7) {
                result = result.setScale(7 - (digitCount(result) - result.scale()), RoundingMode.HALF_UP.ordinal());

                if (result.scale() > 28)
                    result = result.setScale(28, RoundingMode.HALF_UP.ordinal());
            }

        } else if (digitCount(result) > 7)
            result = result.setScale(7 - (digitCount(result) - result.scale()), RoundingMode.HALF_UP.ordinal());
        return trimTrailingZeros(new DecimalValue(result));
    }

    public static DecimalValue ofDouble(double value) {
        if (Double.isNaN(value) ||
                DoubleUtils.isNegativeInfinity(value) ||
                DoubleUtils.isPositiveInfinity(value) ||
                value > Double.MAX_VALUE ||
                value < -Double.MAX_VALUE)
            throw new OverflowException2(Strings.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));

        // Same scheme as ofFloat, but keeping fifteen significant digits; e.g. 0.1 expands to 55
        // digits at scale 55, is cut to 0.100000000000000 and trimmed to 0.1.
        BigDecimal result = new BigDecimal(value);
        if (result.scale() > digitCount(result)) {
            // In the small-magnitude branch, rounding starts only beyond 29 unscaled digits, and
            // the scale is then capped at 28.
            if (digitCount(result) > 29) {
                result = result.setScale(15 - (digitCount(result) - result.scale()), RoundingMode.HALF_UP.ordinal());

                if (result.scale() > 28)
                    result = result.setScale(28, RoundingMode.HALF_UP.ordinal());
            }

        } else if (digitCount(result) > 15)
            result = result.setScale(15 - (digitCount(result) - result.scale()), RoundingMode.HALF_UP.ordinal());

        if (result.compareTo(MaxValue.value) > 0 || result.compareTo(MinValue.value) < 0)
            throw new OverflowException2();

        return trimTrailingZeros(new DecimalValue(result));
    }

    private static int digitCount(BigDecimal result) {
        // Counts the digits of the unscaled value, ignoring a minus sign, e.g. unscaled -1234
        // gives 4; zero gives 1, so the result is never 0.
        BigInteger bigInt = result.unscaledValue();
        boolean negative = bigInt.signum() == -1;

        int size = bigInt.toString().length();
        if (negative)
            size--;
        return size;
    }

    /**
     * Initializes a new instance of Decimal to a decimal number represented in a specified binary format.
     *
     * @param bits An array of 32-bit signed integers containing a binary representation of a decimal number.
     */
    public DecimalValue(int[] bits) {
        if (bits == null) throw new ArgumentNullException2("Bits is a null reference");
        // Expects exactly four ints: the low, mid and high magnitude words, then a flags word.
        if (bits.length != 4) throw new ArgumentException2("bits does not contain four values");

        byte[] array = new byte[12];
        byte[] flags = BitConverter2.getBytesInt32(bits[3]);

        // flags[3] is widened to int with sign extension, so >>> 31 yields 1 exactly when its top
        // bit is set.
        boolean sign = (flags[3] >>> 31) != 0;
        byte exp = flags[2];

        // The mask 0x7F00FFFF allows set bits only at bit 31 and bits 16 to 23; flags[3] supplies
        // the sign and flags[2] the scale, which may not exceed 28.
        if (exp > 28 || (bits[3] & 0x7F00FFFF) != 0) throw new ArgumentException2("Invalid bits[3]");

        byte[] arrLow = BitConverter2.getBytesInt32(bits[0]);
        byte[] arrMid = BitConverter2.getBytesInt32(bits[1]);
        byte[] arrHigh = BitConverter2.getBytesInt32(bits[2]);

        array[11] = arrLow[0];
        array[10] = arrLow[1];
        array[9] = arrLow[2];
        array[8] = arrLow[3];

        array[7] = arrMid[0];
        array[6] = arrMid[1];
        array[5] = arrMid[2];
        array[4] = arrMid[3];

        array[3] = arrHigh[0];
        array[2] = arrHigh[1];
        array[1] = arrHigh[2];
        array[0] = arrHigh[3];

        BigInteger unscaledValue = new BigInteger(sign ? -1 : 1, array);
        value = new BigDecimal(unscaledValue, exp);
    }

    /**
     * Produces the layout read by the int[] constructor: the sign and scale go into the flags word
     * and the magnitude into three 32-bit words.
     */
    public static int[] getBits(DecimalValue d) {
        int[] bits = new int[4];


        boolean sign = false;
        DecimalValue copy = d;
        // The magnitude is encoded separately from the sign, so negatives are flipped first; zero
        // and positive values keep sign false.
        if (lessThan(d, Zero)) {
            sign = true;
            copy = negate(d);
        }
        BigDecimal normalized = copy.value;

        int exp = normalized.scale();
        // A negative scale, as in 1E+3 after stripTrailingZeros, is expanded to scale 0 because
        // the layout has no negative exponent.
        if (exp < 0) {
            normalized = normalized.setScale(0);
            exp = 0;
        }

        // toByteArray is two's-complement big-endian and can begin with an extra 0x00 sign byte.
        // The copy is right-aligned, filling result from its last byte backwards; leading bytes
        // left unfilled stay 0, and array bytes beyond the last twelve are not copied.
        byte[] array = normalized.unscaledValue().toByteArray();
        byte[] result = new byte[12];

        for (int i = result.length - 1, j = array.length - 1; i >= 0; i--) {
            result[i] = array[j--];
            if (j < 0) break;
        }

        byte[] arrFlags = new byte[4];
        // Example: 1.5 has unscaled 15 and scale 1, so the low word carries 15 and arrFlags[1]
        // gets 1; for -1.5, arrFlags[0] is also set to 0x80.
        if (exp > 0) {
            arrFlags[1] = (byte) exp;
        }
        if (sign) {
            arrFlags[0] = (byte) 0x80;
        }

        byte[] arrLow = new byte[4];
        byte[] arrMid = new byte[4];
        byte[] arrHigh = new byte[4];

        arrLow[3] = result[11];
        arrLow[2] = result[10];
        arrLow[1] = result[9];
        arrLow[0] = result[8];

        arrMid[3] = result[7];
        arrMid[2] = result[6];
        arrMid[1] = result[5];
        arrMid[0] = result[4];

        arrHigh[3] = result[3];
        arrHigh[2] = result[2];
        arrHigh[1] = result[1];
        arrHigh[0] = result[0];

        bits[0] = ByteOrderConverter.toInt32(arrLow, 0, false);
        bits[1] = ByteOrderConverter.toInt32(arrMid, 0, false);
        bits[2] = ByteOrderConverter.toInt32(arrHigh, 0, false);
        bits[3] = ByteOrderConverter.toInt32(arrFlags, 0, false);

        return bits;
    }

    public static DecimalValue trimTrailingZeros(DecimalValue d) {
        // Removes one fractional zero per pass, so 2.500 becomes 2.50 and then 2.5. setScale
        // without a rounding mode is exact because the digit removed is 0. The loop stops once no
        // '.' remains, so integer zeros stay: 0.00 ends as 0 and 100 stays 100.
        BigDecimal bigDecimal = d.value;
        String result = bigDecimal.toPlainString();
        // toPlainString always writes '.', whatever the current culture.
        String decimalSeparator = ".";
        while (result.endsWith("0") && result.contains(decimalSeparator)) {
            bigDecimal = bigDecimal.setScale(bigDecimal.scale() - 1);
            result = bigDecimal.toPlainString();
        }
        return new DecimalValue(bigDecimal);
    }

    public boolean isZero() {
        // Compares by value, so 0 and 0.000 both count as zero.
        return equalsDecimal(Zero);
    }

    public static DecimalValue negate(DecimalValue d) {
        return new DecimalValue(d.value.negate());
    }

    public static DecimalValue add(DecimalValue d1, DecimalValue d2) {
        // A null operand yields null rather than an exception. The sum goes through ofBigDecimal,
        // so 0.5 + 0.25 comes back as 0.75 padded to scale 28.
        if (d1 == null || d2 == null) return null;
        return ofBigDecimal(d1.value.add(d2.value));
    }

    public static DecimalValue subtract(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) return null;
        return ofBigDecimal(d1.value.subtract(d2.value));
    }

    @Override
    public int hashCode() {
        // Stripping makes 1.5 and 1.50 hash alike, which matches equals because equals compares by
        // value.
        return value.stripTrailingZeros().hashCode();
    }

    public static DecimalValue plus(DecimalValue d1, DecimalValue d2) {
        return add(d1, d2);
    }

    /**
     * Returns a new value and leaves d unchanged.
     */
    public static DecimalValue increment(DecimalValue d) {
        // Unlike add, there is no null check, so d must be non-null.
        return ofBigDecimal(d.value.add(BigDecimal.ONE));
    }

    public static DecimalValue minus(DecimalValue d1, DecimalValue d2) {
        return subtract(d1, d2);
    }

    public static DecimalValue times(DecimalValue d1, DecimalValue d2) {
        return multiply(d1, d2);
    }

    public static DecimalValue div(DecimalValue d1, DecimalValue d2) {
        return divide(d1, d2);
    }

    private static long toLong(DecimalValue d) {
        // longValue discards the fraction and keeps the low 64 bits of larger values.
        return d.value.longValue();
    }

    public static char castToChar(DecimalValue d) {
        // Accepts 0 through 65535; toLong then drops the fraction, e.g. 65.9 gives 'A'.
        if (greaterThan(d, DecimalValue.ofInt32(0xFFFF)) || lessThan(d, DecimalValue.ofInt64(0L)))
            throw new OverflowException2("Value was either too large or too small for an Char.");
        return (char) toLong(d);
    }

    public static float castToFloat(DecimalValue d) {
        return d.value.floatValue();
    }

    public static double castToDouble(DecimalValue d) {
        return d.value.doubleValue();
    }

    public static DecimalValue ofUByte(byte value) {
        return DecimalValue.ofInt32(value & 0xFF);
    }

    public static DecimalValue ofByte(byte value) {
        return DecimalValue.ofInt32(value);
    }

    public static DecimalValue ofShort(short value) {
        return DecimalValue.ofInt32(value);
    }

    public static DecimalValue ofUInt16(int value) {
        return DecimalValue.ofInt32(value & 0xFFFF);
    }

    public static DecimalValue ofChar(char value) {
        return DecimalValue.ofInt32(value);
    }

    public static DecimalValue fromInt32(int value) {
        return DecimalValue.ofInt32(value);
    }

    public static DecimalValue fromUInt32(long value) {
        return DecimalValue.ofUInt32(value);
    }

    public static DecimalValue fromInt64(long value) {
        return DecimalValue.ofInt64(value);
    }

    public static DecimalValue fromUInt64(long value) {
        return DecimalValue.ofUInt64(value);
    }

    public static DecimalValue fromFloat(float value) {
        return DecimalValue.ofFloat(value);
    }

    public static DecimalValue fromDouble(double value) {
        return DecimalValue.ofDouble(value);
    }

    public static boolean notEqual(DecimalValue d1, DecimalValue d2) {
        return !equal(d1, d2);
    }

    public static boolean equal(DecimalValue d1, DecimalValue d2) {
        // A null operand makes each of these comparisons return false, so notEqual(null, x)
        // returns true.
        if (d1 == null || d2 == null) return false;
        return areEqual(d1, d2);
    }

    public static boolean greaterThan(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) return false;
        return compare(d1, d2) > 0;
    }

    public static boolean greaterThanOrEqual(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) return false;
        return compare(d1, d2) >= 0;
    }

    public static boolean lessThan(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) return false;
        return compare(d1, d2) < 0;
    }

    public static boolean lessThanOrEqual(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) return false;
        return compare(d1, d2) <= 0;
    }

    public static boolean areEqual(DecimalValue d1, DecimalValue d2) {
        // Numeric equality is tested first; the bit comparison runs only when compare reports a
        // difference.
        return compare(d1, d2) == 0 ||
                bitsEqual(d1, d2);
    }

    private static boolean bitsEqual(DecimalValue d1, DecimalValue d2) {
        int[] bits1 = getBits(d1);
        int[] bits2 = getBits(d2);
        return bits1[0] == bits2[0] &&
                bits1[1] == bits2[1] &&
                bits1[2] == bits2[2] &&
                bits1[3] == bits2[3];
    }

    @Override
    public boolean equals(Object other) {
        // Integer, Long and Double arguments are turned into DecimalValue through the matching
        // factory and compared by value. Any other type, including null, gives false.
        if (!(other instanceof DecimalValue))
            if (other instanceof Integer) return equalsDecimal(DecimalValue.ofInt32(HandleConverter.toInt32(other)));
            else if (other instanceof Long) return equalsDecimal(DecimalValue.ofInt64(HandleConverter.toInt64(other)));
            else if (other instanceof Double) return equalsDecimal(DecimalValue.ofDouble(HandleConverter.toDouble(other)));
            else return false;
        return areEqual((DecimalValue) other, this);
    }

    public static DecimalValue floor(DecimalValue d) {
        // Dividing by 1 to scale 0 in FLOOR mode rounds toward negative infinity, e.g. -2.5
        // becomes -3 and 2.5 becomes 2.
        return new DecimalValue(d.value.divide(BigDecimal.valueOf(1), 0, RoundingMode.FLOOR.ordinal()));
    }

    public static DecimalValue truncate(DecimalValue d) {
        // Positive values are floored directly; others are negated, floored and negated back, so
        // -2.7 becomes -2 and 0 stays 0.
        if (greaterThan(d, Zero)) return floor(d);
        else return negate(floor(negate(d)));
    }

    public static DecimalValue round(DecimalValue d, int decimals, short r) {
        // r must be 0 or 1 and picks the tie rule for the final setScale: 1 gives HALF_UP and 0
        // gives HALF_EVEN. decimals must lie in [0, 28].
        if (r != 0 && r != 1)
            throw new ArgumentException2(Strings.concat(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, r), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        if (decimals < 0 || decimals > 28)
            throw new ArgumentOutOfRangeException2("decimals", "[0,28]");

        // Working on the magnitude lets floor split off the integer part the same way for negative
        // values; the sign is restored at the end.
        boolean sign = d.value.signum() < 0;
        if (sign) d = DecimalValue.negate(d);

        DecimalValue rounder = DecimalValue.ofDouble(MathOps.pow(10.0, decimals));

        DecimalValue full = DecimalValue.floor(d);
        DecimalValue fraction = DecimalValue.minus(d, full);

        // The fraction is first fixed to 28 digits by multiplying by 10^28 and flooring, then
        // divided by 10^28 / 10^decimals so that the kept digits sit before the point. E.g. 2.345
        // with decimals 2 gives fraction 0.345 and then 34.5, which MathOps.round takes before the
        // division by 100.
        DecimalValue rounderExt = new DecimalValue("10000000000000000000000000000");
        fraction = DecimalValue.floor(DecimalValue.multiply(fraction, rounderExt));
        fraction = DecimalValue.divide(fraction, DecimalValue.div(rounderExt, rounder));

        fraction = MathOps.round(fraction, r);
        fraction = DecimalValue.divide(fraction, rounder);

        DecimalValue result = DecimalValue.plus(full, fraction);
        int round = r == 1 ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_HALF_EVEN;

        // Reassigning value here changes only the fresh instance returned by plus; setScale leaves
        // exactly decimals fractional digits.
        result.value = result.value.setScale(decimals, round);
        if (sign) result = DecimalValue.negate(result);

        return result;
    }

    public static DecimalValue multiply(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) return null;
        // A zero operand returns the shared Zero constant, not a new instance.
        if (d1.isZero() || d2.isZero()) return Zero;
        BigDecimal result = d1.value.multiply(d2.value);
        // Stripping can leave a negative scale, e.g. 100 × 10 gives 1E+3; setScale turns that back
        // into 1000 at scale 0 before ofBigDecimal.
        result = result.stripTrailingZeros();
        if (result.scale() < 0) result = result.setScale(0, RoundingMode.HALF_UP.ordinal());
        return DecimalValue.ofBigDecimal(result);
    }

    public static DecimalValue divide(DecimalValue d1, DecimalValue d2) {
        if (d1 == null || d2 == null) return null;
        // The zero divisor is tested before the zero dividend, so 0 / 0 throws.
        if (d2.isZero()) throw new DivideByZeroException2();
        if (d1.isZero()) return Zero;

        // The quotient keeps 28 fractional digits rounded HALF_UP, e.g. 1/3 gives twenty-eight 3s
        // and 2/3 ends in 7.
        BigDecimal result = d1.value.divide(d2.value, 28, RoundingMode.HALF_UP.ordinal());

        result = result.stripTrailingZeros();
        if (result.scale() < 0) result = result.setScale(0, RoundingMode.HALF_UP.ordinal());

        return DecimalValue.ofBigDecimal(result);
    }

    public static int compare(DecimalValue d1, DecimalValue d2) {
        // BigDecimal.compareTo ignores scale, so 1.5 and 1.50 compare as 0; a null operand throws
        // NullPointerException.
        return d1.value.compareTo(d2.value);
    }

    public int compareWith(DecimalValue other) {
        return compare(this, other);
    }

    public boolean equalsDecimal(DecimalValue other) {
        return areEqual(other, this);
    }

    /**
     * Converts the string representation of a number to its decimal equivalent.
     */
    public static DecimalValue parse(String s) {
        // Both shorter overloads pass style 111 and differ only in the provider; a null provider
        // means invariant formatting.
        return parse(s, 111, null);
    }

    /**
     * Converts the string representation of a number in a specified culture-specific format to its decimal equivalent.
     */
    public static DecimalValue parse(String s, IFormatProvider2 provider) {
        return parse(s, 111, provider);
    }

    /**
     * Converts the string representation of a number in a specified style and culture-specific format to its decimal equivalent.
     */
    public static DecimalValue parse(String s, int style, IFormatProvider2 provider) {
        if (null == s) throw new ArgumentNullException2("s");
        if ((style & 0x200) != 0)
            throw new ArgumentException2("Decimal.TryParse does not accept AllowHexSpecifier", "style");

        // parseInternal reports its result through a one-element array, which parse unwraps.
        DecimalValue[] r = new DecimalValue[1];
        parseInternal(s, style, provider, r, true);
        return r[0];
    }

    /**
     * Tries to convert the string representation of a number to its decimal equivalent.
     */
    public static boolean tryParse(String s, int style, IFormatProvider2 provider, DecimalValue[] result) {
        // Every failure, whether a null string, the 0x200 bit, bad text or overflow, stores Zero
        // in result[0] and returns false instead of throwing; result must have at least one slot.
        if (null == s || 0 != (style & 0x200)) {
            result[0] = Zero;
            return false;
        }
        try {
            return parseInternal(s, style, provider, result, false);
        } catch (Exception exc) {
            result[0] = Zero;
            return false;
        }
    }

    static boolean parseInternal(String s, int style, IFormatProvider2 provider, DecimalValue[] result, boolean throwOnError) {
        NumberFormatInfo2 nfi = null == provider ? NumberFormatInfo2.getInvariantInfo() : NumberFormatInfo2.getInstance(provider);

        // Embedded NUL characters are removed before the text is trimmed.
        if (Strings.contains(s, "\000")) {
            s = Strings.replace(s, "\000", "");
        }

        String numberString = Strings.trim(s);

        // The style selects a cleanup. Styles 7 and 167 remove the percent group separator. Style
        // 383 also strips the currency symbol and rewrites a parenthesized amount as negative.
        // Style 111 does the parentheses rewrite and removes the group separator only when it
        // differs from the percent decimal separator. Any other style gets no cleanup.
        switch (style) {
            case 7:
            case 167: {
                if (Strings.indexOf(numberString, nfi.getPercentGroupSeparator()) != -1) {
                    numberString = Strings.replace(numberString, nfi.getPercentGroupSeparator(), "");
                }
            }
            break;
            case 383: {
                if (Strings.indexOf(numberString, nfi.getCurrencySymbol()) != -1) {
                    numberString = Strings.replace(numberString, nfi.getCurrencySymbol(), "");
                    numberString = Strings.trim(numberString);
                }
                if (numberString.startsWith("(") && numberString.endsWith(")")) {
                    numberString = Strings.trim(Strings.substring(numberString, 1, numberString.length() - 2));
                    numberString = nfi.getNegativeSign() + numberString;
                }

                if (Strings.indexOf(numberString, nfi.getPercentGroupSeparator()) != -1) {
                    numberString = Strings.replace(numberString, nfi.getPercentGroupSeparator(), "");
                }
            }
            break;
            case 111: {
                if (numberString.startsWith("(") && numberString.endsWith(")")) {
                    numberString = Strings.trim(Strings.substring(numberString, 1, numberString.length() - 2));
                    numberString = nfi.getNegativeSign() + numberString;
                }

                if (Strings.indexOf(numberString, nfi.getPercentGroupSeparator()) != -1 &&
                        !nfi.getPercentGroupSeparator().equals(nfi.getPercentDecimalSeparator())) {
                    numberString = Strings.replace(numberString, nfi.getPercentGroupSeparator(), "");
                }
            }
            break;
        }

        try {
            // With bit 0x20 clear, any decimal separator makes the text invalid; with it set, the
            // separator is rewritten to '.' for BigDecimal. Bit 0x100 chooses the number decimal
            // separator over the percent one.
            if (0 == (style & 0x20)) {
                final String separator           = 0 != (style & 0x100)
                        ? nfi.getNumberDecimalSeparator()
                        : nfi.getPercentDecimalSeparator();

                if (Strings.contains(numberString, separator)) {
                    throw new FormatException2();
                }
            } else {
                final String separator           = 0 != (style & 0x100)
                        ? nfi.getNumberDecimalSeparator()
                        : nfi.getPercentDecimalSeparator();

                if (Strings.indexOf(numberString, separator) != -1) {
                    numberString = Strings.replace(numberString, separator, ".");
                }
            }

            final BigDecimal decimal = new BigDecimal(numberString);
            // The range check throws OverflowException2 outside the NumberFormatException handler,
            // so overflow and malformed text raise different exceptions.
            if (decimal.compareTo(MaxValue.value) > 0 || decimal.compareTo(MinValue.value) < 0)
                throw new OverflowException2();
            // ofBigDecimal then settles the scale, e.g. "0.5" is stored with scale 28.
            result[0] = ofBigDecimal(decimal);

            return true;
        } catch (NumberFormatException exc) {
            throw new FormatException2(exc.getMessage());
        }
    }

    public static byte toByte(DecimalValue d) {
        // The range check runs on the untruncated value, so 255.5 is refused while 254.9 becomes
        // 254. The & 0xFF and the byte cast keep the bit pattern, so 200 comes back as byte -56.
        if (greaterThan(d, DecimalValue.ofInt32(255)) || lessThan(d, Zero))
            throw new OverflowException2("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        return (byte) (truncate(d).value.byteValue() & 0xFF);
    }

    public static double toDouble(DecimalValue d) {
        return d.value.doubleValue();
    }

    public static short toInt16(DecimalValue d) {
        if (greaterThan(d, DecimalValue.ofInt32(32767)) || lessThan(d, DecimalValue.ofInt32(-32768)))
            throw new OverflowException2("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        return truncate(d).value.shortValue();
    }

    public static int toUInt16(DecimalValue d) {
        if (greaterThan(d, DecimalValue.ofInt32(65535)) || lessThan(d, DecimalValue.ofInt32(0)))
            throw new OverflowException2("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        // shortValue of 65535 is -1, and masking with 0xFFFF restores 65535; toUInt32 below
        // applies the same masking to the int.
        return truncate(d).value.shortValue() & 0xFFFF;
    }

    public static int toInt32(DecimalValue d) {
        if (greaterThan(d, DecimalValue.ofInt32(Integer.MAX_VALUE)) || lessThan(d, DecimalValue.ofInt32(Integer.MIN_VALUE)))
            throw new OverflowException2("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        return truncate(d).value.intValue();
    }

    public static long toUInt32(DecimalValue d) {
        if (greaterThan(d, DecimalValue.ofUInt32(4294967295L)) || lessThan(d, DecimalValue.ofUInt32(0L)))
            throw new OverflowException2("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        return truncate(d).value.intValue() & 0xFFFFFFFFL;
    }

    public static long toInt64(DecimalValue d) {
        if (greaterThan(d, DecimalValue.ofInt64(Long.MAX_VALUE)) || lessThan(d, DecimalValue.ofInt64(Long.MIN_VALUE)))
            throw new OverflowException2("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        return truncate(d).value.longValue();
    }

    public static long toUInt64(DecimalValue d) {
        if (greaterThan(d, new DecimalValue("18446744073709551615")) || lessThan(d, DecimalValue.ofUInt64(0L)))
            throw new OverflowException2("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        // For values above Long.MAX_VALUE, longValue keeps the low 64 bits, so
        // 18446744073709551615 returns -1L, which has the same unsigned bits.
        return truncate(d).value.longValue();
    }

    public static float toSingle(DecimalValue d) {
        return HandleConverter.toSingle(d);
    }

    @Override
    public boolean toBoolean(IFormatProvider2 provider) {
        return HandleConverter.toBoolean(this);
    }

    @Override
    public byte toByte(IFormatProvider2 provider) {
        return HandleConverter.toByte(this);
    }

    @Override
    public char toChar(IFormatProvider2 provider) {
        // Conversion to char or date is refused with InvalidCastException2; the other
        // provider-based conversions delegate to HandleConverter.
        throw new InvalidCastException2();
    }

    @Override
    public DateTimeNow toDateTime(IFormatProvider2 provider) {
        throw new InvalidCastException2();
    }

    @Override
    public DecimalValue toDecimal(IFormatProvider2 provider) {
        // Returns this instance, not a copy.
        return this;
    }

    @Override
    public double toDouble(IFormatProvider2 iFormatProvider2) {
        return HandleConverter.toDouble(this);
    }

    @Override
    public short toInt16(IFormatProvider2 provider) {
        return HandleConverter.toInt16(this);
    }

    @Override
    public int toInt32(IFormatProvider2 provider) {
        return HandleConverter.toInt32(this);
    }

    @Override
    public long toInt64(IFormatProvider2 provider) {
        return HandleConverter.toInt64(this);
    }

    @Override
    public byte toSByte(IFormatProvider2 provider) {
        return HandleConverter.toSByte(this);
    }

    @Override
    public float toSingle(IFormatProvider2 provider) {
        return HandleConverter.toSingle(this);
    }

    @Override
    public int toUInt16(IFormatProvider2 provider) {
        return HandleConverter.toUInt16(this);
    }

    @Override
    public long toUInt32(IFormatProvider2 provider) {
        return HandleConverter.toUInt32(this);
    }

    @Override
    public long toUInt64(IFormatProvider2 provider) {
        return HandleConverter.toUInt64(this);
    }

    @Override
    public String toString(String s, IFormatProvider2 iFormatProvider2) {
        // Formatting is delegated to Countable.format with the given format string and provider;
        // the two overloads below pass "G".
        return Countable.format(s, this, iFormatProvider2);
    }

    @Override
    public String toString() {
        return toString("G", null);
    }

    @Override
    public String toString(IFormatProvider2 iFormatProvider2) {
        return toString("G", iFormatProvider2);
    }

    public void copyTo(DecimalValue destination) {
        // The lookup is by identity, so only the five constants are refused. The BigDecimal
        // reference is shared, and BigDecimal instances are immutable.
        if (readOnlyInstances.contains(destination))
            throw new InvalidOperationException2("Cannot clone into read-only value");
        destination.value = value;
    }

    public DecimalValue copy() {
        // A freshly created instance is never in readOnlyInstances, so copyTo accepts it.
        DecimalValue clone = new DecimalValue();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static DecimalValue ofBigDecimal(BigDecimal result) {
        // null maps to zero. Example: 31 unscaled digits at scale 30 pass the first test, so the
        // scale becomes 29 - (31 - 30) = 28, keeping 29 significant digits.
        if (result == null) return new DecimalValue();

        // digitCount is at least 1, so the else branch runs exactly when the digit count equals
        // the scale. For instance 0.25 (unscaled 25, scale 2) is padded to scale 28, while an
        // integer such as 3 (scale 0) keeps its scale.
        if (digitCount(result) > 0 && digitCount(result) != result.scale()) {

            if (digitCount(result) > 29 && result.scale() >= digitCount(result) - 29) {
                result = result.setScale(29 - (digitCount(result) - result.scale()), RoundingMode.HALF_UP.ordinal());
            }
            // The cap applies after that rounding too: 30 digits with scale 31 would keep scale 30.
            if (result.scale() > 28) {
                result = result.setScale(28, RoundingMode.HALF_UP.ordinal());
            }

        } else {
            result = result.setScale(28, RoundingMode.HALF_UP.ordinal());
        }

        return new DecimalValue(result);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object destination) {
        // A destination that is not a DecimalValue makes the cast throw ClassCastException, and
        // compareTo below does the same.
        copyTo((DecimalValue) destination);
    }

    @Override
    public int compareTo(Object other) {
        return compareWith((DecimalValue) other);
    }
}
