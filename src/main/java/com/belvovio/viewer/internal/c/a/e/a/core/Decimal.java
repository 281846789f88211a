/*
 * Represents a decimal number as an immutable BigDecimal and keeps it between MinValue and
 * MaxValue; the range-checking constructor is the gate that the factories and the arithmetic use.
 * Values come in from primitive types, from culture-aware text through tryParseInternal, and from
 * a four-int layout of a 96-bit magnitude, scale and sign, which toBits writes back out. add,
 * subtract, multiply, divide and increment pass their BigDecimal result through fromBigDecimal,
 * which limits it to 29 significant digits and 28 fractional places. Equality and ordering use
 * compareTo, so scale does not matter, and hashCode strips trailing zeros to agree with that.
 * Integer conversions truncate toward zero, and the static constants depend on the order in which
 * they are declared.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.shared.dotnet.runtime.lang.util.ByteOrderConverter;
import com.belvovio.viewer.internal.shared.dotnet.runtime.lang.util.NumberFormatting;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.shared.dotnet.runtime.system.IConvertible2;
import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.shared.dotnet.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shared.dotnet.runtime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shared.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shared.dotnet.runtime.system.exceptions.DivideByZeroException2;
import com.belvovio.viewer.internal.shared.dotnet.runtime.system.exceptions.FormatException2;
import com.belvovio.viewer.internal.shared.dotnet.runtime.system.exceptions.InvalidCastException2;
import com.belvovio.viewer.internal.shared.dotnet.runtime.system.exceptions.OverflowException2;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Decimal extends CloneableBase implements IFormattable2, IConvertible2, Comparable {

  /**
   * The scale is kept as produced, so 1.5 and 1.50 can both occur; only toBits and toPlainString
   * see the difference.
   */
  private BigDecimal value;
  /**
   * Built through the String constructor, which has no range check, because the checking
   * constructor reads MinValue and MaxValue themselves. The bound is 2^96 − 1, the largest 12-byte
   * magnitude.
   */
  public static final Decimal MinValue = new Decimal("-79228162514264337593543950335");
  public static final Decimal MaxValue = new Decimal("79228162514264337593543950335");
  /**
   * fromInt32 reaches the checking constructor, which dereferences MaxValue and MinValue, so these
   * constants must stay declared after them or class initialization fails with a
   * NullPointerException.
   */
  public static final Decimal MinusOne = Decimal.fromInt32(-1);
  public static final Decimal One = Decimal.fromInt32(1);
  public static final Decimal Zero = Decimal.fromInt32(0);

  /**
   * divideCore works at 28 places and strips zeros, giving 7922816251426433759354395033.5. This
   * needs Zero to exist already, because divideCore tests isZero against it.
   */
  private static Decimal MaxValueDiv10 = Decimal.divide(Decimal.MaxValue, Decimal.fromInt32(10));

  public Decimal() {
    this.value = BigDecimal.ZERO;
  }

  /**
   * Values outside MinValue..MaxValue throw OverflowException2; the scale is not checked here.
   */
  public Decimal(BigDecimal value) {
    if (value.compareTo(Decimal.MaxValue.value) <= 0 && value.compareTo(Decimal.MinValue.value) >= 0) {
      this.value = value;
    } else {
      throw new OverflowException2();
    }
  }

  /**
   * Hands the text to BigDecimal directly with no range check, and malformed text throws
   * NumberFormatException.
   */
  public Decimal(String value) {
    this.value = new BigDecimal(value);
  }

  public static Decimal fromInt32(int value) {
    BigDecimal num = new BigDecimal(value);
    if (num.scale() > 10) {
      num = num.setScale(10, BigDecimal.ROUND_HALF_UP);
    }
    return new Decimal(num);
  }

  /**
   * Reads the long as unsigned, so -1L becomes 18446744073709551615.
   */
  public static Decimal fromUInt64(long value) {
    BigDecimal num = new BigDecimal(Long.toUnsignedString(value));
    if (num.scale() > 10) {
      num = num.setScale(10, BigDecimal.ROUND_HALF_UP);
    }
    return new Decimal(num);
  }

  public static Decimal fromInt64(long value) {
    BigDecimal num = new BigDecimal(value);
    if (num.scale() > 19) {
      num = num.setScale(19, BigDecimal.ROUND_HALF_UP);
    }
    return new Decimal(num);
  }

  public static Decimal fromUInt64Exact(long value) {
    BigDecimal num = new BigDecimal(Long.toUnsignedString(value));
    if (num.scale() > 20) {
      num = num.setScale(20, BigDecimal.ROUND_HALF_UP);
    }
    return new Decimal(num);
  }

  /**
   * Only finite floats whose magnitude is below Float.MAX_VALUE pass. The float is widened to its
   * exact binary expansion and then rounded half-up to 7 significant digits.
   */
  public static Decimal fromSingle(float value) {
    if (value >= Float.MAX_VALUE || value < -Float.MAX_VALUE || Float.isNaN(value)
      || SingleHelper.isNegativeInfinity(value)
      || SingleHelper.isPositiveInfinity(value)) {
      throw new OverflowException2(StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
    }
    BigDecimal num = new BigDecimal(value);
    // For 0.01f the expansion is 0.00999999977648258209228515625, which has 27 digits at scale 29.
    // It is set to scale 7 − (27 − 29) = 9, giving 0.010000000.
    if (num.scale() > Decimal.digitCount(num)) {
      if (Decimal.digitCount(num) > 7) {
        num = num.setScale(7 - (Decimal.digitCount(num) - num.scale()), BigDecimal.ROUND_HALF_UP);
        if (num.scale() > 28) {
          num = num.setScale(28, BigDecimal.ROUND_HALF_UP);
        }
      }
    } else {
      // For 0.1f the expansion 0.100000001490116119384765625 has 27 digits at scale 27. It is set
      // to scale 7 − 0 = 7, giving 0.1000000.
      if (Decimal.digitCount(num) > 7) {
        num = num.setScale(7 - (Decimal.digitCount(num) - num.scale()), BigDecimal.ROUND_HALF_UP);
      }
    }
    // normalize turns 0.1000000 into 0.1. For 1e30f the rounded 1.000000E+30 fails the
    // constructor's range check and throws OverflowException2.
    return Decimal.normalize(new Decimal(num));
  }

  /**
   * Keeps 15 significant digits. For example, 0.1 widens to a 55-digit expansion at scale 55,
   * takes the else branch and is set to scale 15, which normalize reduces to 0.1.
   */
  public static Decimal fromDouble(double value) {
    if (Double.isNaN(value) || NumberFormatter.isNegativeInfinity(value)
      || NumberFormatter.isPositiveInfinity(value) || value > Double.MAX_VALUE
      || value < -Double.MAX_VALUE) {
      throw new OverflowException2(StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
    }
    BigDecimal num = new BigDecimal(value);
    // A scale larger than the digit count means a value below 0.1. Here rounding to 15 significant
    // digits happens only beyond 29 digits, and the result is then capped at 28 places.
    if (num.scale() > Decimal.digitCount(num)) {
      if (Decimal.digitCount(num) > 29) {
        num = num.setScale(15 - (Decimal.digitCount(num) - num.scale()), BigDecimal.ROUND_HALF_UP);
        if (num.scale() > 28) {
          num = num.setScale(28, BigDecimal.ROUND_HALF_UP);
        }
      }
    } else {
      if (Decimal.digitCount(num) > 15) {
        num = num.setScale(15 - (Decimal.digitCount(num) - num.scale()), BigDecimal.ROUND_HALF_UP);
      }
    }
    if (num.compareTo(Decimal.MaxValue.value) <= 0 && num.compareTo(Decimal.MinValue.value) >= 0) {
      return Decimal.normalize(new Decimal(num));
    } else {
      throw new OverflowException2();
    }
  }

  /**
   * Counts the digits of the unscaled value without its minus sign: -12.50, whose unscaled value
   * is -1250, gives 4, and zero gives 1.
   */
  private static int digitCount(BigDecimal number) {
    BigInteger integer = number.unscaledValue();
    boolean isNegative = (integer.signum() == -1);
    int numberOfDigits = integer.toString().length();
    return isNegative ? numberOfDigits - 1 : numberOfDigits;
  }

  // bits[0..2] hold the 96-bit magnitude, bits[3] the scale (byte 2) and the sign (bit 31).
  public Decimal(int[] bits) {
    if (bits == null) throw new ArgumentNullException2("Bits is a null reference");
    if (ArrayUtils.getLength(bits, 0) != 4) throw new ArgumentException2("bits does not contain four values");

    byte[] arrByteText = new byte[12];
    byte[] byteHigh = ByteConverter2.getBytesInt32(bits[3]);

    // byteHigh[3] is sign-extended to int, so >>> 31 yields 1 exactly when its top bit is set.
    int sign = byteHigh[3] >>> 31;
    int scale = byteHigh[2];
    // Rejects a scale above 28 and any set bit of bits[3] outside byte 2 and bit 31, which is what
    // the 0x7f00ffff mask selects.
    if (scale > 28 || (bits[3] & 0x7f00ffffL) != 0L) throw new ArgumentException2("Invalid bits[3]");

    byte[] sub0 = ByteConverter2.getBytesInt32(bits[0]);
    byte[] sub1 = ByteConverter2.getBytesInt32(bits[1]);
    byte[] sub2 = ByteConverter2.getBytesInt32(bits[2]);

    // The words are laid into the big-endian magnitude that BigInteger(int, byte[]) expects.
    // bits[2] fills indices 0-3 and bits[0] fills 8-11, with byte 0 of each word at the low end of
    // its group.
    arrByteText[11] = sub0[0];
    arrByteText[10] = sub0[1];
    arrByteText[9] = sub0[2];
    arrByteText[8] = sub0[3];

    arrByteText[7] = sub1[0];
    arrByteText[6] = sub1[1];
    arrByteText[5] = sub1[2];
    arrByteText[4] = sub1[3];

    arrByteText[3] = sub2[0];
    arrByteText[2] = sub2[1];
    arrByteText[1] = sub2[2];
    arrByteText[0] = sub2[3];

    // A 12-byte magnitude is at most 2^96 − 1, which equals MaxValue, so the result stays in
    // range. A set sign with a zero magnitude yields plain zero.
    BigInteger b = new BigInteger(sign == 0 ? 1 : -1, arrByteText);
    this.value = new BigDecimal(b, scale);
  }

  /**
   * Does the reverse of the int[] constructor. It works on the absolute value and raises a
   * negative scale to 0, so 1E+2 is stored as unscaled 100 at scale 0.
   */
  public static int[] toBits(Decimal value) {

    int[] bits = new int[4];
    byte[] byteHi = null;
    boolean isNegative = false;
    int decScale = 0;

    byte[] buffer = new byte[12];
    byte[] subbuff0; // for bits[2]
    byte[] subbuff1; // for bits[1]
    byte[] subbuff2; // for bits[0]

    Decimal d = value;
    if (Decimal.lessThan(value, Decimal.Zero)) {
      d = Decimal.negate(value);
      isNegative = true;
    }

    BigDecimal num = d.value;
    decScale = num.scale();

    if (decScale < 0) {
      num = num.setScale(0);
      decScale = 0;
    }

    // toByteArray gives two's complement, so a magnitude whose top bit is set gets a leading zero
    // byte. Copying right-aligned and stopping when either array runs out leaves that byte out of
    // a full 12-byte buffer.
    byte[] b = num.unscaledValue().toByteArray();

    int j = b.length - 1;
    for (int i = buffer.length - 1; i >= 0; i--) {
      buffer[i] = b[j--];
      if (j < 0) break;
    }

    // Index 0 carries the sign flag and index 1 the scale; the other two bytes stay zero.
    byteHi = new byte[4];

    if (decScale > 0) {
      byteHi[1] = (byte) decScale;
    }

    if (isNegative) {
      byteHi[0] = -128;
    }

    subbuff0 = new byte[4];
    subbuff1 = new byte[4];
    subbuff2 = new byte[4];

    // subbuff2 takes the lowest four buffer bytes and becomes bits[0], so the words come out low
    // word first.
    subbuff2[3] = buffer[11];
    subbuff2[2] = buffer[10];
    subbuff2[1] = buffer[9];
    subbuff2[0] = buffer[8];

    subbuff1[3] = buffer[7];
    subbuff1[2] = buffer[6];
    subbuff1[1] = buffer[5];
    subbuff1[0] = buffer[4];

    subbuff0[3] = buffer[3];
    subbuff0[2] = buffer[2];
    subbuff0[1] = buffer[1];
    subbuff0[0] = buffer[0];


    bits[0] = ByteOrderConverter.toInt32(subbuff2, 0, false);
    bits[1] = ByteOrderConverter.toInt32(subbuff1, 0, false);
    bits[2] = ByteOrderConverter.toInt32(subbuff0, 0, false);
    bits[3] = ByteOrderConverter.toInt32(byteHi, 0, false);

    return bits;
  }

  /**
   * Drops trailing zeros one place at a time while the plain string contains a '.', e.g. 1.2500
   * becomes 1.25. setScale without rounding is exact because only a '0' digit is removed.
   */
  public static Decimal normalize(Decimal d) {
    String strFraction;
    BigDecimal num = d.value;
    strFraction = num.toPlainString();
    String decimalSeparator = ".";
    // Stops once the '.' disappears at scale 0, so 1.000 becomes 1 while 100 stays 100.
    while (strFraction.endsWith("0") && strFraction.indexOf(decimalSeparator) != -1) {
      int newScale = num.scale() - 1;
      num = num.setScale(newScale);
      strFraction = num.toPlainString();
    }
    return new Decimal(num);
  }

  /**
   * Compares by value, so 0.00 also counts as zero.
   */
  public boolean isZero() {
    return this.equalsValue(Decimal.Zero);
  }

  public static Decimal negate(Decimal d) {
    // Cannot overflow, because MinValue is exactly -MaxValue.
    return new Decimal(d.value.negate());
  }

  public static Decimal add(Decimal x, Decimal y) {
    // A null operand gives null instead of an exception. A sum beyond the range, such as MaxValue
    // plus One, throws OverflowException2 from the constructor behind fromBigDecimal.
    if (x == null || y == null) return null;
    BigDecimal r = x.value.add(y.value);
    return Decimal.fromBigDecimal(r);
  }

  public static Decimal subtract(Decimal x, Decimal y) {
    if (x == null || y == null) return null;
    BigDecimal r = x.value.subtract(y.value);
    return Decimal.fromBigDecimal(r);
  }

  @Override
  public int hashCode() {
    // Stripping trailing zeros gives 1.0 and 1.00 the same hash, which matches equals, since
    // equals compares with compareTo.
    return this.value.stripTrailingZeros().hashCode();
  }

  public static Decimal plus(Decimal x, Decimal y) {
    return Decimal.add(x, y);
  }

  /**
   * Returns a new value and leaves the argument unchanged.
   */
  public static Decimal increment(Decimal d) {
    // The sum goes through fromBigDecimal, so incrementing MaxValue throws OverflowException2.
    return Decimal.fromBigDecimal(d.value.add(BigDecimal.ONE));
  }

  public static Decimal minus(Decimal x, Decimal y) {
    return Decimal.subtract(x, y);
  }

  public static Decimal multiply(Decimal x, Decimal y) {
    return Decimal.multiplyCore(x, y);
  }

  public static Decimal divide(Decimal x, Decimal y) {
    return Decimal.divideCore(x, y);
  }

  private static long longBits(Decimal d) {
    return d.value.longValue();
  }

  private static long longValue(Decimal d) {
    return d.value.longValue();
  }

  /**
   * longValue drops the fraction toward zero and keeps the low 64 bits, and the cast then keeps
   * the low 32 with no overflow check, so 4294967297 yields 1.
   */
  public static int toInt32(Decimal value) {
    return (int) longValue(value);
  }

  public static long toUInt64(Decimal value) {
    // Values up to 2^64 − 1 return their unsigned bit pattern, so 18446744073709551615 gives -1L.
    return longBits(value) & -1L;
  }

  public static long toInt64(Decimal value) {
    // The range is checked before converting, so only the fraction is lost, truncated toward zero:
    // -7.9 gives -7.
    if (Decimal.greaterThan(value, Decimal.fromInt64(Long.MAX_VALUE))) {
      throw new OverflowException2("Value was either too large or too small for an Int64.");
    } else {
      if (Decimal.lessThan(value, Decimal.fromInt64(Long.MIN_VALUE))) {
        throw new OverflowException2("Value was either too large or too small for an Int64.");
      } else {
        return longValue(value);
      }
    }
  }

  public static float toSingle(Decimal value) {
    return value.value.floatValue();
  }

  public static double toDouble(Decimal value) {
    return value.value.doubleValue();
  }

  public static Decimal fromUByte(byte value) {
    // Masking reads the byte as unsigned, so (byte) -1 gives 255.
    return fromInt32(value & 255);
  }

  public static Decimal fromSByte(byte value) {
    return (Decimal.fromInt32((int) value));
  }

  public static Decimal fromInt16(short value) {
    return (Decimal.fromInt32((int) value));
  }

  public static Decimal fromUInt16(int value) {
    // Keeps the low 16 bits as unsigned, so -1 gives 65535.
    return (Decimal.fromInt32(value & 65535));
  }

  public static Decimal fromChar(char value) {
    // Uses the char's UTF-16 code unit, so 'A' gives 65.
    return (Decimal.fromInt32(value));
  }

  public static Decimal fromInt32Value(int value) {
    return (Decimal.fromInt32(value));
  }

  public static Decimal fromUInt64Value(long value) {
    return fromUInt64(value);
  }

  public static Decimal fromInt64Value(long value) {
    return fromInt64(value);
  }

  public static Decimal fromUInt64Exact2(long value) {
    return (Decimal.fromUInt64Exact(value));
  }

  public static Decimal fromSingleValue(float value) {
    return fromSingle(value);
  }

  public static Decimal fromDoubleValue(double value) {
    return fromDouble(value);
  }

  /**
   * equalsOp returns false when either side is null, so notEquals is true for any null operand,
   * even two nulls.
   */
  public static boolean notEquals(Decimal x, Decimal y) {
    return !Decimal.equalsOp(x, y);
  }

  public static boolean equalsOp(Decimal x, Decimal y) {
    if (x == null || y == null) return false;
    return Decimal.equal(x, y);
  }

  /**
   * Every ordering operator returns false when either side is null, so for a null operand
   * greaterThan and lessOrEqual are both false.
   */
  public static boolean greaterThan(Decimal x, Decimal y) {
    if (x == null || y == null) return false;
    return Decimal.compare(x, y) > 0;
  }

  public static boolean greaterOrEqual(Decimal x, Decimal y) {
    if (x == null || y == null) return false;
    return Decimal.compare(x, y) >= 0;
  }

  public static boolean lessThan(Decimal x, Decimal y) {
    if (x == null || y == null) return false;
    return Decimal.compare(x, y) < 0;
  }

  public static boolean lessOrEqual(Decimal x, Decimal y) {
    if (x == null || y == null) return false;
    return Decimal.compare(x, y) <= 0;
  }

  /**
   * A null argument throws NullPointerException. compareTo ignores scale, so 2.50 equals 2.5, and
   * the toBits check is reached only when compareTo reports a difference.
   */
  public static boolean equal(Decimal x, Decimal y) {
    return (Decimal.compare(x, y) == 0 || Decimal.bitsEqual(x, y));
  }

  private static boolean bitsEqual(Decimal x, Decimal y) {
    int[] xbit = Decimal.toBits(x);
    int[] ybit = Decimal.toBits(y);
    return
      xbit[0] == ybit[0] &&
        xbit[1] == ybit[1] &&
        xbit[2] == ybit[2] &&
        xbit[3] == ybit[3];
  }

  /**
   * Integer, Long and Double arguments are converted and compared by value; any other type, and
   * null, gives false.
   */
  @Override
  public boolean equals(Object o) {
    boolean result = false;

    if (o instanceof Decimal) {
      return Decimal.equal((Decimal) o, this);
    }
    if (o instanceof Integer) {
      Decimal dec = Decimal.fromInt32(TypeConverter.toInt32(o));
      return this.equalsValue(dec);
    }
    if (o instanceof Long) {
      Decimal dec = Decimal.fromInt64(TypeConverter.toInt64(o));
      return this.equalsValue(dec);
    }
    if (o instanceof Double) {
      Decimal dec = Decimal.fromDouble(TypeConverter.toDouble(o));
      return this.equalsValue(dec);
    }
    return result;
  }

  /**
   * ROUND_FLOOR at scale 0 rounds toward negative infinity, so -2.5 gives -3. round builds
   * truncation toward zero on top of this.
   */
  public static Decimal truncate(Decimal d) {
    return new Decimal(d.value.divide(java.math.BigDecimal.valueOf(1), 0, BigDecimal.ROUND_FLOOR));
  }

  // Drops the fractional part toward zero.
  public static Decimal round(Decimal d) {
    // -2.7 is negated to 2.7, floored to 2 and negated back to -2. Zero also takes this second
    // path and stays 0.
    if (Decimal.greaterThan(d, Decimal.Zero))
      return truncate(d);
    return Decimal.negate(truncate(Decimal.negate(d)));
  }

  /**
   * mode must be 0 or 1 and decimals must be in 0..28. The absolute value is rounded and the sign
   * restored afterwards, so ties are handled the same on both sides of zero.
   */
  public static Decimal roundTo(Decimal d, int decimals, short mode) {
    if (mode != 0 && mode != 1) {
      throw new ArgumentException2(StringHelper.concatStrings(new String[]{"The value '",
        EnumDefinitions.getName(MidpointRounding.class, mode),
        "' is not valid for this usage of the type MidpointRounding."}), "mode");
    }
    if (decimals < 0 || decimals > 28) {
      throw new ArgumentOutOfRangeException2("decimals", "[0,28]");
    }
    boolean neg = (d.value.signum() < 0);
    if (neg)
      d = Decimal.negate(d);
    // Take 2.345 with decimals 2. power is 100 and truncated is 2. The fraction 0.345 × 10^28
    // becomes temp, highPrecision becomes 10^26, and the division leaves temp = 34.5, which is the
    // fraction shifted left by decimals places.
    Decimal power = Decimal.fromDouble(MathUtils.pow(10.0, decimals));
    Decimal highPrecision = new Decimal("10000000000000000000000000000");
    Decimal truncated = Decimal.truncate(d);
    Decimal temp = Decimal.truncate(Decimal.multiplyCore(Decimal.minus(d, truncated), highPrecision));
    highPrecision = Decimal.divide(highPrecision, power);
    temp = Decimal.divideCore(temp, highPrecision);
    // MathUtils.round settles the tie. The result is divided by power and added back to the
    // integer part; for example, if 34.5 rounds up, the result is 2 + 35/100 = 2.35.
    temp = MathUtils.round(temp, mode);
    d = Decimal.plus(truncated, Decimal.divideCore(temp, power));
    int roundingMode = (mode == 1)
      ? BigDecimal.ROUND_HALF_UP
      : BigDecimal.ROUND_HALF_EVEN;
    // Fixes the scale at decimals places, so 3 with decimals 2 becomes 3.00. At this point d is
    // the new object from plus, so the caller's instance is not modified.
    d.value = d.value.setScale(decimals, roundingMode);
    if (neg)
      d = Decimal.negate(d);
    return d;
  }

  /**
   * Zero operands return the shared Zero instance. Trailing zeros are stripped and a negative
   * scale is raised back to 0: 1.5 × 2 = 3.0 becomes 3, and 50 × 2 stays 100 instead of 1E+2.
   */
  public static Decimal multiplyCore(Decimal x, Decimal y) {
    if (x == null || y == null) return null;
    if (x.isZero() || y.isZero()) return Decimal.Zero;
    BigDecimal r = x.value.multiply(y.value).stripTrailingZeros();

    if (r.scale() < 0) {
      r = r.setScale(0, BigDecimal.ROUND_HALF_UP);
    }
    return Decimal.fromBigDecimal(r);
  }

  /**
   * y is tested before x, so 0 / 0 throws DivideByZeroException2. Quotients are rounded half-up at
   * 28 places: 1 / 3 gives 0.3333333333333333333333333333, and 10 / 4 gives 2.5 once the zeros are
   * stripped.
   */
  public static Decimal divideCore(Decimal x, Decimal y) {
    if (x == null || y == null) return null;
    if (y.isZero()) throw new DivideByZeroException2();
    if (x.isZero()) return Decimal.Zero;
    BigDecimal r = x.value.divide(y.value, 28, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
    if (r.scale() < 0) {
      r = r.setScale(0, BigDecimal.ROUND_HALF_UP);
    }
    return Decimal.fromBigDecimal(r);
  }

  /**
   * Null arguments throw NullPointerException, so the operators above check for null before
   * calling this.
   */
  public static int compare(Decimal o1, Decimal o2) {
    return o1.value.compareTo(o2.value);
  }

  public int compareValue(Decimal value) {
    return Decimal.compare(this, value);
  }

  public boolean equalsValue(Decimal obj) {
    return Decimal.equal(obj, this);
  }

  public static Decimal parse(String value) {
    return Decimal.parseInternal(value, 111, null);
  }

  public static Decimal parseStyled(String value, int style) {
    return Decimal.parseInternal(value, style, null);
  }

  /**
   * Also goes through parseInternal, so a null string or bad text throws instead of returning
   * null.
   */
  public static Decimal tryParse(String value, IFormatProvider2 provider) {
    return Decimal.parseInternal(value, 111, provider);
  }

  public static Decimal parseInternal(String value,
                                      int style, IFormatProvider2 provider) {
    if (value == null)
      throw new ArgumentNullException2("s");

    // Any style with bit 0x200 set is refused before parsing starts.
    if ((style & 0x200) != 0)
      throw new ArgumentException2("Decimal.TryParse does not accept AllowHexSpecifier", "style");
    // A one-element array serves as the out parameter of tryParseInternal.
    Decimal[] pResult = new Decimal[]{null};
    Decimal.tryParseInternal(value, style, provider, pResult, true);
    return pResult[0];
  }

  static boolean tryParseInternal(String value, int style,
                                  IFormatProvider2 provider,
                                  Decimal[] result,
                                  boolean throwExceptions) {
    // With a null provider, the invariant number format data is used.
    NumberFormatInfo2 info2 = null;
    if (provider == null)
      info2 = NumberFormatInfo2.getInvariant();
    else
      info2 = NumberFormatInfo2.getInstance(provider);
    // NUL characters are removed and the text is trimmed before the style rules run.
    if (StringHelper.contains(value, "\0"))
      value = StringHelper.replaceString(value, "\0", "");
    String strValue = StringHelper.trim(value);

    // Only the exact style values 111, 167, 7 and 383 get pre-processing; any other value goes
    // straight to the separator check below.
    switch (style) {
      case 111:
        // Text wrapped in parentheses is read as negative: the culture's negative sign is put in
        // front of the inner text.
        if ((strValue.startsWith("(")) && (strValue.endsWith(")"))) {
          String s = StringHelper.trim(StringHelper.substring(strValue, 1, strValue.length() - 2));
          strValue = info2.getNegativeSign() + s;
        }
        // Group separators are deleted before BigDecimal sees the text; with ',' as the group
        // separator, '1,234.50' becomes '1234.50'.
        if ((StringHelper.indexOfCulture(strValue, info2.getCurrencyGroupSeparator()) != -1) &&
          info2.getCurrencyGroupSeparator() != info2.getCurrencyDecimalSeparator())
          strValue = StringHelper.replaceString(strValue, info2.getCurrencyGroupSeparator(), "");
        break;
      case 167:
      case 7:
        if ((StringHelper.indexOfCulture(strValue, info2.getCurrencyGroupSeparator()) != -1)) {
          strValue = StringHelper.replaceString(strValue, info2.getCurrencyGroupSeparator(), "");
        }

        break;
      case 383:
        // Removing the currency symbol and trimming first means that a symbol outside a
        // parenthesized amount still leaves '(' at the start.
        if ((StringHelper.indexOfCulture(strValue, info2.getCurrencySymbol()) != -1)) {
          strValue = StringHelper.trim(StringHelper.replaceString(strValue, info2.getCurrencySymbol(), ""));
        }
        if ((strValue.startsWith("(")) && (strValue.endsWith(")"))) {
          String s = StringHelper.trim(StringHelper.substring(strValue, 1, strValue.length() - 2));
          strValue = info2.getNegativeSign() + s;
        }
        if ((StringHelper.indexOfCulture(strValue, info2.getCurrencyGroupSeparator()) != -1)) {
          strValue = StringHelper.replaceString(strValue, info2.getCurrencyGroupSeparator(), "");
        }
        break;
    }
    try {
      // Without bit 0x20, any decimal separator in the text throws FormatException2. With it, the
      // separator is replaced by '.', which BigDecimal requires. Bit 0x100 chooses the number
      // separator over the currency one.
      if ((style & 0x20) == 0) {
        String decimalSeparator = (style & 0x100) != 0
          ? info2.getDecimalSeparator()
          : info2.getCurrencyDecimalSeparator();
        if (StringHelper.contains(strValue, decimalSeparator)) {
          throw new FormatException2();
        }
      } else {
        String decimalSeparator = (style & 0x100) != 0
          ? info2.getDecimalSeparator()
          : info2.getCurrencyDecimalSeparator();
        if ((StringHelper.indexOfCulture(strValue, decimalSeparator) != -1)) {
          strValue = StringHelper.replaceString(strValue, decimalSeparator, ".");
        }
      }
      // Out-of-range text throws OverflowException2, which the catch below does not intercept;
      // only BigDecimal's NumberFormatException becomes FormatException2.
      BigDecimal num = new BigDecimal(strValue);
      if (num.compareTo(Decimal.MaxValue.value) > 0 || num.compareTo(Decimal.MinValue.value) < 0)
        throw new OverflowException2();
      result[0] = Decimal.fromBigDecimal(num);
      return true;
    } catch (NumberFormatException ex) {
      throw new FormatException2(ex.getMessage());
    }

  }

  public static byte toByteChecked(Decimal value) {
    // The range test runs on the unrounded value, so -0.5 and 255.5 both throw. The result is the
    // unsigned value held in a signed byte: 200 comes back as (byte) -56.
    if (!Decimal.greaterThan(value, Decimal.fromInt32(255)) && !Decimal.lessThan(value, Decimal.Zero)) {
      return (byte) (Decimal.round(value).value.byteValue() & 0xff);
    }
    throw new OverflowException2("Value is greater than Byte.MaxValue or less than Byte.MinValue");
  }

  public static double toDoubleValue(Decimal value) {
    return value.value.doubleValue();
  }

  public static short toInt16Checked(Decimal value) {
    // The bounds are inclusive and apply before truncation, so 32767 passes and 32767.5 throws.
    if (!Decimal.greaterThan(value, Decimal.fromInt32(32767)) && !Decimal.lessThan(value, Decimal.fromInt32(-32768))) {
      return Decimal.round(value).value.shortValue();
    }
    throw new OverflowException2("Value is greater than Int16.MaxValue or less than Int16.MinValue");
  }

  public static int toUInt16Checked(Decimal value) {
    if (!Decimal.greaterThan(value, Decimal.fromInt32(65535)) && !Decimal.lessThan(value, Decimal.fromInt32(0))) {
      // Masking shortValue with 0xffff returns the unsigned value as an int, so 40000 stays 40000.
      return Decimal.round(value).value.shortValue() & 0xffff;
    }
    throw new OverflowException2("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
  }

  public static int toInt32Checked(Decimal value) {
    if (!Decimal.greaterThan(value, Decimal.fromInt32(Integer.MAX_VALUE)) && !Decimal.lessThan(value, Decimal.fromInt32(Integer.MIN_VALUE))) {
      return Decimal.round(value).value.intValue();
    }
    throw new OverflowException2("Value is greater than Int32.MaxValue or less than Int32.MinValue");
  }

  public static long toUInt32Checked(Decimal value) {
    if (!Decimal.greaterThan(value, Decimal.fromUInt64(4294967295L)) && !Decimal.lessThan(value, Decimal.fromUInt64(0L))) {
      // intValue keeps the low 32 bits and the mask reads them as unsigned, so 4294967295 comes
      // back as 4294967295L.
      return Decimal.round(value).value.intValue() & 0xffffffffL;
    }
    throw new OverflowException2("Value is greater than Int32.MaxValue or less than Int32.MinValue");
  }

  public static long toInt64Checked(Decimal value) {
    if (!Decimal.greaterThan(value, Decimal.fromInt64(Long.MAX_VALUE)) && !Decimal.lessThan(value, Decimal.fromInt64(Long.MIN_VALUE))) {
      return Decimal.round(value).value.longValue();
    }
    throw new OverflowException2("Value is greater than Int64.MaxValue or less than Int64.MinValue");
  }

  public static long toUInt64Checked(Decimal value) {
    if (!Decimal.greaterThan(value, new Decimal("18446744073709551615")) && !Decimal.lessThan(value, Decimal.fromUInt64Exact(0L))) {
      // longValue keeps the low 64 bits, so values above Long.MAX_VALUE come back as negative
      // longs with the same bit pattern: 18446744073709551615 gives -1L.
      return Decimal.round(value).value.longValue();
    }
    throw new OverflowException2("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
  }

  public static float toSingleValue(Decimal value) {
    return TypeConverter.toSingle(value);
  }

  @Override
  public byte toByte(IFormatProvider2 provider) {
    return TypeConverter.toByte(this);
  }

  @Override
  public char toChar(IFormatProvider2 provider) {
    // Conversion to char is always refused.
    throw new InvalidCastException2();
  }

  @Override
  public Decimal toDecimal(IFormatProvider2 provider) {
    // Returns this instance itself, not a copy.
    return this;
  }

  @Override
  public double toDouble(IFormatProvider2 provider) {
    return TypeConverter.toDouble(this);
  }

  @Override
  public short toInt16(IFormatProvider2 provider) {
    return TypeConverter.toInt16(this);
  }

  @Override
  public int toInt32(IFormatProvider2 provider) {
    return TypeConverter.toInt32(this);
  }

  @Override
  public long toInt64(IFormatProvider2 provider) {
    return TypeConverter.toInt64(this);
  }

  @Override
  public float toSingle(IFormatProvider2 provider) {
    return TypeConverter.toSingle(this);
  }

  @Override
  public boolean toBoolean(IFormatProvider2 provider) {
    return TypeConverter.toBoolean(this);
  }

  @Override
  public long toUInt32(IFormatProvider2 provider) {
    return TypeConverter.toUInt32(this);
  }

  @Override
  public String toString(String f, IFormatProvider2 provider) {
    return NumberFormatting.format(f, this, provider);
  }

  @Override
  public String toString() {
    // Formats with the general 'G' format and a null provider through NumberFormatting.
    return toString("G", null);
  }

  public String toFormattedString(IFormatProvider2 provider) {
    return toString("G", provider);
  }

  public void copyTo(Decimal dst) {
    // Overwrites dst's value with the same BigDecimal reference. BigDecimal is immutable, and the
    // arithmetic here builds new objects, so neither object changes the other later. No range
    // check is applied.
    dst.value = this.value;
  }

  public Decimal copy() {
    Decimal clone = new Decimal();
    this.copyTo(clone);
    return clone;
  }

  @Override
  public Object clone() {
    return this.copy();
  }

  /**
   * Null gives zero. More than 29 significant digits are rounded half-up to 29; then the scale
   * is capped at 28. A value whose digit count equals its scale, such as 0.25, is set to
   * exactly 28 places: 0.2500000000000000000000000000.
   */
  public static Decimal fromBigDecimal(BigDecimal num) {
    if (num == null) return new Decimal();
    // Zero has 1 digit at scale 0, so it takes this branch unchanged. The test scale ≥ digits − 29
    // limits the first rounding to fractional digits, so a 30-digit integer such as 10^29 stays
    // whole and the constructor's range check rejects it.
    if (digitCount(num) > 0 && digitCount(num) != num.scale()) {
      if (digitCount(num) > 29 && num.scale() >= digitCount(num) - 29) {
        // 1.23456789012345678901234567890123 has 33 digits at scale 32, so it is set to scale 29 −
        // (33 − 32) = 28.
        num = num.setScale(29 - (digitCount(num) - num.scale()), BigDecimal.ROUND_HALF_UP);
      }
      if (num.scale() > 28) {
        num = num.setScale(28, BigDecimal.ROUND_HALF_UP);
      }
    }
    else
      num = num.setScale(28,BigDecimal.ROUND_HALF_UP);
    return new Decimal(num);
  }

  @Override
  public Object Clone() {
    return copy();
  }

  @Override
  public void CloneTo(Object dst) {
    // dst must be a Decimal; anything else throws ClassCastException.
    this.copyTo((Decimal) dst);
  }

  @Override
  public int compareTo(Object other) {
    // other must be a non-null Decimal, and the ordering ignores scale.
    return Decimal.compare(this, (Decimal) other);
  }
}
