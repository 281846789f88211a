/*
 * Implements the Japanese calendar by forwarding nearly all date arithmetic, field extraction,
 * validation and conversion to a CalendarsHelper built from the Japanese era table and bound to
 * this instance. The class itself keeps only the supported date range, the inherited two-digit
 * year limit and year checks against the helper's maximum year, so getEras, toDateTime and the
 * rest behave as the helper decides.
 */
package com.belvovio.viewer.internal.c.a.ms.System.Globalization;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.c.a.ms.core.System.Globalization.CalendarUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Globalization.CalendarsHelper;

@SerializableAttribute()
/**
 * <p>
 * Represents the Japanese calendar.
 * </p>
 */
public class JapaneseCalendar extends msCalendar {
	/**
	 * Earliest supported date; the latest is DateTime.MaxValue.
	 */
	static final DateTime _min_date = new DateTime(1868, 9, 8);
	/**
	 * Each instance builds its own helper from the era data, and deepClone gets a new one rather
	 * than sharing it.
	 */
	CalendarsHelper helper = new CalendarsHelper(this, CalendarUtils.getJapaneseEraInfo());

	@Override
	public int getAlgorithmType() {
		return 1;
	}

	@Override
	public int[] getEras() {
		return helper.get_Eras();
	}

	@Override
	public DateTime getMaxSupportedDateTime() {
		// Returns a fresh copy of DateTime.MaxValue on each call, while the minimum is one shared
		// static instance.
		return DateTime.MaxValue.Clone();
	}

	@Override
	public DateTime getMinSupportedDateTime() {
		return _min_date;
	}

	@Override
	public int getTwoDigitYearMax() {
		// The value -1 marks the limit as unset, and the first read stores the default of 99 in
		// the field.
		if (two_digit_max_year == -1) {
			two_digit_max_year = 99;
		}
		return two_digit_max_year;
	}

	@Override
	public void setTwoDigitYearMax(int value) {
		// The read-only check comes before the range check; accepted values run from 99 up to the
		// helper's maximum year, inclusive.
		check_readonly();
		if (value < 99 || value > helper.get_MaxYear()) {
			throw new ArgumentOutOfRangeException("year");
		}
		two_digit_max_year = value;
	}

	@Override
	public DateTime addMonths(DateTime t, int months) {
		return helper.addMonths(t, months);
	}

	@Override
	public DateTime addYears(DateTime t, int years) {
		return helper.addYears(t, years);
	}

	@Override
	public int getDayOfMonth(DateTime t) {
		return helper.getDayOfMonth(t);
	}

	@Override
	public int getDayOfWeek(DateTime t) {
		return helper.getDayOfWeek(t);
	}

	@Override
	public int getDayOfYear(DateTime t) {
		return helper.getDayOfYear(t);
	}

	@Override
	public int getDaysInMonth(int year, int month, int era) {
		return helper.getDaysInMonth(year, month, era);
	}

	@Override
	public int getDaysInYear(int year, int era) {
		return helper.getDaysInYear(year, era);
	}

	@Override
	public int getEra(DateTime t) {
		return helper.getEra(t);
	}

	@Override
	public int getLeapMonth(int year, int era) {
		return helper.getLeapMonth(year, era);
	}

	@Override
	public int getMonth(DateTime t) {
		return helper.getMonth(t);
	}

	@Override
	public int getMonthsInYear(int year, int era) {
		return helper.getMonthsInYear(year, era);
	}

	@Override
	public int getWeekOfYear(DateTime t, int rule, int firstDayOfWeek) {
		return helper.getWeekOfYear(t, rule, firstDayOfWeek);
	}

	@Override
	public int getYear(DateTime t) {
		return helper.getYear(t);
	}

	@Override
	public boolean isLeapDay(int year, int month, int day, int era) {
		return helper.isLeapDay(year, month, day, era);
	}

	@Override
	public boolean isLeapMonth(int year, int month, int era) {
		return helper.isLeapMonth(year, month, era);
	}

	@Override
	public boolean isLeapYear(int year, int era) {
		return helper.isLeapYear(year, era);
	}

	@Override
	boolean isValidYear(int year, int era) {
		return helper.isValidYear(year, era);
	}

	@Override
	public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
		return helper.toDateTime(year, month, day, hour, minute, second, millisecond, era);
	}

	@Override
	public int toFourDigitYear(int year) {
		// No two-digit expansion happens here: any year from 1 to the helper's maximum year comes
		// back unchanged, so 5 stays 5, and anything outside that range throws.
		if (year <= 0) {
			throw new ArgumentOutOfRangeException("year");
		}
		if (year > helper.get_MaxYear()) {
			throw new ArgumentOutOfRangeException("year");
		}
		return year;
	}

	@Override
	public int get_current_era_internal() {
		return 4;
	}

	@Override
	public Object deepClone() {
		JapaneseCalendar ret = new JapaneseCalendar();
		// Only the two-digit year limit is carried over, and reading it here also stores the
		// default 99 on this instance if it was unset.
		ret.setTwoDigitYearMax(getTwoDigitYearMax());

		return ret;
	}

}
