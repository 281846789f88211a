/*
 * Recognizes locale-dependent tokens in a char array at a given position: decimal, group, date and
 * time separators, currency symbols, a date text, era years, single-char date units, AM/PM
 * designators and month names. The int-returning match methods give the number of chars consumed,
 * 0 meaning no match, while the ParseState methods return null on no match. The locale ID read in
 * the constructor decides whether parseMonthName tries the fixed case-insensitive English keyword
 * table, the names produced by the locale's date formatter, or both. The formatter-built matchers
 * are made once and cached on the instance.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.globalization.DefaultUnits;
import com.belvovio.viewer.internal.util.DateFormatter;

class LocaleTokenParser implements CharScanner {
	private final ReadState formatProvider;

	private final DateTimeFormatInfo culture;

	private final char[] currencyText;

	private final char[] dateText;

	/**
	 * Built on the first parseMonthName call that gets past the keyword step, then reused; index 0
	 * to 11 holds the months in order.
	 */
	private CharReader[] monthNames;

	/**
	 * An entry stays null when the abbreviation is three chars and a prefix of the full name,
	 * since the full-name matcher then covers it.
	 */
	private CharReader[] monthAbbreviations;

	private final boolean allowDayNames;

	private final boolean numericMonths;

	LocaleTokenParser(ReadState formatProvider, DateTimeFormatInfo culture) {
		this.formatProvider = formatProvider;
		this.culture = culture;
		DefaultUnits li = culture.getLocaleInfo();
		this.currencyText = li.getNumberFormat().getCurrencySymbol().toCharArray();
		this.dateText = li.getNumberFormat().getDateText().toCharArray();
		// Locale IDs not listed try the keyword table and then the formatter names; the first
		// group skips the keyword table; the second uses only the keyword table, because
		// parseMonthName returns 0 right after it.
		switch (li.getLcid()) {
		default:
			allowDayNames = true;
			numericMonths = false;
			break;
		case 0x0007:
		case 0x0010:
		case 0x0407:
		case 0x0410:
		case 0x0807:
		case 0x0810:
		case 0x0C07:
		case 0x1007:
		case 0x1407:
			allowDayNames = false;
			numericMonths = false;
			break;
		case 0x0009:
		case 0x0409:
		case 0x0809:
		case 0x0C09:
		case 0x1009:
		case 0x1409:
		case 0x1809:
		case 0x1C09:
		case 0x2009:
		case 0x2409:
		case 0x2809:
		case 0x2C09:
		case 0x3009:
		case 0x3409:
		case 0x4009:
		case 0x4809:
			allowDayNames = true;
			numericMonths = true;
			break;
		}


	}


	@Override
	public int matchDecimalSeparator(char[] input, int pos) {
		// input[pos] is read without a bounds check, so pos must lie inside the array; the same
		// holds for the other single-char matchers.
		return (input[pos] == culture.getDecimalSeparator()) ? 1 : 0;
	}


	@Override
	public int matchGroupSeparator(char[] input, int pos) {
		return (input[pos] == culture.getGroupSeparator()) ? 1 : 0;
	}


	@Override
	public int matchDateText(char[] input, int pos, boolean backwards) {
		// Backwards, pos marks the last char of the candidate and is moved back to its first; a
		// 3-char date text with pos 5 compares input[3..5].
		if (backwards) {
			if ((pos -= dateText.length - 1) < 0) {
				return 0;
			}
		} else if ((pos + dateText.length) > input.length) {
			return 0;
		}
		for (int i = 0; i < dateText.length; i++) {
			if (input[pos + i] != dateText[i]) {
				return 0;
			}
		}
		return dateText.length;
	}


	@Override
	public int matchCurrency(char[] input, int pos, boolean backwards) {
		if (backwards) {
			if (input[pos] == '\u20AC') {
				return 1;
			}
			return 0;
		} else {
			// These fixed single-char symbols are checked before the locale symbol, so '$' returns
			// 1 even when the locale symbol is longer.
			switch (input[pos]) {
			case '$':
			case '\uFFE1':
			case '\uFFE5':
			case '\u20AC':
				return 1;
			default:
				break;
			}
		}
		if ((pos + currencyText.length) > input.length) {
			return 0;
		}
		for (int i = 0; i < currencyText.length; i++) {
			if (input[pos + i] != currencyText[i]) {
				return 0;
			}
		}
		return currencyText.length;
	}


	@Override
	public int matchDateSeparator(char[] input, int pos) {
		int save = pos;
		// Leading spaces count toward the returned length; spaces running to the end of input mean
		// no separator and give 0.
		while (input[pos] == ' ') {
			if (++pos >= input.length) {
				return 0;
			}
		}
		// '/' and '-' are always accepted; any other char must equal the culture's date separator
		// and then falls through to the same path.
		switch (input[pos]) {
		default:
			if (input[pos] != culture.getDateSeparator()) {
				return 0;
			}
			// Fall through.

		case '/':
		case '-':
			break;
		}
		pos++;
		while ((pos < input.length) && (input[pos] == ' ')) {
			pos++;
		}
		// The length covers spaces on both sides: " / 5" from pos 0 skips one space, takes '/',
		// skips one more and returns 3.
		return pos - save;
	}


	@Override
	public int matchTimeSeparator(char[] input, int pos) {
		int save = pos;
		while (input[pos] == ' ') {
			if (++pos >= input.length) {
				return 0;
			}
		}
		// Only the culture's time separator is accepted here, with the same space handling as
		// matchDateSeparator.
		if (input[pos] != culture.getTimeSeparator()) {
			return 0;
		}
		pos++;
		while ((pos < input.length) && (input[pos] == ' ')) {
			pos++;
		}
		return pos - save;
	}


	@Override
	public ParseState parseEraYear(char[] input, int pos) {
		// Two era chars plus at least one digit are needed, so pos + 2 must lie inside the array.
		if (pos + 2 >= input.length) {
			return null;
		} else if ((input[pos] != WorkbookConstants.eraNames[0]) || (input[pos + 1] != WorkbookConstants.eraNames[1])) {
			return null;
		} else {
			pos += 2;
			if ((input[pos] < '0') || (input[pos] > '9')) {
				return null;
			}
			int year = input[pos] - '0';
			ParseState result = new ParseState();
			result.kind = 512;
			result.start = pos;
			pos++;
			while ((pos < input.length) && (input[pos] >= '0') && (input[pos] <= '9')) {
				year = (year * 10) + (input[pos] - '0');
				pos++;
			}
			// The value is the digit run plus 1988, so digits "5" give 1993; start and end bracket
			// the digits only.
			result.value = year + 1988;
			result.end = pos;
			if ((pos < input.length) && (input[pos] == '\u5E74')) {
				result.pattern = "GGGE\"\u5E74\"";
				result.next = pos + 1;
			} else {
				result.pattern = "GGGE";
				result.next = pos;
			}
			return result;
		}
	}


	@Override
	public ParseState parseCjkDateUnit(char[] input, int pos, int flags) {
		// Each recognized char yields a ParseState with only kind and next set; every other char
		// gives null.
		switch (input[pos]) {
		case '\u5E74':
			ParseState result = new ParseState();
			result.kind = 1;
			result.next = pos + 1;
			return result;

		case '\u6708':
			result = new ParseState();
			result.kind = 14;
			result.next = pos + 1;
			return result;

		case '\u65E5':
			result = new ParseState();
			result.kind = 16;
			result.next = pos + 1;
			return result;

		case '\u65F6':
			result = new ParseState();
			result.kind = 32;
			result.next = pos + 1;
			return result;

		case '\u5206':
			result = new ParseState();
			result.kind = 64;
			result.next = pos + 1;
			return result;

		case '\u79D2':
			result = new ParseState();
			result.kind = 128;
			result.next = pos + 1;
			return result;

		}
		return null;
	}


	@Override
	public int parseAmDesignator(char[] input, int i, StringBuilder buffer) {
		// The localized AM string is tried first; on a match the buffer gets the AM and PM names
		// joined by '/' and the AM length is returned.
		if (matchesAt(input, i, WorkbookConstants.amNames)) {
			buffer.append(WorkbookConstants.amNames);
			buffer.append('/');
			buffer.append(WorkbookConstants.pmNames);
			return WorkbookConstants.amNames.length;
		}
		// OR with 0x20 folds 'A' to 'a', so both cases pass.
		if ((input[i] | 0x20) != 'a') {
			return 0;
		}
		// A lone final 'a' or 'A' writes "a/p" or "A/P" and consumes one char.
		if (++i == input.length) {
			buffer.append(input[i - 1]);
			buffer.append('/');
			buffer.append((input[i - 1] == 'A') ? 'P' : 'p');
			return 1;
		}
		switch (input[i]) {
		case 'm':
		case 'M':
			// "am" counts only at the end of input or before a space; each letter keeps its case,
			// so "Am " writes "Am/Pm" and returns 2.
			if ((++i != input.length) && (input[i] != ' ')) {
				return 0;
			}
			buffer.append(input, i - 2, 2);
			buffer.append('/');
			buffer.append((input[i - 2] == 'A') ? 'P' : 'p');
			buffer.append(input[i - 1]);
			return 2;

		// A single letter followed by a space is taken as a one-char designator.
		case ' ':
			buffer.append(input[i - 1]);
			buffer.append('/');
			buffer.append((input[i - 1] == 'A') ? 'P' : 'p');
			return 1;

		default:
			return 0;
		}
	}


	@Override
	public int parsePmDesignator(char[] input, int i, StringBuilder buffer) {
		// Mirrors parseAmDesignator, but the buffer always gets the AM form first: "pm" writes
		// "am/pm" and returns 2.
		if (matchesAt(input, i, WorkbookConstants.pmNames)) {
			buffer.append(WorkbookConstants.amNames);
			buffer.append('/');
			buffer.append(WorkbookConstants.pmNames);
			return WorkbookConstants.pmNames.length;
		}
		if ((input[i] | 0x20) != 'p') {
			return 0;
		}
		if (++i == input.length) {
			buffer.append((input[i - 1] == 'P') ? 'A' : 'a');
			buffer.append('/');
			buffer.append(input[i - 1]);
			return 1;
		}
		switch (input[i]) {
		case 'm':
		case 'M':
			if ((++i != input.length) && (input[i] != ' ')) {
				return 0;
			}
			buffer.append((input[i - 2] == 'P') ? 'A' : 'a');
			buffer.append(input[i - 1]);
			buffer.append('/');
			buffer.append(input, i - 2, 2);
			return 2;

		case ' ':
			buffer.append((input[i - 1] == 'P') ? 'A' : 'a');
			buffer.append('/');
			buffer.append(input[i - 1]);
			return 1;

		default:
			return 0;
		}
	}


	/**
	 * Exact char-by-char comparison; a null search or one running past the end of input is no
	 * match.
	 */
	private boolean matchesAt(char[] input, int pos, char[] search) {
		if (search == null) {
			return false;
		} else if ((pos + search.length) > input.length) {
			return false;
		}
		for (int i = 0; i < search.length; i++) {
			if (input[pos + i] != search[i]) {
				return false;
			}
		}
		return true;
	}


	@Override
	public int parseMonthName(char[] input, int pos) {
		// Every month token is at least three chars, and parseKeyword reads up to pos + 2 without
		// its own check.
		if ((pos + 3) > input.length) {
			return 0;
		}
		if (allowDayNames) {
			int len = parseKeyword(input, pos);
			if (len != 0) {
				return len;
			}
		}
		if (numericMonths) {
			return 0;
		}
		if (monthNames == null) {
			monthNames = new CharReader[12];
			monthAbbreviations = new CharReader[12];
			// Formats one date per month, advancing one month per step, with the locale's long
			// (MMMM) and short (MMM) month patterns.
			CalendarDate d = new CalendarDate(2000, 1, 10);
			DefaultUnits li = culture.getLocaleInfo();
			for (int i = 0; i < 12; i++, d = d.addMonths(1)) {
				String full = DateFormatter.format(d, "MMMM", li);
				monthNames[i] = SearchPatternFactory.createMatcher(full, true);
				String abbrev = DateFormatter.format(d, "MMM", li);
				// An abbreviation that is a three-char prefix of the full name gets no matcher of
				// its own.
				if ((abbrev.length() != 3) || !full.startsWith(abbrev)) {
					monthAbbreviations[i] = SearchPatternFactory.createMatcher(abbrev, true);
				}
			}
		}
		for (int i = 0; i < 12; i++) {
			// Months are tried in order and the first hit wins; a name counts as matched when
			// readChars returns the same count as available().
			int len = monthNames[i].readChars(input, pos);
			if (len == monthNames[i].available()) {
				// The month number goes in bits 28 to 31 and the length below, so March matched
				// over 5 chars gives 0x30000005; from August on the int is negative, so the month
				// is read back with >>> 28.
				return ((i + 1) << 28) | len;
			}
			if (monthAbbreviations[i] != null) {
				len = monthAbbreviations[i].readChars(input, pos);
				if (len == monthAbbreviations[i].available()) {
					return ((i + 1) << 28) | len;
				}
			} else if (len >= 3) {
				return ((i + 1) << 28) | 3;
			}
		}
		return 0;
	}

	/**
	 * Case-insensitive match of English month names, returning month << 28 | length: 3 for the
	 * abbreviation, or the full length when the whole name is present, else 0.
	 */
	private int parseKeyword(char[] input, int pos) {
		switch (input[pos]) {
		case 'J':
		case 'j':
			switch (input[pos + 1]) {
			case 'A':
			case 'a':
				if ((input[pos + 2] | 0x20) != 'n') {
					break;
				} else if (pos + 6 >= input.length) {
					return 0x10000000 | 3;
				} else if ((((input[pos + 3] | 0x20) == 'u') &&
						((input[pos + 4] | 0x20) == 'a')) &&
						((input[pos + 5] | 0x20) == 'r') &&
						((input[pos + 6] | 0x20) == 'y')) {
					return 0x10000000 | 7;
				} else {
					return 0x10000000 | 3;
				}
			case 'U':
			case 'u':
				// The third letter is matched by case labels: 'n' gives June (6) and 'l' gives
				// July (7); a fourth letter 'e' or 'y' extends the length to 4.
				switch (input[pos + 2]) {
				case 'N':
				case 'n':
					if (pos + 3 >= input.length) {
						return 0x60000000 | 3;
					} else if ((input[pos + 3] | 0x20) == 'e') {
						return 0x60000000 | 4;
					} else {
						return 0x60000000 | 3;
					}

				case 'L':
				case 'l':
					if (pos + 3 >= input.length) {
						return 0x70000000 | 3;
					} else if ((input[pos + 3] | 0x20) == 'y') {
						return 0x70000000 | 4;
					} else {
						return 0x70000000 | 3;
					}
				}// switch (input[pos + 2])
				break;

			}// switch (input[pos + 1])
			break;

		case 'F':
		case 'f':
			if (((input[pos + 1] | 0x20) != 'e') ||
					((input[pos + 2] | 0x20) != 'b')) {
				break;
			} else if (pos + 7 >= input.length) {
				return 0x20000000 | 3;
			} else if ((((input[pos + 3] | 0x20) == 'r') &&
					((input[pos + 4] | 0x20) == 'u')) &&
					((input[pos + 5] | 0x20) == 'a') &&
					((input[pos + 6] | 0x20) == 'r') &&
					((input[pos + 7] | 0x20) == 'y')) {
				return 0x20000000 | 8;
			} else {
				return 0x20000000 | 3;
			}
		case 'M':
		case 'm':
			if ((input[pos + 1] | 0x20) == 'a') {
				switch (input[pos + 2]) {
				case 'R':
				case 'r':
					if (pos + 4 >= input.length) {
						return 0x30000000 | 3;
					} else if (((input[pos + 3] | 0x20) == 'c') &&
							((input[pos + 4] | 0x20) == 'h')) {
						return 0x30000000 | 5;
					} else {
						return 0x30000000 | 3;
					}

				// May has no longer form, so it always returns length 3, even inside a longer
				// word.
				case 'Y':
				case 'y':
					return 0x50000000 | 3;

				}// switch (input[pos + 2])

			}
			break;

		case 'A':
		case 'a':
			switch (input[pos + 1]) {
			case 'P':
			case 'p':
				if ((input[pos + 2] | 0x20) != 'r') {
					break;
				} else if (pos + 4 >= input.length) {
					return 0x40000000 | 3;
				} else if (((input[pos + 3] | 0x20) == 'i') &&
						((input[pos + 4] | 0x20) == 'l')) {
					return 0x40000000 | 5;
				} else {
					return 0x40000000 | 3;
				}
			case 'U':
			case 'u':
				if ((input[pos + 2] | 0x20) != 'g') {
					break;
				} else if (pos + 5 >= input.length) {
					return 0x80000000 | 3;
				} else if (((input[pos + 3] | 0x20) == 'u') &&
						((input[pos + 4] | 0x20) == 's') &&
						((input[pos + 5] | 0x20) == 't')) {
					return 0x80000000 | 6;
				} else {
					return 0x80000000 | 3;
				}
			}// switch (input[pos + 1])
			break;

		case 'S':
		case 's':
			if (((input[pos + 1] | 0x20) == 'e') &&
					((input[pos + 2] | 0x20) == 'p')) {
				// September is nine chars, so pos + 8 must lie inside the array; "Sept" alone
				// returns 3.
				if (pos + 8 >= input.length) {
					return 0x90000000 | 3;
				} else if (((((input[pos + 3] | 0x20) == 't') &&
						((input[pos + 4] | 0x20) == 'e')) &&
						((input[pos + 5] | 0x20) == 'm')) &&
						((input[pos + 6] | 0x20) == 'b')) {
					if ((input[pos + 7] | 0x20) == 'e') {
						if ((input[pos + 8] | 0x20) == 'r') {
							return 0x90000000 | 9;
						}
					}
					return 0x90000000 | 3;
				} else {
					return 0x90000000 | 3;
				}
			}
			break;

		case 'O':
		case 'o':
			if (((input[pos + 1] | 0x20) == 'c') &&
					((input[pos + 2] | 0x20) == 't')) {
				if (pos + 6 >= input.length) {
					return 0xA0000000 | 3;
				} else if (((((input[pos + 3] | 0x20) == 'o') &&
						((input[pos + 4] | 0x20) == 'b')) &&
						((input[pos + 5] | 0x20) == 'e')) &&
						((input[pos + 6] | 0x20) == 'r')) {
					return 0xA0000000 | 7;
				} else {
					return 0xA0000000 | 3;
				}
			}
			break;

		case 'N':
		case 'n':
			if (((input[pos + 1] | 0x20) == 'o') &&
					((input[pos + 2] | 0x20) == 'v')) {
				if (pos + 7 >= input.length) {
					return 0xB0000000 | 3;
				} else if (((((input[pos + 3] | 0x20) == 'e') &&
						((input[pos + 4] | 0x20) == 'm')) &&
						((input[pos + 5] | 0x20) == 'b')) &&
						((input[pos + 6] | 0x20) == 'e')) {
					if ((input[pos + 7] | 0x20) == 'r')
						return 0xB0000000 | 8;
				}
				return 0xB0000000 | 3;
			}
			break;

		case 'D':
		case 'd':
			if (((input[pos + 1] | 0x20) == 'e') && ((input[pos + 2] | 0x20) == 'c')) {
				if (pos + 7 >= input.length) {
					return 0xC0000000 | 3;
				} else if (((((input[pos + 3] | 0x20) == 'e') &&
						((input[pos + 4] | 0x20) == 'm')) &&
						((input[pos + 5] | 0x20) == 'b')) &&
						((input[pos + 6] | 0x20) == 'e')) {
					if ((input[pos + 7] | 0x20) == 'r')
						return 0xC0000000 | 8;
				}
				return 0xC0000000 | 3;
			}
			break;

		default:
			break;
		}// switch (input[pos])
		return 0;
	}
}
