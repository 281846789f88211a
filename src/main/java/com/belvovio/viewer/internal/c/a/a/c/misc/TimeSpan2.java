package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.shared.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.OverflowException2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Value type representing a time interval (time span). Works on ticks in
 * precision of 100 ns.
 * 
 */
@ArrayMarker
public class TimeSpan2 extends TypedBase implements Comparable
{
	/**
	 * Maximum {@link TimeSpan2} can represent.
	 *
	 */
	public static TimeSpan2 MaxValue = new TimeSpan2(Long.MAX_VALUE);

	/**
	 * Minimum {@link TimeSpan2} can represent.
	 *
	 */
	public static TimeSpan2 MinValue = new TimeSpan2(Long.MIN_VALUE);

	/**
	 * Zero-valued {@link TimeSpan2}.
	 *
	 */
	public static TimeSpan2 Zero = new TimeSpan2(0L);

	// Shouldn't be possible to modify this value.
	private static final Set<TimeSpan2> readOnlyValues = Collections.newSetFromMap(new IdentityHashMap<TimeSpan2, Boolean>());

	/**
	 * Constants are registered by identity, so copyTo refuses to overwrite these shared instances
	 * yet accepts any other span with equal ticks.
	 */
	static
	{
		readOnlyValues.addAll(Arrays.asList(MaxValue, MinValue, Zero));
	}

	/**
	 * Constructs new timespan of the value 0
	 */
	public TimeSpan2()
	{
	}

	/**
	 * Constructs new timespan from given number of ticks.
	 * 
	 * @param ticks Time interval expressed in ticks.
	 */
	public TimeSpan2(long ticks)
	{
		this.ticks = ticks;
	}

	/**
	 * Constructs new timespan from hours, minutes, seconds components.
	 * 
	 * @param hours {@link #getHours()} component.
	 * @param minutes {@link #getMinutes()} component.
	 * @param seconds {@link #getSeconds()} component.
	 */
	public TimeSpan2(int hours, int minutes, int seconds)
	{
		long[] ticksOut = new long[] { ticks };
		tryCalculateTicks(0, hours, minutes, seconds, 0, true, ticksOut);
		this.ticks = ticksOut[0];
	}

	/**
	 * Tries to calculate ticks according to the parameters, checking for
	 * overflow.
	 * 
	 * @param days Days of the interval
	 * @param hours Hours of the interval
	 * @param minutes Minutes of the interval
	 * @param seconds Seconds of the interval
	 * @param milliseconds Milliseconds of the interval
	 * @param result Out parameter where the ticks are saved
	 * @return True if calculated ticks don't overflow, false otherwise
	 */
	/* package-private */static boolean tryCalculateTicks(int days, int hours, int minutes, int seconds, int milliseconds, boolean throwOnOverflow,
		long[] result)
	{
		// 10000 ticks per millisecond; e.g. 1 h 1 s is 3601000 ms, 36010000000 ticks.
		long secTicks = ((((long) hours * 3600 + (long) minutes * 60 + seconds) * 1000L) + milliseconds) * 10000L;

		boolean overflow;
		// Cleared first so a false return leaves 0 in result.
		result[0] = 0;
		if (days > 0)
		{
			// 864000000000 ticks per day (86400 s times 10^7). Overflow shows as the sum moving
			// the wrong way or crossing zero.
			long dayTicks = days * 864000000000L;

			if (secTicks < 0)
			{
				long oldSecTicks = secTicks;
				secTicks += dayTicks;

				overflow = (oldSecTicks > secTicks);
			}
			else
			{
				secTicks += dayTicks;
				overflow = (secTicks < 0);
			}
		}
		else if (days < 0)
		{
			long dayTicks = days * 864000000000L;

			if (secTicks <= 0)
			{
				secTicks += dayTicks;
				overflow = (secTicks > 0);
			}
			else
			{
				long oldSecTicks = secTicks;
				secTicks += dayTicks;
				overflow = (secTicks > oldSecTicks);
			}
		}
		else
		{
			overflow = false;
		}

		if (overflow)
		{
			if (throwOnOverflow)
			{
				throw new ArgumentOutOfRangeException("The timespan is too big or too small.");
			}
			else
			{
				return false;
			}
		}

		result[0] = secTicks;
		return true;
	}

	/**
	 * Gets number of days in the interval.
	 * 
	 * @return Number of days in the interval.
	 */
	public int getDays()
	{
		// Division truncates toward zero, so for negative spans each component is zero or
		// negative: -90 minutes gives hours -1 and minutes -30.
		return (int) (ticks / 864000000000L);
	}

	/**
	 * Gets number of hours in the [0, 23] range.
	 * 
	 * @return Number of hours in the [0, 23] range.
	 */
	public int getHours()
	{
		// 36000000000 ticks per hour.
		return (int) ((ticks % 864000000000L) / 36000000000L);
	}

	/**
	 * Gets number of minutes in the [0, 59] range.
	 * 
	 * @return Number of minutes in the [0, 59] range.
	 */
	public int getMinutes()
	{
		// 600000000 ticks per minute.
		return (int) ((ticks % 36000000000L) / 600000000L);
	}

	/**
	 * Gets number of seconds in the [0, 59] range.
	 * 
	 * @return Number of seconds in the [0, 59] range.
	 */
	public int getSeconds()
	{
		// 10000000 ticks per second.
		return (int) ((ticks % 600000000L) / 10000000L);
	}

	/**
	 * Gets number of ticks in the interval.
	 * 
	 * @return Number of ticks in the interval.
	 */
	public long getTicks()
	{
		return ticks;
	}

	/**
	 * Gets number of days whole represented by this interval.
	 * 
	 * @return Number of days whole represented by this interval.
	 */
	public double getTotalDays()
	{
		return ticks / 8.64E11;
	}

	/**
	 * Gets number of minutes whole represented by this interval.
	 * 
	 * @return Number of minutes whole represented by this interval.
	 */
	public double getTotalMinutes()
	{
		return ticks / 6.0E8;
	}

	/**
	 * Gets number of seconds whole represented by this interval.
	 * 
	 * @return Number of seconds whole represented by this interval.
	 */
	public double getTotalSeconds()
	{
		return ticks / 1.0E7;
	}

	/**
	 * Compares two {@link TimeSpan2} values
	 * 
	 * @param t1 {@link TimeSpan2} A
	 * @param t2 {@link TimeSpan2} B
	 * @return 0: if A equals B<br />
	 *         -1: if A is smaller than B<br />
	 *         1: if A is greater than B<br />
	 * 
	 */
	public static int compare(TimeSpan2 t1, TimeSpan2 t2)
	{
		// Null arguments throw NullPointerException; isGreaterThan and isLessThan tolerate null.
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
	 * Compares this {@link TimeSpan2} with another one
	 * 
	 * @param value Value to compare with
	 * @return 0: if this = value<br />
	 *         -1: if this &lt; value<br />
	 *         1: if this &gt; value<br />
	 *         1: if value is null<br />
	 * 
	 */
	public int compareToSpan(TimeSpan2 value)
	{
		// Null sorts before any span.
		if (value == null)
		{
			return 1;
		}

		return compare(this.copy(), ((TimeSpan2) value).copy());
	}

	/**
	 * Checks whether an object is a {@link TimeSpan2} of the same value.
	 * 
	 * @param value Object to compare with
	 * @return true if value is a {@link TimeSpan2} with the same ticks,
	 *         false otherwise
	 * 
	 */
	@Override
	public boolean equals(Object value)
	{
		// Also false for null.
		if (!(value instanceof TimeSpan2))
		{
			return false;
		}

		return this.ticks == ((TimeSpan2) value).ticks;
	}

	/**
	 * Checks if two {@link TimeSpan2} values represents the same value.
	 * 
	 * @param t1 {@link TimeSpan2} value A
	 * @param t2 {@link TimeSpan2} value B
	 * @return true iff they are the same, false otherwise
	 */
	public static boolean isEqual(TimeSpan2 t1, TimeSpan2 t2)
	{
		return t1.ticks == t2.ticks;
	}

	/**
	 * Generate a {@link TimeSpan2} from the days represented in a given double
	 * value.
	 * 
	 * @param value a value representing a number of days, with the fraction
	 *        optionally indicating hours, minutes, seconds, and/or ticks.
	 * 
	 * @return {@link TimeSpan2} object corresponding to the given double value.
	 */
	public static TimeSpan2 fromDays(double value)
	{
		return fromScaled(value, 864000000000L);
	}

	/**
	 * Generate a {@link TimeSpan2} from the milliseconds represented in a given
	 * double value.
	 * 
	 * @param value a value representing a number of milliseconds.
	 * 
	 * @return {@link TimeSpan2} object corresponding to the given double value.
	 */
	public static TimeSpan2 fromMilliseconds(double value)
	{
		return fromScaled(value, 10000L);
	}

	/**
	 * Scale the given double value by the given scaler.
	 */
	private static TimeSpan2 fromScaled(double value, long scaler)
	{
		// NaN is rejected separately because it fails every comparison and would pass the range
		// check below.
		if (DoubleHelper.isNaN(value))
		{
			throw new ArgumentException2("Value cannot be NaN.", "value");
		}

		// This compares the unscaled value with the tick limits; the scaled result is checked
		// again below.
		if (DoubleHelper.isNegativeInfinity(value) || DoubleHelper.isPositiveInfinity(value)
			|| value < MinValue.getTicks() || value > MaxValue.getTicks())
		{
			throw new OverflowException2("Outside range [MinValue,MaxValue]");
		}

		// to be .NET compatible, round the input scaled to milliseconds to a
		// whole number first, and then multiply to ticks
		BigDecimal dValue = BigDecimal.valueOf(value * (scaler / 10000L)).setScale(0, RoundingMode.HALF_UP);

		// Whole milliseconds times 10000: fromDays(0.5) gives 43200000 ms, 432000000000 ticks;
		// fromMilliseconds(1.5) rounds half up to 2 ms, 20000 ticks, and -1.5 to -2 ms. The scaler
		// must be a multiple of 10000.
		dValue = dValue.multiply(BigDecimal.valueOf(10000L));

		// Checked in BigDecimal so out-of-range results are reported rather than wrapped by
		// longValue().
		if (dValue.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0 || dValue.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0)
		{
			throw new OverflowException2("Resulting timespan is too big.");
		}

		// otherwise cast to long should be fine
		return new TimeSpan2(dValue.longValue());
	}

	/**
	 * Gets a hash code for the object.
	 * 
	 * @return A hash code of this {@link TimeSpan2} instance.
	 * 
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return Int64Helper.computeHash(ticks);
	}

	/**
	 * Returns this {@link TimeSpan2} with the value negated.
	 * 
	 * @return {@link TimeSpan2} with negated value.
	 */
	public TimeSpan2 negate()
	{
		// -Long.MIN_VALUE overflows back to itself, so MinValue has no negation.
		if (this.ticks == TimeSpan2.MinValue.ticks)
		{
			throw new OverflowException2("This TimeSpan value is MinValue and cannot be negated.");
		}

		return new TimeSpan2(-ticks);
	}

	/**
	 * Parses {@link TimeSpan2} from a string
	 * 
	 * @param s {@link String} to parse
	 * @return Parsed {@link TimeSpan2} object
	 */
	public static TimeSpan2 parse(String s)
	{
		if (s == null)
		{
			throw new ArgumentNullException2("s");
		}

		TimeSpan2 result = new TimeSpan2();

		Parser p = new Parser(s);
		TimeSpan2[] resultOut = new TimeSpan2[] { result };
		// With thrown false every parse failure throws FormatException2 or OverflowException2
		// instead of returning.
		p.parseInto(false, resultOut);
		// parseInto replaces the array slot with a new object, so its ticks are copied back into
		// result.
		resultOut[0].copyTo(result);
		return result;
	}

	private static class Parser
	{
		private String text;
		private int pos;
		/**
		 * 0 for none, 1 for a format error, 2 for a number overflow; only the first error is kept.
		 */
		private int error;
		private int length;

		public Parser(String text)
		{
			this.pos = 0;
			this.text = text;
			this.length = this.text.length();
		}

		public boolean isAtEnd()
		{
			return pos >= length;
		}

		private void skipWhitespace()
		{
			while (!isAtEnd() && CharHelper.isWhiteSpaceAt(text, pos))
			{
				pos++;
			}
		}

		private boolean parseNegative()
		{
			boolean negative = false;
			if (!isAtEnd() && text.charAt(pos) == '-')
			{
				negative = true;
				pos++;
			}
			return negative;
		}

		private int parseNumber(boolean allowEmpty)
		{
			// At end of input an optional number is 0; a non-digit with allowEmpty also gives 0
			// without an error.
			if (allowEmpty && isAtEnd())
			{
				return 0;
			}
			long n = 0;
			int count = 0;
			while (!isAtEnd() && CharHelper.isDigitAt(text, pos))
			{
				// Accumulated in a long so passing Integer.MAX_VALUE is caught before the int
				// cast; the digit causing it is left unconsumed.
				n = n * 10 + text.charAt(pos) - '0';

				if (n > Integer.MAX_VALUE)
				{
					setError(2);
					break;
				}

				pos++;
				count++;
			}
			if (!allowEmpty && count == 0)
			{
				setError(1);
			}
			return (int) n;
		}

		private boolean consumeDot()
		{
			if (isAtEnd())
			{
				return false;
			}
			if (text.charAt(pos) == '.')
			{
				pos++;
				return true;
			}
			return false;
		}

		private void consumeColon(boolean required)
		{
			if (!isAtEnd())
			{
				if (text.charAt(pos) == ':')
				{
					pos++;
				}
				else if (!required)
				{
					setError(1);
				}
			}
		}

		private long parseFraction()
		{
			// Fraction is up to 7 digits; at least one digit is required.
			long value = 0;
			long mag = 1000000;
			boolean found = false;
			// Each digit is worth a tenth of the previous, from 1000000 ticks: ".25" gives 2500000
			// ticks. Digits past the seventh stay unconsumed and fail the trailing check.
			while (mag > 0 && !isAtEnd() && CharHelper.isDigitAt(text, pos))
			{
				value += (text.charAt(pos) - '0') * mag;
				pos++;
				mag /= 10;
				found = true;
			}
			if (!found)
			{
				setError(1);
			}
			return value;
		}

		private void setError(int newError)
		{
			// Only set the first error.
			if (error != 0)
			{
				return;
			}

			error = newError;
		}

		private boolean validateTime(int hour, int min, int sec, boolean thrown)
		{
			// Overflow is tested before format errors, so it wins when both occur. thrown true
			// reports by returning false; thrown false throws.
			if (error == 2 || hour > 23 || min > 59 || sec > 59)
			{
				if (!thrown)
				{
					throw new OverflowException2("Invalid time data.");
				}
				return false;
			}

			if (error == 1)
			{
				if (thrown)
				{
					return false;
				}
				throw new FormatException2("Invalid format for TimeSpan.Parse.");
			}

			return true;
		}

		public boolean parseInto(boolean thrown, TimeSpan2[] resultOut)
		{
			int days = 0;
			int hour = 0;

			// Default value of result in case of error.
			Zero.copyTo(resultOut[0]);

			skipWhitespace();

			// Accepted input: [-][days.]hours:minutes[:seconds][.fraction],
			// or a single number, which is taken as days.
			boolean negative = parseNegative();

			// "1.02:03:04.5" gives days 1, hours 2, minutes 3, seconds 4 and 5000000 fraction
			// ticks; "2:30" gives 2 h 30 min; "10" gives 10 days.
			int num1 = parseNumber(false);
			long fraction = 0;

			if (consumeDot())
			{
				// It is a day.
				days = num1;
				hour = parseNumber(true);
			}
			else if (!isAtEnd())
			{
				// It was not a day or fraction, so it is hours.
				hour = num1;
			}
			else
			{
				// A lone number is a count of days.
				days = num1;
			}

			// The next number is minutes, optionally followed by seconds.
			consumeColon(false);
			int offset = pos;

			int min = parseNumber(true);
			int sec = 0;

			// Seconds are read only if minutes had digits.
			if (offset < pos)
			{
				consumeColon(true);
				sec = parseNumber(true);
			}

			if (consumeDot())
			{
				// It's a fraction!
				fraction = parseFraction();
			}

			skipWhitespace();

			// Anything left after the trailing whitespace is invalid.
			if (!isAtEnd())
			{
				setError(1);
			}

			if (!validateTime(hour, min, sec, thrown))
			{
				return false;
			}

			long[] resultTicks = new long[] { 0 };
			// Components are combined unsigned; the sign is applied afterwards to the whole span,
			// fraction included.
			if (!tryCalculateTicks(days, hour, min, sec, 0, false, resultTicks))
			{
				if (thrown)
				{
					return false;
				}

				throw new OverflowException2();
			}

			BigInteger fractionBI = BigInteger.valueOf(fraction);
			BigInteger totalTicksBI = BigInteger.valueOf(resultTicks[0]);
			BigInteger secTicks = null;

			if (negative)
			{
				// "-0:00:01.5" gives -10000000 - 5000000 = -15000000 ticks.
				secTicks = totalTicksBI.negate().subtract(fractionBI);
			}
			else
			{
				secTicks = totalTicksBI.add(fractionBI);
			}

			// We can get an overflow even with valid timespan parameters
			// once the fraction is added.
			int compareMax = secTicks.compareTo(BigInteger.valueOf(Long.MAX_VALUE));
			int compareMin = secTicks.compareTo(BigInteger.valueOf(Long.MIN_VALUE));
			if (compareMax > 0 || compareMin < 0)
			{
				if (thrown)
				{
					return false;
				}

				throw new OverflowException2();
			}

			long secTicksLong = secTicks.longValue();

			resultOut[0] = new TimeSpan2(secTicksLong);

			return true;

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		TextBuffer sb = new TextBuffer(14);
		// Output is [-][d.]hh:mm:ss[.fffffff] with absolute components, since they carry the sign;
		// 900005000000 ticks gives "1.01:00:00.5000000".
		if (this.ticks < 0)
		{
			sb.appendChar('-');
		}
		if (this.getDays() != 0)
		{
			sb.appendInt(Math.abs(this.getDays()));
			sb.appendChar('.');
		}
		sb.append(Int32Utils.formatInt32(Math.abs(this.getHours()), "D2"));
		sb.appendChar(':');
		sb.append(Int32Utils.formatInt32(Math.abs(this.getMinutes()), "D2"));
		sb.appendChar(':');
		sb.append(Int32Utils.formatInt32(Math.abs(this.getSeconds()), "D2"));
		int frac = (int) Math.abs(this.ticks % 10000000);
		if (frac != 0)
		{
			sb.appendChar('.');
			sb.append(Int32Utils.formatInt32(frac, "D7"));
		}
		return sb.toString();
	}

	/**
	 * Performs '&gt;' comparison, returns false if any of values was
	 * null(Nothing)
	 * 
	 * @param t1 {@link TimeSpan2} A
	 * @param t2 {@link TimeSpan2} B
	 * @return true if A is greater than B, false otherwise
	 */
	public static boolean isGreaterThan(TimeSpan2 t1, TimeSpan2 t2)
	{
		// Null on either side gives false here and in isLessThan, so !isGreaterThan does not imply
		// less-or-equal.
		if (t1 == null || t2 == null)
		{
			return false;
		}
		return t1.ticks > t2.ticks;
	}

	/**
	 * Performs '&lt;' comparison, returns false if any of values was
	 * null(Nothing)
	 * 
	 * @param t1 {@link TimeSpan2} A
	 * @param t2 {@link TimeSpan2} B
	 * @return true if A is lesser than B, false otherwise
	 */
	public static boolean isLessThan(TimeSpan2 t1, TimeSpan2 t2)
	{
		if (t1 == null || t2 == null)
		{
			return false;
		}
		return t1.ticks < t2.ticks;
	}

	/**
	 * Creates a copy of the value into given target, which can't be either
	 * {@link #MinValue}, {@link #MaxValue}, or {@link #Zero}.
	 * 
	 * @param target Target value.
	 */
	public void copyTo(TimeSpan2 target)
	{
		if (readOnlyValues.contains(target))
		{
			throw new InvalidOperationException2("Cannot clone into read-only value");
		}

		target.ticks = this.ticks;
	}

	/**
	 * Returns copy of this value.
	 * 
	 * @return Copy of this value.
	 */
	public TimeSpan2 copy()
	{
		// A fresh instance is never read-only, so copying a constant yields a writable span.
		TimeSpan2 copied = new TimeSpan2();
		this.copyTo(copied);

		return copied;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone()
	{
		return this.copy();
	}

	/**
	 * Replacement for .NET ICloneable.Clone(). Returns a copy of this value.
	 * 
	 * @return Copy of this value.
	 */
	@Override
	public Object Clone()
	{
		return this.copy();
	}

	/**
	 * Changed only by copyTo; equals, hashCode and ordering depend on it alone.
	 */
	private long ticks;
	
	/**
	 * Compares this value with another {@link TimeSpan2}.
	 */
	@Override
	public int compareTo(Object o) {
		// A non-TimeSpan2 argument throws ClassCastException; null compares as smaller.
		return compareToSpan((TimeSpan2)o);
	}
}
