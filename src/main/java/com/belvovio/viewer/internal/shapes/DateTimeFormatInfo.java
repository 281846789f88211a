/*
 * Derives date, time and number formatting pieces for one locale from the Java short date and
 * medium time patterns, with fixed fallbacks. The constructor does all the work once: it picks a
 * date separator, year, month and day runs, a field order code and two rebuilt date patterns, then
 * a time separator and hour, minute and second runs, and finally stores the number separators and
 * two flags passed in. Every field is final, so an instance does not change after construction;
 * the static helpers only scan pattern strings and share no state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.engine.shapes.system.lang.globalization.DefaultUnits;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class DateTimeFormatInfo {
    private final boolean stripSpaces;
    private final boolean keepEmpty;
    public final DefaultUnits localeInfo;
    public final char dateSeparator;
    public final char timeSeparator;
    public final String yearPattern;
    public final String monthPattern;
    public final String dayPattern;
    /**
     * Built with the locale's date separator and a four-digit year, e.g. dd.MM.yyyy;
     * shortDatePattern has the same field order but always uses '/'.
     */
    public final String dateFormatDash;
    public final String shortDatePattern;
    public final String hourPattern;
    public final String minutePattern;
    public final String secondPattern;
    public final String timePattern;
    public final String fullTimePattern;
    public final char decimalSeparator;
    public final char groupSeparator;
    private final boolean hour12;
    /**
     * Field order code set by the constructor: 2 month-day-year, 3 day-month-year, 4
     * year-month-day, 5 year-day-month, 6 month-year-day, 7 day-year-month.
     */
    public final int dateOrder;
    private final boolean dotCommaDecimal;

    public DateTimeFormatInfo(DefaultUnits localeInfo) {
        // Takes both separators from the locale's number format and turns stripSpaces and
        // keepEmpty off.
        this(localeInfo, decimalSeparatorOf(localeInfo), groupSeparatorOf(localeInfo), false, false);
    }

    public DateTimeFormatInfo(DefaultUnits localeInfo, char decimalSeparator, char groupSeparator, boolean stripSpaces, boolean keepEmpty) {
        this.localeInfo = localeInfo;
        Locale locale = localeInfo.getLocale();
        // This culture id bypasses the Java pattern and uses fixed day-month-year values with '-'
        // in dateFormatDash.
        if (localeInfo.getCultureId() == 16393) {
            this.dateSeparator = '-';
            this.yearPattern = "yyyy";
            this.monthPattern = "MM";
            this.dayPattern = "dd";
            this.dateOrder = 3;
            this.dateFormatDash = "dd-MM-yyyy";
            this.shortDatePattern = "dd/MM/yyyy";
        } else {
            // Style 3 is DateFormat.SHORT, so the pattern read below is the locale's short date
            // form.
            DateFormat dateFormat = DateFormat.getDateInstance(3, locale);
            // A DateFormat that is not a SimpleDateFormat exposes no pattern, so the
            // month-day-year default M/d/yyyy with order 2 is used.
            if (!(dateFormat instanceof SimpleDateFormat)) {
                this.dateSeparator = '/';
                this.yearPattern = "yyyy";
                this.monthPattern = "M";
                this.dayPattern = "d";
                this.dateOrder = 2;
                this.dateFormatDash = "M/d/yyyy";
                this.shortDatePattern = this.dateFormatDash;
            } else {
                String pattern = ((SimpleDateFormat) dateFormat).toPattern();
                // For Chinese locales '-' is turned into '/', so a pattern like yy-M-d is read
                // with '/' as its separator.
                if (isChineseLocale(pattern == null ? locale : locale)) {
                    pattern = pattern.replace('-', '/');
                }

                char separator = findSeparator(pattern, true);
                // No single character sits between two date fields, e.g. a pattern with only one
                // field, so the same M/d/yyyy default applies.
                if (separator == 0) {
                    this.dateSeparator = '/';
                    this.yearPattern = "yyyy";
                    this.monthPattern = "M";
                    this.dayPattern = "d";
                    this.dateOrder = 2;
                    this.dateFormatDash = "M/d/yyyy";
                    this.shortDatePattern = this.dateFormatDash;
                } else {
                    this.dateSeparator = separator;
                    // A pattern without 'y' gets the separator, unless it already ends with one,
                    // and then yyyy, so MM/dd becomes MM/dd/yyyy and d.M. becomes d.M.yyyy; after
                    // this the later indexOf('y') always finds a year.
                    int yearIndex = pattern.indexOf('y');
                    if (yearIndex < 0) {
                        // No year in the pattern: append a four-digit one
                        if (pattern.charAt(pattern.length() - 1) != separator) {
                            pattern = pattern + separator;
                        }

                        pattern = pattern + "yyyy";
                        this.yearPattern = "yyyy";
                    } else {
                        // Counts the run of 'y' from its first position: for M/d/yy the index
                        // starts at 4, the loop stops at 6 with yearLength 2, and yearPattern is
                        // yy.
                        int yearLength = 1;
                        yearIndex++;
                        for (; yearIndex < pattern.length() && pattern.charAt(yearIndex) == 'y'; yearIndex++) {
                            yearLength++;
                        }

                        this.yearPattern = pattern.substring(yearIndex - yearLength, yearIndex);
                    }

                    // Month and day take the first run of their letter, with a single-letter
                    // default when the letter is absent; findRun('M', "dd.MM.yy") gives MM.
                    String run = findRun('M', pattern);
                    if (run == null) {
                        run = "M";
                    }

                    this.monthPattern = run;
                    run = findRun('d', pattern);
                    if (run == null) {
                        run = "d";
                    }

                    this.dayPattern = run;
                    // Branches on the first positions of y, M and d; a letter missing from the
                    // pattern has position -1 and so ranks first. Both built patterns always use
                    // yyyy, not yearPattern. For M/d/yy the positions are y 4, M 0, d 2, so year
                    // follows month, month precedes day and year follows day, giving order 2 and
                    // M/d/yyyy.
                    int yearPos = pattern.indexOf('y');
                    int monthPos = pattern.indexOf('M');
                    int dayPos = pattern.indexOf('d');
                    if (yearPos > monthPos) {
                        if (monthPos > dayPos) {
                            this.dateOrder = 3;
                            // dd.MM.yy ends here with y 6, M 3, d 0, giving dd.MM.yyyy and
                            // dd/MM/yyyy.
                            this.dateFormatDash = new StringBuilder(16).append(this.dayPattern).append(this.dateSeparator)
                                    .append(this.monthPattern).append(this.dateSeparator).append("yyyy").toString();
                            this.shortDatePattern = new StringBuilder(16).append(this.dayPattern).append('/')
                                    .append(this.monthPattern).append("/yyyy").toString();
                        } else if (yearPos > dayPos) {
                            this.dateOrder = 2;
                            this.dateFormatDash = new StringBuilder(16).append(this.monthPattern).append(this.dateSeparator)
                                    .append(this.dayPattern).append(this.dateSeparator).append("yyyy").toString();
                            this.shortDatePattern = new StringBuilder(16).append(this.monthPattern).append('/')
                                    .append(this.dayPattern).append("/yyyy").toString();
                        } else {
                            this.dateOrder = 6;
                            this.dateFormatDash = new StringBuilder(16).append(this.monthPattern).append(this.dateSeparator)
                                    .append("yyyy").append(this.dateSeparator).append(this.dayPattern).toString();
                            this.shortDatePattern = new StringBuilder(16).append(this.monthPattern).append("/yyyy")
                                    .append('/').append(this.dayPattern).toString();
                        }
                    } else if (monthPos < dayPos) {
                        // Year first with month before day, e.g. yyyy-MM-dd, gives order 4.
                        this.dateOrder = 4;
                        this.dateFormatDash = new StringBuilder(16).append("yyyy").append(this.dateSeparator)
                                .append(this.monthPattern).append(this.dateSeparator).append(this.dayPattern).toString();
                        this.shortDatePattern = new StringBuilder(16).append("yyyy").append('/')
                                .append(this.monthPattern).append('/').append(this.dayPattern).toString();
                    } else if (yearPos > dayPos) {
                        this.dateOrder = 7;
                        this.dateFormatDash = new StringBuilder(16).append(this.dayPattern).append(this.dateSeparator)
                                .append("yyyy").append(this.dateSeparator).append(this.monthPattern).toString();
                        this.shortDatePattern = new StringBuilder(16).append(this.dayPattern).append("/yyyy")
                                .append('/').append(this.monthPattern).toString();
                    } else {
                        this.dateOrder = 5;
                        this.dateFormatDash = new StringBuilder(16).append("yyyy").append(this.dateSeparator)
                                .append(this.dayPattern).append(this.dateSeparator).append(this.monthPattern).toString();
                        this.shortDatePattern = new StringBuilder(16).append("yyyy").append('/')
                                .append(this.dayPattern).append('/').append(this.monthPattern).toString();
                    }
                }
            }
        }

        boolean isHour12 = false;
        // Style 2 is DateFormat.MEDIUM; when it is not a SimpleDateFormat, or no separator is
        // found, H:mm:ss and its parts are used.
        DateFormat timeFormat = DateFormat.getTimeInstance(2, locale);
        if (!(timeFormat instanceof SimpleDateFormat)) {
            this.timeSeparator = ':';
            this.hourPattern = "H";
            this.minutePattern = "mm";
            this.secondPattern = "ss";
            this.timePattern = "H:mm:ss";
            this.fullTimePattern = "H:mm:ss";
        } else {
            String pattern = ((SimpleDateFormat) timeFormat).toPattern();
            // A 12-hour clock is detected only by an 'a' marker with a space on one side, e.g.
            // h:mm:ss a; a marker directly touching a field letter is not detected.
            isHour12 = pattern.indexOf(" a") > -1 || pattern.indexOf("a ") > -1;
            char separator = findSeparator(pattern, false);
            if (separator == 0) {
                this.timeSeparator = ':';
                this.hourPattern = "H";
                this.minutePattern = "mm";
                this.secondPattern = "ss";
                this.timePattern = "H:mm:ss";
                this.fullTimePattern = "H:mm:ss";
            } else {
                // Both time patterns keep the whole locale pattern, marker included, while the
                // runs below come from the trimmed part.
                this.timePattern = pattern;
                this.fullTimePattern = pattern;
                this.timeSeparator = separator;
                int end;
                // Cut the pattern after the time field that follows the last separator
                for (end = pattern.lastIndexOf(separator) + 1; end < pattern.length() && isTimeChar(pattern.charAt(end)); ++end) {
                }

                // For h:mm:ss a the last ':' is at 4, end stops at 7 on the space, and timePart is
                // h:mm:ss, dropping the trailing marker.
                String timePart = pattern.substring(0, end);
                // Only 'H' is searched, so a pattern written with h, k or K leaves hourPattern at
                // the default H; minutes and seconds default to mm and ss when absent.
                String run = findRun('H', timePart);
                if (run == null) {
                    run = "H";
                }

                this.hourPattern = run;
                run = findRun('m', timePart);
                if (run == null) {
                    run = "mm";
                }

                this.minutePattern = run;
                run = findRun('s', timePart);
                if (run == null) {
                    run = "ss";
                }

                this.secondPattern = run;
            }
        }

        this.hour12 = isHour12;
        this.decimalSeparator = decimalSeparator;
        this.groupSeparator = groupSeparator;
        this.stripSpaces = stripSpaces;
        this.keepEmpty = keepEmpty;
        // True only for '.' as decimal and ',' as group separator; the reverse pairing gives
        // false.
        this.dotCommaDecimal = this.decimalSeparator == '.' && this.groupSeparator == ',';
    }

    /**
     * This and groupSeparatorOf return only the first character of the separator string from the
     * locale's number format.
     */
    public static char decimalSeparatorOf(DefaultUnits localeInfo) {
        return localeInfo.getNumberFormat().getDecimalSeparator().charAt(0);
    }

    public static char groupSeparatorOf(DefaultUnits localeInfo) {
        return localeInfo.getNumberFormat().getGroupSeparator().charAt(0);
    }

    public DefaultUnits getLocaleInfo() {
        return this.localeInfo;
    }

    // Returns the single character between two runs of pattern letters, or 0 if there is none
    private static char findSeparator(String pattern, boolean dateMode) {
        if (pattern != null && !pattern.equals("")) {
            boolean inRun = isPatternChar(pattern.charAt(0), dateMode);

            for (int pos = 1; pos < pattern.length(); pos++) {
                char c = pattern.charAt(pos);

                // Inside a run, a non-pattern character is returned only when the very next
                // character starts a new run: for dd.MM.yy the '.' at 2 is returned, while a gap
                // of two such characters, as in d, MMM, ends the run and the scan goes on to the
                // next gap.
                if (inRun) {
                    if (!isPatternChar(c, dateMode)) {
                        ++pos;
                        if (pos < pattern.length() && isPatternChar(pattern.charAt(pos), dateMode)) {
                            return pattern.charAt(pos - 1);
                        }

                        inRun = false;
                    }
                } else if (isPatternChar(c, dateMode)) {
                    inRun = true;
                }
            }

            return (char) 0;
        } else {
            return (char) 0;
        }
    }

    /**
     * Returns the first run of c in s, e.g. findRun('s', "h:mm:ss") gives ss, or null when c is
     * absent; later runs are ignored.
     */
    private static String findRun(char c, String s) {
        int idx = s.indexOf(c);
        if (idx < 0) {
            return null;
        } else {
            int end;
            for (end = idx + 1; end < s.length() && s.charAt(end) == c; ++end) {
            }

            return s.substring(idx, end);
        }
    }

    private static boolean isPatternChar(char c, boolean dateMode) {
        return dateMode ? isDateChar(c) : isTimeChar(c);
    }

    private static boolean isDateChar(char c) {
        switch (c) {
            case 'D':
            case 'M':
            case 'd':
            case 'y':
                return true;
            default:
                return false;
        }
    }

    /**
     * Time letters accepted: the four hour forms H, K, h and k, minutes m, seconds s and
     * milliseconds S.
     */
    private static boolean isTimeChar(char c) {
        switch (c) {
            case 'H':
            case 'K':
            case 'S':
            case 'h':
            case 'k':
            case 'm':
            case 's':
                return true;
            default:
                return false;
        }
    }

    public boolean isHour12() {
        return this.hour12;
    }

    public boolean isDotCommaDecimal() {
        return this.dotCommaDecimal;
    }

    public boolean isStripSpaces() {
        return this.stripSpaces;
    }

    public boolean isKeepEmpty() {
        return this.keepEmpty;
    }

    public char getDecimalSeparator() {
        return this.decimalSeparator;
    }

    public char getGroupSeparator() {
        return this.groupSeparator;
    }

    public int getDateOrder() {
        return this.dateOrder;
    }

    public char getDateSeparator() {
        return this.dateSeparator;
    }

    public char getTimeSeparator() {
        return this.timeSeparator;
    }

    public String getMonthPattern() {
        return this.monthPattern;
    }

    public String getDayPattern() {
        return this.dayPattern;
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public String getHourPattern() {
        return this.hourPattern;
    }

    public String getMinutePattern() {
        return this.minutePattern;
    }

    public String getSecondPattern() {
        return this.secondPattern;
    }

    /**
     * True for language zh or for one of the listed country codes, which are compared upper-case
     * so lower-case codes also match.
     */
    private static boolean isChineseLocale(Locale locale) {
        if ("zh".equals(locale.getLanguage())) {
            return true;
        } else {
            String country = locale.getCountry();
            if (country != null && !country.equals("")) {
                country = country.toUpperCase();
                return country.equals("CN") || country.equals("TW") || country.equals("HK") || country.equals("MO") || country.equals("SG") || country.equals("CHS") || country.equals("CHT");
            } else {
                return false;
            }
        }
    }
}
