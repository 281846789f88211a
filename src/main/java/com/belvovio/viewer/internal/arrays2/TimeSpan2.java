package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.port.runtime.exceptions.FormatException;
import com.belvovio.viewer.internal.core.port.runtime.exceptions.OverflowException;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Represents a time interval.
 */
@ReflectedAttribute
public class TimeSpan2 extends AbstractValueProvider
                                  implements Comparable
{
	/**
	 * Initializes a new instance of the {@link TimeSpan2} structure to a specified number of ticks.
	 * <code>ticks</code> number of 100-nanosecond intervals that represent the time interval
	 */
	public TimeSpan2(final long ticks)
	{
		this.ticks = ticks;
	}

	/**
	 * Time interval represented by this value
	 */
	private long ticks;

	/**
	 * One tick is 100 ns, so 1 ms is 10,000 ticks and a day is 24 * 3,600 * 10,000,000 =
	 * 864,000,000,000 ticks.
	 */
	private static final long TicksPerDay = 864000000000L;
	private static final long TicksPerHour = 36000000000L;
	private static final long TicksPerMinute = 600000000L;
	private static final long TicksPerSecond = 10000000L;
	private static final long TicksPerMillisecond = 10000L;

	/**
	 * Represents the maximum value of {@link TimeSpan2}. This field is read-only.
	 */
	public static TimeSpan2 MaxValue = new TimeSpan2(Long.MAX_VALUE);

	/**
	 * Represents the minimum value of {@link TimeSpan2}. This field is read-only.
	 */
	public static TimeSpan2 MinValue = new TimeSpan2(Long.MIN_VALUE);

	/**
	 * Represents zero value of {@link TimeSpan2}. This field is read-only.
	 */
	public static TimeSpan2 Zero = new TimeSpan2(0l);

	/**
	 * Initializes a new instance of the {@link TimeSpan2} structure.
	 */
	public TimeSpan2()
	{
	}

	/**
	 * Initializes a new instance of the {@link TimeSpan2} structure to a specified number of hours, minutes, and seconds.
	 *
	 * @param hours   number of hours
	 * @param minutes number of minutes
	 * @param seconds number of seconds
	 */
	public TimeSpan2(int hours, int minutes, int seconds)
	{
		// The current tick count serves only as the initial content of the one-element out array
		// that computeTicks fills.
		long[] result = new long[]{ticks, };
		// Days are 0 here, so the day-overflow checks in computeTicks never fire for this
		// constructor.
		computeTicks(0, hours, minutes, seconds, 0, true, result);
		ticks = result[0];
	}

	/**
	 * Computes the value of the timespan components given and returns true if the operation succeeded.
	 *
	 * @param days         days in the timespan.
	 * @param hours        hours in the timespan.
	 * @param minutes      minutes in the timespan.
	 * @param seconds      seconds in the timespan.
	 * @param milliseconds milliseconds in the timespan.
	 * @param result       result of the operation here.
	 * @param throwOnError flag if throwing exception on error, or none.
	 * @return true if successful, or false on error.
	 */
	static boolean computeTicks(final int days, final int hours, final int minutes, final int seconds, final int milliseconds, final boolean throwOnError, final long[] result)
	{
		// Example: 1 h 2 min 3 s 4 ms gives (3,600 + 120 + 3) * 1,000 + 4 = 3,723,004 ms, which is
		// 37,230,040,000 ticks.
		long totalTicks = (((long) hours * 3600 + (long) minutes * 60 + seconds) * 1000L + milliseconds) * TicksPerMillisecond;
		boolean overflow = false;

		// The result is cleared first, so a failed computation leaves 0 in result[0].
		result[0] = 0l;
		// Adding the days is checked for a change of sign that signals an overflow
		if (days > 0)
		{
			// Adding day ticks can only overflow when both operands have the same sign, so each
			// branch tests for an unexpected change of direction or sign.
			long dayTicks = TicksPerDay * days;
			if (totalTicks < 0)
			{
				long previous = totalTicks;
				totalTicks += dayTicks;
				overflow = previous > totalTicks;
			}
			else
			{
				totalTicks += dayTicks;
				overflow = totalTicks < 0;
			}
		}
		else if (days < 0)
		{
			long dayTicks = TicksPerDay * days;
			if (totalTicks <= 0)
			{
				totalTicks += dayTicks;
				overflow = totalTicks > 0;
			}
			else
			{
				long previous = totalTicks;
				totalTicks += dayTicks;
				overflow = totalTicks > previous;
			}
		}
		// When throwOnError is false the caller sees only false, with result[0] still 0.
		if (overflow)
		{
			if (throwOnError)
			{
				throw new ArgumentOutOfRangeException("The timespan is too big or too small.");
			}
			return false;
		}
		result[0] = totalTicks;
		return true;
	}

	/**
	 * Returns the number of whole days represented by this timespan.
	 *
	 * @return number of whole days.
	 */

	public int getDays()
	{
		// Division truncates toward zero, so a span of -1.5 days (-1,296,000,000,000 ticks) gives
		// -1 day and -12 hours.
		return (int) (ticks / TicksPerDay);
	}

	/**
	 * Gets the hours component of the time interval represented by the instance. The property always ranges from -23 through 23 hours.
	 */
	public int getHours()
	{
		// The remainder keeps the sign of ticks, so every component of a negative span is zero or
		// negative.
		return (int) ((ticks % TicksPerDay) / TicksPerHour);
	}

	/**
	 * Gets the minutes component of the time interval represented by the instance. The property always ranges from -59 through 59 minutes.
	 */
	public int getMinutes()
	{
		return (int) ((ticks % TicksPerHour) / TicksPerMinute);
	}

	/**
	 * Gets the seconds component of the time interval represented by the instance. The property always ranges from -59 through 59 seconds.
	 */
	public int getSeconds()
	{
		return (int) ((ticks % TicksPerMinute) / TicksPerSecond);
	}

	/**
	 * Gets the number of ticks that represent the value of the instance.
	 *
	 * @return     long value initalized with Ticks of the current instance
	 */
	public long getTicks()
	{
		return ticks;
	}

	/**
	 * Gets the total days, computed as the value of the ticks in the timespan converted to days.
	 *
	 * @return Total multiple of days.
	 */
	public double getTotalDays()
	{
		// Floating-point division keeps the fraction, for example 1.5 days rather than the whole
		// day count.
		return (double) ticks / (double) TicksPerDay;
	}

	/**
	 * Gets the total milliseconds, computed as the value of the ticks in the timespan converted to milliseconds.
	 *
	 * @return Total multiple of milliseconds.
	 */
	public double getTotalMilliseconds()
	{
		return ((double) ticks) / ((double) TicksPerMillisecond);
	}

	/**
	 * Gets the total minutes, computed as the value of the ticks in the timespan converted to minutes.
	 *
	 * @return Total multiple of minutes.
	 */
	public double getTotalMinutes()
	{
		return ((double) ticks) / ((double) TicksPerMinute);
	}

	/**
	 * Gets the total seconds, computed as the value of the ticks in the timespan converted to seconds.
	 */
	public double getTotalSeconds()
	{
		return ((double) ticks) / ((double) TicksPerSecond);
	}

	/**
	 * Adds the time interval represented by this instance to the time interval represented by other, and returns the sum.
	 *
	 * @param other an instance of the {@link TimeSpan2} structure
	 * @return an instance of the {@link TimeSpan2} structure.
	 * @throws OverflowException The resulting timespan is too big.
	 */
	public TimeSpan2 add(TimeSpan2 other)
	{
		// The sum is formed in BigInteger, so a total outside the long range is detected instead
		// of wrapping.
		BigInteger sum = BigInteger.valueOf(other.getTicks()).add(BigInteger.valueOf(ticks));
		if (sum.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 || sum.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0)
		{
			throw new OverflowException("Resulting timespan is too big.");
		}
		return new TimeSpan2(sum.longValue());
	}

	/**
	 * Compares two specified time interval and returns an integer that indicates whether the value of the first is shorter than, the same as, or longer than the value of the second.
	 *
	 * @param t1   the first time interval.
	 * @param t2   the second time interval.
	 * @return one of the following values:-1 .t1 is shorter than t20t1 is the same as t21t1 is longer than t2
	 */
	public static int compare(TimeSpan2 t1, TimeSpan2 t2)
	{
		if (t1.ticks < t2.ticks)
		{
			return -1;
		}
		if (t1.ticks > t2.ticks)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Compares two time intervals and returns an integer that indicates whether the value of the first is shorter than, the same as, or longer than the value of the second.
	 *
	 * @param other a TimeSpan object to compare with this instance.
	 * @return one of the following values:-1 .This instance is shorter than the object referenced by value.0This instance is the same as the object referenced by value.1This instance is longer than the object referenced by value.
	 */
	public int compareToSpan(TimeSpan2 other)
	{
		// A null argument counts as smaller than any instance.
		if (other == null)
		{
			return 1;
		}
		// The comparison works on copies, so neither operand is touched.
		return compare(copy(), other.copy());
	}

	/**
	 * Returns a value indicating whether the value of this instance is equal to the value of the specified {@link TimeSpan2}.
	 *
	 * @param other an instance of the {@link TimeSpan2} structure.
	 * @return true if the value of the other parameter is equal to the value of this instance; otherwise, false.
	 */
	public boolean equalsSpan(TimeSpan2 other)
	{
		if (other == null)
		{
			return false;
		}
		return other.ticks == ticks;
	}

	/**
	 * Returns a new {@link TimeSpan2} object whose value is the absolute value of the current {@link TimeSpan2} object.
	 *
	 * @return a new {@link TimeSpan2} object whose value is the absolute value of the current {@link TimeSpan2} object.
	 * @throws OverflowException The value of this TimeSpan is MinValue which cannot be used to duration.
	 */

	public TimeSpan2 abs()
	{
		// The absolute value of Long.MIN_VALUE is 2^63, which exceeds Long.MAX_VALUE, so MinValue
		// is rejected here.
		BigInteger bi = BigInteger.valueOf(ticks).abs();
		if (bi.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 || bi.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0)
		{
			throw new OverflowException("This TimeSpan value is MinValue so you cannot get the duration.");
		}
		return new TimeSpan2(bi.longValue());
	}

	/**
	 * Returns a value indicating whether this instance is equal to a specified object.
	 */
	@Override
	public boolean equals(Object value)
	{
		// instanceof is false for null, so equals(null) returns false.
		if (!(value instanceof TimeSpan2))
		{
			return false;
		}

		TimeSpan2 t = (TimeSpan2) value;
		return ticks == t.ticks;
	}

	/**
	 * Returns a value indicating whether this instance {@link TimeSpan2} structure is equal to the other {@link TimeSpan2} structure.
	 *
	 * @param t1 an instance of the {@link TimeSpan2} structure.
	 * @param t2 another instance of the {@link TimeSpan2} structure.
	 * @return true if the values of t1 and t2 parameters are equal; otherwise, false.
	 */
	public static boolean equalTimeSpans(TimeSpan2 t1, TimeSpan2 t2)
	{
		// Both arguments must be non-null because their fields are read directly.
		return t1.ticks == t2.ticks;
	}

	/**
	 * Returns a {@link TimeSpan2} that represents a specified number of days.
	 *
	 * @param value a number of days.
	 * @return an object that represents value.
	 * @throws OverflowException The value is outside the range of the MinValue.
	 */
	public static TimeSpan2 fromDays(double value)
	{
		return fromDouble(value, TicksPerDay);
	}

	/**
	 * Returns a {@link TimeSpan2} that represents a specified number of hours.
	 *
	 * @param value a number of hours.
	 * @return an object that represents value.
	 * @throws OverflowException The value is outside the range of the MinValue.
	 */
	public static TimeSpan2 fromHours(double value)
	{
		return fromDouble(value, TicksPerHour);
	}

	/**
	 * Returns a {@link TimeSpan2} that represents a specified number of minutes.
	 *
	 * @param value a number of minutes.
	 * @return an object that represents value.
	 */
	public static TimeSpan2 fromMinutes(double value)
	{
		return fromDouble(value, TicksPerMinute);
	}

	/**
	 * Returns a {@link TimeSpan2} that represents a specified number of seconds.
	 *
	 * @param value a number of seconds.
	 * @return an object that represents value.
	 * @throws OverflowException The value is outside the range of the MinValue.
	 */
	public static TimeSpan2 fromSeconds(double value)
	{
		return fromDouble(value, TicksPerSecond);
	}

	/**
	 * Returns a {@link TimeSpan2} that represents a specified number of milliseconds.
	 *
	 * @param value a number of milliseconds.
	 * @return an object that represents value.
	 * @throws OverflowException The value is outside the range of the MinValue.
	 */
	public static TimeSpan2 fromMilliseconds(double value)
	{
		return fromDouble(value, TicksPerMillisecond);
	}

	/**
	 * Returns a {@link TimeSpan2} that represents a specified time, where the specification is in units of ticks.
	 *
	 * @param value   a value of specific time to be transformed to time span.
	 * @param scale   an appropriate value for dedicated timespan requirement.
	 * @return an object that represents value.
	 * @throws ArgumentException Value is NaN.
	 * @throws OverflowException Value is outside the range [MinValue, MaxValue].
	 * @throws OverflowException The resulting timespan is too big.
	 */
	private static TimeSpan2 fromDouble(double value, long scale)
	{
		// NaN has to be rejected first, since it compares false against every bound and would
		// otherwise pass the range test.
		if (DoubleHelper.isNaN(value))
		{
			throw new ArgumentException("Value cannot be NaN.", "value");
		}
		if (DoubleHelper.isNegativeInfinity(value) || DoubleHelper.isInfinite(value) || value < MinValue.getTicks() || value > MaxValue.getTicks())
		{
			throw new OverflowException("Outside range [MinValue,MaxValue]");
		}
		// The value is scaled to milliseconds, rounded half-up, and converted back to ticks, so
		// precision below one millisecond is lost. For example, fromSeconds(1.23456) gives
		// 1,234.56 ms, which rounds to 1,235 ms, or 12,350,000 ticks.
		BigDecimal res = BigDecimal.valueOf(value * (scale / TicksPerMillisecond)).setScale(0, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(TicksPerMillisecond));

		// The rounded product can still fall outside the long range, so it is checked before
		// conversion.
		if (res.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0 || res.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0)
		{
			throw new OverflowException("Resulting timespan is too big.");
		}
		return new TimeSpan2(res.longValue());
	}

	/**
	 * Returns a hash code for this instance.
	 *
	 * @return a 32-bit signed integer hash code.
	 */
	@Override
	public int hashCode()
	{
		return Int64Helper.hashCode(ticks);
	}

	/**
	 * Returns a new {@link TimeSpan2} object whose value is the negated value of this instance.
	 *
	 * @return a new {@link TimeSpan2} object with the same numeric value as this instance, but the opposite sign.
	 * @throws OverflowException The negated value of this instance cannot be represented by a TimeSpan; that is, the value of this instance is {@link #MinValue}.
	 */
	public TimeSpan2 negate()
	{
		// Negating Long.MIN_VALUE wraps back to itself, so this value has no positive counterpart.
		if (ticks == MinValue.ticks)
		{
			throw new OverflowException("This TimeSpan value is MinValue and cannot be negated.");
		}
		return new TimeSpan2(-ticks);
	}

	/**
	 * Converts the string representation of a time interval to its {@link TimeSpan2} equivalent.
	 *
	 * @param s    a string that specifies a time interval to convert.
	 * @return a {@link TimeSpan2} structure equivalent to the time interval specified by <code>s</code>.
	 * @throws ArgumentNullException the value of <code>s</code> is null.
	 * @throws OverflowException Invalid time data, or the time interval is out of range.
	 * @throws FormatException Invalid format for TimeSpan.Parse.
	 */
	public static TimeSpan2 parse(String s)
	{
		if (s == null)
		{
			throw new ArgumentNullException("s");
		}
		TimeSpan2 t = new TimeSpan2();
		Parser parser = new Parser(s);
		// parseInto replaces out[0] with a new instance, and the copy below moves that value into
		// t.
		TimeSpan2[] out = new TimeSpan2[]{t, };
		parser.parseInto(false, out);
		out[0].copyTo(t);
		return t;
	}

	/**
	 * Converts the specified string representation of a time interval to its time span equivalent and returns a value that indicates whether the conversion succeeded.
	 *
	 * @param s    a string that specifies the time interval to convert.
	 * @param r	   TimeSpan [IN|OUT] time span structure to gather the result of the conversion.
	 * @return true if s was converted successfully; otherwise, false.
	 */
	public static boolean tryParse(String s, TimeSpan2[] r)
	{
		// r[0] must already hold an instance, because copyTo writes into it.
		if (s == null)
		{
			Zero.copyTo(r[0]);
			return false;
		}
		Parser parser = new Parser(s);
		// Passing true makes parseInto return false instead of throwing. On success, r[0] is
		// replaced by a new instance.
		return parser.parseInto(true, r);
	}

	/**
	 * Returns a string equivalent of the value of the current {@link TimeSpan2} object.
	 *
	 * @return String converted from the value of the current {@link TimeSpan2} object.
	 */
	@Override
	public String toString()
	{
		MutableString sb = new MutableString(14);

		// The sign is written once and every component is printed as an absolute value. For
		// example, minus 1 day 2 h 3 min 4.5 s prints as "-1.02:03:04.5000000".
		if (ticks < 0)
		{
			sb.appendChar('-');
		}

		// The day part and its '.' are printed only when there is at least one whole day.
		if (getDays() != 0)
		{
			sb.appendInt(Math.abs(getDays()));
			sb.appendChar('.');
		}

		sb.appendString(IntUtils.toStringFormat(Math.abs(getHours()), "D2"));
		sb.appendChar(':');
		sb.appendString(IntUtils.toStringFormat(Math.abs(getMinutes()), "D2"));
		sb.appendChar(':');
		sb.appendString(IntUtils.toStringFormat(Math.abs(getSeconds()), "D2"));

		// The seven fraction digits are the ticks left within the current second.
		int fractPart = (int) Math.abs(ticks % TicksPerSecond);
		if (fractPart != 0)
		{
			sb.appendChar('.');
			sb.appendString(IntUtils.toStringFormat(fractPart, "D7"));
		}
		return sb.toString();
	}

	/**
	 * Adds two specified {@link TimeSpan2} instances.
	 *
	 * @param t1   a time interval.
	 * @param t2   a time interval.
	 * @return An object whose value is the sum of the values of t1 and t2, or null if either is null.
	 * @throws OverflowException The resulting TimeSpan is greater than MaxValue.
	 */
	public static TimeSpan2 sum(TimeSpan2 t1, TimeSpan2 t2)
	{
		// If either argument is null the result is null, not an exception.
		return (t1 == null || t2 == null) ? null : t1.add(t2.copy());
	}

	/**
	 * Returns a value indicating whether a {@link TimeSpan2} structure is equal to the other {@link TimeSpan2} structure.
	 * @param value an instance of the {@link TimeSpan2} structure.
	 * @param other an instance of the {@link TimeSpan2} structure.
	 * @return true if value is equal to the other parameter; otherwise, false.
	 */
	public static boolean equal(TimeSpan2 value, TimeSpan2 other)
	{
		return value.ticks == other.ticks;
	}

	/**
	 * Returns a value indicating whether a {@link TimeSpan2} structure is greater than the other {@link TimeSpan2} structure.
	 * @param t1 an instance of the {@link TimeSpan2} structure.
	 * @param t2 an instance of the {@link TimeSpan2} structure.
	 * @return true if t1 is greater than t2; false if it is not or either is null.
	 */
	public static boolean greaterThan(TimeSpan2 t1, TimeSpan2 t2)
	{
		return (t1 == null || t2 == null) ? false : t1.ticks > t2.ticks;
	}

	/**
	 * Returns a value indicating whether this instance of {@link TimeSpan2} structure is equal to the other {@link TimeSpan2} structure.
	 * @param t1 an instance of the {@link TimeSpan2} structure.
	 * @param t2 an instance of the {@link TimeSpan2} structure.
	 * @return true if this instance is not equal to the other parameter; otherwise, false.
	 */
	public static boolean notEquals(TimeSpan2 t1, TimeSpan2 t2)
	{
		return t1.ticks != t2.ticks;
	}

	/**
	 * Returns a value indicating whether this instance of {@link TimeSpan2} structure is less than the other {@link TimeSpan2} structure.
	 * @param t1 an instance of the {@link TimeSpan2} structure.
	 * @param t2 an instance of the {@link TimeSpan2} structure.
	 * @return true if this instance is less than the other parameter; otherwise, false.
	 */
	public static boolean lessThan(TimeSpan2 t1, TimeSpan2 t2)
	{
		return (t1 == null || t2 == null) ? false : t1.ticks < t2.ticks;
	}

	/**
	 * This overwrites the target's value in place, which is how the out-array methods hand back
	 * results.
	 */
	public void copyTo(TimeSpan2 target)
	{
		target.ticks = this.ticks;
	}

	public TimeSpan2 copy()
	{
		TimeSpan2 temp = new TimeSpan2();
		this.copyTo(temp);
		return temp;
	}

	/**
	 * Accepts [ws][-]digits[.hh][:mm[:ss]][.fraction][ws]. "10" parses as 10 days, "10:30" as 10 h
	 * 30 min, and "1.02:03:04.5" as 1 day 2 h 3 min 4.5 s.
	 */
	private static class Parser
	{
		private String input;
		private int length;
		private int pos = 0;

		/**
		 * Only the first error is kept, because setError ignores later ones.
		 */
		private int error;
		private static final int ERROR_BAD_FORMAT = 1;
		private static final int ERROR_TOO_BIG = 2;

		public Parser(String input)
		{
			this.input = input;
			this.length = input.length();
		}

		public boolean isEnd()
		{
			return pos >= length;
		}

		private void skipWhitespace()
		{
			while (!isEnd() && CharUtils.isWhitespace(input, pos))
			{
				pos++;
			}
		}

		/**
		 * On entry, input[pos] is the char right behind the tentative '-'
		 * @return true if there is a '-'
		 */
		private boolean parseNegative()
		{
			boolean negative = false;
			if (!isEnd() && input.charAt(pos) == '-')
			{
				negative = true;
				pos++;
			}
			return negative;
		}

		/**
		 * @param mustBeFirst true if subsequent parsing of '.' or ':' is
		 * required; false if only consecutive digits are to be parsed
		 * @return the intger value if parsed successfully
		 */
		private int parseInt(boolean mustBeFirst)
		{
			// With mustBeFirst true, missing digits are allowed and yield 0, including at the end
			// of input.
			if (mustBeFirst && isEnd())
			{
				return 0;
			}

			long ret = 0;
			int numDigits = 0;
			while (!isEnd() && CharUtils.isDigit(input, pos))
			{
				ret *= 10;
				ret += input.charAt(pos) - '0';
				// Parsing stops before the digit that exceeds Integer.MAX_VALUE. The leftover
				// digit then fails the end-of-input test, but TOO_BIG stays the recorded error.
				if (ret > Integer.MAX_VALUE)
				{
					setError(ERROR_TOO_BIG);
					break;
				}
				pos++;
				numDigits++;
			}

			// With mustBeFirst false, at least one digit is required.
			if (!mustBeFirst && numDigits == 0)
			{
				setError(ERROR_BAD_FORMAT);
			}

			return (int) ret;
		}

		private boolean consumeDot()
		{
			if (isEnd())
			{
				return false;
			}

			if (input.charAt(pos) == '.')
			{
				pos++;
				return true;
			}
			return false;
		}

		/**
		 * End of input is never an error here. With mustBe true a missing ':' is tolerated; with
		 * false it sets BAD_FORMAT.
		 */
		private void consumeColon(boolean mustBe)
		{
			if (isEnd())
			{
				return;
			}

			if (input.charAt(pos) == ':')
			{
				pos++;
			}
			else
			{
				if (!mustBe)
				{
					setError(ERROR_BAD_FORMAT);
				}
			}
		}

		private long parseFraction()
		{
			long ret = 0;
			// The first fraction digit is worth 1,000,000 ticks (0.1 s), so ".25" gives 2,500,000
			// ticks. Digits past the seventh are left unconsumed and fail the end-of-input test.
			long multiplier = 1000000L;
			int numDigits = 0;
			while (multiplier > 0 && !isEnd() && CharUtils.isDigit(input, pos))
			{
				ret += multiplier * (input.charAt(pos) - '0');
				pos++;
				multiplier /= 10;
				numDigits = 1;
			}

			if (numDigits == 0)
			{
				setError(ERROR_BAD_FORMAT);
			}

			return ret;
		}

		private void setError(int e)
		{
			if (error != 0)
			{
				return;
			}
			error = e;
		}

		/**
		 * If time data is invalid, returns false when <code>raiseExceptions</code> is <code>true</code>,
		 * otherwise throws an exception.
		 */
		private boolean validateTime(int hour, int minute, int second, boolean raiseExceptions)
		{
			// erronous first, then bad format, otherwise success
			if (error == ERROR_TOO_BIG || hour > 23 || minute > 59 || second > 59)
			{
				if (raiseExceptions)
				{
					return false;
				}
				else
				{
					throw new OverflowException("Invalid time data.");
				}
			}
			else if (error == ERROR_BAD_FORMAT)
			{
				if (raiseExceptions)
				{
					return false;
				}
				else
				{
					throw new FormatException("Invalid format for TimeSpan.Parse.");
				}
			}
			else
			{
				return true;
			}
		}

		public boolean parseInto(boolean raiseExceptions, TimeSpan2[] result)
		{
			// The result starts at Zero, so every failure path leaves zero in result[0].
			TimeSpan2.Zero.copyTo(result[0]);

			skipWhitespace();
			boolean negative = parseNegative();
			int day = parseInt(false);
			int hour = 0;
			int minute = 0;
			int second = 0;
			long fraction = 0;

			if (consumeDot())
			{
				// It's for hour, not day
				hour = parseInt(true);
			}
			else
			{
				// A lone number with nothing after it stays as days.
				if (!isEnd())
				{
					// Swap day and hour
					hour = day;
					day = 0;
				}
			}

			// Try parsing minutes and seconds
			consumeColon(false);
			// Seconds are read only if minute digits were actually consumed.
			int posBeforeMinute = pos;
			minute = parseInt(true);
			if (posBeforeMinute < pos)
			{
				consumeColon(true);
				second = parseInt(true);
			}

			if (consumeDot())
			{
				fraction = parseFraction();
			}

			skipWhitespace();

			// Reach end of input without error?
			if (!isEnd())
			{
				// Any trailing character other than whitespace makes the whole input malformed.
				setError(ERROR_BAD_FORMAT);
			}

			// Is time valid?
			if (!validateTime(hour, minute, second, raiseExceptions))
			{
				return false;
			}

			// Do the actual computing
			long totalTicks;
			long[] localResult = new long[]{0L, };
			// Day overflow is reported through the return value here and thrown below unless
			// raiseExceptions is set.
			boolean success = computeTicks(day, hour, minute, second, 0, false, localResult);
			totalTicks = localResult[0];
			if (!success)
			{
				if (raiseExceptions)
				{
					return false;
				}
				throw new OverflowException();
			}

			BigInteger bigFraction = BigInteger.valueOf(fraction);

			// Ready to go, consider result sign
			BigInteger bigTotalTick = BigInteger.valueOf(totalTicks);
			BigInteger bigRet;
			// The sign applies to the whole magnitude, fraction included. For example,
			// "-00:00:01.5" gives -10,000,000 - 5,000,000 = -15,000,000 ticks.
			if (negative)
			{
				bigRet = bigTotalTick.negate().subtract(bigFraction);
			}
			else
			{
				bigRet = bigTotalTick.add(bigFraction);
			}

			// The total is checked in BigInteger before it is narrowed to long.
			if (bigRet.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 ||
					bigRet.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0)
			{
				if (raiseExceptions)
				{
					return false;
				}
				else
				{
					throw new OverflowException();
				}
			}

			long ret = bigRet.longValue();
			// A new instance replaces result[0] rather than updating the caller's object.
			result[0] = new TimeSpan2(ret);
			return true;
		}
	}
		@Override
		public Object clone()
		{
			return this.copy();
		}

		@Override
		public Object Clone()
		{
			return this.copy();
		}

	@Override
  public int compareTo(Object value)
  {
  	// A non-TimeSpan2 argument causes a ClassCastException, while null yields 1.
  	return this.compareToSpan((TimeSpan2)value);
  }		
}
