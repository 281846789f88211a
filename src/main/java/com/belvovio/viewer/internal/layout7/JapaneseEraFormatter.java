package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.layout7.internal.NumeralConverter;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

/**
 * Форматер даты в формате дат японской эры
 */
final class JapaneseEraFormatter extends DateFormatterBase {
	
	/** Информация о японских эрах */
	private static EraInfo[] eras =
	    new EraInfo[] {
	        new EraInfo(
	            new FixedDecimal(2019, 5, 1),
	            "\u4ee4\u548c",
	            "\u4ee4",
	            "R"),
	        new EraInfo(
	            new FixedDecimal(1989, 1, 8),
	            "\u5e73\u6210",
	            "\u5e73",
	            "H"),
	        new EraInfo(
	            new FixedDecimal(1926, 12, 25),
	            "\u662d\u548c",
	            "\u662d",
	            "S"),
	        new EraInfo(
	            new FixedDecimal(1912, 7, 30),
	            "\u5927\u6b63",
	            "\u5927",
	            "T"),
	        new EraInfo(
	            new FixedDecimal(1868, 1, 1),
	            "\u660e\u6cbb",
	            "\u660e",
	            "M"),
	    };

	/** Дата начала самой ранней эры из списка */
	private static FixedDecimal earliestEraStart = eras[eras.length - 1].getStartDate();

	/**
	 * Init new instance of {@link JapaneseEraFormatter} class.
	 */
	JapaneseEraFormatter(FixedDecimal zzzrc) {
		super(zzzrc);
	}

	/**
	 * Возвращает название эры, в которую попадает данная дата.
	 * date - Дата, для которой нужно найти название эры.
	 *   Если для указанной даты нет эры, возвращает пустую строку.
	 */
	static String getEraName(FixedDecimal date) {
		EraInfo era = findEra(date);
		return (era != null) ? era.getName() : "";
	}

	/**
	 * Возвращает аббревиатуру эры, в которую попадает данная дата.
	 * date - Дата, для которой нужно найти аббревиатуру эры.
	 * Если для указанной даты нет эры, возвращает пустую строку.
	 */
	static String getEraAbbreviation(FixedDecimal date) {
		EraInfo era = findEra(date);
		return (era != null) ? era.getAbbreviation() : "";
	}

	/**
	 * Возвращает букву названия эры, в которую попадает данная дата.
	 * date - Дата, для которой нужно найти букву названия эры.
	 * Если для указанной даты нет эры, возвращает пустую строку.
	 */
	static String getEraLetter(FixedDecimal date) {
		EraInfo era = findEra(date);
		return (era != null) ? era.getLetter() : "";
	}

	/**
	 * Возвращает номер года в эре.
	 * count - при значении больше 1 года меньше 10 дополняются ведущим нулём.
	 * fmt, formIndex - если год первый и в fmt начиная с formIndex есть \u5e74,
	 * возвращается \u5143.
	 * Для дат ранее самой ранней эры возвращает пустую строку.
	 */
	static String formatYearNumber(int count, FixedDecimal cal, String fmt,
			int formIndex) {
		int year;
		if (FixedDecimal.greaterThan(earliestEraStart, cal)) {
			return "";
		}

		year = getEraYear(cal);
		// formIndex must lie within fmt. The year-one replacement applies only when the marker
		// character appears from formIndex onward.
		if (year == 1 && fmt.substring(formIndex).contains("\u5e74")) {
			return "\u5143";
		}

		// Example: count 2 and year 7 give "07", count 1 gives "7", and year 12 stays "12".
		boolean needZero = (count > 1 && year < 10);
		return needZero
				? StringUtil.format("0{0}", Integer.valueOf(year))
				: Integer.toString(year);
	}

	/** Номер года в эре */
	@Override
	protected final String formatYearPart(int count, String fmt,
			int formIndex) {
		return formatYearNumber(count, date, fmt, formIndex);
	}

	/**
	 * Часть эры.
	 */
	@Override
	protected final String formatEraPart(int count) {
		String era;
		// For count 1 the era year is converted with NumeralConverter. Dates before every era
		// yield an empty string.
		if (count > 1) {
			era = super.formatEraPart(count);
		} else if (FixedDecimal.lessThanOrEqual(earliestEraStart, date)) {
			int year = getEraYear(date);
			era = NumeralConverter.convert(year);
		} else {
			era = "";
		}
		return era;
	}

	/**
	 * Название дня недели
	 */
	@Override
	protected final String formatWeekdayName() {
		return weekdayCharacter(date);
	}

	/**
	 * Сокращённое название дня недели
	 */
	@Override
	protected final String formatWeekdayAbbreviation() {
		return weekdayCharacter(date);
	}

	/**
	 * Часть дня
	 */
	@Override
	protected final String formatDayPart(int count) {
		return (3 == count) ? weekdayCharacter(date) : super.formatDayPart(count);
	}

	/**
	 * До полудня или после полудня
	 */
	@Override
	protected final String formatDayPeriod() {
		return (date.getHour() < 12) ? "\u5348\u524d" : "\u5348\u5f8c";
	}

    @Override
    protected final int getDayPeriodPosition() {
        return 2;
    }

	/** Ищет в списке информацию об эре, в которую попадает дата, и возвращает её  */
	private static EraInfo findEra(FixedDecimal date) {
		// The list runs newest era first, so the first start date not after the date gives the
		// enclosing era. Reordering would break this. Dates before the earliest era get null.
		for (EraInfo era : eras) {
			if (FixedDecimal.greaterThanOrEqual(date, era.getStartDate())) {
				return era;
			}
		}
		return null;
	}
	
	private static int getEraYear(FixedDecimal date) {
		EraInfo era = findEra(date);
		if (era != null) {
			// The era's start calendar year counts as year 1 even when the era starts mid-year.
			// Example: for a date in 1990, the era starting 1989-01-08 gives year 2.
			return (date.getYear() - era.getStartDate().getYear()) + 1;
		}
		
		// Callers compare against earliestEraStart first, so this is reached only by a direct call
		// with an earlier date.
		throw new IllegalArgumentException("Japanese Era is not defined for the given date.\r\nParameter name: date\r\nParameter value: " + date);
	}

	/** Выбирает условное обозначение дня недели по числу дней от начала недели.  */
	private static String weekdayCharacter(FixedDecimal date) {
		// Days are counted 0 to 6 from the start of the week; any other value gives an empty
		// string.
		switch (date.getDayOfWeek()) {
		case 0:
			return "\u65e5";
		case 1:
			return "\u6708";
		case 2:
			return "\u706b";
		case 3:
			return "\u6c34";
		case 4:
			return "\u6728";
		case 5:
			return "\u91d1";
		case 6:
			return "\u571f";
		default:
			return "";
		}
	}

	/**
	 * Информация об Эре
	 */
	static final class EraInfo {
		private FixedDecimal startDate;
		private String name;
		private String abbreviation;
		private String letter;

		EraInfo(FixedDecimal startDate, String name, String abbreviation, String letter) {
			this.startDate = startDate;
			this.name = name;
			this.abbreviation = abbreviation;
			this.letter = letter;
		}

		final FixedDecimal getStartDate() {
			return startDate;
		}

		final String getName() {
			return name;
		}

		final String getAbbreviation() {
			return abbreviation;
		}

		final String getLetter() {
			return letter;
		}
	}
}
