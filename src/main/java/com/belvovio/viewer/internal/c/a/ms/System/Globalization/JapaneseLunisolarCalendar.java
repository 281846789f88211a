package com.belvovio.viewer.internal.c.a.ms.System.Globalization;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.ms.core.System.Globalization.CalendarUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Globalization.CalendarsHelper;

/**
 * <p>
 * Represents the Japanese lunisolar calendar.
 * </p>
 */
public class JapaneseLunisolarCalendar extends EastAsianLunisolarCalendar {
	public static final int JapaneseEra = 1;
	/**
	 * The helper is built from the lunisolar era data and handles era and year mapping.
	 */
	CalendarsHelper helper = new CalendarsHelper(this, CalendarUtils.getJapaneseLunisolarEraData());
	static DateTime _min_date;
	static DateTime _max_date;
	static {
		_min_date = new DateTime(1960, 1, 28);
		DateTime tmp = new DateTime(2050, 1, 22, 23, 59, 59, 999);
		// One millisecond is 10000 ticks, so adding 9999 moves the maximum to the last tick of
		// that day.
		_max_date = new DateTime(tmp.getTicks() + 9999L);
	}

	/**
	 * Rows are indexed by Gregorian year - 1960 and columns by month, as read in
	 * internal_get_year.
	 */
	private static final int[][] _years_data = CalendarUtils.getJapaneseYearData();

	/**
	 * Returns the era value for the specified DateTime.
	 * 
	 * @param time The DateTime value to evaluate.
	 * @return The era value that represents time.
	 */
	@Override
	public int getEra(DateTime time) {
		return helper.getEra(time);
	}

	/**
	 * <p>
	 * Returns the array of era values.
	 * </p>
	 * 
	 * @return An array of era values.
	 */
	@Override
	public int[] getEras() {
		return helper.get_Eras();
	}

	/**
	 * <p>
	 * Gets the latest date and time supported by the JapaneseLunisolarCalendar class.
	 * </p>
	 * 
	 * @return The maximum supported date and time.
	 */
	@Override
	public DateTime getMaxSupportedDateTime() {
		return _max_date;
	}

	/**
	 * <p>
	 * Gets the earliest date and time supported by the JapaneseLunisolarCalendar class.
	 * </p>
	 * 
	 * @return The minimum supported date and time.
	 */
	@Override
	public DateTime getMinSupportedDateTime() {
		return _min_date;
	}

	@Override
	public int get_current_era_internal() {
		return 4;
	}

	/**
	 * <p>
	 * Gets the last year of a 100-year range that can be represented by a 2-digit year.
	 * </p>
	 * 
	 * @return The year that is the last year of a 100-year range that can be represented by a 2-digit year.
	 */
	@Override
	public int getTwoDigitYearMax() {
		if (two_digit_max_year == -1) {
			// -1 means the value was never set; the default is 99.
			two_digit_max_year = 99;
		}
		return two_digit_max_year;
	}

	/**
	 * <p>
	 * Creates a new object with the data equal to this one.
	 * </p>
	 * 
	 * @return a object.
	 */
	@Override
	public Object deepClone() {
		JapaneseLunisolarCalendar ret = new JapaneseLunisolarCalendar();
		ret.setTwoDigitYearMax(getTwoDigitYearMax());

		return ret;
	}

	/* package-private */
	@Override
	int internal_get_g_year(int year, int era) {
		return helper.getGregorianYear(year, era);
	}

	/* package-private */
	@Override
	int internal_get_year(int year, DateTime time) {
		return helper.getYear(year, time);
	}

	/* package-private */
	@Override
	int internal_get_year(int year, int month) {
		// These bounds match internal_get_min_year and internal_get_max_year and keep the row
		// index inside _years_data. The month is not checked here.
		if (year < 1960 || year > 2049) {
			throw new ArgumentOutOfRangeException("year");
		}
		return _years_data[year - 1960][month];
	}

	/* package-private */
	@Override
	int internal_get_max_year() {
		return 2049;
	}

	/* package-private */
	@Override
	DateTime internal_get_max_date() {
		return _max_date;
	}

	/* package-private */
	@Override
	int internal_get_min_year() {
		return 1960;
	}

	/* package-private */
	@Override
	DateTime internal_get_min_date() {
		return _min_date;
	}

}
