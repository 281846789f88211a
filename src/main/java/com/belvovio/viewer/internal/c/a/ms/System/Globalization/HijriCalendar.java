package com.belvovio.viewer.internal.c.a.ms.System.Globalization;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.c.a.ms.core.System.Globalization.CalendarUtils;

@SerializableAttribute()
/**
 * <p>
 * Represents the Hijri calendar.
 * </p>
 */
public class HijriCalendar extends msCalendar {
	/**
	 * Represents the current era.
	 */
	public static final int HijriEra = 1;
	/**
	 * Cumulative days before each month: odd months have 30 days, even months 29, so month m
	 * starts _months_data[m - 1] days into the year. The last entry, 355, is the length of a leap
	 * year and is never used as a month start.
	 */
	static final int[] _months_data =
	{
		0,
		30,
		59,
		89,
		118,
		148,
		177,
		207,
		236,
		266,
		295,
		325,
		355
	};
	static final DateTime _max_date = DateTime.MaxValue.Clone();
	static final DateTime _min_date = new DateTime(622, 7, 18);
	private int _offset = 0;

	/**
	 * Gets the algorithm type used by the current instance.
	 * 
	 * @return One of the CalendarAlgorithmType values.
	 */
	@Override
	public int getAlgorithmType() {
		return 2;
	}

	/**
	 * @return The eras of this calendar.
	 */
	@Override
	public int[] getEras() {
		return new int[] {
						  HijriEra };
	}

	/**
	 * <p>
	 * This property is used to adjust the proclaimation of Date by at most two days.
	 * </p>
	 *
	 * @return user-defined adjustment to the DateTime ticks. It should be in the range [-2..2].
	 */
	public int get_HijriAdjustment() {
		return _offset;
	}

	/**
	 * <p>
	 * This property is used to adjust the proclaimation of Date by at most two days.
	 * </p>
	 *
	 * @param value the user-defined adjustment to the DateTime ticks. It should be in the range [-2..2].
	 */
	public void set_HijriAdjustment(int value) {
		// The range is checked before check_readonly, so an out-of-range value is reported even on
		// a read-only instance.
		if (value < -2 || value > 2) {
			throw new ArgumentOutOfRangeException("HijriAdjustment");
		}

		check_readonly();
		_offset = value;
	}

	/**
	 * Gets the latest date and time supported by this calendar.
	 */
	@Override
	public DateTime getMaxSupportedDateTime() {
		return _max_date;
	}

	/**
	 * Gets the earliest date and time supported by this calendar.
	 */
	@Override
	public DateTime getMinSupportedDateTime() {
		return _min_date;
	}

	@Override
	public int getTwoDigitYearMax() {
		// -1 means the value was never set; it is replaced by the default 1451 on first read.
		if (two_digit_max_year == -1) {
			two_digit_max_year = 1451;
		}
		return two_digit_max_year;
	}

	@Override
	public void setTwoDigitYearMax(int value) {
		check_readonly();
		// Here the read-only check comes before the range check, the reverse of
		// set_HijriAdjustment.
		if (value < 99 || value > 9666) {
			throw new ArgumentOutOfRangeException("value");
		}
		two_digit_max_year = value;
	}

	/**
	 * <p>
	 * Returns a DateTime that is the given number of months away from the given DateTime.
	 * </p>
	 *
	 * @param x a DateTime to add months to
	 * @param months a Integer
	 *
	 * @return a DateTime
	 */
	@Override
	public DateTime addMonths(DateTime x, int months) {
		// 120000 months is 10000 years; years passed through addYears are limited by this same
		// check.
		if (months < -120000 || months > 120000) {
			throw new ArgumentOutOfRangeException("months");
		}

		int hyear = internal_parse_ticks(x.getTicks(), 0);
		int hmonth = internal_parse_ticks(x.getTicks(), 2);
		int hday = internal_parse_ticks(x.getTicks(), 3);

		// Turns the 1-based month plus the offset into a 0-based month index. For example, month 3
		// plus -5 gives -3.
		months = months - 1;
		months += hmonth; // 1-based

		if (months < 0) {
			// adjust real year/month
			hmonth = 12 + (months + 1) % 12;
			hyear = hyear + (months - 11) / 12;
		} else {
			// Index 13 gives month 2 of the next year.
			hmonth = months % 12 + 1;
			hyear = hyear + months / 12;
		}

		// This also rejects a resulting year outside 1..9666. A day past the end of the target
		// month is clamped, so day 30 moved into a 29-day month becomes 29.
		int daysinmonth = getDaysInMonth(hyear, hmonth);
		if (hday > daysinmonth) {
			hday = daysinmonth;
		}

		long day = internal_absolute_hijri_date(hyear, hmonth, hday); // can throw
		// 864000000000 ticks make one day (86400 s × 10^7). The remainder keeps the original time
		// of day.
		long ticks = day * 864000000000L + x.getTicks() % 864000000000L;
		CalendarUtils.check_ticks(ticks, getMinSupportedDateTime(), getMaxSupportedDateTime());
		return new DateTime(ticks);
	}

	/**
	 * <p>
	 * Returns a DateTime that is the given number of years away from the given DateTime.
	 * </p>
	 *
	 * @param x a DateTime to add years to
	 * @param years a Integer;
	 *
	 * @return a DateTime
	 */
	@Override
	public DateTime addYears(DateTime x, int years) {
		return addMonths(x, years * 12);
	}

	/**
	 * <p>
	 * Gets the day of the month.
	 * </p>
	 *
	 * @param x a DateTime
	 *
	 * @return a Integer
	 */
	@Override
	public int getDayOfMonth(DateTime x) {
		return internal_parse_ticks(x.getTicks(), 3);
	}

	/**
	 * <p>
	 * Gets the day of the week.
	 * </p>
	 *
	 * @param x a DateTime
	 *
	 * @return a DayOfWeek
	 */
	@Override
	public int getDayOfWeek(DateTime x) {
		long ticks = x.getTicks();

		// The tick count is cast to int before % 7. Day 0 maps to 1.
		return (int)(ticks / 864000000000L + 1L) % 7;
	}

	/**
	 * <p>
	 * Gets the day of year of the date selected.
	 * </p>
	 *
	 * @param x a DateTime
	 *
	 * @return a Integer
	 */
	@Override
	public int getDayOfYear(DateTime x) {
		return internal_parse_ticks(x.getTicks(), 1);
	}

	/**
	 * <p>
	 * Gets the number of days in the given month of the year.
	 * </p>
	 *
	 * @param year a int
	 * @param month a int
	 * @param era a int
	 *
	 * @return a int
	 */
	@Override
	public int getDaysInMonth(int year, int month, int era) {
		internal_validate_month(year, month, era);

		if (month == 12) {
			/* في حالة كان فيه سنة كبيسة ضيف يوم */
			return (isLeapYear(year,0))? 30 : 29;
		}

		// Months 1 to 11 alternate 30 and 29 days; only month 12 depends on the leap year.
		return (month % 2 == 1) ? 30 : 29;
	}

	/**
	 * <p>
	 * Returns the number of days in the given year.
	 * </p>
	 *
	 * @return a Integer;
	 */
	@Override
	public int getDaysInYear(int year, int era) {
		internal_validate_year(year, era);

		return !isLeapYear(year,0) ? 354 : 355;
	}

	/**
	 * <p>
	 * Extracts the era of a DateTime in this calendar.
	 * </p>
	 *
	 * @param x a DateTime to extract an era of
	 *
	 * @return a Integer
	 */
	@Override
	public int getEra(DateTime x) {
		internal_validate_ticks(x.getTicks());

		return HijriEra;
	}

	/**
	 * <p>
	 * Gets the leap month of the given year; the Hijri calendar has none, so this is always 0.
	 * </p>
	 *
	 * @param year a int
	 * @param era a era value
	 *
	 * @return a Integer
	 */
	@Override
	public int getLeapMonth(int year, int era) {
		internal_validate_year(year, era);

		return 0;
	}

	/**
	 * <p>
	 * Extracts the month of the year (1..12)
	 * </p>
	 *
	 * @param x a DateTime
	 *
	 * @return a month of the year
	 */
	@Override
	public int getMonth(DateTime x) {
		return internal_parse_ticks(x.getTicks(), 2);
	}

	/**
	 * <p>
	 * Returns the number of months in the selected year, which is always 12.
	 * </p>
	 *
	 * @param year a Integer
	 * @param era a int
	 *
	 * @return a Integer
	 */
	@Override
	public int getMonthsInYear(int year, int era) {
		internal_validate_year(year, era);

		return 12;
	}

	/**
	 * <p>
	 * Extracts the year in the DateTime selected.
	 * </p>
	 *
	 * @param x a DateTime
	 *
	 * @return a Integer
	 */
	@Override
	public int getYear(DateTime x) {
		return internal_parse_ticks(x.getTicks(), 0);
	}

	/**
	 * <p>
	 * Checks if the date selected is a leap day in the selected era.
	 * </p>
	 *
	 * @param year a int
	 * @param month a int
	 * @param day a int
	 * @param era a int
	 *
	 * @return a boolean
	 */
	@Override
	public boolean isLeapDay(int year, int month, int day, int era) {
		int daysinmonth = getDaysInMonth(year, month, era);
		if (day < 1 || day > daysinmonth) {
			throw new ArgumentOutOfRangeException("day");
		}

		// The only leap day is day 30 of month 12 in a leap year.
		return isLeapYear(year,era) && month == 12 && day == 30;
	}

	/**
	 * <p>
	 * Checks if the month selected is a leap month.
	 * </p>
	 *
	 * @param year a Integer
	 * @param month a Integer
	 * @param era a Integer
	 *
	 * @return a Boolean
	 */
	@Override
	public boolean isLeapMonth(int year, int month, int era) {
		internal_validate_month(year, month, era);

		return false;
	}

	/**
	 * <p>
	 * Checks if the year selected is a leap year of the 30-year cycle.
	 * </p>
	 *
	 * @param year a int
	 * @param era a int
	 *
	 * @return a boolean
	 */
	@Override
	public boolean isLeapYear(int year, int era) {
		internal_validate_year(year, era);

		// Because 11 and 30 are coprime, every residue occurs once in each 30-year cycle, so 11
		// years in 30 are leap. That gives 19 × 354 + 11 × 355 = 10631 days. Year 2 gives 36 % 30
		// = 6, so it is leap; year 1 gives 25, so it is not.
		return ((11 * year + 14) % 30) < 11;
	}

	/**
	 * <p>
	 * Transforms a given date to a DateTime.
	 * </p>
	 *
	 * @param year a int
	 * @param month a int
	 * @param day a int
	 * @param h a int
	 * @param m a int
	 * @param s a int
	 * @param ms a int
	 * @param era a int
	 *
	 * @return a DateTime
	 */
	@Override
	public DateTime toDateTime(int year, int month, int day, int h, int m, int s, int ms, int era) {
		int daysinmonth = getDaysInMonth(year, month, era);
		if (day < 1 || day > daysinmonth) {
			throw new ArgumentOutOfRangeException("day");
		}

		long date = internal_absolute_hijri_date(year, month, day);
		if (date < 0) {
			throw new ArgumentOutOfRangeException(null);
		}

		return new DateTime(date * 864000000000L + msCalendar.timeToTicks(h, m, s, ms));
	}

	/**
	 * <p>
	 * Transforms a two-digit year in a four-digit year.
	 * </p>
	 *
	 * @param year a int
	 *
	 * @return a Integer number
	 */
	@Override
	public int toFourDigitYear(int year) {
		// Years 100..9666 are returned unchanged. Anything below 100, including negatives, goes to
		// the base two-digit mapping.
		if (year < 100) {
			return super.toFourDigitYear(year);
		}

		if (year > 9666) {
			throw new ArgumentOutOfRangeException("year");
		}

		return year;
	}

	/**
	 * <p>
	 * Gets the current era.
	 * </p>
	 *
	 * @return The current era.
	 */
	@Override
	public int get_current_era_internal() {
		return HijriEra;
	}

	/**
	 * <p>
	 * Creates a new object with the data equal to this one..
	 * </p>
	 *
	 * @return a object.
	 */
	@Override
	public Object deepClone() {
		HijriCalendar c = new HijriCalendar();

		// Only the adjustment and the two-digit maximum are copied. The getter fills in the 1451
		// default first, so the clone stores an explicit value.
		c.set_HijriAdjustment(get_HijriAdjustment());
		c.setTwoDigitYearMax(getTwoDigitYearMax());

		return c;
	}

	private static void internal_validate_era(int era) {
		// Era 0 is accepted as the current era; the internal isLeapYear(year, 0) calls depend on
		// this.
		if (era != 0 && era != HijriEra) {
			throw new ArgumentOutOfRangeException("era");
		}
	}

	private static void internal_validate_ticks(long ticks) {
		if (ticks < _min_date.getTicks() || ticks > _max_date.getTicks()) {
			throw new ArgumentOutOfRangeException("time");
		}
	}

	private static void internal_validate_month(int year, int month, int era) {
		internal_validate_year(year, era);

		// In the last supported year, only months 1 to 4 are accepted.
		if (year == 9666 && month > 4) {
			throw new ArgumentOutOfRangeException("month");
		}
		if (month < 1 || month > 12) {
			throw new ArgumentOutOfRangeException("month");
		}
	}

	private static void internal_validate_year(int year, int era) {
		internal_validate_era(era);

		if (year < 1 || year > 9666) {
			throw new ArgumentOutOfRangeException("year");
		}
	}

	/* day number of the first day of Hijri year hy - 1  1-based */
	private long internal_days_to_hijri_year(int hijri_year) {

		// 30 hijri years is 10631 days
		long ndays;
		// hy30 is the first year of the 30-year cycle, counted from year 1. Year 45 gives 30, so
		// the base is 10631 + 227013, and the loop adds years 14 down to 1. The loop uses the
		// cycle-relative y because the leap rule repeats every 30 years. Since hy30 is a multiple
		// of 30, the division is exact.
		int hy30 = ((hijri_year - 1) / 30) * 30;
		ndays = (long)((hy30 * 10631L) / 30L) + 227013L;

		for (int y = hijri_year - hy30 - 1; y > 0; --y) {
			ndays += 354 + (isLeapYear(y,0) ? 1 : 0);
		}

		return ndays;
	}

	private long internal_absolute_hijri_date(int year, int month, int day) {
		long m = internal_days_to_hijri_year(year);
		// The adjustment is subtracted here and added back in internal_parse_ticks, so the two
		// stay inverse.
		return (m + (int)_months_data[month - 1]) + (long)day - 1 - get_HijriAdjustment();
	}

	private int internal_parse_ticks(long ticks, int part) {
		internal_validate_ticks(ticks);

		ticks /= 864000000000L; // convert to days
		// The +1 makes day-of-year 1-based: ticks - start of year then equals month offset + day.
		ticks = ticks + 1 + (long)get_HijriAdjustment();

		// This estimate from the mean year length can be off by one year; the branches below
		// correct it.
		int hyear = (int)(((ticks - 227013L) * 30L) / 10631L) + 1;

		long hmonth = internal_days_to_hijri_year(hyear);
		long hmonth_days = getDaysInYear(hyear,0);
		if (ticks < hmonth) {
			hmonth -= hmonth_days;
			hyear--;
		} else {
			// The start day itself would be day 0 of the year, so it belongs to the last day of
			// the previous year.
			if (ticks == hmonth) {
				hyear--;
				hmonth -= getDaysInYear(hyear,0);
			} else {
				// is the solution greater than the year?
				if (ticks > hmonth + hmonth_days) {
					hyear++;
					hmonth += hmonth_days;
				}
			}
		}

		// part codes: 0 is the year, 1 the day of year, 2 the month, 3 the day of month. Any other
		// value throws.
		if (part == 0) {
			return hyear;
		}
		int i = 1;
		long ndays = ticks - hmonth;
		if (part == 1) {
			return (int)ndays;
		}

		// Stops at the first month starting at or after ndays, then steps back one. ndays 31 gives
		// month 2, day 1; ndays 30 gives month 1, day 30. The i <= 12 guard stops day 355 at month
		// 12, day 30.
		while (i <= 12 && ndays > (int)_months_data[i - 1]) {
			++i;
		}
		--i;
		if (part == 2) {
			return i;
		}
		ndays = ndays - (int)_months_data[i - 1];
		if (part == 3) {
			return (int)ndays;
		}
		throw new InvalidOperationException("InvalidOperation_DateTimeParsing");
	}
}
