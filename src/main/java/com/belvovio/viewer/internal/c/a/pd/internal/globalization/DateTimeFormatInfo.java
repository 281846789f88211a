/*
 * Holds the names, separators and patterns used to format dates and times, with English defaults
 * set by the constructor and a calendar built lazily from calendarType. Callers get an instance
 * through getInstance, which asks a FormatProvider and falls back to the current culture's info,
 * or through getInvariantInfo, which caches one read-only copy. The readOnly flag guards the
 * state: the checked setters and the day and month validators throw once it is set. readOnly(...)
 * makes a frozen copy by deep-cloning and then raising the flag. The public name getters return
 * copies, while the *Internal accessors return the stored arrays themselves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.globalization;

import com.belvovio.viewer.internal.c.a.pd.internal.calendars.CalendarFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Arrays;
import java.util.HashMap;

@MarkerAttribute()
public final class DateTimeFormatInfo implements DeepCloneable, FormatProvider, Cloneable {
	/**
	 * Message for the InitializationException thrown by every isReadOnly check in this class, in
	 * the setters and in both validators.
	 */
	private static String readOnlyErrorMessage = "This instance is read only";
    /**
     * The constructor assigns these default arrays by reference, so every instance that keeps its
     * defaults shares these objects. Index 0 is Sunday, which matches the default firstDayOfWeek
     * of 0.
     */
    private static String[] defaultAbbreviatedDayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    private static String[] defaultDayNames = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    /**
     * Month arrays hold 13 entries with an empty last one, because validateMonthNames requires
     * exactly 13 elements and getMonthName accepts indexes 1 through 13. With the defaults,
     * getMonthName(13) returns that empty entry.
     */
    private static String[] defaultAbbreviatedMonthNames = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
    private static String[] defaultMonthNames = new String[] {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", ""};
    /**
     * Package-private default for shortestDayNames, shared by reference just like the other
     * default arrays.
     */
    static String[] defaultShortestDayNames = new String[] { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };

    /**
     * Returns the provider's own DateTimeFormatInfo when it supplies one for this type, otherwise
     * the current culture's info. A null provider goes straight to the fallback.
     */
    public static DateTimeFormatInfo getInstance(FormatProvider provider) {
    	if (provider != null) {
    		// The cast relies on the provider answering this type request with a
    		// DateTimeFormatInfo or null; a null answer falls through to getCurrentInfo.
    		DateTimeFormatInfo info = (DateTimeFormatInfo)provider.getFormat(TypeHelper.getRuntimeType(DateTimeFormatInfo.class));
    		if (info != null)
    			return info;
    	}
    	return getCurrentInfo();
    }

    /**
     * Once true, every setter that calls isReadOnly, directly or through validateDayNames or
     * validateMonthNames, throws InitializationException. Only the constructor and readOnly(...)
     * set it to true, and deepClone clears it on the copy.
     */
    private boolean readOnly;
    private String amDesignator;
    private String pmDesignator;
    private String dateSeparator;
    private String timeSeparator;
    private String shortDatePattern;
    private String longDatePattern;
    private String shortTimePattern;
    private String longTimePattern;
    private String monthDayPattern;
    private String yearMonthPattern;
    private String fullDateTimePattern;
    private String rfc1123Pattern;
    private String sortableDateTimePattern;
    private String universalSortableDateTimePattern;
    /**
     * Index into the seven-entry day name arrays; setFirstDayOfWeek keeps it within 0 to 6.
     */
    private int firstDayOfWeek;
	/**
	 * Stays null until getCalendar first builds it from calendarType or setCalendar supplies one.
	 */
	private CalendarBase calendar = null;
    private int calendarWeekRule;
    private String[] abbreviatedDayNames;
    private String[] dayNames;
    private String[] monthNames;
    private String[] abbreviatedMonthNames;
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] shortTimePatterns;
    private String[] longTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;
    private String[] shortestDayNames;
    private int calendarInfoFlags;
    private boolean extraFlagA;
    private boolean extraFlagB;
    /**
     * Selects the calendar that getCalendar asks CalendarFactory to create; it is 0 unless
     * setCalendarType changes it.
     */
    private int calendarType;
    private boolean extraFlagC;
    private String calendarName;
    private String calendarDescription;
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] relativeDayNames;
    private String[] eraSymbols;
    private int[] eraIdentifiers;
    private String[] extraNameList;
    private String[] monthGenitiveNames;
    private String[] abbreviatedMonthGenitiveNames;
    private String[] shortestMonthNames;
    private String calendarOverride;

    /**
     * Package-private and filled only through setAllDateTimePatterns; getAllDateTimePatterns hands
     * out copies of it.
     */
    String[] allDateTimePatterns;
    /**
     * Maps a format character to its pattern list; getPatternsFor reads it and copyProperties
     * copies the map.
     */
    HashMap<Character, String[]> patternsByChar;

    
    public DateTimeFormatInfo() {
		this(false);
	}

	/**
	 * Package-private so that getInvariantInfo and copyProperties can create instances; the public
	 * constructor always passes false. abbreviatedEraNames and the plural pattern arrays stay null
	 * here, and the genitive month arrays start out as the same default arrays as the plain month
	 * names.
	 */
	DateTimeFormatInfo(boolean readOnly) {
		this.readOnly = readOnly;
		amDesignator = "AM";
		pmDesignator = "PM";
		dateSeparator = "/";
		timeSeparator = ":";
		shortDatePattern = "MM/dd/yyyy";
		longDatePattern = "dddd, dd MMMM yyyy";
		shortTimePattern = "HH:mm";
		longTimePattern = "HH:mm:ss z";
		monthDayPattern = "MMMM dd";
		yearMonthPattern = "MMMM, yyyy";
		fullDateTimePattern = "dddd, dd MMMM yyyy HH:mm:ss zzz";
		rfc1123Pattern = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
		sortableDateTimePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
		universalSortableDateTimePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
		firstDayOfWeek = 0;
		abbreviatedDayNames = defaultAbbreviatedDayNames;
		dayNames = defaultDayNames;
		abbreviatedMonthNames = defaultAbbreviatedMonthNames;
		monthNames = defaultMonthNames;
		abbreviatedMonthGenitiveNames = defaultAbbreviatedMonthNames;
		monthGenitiveNames = defaultMonthNames;
		shortestDayNames = defaultShortestDayNames;
		// A fresh single-entry array per instance, unlike the shared default name arrays above.
		eraNames = new String[] { "A.D." };
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public Object deepClone() {
		// copyProperties returns a writable instance, so the calendar can be attached next without
		// tripping the read-only check in setCalendar.
		DateTimeFormatInfo info = (DateTimeFormatInfo)this.copyProperties();
		// getCalendar may first create and cache a calendar on the source. The clone then refers
		// to that same calendar object rather than to a copy of it.
		info.setCalendar(this.getCalendar());
		// The copy from copyProperties is already writable; this keeps deepClone's result writable
		// even when the source was read-only.
		info.readOnly = false;
		return info;
	}

	@Override
	public Object getFormat(RuntimeType type) {
		// Answers with this instance only when the requested type passes isInstanceOf against this
		// class's runtime type, and otherwise with null, which getInstance treats as "not
		// supplied".
		return !type.isInstanceOf(TypeHelper.getRuntimeType(DateTimeFormatInfo.class)) ? null : this;
	}

    /**
     * Looks up the era id in the calendar's getEras() array and uses its position to pick the
     * abbreviated name. For example, with eras {4, 3}, an index of 3 is found at position 1 and
     * returns abbreviatedEraNames[1]; an id not in the array throws ArgumentOutOfRangeException2.
     */
    public String getAbbreviatedEraName(int index) {
        int[] ints = this.getCalendar().getEras();

        boolean flag = false;
        int selected = 0;

        for (int i = 0; i < ints.length; i++) {
            if (index == ints[i]) {
                flag = true;
                selected = i;
                break;
            }
        }

        if (!flag) {
            throw new ArgumentOutOfRangeException2("era", Integer.toString(index));
        }

        // Relies on abbreviatedEraNames being in the same order as getEras(). The array stays null
        // until setAbbreviatedEraNames is called.
        return abbreviatedEraNames[selected];
    }

    /**
     * Takes a month number from 1 to 13 and converts it to a 0-based array position; for example,
     * 1 reads entry 0 ("Jan" by default).
     */
    public String getAbbreviatedMonthName(int index) {
        if ((index < 1) || (index > 13)) {
            throw new ArgumentOutOfRangeException2();
        }
        return abbreviatedMonthNames[index - 1];
    }

    /**
     * Turns a name back into an era id: it searches full era names first, then abbreviations, and
     * returns the getEras() value at the position of the first match, or -1 when nothing matches.
     */
    public int getEraIndex(String s) {
        if (s == null) {
            throw new ArgumentNullException2();
        }

        String[] names = eraNames;
        for (int i = 0; i < names.length; i++) {
            // Each candidate is compared through the comparison culture's CompareInfo with option
            // flag 1L; a result of 0 counts as a match.
            if (CultureInfo2.getComparisonCulture().getCompareInfo().compareWithOptions(s, names[i], 1L) == 0) {
                return getCalendar().getEras()[i];
            }
        }

        names = abbreviatedEraNames;
        for (int i = 0; i < names.length; i++) {
            if (CultureInfo2.getComparisonCulture().getCompareInfo().compareWithOptions(s, names[i], 1L) == 0) {
                return getCalendar().getEras()[i];
            }
        }

        return -1;
    }

    /**
     * Works like getAbbreviatedEraName, but reads eraNames, which always has at least one entry
     * because of the constructor and setEraNames.
     */
    public String getEraName(int index) {
        int[] ints = this.getCalendar().getEras();

        boolean flag = false;
        int selected = 0;

        for (int i = 0; i < ints.length; i++) {
            if (index == ints[i]) {
                flag = true;
                selected = i;
                break;
            }
        }

        if (!flag) {
            throw new ArgumentOutOfRangeException2("era", Integer.toString(index));
        }

        return eraNames[selected];
    }

    /**
     * Same 1-to-13 rule as getAbbreviatedMonthName, reading the full month names.
     */
    public String getMonthName(int index) {
        if ((index < 1) || (index > 13)) {
            throw new ArgumentOutOfRangeException2();
        }
        return monthNames[index - 1];
    }

    /**
     * Delegates to the current culture's date-time format, the fallback used by getInstance.
     */
    public static DateTimeFormatInfo getCurrentInfo() {
        return CultureInfo2.getCurrent().getDateTimeFormat();
    }

    /**
     * Built once on first use: a default instance is frozen through readOnly(...), then the extra
     * pattern lists are filled in.
     */
    public static DateTimeFormatInfo getInvariantInfo() {
    	if (invariantInfo == null) {
    		invariantInfo = readOnly(new DateTimeFormatInfo());
    		// initializeExtraPatterns writes private fields directly instead of going through the
    		// setters, so it still works after the instance has been frozen.
    		invariantInfo.initializeExtraPatterns();
    	}
    	return invariantInfo;
    }

    private static DateTimeFormatInfo invariantInfo;

    /**
     * Returns a copy so that callers cannot change this instance's names.
     */
    public String[] getAbbreviatedDayNames() {
        return copyArray(getAbbreviatedDayNamesInternal());
    }

    public void setAbbreviatedDayNames(String[] abbreviatedDayNames) {
        updateAbbreviatedDayNames(abbreviatedDayNames);
    }

    /**
     * Returns the stored array itself. With the defaults, that is the static array shared by every
     * instance that kept its defaults.
     */
    public String[] getAbbreviatedDayNamesInternal() {
        return abbreviatedDayNames;
    }

    /**
     * validateDayNames throws on a read-only instance, on null, on a length other than 7, or on a
     * null element; only after that is a copy of the input stored.
     */
    void updateAbbreviatedDayNames(String[] value) {
        validateDayNames(value);
        abbreviatedDayNames = copyArray(value);
    }

    public String[] getAbbreviatedMonthNames() {
        return copyArray(getAbbreviatedMonthNamesInternal());
    }

    public void setAbbreviatedMonthNames(String[] value) {
        updateAbbreviatedMonthNames(value);
    }

    public String[] getAbbreviatedMonthNamesInternal() {
        return abbreviatedMonthNames;
    }

    /**
     * Same steps as updateAbbreviatedDayNames, but with the 13-element month rule.
     */
    void updateAbbreviatedMonthNames(String[] value) {
        validateMonthNames(value);
        abbreviatedMonthNames = copyArray(value);
    }

    public String[] getDayNames() {
        return this.copyArray(getDayNamesInternal());
    }

    public void setDayNames(String[] value) {
        updateDayNames(value);
    }

    public String[] getDayNamesInternal() {
        return dayNames;
    }

    void updateDayNames(String[] value) {
        validateDayNames(value);
        dayNames = copyArray(value);
    }

    public String[] getMonthNames() {
        return copyArray(getMonthNamesInternal());
    }

    public void setMonthNames(String[] value) {
        updateMonthNames(value);
    }

    public String[] getMonthNamesInternal() {
        return monthNames;
    }

    void updateMonthNames(String[] value) {
        validateMonthNames(value);
        monthNames = copyArray(value);
    }

    public String[] getAbbreviatedMonthGenitiveNames() {
        return copyArray(abbreviatedMonthGenitiveNames);
    }

    /**
     * Validates the input, then stores the given array object itself;
     * getAbbreviatedMonthGenitiveNames still hands out copies.
     */
    public void setAbbreviatedMonthGenitiveNames(String[] value) {
        validateMonthNames(value);
        abbreviatedMonthGenitiveNames = value;
    }

    public String[] getMonthGenitiveNames() {
        return copyArray(monthGenitiveNames);
    }

    /**
     * Same steps as setAbbreviatedMonthGenitiveNames, applied to the full genitive month names.
     */
    public void setMonthGenitiveNames(String[] value) {
        validateMonthNames(value);
        monthGenitiveNames = value;
    }

    public String getNativeCalendarName() {
        return "";
    }

    public String[] getShortestDayNames() {
        return copyArray(shortestDayNames);
    }

    /**
     * Validated with the 7-element day rule and stored as given.
     */
    public void setShortestDayNames(String[] value) {
        validateDayNames(value);
        shortestDayNames = value;
    }

    public String getAMDesignator() {
        return amDesignator;
    }

    /**
     * The read-only check runs before the null check, so a read-only instance throws
     * InitializationException even when the value is null. All the string setters below follow the
     * same order.
     */
    public void setAMDesignator(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        amDesignator = value;
    }

    public String getPMDesignator() {
        return pmDesignator;
    }

    public void setPMDesignator(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        pmDesignator = value;
    }

    public String getDateSeparator() {
        return dateSeparator;
    }

    public void setDateSeparator(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        dateSeparator = value;
    }

    public String getTimeSeparator() {
        return timeSeparator;
    }

    public void setTimeSeparator(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        timeSeparator = value;
    }

    public String getLongDatePattern() {
        return longDatePattern;
    }

    public void setLongDatePattern(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        longDatePattern = value;
    }

    public String getShortDatePattern() {
        return shortDatePattern;
    }

    public void setShortDatePattern(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        shortDatePattern = value;
    }

    public String getShortTimePattern() {
        return shortTimePattern;
    }

    public void setShortTimePattern(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        shortTimePattern = value;
    }

    public String getLongTimePattern() {
        return longTimePattern;
    }

    public void setLongTimePattern(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        longTimePattern = value;
    }

    public String getYearMonthPattern() {
        return yearMonthPattern;
    }

    public void setYearMonthPattern(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        yearMonthPattern = value;
    }

    public String getMonthDayPattern() {
        return monthDayPattern;
    }

    public void setMonthDayPattern(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        monthDayPattern = value;
    }

    public String getFullDateTimePattern() {
        return fullDateTimePattern;
    }

    public void setFullDateTimePattern(String value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value == null) {
            throw new ArgumentNullException2();
        }
        fullDateTimePattern = value;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * Accepts only 0 to 6, the valid positions in the day name arrays.
     */
    public void setFirstDayOfWeek(int value) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (value < 0 || value > 6) {
            throw new ArgumentOutOfRangeException2();
        }
        firstDayOfWeek = value;
    }

    /**
     * Creates the calendar from calendarType on first use and caches it. A later setCalendarType
     * does not replace a calendar that is already cached.
     */
    public CalendarBase getCalendar() {
		if (calendar == null)
			calendar = CalendarFactory.create(calendarType);
        return calendar;
    }

    /**
     * Stores the given calendar object itself; null is rejected after the read-only check.
     */
    public void setCalendar(CalendarBase calendar) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        if (calendar == null) {
            throw new ArgumentNullException2();
        }
        this.calendar = calendar;
    }

    public int getCalendarWeekRule() {
        return calendarWeekRule;
    }

    /**
     * Any int is accepted; the only check is the read-only one.
     */
    public void setCalendarWeekRule(int calendarWeekRule) {
        if (isReadOnly()) {
            throw new InitializationException(readOnlyErrorMessage);
        }
        this.calendarWeekRule = calendarWeekRule;
    }

    public void setRfc1123Pattern(String rfc1123Pattern) {
        this.rfc1123Pattern = rfc1123Pattern;
    }

    public String getRfc1123Pattern() {
        return rfc1123Pattern;
    }

    /**
     * Returns a fixed static pattern that no setter can change and that copyProperties does not
     * need to carry over.
     */
    public String getRoundtripPattern() {
        return roundtripPattern;
    }

    private static final String roundtripPattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";

    public void setSortableDateTimePattern(String sortableDateTimePattern) {
        this.sortableDateTimePattern = sortableDateTimePattern;
    }

    public String getSortableDateTimePattern() {
        return sortableDateTimePattern;
    }

    public void setUniversalSortableDateTimePattern(String universalSortableDateTimePattern) {
        this.universalSortableDateTimePattern = universalSortableDateTimePattern;
    }

    public String getUniversalSortableDateTimePattern() {
        return universalSortableDateTimePattern;
    }

    /**
     * Returns null when setAllDateTimePatterns was never called or was given null, and a copy
     * otherwise.
     */
    public String[] getAllDateTimePatterns() {
    	if (allDateTimePatterns != null)
    		return copyArray(allDateTimePatterns);
    	return null;
    }

    public void setAllDateTimePatterns(String[] allDateTimePatterns) {
        this.allDateTimePatterns = allDateTimePatterns;
    }

    public void setPatternsByChar(HashMap<Character, String[]> patternsByChar) {
        this.patternsByChar = patternsByChar;
    }

    /**
     * Returns the map's stored array itself, or null for a character with no entry. The map must
     * have been set with setPatternsByChar first, otherwise this call throws NullPointerException.
     */
    public String[] getPatternsFor(char ch) {
        return patternsByChar.get(ch);
    }
    
    /**
     * Freezes a deep clone, so the argument itself stays writable and unchanged.
     */
    public static DateTimeFormatInfo readOnly(DateTimeFormatInfo info) {
    	DateTimeFormatInfo info2 = (DateTimeFormatInfo)info.deepClone();
    	info2.readOnly = true;
    	return info2;
    }

	/**
	 * Day indexes are 0-based (0 to 6), unlike the 1-based month indexes; for example, 0 returns
	 * "Sunday" with the defaults.
	 */
	public String getDayName(int index) {
		int num1 = index;
		if (num1 < 0 || num1 > 6)
			throw new ArgumentOutOfRangeException2();
		return dayNames[num1];
	}

	public String getAbbreviatedDayName(int index) {
		int num1 = index;
		if (num1 < 0 || num1 > 6)
			throw new ArgumentOutOfRangeException2();
		return abbreviatedDayNames[num1];
	}
	
	/**
	 * Fills the plural pattern lists, which the constructor leaves null; the lists have no
	 * setters, and only getInvariantInfo calls this method.
	 */
	private void initializeExtraPatterns() {
		this.shortDatePatterns = new String[] { "MM/dd/yyyy" };
		this.longDatePatterns = new String[] { "dddd, dd MMMM yyyy" };
		this.longTimePatterns = new String[] { "HH:mm:ss" };
		this.shortTimePatterns = new String[] { "HH:mm", "hh:mm tt", "H:mm", "h:mm tt" };
		this.monthDayPatterns = new String[] { "MMMM dd" };
		this.yearMonthPatterns = new String[] { "yyyy MMMM" };
	}

	// Joins every pattern with every note, separated by a space.
	static String[] combineNames(String[] patterns, String[] note) {
		// Returns null when either input is null, and an empty array when either input is empty.
		// Otherwise the output is in pattern-major order: patterns {"a","b"} with notes {"x","y"}
		// give {"a x","a y","b x","b y"}.
		if (patterns != null) {
			if (note != null) {
				// The size is the product of the two lengths, so every slot is filled exactly once
				// by the nested loops (2 × 2 = 4 in the example above).
				String[] strArray = new String[patterns.length * note.length];
				int num1 = 0;
				String[] strArray2 = patterns;
				for (int num2 = 0; strArray2 != null && num2 < strArray2.length; num2++) {
					String text1 = strArray2[num2];
					String[] strArray3 = note;
					for (int num3 = 0; strArray3 != null && num3 < strArray3.length; num3++) {
						String text2 = strArray3[num3];
						strArray[num1++] = StringHelper.concat(new String[] { text1, " ", text2 });
					}
				}
				return strArray;
			}
		}
		return null;
	}

	public String getShortestDayName(int index) {
		int num1 = index;
		if (num1 < 0 || num1 > 6)
			throw new ArgumentOutOfRangeException2();
		return shortestDayNames[num1];
	}

	/**
	 * Checks run in a fixed order: read-only first, then null, then the exact length of 7, then
	 * null elements. The first check that fails decides which exception is thrown.
	 */
	private void validateDayNames(String[] names) {
		if (isReadOnly()) {
			throw new InitializationException(readOnlyErrorMessage);
		}
		if (names == null) {
			throw new ArgumentNullException2();
		}
		if (names.length != 7) {
			throw new ArgumentException3("An array with exactly 7 elements is required");
		}
		// A null entry anywhere in the array is rejected, and its position is put into the
		// exception message.
		int index = ArrayFactory.indexOf(names, null, 0, names.length);
		if (index >= 0) {
			throw new ArgumentNullException2(StringHelper.format("Element at index {0} is null", new Object[] { index }));
		}
	}
	
	/**
	 * Same checks as validateDayNames, but requiring exactly 13 elements to match the month
	 * arrays.
	 */
	private void validateMonthNames(String[] names) {
		if (this.isReadOnly()) {
			throw new InitializationException(readOnlyErrorMessage);
		}
		if (names == null) {
			throw new ArgumentNullException2();
		}
		if (names.length != 13) {
			throw new ArgumentException3("An array with exactly 13 elements is required");
		}
		int index = ArrayFactory.indexOf(names, null, 0, names.length);
		if (index >= 0) {
			throw new ArgumentNullException2(StringHelper.format("Element at index {0} is null", new Object[] { index }));
		}
	}

	/**
	 * Copies every settable value into a fresh writable instance through its public setters. The
	 * calendar object itself is left for deepClone to attach.
	 */
	protected Object copyProperties() {
		// The copy must be writable, because most of the setters called below would throw on a
		// read-only instance.
		DateTimeFormatInfo info1 = new DateTimeFormatInfo(false);
		info1.setCalendarWeekRule(this.getCalendarWeekRule());
		info1.setFirstDayOfWeek(this.getFirstDayOfWeek());
		// setEraNames would store a default for null anyway. Skipping the abbreviated call when
		// the source has none keeps the copy's abbreviatedEraNames null, instead of becoming
		// {"AD"}.
		if (eraNames != null) {
			info1.setEraNames(eraNames);
		}
		if (abbreviatedEraNames != null) {
			info1.setAbbreviatedEraNames(abbreviatedEraNames);
		}
		// Each getter hands out a copy, and the day and month setters copy again. As a result,
		// none of the copy's name arrays is the same object as the source's.
		info1.setAbbreviatedDayNames(this.getAbbreviatedDayNames());
		info1.setAbbreviatedMonthGenitiveNames(this.getAbbreviatedMonthGenitiveNames());
		info1.setAbbreviatedMonthNames(this.getAbbreviatedMonthNames());
		info1.setDayNames(this.getDayNames());
		info1.setMonthGenitiveNames(this.getMonthGenitiveNames());
		info1.setMonthNames(this.getMonthNames());
		info1.setShortestDayNames(this.getShortestDayNames());
		info1.setAMDesignator(this.getAMDesignator());
		info1.setPMDesignator(this.getPMDesignator());
		info1.setDateSeparator(this.getDateSeparator());
		info1.setTimeSeparator(this.getTimeSeparator());
		info1.setFullDateTimePattern(this.getFullDateTimePattern());
		info1.setLongDatePattern(this.getLongDatePattern());
		info1.setLongTimePattern(this.getLongTimePattern());
		info1.setShortDatePattern(this.getShortDatePattern());
		info1.setShortTimePattern(this.getShortTimePattern());
		info1.setRfc1123Pattern(this.getRfc1123Pattern());
		info1.setUniversalSortableDateTimePattern(this.getUniversalSortableDateTimePattern());
		info1.setSortableDateTimePattern(this.getSortableDateTimePattern());
		info1.setMonthDayPattern(this.getMonthDayPattern());
		info1.setYearMonthPattern(this.getYearMonthPattern());
		info1.setAllDateTimePatterns(this.getAllDateTimePatterns());
		if (patternsByChar != null) {
			// The copied map is a new object, but its keys and String[] values are the same
			// objects as in the source map.
			info1.setPatternsByChar(new HashMap<Character, String[]>(patternsByChar));
		}
		// Only the calendar type id is carried over; deepClone then copies the calendar object
		// itself.
		info1.setCalendarType(this.getCalendarType());
		return info1;
	}

    public int getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }

    /**
     * A null or empty input resets eraNames to the single default name; any other input is copied
     * before it is stored.
     */
    public void setEraNames(String[] eraNames) {
		if (eraNames != null && eraNames.length > 0) {
			this.eraNames = copyArray(eraNames);
		}
		else {
			this.eraNames = new String[] { "A.D." };
		}
	}

	/**
	 * Same rule as setEraNames, with {"AD"} as the fallback.
	 */
	public void setAbbreviatedEraNames(String[] abbreviatedEraNames) {
		if (abbreviatedEraNames != null && abbreviatedEraNames.length > 0) {
			this.abbreviatedEraNames = copyArray(abbreviatedEraNames);
		}
		else {
			this.abbreviatedEraNames = new String[] { "AD" };
		}
	}

    /**
     * Returns null for null, and returns the same object for a zero-length array, since an empty
     * array has nothing to change. Any other array is copied element by element, with the strings
     * themselves shared.
     */
    private String[] copyArray(String[] original) {
        if (original == null) {
            return null;
        }
        int length = original.length;
        if (length == 0) {
            return original;
        }
        String[] result = new String[length];
        System.arraycopy(original, 0, result, 0, length);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof DateTimeFormatInfo)) {
            return false;
        }

        DateTimeFormatInfo otherCalendar = (DateTimeFormatInfo) other;
		// The calendars are compared through their calendarType ids, not the calendar objects.
		// Arrays are compared element by element through Arrays.equals on the copies the getters
		// return, and strings through StringHelper.equals.
		return getCalendarType() == otherCalendar.getCalendarType() && getCalendarWeekRule() == otherCalendar.getCalendarWeekRule() && getFirstDayOfWeek() == otherCalendar.getFirstDayOfWeek()
				&& java.util.Arrays.equals(eraNames, otherCalendar.eraNames) && java.util.Arrays.equals(abbreviatedEraNames, otherCalendar.abbreviatedEraNames)
				&& java.util.Arrays.equals(getAbbreviatedDayNames(), otherCalendar.getAbbreviatedDayNames()) && java.util.Arrays.equals(getAbbreviatedMonthGenitiveNames(), otherCalendar.getAbbreviatedMonthGenitiveNames())
				&& java.util.Arrays.equals(getAbbreviatedMonthNames(), otherCalendar.getAbbreviatedMonthNames()) && java.util.Arrays.equals(getDayNames(), otherCalendar.getDayNames())
				&& java.util.Arrays.equals(getMonthGenitiveNames(), otherCalendar.getMonthGenitiveNames()) && java.util.Arrays.equals(getMonthNames(), otherCalendar.getMonthNames())
				&& java.util.Arrays.equals(getShortestDayNames(), otherCalendar.getShortestDayNames()) && StringHelper.equals(getAMDesignator(), otherCalendar.getAMDesignator())
				&& StringHelper.equals(getPMDesignator(), otherCalendar.getPMDesignator()) && StringHelper.equals(getDateSeparator(), otherCalendar.getDateSeparator())
				&& StringHelper.equals(getTimeSeparator(), otherCalendar.getTimeSeparator()) && StringHelper.equals(getLongDatePattern(), otherCalendar.getLongDatePattern())
				&& StringHelper.equals(getShortDatePattern(), otherCalendar.getShortDatePattern()) && StringHelper.equals(getSortableDateTimePattern(), otherCalendar.getSortableDateTimePattern())
				&& StringHelper.equals(getFullDateTimePattern(), otherCalendar.getFullDateTimePattern()) && StringHelper.equals(getLongTimePattern(), otherCalendar.getLongTimePattern())
				&& StringHelper.equals(getShortTimePattern(), otherCalendar.getShortTimePattern()) && StringHelper.equals(getRfc1123Pattern(), otherCalendar.getRfc1123Pattern())
				&& StringHelper.equals(getUniversalSortableDateTimePattern(), otherCalendar.getUniversalSortableDateTimePattern()) && StringHelper.equals(getMonthDayPattern(), otherCalendar.getMonthDayPattern())
				&& StringHelper.equals(getYearMonthPattern(), otherCalendar.getYearMonthPattern()) && java.util.Arrays.equals(getAllDateTimePatterns(), otherCalendar.getAllDateTimePatterns());
    }

    @Override
    public int hashCode() {
        // Folds the fields into result in a fixed order as result = 31 * result + fieldHash, with
        // null counted as 0 and booleans as 1 or 0. For example, the first step turns result 0
        // into amDesignator.hashCode().
        int result = 0;
        result = 31 * result + (amDesignator != null ? amDesignator.hashCode() : 0);
        result = 31 * result + (pmDesignator != null ? pmDesignator.hashCode() : 0);
        result = 31 * result + (dateSeparator != null ? dateSeparator.hashCode() : 0);
        result = 31 * result + (timeSeparator != null ? timeSeparator.hashCode() : 0);
        result = 31 * result + (shortDatePattern != null ? shortDatePattern.hashCode() : 0);
        result = 31 * result + (longDatePattern != null ? longDatePattern.hashCode() : 0);
        result = 31 * result + (shortTimePattern != null ? shortTimePattern.hashCode() : 0);
        result = 31 * result + (longTimePattern != null ? longTimePattern.hashCode() : 0);
        result = 31 * result + (monthDayPattern != null ? monthDayPattern.hashCode() : 0);
        result = 31 * result + (yearMonthPattern != null ? yearMonthPattern.hashCode() : 0);
        result = 31 * result + (fullDateTimePattern != null ? fullDateTimePattern.hashCode() : 0);
        result = 31 * result + (rfc1123Pattern != null ? rfc1123Pattern.hashCode() : 0);
        result = 31 * result + (sortableDateTimePattern != null ? sortableDateTimePattern.hashCode() : 0);
        result = 31 * result + (universalSortableDateTimePattern != null ? universalSortableDateTimePattern.hashCode() : 0);
        result = 31 * result + firstDayOfWeek;
        result = 31 * result + calendarWeekRule;
        result = 31 * result + (abbreviatedDayNames != null ? Arrays.hashCode(abbreviatedDayNames) : 0);
        result = 31 * result + (dayNames != null ? Arrays.hashCode(dayNames) : 0);
        result = 31 * result + (monthNames != null ? Arrays.hashCode(monthNames) : 0);
        result = 31 * result + (abbreviatedMonthNames != null ? Arrays.hashCode(abbreviatedMonthNames) : 0);
        result = 31 * result + (shortestDayNames != null ? Arrays.hashCode(shortestDayNames) : 0);
        result = 31 * result + calendarInfoFlags;
        result = 31 * result + (extraFlagA ? 1 : 0);
        result = 31 * result + (extraFlagB ? 1 : 0);
        result = 31 * result + calendarType;
        result = 31 * result + (extraFlagC ? 1 : 0);
        result = 31 * result + (calendarName != null ? calendarName.hashCode() : 0);
        result = 31 * result + (calendarDescription != null ? calendarDescription.hashCode() : 0);
        result = 31 * result + (eraNames != null ? Arrays.hashCode(eraNames) : 0);
        result = 31 * result + (abbreviatedEraNames != null ? Arrays.hashCode(abbreviatedEraNames) : 0);
        result = 31 * result + (relativeDayNames != null ? Arrays.hashCode(relativeDayNames) : 0);
        result = 31 * result + (eraSymbols != null ? Arrays.hashCode(eraSymbols) : 0);
        result = 31 * result + (eraIdentifiers != null ? Arrays.hashCode(eraIdentifiers) : 0);
        result = 31 * result + (extraNameList != null ? Arrays.hashCode(extraNameList) : 0);
        result = 31 * result + (monthGenitiveNames != null ? Arrays.hashCode(monthGenitiveNames) : 0);
        result = 31 * result + (abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(abbreviatedMonthGenitiveNames) : 0);
        result = 31 * result + (shortestMonthNames != null ? Arrays.hashCode(shortestMonthNames) : 0);
        result = 31 * result + (calendarOverride != null ? calendarOverride.hashCode() : 0);
        // The patternsByChar step below uses HashMap.hashCode, which hashes the String[] values by
        // object identity rather than by content.
        result = 31 * result + (allDateTimePatterns != null ? Arrays.hashCode(allDateTimePatterns) : 0);
        result = 31 * result + (patternsByChar != null ? patternsByChar.hashCode() : 0);
        return result;
    }

	private static char[] formatCharacters = new char[] { 'd', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y' };
}
