package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.conversion.NumberFormatter;
import com.belvovio.viewer.internal.conversion.NumberParser;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;

import java.math.BigInteger;

/*
 * Helpers that treat long values as unsigned 64-bit integers.
 */
public final class AbstractTextWalker
{
  /* Processes the comparison of two values as unsigned
   * integers.
   *
   * @param value1 the first value
   * @param value2 the second value
   * @return the result of comparing both values as unsigned
   */
  public static int compareUnsigned(long value1, long value2)
  {
    // Both values are widened to 64-bit unsigned first. So compareUnsigned(-1, 1) is positive,
    // because -1 reads as 2^64-1.
    return toUnsignedBigInteger(value1)
        .compareTo(toUnsignedBigInteger(value2));
  }

  /**
   * Compares the value to a specified object that contains a value,
   * and returns an integer that indicates whether the value is less than, equal to, or
   * greater than the specified object.
   *
   * @param value The value to compare.
   * @param valueObj The object to compare the value with.
   * @return A signed number indicating the relative values of the value and the object.
   */
  public static int compareToObject(
      long value, Object valueObj)
  {
    // Any value compares greater than null.
    if (valueObj == null)
    {
      return 1;
    }
    // Only a boxed Long is accepted. Other numeric boxes such as Integer throw even when their
    // value fits.
    if (valueObj.getClass() != Long.class)
    {
      throw new ArgumentException2(
          "Object must be of type Int64");
    }
    return compareUnsigned(
        value,
        ObjectConverter.objectToUInt64(valueObj));
  }

  /**
   * value must have at least one element. value[0] is written only on success, and exceptions
   * other than the two caught here still propagate.
   */
  public static boolean tryParse(String s, int styles,
                                 Converter2 provider, long[] value)
  {
    try
    {
      value[0] = parseLong(s, styles, provider);
      return true;
    }
    catch (InvalidStateException e)
    {
      return false;
    }
    catch (OutOfRangeException e)
    {
      return false;
    }
  }

  public static long parseLong(String s, int styles, Converter2 provider)
  {
    return NumberParser.parse(s, styles, provider);
  }

  /**
   * Formats with the invariant number format info, so the output does not depend on the current
   * locale.
   */
  public static String formatLong(long value, String format)
  {
    return NumberFormatter.format(
        format,
        value,
        NumberFormatInfo2.getReadOnlyInvariant());
  }

  public static String formatLong(long value, String format,
                                  Converter2 provider)
  {
    return NumberFormatter.format(format, value, provider);
  }

  /**
   * Converts a signed long
   * in the range <i>Long.MIN_VALUE</i> to <i>Long.MAX_VALUE</i>
   * to an unsigned representation.
   * @param value the value to be converted
   * @return the value as an unsigned big integer from in the range
   *      0 to 0xffff ffff ffff ffff
   */
  public static BigInteger toUnsignedBigInteger(final long value) {
    BigInteger result;

    if (value >= 0) {
      result = BigInteger.valueOf(value);

    } else {
      // Adds 2^63 to the distance above Long.MIN_VALUE. For -1: MIN_VALUE - (-1) = -(2^63-1),
      // whose abs is 2^63-1, giving 2^64-1. For MIN_VALUE the distance is 0, giving 2^63. The
      // subtraction cannot overflow for negative values.
      result = BigInteger.valueOf(Long.MAX_VALUE)
              .add(BigInteger.ONE)
              .add(BigInteger.valueOf(Long.MIN_VALUE - value).abs());
    }

    return result;
  }
}
